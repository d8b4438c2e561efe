/*
 * Starts the app's first screen under Robolectric against the server returned by App.server(),
 * then prints two screens: the TabHostActivity that StartActivity goes on to, and the activity of
 * its current tab. Before printing the host, it waits until the server has counted the login
 * request (only if an account was given) and the version request. The tab's screen is printed
 * three seconds later, after the main looper has been kept idle meanwhile.
 */
package com.dralezo.jbgaj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import com.dralezo.jbgaj.activity.StartActivity;
import com.dralezo.jbgaj.activity.TabHostActivity;
import com.dralezo.jbgaj.utils.SharedPreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start (not a test): the backend stand-in, then StartActivity under Robolectric as the app's host, into
 * TabHostActivity and the current tab. Run as the README says; -Daccount and -Dpassword store a saved login first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

	@Test
	public void start() throws Exception {
		// The server is needed for the request counts that the waits below poll.
		final StubServer server = App.server();
		String account = System.getProperty("account", "");
		// An empty or absent account property stores nothing, so there is no saved login and no
		// login request is awaited.
		if (account.length() > 0) {
			SharedPreUtils.put(RuntimeEnvironment.getApplication(), "account", account);
			// Without -Dpassword the stored password is empty, and StubServer.login answers flag
			// false to a blank password.
			SharedPreUtils.put(RuntimeEnvironment.getApplication(), "pwass", System.getProperty("password", ""));
		}
		Robolectric.buildActivity(StartActivity.class).create(); // it opens the tabs and finishes there
		TabHostActivity host = App.next(TabHostActivity.class);
		if (account.length() > 0)
			App.idleUntil(() -> server.count("/admin/zoninginfoAloginApp.do") > 0);
		App.idleUntil(() -> server.count("/home/appVersionAappVersion.do") > 0);
		show(host);
		TabHost tabs = host.getTabHost();
		// The current tab's activity is built directly from the intent in its tab spec, its class
		// loaded by name, so whichever tab is current is the one shown.
		Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		Activity tab = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(content.getComponent().getClassName()).asSubclass(Activity.class), content).setup().get();
		// The wait uses wall-clock time, not looper time, because the server answers from its own
		// thread pool; idling meanwhile lets the main looper take the replies.
		final long shown = System.currentTimeMillis() + 3000; // replies and pictures arrive meanwhile
		App.idleUntil(() -> System.currentTimeMillis() > shown);
		show(tab);
	}

	/**
	 * Prints "== Name (…)" with whatever App.png returns, then each text App.texts gives for the
	 * screen, indented by three spaces.
	 */
	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + " (" + App.png(activity, name) + ")");
		for (String text : App.texts(activity))
			System.out.println("   " + text);
	}
}
