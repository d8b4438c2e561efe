/*
 * Tests the alarm-call screen: listing stations, finding the nearest station or mobile car for a
 * location fix, and dialing it. Also tested are posting an alarm after an outgoing call of at
 * least ten seconds and the police view of the day's alarms. Fixes are simulated through the
 * shadow LocationManager, and a dial is read back as the started ACTION_CALL intent. The end of a
 * call is played as an outgoing-call broadcast, a call-log row and a phone-idle broadcast. An
 * in-memory SQLite provider backs the call log so the app's own query runs against real rows.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dralezo.jbgaj.activity.call.CallActivity;
import com.dralezo.jbgaj.activity.call.CallDetailActivity;
import com.dralezo.jbgaj.activity.call.CallListActivity;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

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
public class AlarmTest {
	/**
	 * The alarm-posting path, counted to see how many alarms a series of calls produced.
	 */
	private static final String ADD = "/admin/alarmAaddAlarm.do";
	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	private StubServer server;
	private long callTime = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		server = App.server();
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		// Swap's fields are static and outlive a test, so they are cleared here to keep an earlier
		// test's values from satisfying assertions.
		Swap.myLocation = null;
		Swap.number = Swap.zid = Swap.phone = "";
		Swap.isNumber = false;
	}

	private CallActivity open(String line1) {
		shadowOf(tm).setLine1Number(line1);
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		ListView list = (ListView) call.findViewById(R.id.lv_call);
		// The station list fills from the server, so the screen is returned only once the list has
		// rows.
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
		return call;
	}

	private void fix(double lat, double lng, String address) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		Bundle extras = new Bundle();
		extras.putString("address", address);
		// The address travels in the fix's extras, and the screen copies it into Swap.myLocation,
		// as stationListDialsWithTheDeviceNumber checks.
		loc.setExtras(extras);
		// Moves the main looper clock on 61 seconds before the fix is stamped, so each fix is at
		// least a minute newer than the one before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog dialog(String title) {
		App.idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// ProgressDialog is itself an AlertDialog, so it is excluded in order to wait for the
			// info dialog with the given title.
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
					&& title.equals(shadowOf((AlertDialog) d).getTitle().toString());
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String info(AlertDialog d) {
		return ((TextView) d.findViewById(R.id.tv_call_alert_info)).getText().toString();
	}

	private String dial(AlertDialog d) {
		// The negative button dials. The result is the number part of the tel uri, so tel:67720110
		// gives 67720110.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().getSchemeSpecificPart();
	}

	private void click(CallActivity call, int id) {
		call.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's call log: the receiver's query runs as SQL on its rows. */
	public static class CallLogProvider extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) makes an in-memory database owned by this provider alone.
		 */
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			db.execSQL("create table calls (number text, type integer, date integer, duration integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The app's projection, selection and sort order go straight into SQL, so its filter
			// and ordering really run on the logged rows.
			return db.query("calls", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert("calls", null, values);
			return uri;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private void logCall(String number, int type, int seconds) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.TYPE, type);
		// Each logged call is one minute later than the last, so every new row is the newest in
		// the log.
		call.put(CallLog.Calls.DATE, callTime += 60000);
		call.put(CallLog.Calls.DURATION, seconds);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	private void endCall(String number, int seconds) {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
		// The log row is written before the idle broadcast, so the receiver finds the finished
		// call when it reacts to the phone going idle.
		logCall(number, CallLog.Calls.OUTGOING_TYPE, seconds);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String dialCar(String address) {
		CallActivity call = open("13800000001");
		fix(29.6, 106.6, address);
		click(call, R.id.tv_call_call);
		click(call, R.id.tv_call_fj_pingtai);
		return dial(dialog("流动平台信息"));
	}

	@Test
	public void stationListDialsWithTheDeviceNumber() {
		CallActivity call = open("13800000001");
		AMap map = ((MapView) call.findViewById(R.id.mapView)).getMap();
		ListView list = (ListView) call.findViewById(R.id.lv_call);
		click(call, R.id.tv_call_call);
		for (int button : new int[] { R.id.tv_call_fj_psb, R.id.tv_call_fj_pingtai }) {
			// Cleared so that each pass checks the toast of its own button.
			ShadowToast.reset();
			click(call, button);
			// Before any fix, both nearby buttons only ask the user to wait for location.
			assertEquals("请等待系统定位...", ShadowToast.getTextOfLatestToast());
		}

		click(call, R.id.tv_call_psb);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(server.table("stations").size(), list.getAdapter().getCount());
		assertTrue(App.texts(call).contains("南桥派出所"));

		fix(29.576, 106.534, "本市城区东湖步行街");
		assertEquals(29.576, map.getMyLocation().getLatitude(), 1e-9);
		assertEquals("29.576 106.534 本市城区东湖步行街", Swap.myLocation.getLatitude() + " "
				+ Swap.myLocation.getLongitude() + " " + Swap.myLocation.getAddress());

		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog station = dialog("派出所信息");
		assertEquals("\n电话：67720110\n\n派出所：南桥派出所\n", info(station));
		assertEquals("67720110", dial(station));
		// The dialed station's number and id end up in Swap, together with the device number as
		// the phone.
		assertEquals("67720110 2 0 13800000001", Swap.number + " " + Swap.zid + " " + Swap.type + " " + Swap.phone);

		click(call, R.id.tv_call_psb);
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void withoutDeviceNumberAMobileNumberIsAskedFirst() {
		// With no device number, the station dialog's negative button asks for a phone instead of
		// dialing.
		CallActivity call = open(null);
		ListView list = (ListView) call.findViewById(R.id.lv_call);
		fix(29.576, 106.534, "本市城区东湖步行街");
		for (String typed : new String[] { "1234567", "13912345678" }) {
			list.performItemClick(null, 0, 0);
			AlertDialog station = dialog("派出所信息");
			assertEquals("填写当前手机号报警", station.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			station.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AlertDialog ask = dialog("填写手机号码");
			((EditText) ask.findViewById(R.id.et_forum_small_pinglun)).setText(typed);
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The 7-digit entry was refused with a toast and dialed nothing. The 11-digit entry dialed
		// the first station, which is the only start recorded.
		assertEquals("手机号码格式不正确！", ShadowToast.getTextOfLatestToast());
		Intent dialed = shadowOf(app).getNextStartedActivity();
		assertEquals("tel:67850110", dialed.getDataString());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("13912345678", Swap.phone);
		assertEquals("1", Swap.zid);
	}

	@Test
	public void nearestStationIsShownAndDialed() {
		CallActivity call = open("13800000001");
		fix(29.5905, 106.5645, "本市城区南桥街道");
		click(call, R.id.tv_call_call);
		click(call, R.id.tv_call_fj_psb);
		AlertDialog near = dialog("派出所信息");
		Map<String, String> sent = server.last("/admin/zoningAshowNear.do");
		// The server receives longitude as jd and latitude as wd.
		assertEquals("106.5645 29.5905", sent.get("jd") + " " + sent.get("wd"));
		assertEquals("\n电话：67720110\n\n地址：本市城区南桥街道建新东路2号\n", info(near));
		assertEquals("67720110", dial(near));
		assertEquals("2", Swap.zid);
	}

	@Test
	public void nearestStationIsByDistance() {
		List<Map<String, Object>> stations = server.table("stations");
		stations.get(0).put("lat", 30.0);
		stations.get(0).put("lng", 120.0);
		stations.get(1).put("lat", 30.010); // nearer in degrees, farther in metres
		stations.get(1).put("lng", 120.011);
		CallActivity call = open("13800000001");
		// The third value is the expected 1-based station. At 30.0, 120.011, station 1 is 0.011
		// degrees away in longitude and station 2 is 0.010 degrees away in latitude. Near latitude
		// 30, though, a degree of longitude is about 96 km against 111 km for latitude, so station
		// 1 is about 1.06 km away and station 2 about 1.11 km.
		double[][] fixes = { { 30.0, 120.011, 1 }, { 30.011, 120.012, 2 }, { 29.6, 106.6, 3 } };
		for (double[] f : fixes) {
			fix(f[0], f[1], "本市");
			// Clears the previous dialog so that dialog() cannot return the last pass's one.
			ShadowDialog.reset();
			click(call, R.id.tv_call_fj_psb);
			String phone = (String) stations.get((int) f[2] - 1).get("phone");
			assertTrue(info(dialog("派出所信息")).contains("电话：" + phone));
		}
	}

	@Test
	public void nearbyCarServesTheFixAddress() {
		CallActivity call = open("13800000001");
		fix(29.6, 106.6, "本市城区西港街道港城路16号");
		click(call, R.id.tv_call_call);
		click(call, R.id.tv_call_fj_pingtai);
		AlertDialog car = dialog("流动平台信息");
		assertEquals("本市城区西港街道港城路16号", server.last("/home/carAnearbyCar.do").get("sta"));
		assertEquals("\n电话：13900000202\n", info(car));
		assertEquals("13900000202", dial(car));
		assertEquals("3", Swap.zid);
	}

	@Test
	public void callOfTenSecondsRecordsTheAlarm() {
		App.login(server, "citizen1");
		String number = dialCar("本市城区西港街道港城路16号");
		// Twelve seconds clears the ten-second minimum.
		endCall(number, 12);
		App.idleUntil(() -> "报警成功，已加入报名列表。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, server.table("alarms").size());
		// Three alarms are seeded, so the new one is at index 3. It carries the car's zid, the fix
		// address and position, and the device number as p.
		Map<String, Object> alarm = server.table("alarms").get(3);
		assertEquals(List.of("3", "0", "本市城区西港街道港城路16号", "29.6", "106.6", "13800000001", "王小明"),
				Stream.of("zid", "type", "sta", "lat", "lng", "p", "name").map(alarm::get).toList());
	}

	@Test
	public void onlyTheLastOutgoingCallOfTenSecondsPostsAnAlarm() {
		String number = dialCar("本市城区西港街道");
		// An earlier 30-second call to the same number. It is not the newest row, so it must not
		// count.
		logCall(number, CallLog.Calls.OUTGOING_TYPE, 30);
		endCall(number, 9);
		// The newest row is now a different number, so no alarm for the car either.
		endCall("13900000201", 50);
		long t = System.currentTimeMillis();
		// Half a second of idling gives any unwanted post time to arrive before zero is asserted.
		App.idleUntil(() -> System.currentTimeMillis() > t + 500);
		assertEquals(0, server.count(ADD));
		// Exactly ten seconds posts an alarm, so the limit includes ten.
		endCall(number, 10);
		App.idleUntil(() -> server.count(ADD) > 0);
		assertEquals(1, server.count(ADD));
		assertEquals("b", server.last(ADD).get("m"));
	}

	@Test
	public void filterUnNumberKeepsDigitsOnly() {
		CallActivity call = open("+86 138-0013-8000");
		// The stored phone has lost the 86 prefix, while filterUnNumber alone keeps it below, so
		// the prefix is dropped elsewhere on the screen.
		assertEquals("13800138000", SharedPreUtils.get(app, "phone", ""));
		assertEquals("13800138000", call.filterUnNumber("13800138000"));
		assertEquals("8613800138000", call.filterUnNumber("(86)138 0013 8000"));
		// A minus sign survives, and null passes through as null.
		assertEquals("-2", call.filterUnNumber("-2"));
		assertNull(call.filterUnNumber(null));
	}

	@Test
	public void policeSeeTodaysAlarmsOfTheirStation() {
		App.login(server, "police0");
		// A copy of a seeded alarm moved to another station, which the list must leave out.
		Map<String, Object> other = new HashMap<>(server.table("alarms").get(0)); // today, another station
		other.put("zid", "2");
		server.table("alarms").add(other);
		CallActivity call = open("13800000000");
		assertEquals(View.VISIBLE, call.findViewById(R.id.iv_call_today).getVisibility());
		click(call, R.id.iv_call_today);
		CallListActivity today = App.next(CallListActivity.class);
		ListView list = (ListView) today.findViewById(R.id.lv_call_list);
		App.idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(2, list.getAdapter().getCount());
		List<String> texts = App.texts(today);
		assertTrue(texts.containsAll(List.of("王小明", "13800000001", "本市城区东湖步行街", "群众", "13700000000")));
		assertEquals(1, texts.stream().filter("交"::equals).count());
		assertTrue(texts.indexOf("交") > texts.indexOf("群众"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		CallDetailActivity detail = App.next(CallDetailActivity.class);
		AMap map = ((MapView) detail.findViewById(R.id.mapView_detail)).getMap();
		// The detail map shows a single marker, placed at the alarm's stored position.
		assertEquals(1, map.getMapScreenMarkers().size());
		LatLng at = map.getMapScreenMarkers().get(0).getPosition();
		assertEquals("29.577 106.535", at.latitude + " " + at.longitude);
	}
}
