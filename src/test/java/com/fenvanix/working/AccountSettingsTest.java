/*
 * Robolectric tests that drive the app's account screens against a test backend. Each test
 * registers accounts through Accounts, starts the app with launch(), and clicks and types through
 * the screens. It then checks LoginDB, the chat manager's current user, Config's last login mode,
 * or answers fetched straight from the backend. Helpers find the view the user actually sees, hand
 * a finished screen's result back to its caller, and work the photo, city and trade pickers. The
 * tests after the divider mostly walk error paths, asserting the toast for each wrong or empty
 * field and that the account is unchanged.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.fenvanix.working.activity.CreateCompanyActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.status.IDType;
import com.google.gson.JsonObject;
import com.yongchun.library.view.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Forgotten password, mode switch, company creation, logout, password, phone, account basics. */
public class AccountSettingsTest extends AppTest {

	/** The login screen as a guest reaches it: the Me tab's avatar. */
	private Activity loginScreen(Activity main) {
		// The Me tab (rl_bottom_5) is opened first; its shown avatar starts the login screen for a
		// guest.
		click(main, R.id.rl_bottom_5);
		click(shown(main, R.id.img_avatar));
		Activity login = Screens.next(main);
		assertEquals(LoginActivity.class, login.getClass());
		click(login, R.id.btn_login);
		return login;
	}

	/** The view with this id that the user sees (hidden tabs hold views with the same ids). */
	private static View shown(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id);
	}

	private static View find(View v, int id) {
		// isShown is false under any hidden ancestor, so a hidden subtree is pruned whole; the
		// first match in depth-first order wins.
		if (!v.isShown()) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void job8_resetForgottenPasswordThenLoggedIn() {
		String mobile = Accounts.mobile();
		// The registration's userid is kept to check that the reset logs in this same account.
		String userid = Accounts.registerPerson(backend, mobile, "王五").getAsJsonObject("body").get("userid").getAsString();
		Activity login = loginScreen(launch());
		click(login, R.id.btn_forget);
		type(login, R.id.editText2, mobile);
		click(login, R.id.btn_login_code);
		Screens.settle(500);
		// lastCode reads the code the backend issued for this phone after btn_login_code.
		type(login, R.id.et_login_code, backend.lastCode(mobile));
		type(login, R.id.password, "654321");
		type(login, R.id.re_password, "654321");
		click(login, R.id.submit);
		Screens.settle(1000);
		assertTrue(login.isFinishing());
		assertEquals(userid, LoginDB.getInstance().getUserID());
		// The old password now fails with 1005, which shows the reset changed it on the backend.
		assertEquals(1005, loginCode(mobile, "123456"));
	}

	/** A person who also has a company (made on another phone), logged in in the given mode. */
	private JsonObject personWithCompany(IDType mode) {
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), "赵六");
		JsonObject body = login.getAsJsonObject("body");
		// The company is created by a direct backend call with the person's userid and token, not
		// through the app's screens.
		Accounts.call(backend, "company/found", "userid", body.get("userid").getAsString(), "sessionToken",
				body.get("sessionToken").getAsString(), "companyname", "六六科技", "shortname", "六六", "isvirtual", "1",
				"regionid", "1", "tradeid", "1", "companyintro", "做软件的公司");
		Accounts.signIn(login, mode);
		// Returns the registration body, which holds userid and sessionToken.
		return body;
	}

	@Test
	public void job9_switchBetweenJobSeekerAndEmployer() {
		personWithCompany(IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.rl_bottom_5);
		// shown() picks the change view of the visible tab, since other tabs hold views with the
		// same id.
		click(shown(main, R.id.change));
		Activity company = Screens.next(main);
		assertEquals(MainCompanyActivity.class, company.getClass());
		assertEquals(IDType.TYPE_COMPANY, Config.getLastLoginStatus());
		// The chat user is the mode letter plus the id: c and the company id here, p and the
		// person id below.
		assertEquals("c" + LoginDB.getInstance().getCompanyID(), EMChatManager.getInstance().getCurrentUser());

		click(company, R.id.rl_bottom_5);
		click(shown(company, R.id.change));
		Activity person = Screens.next(company);
		assertEquals(MainPersonalActivity.class, person.getClass());
		assertEquals(IDType.TYPE_PERSON, Config.getLastLoginStatus());
		assertEquals("p" + LoginDB.getInstance().getPersonID(), EMChatManager.getInstance().getCurrentUser());
	}

	/** The shown view with this text, or null. */
	private static View withText(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// View.findViewsWithText matches by containment and ignores case, so the first match that
		// is shown is taken.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.isShown()) {
				return v;
			}
		}
		return null;
	}

	private void clickText(View root, String text) {
		View v = withText(root, text);
		if (v == null) {
			// Fails with the missing text instead of a null error later.
			throw new AssertionError("no " + text);
		}
		click(v);
	}

	/** Hands the result of the finished screen back to the screen that asked for it. */
	private static void handBack(Activity from, Activity done) {
		// Passes the finished screen's result code and data to from, as the system would, then
		// settles for 500 ms so from can react.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		Screens.settle(500);
	}

	/** Picks a photo in the image selector that from opened, then crops it. */
	private void pickPhoto(Activity from) throws IOException {
		// A real 40 by 40 PNG in the cache means the selector result names an existing image file.
		File png = new File(from.getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The screen must already have started the image selector; its intent is answered with the
		// file path in outputList.
		Intent selector = shadowOf(from).getNextStartedActivity();
		assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
		shadowOf(from).receiveResult(selector, Activity.RESULT_OK,
				new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(png.getPath()))));
		Screens.settle(300);
		Activity crop = Screens.next(from);
		// The crop screen is confirmed through the view that shows the OK text.
		clickText(crop.getWindow().getDecorView(), string(R.string.ok));
		handBack(from, crop);
		Screens.settle(1000);
	}

	/** Picks the first city in the city picker. */
	private void pickCity(Activity a) {
		click(a, R.id.ll_city);
		// The picker shows once its lists are read from the city table (a progress dialog shows first).
		String ok = string(R.string.pickerview_submit);
		// Polls up to 50 times, 100 ms apart (about 5 s), until the latest dialog shows the submit
		// text.
		for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null
				|| withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok) == null); i++) {
			Screens.settle(100);
		}
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok);
	}

	/** Picks the first trade in the trade list. */
	private void pickTrade(Activity a) {
		click(a, R.id.ll_trade);
		Activity trades = Screens.next(a);
		// Taps the text of the first row, then hands the list's result back.
		click(((ViewGroup) trades.findViewById(R.id.ll_data_list)).getChildAt(0).findViewById(R.id.tv_item_data));
		handBack(a, trades);
	}

	@Test
	public void job10_createCompanyAsExistingUser() throws IOException {
		Accounts.signIn(Accounts.registerPerson(backend, Accounts.mobile(), "钱七"), IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.rl_bottom_5);
		click(shown(main, R.id.change));
		// A person without a company who switches mode gets company creation instead of the
		// employer screen.
		Activity create = Screens.next(main);
		assertEquals(CreateCompanyActivity.class, create.getClass());
		// The first page takes the name, short name, city, trade and logo.
		click(create, R.id.ll_create_company_menu_real);
		type(create, R.id.edit_name, "七七餐饮有限公司");
		type(create, R.id.edit_esay_name, "七七餐饮");
		pickCity(create);
		pickTrade(create);
		click(create, R.id.avatar_register);
		pickPhoto(create);
		click(create, R.id.next);
		// The second page reuses the edit_name id for the company intro.
		type(create, R.id.edit_name, "一家做家常菜的餐馆");
		click(create, R.id.next);
		Screens.settle(1000);
		click(create, R.id.on_right);
		click(create, R.id.next);
		assertTrue(create.isFinishing());
		// The creation result goes back to main, which then opens the employer screen.
		handBack(main, create);
		Activity company = Screens.next(main);
		assertEquals(MainCompanyActivity.class, company.getClass());
		assertEquals("七七餐饮有限公司", LoginDB.getInstance().getCompanyName());
		// A non-empty picture shows that the picked logo was saved with the company.
		assertFalse(LoginDB.getInstance().getCompanyPic().isEmpty());
	}

	/** Settings, opened from the Me tab of the main screen. */
	private Activity settings(Activity main) {
		click(main, R.id.rl_bottom_5);
		click(shown(main, R.id.setting));
		return Screens.next(main);
	}

	/** Account & Safety, opened from Settings. */
	private Activity accountScreen(Activity main) {
		Activity settings = settings(main);
		click(settings, R.id.ll_account_safe);
		return Screens.next(settings);
	}

	/**
	 * Logs in directly on the backend and returns head.scode: the tests read 200 as success, 1004
	 * as an unknown number and 1005 as a wrong password.
	 */
	private int loginCode(String mobile, String pw) {
		return Accounts.call(backend, "user/loginapp", "loginname", mobile, "pw", pw, "zone", "86")
				.getAsJsonObject("head").get("scode").getAsInt();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void job11_logOutFromSettings() {
		// Starting in company mode means logout must also lead back to the person screen.
		personWithCompany(IDType.TYPE_COMPANY);
		Activity company = launch();
		assertEquals(MainCompanyActivity.class, company.getClass());
		Activity settings = settings(company);
		click(settings, R.id.ll_setting_exit);
		assertTrue(settings.isFinishing());
		// Logout clears the stored user and the chat user before its result reaches the main
		// screen.
		assertTrue(LoginDB.getInstance().isEmptyUser());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		handBack(company, settings);
		Activity guest = Screens.next(company);
		assertEquals(MainPersonalActivity.class, guest.getClass());
		click(guest, R.id.rl_bottom_5);
		// A guest's Me tab shows the click-to-log-in text in place of a name.
		assertEquals(string(R.string.click_login), ((TextView) shown(guest, R.id.tv_name)).getText().toString());
	}

	@Test
	public void job12_changePassword() {
		String mobile = Accounts.mobile();
		Accounts.registerPerson(backend, mobile, "孙八");
		Activity main = launch();
		Activity login = loginScreen(main);
		type(login, R.id.editText2, mobile);
		type(login, R.id.password, "123456");
		click(login, R.id.btn_login);
		Screens.settle(500);
		handBack(main, login);
		// The token from this login is kept to show that a password change replaces it.
		String token = LoginDB.getInstance().getToken();
		Activity account = accountScreen(main);
		click(account, R.id.tv_account_password);
		Activity reset = Screens.next(account);
		type(reset, R.id.et_reset_old_pwd, "123456");
		type(reset, R.id.et_reset_new_pwd, "abc12345");
		type(reset, R.id.et_reset_repeat_pwd, "abc12345");
		click(reset, R.id.ll_header_right);
		Screens.settle(500);
		assertTrue(reset.isFinishing());
		handBack(account, reset);
		// A new token, and 1005 for the old password, show the change reached the backend.
		assertNotEquals(token, LoginDB.getInstance().getToken());
		assertEquals(1005, loginCode(mobile, "123456"));
	}

	@Test
	public void job13_changeBoundPhone() {
		String old = Accounts.mobile(), fresh = Accounts.mobile();
		Accounts.signIn(Accounts.registerPerson(backend, old, "周九"), IDType.TYPE_PERSON);
		Activity account = accountScreen(launch());
		assertEquals(old, text(account, R.id.tv_account_birth_phone));
		click(account, R.id.tv_account_birth_phone);
		Activity phone1 = Screens.next(account);
		// Step one asks for the current password; step two takes the new number and its code.
		type(phone1, R.id.et_reset_password, "123456");
		click(phone1, R.id.ll_header_right);
		Activity phone2 = Screens.next(phone1);
		type(phone2, R.id.et_reset_phone, fresh);
		click(phone2, R.id.btn_reset_code);
		type(phone2, R.id.et_reset_code, backend.lastCode(fresh));
		click(phone2, R.id.ll_header_right);
		assertTrue(phone2.isFinishing());
		handBack(phone1, phone2);
		// Finishing step two also finishes step one once the result is handed back.
		assertTrue(phone1.isFinishing());
		// The same password now logs in with the new number, and the old number is unknown (1004).
		assertEquals(200, loginCode(fresh, "123456"));
		assertEquals(1004, loginCode(old, "123456"));
	}

	@Test
	public void job14_editAccountBasicsOfPersonAndCompany() {
		personWithCompany(IDType.TYPE_PERSON);
		Activity main = launch();
		Activity settings = settings(main);
		click(settings, R.id.ll_account_safe);
		Activity account = Screens.next(settings);
		assertEquals("赵六", text(account, R.id.et_account_name));
		type(account, R.id.et_account_name, "赵小六");
		click(account, R.id.rl_women);
		click(account, R.id.ll_header_right);
		assertTrue(account.isFinishing());
		// Read back from the backend, so the save must have reached it; rl_women is stored as sex
		// 2.
		JsonObject info = Accounts.call(backend, "person/getinfoset", "userid", LoginDB.getInstance().getUserID(),
				"sessionToken", LoginDB.getInstance().getToken()).getAsJsonObject("body");
		assertEquals("赵小六", info.get("realname").getAsString());
		assertEquals("2", info.get("sex").getAsString());

		// The ll_drawer_login entry in settings switches to the employer screen, whose account
		// screen edits the company name instead.
		click(settings, R.id.ll_drawer_login);
		Activity company = Screens.next(settings);
		assertEquals(MainCompanyActivity.class, company.getClass());
		account = accountScreen(company);
		assertEquals("六六科技", text(account, R.id.et_account_name));
		type(account, R.id.et_account_name, "六六网络科技");
		click(account, R.id.ll_header_right);
		assertTrue(account.isFinishing());
		assertEquals("六六网络科技", LoginDB.getInstance().getCompanyName());
		info = Accounts.call(backend, "company/getinfoset", "userid", LoginDB.getInstance().getUserID(),
				"sessionToken", LoginDB.getInstance().getToken()).getAsJsonObject("body");
		assertEquals("六六网络科技", info.get("companyname").getAsString());
	}

	// ---------------------------------------------------------------- checks and error paths

	@Test
	public void forcedLogoutWhenTheAccountLogsInElsewhere() throws Exception {
		Accounts.signIn(Accounts.registerPerson(backend, Accounts.mobile(), "吴十"), IDType.TYPE_PERSON);
		launch();
		// The chat server reports that the same account logged in on another device.
		Field f = EMChatManager.class.getDeclaredField("connectionListeners");
		f.setAccessible(true);
		for (Object l : (List<?>) f.get(EMChatManager.getInstance())) {
			((EMConnectionListener) l).onDisconnected(EMError.CONNECTION_CONFLICT);
		}
		Screens.settle(300);
		assertTrue(LoginDB.getInstance().isEmptyUser());
		Intent started;
		// Skips other started screens until the login screen's intent, which must carry conflict
		// set to true.
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (started != null && !started.getComponent().getClassName().equals(LoginActivity.class.getName()));
		assertTrue(started.getBooleanExtra("conflict", false));
	}

	@Test
	public void guestChecks_changeModeAndForgottenPassword() {
		String mobile = Accounts.mobile();
		Accounts.registerPerson(backend, mobile, "郑一");
		Activity main = launch();
		click(main, R.id.rl_bottom_5);
		// For a guest, the mode switch leads to the login screen.
		click(shown(main, R.id.change));
		Activity login = Screens.next(main);
		assertEquals(LoginActivity.class, login.getClass());

		click(login, R.id.btn_login);
		click(login, R.id.btn_forget);
		// From here, each submit or code request fails on the next check in order: phone format,
		// unknown number, missing code, password, repeat, mismatch, and then the code itself.
		click(login, R.id.btn_login_code);
		assertEquals(string(R.string.err_phone_number), toast());
		type(login, R.id.editText2, Accounts.mobile());
		click(login, R.id.btn_login_code);
		assertEquals("No account with this mobile number", toast());
		type(login, R.id.editText2, mobile);
		click(login, R.id.btn_login_code);
		click(login, R.id.submit);
		assertEquals(string(R.string.err_code), toast());
		String code = backend.lastCode(mobile);
		// Picks a code that surely differs from the issued one, so only the backend can reject it.
		type(login, R.id.et_login_code, code.equals("0000") ? "1111" : "0000");
		click(login, R.id.submit);
		assertEquals(string(R.string.err_password), toast());
		type(login, R.id.password, "654321");
		click(login, R.id.submit);
		assertEquals(string(R.string.null_repassword), toast());
		type(login, R.id.re_password, "654320");
		click(login, R.id.submit);
		assertEquals(string(R.string.password_no_equal), toast());
		type(login, R.id.re_password, "654321");
		click(login, R.id.submit);
		assertEquals("Wrong verification code", toast());
		// The failed reset leaves the old password working (200).
		assertEquals(200, loginCode(mobile, "123456"));
	}

	@Test
	public void accountAndSafetyChecks() {
		// other belongs to another account, so it can be tried later as the new phone.
		String mobile = Accounts.mobile(), other = Accounts.mobile();
		Accounts.registerPerson(backend, other, "王二");
		Accounts.signIn(Accounts.registerPerson(backend, mobile, "冯三"), IDType.TYPE_PERSON);
		Activity account = accountScreen(launch());
		type(account, R.id.et_account_name, "");
		click(account, R.id.ll_header_right);
		assertEquals(string(R.string.name_is_null), toast());

		click(account, R.id.tv_account_password);
		Activity reset = Screens.next(account);
		click(reset, R.id.ll_header_right);
		assertEquals(string(R.string.err_password), toast());
		type(reset, R.id.et_reset_old_pwd, "111111");
		type(reset, R.id.et_reset_new_pwd, "abc12345");
		// The repeat is one character short, so the local match check fails first.
		type(reset, R.id.et_reset_repeat_pwd, "abc1234");
		click(reset, R.id.ll_header_right);
		assertEquals(string(R.string.pw_is_not_ok), toast());
		type(reset, R.id.et_reset_repeat_pwd, "abc12345");
		click(reset, R.id.ll_header_right);
		// With the fields consistent, the wrong old password is refused with this text.
		assertEquals("Wrong password", toast());
		assertFalse(reset.isFinishing());

		click(account, R.id.tv_account_birth_phone);
		Activity phone1 = Screens.next(account);
		click(phone1, R.id.ll_header_right);
		assertEquals(string(R.string.err_password), toast());
		type(phone1, R.id.et_reset_password, "111111");
		click(phone1, R.id.ll_header_right);
		assertEquals("Wrong password", toast());
		type(phone1, R.id.et_reset_password, "123456");
		click(phone1, R.id.ll_header_right);
		Activity phone2 = Screens.next(phone1);
		click(phone2, R.id.btn_reset_code);
		assertEquals(string(R.string.err_phone_number), toast());
		// The other account's number is refused when a code is requested for it.
		type(phone2, R.id.et_reset_phone, other);
		click(phone2, R.id.btn_reset_code);
		assertEquals("This mobile number is already registered", toast());
		click(phone2, R.id.ll_header_right);
		assertEquals(string(R.string.err_code), toast());
		type(phone2, R.id.et_reset_code, "1234");
		click(phone2, R.id.ll_header_right);
		assertEquals("Wrong verification code", toast());
		// None of the failures changed the password (200).
		assertEquals(200, loginCode(mobile, "123456"));
	}

	@Test
	public void companyCreationChecks() throws IOException {
		Accounts.signIn(Accounts.registerPerson(backend, Accounts.mobile(), "陈四"), IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.rl_bottom_5);
		click(shown(main, R.id.change));
		Activity create = Screens.next(main);
		click(create, R.id.ll_create_company_menu_virtual);
		// Each press of next reports the first missing field in this order, and the loop then
		// fills that field; for example, at i 2 the city error shows and a city is picked. The
		// logo comes last and is picked after the loop.
		int[] fields = {R.string.err_company_name, R.string.err_company_easy_name, R.string.err_city,
				R.string.edit_personal_vocation_hint2, R.string.please_upload_avatar};
		for (int i = 0; i < fields.length; i++) {
			click(create, R.id.next);
			assertEquals(string(fields[i]), toast());
			if (i == 0) {
				type(create, R.id.edit_name, "四四工作室");
			} else if (i == 1) {
				type(create, R.id.edit_esay_name, "四四");
			} else if (i == 2) {
				pickCity(create);
			} else if (i == 3) {
				pickTrade(create);
			}
		}
		click(create, R.id.avatar_register);
		pickPhoto(create);
		click(create, R.id.next);
		// An intro this short fails the length check, so no company is made and the company id
		// stays 0.
		type(create, R.id.edit_name, "小团队");
		click(create, R.id.next);
		assertEquals(string(R.string.personintro_less), toast());
		assertEquals("0", LoginDB.getInstance().getCompanyID());
	}

	@Test
	public void employerChecks_noPersonIdentityAndEmptyCompanyName() {
		String mobile = Accounts.mobile();
		// A company-only account is made straight on the backend: verifymobile issues the code
		// that companyreg consumes.
		Accounts.call(backend, "user/verifymobile", "mobile", mobile, "zone", "86");
		Accounts.signIn(Accounts.call(backend, "user/companyreg", "zone", "86", "mobile", mobile, "verifycode",
				backend.lastCode(mobile), "pw", "123456", "realname", "林经理", "companyname", "林氏小店", "shortname", "林氏",
				"isvirtual", "1", "regionid", "1101", "tradeid", "1", "companyintro", "街角的一家小店"), IDType.TYPE_COMPANY);
		Activity company = launch();
		click(company, R.id.rl_bottom_5);
		click(shown(company, R.id.change));
		// With no person identity, the switch is refused and the mode stays company.
		assertEquals("This account has no person identity", toast());
		assertEquals(IDType.TYPE_COMPANY, Config.getLastLoginStatus());
		Activity account = accountScreen(company);
		type(account, R.id.et_account_name, "");
		click(account, R.id.ll_header_right);
		// An empty company name has its own message, name_is_null_2, not the person's
		// name_is_null.
		assertEquals(string(R.string.name_is_null_2), toast());
	}
}
