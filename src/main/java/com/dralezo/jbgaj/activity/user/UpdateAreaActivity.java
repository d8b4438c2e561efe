/*
 * Lets the user move their account to another community. On start it fetches all police stations,
 * each with its own communities. It fills the station list and keeps the community lists in a
 * parallel list, so index i in both belongs to the same station. Tapping a header shows or hides
 * its list. Picking items stores the station id in pid and the community id in zcid, and submit
 * posts both with the stored user id.
 */
package com.dralezo.jbgaj.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.user.UserUpdateAreaAdapter;
import com.dralezo.jbgaj.adapter.user.UserUpdatePsbAdapter;
import com.dralezo.jbgaj.beans.forum.Forum;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAreaActivity extends BaseTitleActivity {

	private LinearLayout llPsb, llArea;
	private MyListView lvPsb, lvArea;
	private UserUpdatePsbAdapter adapterPsb;
	private UserUpdateAreaAdapter adapterArea;
	private TextView tvSubmit;

	/**
	 * The index of the picked station in both the station adapter and listArea, so it selects
	 * which community list is shown.
	 */
	private int currPsb = 0; // 默认第一个派出所
	/**
	 * Stays null until a successful load; entry i holds the communities of station i.
	 */
	private List<List<Forum.Ll.Mll.All>> listArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_user_area);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		llPsb = (LinearLayout) findViewById(R.id.ll_user_psb);
		llArea = (LinearLayout) findViewById(R.id.ll_user_area);
		lvPsb = (MyListView) findViewById(R.id.lv_user_psb);
		lvArea = (MyListView) findViewById(R.id.lv_user_area);
		tvSubmit = (TextView) findViewById(R.id.tv_user_update_area_submit);
	}

	@Override
	protected void initViews2T() {
		setTitle("更改社区");
		showBackwardView("", -1, true);
		adapterPsb = new UserUpdatePsbAdapter(context);
		lvPsb.setAdapter(adapterPsb);

		adapterArea = new UserUpdateAreaAdapter(context);
		lvArea.setAdapter(adapterArea);

		// The load is asynchronous, so both lists can be opened before any data has arrived.
		getListExp();
	}

	@Override
	protected void initEvents2T() {
		llPsb.setOnClickListener(this);
		llArea.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		lvPsb.setOnItemClickListener(mOnItemClickListener);
		lvArea.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_user_psb:
			if (lvPsb.getVisibility() == View.VISIBLE) {
				lvPsb.setVisibility(View.GONE);
			} else {
				lvPsb.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_user_area:
			// the list is only there once the police stations have loaded
			if (listArea != null) {
				// The adapter is refilled on every open, so after a station change it shows that
				// station's communities, for example those at index 2 once the third station is
				// picked.
				adapterArea.setList(listArea.get(currPsb));
			}
			if (lvArea.getVisibility() == View.VISIBLE) {
				lvArea.setVisibility(View.GONE);
			} else {
				lvArea.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_user_update_area_submit:
			// pid and zcid start empty and are only set from list taps, so an empty value means no
			// pick has been made yet.
			if (pid.equals("")) {
				showToast("请先选择派出所");
				return;
			}

			if (zcid.equals("")) {
				showToast("请选择社区");
				return;
			}

			setNewArea();
			break;
		}
	}

	/**
	 * Ids are kept as strings because they go straight into the request map.
	 */
	private String pid = "";
	private String zcid = "";
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.lv_user_psb:
				currPsb = position;
				// The community list is hidden on a station change so the old station's
				// communities are not left on screen.
				lvArea.setVisibility(View.GONE);
				Forum.Ll.Cll cll = (Forum.Ll.Cll) adapterPsb.getItem(position);
				pid = cll.getId() + "";
				// The community list is hidden on a station change so the old station's
				// communities are not left on screen.
				zcid = ""; // a community of the station picked before
				break;
			case R.id.lv_user_area:
				Forum.Ll.Mll.All all = (Forum.Ll.Mll.All) adapterArea.getItem(position);
				zcid = all.getId() + "";
				break;
			}
		}
	};

	private void getListExp() {
		Map<String, String> map = new HashMap<String, String>();
		// Uses the stored vuid, or Constant.VUID if none is stored.
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID)
				.toString());
		showDialog();
		new NetJson(
				context,
				"http://server.example/admin/zoningAshowpolice.do?",
				map, new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						// The progress dialog is stopped before parsing, so it also closes when
						// flag is false or parsing throws; in both cases the lists stay empty and
						// nothing is shown to the user.
						stopDialog();
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							if (flag) {
								JSONArray arr = response.getJSONArray("ll");
								List<Forum.Ll> list = gson
										.fromJson(
												arr.toString(),
												new TypeToken<List<Forum.Ll>>() {
												}.getType());

								List<Forum.Ll.Cll> listCll = new ArrayList<Forum.Ll.Cll>();
								List<List<Forum.Ll.Mll.All>> listAll = new ArrayList<List<Forum.Ll.Mll.All>>();

								// Splits each entry into its station and its communities in the
								// same order, which keeps the index pairing that currPsb relies
								// on.
								for (int i = 0; i < list.size(); i++) {
									listCll.add(list.get(i).getCll());
									listAll.add(list.get(i).getMll().getAll());
								}

								adapterPsb.setList(listCll);
								// Assigned after the station adapter is filled, so the community
								// list becomes available at the same point as the stations.
								listArea = listAll;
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

	private void setNewArea() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("info",
				SharedPreUtils.get(context, "id", 0).toString());
		map.put("pid", pid);
		map.put("zcid", zcid);
		showDialog();
		new NetJson(context, "http://server.example/admin/zoningAupdateShe.do?",
				map, new NetJson.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				try {
					boolean flag = response.getBoolean("flag");
					// A false flag closes the dialog with no message, so only success shows a
					// toast.
					if (flag) {
						showToast("新社区修改成功！");
					} // if (flag)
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
