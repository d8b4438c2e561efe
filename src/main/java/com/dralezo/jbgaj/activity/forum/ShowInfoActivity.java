/*
 * Shows the details of a forum entry (name, phone, avatar, status) taken from the launching
 * Intent's extras, and offers three actions: leave a message, report, or call. onCreate must run
 * findViewById, initViews, then initEvents, because initViews writes into the bound views and the
 * click handlers read phone and isline that initViews sets. Message and report require the
 * "islogin" preference; they open the addInfo dialog, whose OK button checks for non-blank text
 * and sends it to uploadLeave or uploadReport by dialog title. Both uploads post a form map
 * through NetJson with a progress dialog that is stopped in both the success and failure
 * callbacks.
 */
package com.dralezo.jbgaj.activity.forum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.jbgaj.BaseActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 警务论坛详情界面
 * 
 */
public class ShowInfoActivity extends BaseActivity {

	private Button btnLeave, btnReport, btnCallPhone;
	private TextView tvName, tvPhone, tvIsLine;
	private ImageView ivHeadImg, ivIsLine;
	/**
	 * zpid is the viewed entry's id, sent as "zpid" by uploadReport but as "psId" by uploadLeave;
	 * phone builds the tel: URI; isline is compared with "离线" to pick the status style and to gate
	 * calling.
	 */
	private String zpid,phone,isline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById runs, or every lookup returns null.
		setContentView(R.layout.activity_forum_info);
		findViewById();
		initViews();
		initEvents();
	}

	@Override
	protected void findViewById() {
		tvName = (TextView) findViewById(R.id.tv_forum_info_name);
		tvPhone = (TextView) findViewById(R.id.tv_forum_info_phone);
		ivHeadImg = (ImageView) findViewById(R.id.iv_forum_info_img);
		tvIsLine = (TextView) findViewById(R.id.tv_forum_info_online);
		ivIsLine = (ImageView) findViewById(R.id.iv_forum_info_online);
		btnLeave = (Button) findViewById(R.id.btn_forum_info_leave);
		btnReport = (Button) findViewById(R.id.btn_forum_info_report);
		btnCallPhone = (Button) findViewById(R.id.btn_forum_info_phone);
	}

	/**
	 * Built once in initViews: the launcher icon stands in while loading, for an empty URI and on
	 * failure; caching is in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of
	 * ARGB_8888's 4.
	 */
	private DisplayImageOptions options;
	
	@Override
	protected void initViews() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// getExtras() is null when the Intent carries no extras, which would throw here, so the
		// caller must always supply name, phone, headimg and zpid.
		String name = getIntent().getExtras().getString("name");
		phone = getIntent().getExtras().getString("phone");
		String headimg = getIntent().getExtras().getString("headimg");
		isline = "在线";
		zpid = getIntent().getExtras().getString("zpid");

		tvName.setText(name);
		tvPhone.setText(phone);
		// With isline "在线" the label reads "【 在线 】".
		tvIsLine.setText("【 " + isline + " 】");
		
		if (isline.equals("离线")) {
			tvIsLine.setTextColor(getResources().getColor(R.color.font_gray_more));
			ivIsLine.setImageDrawable(getResources().getDrawable(R.drawable.btn_unonline));
		} else {
			tvIsLine.setTextColor(getResources().getColor(R.color.font_blue2));
			ivIsLine.setImageDrawable(getResources().getDrawable(R.drawable.btn_online));
		}
		ImageLoader.getInstance().displayImage(
				"http://server.example/" + headimg, ivHeadImg, options, null);
	}

	@Override
	protected void initEvents() {
		btnLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored flag is cast to Boolean, so "islogin" must be saved as a boolean;
				// false is passed as the default.
				boolean isLogin = (Boolean) SharedPreUtils.get(context, "islogin", false);
				if (!isLogin) {
					openActivity(LoginActivity.class);
				} else {
					// Compared through toString() so a stored Integer 0 and a String "0" both
					// match; the default -1 never equals "0", so a missing value allows messaging.
					Object statetype = SharedPreUtils.get(context,
							"statetype", -1);
					if (statetype.toString().equals("0")) {
						showToast("当前身份为民警，不能给民警留言");
					} else {
						addInfo("留言");
					}
				}
			}
		});

		btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reporting checks login only, with no statetype restriction.
				boolean isLogin = (Boolean) SharedPreUtils.get(context, "islogin", false);
				if (!isLogin) {
					openActivity(LoginActivity.class);
				} else {
					addInfo("举报");
				}
			}
		});

		btnCallPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 先检查是否在线
				if (isline.equals("离线")) {
					showToast("当前民警离线，不可报警！");
				} else {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 点击屏幕关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a child view closes the screen; returning true marks the event
		// handled.
		finish();
		return true;
	}
	
	/**
	 * 添加留言和举报
	 */
	@SuppressLint("InflateParams")
	private void addInfo(final String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View textEntryView = inflater.inflate( R.layout.activity_custom_dialogs_custom, null);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(title);
		builder.setView(textEntryView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Looked up in the inflated dialog view, not the activity, because the field
				// belongs to the dialog layout.
				EditText content = (EditText) textEntryView.findViewById(R.id.et_forum_small_pinglun);
				if (title.equals("留言")) {
					// trim() only decides emptiness; the untrimmed text is what gets uploaded, and
					// the dialog closes either way.
					if (TextUtils.isEmpty(content.getText().toString().trim())) {
						showToast("留言的内容不能为空!");
					} else {
						uploadLeave(content.getText().toString());
					}
				} else {
					if (TextUtils.isEmpty(content.getText().toString().trim())) {
						showToast("举报的内容不能为空!");
					} else {
						uploadReport(content.getText().toString());
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * 上传举报信息
	 */
	private void uploadReport(String content) {
		// Sends the stored "vuid" (default Constant.VUID), the stored "id" (default 0), the viewed
		// zpid and the text.
		Map<String,String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(context,"vuid", Constant.VUID).toString());
		map.put("id", SharedPreUtils.get(context,"id",0).toString());
		map.put("zpid", zpid);
		map.put("content", content);
		showDialog();
		new NetJson(context, "http://server.example/admin/reportAaddReportOne.do?", map, new NetJson.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				try {
					 // getBoolean throws when "flag" is absent, landing in the catch; a false flag
					 // shows nothing.
					 boolean flag = response.getBoolean("flag");
					 if (flag) {
						showToast("举报成功");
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
	 * 上传留言信息
	 */
	private void uploadLeave(String content) {
		// Keys differ from uploadReport: the stored "id" goes as "did", the viewed zpid as "psId",
		// and "zpid" carries the stored "zcid" preference.
		Map<String,String> map = new HashMap<>();
		map.put("vuid", SharedPreUtils.get(context,"vuid", Constant.VUID).toString());
		map.put("did", SharedPreUtils.get(context,"id",0).toString());
		map.put("psId", zpid);
		map.put("conent", content);
		map.put("zpid", SharedPreUtils.get(context,"zcid",0).toString());
		showDialog();
		new NetJson(context, "http://server.example/admin/leaveAaddLeave.do?", map, new NetJson.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				try {
					 boolean flag = response.getBoolean("flag");
					 if (flag) {
						showToast("留言成功");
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
}
