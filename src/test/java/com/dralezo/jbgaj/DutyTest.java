/*
 * Robolectric tests of the duty services. They cover downloading the shift schedule into the local
 * tab_salary table and deciding whether today has a shift. They also cover starting location
 * tracking on a time tick, uploading fixes, ending the record with distance counts, and the
 * services started at boot. The services share state through static Swap fields, so setUp resets
 * toDayIsSalary and rid before each test; waits then watch those fields and the server's tables.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dralezo.jbgaj.config.Swap;
import com.dralezo.jbgaj.db.DatabaseHelper;
import com.dralezo.jbgaj.service.CallSalaryListService;
import com.dralezo.jbgaj.service.ForumLiuyanService;
import com.dralezo.jbgaj.service.LocationService;
import com.dralezo.jbgaj.service.TimeService;
import com.dralezo.jbgaj.service.UploadMapService;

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
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DutyTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = App.server();
		// The Swap fields are static, so a value left by an earlier test could otherwise satisfy
		// the waits and assertions here.
		Swap.toDayIsSalary = false;
		Swap.rid = -1;
	}

	/** The preferences StartActivity.login stores, from the seed user. */
	private List<String> salaryRows() {
		List<String> rows = new ArrayList<String>();
		// Reads the app's SQLite database directly and formats each row as "id workshift" for
		// comparison with the seed shift.
		try (DatabaseHelper db = new DatabaseHelper(app);
				Cursor c = db.getReadableDatabase().rawQuery("SELECT id, workshift FROM tab_salary", null)) {
			while (c.moveToNext())
				rows.add(c.getString(0) + " " + c.getString(1));
		}
		return rows;
	}

	private static String at(long ms) {
		// Same pattern as the shifts table's closingtime values; the JVM's default time zone is
		// used.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private void schedule() {
		// Flags 0 and start id 1. The wait ends once the downloaded schedule has been written to
		// the database.
		Robolectric.buildService(CallSalaryListService.class).create().startCommand(0, 1);
		App.idleUntil(() -> !salaryRows().isEmpty());
	}

	@Test
	public void dutyScheduleIsStoredOnceAndFindsTodaysShift() {
		App.login(server, "police0");
		schedule();
		// A second start asks the server again (count 2), but the table must still hold a single
		// row, so no duplicate is inserted.
		Robolectric.buildService(CallSalaryListService.class).create().startCommand(0, 1);
		App.idleUntil(() -> server.count("/home/beondutypatrolAdayApp.do") == 2);
		Map<String, Object> shift = server.table("shifts").get(0);
		assertEquals(Arrays.asList(shift.get("id") + " " + shift.get("workshift")), salaryRows());

		Robolectric.buildService(UploadMapService.class).create().startCommand(0, 1);
		// No wait is needed here: the Swap fields are already set from today's shift when
		// startCommand returns.
		assertTrue(Swap.toDayIsSalary);
		assertEquals(shift.get("workshift"), Swap.workShift);
		assertEquals(shift.get("closingtime"), Swap.closingTime);
	}

	@Test
	public void shiftTrackingUploadsFixesAndReportsDistances() throws Exception {
		App.login(server, "police0");
		// The shift closes three seconds from now, so the test can wait past it and then see the
		// end report.
		long end = System.currentTimeMillis() + 3000;
		server.table("shifts").get(0).put("closingtime", at(end));
		schedule();
		Robolectric.buildService(TimeService.class).create().startCommand(0, 1);
		// Clearing the list ensures the only started service checked is the one caused by the
		// tick.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		App.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null); // the route request fails: the alarm's next start tries again
		// create() runs with no active network, so its route request fails. The network is
		// restored before startCommand, which must then send the start report and set Swap.rid.
		ServiceController<LocationService> tracking = Robolectric.buildService(LocationService.class, started).create();
		shadowOf(cm).setActiveNetworkInfo(network);
		tracking.startCommand(0, 1);
		// A positive rid is the record id taken from the start reply.
		App.idleUntil(() -> server.count("/home/reportrecordAstartAPP.do") > 0 && Swap.rid > 0);

		// The second fix is 0.005 degrees north, about 556 m, and the third returns to the start,
		// so both legs are the same length.
		double[][] track = { { 29.5752, 106.5332 }, { 29.5802, 106.5332 }, { 29.5752, 106.5332 } };
		for (double[] f : track)
			App.fix(f[0], f[1]);
		// Each fix must produce one stored record point.
		App.idleUntil(() -> server.table("recordpoints").size() == track.length);

		// The activity manager is made to list LocationService as running before the closing tick.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, LocationService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
		// Sleeps in real time until one second past the closing time set above.
		while (System.currentTimeMillis() <= end + 1000)
			Thread.sleep(100);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		App.idleUntil(() -> server.count("/home/reportrecordAendAPP.do") > 0);
		// The closing tick must stop LocationService.
		assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Map<String, Object> record = server.table("records").get(0);
		assertEquals(Swap.workShift, record.get("workshift"));
		// The end report's first rjson entry holds outCount and inCount.
		Map<?, ?> counts = (Map<?, ?>) ((List<?>) ((Map<?, ?>) record.get("end")).get("rjson")).get(0);
		double leg = AMapUtils.calculateLineDistance(new LatLng(track[0][0], track[0][1]), new LatLng(track[1][0], track[1][1]));
		// Both counts must equal one leg's distance to within 1 m.
		assertEquals(leg, ((Number) counts.get("outCount")).doubleValue(), 1);
		assertEquals(leg, ((Number) counts.get("inCount")).doubleValue(), 1);
	}

	@Test
	public void bootStartsTheServices() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling delivers the boot broadcast to its receiver, which starts the services.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedService takes the oldest start each time, so the services must start in
		// exactly this order.
		for (Class<?> service : new Class<?>[] { CallSalaryListService.class,
				ForumLiuyanService.class, UploadMapService.class, TimeService.class })
			assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
