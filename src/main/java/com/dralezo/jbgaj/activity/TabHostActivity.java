/*
 * Hosts the app's main screen: a TabHost with five tabs, one child activity each, driven by a row
 * of custom buttons, plus a draggable floating "kaohe" button. onCreate registers a login
 * broadcast receiver, asks the server whether an update exists, builds the tabs, places the
 * floating button and starts four background services after a five-second delay. The floating
 * button's visibility and label come from the stored "statetype" preference, read again in
 * onResume and whenever a login broadcast arrives. onTouch and onClick share the isClick and
 * hasMoved flags, so a drag is not also treated as a tap. The back key is fully intercepted and
 * needs a second press within two seconds to exit.
 */
package com.dralezo.jbgaj.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.activity.call.CallActivity;
import com.dralezo.jbgaj.activity.forum.ForumActivity;
import com.dralezo.jbgaj.activity.news.NewsActivity;
import com.dralezo.jbgaj.activity.other.LoginActivity;
import com.dralezo.jbgaj.activity.tran.TranActivity;
import com.dralezo.jbgaj.activity.user.UserActivity;
import com.dralezo.jbgaj.activity.xunluo.XunluoPointsActivity;
import com.dralezo.jbgaj.config.CommonConfig;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.service.CallSalaryListService;
import com.dralezo.jbgaj.service.ForumLiuyanService;
import com.dralezo.jbgaj.service.TimeService;
import com.dralezo.jbgaj.service.UploadMapService;
import com.dralezo.jbgaj.utils.AppManager;
import com.dralezo.jbgaj.utils.DensityUtils;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.utils.UpdateManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部框架组件
 */
@SuppressLint({ "SdCardPath", "ClickableViewAccessibility" })
@SuppressWarnings("deprecation")
public class TabHostActivity extends TabActivity implements
		View.OnClickListener, View.OnTouchListener {
	// Holds the five tabs; each tag string is the same one onClick passes to setCurrentTabByTag,
	// so renaming one side breaks the switch.
	private TabHost tabHost;
	private Button btnTab0;
	private Button btnTab1;
	private Button btnTab2;
	private Button btnTab3;
	private Button btnTab4;
	// Set by the first back press and cleared by a timer after 2000 ms; a second press while it is
	// true closes the app.
	private boolean isExit = false;
	public TabHostActivity instance;
	// Together with hasMoved, records whether the current touch on start_kaohe is still a tap;
	// onTouch resets both on ACTION_DOWN.
	private boolean isClick = true;
	private TextView start_kaohe;
	// Offset from the finger's raw screen position to the button's margins, so the button keeps
	// its grab point while it follows the finger.
	private int _xDelta;
	private int _yDelta;
	// Raw screen position at ACTION_DOWN, used to measure how far the finger has travelled.
	private int startX;
	private int startY;
	private boolean hasMoved;
	// Screen dimensions from DensityUtils, used for the initial height and for the drag bounds.
	private DensityUtils.Dimension dime;
	// Created in registBc and unregistered in onDestroy; registBc must run before anything that
	// can reach onDestroy.
	private ReceiveBroadCast receiveBroadCast;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buttom_menu);

		// 注册广播
		registBc();

		// Kept so that anonymous callbacks, such as the update check's onSuccess, can reach the
		// activity.
		instance = this;

		// 检查更新
		checkUpdate();

		// Every tab loads a whole activity through an Intent, and the tabs are added in index
		// order 0–4 to match the btn_tab0–btn_tab4 buttons.
		tabHost = this.getTabHost();
		// 新闻中心
		Intent intent1 = new Intent().setClass(instance, NewsActivity.class);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("新闻中心")
				.setIndicator("新闻中心").setContent(intent1);
		tabHost.addTab(spec1);

		// 在线报警
		Intent intent2 = new Intent().setClass(instance, CallActivity.class);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("在线报警")
				.setIndicator("在线报警").setContent(intent2);
		tabHost.addTab(spec2);

		// 警民互动
		Intent intent3 = new Intent().setClass(instance, ForumActivity.class);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("警民互动")
				.setIndicator("警民互动").setContent(intent3);
		tabHost.addTab(spec3);
		// 业务受理
		Intent intent4 = new Intent().setClass(instance, TranActivity.class);
		TabHost.TabSpec spec4 = tabHost.newTabSpec("业务受理")
				.setIndicator("业务受理").setContent(intent4);
		tabHost.addTab(spec4);
		// 个人中心
		Intent intent5 = new Intent().setClass(instance, UserActivity.class);
		TabHost.TabSpec spec5 = tabHost.newTabSpec("个人中心")
				.setIndicator("个人中心").setContent(intent5);
		tabHost.addTab(spec5);
		// Shows the news tab first. resetColor is not called here, so the button highlight comes
		// from the layout until the first click.
		tabHost.setCurrentTab(0);
		btnTab0 = (Button) findViewById(R.id.btn_tab0);
		btnTab0.setOnClickListener(instance);
		btnTab1 = (Button) findViewById(R.id.btn_tab1);
		btnTab1.setOnClickListener(instance);
		btnTab2 = (Button) findViewById(R.id.btn_tab2);
		btnTab2.setOnClickListener(instance);
		btnTab3 = (Button) findViewById(R.id.btn_tab3);
		btnTab3.setOnClickListener(instance);
		btnTab4 = (Button) findViewById(R.id.btn_tab4);
		btnTab4.setOnClickListener(instance);
		start_kaohe = (TextView) findViewById(R.id.home_kaohe);
		start_kaohe.setOnClickListener(instance);
		// The floating button has both a click and a touch listener. onTouch returns true on
		// release after a drag, which stops the click from reaching onClick.
		start_kaohe.setOnTouchListener(this);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) start_kaohe
				.getLayoutParams();
		dime = DensityUtils.getAreaOne(this);
		// 基准高度
		lp.topMargin = dime.getmHeight() * 3 / 4;
		start_kaohe.setLayoutParams(lp);

		// 延迟5秒启动后台服务
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs once, 5000 ms after onCreate, because of the sendEmptyMessageDelayed call
				// below; all four services are started together.
				startService(new Intent(TabHostActivity.this,
						ForumLiuyanService.class));
				startService(new Intent(TabHostActivity.this,
						CallSalaryListService.class));
				startService(new Intent(TabHostActivity.this,
						UploadMapService.class));
				startService(new Intent(TabHostActivity.this, TimeService.class));
			};
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 用户变更
		int vuid = (Integer) SharedPreUtils.get(instance, "vuid", Constant.VUID);
		if (Constant.VUID == vuid) {
			SharedPreUtils.put(instance, "vuid", Constant.VUID);
		}
		// 控制按钮的显示状态
		int statetype = (Integer) SharedPreUtils.get(this, "statetype", 1);
		// Shows the floating button only for statetype 0 or 2–6. The stored default is 1, which
		// hides it, so a user with no saved state never sees it.
		if (statetype == 0 || statetype == 2 || statetype == 3 || statetype == 4 || statetype == 5
				|| statetype == 6) {
			start_kaohe.setVisibility(View.VISIBLE);
		} else {
			start_kaohe.setVisibility(View.GONE);
		}
		// Statetype 0 labels the button for duty sign-in; every other visible state labels it for
		// starting a patrol.
		if ((Integer) SharedPreUtils.get(this, "statetype", 1) == 0) {
			start_kaohe.setText("执勤签到");
		} else {
			start_kaohe.setText("开始巡逻");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in registBc; without it the receiver outlives the activity.
		unregisterReceiver(receiveBroadCast);
	}

	@Override
	public void onClick(View v) {
		// Tab buttons switch the TabHost by tag and then re-highlight themselves; the floating
		// button opens the patrol-points screen.
		switch (v.getId()) {
		case R.id.home_kaohe:
			// CommonConfig.userState gates the patrol screen; when it is false only a toast is
			// shown.
			if (CommonConfig.userState) {
				startActivity(new Intent(TabHostActivity.this,
						XunluoPointsActivity.class));
			} else {
				Toast.makeText(
						this,
						"你的权限已经被注销，请填写注册信息，如与实际情况不符，请及时联系您的直属单位,或者尝试重新登录！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_tab0:// 新闻中心
			tabHost.setCurrentTabByTag("新闻中心");
			resetColor((Button) v, 0);
			break;
		case R.id.btn_tab1:// 在线报警
			tabHost.setCurrentTabByTag("在线报警");
			resetColor((Button) v, 1);
			break;
		case R.id.btn_tab2:// 警民互动
			tabHost.setCurrentTabByTag("警民互动");
			resetColor((Button) v, 2);
			break;
		case R.id.btn_tab3:// 业务受理
			tabHost.setCurrentTabByTag("业务受理");
			resetColor((Button) v, 3);
			break;
		case R.id.btn_tab4:// 个人中心
			// 检查是否已经登陆
			if (!(Boolean) SharedPreUtils.get(instance, "islogin", false)) {
				// When not logged in, the personal tab is never selected and its highlight is not
				// changed; the login screen opens instead.
				startActivity(new Intent(TabHostActivity.this,
						LoginActivity.class));
			} else {
				tabHost.setCurrentTabByTag("个人中心");
				resetColor((Button) v, 4);
			}
			break;
		}

	}

	// Resets all five buttons to the normal colour and icon, then gives the clicked one the
	// pressed colour and the icon chosen by btnItem. Callers pass 0–4, in the same order as the
	// tabs.
	public void resetColor(Button button, int btnItem) {
		/**
		 * 对于标签的重新设置状态颜色
		 */
		Resources res = getResources();
		Drawable img = null;
		// 将默认标签的颜色都赋成正常色(新闻)
		btnTab0.setTextColor(getResources().getColor(R.color.font_tab_normal));
		img = res.getDrawable(R.drawable.tab_news_normal);
		// Compound drawables need explicit bounds before setCompoundDrawables, or they are not
		// drawn. Using the minimum size keeps each icon at its own size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btnTab0.setCompoundDrawables(null, img, null, null);

		// 将默认标签的颜色都赋成正常色(报警)
		btnTab1.setTextColor(getResources().getColor(R.color.font_tab_normal));
		img = res.getDrawable(R.drawable.tab_call_normal);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btnTab1.setCompoundDrawables(null, img, null, null);
		// 将默认标签的颜色都赋成正常色(交流)
		btnTab2.setTextColor(getResources().getColor(R.color.font_tab_normal));
		img = res.getDrawable(R.drawable.tab_forum_normal);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btnTab2.setCompoundDrawables(null, img, null, null);
		// 将默认标签的颜色都赋成正常色(业务)
		btnTab3.setTextColor(getResources().getColor(R.color.font_tab_normal));
		img = res.getDrawable(R.drawable.tab_tran_normal);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btnTab3.setCompoundDrawables(null, img, null, null);
		// 将默认标签的颜色都赋成正常色(个人)
		btnTab4.setTextColor(getResources().getColor(R.color.font_tab_normal));
		img = res.getDrawable(R.drawable.tab_user_normal);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		btnTab4.setCompoundDrawables(null, img, null, null);
		// Only the clicked button gets the pressed text colour. Because every button was reset
		// first, exactly one tab looks selected.
		button.setTextColor(getResources().getColor(R.color.font_tab_pressed));

		// 选中的设置选中图
		switch (btnItem) {
		case 0:
			img = res.getDrawable(R.drawable.tab_news_pressed);
			break;
		case 1:
			img = res.getDrawable(R.drawable.tab_call_pressed);
			break;
		case 2:
			img = res.getDrawable(R.drawable.tab_forum_pressed);
			break;
		case 3:
			img = res.getDrawable(R.drawable.tab_tran_pressed);
			break;
		case 4:
			img = res.getDrawable(R.drawable.tab_user_pressed);
			break;
		}
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		button.setCompoundDrawables(null, img, null, null);
	}

	/**
	 * 返回键连按两次退出程序，返回键事件全部拦截
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back-key event, both down and up, is consumed by returning true, so the default
		// back behaviour never runs; all other keys go to the superclass.
		boolean isIntercept = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 返回键
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN: {
				// Ignores auto-repeat from holding the key, so only separate presses count toward
				// the double press.
				if (event.getRepeatCount() == 0) {
					if (!isExit) {
						isExit = true;
						Toast.makeText(this, "再按一次退出程序",
								Toast.LENGTH_SHORT).show();
						// A new Timer is created for each first press and clears isExit on its own
						// thread after two seconds.
						Timer tExit = new Timer();
						tExit.schedule(new TimerTask() {
							@Override
							public void run() {
								isExit = false;
							}
						}, 2000);

					} else {
						// Finishes every activity tracked by AppManager and then this one, which
						// closes the app.
						AppManager.getAppManager().finishAllActivity();
						finish();
					}
				}
			}
				break;

			}

		} else {
			isIntercept = super.dispatchKeyEvent(event);

		}
		return isIntercept;
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate() {

		// 若有更新 则进行更新
		Map<String, String> map = new HashMap<String, String>();
		// The server is asked only about version type "0".
		map.put("vertype", "0");
		// The request result is used only in onSuccess; a failure is ignored, so the app simply
		// starts without an update prompt.
		new NetJson(getApplicationContext(),
				"http://update.example/home/appVersionAappVersion.do", map,
				new NetJson.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						final HashMap<String, String> mHashMap = new HashMap<String, String>();
						try {
							// Builds the download link by appending the response's "weburl" to the
							// base address. The apk name becomes "jbgaj" plus the version name
							// plus ".apk", for example "jbgaj1.2.apk" for vername "1.2".
							mHashMap.put("url",
									"http://update.example/"
											+ response.getString("weburl"));
							mHashMap.put("version",
									response.getString("vername"));
							mHashMap.put("name", "jbgaj"
									+ response.getString("vername") + ".apk");
							// UpdateManager receives the activity rather than the application
							// context, presumably so it can show dialogs; comparing and prompting
							// happen inside checkUpdate.
							UpdateManager um = new UpdateManager(instance,
									mHashMap);
							um.checkUpdate();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new NetJson.FailCallback() {

					@Override
					public void onFail(String error) {

					}
				});

	}

	/**
	 * 处理拖动事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Raw coordinates are relative to the screen, so they stay stable while the view itself
		// moves.
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		// Masking the action lets pointer-up events from multi-touch match ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			hasMoved = false;
			isClick = true;
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			break;
		// Returning true consumes the release when the finger moved, so no click fires. After a
		// pure tap it returns false, and the click listener handles it.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// 拖动过则消费事件，不触发点击
			return !isClick || hasMoved;
		case MotionEvent.ACTION_MOVE:
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			int left = X - _xDelta;
			int top = Y - _yDelta;
			int moveX = (int) (startX - event.getRawX());
			int moveY = (int) (startY - event.getRawY());
			// Movement of more than 10 px on either axis from the down position turns the gesture
			// into a drag; smaller jitter still counts as a tap.
			if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {
				hasMoved = true;
				isClick = false;
			}
			// Keeps the button on screen. Left is clamped to 0 and to the screen width minus 70
			// dp. Top is clamped between 48 dp and the height minus 150 dp. For example, at 1920
			// px tall with density 3, top stays between 144 and 1470 px.
			if (left < 0) {
				left = 0;
			}
			if (left > dime.getmWidth() - DensityUtils.dp2px(this, 70)) {
				left = dime.getmWidth() - DensityUtils.dp2px(this, 70);
			}
			if (top < DensityUtils.dp2px(this, 48)) {
				top = DensityUtils.dp2px(this, 48);
			}
			if (top > dime.getmHeight() - DensityUtils.dp2px(this, 70)
					- DensityUtils.dp2px(this, 80)) {
				top = dime.getmHeight() - DensityUtils.dp2px(this, 70)
						- DensityUtils.dp2px(this, 80);
			}
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;
			view.setLayoutParams(layoutParams);
			break;
		}
		// Returning false during down and move lets the view keep receiving the gesture, so it can
		// still turn into a click.
		return false;
	}

	// Listens only for the "com.dralezo.jbgaj.login" action, so the floating button can be updated
	// after a login without waiting for onResume.
	private void registBc() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dralezo.jbgaj.login");
		registerReceiver(receiveBroadCast, filter);
	}

	/**
	 * 广播接收器 负责处理接受到的广播
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String success = intent
					.getStringExtra("success");
			// A "success" extra of "0" always hides the button. Any other value, including a
			// missing extra, re-applies the same statetype rules as onResume.
			if ("0".equals(success)) {
				start_kaohe.setVisibility(View.GONE);
			} else {
				int statetype = (Integer) SharedPreUtils.get(
						TabHostActivity.this,
						"statetype", 1);
				if (statetype == 0 || statetype == 2 || statetype == 3 || statetype == 4
						|| statetype == 5 || statetype == 6) {
					start_kaohe.setVisibility(View.VISIBLE);
				} else {
					start_kaohe.setVisibility(View.GONE);
				}
				if ((Integer) SharedPreUtils.get(TabHostActivity.this,
						"statetype", 1) == 0) {
					start_kaohe.setText("执勤签到");
				} else {
					start_kaohe.setText("开始巡逻");
				}
			}
		}
	}
}
