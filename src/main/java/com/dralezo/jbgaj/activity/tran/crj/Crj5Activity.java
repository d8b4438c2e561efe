/*
 * Shows a fixed opening-hours page taken entirely from its layout, with a title and a back
 * control; the hooks run in order after setting the content view.
 */
package com.dralezo.jbgaj.activity.tran.crj;

import android.os.Bundle;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;

public class Crj5Activity extends BaseTitleActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_tran_churujing_crj5);
		
		findViewById2T();
		initViews2T();
		initEvents2T();
	}
	
	@Override
	protected void findViewById2T() {
	}
	
	@Override
	protected void initViews2T() {
		setTitle("工作时间");
		showBackwardView("", -1, true);
	}
	
	@Override
	protected void initEvents2T() {
	}

}
