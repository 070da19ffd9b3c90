package com.fenvanix.working;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenvanix.working.activity.GuideActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** Base of the tests: the app as a user starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void grantAndConnect() {
		// The user has granted what the splash asks for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		TestIApplication.api();
		backend = TestIApplication.backend;
		// Each test starts as a fresh install: the app's login singleton outlives the test before.
		com.fenvanix.working.db.LoginDB.getInstance().clearAll();
		TestIApplication.cleartext.clear();
	}

	/** Whatever the job, the session and the passwords reach the API only over HTTPS. */
	@After
	public void noCleartextApiRequests() {
		assertTrue("sent in plain HTTP: " + TestIApplication.cleartext, TestIApplication.cleartext.isEmpty());
	}

	/** Starts the app from its launcher and returns the screen it lands on. */
	protected Activity launch() {
		Activity a = Screens.follow(Robolectric.buildActivity(GuideActivity.class).setup().get(), 6000);
		if (a instanceof GuideActivity) {
			a.onBackPressed();
			a = Screens.follow(a, 6000);
		}
		return a;
	}

	/** Clicks the view and lets the app answer. */
	protected void click(View v) {
		v.performClick();
		Screens.settle(300);
	}

	protected void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of the latest toast, or null. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits (in real time) for a toast that the app shows once a thread of its own has answered. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** Lets the app run until the condition holds (work on other threads included), at most 30 s of real time. */
	protected static void waitFor(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			Screens.settle(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		org.junit.Assert.assertTrue("still waiting after 30 s", done.getAsBoolean());
	}

	/** From now on, calls to the route fail as when the network drops. */
	protected static void dropping(String route) {
		IApplication.appContext.getClient().networkInterceptors().add(chain -> {
			if (("r=" + route).equals(chain.request().httpUrl().query())) {
				throw new java.io.IOException("network down");
			}
			return chain.proceed(chain.request());
		});
	}

	/** The screen's progress dialog. */
	protected static Dialog progress(Activity a) {
		return ReflectionHelpers.getField(a, "pg");
	}

	protected static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}
}
