package com.fenvanix.working;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.fenvanix.working.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the backend stand-in, IApplication from the manifest, the launcher GuideActivity, and
 * the screens it leads to, with their timers. Prints the activity it lands on and what it shows.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// The user has granted what the splash asks for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		Activity landed = Screens.follow(guide, 6000);
		if (landed instanceof GuideActivity) {
			// The first run shows the guide pages: the user leaves them with Back.
			landed.onBackPressed();
			landed = Screens.follow(landed, 6000);
		}
		System.out.println("Landed on: " + landed.getClass().getName());
		for (String text : Screens.texts(landed)) {
			System.out.println("  " + text);
		}
		if (landed.findViewById(R.id.rl_bottom_1) != null) {
			// The first tab: the job feed, loaded from the backend.
			landed.findViewById(R.id.rl_bottom_1).performClick();
			Screens.settle(1000);
			System.out.println("Job feed tab:");
			for (String text : Screens.texts(landed)) {
				System.out.println("  " + text);
			}
		}
	}
}
