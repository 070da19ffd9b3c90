/*
 * Robolectric tests of the signed-in person's profile area. Each test registers a fresh person on
 * the in-process backend, signs in and opens the Me tab through meTab, then drives screens by
 * clicking views and following started activities with Screens.next. Results are checked both on
 * screen (texts, toasts) and in the profile the backend stores, fetched with Accounts.call. The
 * field me is set by meTab, so addWork, profile and personId need meTab to have run first. Gallery
 * picks, crops and child results are simulated by feeding results straight to the waiting activity
 * through Robolectric shadows.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.activity.MainPersonalActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.FileUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Person profile. */
public class PersonProfileTest extends AppTest {
	/**
	 * Registration response of this test's person; its body supplies userid, sessionToken and
	 * person.personid to the helpers below. Null until meTab runs.
	 */
	private JsonObject me;

	/**
	 * Runs before each test and grants the camera permission on the shadow application, so flows
	 * that check it go on without a permission request.
	 */
	@Before
	public void cameraGranted() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/** A person signed in on this phone; the app started and on its Me tab. */
	private Activity meTab(String name) {
		me = Accounts.registerPerson(backend, Accounts.mobile(), name);
		Accounts.signIn(me, IDType.TYPE_PERSON);
		Activity main = launch();
		// Fails fast if the signed-in person did not land on the personal main screen.
		assertEquals(MainPersonalActivity.class, main.getClass());
		click(main, R.id.rl_bottom_5);
		Screens.settle(500);
		return main;
	}

	private String personId() {
		// Reads body.person.personid from the stored registration response.
		return me.getAsJsonObject("body").getAsJsonObject("person").get("personid").getAsString();
	}

	@Test
	public void job15_viewsMyProfilePageAndSharesWithoutWechat() {
		Activity main = meTab("王五");
		// The work is saved straight on the backend after the app has started, so the preview page
		// can only show it by loading it from the server.
		addWork("城市夜景摄影", "http://photo.example/night");
		click(main, R.id.preview);
		Activity home = Screens.next(main);
		assertEquals(PersonHomeActivity.class, home.getClass());
		Screens.settle(500);
		assertTrue(Screens.texts(home).toString(), Screens.texts(home).containsAll(Arrays.asList("王五", "认真负责的人")));
		// Row 0 of the home list is expected to be the single work added above.
		assertTrue(Screens.texts(home).toString(), ((TextView) row(home, R.id.list_view, 0).findViewById(R.id.tv_name)).getText().toString().contains("城市夜景摄影"));
		click(home, R.id.img_share);
		// The latest dialog is the share sheet opened by img_share; the expected result is the
		// no_wechat toast rather than a share.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_hy));
		assertEquals(string(R.string.no_wechat), toast());
	}

	@Test
	public void job16_editsMyProfileAndSavesAllParts() throws Exception {
		Activity main = meTab("赵六");
		click(views(main, R.id.img_avatar).get(0));
		Activity edit = Screens.next(main);
		// tv_edit is looked up from the decor view of the edit screen's window.
		click(edit.getWindow().getDecorView().findViewById(R.id.tv_edit));
		Activity base = Screens.next(edit);
		type(base, R.id.et_name, "赵小六");
		click(base, R.id.img_w);
		click(base, R.id.ll_trade);
		Activity trades = Screens.next(base);
		// Picking the third visible trade item (index 2) is expected to save tradeid "3".
		click(views(trades, R.id.tv_item_data).get(2));
		returnTo(base, trades);
		click(base, R.id.ll_intro);
		Activity about = Screens.next(base);
		type(about, R.id.need_desc, "做事细心，五年经验");
		click(about, R.id.ll_header_right);
		returnTo(base, about);
		click(base, R.id.img_avatar);
		// The avatar tap must have started the image selector; pick answers it and crop confirms
		// the crop screen the answer opens.
		pick(base, png("face.png"));
		crop(base);
		click(base, R.id.tv_save);
		Screens.settle(1000);
		// A finishing base screen shows the save went through; the checks below then read what the
		// backend kept.
		assertTrue(base.isFinishing());
		JsonObject info = profile().getAsJsonObject("personinfo");
		assertEquals("赵小六", info.get("realname").getAsString());
		assertEquals("2", info.get("sex").getAsString());
		assertEquals("3", info.get("tradeid").getAsString());
		assertEquals("做事细心，五年经验", info.get("personintro").getAsString());
		assertTrue(info.get("avatar").getAsString().length() > 0);
	}

	@Test
	public void job16_wantedJobTypesStopAtSix() {
		Activity main = meTab("郑一");
		click(views(main, R.id.img_avatar).get(0));
		Activity edit = Screens.next(main);
		click(edit.getWindow().getDecorView().findViewById(R.id.tv_edit));
		Activity base = Screens.next(edit);
		click(base, R.id.ll_skills);
		Activity skills = Screens.next(base);
		List<View> types = views(skills.findViewById(R.id.ll_contain), R.id.textview);
		// Clicks indices 1 to 5. The saved value below holds six ids, so one type is already
		// chosen when the screen opens, and the click on index 6 would be the seventh.
		for (int i = 1; i <= 5; i++) {
			click(types.get(i));
		}
		click(types.get(6));
		assertEquals(string(R.string.atmost6), toast());
		click(skills, R.id.ll_header_right);
		returnTo(base, skills);
		click(base, R.id.tv_save);
		Screens.settle(1000);
		assertTrue(base.isFinishing());
		// Six ids joined by "|" confirm the refused seventh choice was not stored.
		assertEquals("101|102|103|201|202|301", profile().get("hope_jobtype").getAsString());
	}

	@Test
	public void job17_addsEditsAndDeletesAWork() throws Exception {
		Activity main = meTab("钱七");
		click(views(main, R.id.img_avatar).get(0));
		Activity edit = Screens.next(main);
		Screens.settle(500);
		click(edit, R.id.img_add_work);
		Activity work = Screens.next(edit);
		// The empty form is saved first: a missing name is reported before a missing picture.
		click(work, R.id.ll_header_right);
		assertEquals(string(R.string.ple_input_work_name), toast());
		type(work, R.id.et_name, "咖啡店海报");
		click(work, R.id.ll_header_right);
		assertEquals(string(R.string.choose_one), toast());
		click(work, R.id.ll_add_work_pic);
		pick(work, png("poster.png"));
		// Waits for the photo upload route before saving, so the saved work carries the one photo
		// asserted below.
		until(() -> backend.routes().contains("person/uploadworkphoto"));
		type(work, R.id.work_desc, "为街角咖啡店设计的海报");
		click(work, R.id.ll_header_right);
		returnTo(edit, work);
		JsonObject w = profile().getAsJsonArray("works").get(0).getAsJsonObject();
		assertEquals("咖啡店海报", w.get("title").getAsString());
		assertEquals(1, w.getAsJsonArray("work_photos").size());

		View row = row(edit, R.id.list_view, 0);
		assertEquals("咖啡店海报", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		click(row.findViewById(R.id.tv_edit));
		Activity change = Screens.next(edit);
		type(change, R.id.et_name, "咖啡店海报二版");
		click(change, R.id.ll_header_right);
		returnTo(edit, change);
		row = row(edit, R.id.list_view, 0);
		assertEquals("咖啡店海报二版", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Still one work after the rename: the edit changed the work in place instead of adding
		// one.
		assertEquals(1, profile().getAsJsonArray("works").size());
		assertEquals("咖啡店海报二版", profile().getAsJsonArray("works").get(0).getAsJsonObject().get("title").getAsString());
		click(row.findViewById(R.id.tv_del));
		// info_bar_btn2 is the confirming button of the delete dialog.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.info_bar_btn2));
		Screens.settle(500);
		assertEquals(0, profile().getAsJsonArray("works").size());
		ListView list = (ListView) edit.findViewById(R.id.list_view);
		// Header and footer rows are subtracted so only data rows count.
		assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void job18_verifiesRealNameWithBothIdPhotos() throws Exception {
		Activity main = meTab("孙八");
		click(main, R.id.setting);
		Activity setting = Screens.next(main);
		click(setting, R.id.ll_account_safe);
		Activity safe = Screens.next(setting);
		click(safe, R.id.btn_account_check);
		Activity check = Screens.next(safe);
		// The checks run in this order: both photos, then the name, then the ID number.
		click(check, R.id.btn_check_account);
		assertEquals(string(R.string.upload_pic_positive_and_negative), toast());
		click(check, R.id.iv_pic_left);
		pick(check, png("front.png"));
		click(check, R.id.iv_pic_right);
		pick(check, png("back.png"));
		// Waits until both picked photos exist in FileUtils.FILE_TEMP, so the next click gets past
		// the photo check and reaches the name check.
		until(() -> new File(FileUtils.FILE_TEMP, "back.png").isFile() && new File(FileUtils.FILE_TEMP, "front.png").isFile());
		click(check, R.id.btn_check_account);
		assertEquals(string(R.string.no_name), toast());
		type(check, R.id.name, "孙八");
		click(check, R.id.btn_check_account);
		assertEquals(string(R.string.no_number), toast());
		type(check, R.id.number, "11010519491231002X");
		click(check, R.id.btn_check_account);
		Screens.settle(500);
		assertTrue(check.isFinishing());
		assertTrue(backend.routes().contains("person/uploadci"));
		returnTo(safe, check);
		// The account-safe screen's button only shows the success text after returnTo has
		// delivered the check screen's result.
		assertEquals(string(R.string.edit_company_account_check_success), ((TextView) safe.findViewById(R.id.btn_account_check)).getText().toString());
	}

	@Test
	public void job19_pointsPageShowsScoreAndLeadsToTheFirstOpenMission() {
		Activity main = meTab("周九");
		addWork("作品", "http://a.example/w");
		click(main, R.id.power);
		Activity points = Screens.next(main);
		Screens.settle(500);
		// Expected score with one work saved through addWork.
		assertEquals("20", ((TextView) points.findViewById(R.id.tv_point_number)).getText().toString());
		assertTrue(backend.routes().contains("person/rankprivilege"));
		click(points, R.id.tv_goto);
		// Only the started intent's target class is checked; the activity is not followed.
		assertEquals("com.fenvanix.working.activity.EditPersonActivity", shadowOf(points).getNextStartedActivity().getComponent().getClassName());
		click(points, R.id.img_level_2);
		Activity privilege = Screens.next(points);
		assertEquals(string(R.string.level_2_1), ((TextView) privilege.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void job20_showsAndCopiesMyInviteCodeAsPersonAndAsCompany() {
		Activity main = meTab("吴十");
		// The invite code is the person id plus 10000, e.g. personid "57" gives "10057"; endsWith
		// allows text before it.
		String code = String.valueOf(Integer.parseInt(personId()) + 10000);
		click(main, R.id.invate);
		Activity invite = Screens.next(main);
		assertTrue(((TextView) invite.findViewById(R.id.tv_invation_code)).getText().toString().endsWith(code));
		click(invite, R.id.image_er_wei_ma);
		assertEquals(string(R.string.copy_ok), toast());
		// The same clipboard service is read again after the company sign-in below.
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getText().toString().endsWith(code));
		click(invite, R.id.btn_share_code);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_pyq));
		assertEquals(string(R.string.no_wechat), toast());

		// In company mode the page shows, and the QR copies, the company's code.
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "吴记装修");
		Accounts.signIn(company, IDType.TYPE_COMPANY);
		main = launch();
		click(main, R.id.rl_bottom_5);
		click(main, R.id.invate);
		invite = Screens.next(main);
		// The company code is "0" followed by company id plus 10000, e.g. id 3 gives "010003".
		code = "0" + (Integer.parseInt(Accounts.id(company, "company")) + 10000);
		assertTrue(((TextView) invite.findViewById(R.id.tv_invation_code)).getText().toString().endsWith(code));
		click(invite, R.id.image_er_wei_ma);
		assertTrue(clipboard.getText().toString().endsWith(code));
	}

	// ---------------------------------------------------------------- helpers

	/** A work with a link, saved "on another phone". */
	private void addWork(String title, String link) {
		// Saves the work through the backend route with this person's session, bypassing the app's
		// screens.
		JsonObject b = me.getAsJsonObject("body");
		Accounts.call(backend, "person/savework", "userid", b.get("userid").getAsString(), "sessionToken",
				b.get("sessionToken").getAsString(), "title", title, "link", link);
	}

	/** My profile as the backend keeps it. */
	private JsonObject profile() {
		// Visits the person's own id, so the backend returns the caller's own profile.
		JsonObject b = me.getAsJsonObject("body");
		return Accounts.call(backend, "person/profile", "userid", b.get("userid").getAsString(), "sessionToken",
				b.get("sessionToken").getAsString(), "personid_bevisited", personId()).getAsJsonObject("body");
	}

	/** The views with this id that the screen shows (list rows share ids). */
	static List<View> views(Activity a, int id) {
		// Unlike findViewById, which returns one match, this collects every visible view with the
		// id, as list rows reuse ids.
		return views(a.getWindow().getDecorView(), id);
	}

	static List<View> views(View root, int id) {
		List<View> out = new ArrayList<>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<View> out) {
		// A view that is not VISIBLE is skipped with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) {
			// Depth-first, so the list is in layout order and get(0) is the first match on screen.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	/** The row at this position of the list, scrolled into view as the user would. */
	static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// ListView positions count header views, so the data position is shifted, e.g. one header
		// turns position 0 into 1.
		int at = position + list.getHeaderViewsCount();
		list.setSelection(at);
		Screens.settle(200);
		// ListView holds child views only for rows on screen, so the child index is relative to
		// the first visible position.
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	/** The child finished: its result reaches the parent as Android would hand it on. */
	static void returnTo(Activity parent, Activity child) {
		// The child must have finished before its result is handed on.
		assertTrue(child.isFinishing());
		// The child's own starting intent lets Robolectric match the parent's
		// startActivityForResult call and find its request code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Screens.settle(300);
	}

	/** A small picture in the app's files dir, as the gallery would hold it. */
	static File png(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// A 40 by 30 RGB image with one pixel set, written with ImageIO; a file with the same name
		// is overwritten.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0xFF5254);
		ImageIO.write(img, "png", f);
		return f;
	}

	/** The user picks this picture in the image selector that the screen opened. */
	static void pick(Activity a, File picture) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started activity
		// can be answered once.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("com.yongchun.library.view.ImageSelectorActivity", started.getComponent().getClassName());
		ArrayList<String> paths = new ArrayList<>();
		paths.add(picture.getPath());
		// Answers with RESULT_OK and a one-path list under "outputList".
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("outputList", paths));
		Screens.settle(300);
	}

	/** The crop screen opened by the picker's answer: the user confirms the square. */
	static void crop(Activity a) {
		Activity crop = Screens.next(a);
		assertEquals("com.fenvanix.working.util.cropImage.CropImageActivity", crop.getClass().getName());
		// The crop screen's confirm button is found by its ok text.
		okButton(crop.getWindow().getDecorView()).performClick();
		Screens.settle(300);
		returnTo(a, crop);
	}

	private static View okButton(View v) {
		// Buttons are TextViews, so the first TextView whose text equals the ok string, searched
		// depth-first, is returned; null if there is none.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(string(R.string.ok))) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = okButton(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/** Lets the app run until the condition holds, then a moment more. */
	static void until(BooleanSupplier done) {
		waitFor(done);
		Screens.settle(300);
		// Checks the condition again after the settle, so the test fails with "timed out" if it
		// does not hold then.
		assertTrue("timed out", done.getAsBoolean());
	}
}
