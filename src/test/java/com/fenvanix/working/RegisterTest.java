/*
 * Robolectric tests of account registration. Each test opens the app as a guest, reaches the login
 * screen from the Messages tab through createAccount, and walks the multi-step RegisterActivity by
 * typing into fields and clicking next: as a person, as a virtual company, as a normal company,
 * and with the weixin_login button. Child screens (job choice, trade list, crop screen) are driven
 * and their results passed back with handBack. Bottom pickers are found in the latest dialog, and
 * photos are simulated by writing a PNG and answering the gallery intent. Successful runs are
 * checked against LoginDB, the chat user EMChatManager reports and the backend profile; error runs
 * check the toast after each click and, in places, that no request reached the backend.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.db.LoginDB;
import com.google.gson.JsonObject;
import com.fenvanix.working.login.RegisterActivity;
import com.fenvanix.working.login.personregister.ChooseJobWantActivity;
import com.fenvanix.working.login.personregister.RegisterPersonActivity4;
import com.fenvanix.working.util.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Register as a person, as a company (normal or virtual), through WeChat. */
public class RegisterTest extends AppTest {

	/**
	 * The main screen from the latest createAccount; registerVirtualCompany hands the login's
	 * result back to it.
	 */
	private Activity main;

	/** A guest opens the login from the Messages tab and taps "create account": LoginActivity on RegisterFragment. */
	private Activity createAccount() {
		main = launch();
		click(main, R.id.rl_bottom_4);
		click(main, R.id.btn_contact_null_login);
		Activity login = Screens.next(main);
		click(login, R.id.btn_login_create);
		// The login screen is returned; its register buttons or virtual-company link open
		// RegisterActivity.
		return login;
	}

	/** Step 1: the phone, "get code", the code the backend sent by SMS and a password. */
	private void phoneAndCode(Activity reg, String mobile) {
		type(reg, R.id.editText2, mobile);
		click(reg, R.id.re_get_code);
		// The code is read only after re_get_code has asked the backend to send one.
		type(reg, R.id.et_login_code, backend.lastCode(mobile));
		// Six characters; personRegistrationMistakes shows a three-character password is refused.
		type(reg, R.id.password, "123456");
	}

	private static void clickText(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches text views that contain the text, ignoring case.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			// Only the first match on screen is clicked; matches that are not shown are passed
			// over, and no shown match ends in an AssertionError.
			if (v.isShown()) {
				v.performClick();
				Screens.settle(300);
				return;
			}
		}
		throw new AssertionError("no " + text);
	}

	/** Delivers the result of done to from, as Android does when done finishes. */
	private static void handBack(Activity from, Activity done) {
		// Same hand-back as in PersonProfileTest's returnTo, but it does not assert that done is
		// finishing and settles longer.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		Screens.settle(500);
	}

	/** Waits for the bottom picker (its data loads on a thread), sets its first wheel and confirms. */
	private static void pick(int first) throws InterruptedException {
		// Waits for three things: a latest dialog, showing, and holding a NumberPicker, since the
		// wheel appears only once the data has loaded.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		NumberPicker wheel = wheel(d.getWindow().getDecorView());
		// A negative value leaves the wheel on whatever it starts on; the city pick(-1) is later
		// expected to save regionid "1101".
		if (first >= 0) {
			wheel.setValue(first);
		}
		// The picker is confirmed by the text of its submit button.
		clickText(d.getWindow().getDecorView(), string(R.string.pickerview_submit));
	}

	/**
	 * Depth-first, so only the first wheel in the dialog is returned and set.
	 */
	private static NumberPicker wheel(View v) {
		if (v instanceof NumberPicker) {
			return (NumberPicker) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				NumberPicker n = wheel(((ViewGroup) v).getChildAt(i));
				if (n != null) {
					return n;
				}
			}
		}
		return null;
	}

	/** The user taps view and picks a photo (a PNG written here) in the gallery that it opens. */
	private void gallery(Activity from, int view) throws IOException {
		// The click comes first so the view has started the gallery intent answered below.
		click(from, view);
		// The view id in the file name keeps the two ID photos apart, and idPhoto waits for a copy
		// with this same name.
		File png = new File(from.getCacheDir(), "photo" + view + ".png");
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the queued gallery intent with RESULT_OK and a one-path "outputList".
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(png.getPath()))));
		Screens.settle(300);
	}

	/** The avatar: a photo from the gallery, cropped in the app's crop screen; the app uploads it. */
	private void photo(Activity from, int view) throws IOException {
		gallery(from, view);
		// The crop screen is opened by the gallery answer; it is confirmed by its ok text and its
		// result handed back.
		Activity crop = Screens.next(from);
		clickText(crop.getWindow().getDecorView(), string(R.string.ok));
		handBack(from, crop);
		// The longer settle follows the avatar upload that the hand-back sets off.
		Screens.settle(1000);
	}

	/** A licence or ID photo from the gallery; the app copies it on a thread of its own. */
	private void idPhoto(Activity reg, int view) throws Exception {
		gallery(reg, view);
		// The copy appears in FileUtils.FILE_TEMP under the name the gallery helper gave the
		// picture.
		waitFor(() -> new File(FileUtils.FILE_TEMP, "photo" + view + ".png").isFile());
		// Ten rounds of a 50 ms sleep and a settle give the copying thread and the main looper
		// more turns before the next step.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			Screens.settle(100);
		}
	}

	private JsonObject profile(String route, String idtype, String id, String visitedKey) {
		LoginDB db = LoginDB.getInstance();
		// Uses the userid and token the app stored in LoginDB, so it works only after registration
		// succeeded; the id is sent both as "id" and under visitedKey.
		JsonObject a = Accounts.call(backend, route, "userid", db.getUserID(), "sessionToken", db.getToken(),
				"id", id, "idtype", idtype, visitedKey, id);
		return a.getAsJsonObject("body");
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** A guest registers as a person, step by step, and ends up logged in with what was entered. */
	@Test
	public void registerAsPerson() throws Exception {
		Activity login = createAccount();
		click(login, R.id.register_person);
		Activity reg = Screens.next(login);
		assertEquals(RegisterActivity.class, reg.getClass());
		String mobile = Accounts.mobile();
		phoneAndCode(reg, mobile);
		// Step 1 done; steps 2 and 3 stay on the same RegisterActivity.
		click(reg, R.id.next);

		type(reg, R.id.edit_name, "郑十一");
		// The women option is expected to save sex "2".
		click(reg, R.id.rl_women);
		click(reg, R.id.ll_birthday);
		pick(80); // 1990
		click(reg, R.id.ll_want_job);
		Activity jobs = Screens.next(reg);
		assertEquals(ChooseJobWantActivity.class, jobs.getClass());
		// This job choice is expected to save hope_jobtype "101".
		clickText(jobs.getWindow().getDecorView(), "Java developer");
		click(jobs, R.id.on_right);
		handBack(reg, jobs);
		click(reg, R.id.ll_city);
		pick(-1);
		photo(reg, R.id.avatar_register);
		click(reg, R.id.next);

		// Step 3's intro field reuses the edit_name id of step 2's name field.
		type(reg, R.id.edit_name, "认真负责，踏实肯干");
		click(reg, R.id.next);
		Screens.settle(1000);
		Activity works = Screens.next(reg);
		assertEquals(RegisterPersonActivity4.class, works.getClass());
		// RegisterPersonActivity4 is where works would be added.
		click(works, R.id.on_right); // skip adding works
		handBack(reg, works);
		click(reg, R.id.next);
		handBack(login, reg);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// The chat user is "p" plus the person id, e.g. person 12 gives "p12".
		assertEquals("p" + LoginDB.getInstance().getPersonID(), EMChatManager.getInstance().getCurrentUser());
		JsonObject me = profile("person/profile", "person", LoginDB.getInstance().getPersonID(), "personid_bevisited");
		JsonObject info = me.getAsJsonObject("personinfo");
		assertEquals("郑十一", s(info, "realname"));
		assertEquals("2", s(info, "sex"));
		assertEquals("1101", s(info, "regionid"));
		assertEquals("认真负责，踏实肯干", s(info, "personintro"));
		assertEquals("101", s(me, "hope_jobtype"));
		assertFalse(s(info, "avatar").isEmpty());
		Calendar born = Calendar.getInstance();
		// The birthday is kept in seconds, so it is multiplied by 1000 for Calendar's
		// milliseconds.
		born.setTimeInMillis(Long.parseLong(s(info, "birthday")) * 1000);
		assertEquals(1990, born.get(Calendar.YEAR));
	}

	/** Checks: step 1's phone, code, password and invite code; step 2's empty fields; a wrong SMS code. */
	@Test
	public void personRegistrationMistakes() throws Exception {
		Activity login = createAccount();
		click(login, R.id.register_person);
		Activity reg = Screens.next(login);
		// Counted before the short number so the check below proves the "12" was refused without a
		// request.
		int asked = backend.requestCount();
		type(reg, R.id.editText2, "12");
		click(reg, R.id.re_get_code);
		assertEquals(string(R.string.err_phone_number), toast());
		assertEquals(asked, backend.requestCount());
		String mobile = Accounts.mobile();
		phoneAndCode(reg, mobile);
		// Each row gives code, password, invite code and the name of the expected string. The
		// other fields hold valid-looking values, so only one check fails per row. "13800001111"
		// and "5000" are refused as code_is_not, "abc" as invate_code_is.
		String[][] step1 = {{"", "123456", "", "err_code"}, {"12", "123456", "", "err_code_1"}, {"1234", "", "", "err_password"},
				{"1234", "123", "", "err_password_1"}, {"1234", "123456", "13800001111", "code_is_not"},
				{"1234", "123456", "5000", "code_is_not"}, {"1234", "123456", "abc", "invate_code_is"}};
		for (String[] c : step1) {
			type(reg, R.id.et_login_code, c[0]);
			type(reg, R.id.password, c[1]);
			type(reg, R.id.invate_code, c[2]);
			click(reg, R.id.next);
			// The string is looked up by its resource name, and the name is the assert message.
			assertEquals(c[3], string(reg.getResources().getIdentifier(c[3], "string", reg.getPackageName())), toast());
		}
		type(reg, R.id.invate_code, "");
		// Picks a code that differs from the one the backend sent: if that was "1234", "4321" is
		// used.
		String wrong = "1234".equals(backend.lastCode(mobile)) ? "4321" : "1234";
		type(reg, R.id.et_login_code, wrong);
		// This click passes step 1: the wrong code is only refused later, at the avatar upload.
		click(reg, R.id.next);

		// Step 2's checks run in order: nickname, sex, birthday, job wanted.
		click(reg, R.id.next);
		assertEquals(string(R.string.err_nick), toast());
		type(reg, R.id.edit_name, "冯十二");
		click(reg, R.id.next);
		assertEquals(string(R.string.err_sex), toast());
		click(reg, R.id.rl_men);
		click(reg, R.id.next);
		assertEquals(string(R.string.err_birthday), toast());
		click(reg, R.id.ll_birthday);
		pick(-1);
		click(reg, R.id.next);
		assertEquals(string(R.string.err_job_want), toast());
		// The backend checks the SMS code with the avatar upload: the wrong one is refused.
		photo(reg, R.id.avatar_register);
		assertEquals("Wrong verification code", toast());
		// The refused upload leaves no user in LoginDB.
		assertTrue(LoginDB.getInstance().isEmptyUser());
	}

	/** A guest registers a virtual company through the link, with ID photos, and the app switches to employer mode. */
	@Test
	public void registerVirtualCompany() throws Exception {
		Activity login = createAccount();
		TextView link = (TextView) login.findViewById(R.id.virtual_company);
		Spanned text = (Spanned) link.getText();
		// The virtual-company link is a ClickableSpan in the text, so its onClick is called
		// directly.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		Activity reg = Screens.next(login);
		// IS_VIRTUAL is "1" for this link and "0" for the normal company button.
		assertEquals("1", reg.getIntent().getStringExtra(RegisterActivity.IS_VIRTUAL));
		String mobile = Accounts.mobile();
		phoneAndCode(reg, mobile);
		type(reg, R.id.charge_name, "陈经理");
		click(reg, R.id.next);

		type(reg, R.id.edit_name, "小陈设计工作室");
		type(reg, R.id.edit_esay_name, "小陈设计");
		click(reg, R.id.ll_city);
		pick(-1);
		click(reg, R.id.ll_trade);
		Activity trades = Screens.next(reg);
		// This trade is expected to save tradeid "3".
		clickText(trades.getWindow().getDecorView(), "Education");
		handBack(reg, trades);
		photo(reg, R.id.avatar_register);
		click(reg, R.id.next);

		type(reg, R.id.edit_name, "专注平面与品牌设计");
		click(reg, R.id.next);
		Screens.settle(1000);
		idPhoto(reg, R.id.iv_pic_left);
		idPhoto(reg, R.id.iv_pic_right);
		type(reg, R.id.name, "陈经理");
		type(reg, R.id.number, "110105199003071239");
		click(reg, R.id.btn_create_real_company_attr_complete);
		Screens.settle(1000);
		// check_tv showing means the name and ID number check was submitted with both photos.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.check_tv).getVisibility());
		click(reg, R.id.next);
		handBack(login, reg);
		// A virtual company ends the login screen with result code -10, not RESULT_OK as for a
		// person.
		assertEquals(-10, shadowOf(login).getResultCode());

		String cid = LoginDB.getInstance().getCompanyID();
		// The chat user is "c" plus the company id.
		assertEquals("c" + cid, EMChatManager.getInstance().getCurrentUser());
		JsonObject info = profile("company/profile", "company", cid, "companyid_bevisited").getAsJsonObject("companyinfo");
		String[][] entered = {{"companyname", "小陈设计工作室"}, {"shortname", "小陈设计"}, {"realname", "陈经理"},
				{"companyintro", "专注平面与品牌设计"}, {"tradeid", "3"}, {"regionid", "1101"}, {"isvirtual", "1"}};
		for (String[] e : entered) {
			// The field name serves as the assert message.
			assertEquals(e[0], e[1], s(info, e[0]));
		}
		assertTrue(backend.routes().contains("company/uploadaptitude"));
		handBack(main, login);
		// With the -10 result, main opens MainCompanyActivity.
		assertEquals(MainCompanyActivity.class, Screens.next(main).getClass());
	}

	/** Checks: a normal company: person in charge, invite code, step 2's empty fields, a short intro, both licence photos. */
	@Test
	public void companyRegistrationMistakes() throws Exception {
		Activity login = createAccount();
		click(login, R.id.register_company);
		Activity reg = Screens.next(login);
		assertEquals("0", reg.getIntent().getStringExtra(RegisterActivity.IS_VIRTUAL));
		phoneAndCode(reg, Accounts.mobile());
		click(reg, R.id.next);
		assertEquals(string(R.string.input_person_in_charge), toast());
		type(reg, R.id.charge_name, "蒋经理");
		type(reg, R.id.invate_code, "abc");
		click(reg, R.id.next);
		// For a company the invite code "abc" gives code_is_not, not invate_code_is as for a
		// person.
		assertEquals(string(R.string.code_is_not), toast());
		type(reg, R.id.invate_code, "");
		click(reg, R.id.next);

		// Step 2's checks run in order: company name, short name, city, trade, avatar.
		click(reg, R.id.next);
		assertEquals(string(R.string.err_company_name), toast());
		type(reg, R.id.edit_name, "蒋氏机械厂");
		click(reg, R.id.next);
		assertEquals(string(R.string.err_company_easy_name), toast());
		type(reg, R.id.edit_esay_name, "蒋氏机械");
		click(reg, R.id.next);
		assertEquals(string(R.string.err_city), toast());
		click(reg, R.id.ll_city);
		pick(-1);
		click(reg, R.id.next);
		assertEquals(string(R.string.edit_personal_vocation_hint2), toast());
		click(reg, R.id.ll_trade);
		Activity trades = Screens.next(reg);
		clickText(trades.getWindow().getDecorView(), "Manufacturing");
		handBack(reg, trades);
		click(reg, R.id.next);
		assertEquals(string(R.string.please_upload_avatar), toast());
		photo(reg, R.id.avatar_register);
		click(reg, R.id.next);

		type(reg, R.id.edit_name, "机械");
		click(reg, R.id.next);
		// A two-character intro is refused as too short.
		assertEquals(string(R.string.personintro_less), toast());
		type(reg, R.id.edit_name, "三十年机床制造经验");
		click(reg, R.id.next);
		Screens.settle(1000);
		// Licence photos: both are needed; a normal company is not asked for name and ID number.
		assertEquals(View.GONE, reg.findViewById(R.id.ll_number).getVisibility());
		idPhoto(reg, R.id.iv_pic_left);
		int asked = backend.requestCount();
		click(reg, R.id.btn_create_real_company_attr_complete);
		// One licence photo is not enough, and the refusal happens without a backend request.
		assertEquals(string(R.string.upload_as_required), toast());
		assertEquals(asked, backend.requestCount());
		// Skipping the check still ends the registration.
		click(reg, R.id.on_right);
		assertEquals(View.GONE, reg.findViewById(R.id.check_tv).getVisibility());
		reg.onBackPressed();
		handBack(login, reg);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertFalse(LoginDB.getInstance().isEmptyCompany());
	}

	/** Registering through WeChat on a phone without WeChat: both registration screens say so. */
	@Test
	public void weChatRegistrationWithoutWeChat() {
		Activity login = createAccount();
		click(login, R.id.register_person);
		Activity person = Screens.next(login);
		int asked = backend.requestCount();
		// The person screen starts nothing and shows the no_wechat toast.
		click(person, R.id.weixin_login);
		assertEquals(string(R.string.no_wechat), toast());
		// The login screen is still alive under the person screen, so its company button can be
		// clicked.
		click(login, R.id.register_company);
		Activity company = Screens.next(login);
		// Clears recorded toasts so the next assertion cannot pass on the first toast.
		ShadowToast.reset();
		click(company, R.id.weixin_login);
		assertEquals(string(R.string.no_wechat), toast());
		assertEquals(null, shadowOf(company).getNextStartedActivity());
		// Neither button reached the backend.
		assertEquals(asked, backend.requestCount());
	}
}
