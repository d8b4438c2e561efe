/*
 * Shows one message thread in pages of ten, lets the user pull to refresh or load more, and posts
 * a new message. The thread is chosen by the psId and did extras from ForumLiuyanActivity, and
 * initViews2T loads page 1. onRefresh and onLoad drive getDetail through the countNum page
 * counter: refresh resets it to 1, and load-more moves to the next page and appends. Each response
 * is also stored in the shared Swap.rjson before it reaches the adapter. uploadLeave posts the
 * typed text and, on success, puts a local copy at the top of the list without fetching again.
 */
package com.dralezo.jbgaj.activity.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.forum.ForumLiuyanDetailAdapter;
import com.dralezo.jbgaj.beans.forum.ForumLiuyanDetail;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.DateUtils;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.AutoListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言详情
 */

public class ForumLiuyanDetailActivity extends BaseTitleActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView lvLiuyan;
	private EditText etContent;
	private Button btnSend;

	private ForumLiuyanDetailAdapter adapter;

	private String psId = "";
	private String did = "";
	/**
	 * Holds the page number of the last request; it starts at 1 to match the first getDetail(true,
	 * 1) call.
	 */
	private int countNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2T(R.layout.activity_forum_liuyan_detail);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		lvLiuyan = (AutoListView) findViewById(R.id.lv_forum_liuyan_detail);
		etContent = (EditText) findViewById(R.id.et_forum_liuyan_detail_content);
		btnSend = (Button) findViewById(R.id.btn_forum_liuyan_detail_send);
	}

	@Override
	protected void initViews2T() {
		// getExtras() is used without a check, so this screen must be opened with the bundle that
		// holds name, psId and did.
		String name = getIntent().getExtras().getString("name");
		setTitle(name);
		showBackwardView("", -1, true);

		psId = getIntent().getExtras().getString("psId");
		did = getIntent().getExtras().getString("did");
	
		adapter = new ForumLiuyanDetailAdapter(context);
		lvLiuyan.setAdapter(adapter);
		getDetail(true, 1);
	}

	@Override
	protected void initEvents2T() {
		btnSend.setOnClickListener(this);
		lvLiuyan.setOnRefreshListener(this);
		lvLiuyan.setOnLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_forum_liuyan_detail_send:
			// The emptiness check trims the text, but the untrimmed text is what gets sent. For
			// example, "  hi " passes the check and is posted as is.
			if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
				showToast("内容不能为空!");
				return;
			}
			uploadLeave(etContent.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 获取详情
	 */
	private void getDetail(final boolean isFrist, int page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid",
				SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("type", SharedPreUtils.get(context, "statetype", 0)
				.toString());
		map.put("psId", psId);
		map.put("did", did);
		map.put("rows", "10");
		map.put("page", page + "");
		showDialog();
		new NetJson(context, "http://forum.example/home/leaveAallShowLeave.do?", map, new NetJson.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				Gson gson = new Gson();
				try {
					boolean flag = response.getBoolean("flag");
					if (flag) {
						JSONArray arr = response.getJSONArray("rjson");
						List<ForumLiuyanDetail.Rjson> list = gson.fromJson(
								arr.toString(),
								new TypeToken<List<ForumLiuyanDetail.Rjson>>() {
								}.getType());
						// The parsed page goes into the shared Swap.rjson first; the adapter then
						// gets that same reference in both branches.
						Swap.rjson = list;
						if (isFrist) {
							// The size of the page just received, 0 to 10, is handed to the list
							// view in both branches.
							lvLiuyan.setResultSize(list.size());
							adapter.setList(Swap.rjson);
							lvLiuyan.onRefreshComplete();
						} else {
							lvLiuyan.setResultSize(list.size());
							adapter.addAll(Swap.rjson);
							lvLiuyan.onLoadComplete();
						}
					} else {
						showToast("没有相关数据");
						if (isFrist) { // no further page: the loaded messages stay
							lvLiuyan.setVisibility(View.GONE);
						}
						// Both completion calls run because this branch can be reached from either
						// a refresh or a load-more.
						lvLiuyan.onRefreshComplete();
						lvLiuyan.onLoadComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("没有相关数据");
					// On a parse error or a network failure the list is hidden whether this was a
					// first page or a later one, unlike the flag-false case above.
					lvLiuyan.setVisibility(View.GONE);
					lvLiuyan.onRefreshComplete();
					lvLiuyan.onLoadComplete();
				}
			}
		}, new NetJson.FailCallback() {

			@Override
			public void onFail(String error) {
				stopDialog();
				showToast(error);
				// Two toasts are queued here: the error text from NetJson, then the no-data
				// message.
				showToast("没有相关数据");
				lvLiuyan.setVisibility(View.GONE);
				lvLiuyan.onRefreshComplete();
				lvLiuyan.onLoadComplete();
			}
		});
	}

	/**
	 * 发表留言
	 * 
	 * @param content 留言内容
	 */
	private void uploadLeave(final String content) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid",
				SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		// The server's psId parameter gets this screen's did extra, which came from the row's
		// citizen id. did is the signed-in user's saved id.
		map.put("psId", did);
		map.put("did", SharedPreUtils.get(context, "id", 0).toString());
		map.put("conent", content);
		map.put("zpid", SharedPreUtils.get(context, "zcid", 0)
				.toString());
		showDialog();
		new NetJson(context, "http://forum.example/admin/leaveAaddLeave.do?", map, new NetJson.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				try {
					boolean flag = response.getBoolean("flag");
					if (flag) {
						showToast("留言成功");
						// On success the new message is added locally at index 0 with the current
						// time and the saved user name, and the other fields are left as 0 or
						// empty. No reload is made.
						adapter.getList().add(
								0,
								new ForumLiuyanDetail.Rjson(0,
										content,
										0,
										DateUtils.getCurrentTime(),
										SharedPreUtils.get(context, "name",
														"")
												.toString(), 0, ""));
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Any exception while handling the reply, including a missing flag, is only
					// logged, and no message is added.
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

	@Override
	public void onLoad() {
		// The counter moves to the next page before the request, so page 1 then 2, 3 and so on are
		// asked for in turn.
		countNum++;
		getDetail(false, countNum);
	}

	@Override
	public void onRefresh() {
		countNum = 1;
		getDetail(true, countNum);
	}
}
