/*
 * Runs the app as a host would, screen by screen. It starts the student or teacher launcher
 * activity and waits for the activity it starts next. Then it prints each screen's visible texts
 * and follows that next intent, up to ten screens.
 */
package com.torbeno.zhaowj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.zhaowj.activity.LoadingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example: `mvn test -Dtest=AppStart -Dapp=student|teacher`. Starts the stand-in server,
 * launches the program's launcher activity, then does the host's part only: starts each activity
 * the app asks for and prints each screen's class and visible texts.
 */
public class AppStart extends AppTestBase {

	@Test
	public void run() throws Exception {
		// Any value other than "teacher", including none, runs the student app.
		boolean teacher = "teacher".equals(System.getProperty("app"));
		Intent next = new Intent(context(), teacher ? com.torbeno.zhaowj.activity.teacher.AppStartActivity.class
				: LoadingActivity.class);
		System.out.println("stand-in server: " + server.baseUrl());
		// Stops when a screen starts nothing further or after ten screens.
		for (int screens = 0; next != null && screens < 10; screens++) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start and resume so it is visible.
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			// Reset so that only an intent started by this screen continues the loop.
			next = null;
			for (int i = 0; i < 40 && next == null; i++) {
				// Each round advances the main looper by 100 ms and sleeps 20 ms for worker
				// threads. Forty rounds give a screen about four seconds of looper time to start
				// the next one.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			List<String> texts = new ArrayList<String>();
			// Read after the wait, so texts filled in from the server's answers are included.
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("== " + type.getName());
			for (String text : texts) {
				System.out.println("   " + text);
			}
		}
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE, INVISIBLE or GONE, is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
