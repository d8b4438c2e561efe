/*
 * Dialog-style logout confirmation. A touch that no view consumes reaches onTouchEvent and closes
 * the window, while a tap inside the layout only shows a hint. Confirming overwrites every stored
 * login value, closes all activities and starts StartActivity again.
 */
package com.dralezo.jbgaj.activity.user;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dralezo.jbgaj.BaseActivity;
import com.dralezo.jbgaj.activity.StartActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.utils.AppManager;
import com.dralezo.jbgaj.utils.SharedPreUtils;

public class ExitActivity extends BaseActivity {

	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit_dialog);
		findViewById();
		initViews();
		initEvents();
	}

	@Override
	protected void findViewById() {
		layout = (LinearLayout) findViewById(R.id.exit_layout);
	}

	@Override
	protected void initViews() {
		setTitle("注销登录");
	}

	@Override
	protected void initEvents() {
		// The layout consumes its own clicks, so a tap inside the window never reaches
		// onTouchEvent and cannot close it.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the activity itself ends it, and returning true marks the event as
		// handled.
		finish();
		return true;
	}

	public void exitbuttonNo(View v) {
		finish();
	}

	public void exitbuttonYes(View v) {
		// Keys are overwritten with blank values (empty string, -1, false or 0) rather than
		// removed, so later reads get these values instead of their own defaults.
		SharedPreUtils.put(context, "account", "");
		SharedPreUtils.put(context, "id", -1);
		SharedPreUtils.put(context, "name", "");
		SharedPreUtils.put(context, "openid", "");
		SharedPreUtils.put(context, "phone", "");
		SharedPreUtils.put(context, "pwass", "");
		SharedPreUtils.put(context, "statetype", -1);
		SharedPreUtils.put(context, "xjid", -1);
		SharedPreUtils.put(context, "zcid", -1);
		SharedPreUtils.put(context, "zid", -1);
		SharedPreUtils.put(context, "psId", -1);
		SharedPreUtils.put(context, "pnumber", "");
		SharedPreUtils.put(context, "ztype", -1);
		SharedPreUtils.put(context, "zoningid", -1);
		SharedPreUtils.put(context, "islogin", false);
		SharedPreUtils.put(context, "sta", "");
		SharedPreUtils.put(context, "xq", "");
		SharedPreUtils.put(context, "cs", "");
		SharedPreUtils.put(context, "send", 0);
		// The app is closed before StartActivity opens, so the new screen is not caught by
		// finishAllActivity; the finish() after it also ends this activity.
		AppManager.getAppManager().finishAllActivity(); // 先退出全部
		openActivity(StartActivity.class); // 再重新打开程序
		finish();
	}

}
