/*
 * Helpers shared by the Robolectric tests. They start or reuse one StubServer per JVM and reset it
 * to its seed data. They also write a seed user's row into the app's shared preferences, feed GPS
 * fixes, and run the main looper while network replies arrive on other threads. Finally, they read
 * back started activities, visible texts and screenshots. A test calls server() in its setup,
 * login() before screens that need a user, and idleUntil() after any action whose result depends
 * on a reply.
 */
package com.dralezo.jbgaj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dralezo.jbgaj.utils.SharedPreUtils;

import stubserver.StubServer;

/** What the tests and the start launcher share: the backend stand-in, the main looper, screens. */
public final class App {
	/**
	 * This sandbox's copy of the running server; it is compared with the JVM-wide system property
	 * to tell whether this copy still owns the port.
	 */
	private static StubServer server;
	/**
	 * Starts at the current wall clock and rises by ten minutes per fix() call, so fix times stay
	 * strictly increasing for the life of this class copy.
	 */
	private static long fixTime = System.currentTimeMillis();

	private App() {
	}

	/**
	 * The backend stand-in, reset to its seed. Each Robolectric sandbox loads its own copy of the class: the one
	 * that last started holds the port, so another sandbox's copy stops it first.
	 */
	public static StubServer server() throws Exception {
		// System properties are shared by every class loader in the JVM, so they reach across
		// sandboxes where the static field cannot.
		Object running = System.getProperties().get("stubserver");
		if (server == null || running != server) {
			// stop is called reflectively because the other sandbox's object comes from another
			// class loader and cannot be cast to this StubServer.
			if (running != null)
				running.getClass().getMethod("stop").invoke(running);
			server = StubServer.start();
			System.getProperties().put("stubserver", server);
		}
		// A reset happens even when the server is reused, so each test starts from the seed tables
		// and zero request counts.
		server.reset();
		return server;
	}

	/** Stores what a login of the seed user stores. */
	public static void login(StubServer server, String account) {
		Application app = RuntimeEnvironment.getApplication();
		// Every column of the matching row becomes a preference under the same key. If several
		// rows match, the last one's values win. With no match, only islogin is written.
		for (Map<String, Object> u : server.table("users"))
			if (account.equals(u.get("account"))) {
				// Long values are stored as int, so SharedPreUtils.get(app, "id", 0) reads them
				// back as ints. A value beyond the int range would wrap.
				for (Map.Entry<String, Object> e : u.entrySet())
					SharedPreUtils.put(app, e.getKey(),
							e.getValue() instanceof Long ? (Object) ((Long) e.getValue()).intValue() : e.getValue());
				// The password column is also written under the key "pwass".
				SharedPreUtils.put(app, "pwass", u.get("password"));
			}
		SharedPreUtils.put(app, "islogin", true);
	}

	/** Gives the device a location fix, ten minutes after the last one, and hands it on. */
	public static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// 600000 ms is ten minutes. For example, a starting value of 1,000,000 gives fixes at
		// 1,600,000 and then 2,200,000.
		fixTime += 600000;
		l.setTime(fixTime);
		// Elapsed realtime is the same milliseconds times 1,000,000, which gives nanoseconds that
		// rise in step with the fix time.
		l.setElapsedRealtimeNanos(fixTime * 1000000L);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(l);
		// Idling delivers the location callbacks queued on the main looper before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds: replies arrive on other threads and are handled there. */
	public static void idleUntil(BooleanSupplier cond) {
		// The deadline uses the wall clock because replies are produced by real threads, not by
		// the looper's clock.
		long deadline = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting on the main looper");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep gives worker threads time to post their results before the next
				// idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs whatever work was queued by the event that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the code last asked for, as Android would. */
	public static <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + type.getSimpleName() + " to start, got " + intent);
		// The recorded intent is passed on, so the new activity sees the same extras the app put
		// in.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts a user sees on the screen, in order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not shown stops the descent, so children of hidden containers are skipped
		// as well.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			// Texts are trimmed and blank ones dropped. The order is depth-first by child index,
			// which is why tests can compare fixed positions.
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0)
				out.add(text);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Writes the screen to target/screens/name.png. */
	public static File png(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a width or height of zero makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screens/" + name + ".png");
		// The path is relative to the working directory; mkdirs creates target/screens when it is
		// missing.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
