/*
 * Shows one record's step list from Swap.queryTranQueryRjson under the "name" and "time" extras
 * passed by QueryListActivity, and derives a status line from that list.
 */
package com.dralezo.jbgaj.activity.tran;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.tran.TranQueryListDetailAdapter;
import com.dralezo.jbgaj.beans.tran.TranQueryList;
import com.dralezo.jbgaj.config.Swap;

import java.util.List;

public class QueryListDetailActivity extends BaseTitleActivity {

	private ListView lvQuery;

	private TextView tvName, tvTime, tvState;

	private TranQueryListDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_query_detail);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		tvName = (TextView) findViewById(R.id.tv_tran_query_detail_name);
		tvTime = (TextView) findViewById(R.id.tv_tran_query_detail_time);
		tvState = (TextView) findViewById(R.id.tv_tran_query_detail_state);
		lvQuery = (ListView) findViewById(R.id.lv_tran_query_detail);
	}

	@Override
	protected void initViews2T() {
		setTitle("业务详情");
		showBackwardView("", -1, true);
		String name = getIntent().getExtras().getString("name");
		String time = getIntent().getExtras().getString("time");
		List<TranQueryList.TranQuery.Rjsons.Rjson> rjson = Swap.queryTranQueryRjson;
		tvName.setText(name);
		tvTime.setText(time);
		String state = "";
		// only the first entry is checked for a rejection
		if (rjson.size() > 0 && rjson.get(0).getA1().equals("不通过")) {
			state = "不通过";
		}
		// Status rule: the rejection text from the first entry wins; otherwise fewer than five
		// entries means still in review, and five or more means reviewed. For example, 3 entries
		// whose first getA1() differs, or an empty list, show the in-review text, and 6 entries
		// show the reviewed text.
		if (!state.equals("")) {
			tvState.setText(state);
		} else {
			if (rjson.size() < 5) {
				tvState.setText("正在审核");
			} else {
				tvState.setText("已审核");
			}
		}
		adapter = new TranQueryListDetailAdapter(context);
		lvQuery.setAdapter(adapter);
		// The same list object drives both the status line and the rows.
		adapter.setList(Swap.queryTranQueryRjson);
	}

	@Override
	protected void initEvents2T() {
	}
}
