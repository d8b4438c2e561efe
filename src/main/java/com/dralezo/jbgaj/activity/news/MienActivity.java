/*
 * Displays a paged grid of image entries fetched ten per page. Pull-down resets countNum to 1 and
 * replaces the adapter's list; pull-up increments countNum and appends the next page. countNum is
 * shared between the refresh callbacks and getImage's response callbacks: on an empty or failed
 * page load it is decremented so it stays equal to the last page actually shown. Tapping a cell
 * opens ViewPagerImageActivity with that entry's id.
 */
package com.dralezo.jbgaj.activity.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.other.ViewPagerImageActivity;
import com.dralezo.jbgaj.adapter.news.MienAdapter;
import com.dralezo.jbgaj.beans.news.MienImage;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.CustomGridView;
import com.dralezo.jbgaj.widgets.PullToRefreshView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 干警风采
 */
public class MienActivity extends BaseTitleActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private CustomGridView gvMien;
	private MienAdapter adapter;
	/**
	 * 1-based number of the last page requested; reset to 1 on pull-down.
	 */
	private int countNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_mien);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_mien);
		gvMien = (CustomGridView) findViewById(R.id.gv_mien);
	}

	@Override
	protected void initViews2T() {
		setTitle("干警风采");
		showBackwardView("", -1, true);
		adapter = new MienAdapter(context);
		gvMien.setAdapter(adapter);
		// Initial load uses page 1 with isFrist true, so the list is replaced rather than
		// appended.
		getImage(true, countNum);
	}

	@Override
	protected void initEvents2T() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		gvMien.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Appending "" turns the id into a string whatever its type, as the Bundle needs.
				bundle.putString("id", ((MienImage.Pall) adapter.getItem(position)).getId()+"");
				openActivity(ViewPagerImageActivity.class,bundle);
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pre-increment: with pages 1 and 2 shown countNum is 2, so this requests page 3.
		getImage(false,++countNum);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		countNum = 1;
		getImage(true,countNum);
	}
	
	/**
	 * 获取图片
	 */
	private void getImage(final boolean isFrist,int num) {
		Map<String,String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("page", num + "");
		map.put("rows", "10");
		// An empty id is sent on every request.
		map.put("id", "");
		showDialog();
		new NetJson(context, "http://server.example/admin/imgsAshowAppImgs.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							if (flag) {
								JSONArray arr = response.getJSONArray("pall");
								List<MienImage.Pall> list = gson.fromJson(arr.toString(), new TypeToken<List<MienImage.Pall>>() {}.getType());
								if (isFrist) {
									adapter.setList(list);
									// The header is marked complete with the update time, then
									// completed again.
									mPullToRefreshView.onHeaderRefreshComplete("更新于:"+Calendar.getInstance().getTime().toLocaleString());
									mPullToRefreshView.onHeaderRefreshComplete();
								} else {
									adapter.addAll(list);
									mPullToRefreshView.onFooterRefreshComplete();
								}
							} else {
								if (isFrist) {
									// On a failed first page the whole pull view is hidden, which
									// also removes the pull gestures until the screen is
									// recreated.
									mPullToRefreshView.setVisibility(View.GONE);
								} else {
									countNum--; // the next pull asks for this page again
									mPullToRefreshView.onFooterRefreshComplete();
								}
								showToast("暂无数据");
							}
						} catch (Exception e) {
							// A parse error is handled like an empty page but without the toast;
							// stopDialog has already run.
							e.printStackTrace();
							if (isFrist) {
								mPullToRefreshView.setVisibility(View.GONE);
							} else {
								// If page 4 could not be parsed, countNum returns from 4 to 3, so
								// the next pull-up requests page 4 again.
								countNum--;
								mPullToRefreshView.onFooterRefreshComplete();
							}
						}
					}
				}, new NetJson.FailCallback() {
					@Override
					public void onFail(String error) {
						// Network failures roll back the same way, then show the error text from
						// NetJson.
						stopDialog();
						if (isFrist) {
							mPullToRefreshView.setVisibility(View.GONE);
						} else {
							countNum--;
							mPullToRefreshView.onFooterRefreshComplete();
						}
						showToast(error);
					}
				});
	}
}
