/*
 * Drives the settings screen as a user would and checks what the screens show and which routes
 * reached the backend. settings() launches the app, opens the Me tab and then Settings, and keeps
 * the launched main screen in the main field. showsInfoPagesAndThePartnerPage later clicks the
 * partner row on that field. Tests that need a signed-in job seeker call person() before opening
 * any screen, so the launch starts signed in. The other tests run as a guest.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenvanix.working.activity.AboutYqgActivity;
import com.fenvanix.working.activity.ContactMeActivity;
import com.fenvanix.working.activity.FeedbackActivity;
import com.fenvanix.working.activity.NotifyManagerActivity;
import com.fenvanix.working.activity.SettingActivity;
import com.fenvanix.working.activity.ShowServiceProvisionActivity;
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.FileUtils;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;

/** Feedback, notification switches, housekeeping, info and partner pages. */
public class SettingsTest extends AppTest {
	/**
	 * Set by settings() or directly by a test, and null until one of them runs.
	 */
	private Activity main;

	/** Settings, opened from the Me tab of the main screen the app lands on. */
	private Activity settings() {
		main = launch();
		click(main, R.id.rl_bottom_5);
		click(main, R.id.setting);
		// Robolectric only records the started intent, and Screens.next builds the activity from
		// it; without this call there would be no settings screen to click on.
		Activity settings = Screens.next(main);
		assertEquals(SettingActivity.class, settings.getClass());
		return settings;
	}

	private JsonObject person() {
		// The returned login JSON is kept for its body.userid, which
		// showsInfoPagesAndThePartnerPage expects to find in the partner URL.
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), "周九");
		Accounts.signIn(login, IDType.TYPE_PERSON);
		return login;
	}

	/** Clicks the right (confirming) button of the InfoBar shown under tag. */
	private void confirm(Activity a, String tag) {
		// findFragmentByTag gives null when nothing is registered under tag, and getDialog then
		// throws, so the prompt must already be showing when this is called.
		click(((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
				.findViewById(R.id.info_bar_btn2));
	}

	@Test
	public void guestSendsFeedback() {
		Activity settings = settings();
		click(settings, R.id.ll_setting_feedback);
		Activity feedback = Screens.next(settings);
		assertEquals(FeedbackActivity.class, feedback.getClass());
		type(feedback, R.id.content, "希望能按城市筛选任务");
		type(feedback, R.id.contact, "13800001111");
		// Route count taken before the submit, so the search below covers only the calls the
		// submit itself caused.
		int before = backend.routes().size();
		click(feedback, R.id.submit);
		assertEquals(string(R.string.feedback_text_1), toast());
		// A successful send closes the feedback screen.
		assertTrue(feedback.isFinishing());
		assertTrue(backend.routes().subList(before, backend.routes().size()).contains("other/addfeedback"));
	}

	@Test
	public void feedbackNeedsTextAndContact() {
		person();
		Activity settings = settings();
		click(settings, R.id.ll_setting_feedback);
		Activity feedback = Screens.next(settings);
		int before = backend.routes().size();
		click(feedback, R.id.submit);
		// With nothing typed, the content is checked first; once content is typed, the missing
		// contact gives the second message.
		assertEquals(string(R.string.ple_edit_your_talk), toast());
		type(feedback, R.id.content, "很好用");
		click(feedback, R.id.submit);
		assertEquals(string(R.string.ple_edit_your_phone), toast());
		// Neither refused submit sent any request, and the screen stays open.
		assertEquals(before, backend.routes().size());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void guestIsSentToLoginForNotificationsAndChatHistory() {
		Activity settings = settings();
		for (int row : new int[]{R.id.ll_notify, R.id.ll_clear_chat}) {
			click(settings, row);
			// getNextStartedActivity removes the intent it returns, so each row's click is checked
			// against its own intent, not the first one.
			assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void notificationSwitchesAreKept() {
		person();
		Activity settings = settings();
		click(settings, R.id.ll_notify);
		Activity notify = Screens.next(settings);
		assertEquals(NotifyManagerActivity.class, notify.getClass());
		for (int id : new int[]{R.id.notify_1, R.id.notify_2, R.id.notify_3, R.id.notify_4}) {
			// All four switches start on for a new account.
			assertTrue(((Switch) notify.findViewById(id)).isChecked());
		}
		click(notify, R.id.notify_1);
		click(notify, R.id.notify_4);
		// A stored true goes with a switch shown off once the screen is opened again, as the
		// checks after reopening confirm.
		assertTrue(GeTuiSPUtils.getBoolean(notify, NotifyManagerActivity.CLODE_NOTIFY_SETTING_1));
		assertTrue(GeTuiSPUtils.getBoolean(notify, NotifyManagerActivity.CLODE_NOTIFY_SETTING_4));
		// Finishing and reopening makes the new screen read the stored values instead of the live
		// switch states.
		notify.finish();
		click(settings, R.id.ll_notify);
		notify = Screens.next(settings);
		assertFalse(((Switch) notify.findViewById(R.id.notify_1)).isChecked());
		assertTrue(((Switch) notify.findViewById(R.id.notify_2)).isChecked());
		assertTrue(((Switch) notify.findViewById(R.id.notify_3)).isChecked());
		assertFalse(((Switch) notify.findViewById(R.id.notify_4)).isChecked());
		click(notify, R.id.notify_1);
		// Turning switch 1 back on stores false for it.
		assertFalse(GeTuiSPUtils.getBoolean(notify, NotifyManagerActivity.CLODE_NOTIFY_SETTING_1));
	}

	@Test
	public void clearsChatHistoryAndCacheAndChecksForUpdates() throws Exception {
		person();
		// Goes to customer service first, so a chat message exists, then to Settings from the same
		// main screen.
		main = launch();
		click(main, R.id.rl_bottom_5);
		click(main, R.id.customer_service);
		Activity chat = Screens.next(main);
		type(chat, R.id.et_sendmessage, "你好");
		click(chat, R.id.btn_send);
		chat.finish();
		click(main, R.id.setting);
		Activity settings = Screens.next(main);

		// The sent message left at least one conversation, so the clear has something to remove.
		assertFalse(EMChatManager.getInstance().getAllConversations().isEmpty());
		click(settings, R.id.ll_clear_chat);
		confirm(settings, "clean_chat");
		assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
		click(settings, R.id.ll_clear_chat);
		confirm(settings, "clean_chat");
		// With no conversations left, confirming the clear again gives the no_chat toast.
		assertEquals(string(R.string.no_chat), toast());

		// A file in the temp folder gives the cache clear something to delete.
		File cached = new File(FileUtils.FILE_TEMP, "photo.jpg");
		assertTrue(cached.createNewFile());
		click(settings, R.id.ll_clear_sd);
		confirm(settings, "clean_sd");
		assertFalse(cached.exists());
		assertEquals(string(R.string.no_chat), toast()); // no "no cache" toast this time
		click(settings, R.id.ll_clear_sd);
		confirm(settings, "clean_sd");
		// With the cache already empty, confirming again gives the no_cache toast.
		assertEquals(string(R.string.no_cache), toast());

		click(settings, R.id.ll_setting_version);
		// The version row answers with the latest-version toast.
		assertEquals(string(R.string.currently_the_latest_version), toast());
	}

	@Test
	public void showsInfoPagesAndThePartnerPage() {
		JsonObject login = person();
		Activity settings = settings();
		click(settings, R.id.ll_setting_about);
		// About and contact are checked by their intents only; those screens are not built.
		assertEquals(AboutYqgActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(settings, R.id.ll_contect_me);
		assertEquals(ContactMeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		click(settings, R.id.ll_service_line);
		Activity terms = Screens.next(settings);
		assertEquals(ShowServiceProvisionActivity.class, terms.getClass());
		assertEquals(string(R.string.yqg_user_agreement), ((TextView) terms.findViewById(R.id.tv_header_top)).getText().toString());

		// main still holds the screen launched in settings(); its dsb row opens the partner page
		// in a WebViewActivity.
		click(main, R.id.dsb);
		Activity page = Screens.next(main);
		assertEquals(WebViewActivity.class, page.getClass());
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The loaded URL must carry the signed-in userid between "account=dsb" and "_"; a userid
		// of 42 gives "account=dsb42_".
		assertTrue(url, url.contains("account=dsb" + login.getAsJsonObject("body").get("userid").getAsString() + "_"));
	}
}
