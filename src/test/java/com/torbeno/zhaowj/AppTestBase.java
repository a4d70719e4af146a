/*
 * Base for the app tests. It starts one StubServer per test run, publishes its address and resets
 * it before each test. It tracks every activity created so the screens still open are destroyed
 * after the test. It also offers helpers that pump the main looper until an intent, toast or
 * condition appears.
 */
package com.torbeno.zhaowj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app against one stand-in server for the whole run (UrlUtil reads its address once),
 * reset to the seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The account and password the tests log in with.
	 */
	public static final String STUDENT = "13800000001";
	public static final String PASSWORD = "123456";

	/**
	 * Static so every test class in the run shares one server and one address.
	 */
	protected static StubServer server;

	/** Screens a test left open: several poll the server until they are destroyed. */
	private final List<Activity> open = new ArrayList<Activity>();

	@Before
	public void resetServer() throws IOException {
		if (server == null) {
			server = StubServer.start();
			// Set once, before app code reads it, since the address is read only once.
			System.setProperty("zhaowj.server", server.baseUrl());
		}
		// Reset on every test so each one starts from the seeded data.
		server.reset();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				// Created activities are tracked until destroyed, so the cleanup step knows which
				// are still open.
				open.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				open.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
		// Granted up front so screens that need phone state get no permission request in the
		// tests.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
	}

	/** Closes the screens the test left open and lets the answers still on their way arrive. */
	@After
	public void closeOpenScreens() throws InterruptedException {
		// Copied first because destroying an activity removes it from open through the callback,
		// which would break iterating over the list itself.
		for (Activity activity : new ArrayList<Activity>(open)) {
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
		}
		// Twenty rounds of idling with short sleeps let work posted from other threads run after
		// the screens are gone.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app's own key/value store, as BaseActivity keeps it. */
	protected static SharedPreferences prefs() {
		return context().getSharedPreferences("zhaowj", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds, as the server's answers arrive. */
	protected static void waitFor(BooleanSupplier condition) {
		// Times out after 30 seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idles the main looper and then sleeps 10 ms so worker threads can post their
			// results.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for an activity the app asks the host to start; the latest one comes first. */
	protected static Intent nextStarted() {
		// A one-element array, because a lambda can only assign into a captured object, not to a
		// local variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started activity is seen
		// once.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		// Only the latest toast counts; an earlier one with this text that a later toast replaced
		// does not.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
