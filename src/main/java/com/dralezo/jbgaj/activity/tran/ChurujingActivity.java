/*
 * Lists five fixed entry/exit service topics and opens a separate screen for the one tapped.
 * getList builds the labels in display order, and the click listener maps each row position to
 * Crj1Activity through Crj5Activity in that same order. The two must be edited together.
 */
package com.dralezo.jbgaj.activity.tran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.tran.crj.Crj1Activity;
import com.dralezo.jbgaj.activity.tran.crj.Crj2Activity;
import com.dralezo.jbgaj.activity.tran.crj.Crj3Activity;
import com.dralezo.jbgaj.activity.tran.crj.Crj4Activity;
import com.dralezo.jbgaj.activity.tran.crj.Crj5Activity;
import com.dralezo.jbgaj.adapter.tran.TranChurujingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：出入境业务选择界面
 */
public class ChurujingActivity extends BaseTitleActivity{

	private ListView lvHuzheng;
	private TranChurujingAdapter adapter;
	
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
	}

	@Override
	protected void initViews2T() {
		setTitle("出入境业务");
		showBackwardView("", -1, true);
		
		adapter = new TranChurujingAdapter(context);
		lvHuzheng.setAdapter(adapter);
		// Filled from the fixed labels in getList; no network request is made for this screen.
		adapter.setList(getList());
	}

	@Override
	protected void initEvents2T() {
		lvHuzheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the first label in getList, so "收费标准" at index 1 opens
				// Crj2Activity. Any position past 4 does nothing.
				switch (position) {
				case 0:
					openActivity(Crj1Activity.class);
					break;
				case 1:
					openActivity(Crj2Activity.class);
					break;
				case 2:
					openActivity(Crj3Activity.class);
					break;
				case 3:
					openActivity(Crj4Activity.class);
					break;
				case 4:
					openActivity(Crj5Activity.class);
					break;
				
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * The order here defines what each row position means in the click switch above.
	 */
	private List<String> getList(){
		List<String> list = new ArrayList<String>();
		list.add("中国公民出国（境）旅游文明行为指南");
		list.add("收费标准");
		list.add("出入境管理支队办事指南");
		list.add("办证流程");
		list.add("工作时间、咨询、监督电话");
		return list;
	}
}
