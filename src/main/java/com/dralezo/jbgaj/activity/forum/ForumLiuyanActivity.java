/*
 * Shows the signed-in user's forum message threads and opens one thread's detail screen on tap.
 * The base activity's setup hooks run in order: layout, view lookup, then views, then listeners;
 * view lookup must come first because initViews2T uses lvLiuyan. initViews2T starts the single
 * request in getList, whose success callback fills the adapter. Tapping a row marks it read in the
 * shared Swap.liuyanNum counter and passes the row's name, police id and citizen id to
 * ForumLiuyanDetailActivity, which reads the same bundle keys.
 */
package com.dralezo.jbgaj.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.forum.ForumLiuyanAdapter;
import com.dralezo.jbgaj.beans.forum.ForumLiuyan;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛留言列表
 */
public class ForumLiuyanActivity extends BaseTitleActivity {

	private ListView lvLiuyan;

	private ForumLiuyanAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2T(R.layout.activity_forum_liuyan);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		lvLiuyan = (ListView) findViewById(R.id.lv_forum_liuyan);
	}

	@Override
	protected void initViews2T() {
		setTitle("留言");
		showBackwardView("", -1, true);

		// The adapter is attached empty and filled later by getList's callback, so the list shows
		// nothing until the response arrives.
		adapter = new ForumLiuyanAdapter(context);
		lvLiuyan.setAdapter(adapter);
		getList();
	}

	@Override
	protected void initEvents2T() {
		lvLiuyan.setOnItemClickListener(mOnItemClickListener);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row is read back from the adapter, so it is the same object the adapter holds
			// and the status change below sticks for later taps.
			ForumLiuyan.Rjson items = (ForumLiuyan.Rjson) lvLiuyan
					.getAdapter().getItem(position);
			if (items.getSta().equals("y")) {
				Swap.liuyanNum--;
				items.setSta("n"); // read now: counted once
			}
			Bundle pBundle = new Bundle();
			pBundle.putString("name", items.getName());
			// The ids are turned into strings with + "" because ForumLiuyanDetailActivity reads
			// psId and did with getString.
			pBundle.putString("psId", items.getPoliceid() + "");
			pBundle.putString("did", items.getCitizenid() + "");
			openActivity(ForumLiuyanDetailActivity.class, pBundle);
		}
	};

	/**
	 * 获取留言列表
	 */
	private void getList() {
		// The saved statetype, the vuid (falling back to Constant.VUID) and the user id (falling
		// back to 0) are read fresh from shared preferences on every call.
		int type = (Integer) SharedPreUtils
				.get(context, "statetype", 0);

		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid",
				SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("type", type + "");
		map.put("did", SharedPreUtils.get(context, "id", 0).toString());
		showDialog();
		new NetJson(context, "http://forum.example/home/leaveAshowLeave.do?", map, new NetJson.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// The dialog is stopped before parsing, so it closes even when the response has no
				// flag or rjson field.
				stopDialog();
				Gson gson = new Gson();
				try {
					boolean flag = response.getBoolean("flag");
					// When flag is false the adapter keeps whatever it held before and nothing is
					// shown to the user.
					if (flag) {
						JSONArray arr = response.getJSONArray("rjson");
						List<ForumLiuyan.Rjson> list = gson.fromJson(
								arr.toString(),
								new TypeToken<List<ForumLiuyan.Rjson>>() {
								}.getType());
						adapter.setList(list);
					}
				} catch (JSONException e) {
					// A malformed response is only logged; the screen stays as it was.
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
