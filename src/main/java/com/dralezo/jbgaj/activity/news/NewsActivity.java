/*
 * Builds the news home screen: a banner carousel, a short news list inside a ScrollView, and five
 * image shortcuts to the suboffice, mien, suggestion, notice and news-list screens. onCreate runs
 * the base-class hooks in a fixed order (layout, view lookup, view setup, listeners), and view
 * setup starts two separate requests: one fills the list through NewsAdapter, the other feeds
 * image strings to SlideShowView. Tapping a list row or a shortcut opens another activity. Rows
 * pass the item id with type "0", so NewsDetailActivity loads a news item rather than a notice.
 */
package com.dralezo.jbgaj.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.dralezo.jbgaj.widgets.SlideShowView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻中心
 *
 */
public class NewsActivity extends BaseTitleActivity {
	private SlideShowView myPager; // 轮播图
	private MyListView lvNews; // ListView

    private ImageView ivAboutKoban; // 关于分局
    private ImageView ivMien; // 风采
    private ImageView ivSuggest; // 投诉建议
    private ImageView ivNottice; // 公示公告
    private ImageView ivMore; // 更多
    private NewsAdapter adapter; // 适配器
    /**
     * Placeholder shown in place of lvNews whenever the news request reports a false flag or its
     * reply cannot be parsed.
     */
    private TextView tvShow; // 是否显示内容
    private ScrollView svNews; // ScrollView

	/**
	 * The hook order matters: findViewById2T must fill the view fields before initViews2T and
	 * initEvents2T use them, or those calls would dereference null views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_news);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		myPager = (SlideShowView) findViewById(R.id.slideshowView);
		lvNews = (MyListView) findViewById(R.id.lv_news);
        tvShow = (TextView) findViewById(R.id.tv_news_is_show);
        svNews = (ScrollView) findViewById(R.id.sv_news);
        ivAboutKoban = (ImageView) findViewById(R.id.iv_news_suboffice);
        ivMien = (ImageView) findViewById(R.id.iv_news_mien);
        ivSuggest = (ImageView) findViewById(R.id.iv_news_suggest);
        ivNottice = (ImageView) findViewById(R.id.iv_news_nottice);
		ivMore = (ImageView) findViewById(R.id.iv_news_more);
	}

	@Override
	protected void initViews2T() {
        setTitle("新闻中心");

        // The adapter is created and attached before getNews runs, so the success callback always
        // has an adapter to fill.
        adapter = new NewsAdapter(context);
        lvNews.setAdapter(adapter);
        // The list sits inside svNews; making it non-focusable keeps focus, and the scroll that
        // follows it, from jumping to the list.
        lvNews.setFocusable(false);
        svNews.smoothScrollTo(0, 20);

        // The two requests touch separate views (the list and the carousel), so neither depends on
        // the other's result.
        getNews();
        getPlayImage();
	}

	@Override
	protected void initEvents2T() {
        lvNews.setOnItemClickListener(mOnItemClickListener);
        // The activity itself is the shortcut click listener, so these clicks are handled in
        // onClick below.
        ivAboutKoban.setOnClickListener(this);
        ivMien.setOnClickListener(this);
        ivSuggest.setOnClickListener(this);
        ivNottice.setOnClickListener(this);
        ivMore.setOnClickListener(this);

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows come from NewsAdapter, so the item at the position is cast to News.Nall. Its id
            // and the fixed type "0" make NewsDetailActivity use the news endpoint instead of the
            // notice one.
            News.Nall items = (News.Nall) lvNews.getAdapter().getItem(position);
            Bundle pBundle = new Bundle();
            pBundle.putString("id",items.getId());
            pBundle.putString("type","0");
            openActivity(NewsDetailActivity.class, pBundle);
        }
	};

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Ids not listed in the switch fall to default and
        // do nothing more here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_news_suboffice: // 关于分局
                openActivity(AboutKobanActivity.class);
                break;
            case R.id.iv_news_mien: // 风采
                openActivity(MienActivity.class);
                break;
            case R.id.iv_news_suggest: // 投诉建议
                openActivity(SuggestActivity.class);
                break;
            case R.id.iv_news_nottice: // 公示公告
                openActivity(NotticeActivity.class);
                break;
            case R.id.iv_news_more: // 更多
                openActivity(NewsListActivity.class);
                break;
            default:
                break;
        }
    }

    //-------------------------------------- 配置轮播图----------------------------------------------//
    private void getPlayImage() {
        /**
         * 轮播图接口
         */
        Map<String, String> map = new HashMap<String, String>();
        // The only request parameter is the stored vuid, read with Constant.VUID passed as the
        // default.
        map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
        new NetJson(context, "http://api.example/admin/rollAshowAppImg.do?", map, new NetJson.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                try {
                    // A true flag means rjson holds a list of image strings. They are copied into
                    // an array because SlideShowView.init takes String[]. An empty rjson yields a
                    // zero-length array, which is passed on unchanged.
                    boolean flag = response.getBoolean("flag");
                    if (flag) {
                        JSONArray arr = response.getJSONArray("rjson");
                        List<String> list = gson.fromJson(arr.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        String[] paramsImg = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            paramsImg[i] = list.get(i);
                        }
                        myPager.init(paramsImg);
                    }else {
                        String[] paramsImg = { "drawable://" + R.drawable.ic_default_banner,"drawable://" + R.drawable.ic_default_banner};
                        myPager.init(paramsImg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String[] paramsImg = { "drawable://" + R.drawable.ic_default_banner,"drawable://" + R.drawable.ic_default_banner};
                    myPager.init(paramsImg);
                }
            }
        }, new NetJson.FailCallback() {
            @Override
            public void onFail(String error) {
                String[] paramsImg = { "drawable://" + R.drawable.ic_default_banner,"drawable://" + R.drawable.ic_default_banner};
                myPager.init(paramsImg);
            }
        });
    }

    //------------------------------------- 新闻中心 -----------------------------------------------//
    /**
     * 获取新闻中心
     */
    private void getNews(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
        // The dialog opened here is closed first thing in both callbacks, so it is dismissed
        // whether the request succeeds or fails.
        showDialog();
        new NetJson(context, "http://api.example/admin/newsbulletinAshowAppNews.do?", map, new NetJson.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                stopDialog();
                Gson gson = new Gson();
                try {
                    boolean flag = response.getBoolean("flag");
                    if (flag) {
                        JSONArray arr = response.getJSONArray("nall");
                        List<News.Nall> list = gson.fromJson(arr.toString(),
                                new TypeToken<List<News.Nall>>() {
                                }.getType());
                        // The same scroll offset used in initViews2T is applied again after the
                        // adapter receives its rows.
                        adapter.setList(list);
                        svNews.smoothScrollTo(0, 20);
                    }else{
                        // A false flag or a parse error hides the list and shows tvShow instead. A
                        // network failure only shows a toast and leaves the empty list visible.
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
