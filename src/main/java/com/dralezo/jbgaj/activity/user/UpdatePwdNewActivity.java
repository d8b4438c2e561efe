/*
 * Second step of changing a password. It needs a "phones" extra from the step before, read in
 * initViews2T. It checks that both fields are filled and equal, then posts the phone and the new
 * password. On success it saves the password locally and closes.
 */
package com.dralezo.jbgaj.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePwdNewActivity extends BaseTitleActivity {

	private EditText etPwd, etPwd2;
	private TextView tvSubmit;

	/**
	 * Sent as "info" to tell the server whose password to change.
	 */
	private String phones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_user_new_pwd);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		etPwd = (EditText) findViewById(R.id.et_user_update_pwd);
		etPwd2 = (EditText) findViewById(R.id.et_user_update_pwd2);
		tvSubmit = (TextView) findViewById(R.id.tv_user_update_sumbit_pwd);
	}

	@Override
	protected void initViews2T() {
		setTitle("更改密码-设置新密码");
		showBackwardView("", -1, true);
		// getExtras() returns null when the intent has no extras, so this screen must be opened
		// with a bundle, as the code step does.
		phones = getIntent().getExtras().getString("phones");
	}

	@Override
	protected void initEvents2T() {
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_user_update_sumbit_pwd:
			if (TextUtils.isEmpty(etPwd.getText().toString().trim())
					|| TextUtils.isEmpty(etPwd2.getText().toString().trim())) {
				showToast("新密码不能为空。");
				return;
			}
			// Both fields are compared after trimming, so " abc" and "abc " count as the same
			// password.
			if (!etPwd.getText().toString().trim()
					.equals(etPwd2.getText().toString().trim())) {
				showToast("两次密码不相同。");
				return;
			}
			setNewPwd();
			break;
		}
	}

	private void setNewPwd() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("info", phones);
		// The second field is sent; the check above has already made it equal to the first.
		map.put("pwass", etPwd2.getText().toString().trim());
		showDialog();
		new NetJson(context, "http://server.example/admin/zoninginfoAupdatemi.do?",
				map, new NetJson.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				try {
					boolean flag = response.getBoolean("flag");
					if (flag) {
						showToast("新密码设置成功！");
						// Stored only after the server confirms, so the saved "pwass" always
						// matches what the server accepted.
						SharedPreUtils.put(context, "pwass", etPwd2
								.getText().toString().trim());
						finish();

					} else {
						// A false flag is shown as a phone mismatch, and the screen stays open so
						// the user can retry.
						showToast("填写的手机号码必须与注册的手机号码相同！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error in the reply is reported as a failure, even though the request
					// itself arrived.
					showToast("新密码设置失败！");
				}
			}
		}, new NetJson.FailCallback() {
			@Override
			public void onFail(String error) {
				stopDialog();
				showToast(error);
			}
		});
	}

}
