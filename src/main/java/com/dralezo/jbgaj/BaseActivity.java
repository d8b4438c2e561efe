/*
 * Common parent for the app's activities. Each one registers with AppManager when it is created
 * and unregisters when it is destroyed. Subclasses get helpers to start another activity, show a
 * short toast, and show or hide one reusable loading dialog, and they must supply the three
 * abstract setup steps.
 */
package com.dralezo.jbgaj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dralezo.jbgaj.utils.AppManager;

public abstract class BaseActivity extends Activity {

	/**
	 * Set to this in onCreate, so subclasses can pass it wherever a Context is needed. It is null
	 * before onCreate runs.
	 */
	protected Context context;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The activity is removed before super.onDestroy, so it leaves the AppManager list before
		// its own teardown runs.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void findViewById();

	protected abstract void initViews();

	protected abstract void initEvents();

	/**
	 * 打开Activity
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 打开Activity，Bundle作为extras
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示加载框
	 */
	protected void showDialog() {
		showDialog("正在加载...");
	}

	protected void showDialog(String msg) {
		// The dialog is created on first use and then reused. Later calls only change its message,
		// so calling showDialog again while it is open just updates the text.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * 关闭加载框
	 */
	protected void stopDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
