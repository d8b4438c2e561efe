/*
 * Covers patrol-point sign-in, the location maps and the officer shift check. Results depend on
 * the account's role, the location fix and the server's point and shift tables. Login goes through
 * the real start screen using stored credentials and waits for the islogin flag. Location comes
 * from App.fix, either at a point's coordinates or offset from them. Sign-ins are checked through
 * the last request on the sign path and its zid, attendance and mark parameters. setUp resets the
 * static CommonConfig.userState so a login from one test does not carry into the next.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dralezo.jbgaj.activity.StartActivity;
import com.dralezo.jbgaj.activity.TabHostActivity;
import com.dralezo.jbgaj.activity.check.PoliceCheckActivity;
import com.dralezo.jbgaj.activity.xunluo.MyLocationActivity;
import com.dralezo.jbgaj.activity.xunluo.XunluoPointMapActivity;
import com.dralezo.jbgaj.activity.xunluo.XunluoPointsActivity;
import com.dralezo.jbgaj.config.CommonConfig;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.dialog.ToastDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
	/**
	 * Point sign-in, location reports and shift sign-in all post to this path and differ only in
	 * their parameters.
	 */
	private static final String SIGN = "/home/zoningattlistAqiandao.do";
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = App.server();
		// userState is static and would otherwise keep the previous test's login.
		CommonConfig.userState = false;
	}

	/**
	 * Clears stored preferences and saves the credentials, then lets StartActivity log in and open
	 * TabHostActivity. An empty account skips the wait, since no login takes place and islogin
	 * would never turn true.
	 */
	private TabHostActivity login(String account, String pwass) {
		SharedPreUtils.clear(app);
		SharedPreUtils.put(app, "account", account);
		SharedPreUtils.put(app, "pwass", pwass);
		Robolectric.buildActivity(StartActivity.class).create();
		TabHostActivity host = App.next(TabHostActivity.class);
		if (!account.isEmpty())
			App.idleUntil(() -> (Boolean) SharedPreUtils.get(app, "islogin", false));
		return host;
	}

	private void fixAt(Map<String, Object> point) {
		App.fix((Double) point.get("lat"), (Double) point.get("lng"));
	}

	private Map<String, Object> point(long id) {
		// Ids are compared as long through Number, because table values may be Integer or Long.
		for (Map<String, Object> p : server.table("points"))
			if (((Number) p.get("id")).longValue() == id)
				return p;
		throw new AssertionError("no point " + id);
	}

	private void clickRow(ListView list, String name, int button) {
		// populateItems forces the ListView to create its row views so they can be searched by
		// name.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.point_name)).getText().toString().equals(name)) {
				list.getChildAt(i).findViewById(button).performClick();
				return;
			}
		throw new AssertionError("no row " + name);
	}

	private static List<String> markers(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (Marker m : ((MapView) activity.findViewById(R.id.mapView)).getMap().getMapScreenMarkers())
			titles.add(m.getTitle());
		return titles;
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null unless the latest dialog is a ToastDialog that is still showing, so the
		// text of a dismissed dialog never matches.
		return d instanceof ToastDialog && d.isShowing()
				? ((TextView) d.findViewById(R.id.tv_custom_dialog_title)).getText().toString() : null;
	}

	private static void dialogClick(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private static String at(long ms) {
		// Formats a time in the local zone in the same shape as the shift table's time strings.
		// For example, one minute before now gives a closing time that has already passed.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static void toast(String text) {
		App.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void patrolPointsSignInMapAndReport() {
		TabHostActivity host = login("police0", "pass0");
		host.findViewById(R.id.home_kaohe).performClick();
		XunluoPointsActivity points = App.next(XunluoPointsActivity.class);
		// With no fix yet, the report fails locally.
		points.findViewById(R.id.upLocationBtn).performClick(); // before any fix
		assertEquals("位置信息获取失败", ShadowToast.getTextOfLatestToast());
		Map<String, Object> p1 = point(1);
		fixAt(p1);
		ListView list = (ListView) points.findViewById(R.id.listView);
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(server.table("points").size(), list.getAdapter().getCount());
		clickRow(list, (String) p1.get("name"), R.id.qiandaoBtn);
		toast("签到成功");
		assertEquals("1", server.last(SIGN).get("zid"));
		// A second sign-in at the same point is refused.
		clickRow(list, (String) p1.get("name"), R.id.qiandaoBtn);
		toast("该点已签到");

		points.findViewById(R.id.upLocationBtn).performClick();
		toast("上报成功");
		// A location report uses zid 0 and attendance 1, unlike a point sign-in, which carries the
		// point id.
		assertEquals("0", server.last(SIGN).get("zid"));
		assertEquals("1", server.last(SIGN).get("attendance"));

		clickRow(list, (String) p1.get("name"), R.id.mapBtn);
		assertEquals(Arrays.asList(p1.get("name")), markers(App.next(XunluoPointMapActivity.class)));
		points.findViewById(R.id.myBtn).performClick();
		App.next(MyLocationActivity.class);
	}

	@Test
	public void patrolPointsNeedLoginRangeAndPoints() {
		// statetype 2 with no login makes the patrol tile answer with the revoked-permission
		// toast.
		SharedPreUtils.put(app, "statetype", 2);
		login("", "").findViewById(R.id.home_kaohe).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("你的权限已经被注销"));

		login("assist2", "pass2");
		XunluoPointsActivity points = Robolectric.buildActivity(XunluoPointsActivity.class).setup().get();
		Map<String, Object> p2 = point(2);
		// 0.01 degrees of latitude is about 1.1 km north of the point. The app answers with its
		// out-of-range dialog and no sign request reaches the server.
		App.fix((Double) p2.get("lat") + 0.01, (Double) p2.get("lng"));
		ListView list = (ListView) points.findViewById(R.id.listView);
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
		clickRow(list, (String) p2.get("name"), R.id.qiandaoBtn);
		assertEquals("你所在位置未在该签到点范围内", dialogText());
		assertEquals(0, server.count(SIGN));

		login("citizen1", "pass1");
		points = Robolectric.buildActivity(XunluoPointsActivity.class).setup().get();
		fixAt(p2);
		View none = points.findViewById(R.id.no_qiandao_points);
		// A citizen gets no patrol points, so the empty view is shown.
		App.idleUntil(() -> none.getVisibility() == View.VISIBLE);

		// The activity is destroyed before any fix arrives. The later fix must not start a
		// distance query, so the count stays unchanged after idling.
		Robolectric.buildActivity(XunluoPointsActivity.class).setup().pause().stop().destroy(); // closed before a fix
		int queries = server.count("/home/zoningattlistAattendanceDitance.do");
		fixAt(p2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(queries, server.count("/home/zoningattlistAattendanceDitance.do"));
	}

	private List<String> myLocationMarkers(String account, String pwass) {
		login(account, pwass);
		MyLocationActivity map = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
		fixAt(point(1));
		App.idleUntil(() -> !markers(map).isEmpty());
		return markers(map);
	}

	@Test
	public void myLocationShowsThePointsByRole() {
		// An officer sees every point as a marker. An auxiliary account sees point 1 but not point
		// 4.
		assertEquals(server.table("points").size(), myLocationMarkers("police0", "pass0").size());
		List<String> near = myLocationMarkers("assist2", "pass2");
		assertTrue(near.contains(point(1).get("name")));
		assertFalse(near.contains(point(4).get("name")));
	}

	@Test
	public void policeCheckStartSignInAndEnd() {
		login("police0", "pass0");
		PoliceCheckActivity check = Robolectric.buildActivity(PoliceCheckActivity.class).setup().get();
		fixAt(point(1));
		App.idleUntil(() -> check.findViewById(R.id.startBtn).isShown());
		check.findViewById(R.id.startBtn).performClick();
		App.idleUntil(() -> !markers(check).isEmpty());
		// Starting the check shows points 1 and 2 as markers, in that order.
		assertEquals(Arrays.asList(point(1).get("name"), point(2).get("name")), markers(check));
		check.findViewById(R.id.signInBtn).performClick();
		toast("数据提交成功");
		assertEquals("1", server.last(SIGN).get("zid"));
		// Signing in at point 1 sends mark 1.
		assertEquals("1", server.last(SIGN).get("mark"));

		check.findViewById(R.id.overBtn).performClick();
		assertEquals("确定结束考核？", dialogText());
		dialogClick(R.id.tv_custom_dialog_yes);
		// Ending before closing time is refused after the confirmation.
		App.idleUntil(() -> "你还未到下班时间，暂不能结束考核".equals(dialogText()));

		PoliceCheckActivity again = Robolectric.buildActivity(PoliceCheckActivity.class).setup().get();
		// A new screen shows the same markers as the running check, and a repeated sign-in at
		// point 1 is refused.
		assertEquals(markers(check), markers(again));
		fixAt(point(1));
		again.findViewById(R.id.signInBtn).performClick();
		toast("该点已签到");

		// Moving the first shift's closing time one minute into the past lets the check end.
		server.table("shifts").get(0).put("closingtime", at(System.currentTimeMillis() - 60000));
		again.findViewById(R.id.overBtn).performClick();
		dialogClick(R.id.tv_custom_dialog_yes);
		App.idleUntil(() -> "数据提交成功".equals(dialogText()));
		dialogClick(R.id.tv_custom_dialog_no);
		// Pressing the no button on the success dialog finishes the activity.
		assertTrue(again.isFinishing());
	}

	@Test
	public void policeCheckMarksLateAndNoDuty() {
		login("police0", "pass0");
		PoliceCheckActivity check = Robolectric.buildActivity(PoliceCheckActivity.class).setup().get();
		fixAt(point(2));
		App.idleUntil(() -> check.findViewById(R.id.startBtn).isShown());
		check.findViewById(R.id.startBtn).performClick();
		App.idleUntil(() -> !markers(check).isEmpty());
		check.findViewById(R.id.signInBtn).performClick();
		toast("数据提交成功");
		// Signing in at point 2 sends mark 0, where point 1 sent mark 1.
		assertEquals("0", server.last(SIGN).get("mark"));

		login("trade5", "pass5");
		PoliceCheckActivity none = Robolectric.buildActivity(PoliceCheckActivity.class).setup().get();
		fixAt(point(3));
		App.idleUntil(() -> none.findViewById(R.id.startBtn).isShown());
		none.findViewById(R.id.startBtn).performClick();
		// An account with no shift gets the no-attendance-today toast when it tries to start.
		toast("今日无考勤");
	}
}
