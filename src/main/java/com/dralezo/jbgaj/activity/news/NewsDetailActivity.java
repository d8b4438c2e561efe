/*
 * Shows one news item or one notice: its title, its time and an HTML body in a WebView. The
 * caller's extras decide which. Type "0" comes from the news screens and "1" from NotticeActivity.
 * Each sets the title text, stores the id in newsid and calls getNews with the matching number,
 * which picks the endpoint. The first entry of the reply's oall array fills the three views.
 */
package com.dralezo.jbgaj.activity.news;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.news.NewsDetail;
import com.dralezo.jbgaj.net.NetJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseTitleActivity {
    private TextView tvTitle; // 标题
    private TextView tvTime; // 时间
    private WebView webContent; // 内容
    /**
     * Passed with an explicit "utf-8" encoding to loadDataWithBaseURL when the body HTML is shown.
     */
    private String mimetype = "text/html;charset=UTF-8";
    /**
     * Stays empty until initViews2T copies the id extra. getNews sends it as the newsid parameter,
     * so it must be set before that call.
     */
    private String newsid = ""; // id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_news_detail);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
        tvTitle = (TextView) findViewById(R.id.tv_news_detail_title);
        tvTime = (TextView) findViewById(R.id.tv_news_detail_time);
        webContent = (WebView) findViewById(R.id.wv_news_detail);
	}

	@Override
	protected void initViews2T() {
        // Any type other than "0" or "1" sets no title and sends no request, which leaves the
        // views empty.
        if(getIntent().getExtras().getString("type").equals("0")){
            setTitle("新闻动态");
            newsid = getIntent().getExtras().getString("id");
            getNews(0);
        } else if(getIntent().getExtras().getString("type").equals("1")){
            setTitle("公示公告详情");
            newsid = getIntent().getExtras().getString("id");
            getNews(1);
        }
        showBackwardView("",-1,true);
        webContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	protected void initEvents2T() {
	}

    /**
     * 获取新闻详情
     * @param type 0：新闻  1：公告
     */
    private void getNews(int type){
        String url = "";
        // Any type other than 0 goes to the notice endpoint, so only 0 selects news.
        if(type == 0){
            url = "http://api.example/admin/newsbulletinAshowAppOneNew.do?";
        }else{
            url = "http://api.example/admin/newsbulletinAshowgongOneNew.do?";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("newsid", newsid);
        // The dialog is closed at the start of both callbacks.
        showDialog();
        new NetJson(context, url, map, new NetJson.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                stopDialog();
                Gson gson = new Gson();
                try {
                    boolean flag = response.getBoolean("flag");
                    if (flag) {
                        JSONArray arr = response.getJSONArray("oall");
                        List<NewsDetail.Oall> list = gson.fromJson(arr.toString(),
                                new TypeToken<List<NewsDetail.Oall>>() {
                                }.getType());
                        // Only the first oall entry is shown. An empty array makes get(0) throw,
                        // and the catch below only logs it, so the views stay blank. A false flag
                        // likewise changes nothing on screen.
                        tvTitle.setText(list.get(0).getTitle());
                        tvTime.setText(list.get(0).getTime());
                        // A null base URL plus an explicit mime type and encoding makes the
                        // WebView render the content string itself as the page.
                        webContent.loadDataWithBaseURL(null, list.get(0).getContent(), mimetype, "utf-8", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new NetJson.FailCallback() {
            @Override
            public void onFail(String msg) {
                stopDialog();
                showToast(msg);
            }
        });
    }
}
