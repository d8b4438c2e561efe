/*
 * Shows a message dialog with yes and no buttons from a custom layout and reports the pressed
 * button through OnClickCallback. The texts are stored by the constructor and applied in onCreate.
 * showOneBtn sets the flag that onCreate reads to hide the yes button.
 */
package com.dralezo.jbgaj.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dralezo.jbgaj.R;

/**
 * 提示框：show()两个按钮，showOneBtn()后只留一个按钮(回调onClickNo)。点击后自动关闭
 */
public class ToastDialog extends Dialog implements View.OnClickListener {

	private String msg, yes, no;
	private OnClickCallback callback;
	private boolean oneBtn = false;

	public interface OnClickCallback {
		void onClickYes();

		void onClickNo();
	}

	public ToastDialog(Context context, String msg, OnClickCallback callback) {
		this(context, msg, "确定", "取消", callback);
	}

	public ToastDialog(Context context, String msg, String yes, String no,
			OnClickCallback callback) {
		super(context);
		this.msg = msg;
		this.yes = yes;
		this.no = no;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_ok);
		TextView tvTitle = (TextView) findViewById(R.id.tv_custom_dialog_title);
		TextView tvYes = (TextView) findViewById(R.id.tv_custom_dialog_yes);
		TextView tvNo = (TextView) findViewById(R.id.tv_custom_dialog_no);
		tvTitle.setText(msg);
		tvYes.setText(yes);
		tvNo.setText(no);
		tvYes.setOnClickListener(this);
		tvNo.setOnClickListener(this);
		if (oneBtn) {
			tvYes.setVisibility(View.GONE);
		}
	}

	/**
	 * 只显示一个按钮(点击回调onClickNo)
	 */
	public void showOneBtn() {
		oneBtn = true;
		show();
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the callback runs. Any view other than the yes button counts as
		// no, and callback must not be null.
		dismiss();
		if (v.getId() == R.id.tv_custom_dialog_yes) {
			callback.onClickYes();
		} else {
			callback.onClickNo();
		}
	}
}
