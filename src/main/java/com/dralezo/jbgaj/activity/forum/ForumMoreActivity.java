/*
 * Lists a station's forum posts in pages of ten, split into up to four job categories shown as
 * tabs. The comma-separated xq extra decides which tabs appear and which category loads first. Tab
 * clicks, pull-to-refresh and load-more all go through getSmall, sharing the currId category and
 * the countNum page counter. Results accumulate in the shared Swap.mlls list, which the adapter is
 * reset to after each response. Tapping a post copies its image URLs into Swap.forumImages and
 * opens ForumImageActivity.
 */
package com.dralezo.jbgaj.activity.forum;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.forum.ForumSmallAdapter;
import com.dralezo.jbgaj.beans.forum.ForumSmall;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 派出所论坛帖子列表
 */

public class ForumMoreActivity extends BaseTitleActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView lvForum;
	/**
	 * Tabs by position: 0, 1, 2 and 3 stand for job codes 0, 2, 3 and 6. They appear only when the
	 * code is in xq.
	 */
	private TextView[] tvMenu = new TextView[4];

	private ForumSmallAdapter adapterSmall;
	private int screenWidth;
	private int screenHeight; // 屏幕宽高

	private String pcid;
	private int countNum = 1;
	/**
	 * Category code sent as zjob; -1 means no category, which getSmall sends as an empty zjob.
	 */
	private int currId = -1;
	/**
	 * Holds the codes split from xq. getSmall checks only whether it is empty.
	 */
	private List<String> list;
	private String xq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2T(R.layout.activity_forum_more);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		tvMenu[0] = (TextView) findViewById(R.id.tv_forum_more_menu0);
		tvMenu[1] = (TextView) findViewById(R.id.tv_forum_more_menu1);
		tvMenu[2] = (TextView) findViewById(R.id.tv_forum_more_menu2);
		tvMenu[3] = (TextView) findViewById(R.id.tv_forum_more_menu3);
		lvForum = (AutoListView) findViewById(R.id.lv_forum_more);
	}

	@Override
	protected void initViews2T() {
		setTitle(getIntent().getExtras().getString("name", "查看派出所"));
		showBackwardView("", -1, true);
		pcid = getIntent().getExtras().getString("id");
		xq = getIntent().getExtras().getString("xq");
		// xq is split on comma-plus-space. For example, "0, 3" gives ["0", "3"]: the 民警 and 文员
		// tabs are shown, and the first load uses category 0. Codes other than 0, 2, 3 and 6 are
		// kept in list but show no tab.
		String[] strs = xq.split(", ");
		list = new ArrayList<String>();
		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
			if (strs[i].equals("0")) {
				tvMenu[0].setVisibility(View.VISIBLE);
				tvMenu[0].setText("民警社区");
			} else if (strs[i].equals("2")) {
				tvMenu[1].setVisibility(View.VISIBLE);
				tvMenu[1].setText("协勤社区");
			} else if (strs[i].equals("3")) {
				tvMenu[2].setVisibility(View.VISIBLE);
				tvMenu[2].setText("文员社区");
			} else if (strs[i].equals("6")) {
				tvMenu[3].setVisibility(View.VISIBLE);
				tvMenu[3].setText("保安社区");
			}
		}

		Display currentDisplay = getWindowManager().getDefaultDisplay();
		// The screen size is passed to the adapter once here and is not updated after this.
		screenWidth = currentDisplay.getWidth();
		screenHeight = currentDisplay.getHeight();
		adapterSmall = new ForumSmallAdapter(context, screenWidth, screenHeight);
		lvForum.setAdapter(adapterSmall);
		currId = Integer.parseInt(strs[0]); // later pages and refreshes stay in this category
		getSmall(true, countNum, currId);
	}

	@Override
	protected void initEvents2T() {
		tvMenu[0].setOnClickListener(this);
		tvMenu[1].setOnClickListener(this);
		tvMenu[2].setOnClickListener(this);
		tvMenu[3].setOnClickListener(this);
		lvForum.setOnRefreshListener(this);
		lvForum.setOnLoadListener(this);
		lvForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ForumSmall.Mlls mlls = (ForumSmall.Mlls) adapterSmall.getItem(position);
				// The shared list is cleared first, so it holds only this post's images: the base
				// address joined with each image path, in order.
				Swap.forumImages.clear();
				for (int j = 0; j < mlls.getImg().size(); j++) {
					Swap.forumImages.add("http://forum.example/"
							+ mlls.getImg().get(j).getImgpath());
				}
				openActivity(ForumImageActivity.class);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each tab case highlights its own tab, greys the other three, switches currId to its code
		// and reloads page 1 as a refresh, replacing the list.
		case R.id.tv_forum_more_menu0:
			tvMenu[0].setBackgroundColor(getResources().getColor(
					R.color.font_blue_bg));
			tvMenu[1].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[2].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[3].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			currId = 0;
			countNum = 1;
			getSmall(true, countNum, currId);
			break;
		case R.id.tv_forum_more_menu1:
			tvMenu[0].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[1].setBackgroundColor(getResources().getColor(
					R.color.font_blue_bg));
			tvMenu[2].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[3].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			currId = 2;
			countNum = 1;
			getSmall(true, countNum, currId);
			break;
		case R.id.tv_forum_more_menu2:
			tvMenu[0].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[1].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[2].setBackgroundColor(getResources().getColor(
					R.color.font_blue_bg));
			tvMenu[3].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			currId = 3;
			countNum = 1;
			getSmall(true, countNum, currId);
			break;
		case R.id.tv_forum_more_menu3:
			tvMenu[0].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[1].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[2].setBackgroundColor(getResources().getColor(
					R.color.font_gray));
			tvMenu[3].setBackgroundColor(getResources().getColor(
					R.color.font_blue_bg));
			currId = 6;
			countNum = 1;
			getSmall(true, countNum, currId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// Load-more asks for the next page of the current category. Only a tab click or a refresh
		// sets the page back to 1.
		countNum++;
		getSmall(false, countNum, currId);
	}

	@Override
	public void onRefresh() {
		countNum = 1;
		getSmall(true, countNum, currId);
	}

	/**
	 * 获取帖子列表
	 */
	private void getSmall(final boolean isFrist, int num, int item) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid",
				SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("page", num + "");
		map.put("rows", "10");
		map.put("info", SharedPreUtils.get(context, "id", 0).toString());
		if (list.size() > 0) {
			// For codes 0, 2, 3 and 6 the request gets the station id as pcid, the code as myid,
			// and empty xq and cs. Any other code adds none of these four keys.
			switch (item) {
			case 0:
				map.put("xq", "");
				map.put("pcid", pcid);
				map.put("myid", "0");
				map.put("cs", "");
				break;
			case 2:
				map.put("xq", "");
				map.put("pcid", pcid);
				map.put("myid", "2");
				map.put("cs", "");
				break;
			case 3:
				map.put("xq", "");
				map.put("pcid", pcid);
				map.put("myid", "3");
				map.put("cs", "");
				break;
			case 6:
				map.put("xq", "");
				map.put("pcid", pcid);
				map.put("myid", "6");
				map.put("cs", "");
				break;

			default:
				break;
			}
		}
		if (item != -1) {
			map.put("zjob", item + "");
		} else {
			map.put("zjob", "");
		}
		// No loading dialog is opened here, though both callbacks call stopDialog.
		new NetJson(context, "http://forum.example/admin/postApolicepost.do?", map, new NetJson.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				Gson gson = new Gson();
				try {
					boolean flag = response.getBoolean("flag");
					if (flag) {
						lvForum.setVisibility(View.VISIBLE);
						JSONArray arr = response.getJSONArray("mlls");
						// This local list hides the list field inside the callback; the field that
						// holds the xq codes is not touched.
						List<ForumSmall.Mlls> list = gson.fromJson(
								arr.toString(),
								new TypeToken<List<ForumSmall.Mlls>>() {
								}.getType());

						// Appending relies on Swap.mlls still holding the list from the last
						// refresh of this category. The adapter is then given the grown list
						// again.
						if (!isFrist) { // 加载更多
							lvForum.setResultSize(list.size());
							for (int i = 0; i < list.size(); i++) {
								Swap.mlls.add(list.get(i));
							}
							adapterSmall.setList(Swap.mlls);
							lvForum.onLoadComplete();
						} else { // 刷新
							lvForum.setResultSize(list.size());
							// A refresh replaces the shared list with just this page. For example,
							// after pages 1 to 3 (30 posts), switching tabs leaves 10 posts.
							Swap.mlls = list;
							adapterSmall.setList(Swap.mlls);
							lvForum.onRefreshComplete();
						}
					} else {
						showToast("没有相关数据");
						if (isFrist) { // no further page: the loaded posts stay
							lvForum.setVisibility(View.GONE);
						}
						lvForum.onRefreshComplete();
						lvForum.onLoadComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					lvForum.onRefreshComplete();
					lvForum.onLoadComplete();
				}
			}
		}, new NetJson.FailCallback() {

			@Override
			public void onFail(String error) {
				stopDialog();
				showToast(error);
				// On a network failure the list stays visible with its current posts.
				lvForum.onRefreshComplete();
				lvForum.onLoadComplete();
			}
		});
	}
}
