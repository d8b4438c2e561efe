/*
 * Runs the app's start-up end to end against StubServer: each test stores a saved account and
 * password, creates StartActivity, takes the TabHostActivity it goes on to, and waits until the
 * version request has reached the server. The checks then read both sides: on the app's side its
 * shared preferences, views, started services and activities; on the server's side its per-path
 * request counts, the last parameters sent and its live tables. Which accounts log in, and with
 * what role, comes from the server's seed rows, so a change to the seed changes these
 * expectations.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralezo.jbgaj.activity.StartActivity;
import com.dralezo.jbgaj.activity.TabHostActivity;
import com.dralezo.jbgaj.activity.news.NewsActivity;
import com.dralezo.jbgaj.activity.xunluo.XunluoPointsActivity;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * This is the exact path that StubServer.answer routes to login; count and last are keyed by
	 * this path.
	 */
	private static final String LOGIN = "/admin/zoninginfoAloginApp.do";
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = App.server();
	}

	/**
	 * Both keys are written even when empty. The method returns once the version request has been
	 * counted, which says nothing about the login, so tests that need its outcome wait for it
	 * themselves.
	 */
	private TabHostActivity start(String account, String pwass) {
		SharedPreUtils.put(app, "account", account);
		SharedPreUtils.put(app, "pwass", pwass);
		Robolectric.buildActivity(StartActivity.class).create(); // it opens the tabs and finishes there
		TabHostActivity host = App.next(TabHostActivity.class);
		App.idleUntil(() -> server.count("/home/appVersionAappVersion.do") > 0);
		return host;
	}

	@Test
	public void savedAccountLogsInAndOpensTheNewsTab() {
		TabHostActivity host = start("police0", "pass0");
		// islogin turning true marks a finished login; the id 1 and statetype 0 checked next are
		// values StubServer.login copies from police0's users row into its zll reply.
		App.idleUntil(() -> (Boolean) SharedPreUtils.get(app, "islogin", false));
		// last holds the decoded query and form parameters of the latest request to that path.
		assertEquals("police0", server.last(LOGIN).get("account"));
		assertEquals(1, SharedPreUtils.get(app, "id", 0));
		assertEquals(0, SharedPreUtils.get(app, "statetype", -1));
		TextView patrol = (TextView) host.findViewById(R.id.home_kaohe);
		App.idleUntil(() -> patrol.getVisibility() == View.VISIBLE);
		assertEquals("执勤签到", patrol.getText().toString());
		// This relies on the seed's version name matching the app's own;
		// newerVersionIsOfferedAndDownloaded raises it to get the dialog.
		assertNull(ShadowDialog.getLatestDialog()); // same version: no update offered

		// Five seconds of looper time let delayed work run. getNextStartedService takes started
		// services one at a time in start order, so the four must have been started in exactly
		// this order.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		for (String service : new String[] { "ForumLiuyanService", "CallSalaryListService", "UploadMapService",
				"TimeService" })
			assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith(service));

		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = (ListView) news.findViewById(R.id.lv_news);
		App.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// StubServer's news reply lists every row of the news table, so the adapter count must
		// equal the table's size.
		assertEquals(server.table("news").size(), list.getAdapter().getCount());
		assertTrue(App.texts(news).contains("暂无简介"));
	}

	@Test
	public void patrolButtonFollowsTheRole() {
		TabHostActivity host = start("assist2", "pass2");
		TextView patrol = (TextView) host.findViewById(R.id.home_kaohe);
		App.idleUntil(() -> patrol.getVisibility() == View.VISIBLE);
		// The same button carries this other label for assist2's role in the seed.
		assertEquals("开始巡逻", patrol.getText().toString());
		long t = android.os.SystemClock.uptimeMillis();
		// Down at x 5, then move and up at x 40, all at y 5: a 35-pixel sideways drag, which must
		// not open a screen, unlike the click below.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 40 }, { MotionEvent.ACTION_UP, 40 } })
			patrol.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 5, 0)); // a sideways drag
		// Idling runs anything the touch posted before the check that no activity was started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		patrol.performClick();
		assertEquals(XunluoPointsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordHidesThePatrolButton() {
		// With statetype 2 stored, the button would show on resume, so its reaching GONE proves
		// the failed login hid it; StubServer answers a wrong password with flag false.
		SharedPreUtils.put(app, "statetype", 2); // what the last login left: the button shows on resume
		TabHostActivity host = start("assist2", "wrong");
		TextView patrol = (TextView) host.findViewById(R.id.home_kaohe);
		// Putting the login count in the condition means a GONE state is accepted only after the
		// login request has arrived.
		App.idleUntil(() -> server.count(LOGIN) > 0 && patrol.getVisibility() == View.GONE);
		assertEquals(false, SharedPreUtils.get(app, "islogin", false));
	}

	@Test
	public void noSavedAccountSendsNoLogin() {
		TabHostActivity host = start("", "");
		// The count is read as soon as start returns, after the version request has been counted.
		assertEquals(0, server.count(LOGIN));
		assertEquals(View.GONE, host.findViewById(R.id.home_kaohe).getVisibility());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() {
		// table hands back the server's live rows, so raising the first version row's name to 1.1
		// changes what the version reply sends.
		server.table("version").get(0).put("vername", "1.1");
		start("", "");
		App.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming the offer leads to the download checked below; StubServer answers a path
		// equal to a version row's weburl with a small zip body, which is why the saved file is
		// expected to be non-empty.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek leaves the intent queued, so the get below takes the same one; the wait ends only
		// when the next started activity is a view intent.
		App.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
				&& Intent.ACTION_VIEW.equals(shadowOf(app).peekNextStartedActivity().getAction()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file name carries the offered version name, 1.1 here.
		assertEquals("jbgaj1.1.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}
}
