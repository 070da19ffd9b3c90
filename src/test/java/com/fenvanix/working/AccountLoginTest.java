package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.fenvanix.working.activity.IntroActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.status.IDType;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/** Start and stay logged in, open a shared link, log in with phone and password, log in with WeChat. */
public class AccountLoginTest extends AppTest {

	private static String body(JsonObject answer, String... path) {
		JsonObject o = answer.getAsJsonObject("body");
		for (int i = 0; i < path.length - 1; i++) {
			o = o.getAsJsonObject(path[i]);
		}
		return o.get(path[path.length - 1]).getAsString();
	}

	private List<String> since(int n) {
		List<String> all = backend.routes();
		return all.subList(n, all.size());
	}

	/** An employer who logged in before starts the app and lands, logged in by token, on the employer screen. */
	@Test
	public void returningEmployerIsLoggedInByTokenOnTheEmployerScreen() {
		JsonObject reg = Accounts.registerCompany(backend, Accounts.mobile(), "星辰科技");
		Accounts.signIn(reg, IDType.TYPE_COMPANY);
		int before = backend.routes().size();
		Activity main = launch();
		assertEquals(MainCompanyActivity.class, main.getClass());
		assertTrue(since(before).containsAll(Arrays.asList("user/loginappbytoken", "company/profile")));
		assertEquals("c" + body(reg, "company", "companyid"), EMChatManager.getInstance().getCurrentUser());
		assertEquals(IDType.TYPE_COMPANY, Config.getLastLoginStatus());
	}

	/** Checks: a token that another login replaced sends the user to the login screen. */
	@Test
	public void expiredTokenAsksToLogInAgain() {
		String mobile = Accounts.mobile();
		Accounts.signIn(Accounts.registerPerson(backend, mobile, "赵六"), IDType.TYPE_PERSON);
		// The same account logs in on another phone: the token on this one is no longer valid.
		Accounts.call(backend, "user/loginapp", "loginname", mobile, "pw", "123456", "zone", "86", "targetmode", "auto");
		Activity screen = launch();
		assertEquals(LoginActivity.class, screen.getClass());
		assertEquals(string(R.string.toast_need_relogin), toast());
	}

	/** Checks: refused permissions keep the splash open with the prompt_2 dialog; retrying and granting goes on. */
	@Test
	public void refusedPermissionsShowThePromptAndRetry() {
		String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
		Activity intro = launch();
		assertEquals(IntroActivity.class, intro.getClass());
		PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
		intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		Screens.settle(300);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.prompt_2), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Meanwhile the splash stored the reference data: trades in the trade table, job types in theirs.
		assertEquals("Internet", CommonDB.getInstance(intro).getTradeName("1"));
		assertEquals("Java developer", CommonDB.getInstance(intro).getJobTypeName("101", "2"));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		asked = shadowOf(intro).getLastRequestedPermission();
		intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertEquals(MainPersonalActivity.class, Screens.follow(intro, 2000).getClass());
	}

	/** A logged-in user opens a shared person link; the person's page opens, then the main screen. */
	@Test
	public void sharedPersonLinkOpensThePersonPage() {
		JsonObject other = Accounts.registerPerson(backend, Accounts.mobile(), "孙七");
		Accounts.signIn(Accounts.registerPerson(backend, Accounts.mobile(), "周八"), IDType.TYPE_PERSON);
		String personid = body(other, "person", "personid");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mshare.jobhub.example/app/person.php?personid=" + personid));
		Activity intro = Robolectric.buildActivity(IntroActivity.class, link).setup().get();
		Screens.settle(2000);
		Activity page = Screens.next(intro);
		assertEquals(PersonHomeActivity.class, page.getClass());
		assertEquals(personid, page.getIntent().getStringExtra("person_id"));
		Screens.settle(1000);
		assertTrue(Screens.texts(page).toString(), Screens.texts(page).contains("孙七"));
		// Back from the page: the main screen opens.
		shadowOf(intro).receiveResult(page.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals(MainPersonalActivity.class, Screens.follow(intro, 500).getClass());
	}

	/** The shared person's page shows that person's level and score, not the viewer's own. */
	@Test
	public void sharedPersonPageShowsThatPersonsScore() {
		JsonObject other = Accounts.registerPerson(backend, Accounts.mobile(), "孙七");
		String[] session = Accounts.session(other, "person");
		Accounts.upload(backend, "person/uploadci", "tupian1,tupian2",
				Accounts.with(session, "cimyname", "孙七", "cinumber", "11010519491231002X"));
		Accounts.call(backend, "person/savework", Accounts.with(session, "title", "木椅", "link", "http://works.example/1"));
		Accounts.signIn(Accounts.registerPerson(backend, Accounts.mobile(), "周八"), IDType.TYPE_PERSON);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mshare.jobhub.example/app/person.php?personid="
				+ Accounts.id(other, "person")));
		Activity intro = Robolectric.buildActivity(IntroActivity.class, link).setup().get();
		Screens.settle(2000);
		Activity page = Screens.next(intro);
		Screens.settle(1000);
		// Verified (20) and one work (20); the viewer has no points.
		assertEquals("LV.0: 40" + string(R.string.point), ((TextView) page.findViewById(R.id.tv_lv)).getText().toString());
	}

	private Activity loginScreen() {
		Activity main = launch();
		click(main, R.id.rl_bottom_4);
		click(main, R.id.btn_contact_null_login);
		Activity login = Screens.next(main);
		assertEquals(LoginActivity.class, login.getClass());
		click(login, R.id.btn_login);
		return login;
	}

	/** A guest opens the login from the Messages tab and logs in with phone and password. */
	@Test
	public void logInWithPhoneAndPassword() {
		String mobile = Accounts.mobile();
		JsonObject reg = Accounts.registerPerson(backend, mobile, "王五");
		Activity login = loginScreen();
		int before = backend.routes().size();
		type(login, R.id.editText2, mobile);
		type(login, R.id.password, "123456");
		click(login, R.id.btn_login);
		Screens.settle(1000);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(body(reg, "userid"), LoginDB.getInstance().getUserID());
		assertEquals(body(reg, "person", "personid"), LoginDB.getInstance().getPersonID());
		assertEquals("p" + body(reg, "person", "personid"), EMChatManager.getInstance().getCurrentUser());
		assertTrue(since(before).containsAll(Arrays.asList("user/loginapp", "person/message2", "user/changecd")));
	}

	/** Checks: empty password, unknown phone and wrong password each get their toast; nothing is saved. */
	@Test
	public void loginMistakesGetTheirToasts() {
		String mobile = Accounts.mobile();
		Accounts.registerPerson(backend, mobile, "吴九");
		Activity login = loginScreen();
		int asked = backend.requestCount();
		type(login, R.id.editText2, mobile);
		click(login, R.id.btn_login);
		assertEquals(string(R.string.err_password), toast());
		assertEquals(asked, backend.requestCount());

		type(login, R.id.editText2, Accounts.mobile());
		type(login, R.id.password, "123456");
		click(login, R.id.btn_login);
		Screens.settle(500);
		assertEquals(string(R.string.err_1004), toast());

		type(login, R.id.editText2, mobile);
		type(login, R.id.password, "654321");
		click(login, R.id.btn_login);
		Screens.settle(500);
		assertEquals(string(R.string.err_1005), toast());
		assertFalse(login.isFinishing());
		assertTrue(LoginDB.getInstance().isEmptyUser());
	}

	/** WeChat login on a phone without WeChat: the app says so and stays on the login screen. */
	@Test
	public void weChatLoginWithoutWeChat() {
		Activity login = loginScreen();
		click(login, R.id.weixin_login);
		assertEquals(string(R.string.no_wechat), toast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Checks: with WeChat present but the request refused, the failure toast comes after 5 s. */
	@Test
	public void weChatRefusingTheRequestShowsTheFailure() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		Activity login = loginScreen();
		click(login, R.id.weixin_login);
		assertFalse(login.isFinishing());
		assertFalse(string(R.string.wechat_fail).equals(toast()));
		Screens.settle(5000);
		assertEquals(string(R.string.wechat_fail), toast());
	}
}
