package com.fenvanix.working;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens under Robolectric: lets timers and network answers run, follows started activities. */
public final class Screens {
	private Screens() {
	}

	/**
	 * Lets the app run for ms of app time: the main looper's clock moves on, and while OkHttp has a
	 * call out the clock stands still (the network takes real time, not app time) until it answers.
	 */
	public static void settle(long ms) {
		long step = 50;
		long waited = 0;
		for (long t = 0; (t < ms || busy()) && waited < 20000; ) {
			if (busy()) {
				shadowOf(Looper.getMainLooper()).idle();
				sleep(10);
				waited += 10;
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
				t += step;
				sleep(2); // the app's own background threads (database, files) run in real time
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean busy() {
		IApplication app = IApplication.appContext;
		return app != null && app.getClient() != null && app.getClient().getDispatcher().getRunningCallCount() > 0;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts the activity that from started last, as Android would, or returns null. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			settle(200);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Follows started activities for up to ms of app time; returns the last one reached. */
	public static Activity follow(Activity from, long ms) {
		Activity current = from;
		for (long t = 0; t < ms; t += 500) {
			settle(500);
			Activity n = next(current);
			if (n != null) {
				current = n;
			}
		}
		return current;
	}

	/** The texts that the screen shows. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts that a part of the screen shows. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			if (s != null && s.toString().trim().length() > 0) {
				out.add(s.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
