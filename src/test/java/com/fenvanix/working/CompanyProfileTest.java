/*
 * Drives the employer side of the app under Robolectric. Each test registers a company with the
 * backend, signs it in and launches the app to the Me tab, then clicks through screens and checks
 * both what is shown and what the backend stored. The field `me` holds the latest registration
 * answer and is shared by `meTab`, `body` and `ask`. `ask` builds its session parameters from
 * `me`, so every test must call `meTab` before it. `home` creates the company home page step by
 * step so that the profile request can be awaited before the page finishes its lifecycle.
 */
package com.fenvanix.working;

import static com.fenvanix.working.PersonProfileTest.crop;
import static com.fenvanix.working.PersonProfileTest.pick;
import static com.fenvanix.working.PersonProfileTest.png;
import static com.fenvanix.working.PersonProfileTest.returnTo;
import static com.fenvanix.working.PersonProfileTest.until;
import static com.fenvanix.working.PersonProfileTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.MainCompanyActivity;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.FileUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Company profile. */
public class CompanyProfileTest extends AppTest {
	/**
	 * Registration answer of the company signed in by the last `meTab` call; its body carries
	 * userid, sessionToken and company.companyid.
	 */
	private JsonObject me;

	@Before
	public void cameraGranted() {
		// Camera permission is granted before every test, so the avatar, cover and licence picking
		// flows are not stopped by a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** A company signed in on this phone; the app started in employer mode and on its Me tab. */
	private Activity meTab(String name) {
		return meTab(name, false);
	}

	private Activity meTab(String name, boolean virtual) {
		String mobile = Accounts.mobile();
		if (virtual) {
			// The mobile must be verified first so that `backend.lastCode(mobile)` has a code to
			// hand to companyreg.
			Accounts.call(backend, "user/verifymobile", "mobile", mobile, "zone", "86");
			// Registers directly through companyreg with isvirtual "1" rather than the shared
			// `registerCompany` helper.
			me = Accounts.call(backend, "user/companyreg", "zone", "86", "mobile", mobile, "verifycode", backend.lastCode(mobile),
					"pw", "123456", "realname", "林小", "companyname", name, "shortname", name, "isvirtual", "1",
					"regionid", "1", "tradeid", "1", "companyintro", "一个人的设计工作室", "version", "android_161");
		} else {
			me = Accounts.registerCompany(backend, mobile, name);
		}
		Accounts.signIn(me, IDType.TYPE_COMPANY);
		Activity main = launch();
		assertEquals(MainCompanyActivity.class, main.getClass());
		// Bottom tab 5 is the Me tab, and the settle lets it load before the caller looks for its
		// rows.
		click(main, R.id.rl_bottom_5);
		Screens.settle(500);
		return main;
	}

	private String body(String key) {
		return me.getAsJsonObject("body").get(key).getAsString();
	}

	/** My company as the backend keeps it (route, answer body). */
	private JsonObject ask(String route, String... more) {
		// The same companyid is sent as both the visited and the own company, so routes about a
		// viewed company answer for the caller's own.
		String cid = me.getAsJsonObject("body").getAsJsonObject("company").get("companyid").getAsString();
		String[] kv = {"userid", body("userid"), "sessionToken", body("sessionToken"), "idtype", "company",
				"companyid_bevisited", cid, "companyid", cid};
		// The extra key/value pairs are appended after the ten fixed ones; for example, ask("r",
		// "page", "0") sends twelve strings.
		String[] all = Arrays.copyOf(kv, kv.length + more.length);
		System.arraycopy(more, 0, all, kv.length, more.length);
		return Accounts.call(backend, route, all).getAsJsonObject("body");
	}

	/**
	 * Opens the company home page from Me "preview". The stand-in answers the profile before the
	 * page's first layout has made its info tab, as a fast network does.
	 */
	private Activity home(Activity main) {
		click(views(main, R.id.preview).get(0));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CompanyHomeActivity.class.getName(), intent.getComponent().getClassName());
		// Profile requests are counted before the page is created, so that the wait below looks
		// for a new request and not an earlier one.
		int asked = Collections.frequency(backend.routes(), "company/profile");
		ActivityController<CompanyHomeActivity> page = Robolectric.buildActivity(CompanyHomeActivity.class, intent).create();
		waitFor(() -> Collections.frequency(backend.routes(), "company/profile") > asked);
		Screens.settle(500);
		// The rest of the lifecycle runs only after the profile answer has arrived.
		Activity home = page.start().postCreate(null).resume().visible().get();
		Screens.settle(500);
		return home;
	}

	@Test
	public void job21_viewsMyCompanyHomePageAndSharesWithoutWechat() {
		Activity home = home(meTab("青松咖啡"));
		assertTrue(Screens.texts(home).toString(), Screens.texts(home).containsAll(Arrays.asList("青松咖啡", "一家认真做事的公司")));
		assertTrue(backend.routes().containsAll(Arrays.asList("company/profile", "company/showcover")));
		click(home, R.id.img_share);
		// With WeChat absent, choosing this share target only shows the no_wechat toast.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_pyq));
		assertEquals(string(R.string.no_wechat), toast());
	}

	@Test
	public void job22_editsTheCompanyProfile() throws Exception {
		Activity main = meTab("白鹭书店");
		click(views(main, R.id.edit).get(0));
		Activity edit = Screens.next(main);
		click(edit, R.id.et_name);
		// Tapping the name field on an ordinary company shows not_change_name instead of editing.
		assertEquals(string(R.string.not_change_name), toast());
		click(edit, R.id.ll_trade);
		Activity trades = Screens.next(edit);
		// Item index 2 in the trades list is expected to be saved as tradeid "3", as checked
		// below.
		click(views(trades, R.id.tv_item_data).get(2));
		returnTo(edit, trades);
		click(edit, R.id.ll_intro);
		Activity about = Screens.next(edit);
		type(about, R.id.need_desc, "社区里的独立书店");
		click(about, R.id.ll_header_right);
		returnTo(edit, about);
		click(edit, R.id.img_avatar);
		pick(edit, png("logo.png"));
		crop(edit);
		click(edit, R.id.tv_save);
		Screens.settle(1000);
		assertTrue(edit.isFinishing());
		JsonObject info = ask("company/profile").getAsJsonObject("companyinfo");
		assertEquals("3", info.get("tradeid").getAsString());
		assertEquals("社区里的独立书店", info.get("companyintro").getAsString());
		assertEquals("白鹭书店", info.get("companyname").getAsString());
		// Only a non-empty avatar value is required, because the stored form of the uploaded image
		// is not fixed by the test.
		assertTrue(info.get("avatar").getAsString().length() > 0);
	}

	@Test
	public void job23_setsCoverPhotos() throws Exception {
		Activity home = home(meTab("山海设计"));
		click(views(home, R.id.img).get(0));
		Activity cover = Screens.next(home);
		click(cover, R.id.img_1);
		pick(cover, png("c1.png"));
		crop(cover);
		click(cover, R.id.img_2);
		pick(cover, png("c2.png"));
		crop(cover);
		click(cover, R.id.img_1);
		// The second dialog button confirms removing the first cover, which leaves one cover for
		// showcover to report.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.info_bar_btn2));
		click(cover, R.id.img_share);
		assertTrue(cover.isFinishing());
		assertEquals(1, ask("company/showcover").getAsJsonArray("coverinfo").size());
		returnTo(home, cover);
		assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.imagepager)).getAdapter().getCount());
	}

	@Test
	public void job24_certifiesTheCompanyWithItsLicencePhotos() throws Exception {
		Activity main = meTab("远山物流");
		Activity safe = accountAndSafety(main);
		Activity check = Screens.next(safe);
		// Submitting before any photo is picked must stop at ple_upload_require_photo.
		click(check, R.id.btn_create_real_company_attr_complete);
		assertEquals(string(R.string.ple_upload_require_photo), toast());
		photos(check);
		click(check, R.id.btn_create_real_company_attr_complete);
		Screens.settle(500);
		assertTrue(check.isFinishing());
		returnTo(safe, check);
		// The check button's text switching to the success string is how the certified state
		// shows.
		assertEquals(string(R.string.edit_company_account_check_success), ((TextView) safe.findViewById(R.id.btn_account_check)).getText().toString());
	}

	@Test
	public void job24_job22_virtualCompanyNeedsNameAndNumberAndOnceCertifiedKeepsItsName() throws Exception {
		Activity main = meTab("小林工作室", true);
		Activity safe = accountAndSafety(main);
		Activity check = Screens.next(safe);
		photos(check);
		// A virtual company is also asked for a name and then an ID number, in that order, each
		// refused with its own toast.
		click(check, R.id.btn_create_real_company_attr_complete);
		assertEquals(string(R.string.no_name), toast());
		type(check, R.id.name, "林小");
		click(check, R.id.btn_create_real_company_attr_complete);
		assertEquals(string(R.string.no_number), toast());
		type(check, R.id.number, "11010519491231002X");
		click(check, R.id.btn_create_real_company_attr_complete);
		Screens.settle(500);
		assertTrue(check.isFinishing());
		// After certification the member level answer reads isvalid "100".
		assertEquals("100", ask("company/getmemberlevel").get("isvalid").getAsString());
		type(safe, R.id.et_account_name, "林记设计");
		click(safe, R.id.ll_header_right);
		Screens.settle(500);
		// Renaming from the account screen after certification fails with a toast, the dialog
		// closes and the screen stays open.
		assertEquals(string(R.string.load_err_and_try_again), toast());
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertFalse(safe.isFinishing());

		click(views(main, R.id.edit).get(0));
		Activity edit = Screens.next(main);
		type(edit, R.id.et_name, "林记设计");
		click(edit, R.id.tv_save);
		Screens.settle(1000);
		assertTrue(edit.isFinishing());
		// The edit is accepted and the screen closes, yet the stored name is still the registered
		// one.
		assertEquals("小林工作室", ask("company/profile").getAsJsonObject("companyinfo").get("companyname").getAsString());
		click(views(main, R.id.power).get(0));
		Activity points = Screens.next(main);
		Screens.settle(500);
		// The points screen must show the same score string as the backend's member level answer.
		assertEquals(ask("company/getmemberlevel").get("score").getAsString(), ((TextView) points.findViewById(R.id.tv_point_number)).getText().toString());
	}

	/** Me → Settings → Account & Safety, then its "check" row. */
	private Activity accountAndSafety(Activity main) {
		click(views(main, R.id.setting).get(0));
		Activity setting = Screens.next(main);
		click(setting, R.id.ll_account_safe);
		Activity safe = Screens.next(setting);
		// The returned screen has just started the certification screen, which callers take with
		// `Screens.next(safe)`.
		click(safe, R.id.btn_account_check);
		return safe;
	}

	/** Both photos picked on the certification screen, and copied by the app. */
	private void photos(Activity check) throws Exception {
		click(check, R.id.iv_pic_left);
		pick(check, png("licence1.png"));
		click(check, R.id.iv_pic_right);
		pick(check, png("licence2.png"));
		// Polls until the app's copies of both licences exist in `FileUtils.FILE_TEMP`, so that
		// the submit that follows finds them.
		until(() -> new File(FileUtils.FILE_TEMP, "licence1.png").isFile() && new File(FileUtils.FILE_TEMP, "licence2.png").isFile());
	}
}
