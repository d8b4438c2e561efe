/*
 * Lists notices and opens the chosen one in NewsDetailActivity. onCreate runs layout, view lookup,
 * view setup and listener hooks in order. View setup attaches a NotticeAdapter and requests the
 * notices right away. The reply's nall array is parsed into the same News.Nall type the news lists
 * use. Rows are sent with type "1", which makes NewsDetailActivity fetch from its notice endpoint
 * and title the screen as a notice.
 */
package com.dralezo.jbgaj.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.news.NotticeAdapter;
import com.dralezo.jbgaj.beans.news.News;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公示公告
 */
public class NotticeActivity extends BaseTitleActivity {

    private ListView lvNottice; // 列表
    /**
     * Placeholder that replaces the list when the notice request's flag is false or its reply
     * fails to parse.
     */
    private TextView tvShow; // 是否显示内容
    private NotticeAdapter adapter; // 适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The hook order is required: findViewById2T fills lvNottice and tvShow before the later
		// hooks use them.
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_nottice);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
        lvNottice = (ListView) findViewById(R.id.lv_nottice);
        tvShow = (TextView) findViewById(R.id.tv_nottice_is_show);
	}

	@Override
	protected void initViews2T() {
        setTitle("公示公告");
        showBackwardView("",-1,true);

        // Attached before getNottice so the success callback always has an adapter to fill.
        adapter = new NotticeAdapter(context);
        lvNottice.setAdapter(adapter);

        getNottice();
	}

	@Override
	protected void initEvents2T() {
        lvNottice.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // NotticeAdapter items are cast to News.Nall, so the adapter must hold the list parsed
            // below. Type "1" selects the notice endpoint in NewsDetailActivity.
            News.Nall items = (News.Nall) lvNottice.getAdapter().getItem(position);
            Bundle pBundle = new Bundle();
            pBundle.putString("id",items.getId());
            pBundle.putString("type","1");
            openActivity(NewsDetailActivity.class, pBundle);
        }
	};

    /**
     * 获取公示公告
     */
    private void getNottice(){
        Map<String, String> map = new HashMap<String, String>();
        // The stored vuid is the only parameter, read with Constant.VUID given as the default.
        map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
        // Closed again at the start of both callbacks, so the dialog ends on success and on
        // network failure alike.
        showDialog();
        new NetJson(context, "http://api.example/admin/newsbulletinAshowgong.do?", map, new NetJson.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                stopDialog();
                Gson gson = new Gson();
                try {
                    boolean flag = response.getBoolean("flag");
                    if (flag) {
                        // Notices arrive under the same nall key as news and are parsed into
                        // News.Nall before replacing the adapter's list.
                        JSONArray arr = response.getJSONArray("nall");
                        List<News.Nall> list = gson.fromJson(arr.toString(),
                                new TypeToken<List<News.Nall>>() {
                                }.getType());
                        adapter.setList(list);
                    }else {
                        // A false flag or a parse exception swaps the list for the placeholder. A
                        // network failure in onFail only shows a toast and leaves the empty list
                        // visible.
                        tvShow.setVisibility(View.VISIBLE);
                        lvNottice.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvShow.setVisibility(View.VISIBLE);
                    lvNottice.setVisibility(View.GONE);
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
