/*
 * Loads the signed-in user's business records as one JSON array and shows them through
 * TranQueryAdapter. On a tap it writes the chosen record's getRjsons() into the static
 * Swap.queryTranQueryRjsons. It then hands its getSta() value, as the "sta" extra, to openActivity
 * with QueryListActivity, which reads that static field back, so the field must be written before
 * openActivity is called. If the first three records all report isFg() false, or the response
 * cannot be parsed, the list is hidden and tvShow is shown in its place.
 */
package com.dralezo.jbgaj.activity.tran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.tran.TranQueryAdapter;
import com.dralezo.jbgaj.beans.tran.TranQueryList;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.net.NetString;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class QueryActivity extends BaseTitleActivity {

	private TranQueryAdapter adapter;

	private ListView lvQuery;

	private TextView tvShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_query);
		// Views are looked up first because initViews2T uses lvQuery and tvShow, and initEvents2T
		// runs last so the listener goes on a list that already has its adapter.
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		lvQuery = (ListView) findViewById(R.id.lv_query);
		tvShow = (TextView) findViewById(R.id.tv_query_is_show);
	}

	@Override
	protected void initViews2T() {
		setTitle("业务查询");
		showBackwardView("", -1, true);
		// The adapter is created and attached before getQuery() starts, because the success
		// callback calls adapter.setList.
		adapter = new TranQueryAdapter(context);
		lvQuery.setAdapter(adapter);
		getQuery();
	}

	@Override
	protected void initEvents2T() {
		lvQuery.setOnItemClickListener(mOnItemClickListener);
	}

	// 数据的连接
	private void getQuery() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID)
				.toString());
		// "info" is the value stored under "id"; with the default 0 it is sent as "0".
		map.put("info", SharedPreUtils.get(context, "id", 0)
				.toString());
		showDialog();
		new NetString(context, "http://service.example/home/frcAshowAll.do?", map,
				new NetString.SuccessCallback() {

					@Override
					public void onSuccess(String response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							// Parsing into a JSONArray first makes a non-array response throw
							// here, and the catch then shows the placeholder; Gson maps the
							// re-serialised text.
							JSONArray arr = new JSONArray(response);
							List<TranQueryList.TranQuery> list = gson.fromJson(arr.toString(),
									new TypeToken<List<TranQueryList.TranQuery>>() {
									}.getType());
							adapter.setList(list);
							// Exactly indices 0 to 2 are read: with fewer than three entries, get
							// throws IndexOutOfBoundsException and the catch shows the
							// placeholder, although setList has already received the list.
							if (!list.get(0).isFg() && !list.get(1).isFg()
									&& !list.get(2).isFg()) {
								tvShow.setVisibility(View.VISIBLE);
								lvQuery.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							tvShow.setVisibility(View.VISIBLE);
							lvQuery.setVisibility(View.GONE);
						}
					}
				}, new NetString.FailCallback() {

					@Override
					public void onFail(String msg) {
						// On failure only the dialog is closed; the list stays visible and no
						// placeholder is shown.
						stopDialog();
					}
				});
	}

	// 点击事件
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TranQueryList.TranQuery items = (TranQueryList.TranQuery) lvQuery.getAdapter().getItem(position);
			Swap.queryTranQueryRjsons = items.getRjsons();
			Bundle bundle = new Bundle();
			bundle.putString("sta", items.getSta());
			openActivity(QueryListActivity.class, bundle);
		}
	};
}
