/*
 * Shows a fee table in a list: onCreate sets the layout, the list view is looked up, an adapter is
 * attached, and three hard-coded rows are handed to it. The order matters, because initViews2T
 * uses lvCrj2, which findViewById2T must already have set.
 */
package com.dralezo.jbgaj.activity.tran.crj;

import android.os.Bundle;
import android.widget.ListView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.adapter.tran.TranChurujingCrj2Adapter;
import com.dralezo.jbgaj.beans.tran.ChurujingCrj2;

import java.util.ArrayList;
import java.util.List;

public class Crj2Activity extends BaseTitleActivity{
	
	private ListView lvCrj2;
	private TranChurujingCrj2Adapter  adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_churujing_crj2);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}
	
	@Override
	protected void findViewById2T() {
		lvCrj2 = (ListView) findViewById(R.id.lv_churujing_crj2);
	}
	
	@Override
	protected void initViews2T() {
		setTitle("收费标准");
		showBackwardView("", -1, true);
		
		adapter = new TranChurujingCrj2Adapter(context);
		lvCrj2.setAdapter(adapter);
		
		// The rows are supplied after the adapter is attached, so the list fills from this one
		// call.
		adapter.setList(getList());
	}
	
	@Override
	protected void initEvents2T() {
	}
	
	
	/**
	 * Builds a new list on every call with three fixed rows, each made of five strings in the
	 * order ChurujingCrj2's constructor takes them.
	 */
	private List<ChurujingCrj2> getList(){
		List<ChurujingCrj2> list = new ArrayList<ChurujingCrj2>();
		list.add(new ChurujingCrj2("护照", "每证", "200", "中国公民", "重庆市物价局重庆市财政局\n渝价[2001]272号"));
		list.add(new ChurujingCrj2("加页、延期、加注", "每证次", "20", "中国公民", "重庆市物价局重庆市财政局\n渝价[2001]272号"));
		list.add(new ChurujingCrj2("往来港澳通行证", "每证", "100", "中国公民", "重庆市物价局重庆市财政局\n渝价[2001]272号"));
		return list;
	}
	

}
