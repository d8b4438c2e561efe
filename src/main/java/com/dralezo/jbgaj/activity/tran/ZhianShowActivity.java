/*
 * Opens one of three server pages in a WebView, chosen by the "type" extra from ZhianActivity. The
 * user's vuid, the stored id as info, and state=APP are appended as query parameters.
 */
package com.dralezo.jbgaj.activity.tran;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetString;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

public class ZhianShowActivity extends BaseTitleActivity {

	private WebView webContent;

	private String mimetype = "text/html;charset=UTF-8";

	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_zhian_show);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		webContent = (WebView) findViewById(R.id.wv_tran_zhian_show);
	}

	/**
	 * SuppressLint only silences the lint warning raised by setJavaScriptEnabled(true).
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews2T() {
		setTitle("治安业务");
		showBackwardView("", -1, true);
		// SINGLE_COLUMN layout plus wide viewport and overview mode make the page fit the screen
		// width; JavaScript and DOM storage are enabled for the loaded page's scripts.
		webContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings webSettings = webContent.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		// The id defaults to 0 when SharedPreUtils has none, giving info=0; the vuid default is
		// Constant.VUID.
		String query = "vuid=" + SharedPreUtils.get(context, "vuid", Constant.VUID).toString() + "&info="
				+ SharedPreUtils.get(context, "id", 0).toString()+"&state=APP";
		int type = Integer.parseInt(getIntent().getExtras().getString("type"));
		switch (type) {
		case 0:
			url = "http://service.example/home/business/updatea.jsp";
			break;
		case 1:
			url = "http://service.example/home/business/updateb.jsp";
			break;
		case 2:
			url = "http://service.example/home/business/updatec.jsp";
			break;
		}
		// For example, type "1" loads the updateb page with the query string appended after a
		// question mark.
		webContent.loadUrl(url + "?" + query);
	}

	@Override
	protected void initEvents2T() {
	}

	// 数据的连接
	private void getDetail() {
		Map<String, String> map = new HashMap<String, String>();
		showDialog();
		new NetString(context, url , map, new NetString.SuccessCallback() {

					@Override
					public void onSuccess(String response) {
						webContent.loadDataWithBaseURL(null, response, mimetype, "utf-8", null);
						stopDialog();
					}
				}, new NetString.FailCallback() {

					@Override
					public void onFail(String msg) {
						stopDialog();
						showToast(msg);
					}
				});
	}

}
