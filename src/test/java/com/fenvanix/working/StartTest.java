/*
 * Checks the launch as a guest and as a returning user by launching the app and reading which
 * routes reached the backend. A guest lands on MainPersonalActivity, and the job tab loads a list.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.status.IDType;

import org.junit.Test;

/** The launch flow: a guest lands on the job-seeker main screen, the job feed comes from the backend. */
public class StartTest extends AppTest {
	@Test
	public void guestLandsOnMainScreenAndLoadsTheJobFeed() {
		Activity main = launch();
		assertEquals(MainPersonalActivity.class, main.getClass());
		click(main, R.id.rl_bottom_1);
		Screens.settle(1000);
		// Either list route counts as the feed load; on failure the message shows every route
		// called.
		assertTrue(backend.routes().toString(), backend.routes().contains("job/listofsearch1") || backend.routes().contains("job/list1"));
	}

	@Test
	public void returningUserLogsInByToken() {
		// Signing in before launch makes the launch log in by token.
		Accounts.signIn(Accounts.registerPerson(backend, Accounts.mobile(), "李四"), IDType.TYPE_PERSON);
		Activity main = launch();
		assertEquals(MainPersonalActivity.class, main.getClass());
		assertTrue(backend.routes().contains("user/loginappbytoken"));
	}
}
