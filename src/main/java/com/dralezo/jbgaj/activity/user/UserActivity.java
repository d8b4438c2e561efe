/*
 * Shows a screen whose two rows and exit button each open another activity: the password row opens
 * UpdatePwdCodeActivity, the area row opens UpdateAreaActivity and the button opens ExitActivity.
 * onCreate sets the layout, then finds the views, sets the title and registers this activity as
 * their click listener, in that order, because listeners can only be attached once the views have
 * been found.
 */
package com.dralezo.jbgaj.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;

/**
 * 个人中心
 */
public class UserActivity extends BaseTitleActivity {

	private LinearLayout llPassword;
	private LinearLayout llShequ;
	private Button btnExit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_user);

		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		llPassword = (LinearLayout) findViewById(R.id.ll_user_password);
		llShequ = (LinearLayout) findViewById(R.id.ll_user_shqu);
		btnExit = (Button) findViewById(R.id.btn_user_exit);
	}

	@Override
	protected void initViews2T() {
		setTitle("个人中心");
	}

	@Override
	protected void initEvents2T() {
		llPassword.setOnClickListener(this);
		llShequ.setOnClickListener(this);
		btnExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Clicks on a view whose id matches none of these cases do nothing here.
		switch (v.getId()) {
		case R.id.ll_user_password:
			openActivity(UpdatePwdCodeActivity.class);
			break;
		case R.id.ll_user_shqu:
			openActivity(UpdateAreaActivity.class);
			break;
		case R.id.btn_user_exit:
			openActivity(ExitActivity.class);
			break;
		}
	}

}
