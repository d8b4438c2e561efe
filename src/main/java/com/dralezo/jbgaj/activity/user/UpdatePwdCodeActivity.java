/*
 * First step of changing a password. The user enters a phone number and requests a code; the
 * server's reply carries the code, which is kept together with the number it was sent to. Submit
 * checks the entered code and phone against both values on the device, then opens
 * UpdatePwdNewActivity with the phone under "phones".
 */
package com.dralezo.jbgaj.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.net.NetJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePwdCodeActivity extends BaseTitleActivity {

	private EditText etPhone, etCode;
	private ImageView ivGet;
	private TextView tvSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_user_getcode);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		etPhone = (EditText) findViewById(R.id.et_user_update_phone);
		etCode = (EditText) findViewById(R.id.et_user_update_code);
		ivGet = (ImageView) findViewById(R.id.iv_user_update_get);
		tvSubmit = (TextView) findViewById(R.id.tv_user_update_sumbit);
	}

	@Override
	protected void initViews2T() {
		setTitle("更改密码-获取验证码");
		showBackwardView("", -1, true);
	}

	@Override
	protected void initEvents2T() {
		ivGet.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_user_update_get:
			// The number is trimmed both here and at submit, so surrounding spaces never cause a
			// mismatch.
			if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
				showToast("电话号码不能为空。");
				return;
			}
			getCode(etPhone.getText().toString().trim());
			break;
		case R.id.tv_user_update_sumbit:
			// This check comes first, so an empty code input can never match the empty initial
			// value of code.
			if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
				showToast("验证码不能为空。");
				return;
			}

			// the code holds only for the phone it was sent to
			if (!etCode.getText().toString().trim().equals(code)
					|| !etPhone.getText().toString().trim().equals(codePhone)) {
				showToast("验证码不正确。");
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putString("phones", etPhone.getText().toString().trim());
			openActivity(UpdatePwdNewActivity.class, bundle);
			break;
		}
	}

	/**
	 * Both stay empty until a request succeeds, so submitting before any code arrives always fails
	 * the comparison. A later request replaces both values.
	 */
	private String code = "";
	private String codePhone = "";

	private void getCode(String phones) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phones", phones);
		showDialog();
		new NetJson(context, "http://server.example/admin/zoninginfoAsendMs.do?",
				map, new NetJson.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				try {
					boolean flag = response.getBoolean("flag");
					if (flag) {
						// The reply's "yanz" value is kept for the local comparison in onClick.
						code = response.getString("yanz");
						// Saves the number the code was requested for. If the field is then edited
						// from one number to another, submit rejects the code.
						codePhone = phones;
					} // if (flag)
				} catch (Exception e) {
					e.printStackTrace();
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
