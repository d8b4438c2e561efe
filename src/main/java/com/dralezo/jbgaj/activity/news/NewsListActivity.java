/*
 * Shows news items in a list, using the same endpoint and vuid parameter as the list on
 * NewsActivity. onCreate runs layout, view lookup, view setup and listener hooks in that order.
 * View setup attaches a NewsAdapter and immediately requests the items. The reply either fills the
 * adapter or swaps the list for the tvShow placeholder. Tapping a row opens NewsDetailActivity
 * with the row's id and type "0".
 */
package com.dralezo.jbgaj.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.news.NewsAdapter;
import com.dralezo.jbgaj.beans.news.News;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 详细列表
 */
public class NewsListActivity extends BaseTitleActivity {

    private MyListView lvNews; // ListView
    private NewsAdapter adapter; // 适配器
    /**
     * Placeholder that replaces lvNews when the request's flag is false or the reply cannot be
     * parsed.
     */
    private TextView tvShow; // 是否显示内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById2T must run before initViews2T and initEvents2T, since both use the view
		// fields it fills.
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_news_list);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		lvNews = (MyListView) findViewById(R.id.lv_news_list);
        tvShow = (TextView) findViewById(R.id.tv_news_is_show_list);
	}

	@Override
	protected void initViews2T() {
        setTitle("新闻中心");
        showBackwardView("", -1, true);

        // The adapter is attached before getNews so the success callback has an adapter to hand
        // the rows to.
        adapter = new NewsAdapter(context);
        lvNews.setAdapter(adapter);

        getNews();
	}

	@Override
	protected void initEvents2T() {
        lvNews.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items come from NewsAdapter and are cast to News.Nall. Type "0" makes
            // NewsDetailActivity call the news endpoint, not the notice one.
            News.Nall items = (News.Nall) lvNews.getAdapter().getItem(position);
            Bundle pBundle = new Bundle();
            pBundle.putString("id",items.getId());
            pBundle.putString("type","0");
            openActivity(NewsDetailActivity.class, pBundle);
        }
	};

    /**
     *  新闻中心
     */
    private void getNews(){
        Map<String, String> map = new HashMap<String, String>();
        // The stored vuid is the only parameter, read with Constant.VUID passed as the default.
        map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
        // The dialog shown here is closed at the start of both callbacks, on success and on
        // failure.
        showDialog();
        new NetJson(context, "http://api.example/admin/newsbulletinAshowAppNews.do?", map, new NetJson.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                stopDialog();
                Gson gson = new Gson();
                try {
                    boolean flag = response.getBoolean("flag");
                    if (flag) {
                        // A true flag means nall holds the rows. Gson turns them into News.Nall
                        // objects, and the list replaces the adapter's contents.
                        JSONArray arr = response.getJSONArray("nall");
                        List<News.Nall> list = gson.fromJson(arr.toString(),
                                new TypeToken<List<News.Nall>>() {
                                }.getType());
                        adapter.setList(list);
                    }else{
                        // A false flag or any exception while parsing hides the list and shows the
                        // placeholder. A network failure instead only shows a toast, leaving the
                        // empty list in place.
                        tvShow.setVisibility(View.VISIBLE);
                        lvNews.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvShow.setVisibility(View.VISIBLE);
                    lvNews.setVisibility(View.GONE);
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
