/*
 * Shows the nested records that QueryActivity left in Swap.queryTranQueryRjsons, with a label
 * picked from the "sta" extra. On a tap it writes the entry's getRjson() to
 * Swap.queryTranQueryRjson and passes the label and getShenqintime() to openActivity with
 * QueryListDetailActivity, which reads that field.
 */
package com.dralezo.jbgaj.activity.tran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.tran.TranQueryListAdapter;
import com.dralezo.jbgaj.beans.tran.TranQueryList;
import com.dralezo.jbgaj.config.Swap;

public class QueryListActivity extends BaseTitleActivity {

	private ListView lvQuery;
	String name = "";
	private TextView tvShow;

	private TranQueryListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_query);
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
		setTitle("业务查询选择");
		showBackwardView("", -1, true);

		// Only "0", "1" and "2" pick a label; any other value leaves name as the empty string, and
		// that label goes both to the adapter and to the detail screen.
		String sta = getIntent().getExtras().getString("sta");
		if (sta.equals("0")) {
			name = "旅馆行业行政许可证申办";
		} else if (sta.equals("1")) {
			name = "特种行业治安管理变更申办";
		} else if (sta.equals("2")) {
			name = "特种行业许可证年审（换证）";
		}

		adapter = new TranQueryListAdapter(context, name);
		lvQuery.setAdapter(adapter);
		// The rows come from the static field set before this screen was opened, not from the
		// intent.
		adapter.setList(Swap.queryTranQueryRjsons);
	}

	@Override
	protected void initEvents2T() {
		lvQuery.setOnItemClickListener(mOnItemClickListener);
	}

	// 点击事件
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TranQueryList.TranQuery.Rjsons items = (TranQueryList.TranQuery.Rjsons) lvQuery.getAdapter().getItem(position);
			Swap.queryTranQueryRjson = items.getRjson();
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("time", items.getShenqintime());
			openActivity(QueryListDetailActivity.class, bundle);
		}
	};
}
