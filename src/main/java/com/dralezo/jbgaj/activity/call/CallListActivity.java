/*
 * Fetches today's alarm records from the server and shows them in a list, and a tap on a row opens
 * CallDetailActivity with that row's coordinates. onCreate calls the base-class hooks in a fixed
 * order: view lookup, then view setup, which builds the adapter and starts the request, then click
 * wiring. The network success callback fills the same adapter that the click handler later reads
 * rows from.
 */
package com.dralezo.jbgaj.activity.call;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.call.CallListAdapter;
import com.dralezo.jbgaj.beans.call.CallList.All;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CallListActivity extends BaseTitleActivity {
	private ListView lvCallList;
	private CallListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_call_list);
		// Must run before initViews2T, because initViews2T uses lvCallList to attach the adapter.
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		lvCallList = (ListView) findViewById(R.id.lv_call_list);
	}

	@Override
	protected void initViews2T() {
		setTitle("今日报警");
		showBackwardView("", -1, true);
		// The adapter is created before getList runs, so the success callback always has a target
		// for setList.
		adapter = new CallListAdapter(context);
		lvCallList.setAdapter(adapter);

		getList();
	}

	@Override
	protected void initEvents2T() {
		lvCallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item at the tapped position is an All bean placed there by setList; only its
				// lat and lng strings are passed on.
				All all = (All) adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("lat", all.getLat());
				bundle.putString("lng", all.getLng());
				openActivity(CallDetailActivity.class, bundle);
			}
		});
	}

	private void getList() {
		// The request sends vuid and zid from shared preferences, falling back to Constant.VUID
		// and 0 when they are unset.
		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID)
				.toString());
		map.put("zid", SharedPreUtils.get(context, "zid", 0).toString());

		// The progress dialog opened here is closed in both the success and the failure callback.
		showDialog();
		new NetJson(context, "http://server.example/admin/alarmAtoday.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							// When flag is false, a toast is shown and the adapter keeps whatever
							// it held; a parse error is only printed, with the same result.
							if (flag) {
								String json = response.getJSONArray("all")
										.toString();
								// The anonymous TypeToken keeps the generic element type, so Gson
								// builds All objects for each element of the "all" array.
								List<All> list = gson.fromJson(json,
										new TypeToken<List<All>>() {
										}.getType());
								adapter.setList(list);
							} else {
								showToast("暂无数据");
							}
						} catch (Exception e) {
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
