/*
 * Presents two switchable panels about the bureau: a WebView page loaded at startup, and a list of
 * police stations fetched from the server. The WebChromeClient forwards load progress through
 * mHandler, which writes it as a percentage into tvPre and hides the label once it reaches 100.
 * onClick swaps visibility between the two panels, and isFristPsb makes getKobanPsb request the
 * station list only on the first tap of the station image. The response's "ja" array is parsed by
 * Gson into AboutKobanPsb.Ja items and handed to the list adapter.
 */
package com.dralezo.jbgaj.activity.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.news.AboutKobanPsbAdapter;
import com.dralezo.jbgaj.beans.news.AboutKobanPsb;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.widgets.PullToRefreshView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于分局
 */
public class AboutKobanActivity extends BaseTitleActivity
		implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

	private ListView lvKoban;
	private TextView tvSwap,tvPre;
	private ImageView ivKoban, ivKobanPsb;
	private AboutKobanPsbAdapter adapterPsb;
	private int countNum = 1;
	/**
	 * Cleared as soon as the first station request starts, not when it succeeds, so a failed load
	 * is not retried by tapping again.
	 */
	private boolean isFristPsb = true;
	private String mimetype = "text/html;charset=UTF-8";
	private WebView webContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_about_koban);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		lvKoban = (ListView) findViewById(R.id.lv_about_koban);
		tvSwap = (TextView) findViewById(R.id.tv_about_koban_swap);
		ivKoban = (ImageView) findViewById(R.id.iv_about_koban);
		ivKobanPsb = (ImageView) findViewById(R.id.iv_about_koban_psb);
		webContent = (WebView) findViewById(R.id.wv_about_koban);
		tvPre = (TextView) findViewById(R.id.tv_about_pre);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews2T() {
		setTitle("关于分局");
		showBackwardView("", -1, true);
		// Shown at once because the page load starts here and progress messages begin arriving
		// immediately.
		tvPre.setVisibility(View.VISIBLE);
		adapterPsb = new AboutKobanPsbAdapter(context);
		lvKoban.setAdapter(adapterPsb);
		// SINGLE_COLUMN lays page content out to fit the screen width.
		webContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webContent.loadUrl("http://server.example/home/newsPart/zoing.jsp");
		webContent.getSettings().setJavaScriptEnabled(true);
		webContent.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// progress (0 to 100) travels as the message's what field; at 40 the label reads
				// "40%".
				mHandler.sendEmptyMessage(progress);
			}
		});
	}

	@Override
	protected void initEvents2T() {
		ivKoban.setOnClickListener(this);
		ivKobanPsb.setOnClickListener(this);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			tvPre.setText(msg.what+"%");
			// Uses >= so the label also hides if a value above 100 ever arrives.
			if (msg.what >= 100) {
				tvPre.setVisibility(View.GONE);
			}
		}
	};

	@SuppressLint("ShowToast")
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@SuppressLint("ShowToast")
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		countNum = 1;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_about_koban:
			// The web panel hides the list; the progress label is shown with whatever value it
			// last held.
			tvSwap.setText("行政区划");
			lvKoban.setVisibility(View.GONE);
			webContent.setVisibility(View.VISIBLE);
			tvPre.setVisibility(View.VISIBLE);
			break;
			
		case R.id.iv_about_koban_psb:
			tvSwap.setText("辖区派出所");
			lvKoban.setVisibility(View.VISIBLE);
			webContent.setVisibility(View.GONE);
			tvPre.setVisibility(View.GONE);
			if (isFristPsb) {
				getKobanPsb();
				isFristPsb = false;
			}
			break;
		}
	}

	/**
	 * 获取辖区派出所
	 */
	private void getKobanPsb() {
		showDialog();
		new NetJson(context, "http://server.example/admin/zoningAshowzoing.do", null, 
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							if (flag) {
								JSONArray arr = response.getJSONArray("ja");
								// TypeToken keeps the generic List element type, which erasure
								// would otherwise lose, so Gson builds AboutKobanPsb.Ja objects.
								List<AboutKobanPsb.Ja> list = gson.fromJson(arr.toString(), new TypeToken<List<AboutKobanPsb.Ja>>() {}.getType());
								adapterPsb.setList(list);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetJson.FailCallback() {
					@Override
					public void onFail(String error) {
						stopDialog();
						showToast(error);
					}
				});
	}
}
