/*
 * Registers a new user. It fills a station spinner from the server and fills an area spinner from
 * the chosen station. It requests a verification code for a phone number and can fill that code in
 * from an incoming SMS. It then posts the form and stores the returned user record. initViews2T
 * starts the station request and registers the SMS receiver, which onDestroy unregisters. getCode
 * stores the server's code and the phone number it was sent to, and the register click compares
 * both with the current fields before calling setRegister.
 */
package com.dralezo.jbgaj.activity.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.TabHostActivity;
import com.dralezo.jbgaj.adapter.other.RegisterAreaAdapter;
import com.dralezo.jbgaj.adapter.other.RegisterPsbAdapter;
import com.dralezo.jbgaj.beans.other.RegisterArea;
import com.dralezo.jbgaj.beans.other.UserInfo;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.net.NetString;
import com.dralezo.jbgaj.utils.RegExp;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseTitleActivity {

	private EditText etPhone, etCode, etName, etPwd, etNice;
	private TextView tvGetCode;
	private Spinner spPsb, spArea;
	private Button btnRegister;

	/**
	 * Stays empty until a getCode call succeeds, so the final comparison in onClick fails until a
	 * code has arrived.
	 */
	private String code = "";
	private String codePhone = "";
	/**
	 * spPsbIndex and spAreaIndex hold the last chosen spinner positions, which setRegister reads
	 * to pick zid and zcid.
	 */
	private int dw, dh, spPsbIndex, spAreaIndex;
	private RegisterPsbAdapter adapterPsb = null;
	private RegisterAreaAdapter adapterArea = null;

	private IntentFilter filter; // 拦截短信
	private BroadcastReceiver smsReceiver; // 接受短信
	/**
	 * Matches exactly five digits with no digit on either side; for example "code 12345." yields
	 * 12345, while "123456" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{5}(?!\\d)";// 解析验证码的规则

	/**
	 * 读取短信的handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the only message sent, by smsReceiver, with the code stored under
			// messagecode.
			switch (msg.what) {
			case 1:
				String code = msg.getData().getString("messagecode");
				Log.d("得到的code", code);
				etCode.setText(code);
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_register);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initViews2T, which onCreate always runs.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	protected void findViewById2T() {
		etPhone = (EditText) findViewById(R.id.et_reg_phone);
		etCode = (EditText) findViewById(R.id.et_reg_code);
		etName = (EditText) findViewById(R.id.et_reg_name);
		etPwd = (EditText) findViewById(R.id.et_reg_pwd);
		etNice = (EditText) findViewById(R.id.et_reg_nicheng);
		tvGetCode = (TextView) findViewById(R.id.tv_reg_getcode);
		spPsb = (Spinner) findViewById(R.id.spin_reg_psb);
		spArea = (Spinner) findViewById(R.id.spin_reg_area);
		btnRegister = (Button) findViewById(R.id.btn_register);
	}

	@Override
	protected void initViews2T() {
		setTitle("用户注册");
		showBackwardView("", -1, true);

		// 获取所有辖区
		getArea();

		// 派出所
		adapterPsb = new RegisterPsbAdapter(context);
		// Both adapters start empty; getArea's callback fills adapterPsb later, and the area list
		// only fills when a station is selected.
		spPsb.setAdapter(adapterPsb);
		spPsb.setSelection(0, true);
		// The indexes start at 0 to match the initial selection, before any listener is attached
		// in initEvents2T.
		spPsbIndex = 0;

		// 辖区
		adapterArea = new RegisterAreaAdapter(context);
		spArea.setAdapter(adapterArea);
		spArea.setSelection(0, true);
		spAreaIndex = 0;

		//获取短信
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority places this receiver as early as possible in the ordered SMS broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// pdus holds one raw PDU per message part, and each part is matched on its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					// 接收短信
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信的内容
					String message = sms.getMessageBody();
					// 短信的手机号
					String from = sms.getOriginatingAddress();
					// 发件号码不为空时提取验证码
					if (!TextUtils.isEmpty(from)) {
						// Only the first five-digit run in a part is used; a later match
						// overwrites the code field.
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("messagecode", code);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}

				}

			}
		};
		registerReceiver(smsReceiver, filter);
	}

	@Override
	protected void initEvents2T() {
		tvGetCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		spPsb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The station choice drives the area spinner, which receives that station's
				// Zoningcommunity list.
				spPsbIndex = position;
				// 得到辖区根据当前的派出所
				adapterArea.setList(adapterPsb.getList().get(position)
						.getZoningcommunity());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				spAreaIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_reg_getcode:
			// Only emptiness is checked here; the mobile-number format is checked only when the
			// register button is pressed.
			if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
				showToast("电话号码不能为空。");
			} else {
				getCode(etPhone.getText().toString().trim());
			}
			break;
		case R.id.btn_register:
			// Checks run in order and stop at the first one that fails, so at most one toast
			// appears.
			if (!RegExp.isMobileNO(etPhone.getText().toString().trim())) {
				showToast("电话号码格式不正确。");
			} else if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
				showToast("验证码不能为空。");
			} else if (!RegExp.isAccount(etName.getText().toString().trim())) {
				showToast("账号名格式不正确。");
			} else if (!RegExp.isPassword(etPwd.getText().toString().trim())) {
				showToast("密码格式不正确");
			} else if (TextUtils.isEmpty(etNice.getText().toString().trim())) {
				showToast("昵称不能为空。");
			} else if (!etCode.getText().toString().trim().equals(code)
					|| !etPhone.getText().toString().trim().equals(codePhone)) {
				showToast("验证码不正确。");
			} else {
				setRegister();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提取短信验证码
	 */
	private String patternCode(String patternContent) {
		// A null or empty body returns null, which the receiver treats the same as no match.
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		// find() takes the first match; for example, the body "code 12345, valid 10 min" gives
		// 12345.
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	/**
	 * 获取验证码
	 */
	private void getCode(String phones) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phones", phones);

		showDialog();
		new NetJson(context, "http://api.example/admin/zoninginfoAsendMs.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						try {
							boolean flag = response.getBoolean("flag");
							if (flag) {
								// The expected code comes back under yanz. A false flag keeps the
								// previous code and codePhone.
								code = response.getString("yanz");
								codePhone = phones;
							}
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

	/**
	 * 获取派出所和辖区
	 */
	private void getArea() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends a fixed vuid, unlike setRegister, which reads the stored one.
		map.put("vuid", "4");
		showDialog();
		new NetString(context, "http://api.example/home/zoningAshowzoingJson.do?", map,
				new NetString.SuccessCallback() {
					@Override
					public void onSuccess(String response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							// The response is a bare JSON array of stations, each with its own
							// Zoningcommunity list, and only adapterPsb receives it.
							JSONArray arr = new JSONArray(response);
							List<RegisterArea.Area> list = gson
									.fromJson(
											arr.toString(),
											new TypeToken<List<RegisterArea.Area>>() {
											}.getType());
							adapterPsb.setList(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetString.FailCallback() {
					@Override
					public void onFail(String error) {
						stopDialog();
						showToast(error);
					}
				});
	}

	/**
	 * 注册
	 */
	private void setRegister() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		// Station and area come from the saved spinner positions, cast to the item types the two
		// adapters hold.
		RegisterArea.Area area = (RegisterArea.Area) adapterPsb.getItem(spPsbIndex);
		map.put("zid", area.getId() + "");
		RegisterArea.Area.Zoningcommunity zc = (RegisterArea.Area.Zoningcommunity) adapterArea.getItem(spAreaIndex);
		map.put("zcid", zc.getId() + "");
		map.put("accout", etName.getText().toString().trim());
		map.put("pwass", etPwd.getText().toString().trim());
		map.put("phones", etPhone.getText().toString().trim());
		map.put("nice", etNice.getText().toString().trim());

		showDialog();
		new NetJson(context, "http://api.example/home/zoninginfoAregisterApp.do?", map,
				new NetJson.SuccessCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						stopDialog();
						Gson gson = new Gson();
						try {
							boolean flag = response.getBoolean("flag");
							if (flag) {
								JSONObject obj = response.getJSONObject("zll");
								UserInfo.Zll userDetail = gson.fromJson(
										obj.toString(),
										new TypeToken<UserInfo.Zll>() {
										}.getType());

								// Unlike login, the preferences are not cleared first, and a null
								// openid, zcid or zid is skipped so any earlier stored value
								// stays.
								SharedPreUtils.put(context, "id", userDetail.getId());
								SharedPreUtils
										.put(context, "name", userDetail.getName());
								if (userDetail.getOpenid() != null) {
									SharedPreUtils.put(context, "openid",
											userDetail.getOpenid());
								}
								SharedPreUtils.put(context, "phone", userDetail.getPhone());
								SharedPreUtils.put(context, "statetype", userDetail.getStatetype());
								SharedPreUtils.put(context, "vuid", userDetail.getVuid());
								SharedPreUtils.put(context, "xjid", userDetail.getXjid());
								if (userDetail.getZcid() != null) {
									SharedPreUtils.put(context, "zcid", userDetail.getZcid());
								}
								if (userDetail.getZid() != null) {
									SharedPreUtils.put(context, "zid", userDetail.getZid());
								}
								SharedPreUtils.put(context, "psId", userDetail.getPsId());
								SharedPreUtils.put(context, "ispassword", true);
								// The account is saved so LoginActivity can prefill it on a later
								// visit.
								SharedPreUtils.put(context, "account", etName.getText()
										.toString().trim());
								SharedPreUtils.put(context, "islogin", true);
								// Finishing after the navigation keeps the registration form out
								// of the back stack.
								openActivity(TabHostActivity.class);
								RegisterActivity.this.finish();
							} else {
								// msg picks the toast: 0 and 1 have their own texts, and any other
								// value gets the generic failure text. A missing msg throws and is
								// only printed.
								int msg = response.getInt("msg");
								switch (msg) {
								case 0:
									showToast("添加失败！");
									break;
								case 1:
									showToast("此账号已存在！");
									break;
								default:
									showToast("注册失败！");
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new NetJson.FailCallback() {
					@Override
					public void onFail(String msg) {
						stopDialog();
						showToast(msg);
					}
				});
	}

}
