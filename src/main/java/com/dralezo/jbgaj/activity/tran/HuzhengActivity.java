/*
 * Shows household-registration service topics and their contents, using the one request method
 * getHuzheng in two modes. An empty ida fetches the top-level list into the adapter. Tapping a row
 * calls it again with that row's id and opens HuzhengDetailActivity with the first returned
 * entry's HTML content. A false flag or any parsing error hides the list and shows the tvShow
 * placeholder instead.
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
import com.dralezo.jbgaj.adapter.tran.TranHuzhengAdapter;
import com.dralezo.jbgaj.beans.tran.Huzheng;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类描述的是：户政业务界面
 */
public class HuzhengActivity extends BaseTitleActivity{

	private ListView lvHuzheng;
	private TextView tvShow;
	private TranHuzhengAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_huzheng);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		lvHuzheng = (ListView) findViewById(R.id.lv_tran_huzheng);
		tvShow = (TextView) findViewById(R.id.tv_tran_huzheng_is_show);
	}

	@Override
	protected void initViews2T() {
		setTitle("户政业务");
		showBackwardView("", -1, true);
		
		adapter = new TranHuzhengAdapter(context);
		lvHuzheng.setAdapter(adapter);
		
		// The empty string selects list mode in the success callback.
		getHuzheng("");
	}

	@Override
	protected void initEvents2T() {
		lvHuzheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Huzheng.Tll record = (Huzheng.Tll) adapter.getItem(position);
				// The row's id becomes a non-empty string, so its response is handled as a detail
				// lookup rather than a list refresh.
				getHuzheng(record.getId()+"");
			}
		});
	}
	
	/**
	 * 获取户政信息内容
	 * @param ida
	 */
	private void getHuzheng(String ida){
		Map<String, String> map = new HashMap<String, String>();
		// Sent under the key "vui". The value comes from the stored "vuid" preference or, if none
		// exists, from Constant.VUID.
		map.put("vui", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("ida", ida);
		
		showDialog();
		
		new NetJson(context, "http://server.example/admin/typeAshowAll.do?", map, new NetJson.SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				
				Gson gson = new Gson();
				try {
					boolean flag = response.getBoolean("flag");
					if (flag){
						JSONArray arr = response.getJSONArray("tll");
						List<Huzheng.Tll> list = gson.fromJson(arr.toString(), new TypeToken<List<Huzheng.Tll>>(){}.getType());
						// ida decides the mode: "" replaces the adapter's rows, while any other
						// value opens the detail screen with only the first entry's con field.
						if (ida.equals("")){
							adapter.setList(list);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("content", list.get(0).getCon());
							openActivity(HuzhengDetailActivity.class, bundle);
						}
					} else {
						// The same fallback applies in both modes, so a detail lookup that returns
						// a false flag also hides the list already on screen.
						tvShow.setVisibility(View.VISIBLE);
						lvHuzheng.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// An empty detail result throws at list.get(0) and ends up here, which hides
					// the list the same way.
					e.printStackTrace();
					tvShow.setVisibility(View.VISIBLE);
					lvHuzheng.setVisibility(View.GONE);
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
