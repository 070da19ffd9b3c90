/*
 * Runs company and employee flows end to end against the backend. Accounts, staff links, money and
 * most tasks are set up by calling backend routes directly through as(). The app is then launched
 * signed in as one side and driven screen by screen. Checks read the screens' texts, toasts and
 * prompts, then ask the backend again for balances, task lists and reports, so each test proves
 * both what was shown and what was stored. The helpers share the backend field and the OkHttp
 * client held by IApplication.appContext. Interceptors added to that client stay on it until
 * cleared.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.fenvanix.working.activity.AllContactSendTaskActivity;
import com.fenvanix.working.activity.RechargeActivity;
import com.fenvanix.working.activity.TaskDetailsActivity;
import com.fenvanix.working.activity.TaskManagementActivity;
import com.fenvanix.working.activity.TaskManyActivity;
import com.fenvanix.working.activity.TaskTrackingNewActivity;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.widget.InfoBar;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/** Tasks between a company and its staff, and the money they move. */
public class TaskTest extends AppTest {
	/**
	 * Long enough to pass the content checks; "做张桌子" is the short text that trips the no_less_10
	 * and no_less_10_no_voice checks.
	 */
	private static final String WORK = "做一张橡木餐桌，四条腿带两个抽屉";

	/** C-main "+" → send task → pick one employee → fill in the task → sent, money frozen, chat card. */
	@Test
	public void companySendsTaskToOneEmployee() throws Exception {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p = staff(c, "王小二");
		// 500 in the company's account, so sending a 120 task leaves the 380.00 checked after the
		// send.
		backend.addMoney("company", id(c, "company"), 500);
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity send = pickStaff(launch(), 0);
		assertEquals(TaskDetailsActivity.class, send.getClass());
		assertTrue(Screens.texts(send).contains("王小二"));
		type(send, R.id.money, "120");
		type(send, R.id.task_content, WORK);
		// Records a voice clip for the task; the task's voice list is checked at the end.
		speak(send);
		click(send, R.id.send_new_task);
		// Lets the send's network calls answer before the toast is read.
		Screens.settle(500);
		assertEquals(string(R.string.send_task_success), toast());
		assertTrue(send.isFinishing());
		assertEquals("380.00", money(c, "company"));
		// The task card goes to the conversation named "p" plus the person's id, e.g. "p7" for
		// personid 7.
		EMMessage card = EMChatManager.getInstance().getConversation("p" + id(p, "person")).getLastMessage();
		assertEquals("120", card.getStringAttribute("send_task_money", ""));
		JsonObject tasks = as(p, "person", "task/listofperson1", "tasktype", "waittingforsign", "page", "0");
		String taskid = tasks.getAsJsonObject("body").getAsJsonArray("list").get(0).getAsJsonObject().get("taskid").getAsString();
		// The card and the person's waiting list must name the same task, so the card points at
		// the stored task.
		assertEquals(card.getStringAttribute("send_task_id", ""), taskid);
		// Exactly one voice is stored for the task, so the recorded clip was uploaded.
		assertEquals(1, as(p, "person", "task/item", "taskid", taskid).getAsJsonObject("body").getAsJsonArray("voice").size());
	}

	/** A voice clip that the server won't take: the upload is tried six times, then the screen gives up and stays usable. */
	@Test
	public void voiceThatWillNotUploadIsGivenUp() throws Exception {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		staff(c, "王小二");
		backend.addMoney("company", id(c, "company"), 500);
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity send = pickStaff(launch(), 0);
		type(send, R.id.money, "120");
		type(send, R.id.task_content, WORK);
		speak(send);
		// The clips that speak() recorded sit in this temp folder; emptying each one gives the
		// upload a body the server refuses.
		for (File clip : new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/" + send.getPackageName() + "/temp").listFiles()) {
			new FileOutputStream(clip).close(); // the clip came out empty
		}
		// Counted before the send, so only this send's attempts are compared.
		int sent = Collections.frequency(backend.routes(), "task/addvoice");
		click(send, R.id.send_new_task);
		Screens.settle(3000);
		// Exactly six attempts: not a single try, and no retrying without end.
		assertEquals(sent + 6, Collections.frequency(backend.routes(), "task/addvoice"));
		assertFalse(send.isFinishing());
		// The progress dialog is closed again, so the user can keep editing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Pick two employees → TaskManyActivity → one task each, the money of both frozen. */
	@Test
	public void companySendsOneTaskToManyEmployees() {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p1 = staff(c, "王小二"), p2 = staff(c, "李小三");
		// 300 for two tasks of 100 each leaves 100.00.
		backend.addMoney("company", id(c, "company"), 300);
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		// Ticking two rows leads to TaskManyActivity instead of TaskDetailsActivity.
		Activity many = pickStaff(launch(), 0, 1);
		assertEquals(TaskManyActivity.class, many.getClass());
		type(many, R.id.money, "100");
		type(many, R.id.task_content, WORK);
		click(many, R.id.send_new_task);
		Screens.settle(500);
		assertEquals(string(R.string.send_task_success), toast());
		assertEquals("100.00", money(c, "company"));
		for (JsonObject p : new JsonObject[]{p1, p2}) {
			JsonObject tasks = as(p, "person", "task/listofperson1", "tasktype", "waittingforsign", "page", "0");
			// Each person gets their own task with the full typed sum, not a share of it.
			assertEquals("100.00", tasks.getAsJsonObject("body").getAsJsonArray("list").get(0).getAsJsonObject().get("salary").getAsString());
			assertEquals("100", EMChatManager.getInstance().getConversation("p" + id(p, "person")).getLastMessage()
					.getStringAttribute("send_task_money", ""));
		}
	}

	/** A sum typed with a leading point gives the total for all picked employees. */
	@Test
	public void manyTaskTotalTakesALeadingPoint() {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		staff(c, "王小二");
		staff(c, "李小三");
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity many = pickStaff(launch(), 0, 1);
		type(many, R.id.money, ".5");
		// ".5" for each of two employees gives 0.5 × 2 = 1.0 in the total field.
		assertEquals("1.0", ((TextView) many.findViewById(R.id.all_money)).getText().toString());
	}

	/** The Work tab's counts; the tabs of TaskManagementActivity by status; a finished task deleted. */
	@Test
	public void personSeesTasksByStatus() {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p = staff(c, "王小二");
		backend.addMoney("company", id(c, "company"), 500);
		// Three tasks: the person moves 99 and 80 to status 30, the company then moves 99 to 100,
		// and 60 stays as sent.
		String done = task(c, p, "99"), signed = task(c, p, "80");
		task(c, p, "60");
		for (String t : new String[]{done, signed}) {
			as(p, "person", "task/changestatusbyperson", "taskid", t, "targetstatus", "30");
		}
		as(c, "company", "task/changestatusbycompany", "taskid", done, "targetstatus", "100");
		Accounts.signIn(p, IDType.TYPE_PERSON);
		Activity main = launch();
		Screens.settle(500);
		// Each of the three counters that the Work tab shows reads 1, one per task.
		for (int tv : new int[]{R.id.tv_1, R.id.tv_2, R.id.tv_4}) {
			assertEquals("1", ((TextView) main.findViewById(tv)).getText().toString());
		}
		click(main, R.id.ll_task_2);
		TaskManagementActivity tasks = (TaskManagementActivity) Screens.next(main);
		Screens.settle(500);
		// ll_task_2 opens the list on the tab at listViews index 1; its first row reads company
		// name, salary and content in that order.
		assertEquals(Arrays.asList("快活木工坊", "¥80.00", WORK), Screens.texts(tasks.listViews.get(1).getView()).subList(0, 3));
		click(tasks, R.id.text1);
		Screens.settle(300);
		// text1 switches to tab 0, where the untouched 60 task is listed.
		assertTrue(Screens.texts(tasks.listViews.get(0).getView()).contains("¥60.00"));
		click(tasks, R.id.text4);
		Screens.settle(300);
		View finished = tasks.listViews.get(3).getView();
		assertTrue(Screens.texts(finished).contains("¥99.00"));
		// Delete is the row's TextView reading 删除; the row goes at once, and the backend's
		// finished list is empty afterwards.
		click(find(finished, TextView.class, "删除"));
		assertFalse(Screens.texts(finished).contains("¥99.00"));
		assertEquals(0, as(p, "person", "task/listofperson1", "tasktype", "finished", "page", "0").getAsJsonObject("body").getAsJsonArray("list").size());
	}

	/** Person: sign the waiting task, apply for payment once it runs, agree to the company's cancel (refund). */
	@Test
	public void personSignsAppliesForPaymentAndAgreesToRefund() {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p = staff(c, "王小二");
		backend.addMoney("company", id(c, "company"), 500);
		// The 80 task stays waiting; the person moves the 60 task to 30 and the company to 51,
		// which gives the row the person is asked to agree to.
		String taskid = task(c, p, "80"), cancelled = task(c, p, "60");
		as(p, "person", "task/changestatusbyperson", "taskid", cancelled, "targetstatus", "30");
		as(c, "company", "task/changestatusbycompany", "taskid", cancelled, "targetstatus", "51");
		Accounts.signIn(p, IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.ll_task_1);
		TaskManagementActivity tasks = (TaskManagementActivity) Screens.next(main);
		Activity review = openTask(tasks, 0);
		// Tab 0's first row is the 80 task.
		assertEquals(taskid, ((TextView) review.findViewById(R.id.id)).getText().toString());
		click(review, R.id.confirmation_sign);
		assertTrue(review.isFinishing());
		// Delivers the result the finished screen would give back, since Robolectric does not hand
		// it to the list screen by itself.
		shadowOf(tasks).receiveResult(review.getIntent(), Activity.RESULT_OK, null);
		click(tasks, R.id.text2);
		// On tab 1 the second row is the signed task, and its button shows confirm_task_b.
		review = openTask(tasks, 1, 1);
		assertEquals(string(R.string.confirm_task_b), ((TextView) review.findViewById(R.id.send_new_task)).getText().toString());
		click(review, R.id.send_new_task);
		assertTrue(review.isFinishing());
		// The company's appliedforpay list now starts with this task.
		JsonObject applied = as(c, "company", "task/listofcompany1", "tasktype", "appliedforpay", "page", "0");
		assertEquals(taskid, applied.getAsJsonObject("body").getAsJsonArray("list").get(0).getAsJsonObject().get("taskid").getAsString());
		shadowOf(tasks).receiveResult(review.getIntent(), Activity.RESULT_OK, null);
		// The first row of tab 1 is the cancelled 60 task.
		review = openTask(tasks, 1);
		assertEquals(string(R.string.agree_back), ((TextView) review.findViewById(R.id.confirmation_sign)).getText().toString());
		click(review, R.id.confirmation_sign);
		assertTrue(review.isFinishing());
		// 500 less 80 and 60 would be 360; after agreeing, 420.00 shows that the 60 has come back
		// while the 80 task is still held.
		assertEquals("420.00", money(c, "company"));
	}

	/** Work → briefing → the company's report → task tracking → the person reports back with text and a picture. */
	@Test
	public void personReadsBriefingAndReportsProgressWithPicture() throws Exception {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p = staff(c, "王小二");
		backend.addMoney("company", id(c, "company"), 500);
		String taskid = task(c, p, "80");
		as(p, "person", "task/changestatusbyperson", "taskid", taskid, "targetstatus", "30");
		// A progress report from the company, which the briefing and tracking screens must both
		// show.
		as(c, "company", "task/addtaskprogress", "taskid", taskid, "title", "木料已经送到", "partya", id(c, "company"));
		// A voice upload from the company for the same task; its stored path is read back below to
		// name the download.
		Accounts.upload(backend, "task/addvoice", "wenjian", Accounts.with(Accounts.session(c, "company"), "id", id(c, "company"), "taskid", taskid));
		Accounts.signIn(p, IDType.TYPE_PERSON);
		// Storage is reported mounted before the app starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String voice = as(p, "person", "task/item", "taskid", taskid).getAsJsonObject("body").getAsJsonArray("voice").get(0).getAsJsonObject().get("voice").getAsString();
		// Only the first download of this file name is cut off; the counter tells when that has
		// happened.
		AtomicInteger broken = breakOffFirstDownload(new File(voice).getName());
		Activity main = launch();
		click(main, R.id.ll_briefing);
		Activity briefing = Screens.next(main);
		Screens.settle(500);
		ListView feed = briefing.findViewById(R.id.listview);
		// The single briefing entry is the report added above.
		assertEquals(1, feed.getCount());
		View first = row(feed, 0);
		assertTrue(Screens.texts(first).toString(), Screens.texts(first).contains("木料已经送到"));
		feed.performItemClick(first, 0, 0);
		Activity tracking = Screens.next(briefing);
		Screens.settle(500);
		assertTrue(Screens.texts(tracking).contains("木料已经送到"));
		// the company's voice clip: a download that breaks off leaves no file behind, and the next load fetches it again
		File clip = new File(Environment.getExternalStorageDirectory(), "Android/data/" + tracking.getPackageName() + "/voice/" + new File(voice).getName());
		// Waits for the broken first download before checking that it left no file.
		waitFor(() -> broken.get() == 1);
		Screens.settle(300);
		assertFalse(clip.exists());
		((TaskTrackingNewActivity) tracking).onRefresh();
		// it plays, and plays again once it has played to the end
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		// Every player the app creates asserts on calls made in a wrong state, so a wrongly
		// ordered replay fails the test.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		ViewGroup voices = tracking.findViewById(R.id.voice_content1);
		// The voice row appears only after the second load has fetched the file.
		waitFor(() -> voices.getChildCount() == 1);
		click(voices.getChildAt(0).findViewById(R.id.iv_voice_bg));
		Screens.settle(1000);
		// Read from the activity's mediaPlayer field; after the 1000 ms settle it has finished the
		// 500 ms clip.
		MediaPlayer player = ReflectionHelpers.getField(tracking, "mediaPlayer");
		assertFalse(player.isPlaying());
		click(voices.getChildAt(0).findViewById(R.id.iv_voice_bg));
		// A second tap starts it again.
		assertTrue(player.isPlaying());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(tracking, R.id.ll_add_pic);
		// The add-picture click starts the picker; its result lists one 40x30 PNG path under
		// outputList.
		shadowOf(tracking).receiveResult(shadowOf(tracking).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(photo(tracking, "table.png").getPath()))));
		ViewGroup pics = tracking.findViewById(R.id.ll_pic_contair);
		waitFor(() -> pics.getChildAt(0).findViewById(R.id.img_close).getVisibility() == View.VISIBLE); // the placeholder's is hidden
		type(tracking, R.id.edit_text, "桌腿已经做好两条");
		click(tracking, R.id.send_evaluate);
		Screens.settle(300);
		assertTrue(Screens.texts(tracking).contains("桌腿已经做好两条"));
		JsonObject report = as(c, "company", "task/showonetaskprogress", "taskid", taskid)
				.getAsJsonObject("body").getAsJsonArray("task_progress").get(0).getAsJsonObject();
		assertEquals("桌腿已经做好两条", report.get("title").getAsString());
		// The stored width, 40, matches the 40x30 bitmap from photo().
		assertEquals("40", report.get("picwidth").getAsString());
		assertTrue(report.get("pic").getAsString().endsWith(".png"));
	}

	/** Company: confirm the applied-for task and pay, then rate the person. */
	@Test
	public void companyConfirmsPaysAndRatesPerson() {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p = staff(c, "王小二");
		backend.addMoney("company", id(c, "company"), 500);
		String taskid = task(c, p, "80");
		as(p, "person", "task/changestatusbyperson", "taskid", taskid, "targetstatus", "30");
		// The person moves the status to 30 and then to 92, in that order, before the company
		// opens its list.
		as(p, "person", "task/changestatusbyperson", "taskid", taskid, "targetstatus", "92");
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.ll_task_3);
		TaskManagementActivity tasks = (TaskManagementActivity) Screens.next(main);
		// Tab index 2 holds the task the person has moved on.
		Activity review = openTask(tasks, 2);
		click(review, R.id.send_new_task);
		// The pay confirmation is an AlertDialog, and its positive button pays.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// The person's available money is now the task's 80.00.
		assertEquals("80.00", money(p, "person"));
		TextView action = review.findViewById(R.id.send_new_task);
		assertEquals(string(R.string.send_evaluate), action.getText().toString());
		click(action);
		Activity rate = Screens.next(review);
		View form = rate.getWindow().getDecorView();
		// Picks the 中评 rating, counted below as amount_zhongping.
		click(find(form, RadioButton.class, "中评"));
		((EditText) find(form, EditText.class, null)).setText("活干得不错，晚了半天");
		click(find(form, TextView.class, string(R.string.submit)));
		assertTrue(rate.isFinishing());
		// Returns the rating screen's RESULT_OK to the task screen, which then shows alr_evaluate
		// on the same button.
		shadowOf(review).receiveResult(rate.getIntent(), Activity.RESULT_OK, null);
		assertEquals(string(R.string.alr_evaluate), action.getText().toString());
		JsonObject evals = as(c, "company", "person/listofevaluation", "personid_bevisited", id(p, "person"), "listtype", "all", "page", "0")
				.getAsJsonObject("body");
		assertEquals("1", evals.getAsJsonObject("amount").get("amount_zhongping").getAsString());
		assertEquals("活干得不错，晚了半天", evals.getAsJsonArray("list").get(0).getAsJsonObject().get("evaluationcontent").getAsString());
	}

	/** The single task's checks, in order; then a valid task beyond the balance: the money_less prompt leads to recharging. */
	@Test
	public void sendTaskChecksAndTooLowBalance() throws Exception {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		staff(c, "王小二");
		// 50 is below the 120 task, so the last, valid send ends at the money_less prompt.
		backend.addMoney("company", id(c, "company"), 50);
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity send = pickStaff(launch(), 0);
		// task/addnew count before the checks; only the final valid send may add one.
		int sent = Collections.frequency(backend.routes(), "task/addnew");
		type(send, R.id.task_content, WORK);
		click(send, R.id.send_new_task);
		// The checks run in this order: money, then content length, then the upper limit on money,
		// then the end date.
		assertEquals(string(R.string.input_money), toast());
		type(send, R.id.money, "120");
		// With money now set, the short content reaches the length check.
		type(send, R.id.task_content, "做张桌子");
		click(send, R.id.send_new_task);
		assertEquals(string(R.string.no_less_10), toast());
		type(send, R.id.task_content, WORK);
		type(send, R.id.money, "123456789");
		click(send, R.id.send_new_task);
		assertEquals(string(R.string.too_much_money), toast());
		type(send, R.id.money, "120");
		// An end date a year before this one is refused.
		pickDate(send, R.id.end_time, -1);
		click(send, R.id.send_new_task);
		assertEquals(string(R.string.end_time), toast());
		pickDate(send, R.id.end_time, 0);
		click(send, R.id.send_new_task);
		assertEquals(sent + 1, Collections.frequency(backend.routes(), "task/addnew")); // the checks sent nothing
		assertInfoBar(send, R.string.money_less);
		// The refused send froze nothing.
		assertEquals("50.00", money(c, "company"));
		click(infoBar(send).findViewById(R.id.info_bar_btn2));
		// The prompt's right button starts RechargeActivity.
		assertEquals(RechargeActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
	}

	/** The batch's checks: nobody chosen, short content, a start before today; then the batch beyond the balance. */
	@Test
	public void sendManyChecksAndTooLowBalance() throws Exception {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		staff(c, "王小二");
		staff(c, "李小三");
		// 150 against two tasks of 100 each: 200 exceeds it.
		backend.addMoney("company", id(c, "company"), 150);
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity main = launch();
		// Going on with no row ticked starts nothing, so pickStaff returns null and only the toast
		// appears.
		assertNull(pickStaff(main));
		assertEquals(string(R.string.please_choatleast_emply), toast());
		Activity many = pickStaff(main, 0, 1);
		type(many, R.id.money, "100");
		type(many, R.id.task_content, "做张桌子");
		click(many, R.id.send_new_task);
		// The batch screen has its own short-content message, no_less_10_no_voice.
		assertEquals(string(R.string.no_less_10_no_voice), toast());
		type(many, R.id.task_content, WORK);
		// A start date a year back trips the start_today check.
		pickDate(many, R.id.start_time, -1);
		click(many, R.id.send_new_task);
		assertEquals(string(R.string.start_today), toast());
		pickDate(many, R.id.start_time, 0);
		click(many, R.id.send_new_task);
		assertInfoBar(many, R.string.money_less);
		assertEquals("150.00", money(c, "company"));
		click(infoBar(many).findViewById(R.id.info_bar_btn2));
		assertEquals(RechargeActivity.class.getName(), shadowOf(many).getNextStartedActivity().getComponent().getClassName());
	}

	/** Failures: signing a person's offer beyond the balance (money_less → recharge); refusing an offer already withdrawn. */
	@Test
	public void companySignsBeyondBalanceOrActsOnWithdrawnTask() {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p = staff(c, "王小二");
		backend.addMoney("company", id(c, "company"), 50);
		// The person makes two offers, 60 and 80, and each one exceeds the company's 50.
		String withdrawn = offer(p, c, "60");
		offer(p, c, "80");
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.ll_task_1);
		TaskManagementActivity tasks = (TaskManagementActivity) Screens.next(main);
		Activity review = openTask(tasks, 0);
		// The first row is an offer from the person, so its button reads agree_task.
		assertEquals(string(R.string.agree_task), ((TextView) review.findViewById(R.id.confirmation_sign)).getText().toString());
		click(review, R.id.confirmation_sign);
		assertInfoBar(review, R.string.money_less);
		assertEquals("50.00", money(c, "company"));
		click(infoBar(review).findViewById(R.id.info_bar_btn2));
		assertEquals(RechargeActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
		review = openTask(tasks, 0, 1);
		// The person withdraws after the company's screen has loaded, so the screen still offers
		// the refusal.
		as(p, "person", "task/changestatusbyperson", "taskid", withdrawn, "targetstatus", "-13");
		click(review, R.id.refuse_to_sign);
		// Refusing the withdrawn offer fails, and the screen says so.
		assertEquals(string(R.string.submit_fail_try), toast());
	}

	/** The report's checks, reached from the task's menu: nothing to send; no more than 9 pictures; a send that fails. */
	@Test
	public void progressReportChecks() throws Exception {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p = staff(c, "王小二");
		backend.addMoney("company", id(c, "company"), 500);
		String taskid = task(c, p, "80");
		as(p, "person", "task/changestatusbyperson", "taskid", taskid, "targetstatus", "30");
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.ll_task_2);
		// Tab 1's first row is the task the person moved to 30.
		Activity review = openTask((TaskManagementActivity) Screens.next(main), 1);
		click(review, R.id.ll_header_right);
		// The header's right button opens a popup, and its first entry starts the tracking screen.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_button1));
		Activity tracking = Screens.next(review);
		Screens.settle(500);
		click(tracking, R.id.send_evaluate);
		// Sending with no text and no pictures gives putin_content.
		assertEquals(string(R.string.putin_content), toast());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(tracking, R.id.ll_add_pic);
		ArrayList<String> photos = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			photos.add(photo(tracking, "p" + i + ".png").getPath());
		}
		shadowOf(tracking).receiveResult(shadowOf(tracking).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("outputList", photos));
		ViewGroup pics = tracking.findViewById(R.id.ll_pic_contair);
		// all nine in, the loading placeholder (its close button hidden) gone
		waitFor(() -> pics.getChildCount() == 9 && pics.getChildAt(8).findViewById(R.id.img_close).getVisibility() == View.VISIBLE);
		// With nine in, a tenth pick is refused before the picker starts: most_9 is shown and no
		// intent is recorded.
		click(tracking, R.id.ll_add_pic);
		assertEquals(string(R.string.most_9), toast());
		assertNull(shadowOf(tracking).getNextStartedActivity());
		// a report that can't be sent: the progress goes, the failure is told, and a retry sends all nine
		dropping("task/addtaskprogress");
		click(tracking, R.id.send_evaluate);
		waitForToast(string(R.string.connection_failed_try_again));
		Screens.settle(300);
		// The progress dialog is closed after the failure.
		assertFalse(progress(tracking).isShowing());
		// Clearing every network interceptor on the shared client lets the retry reach the
		// backend.
		IApplication.appContext.getClient().networkInterceptors().clear();
		click(tracking, R.id.send_evaluate);
		waitFor(() -> as(c, "company", "task/showonetaskprogress", "taskid", taskid).getAsJsonObject("body").getAsJsonArray("task_progress").size() == 1);
		// The stored pic field lists all nine pictures, separated by commas.
		assertEquals(9, as(c, "company", "task/showonetaskprogress", "taskid", taskid).getAsJsonObject("body").getAsJsonArray("task_progress")
				.get(0).getAsJsonObject().get("pic").getAsString().split(",").length);
	}

	/** The rating's failure: the rating was already given on the company's other phone. */
	@Test
	public void ratingTwiceIsRefused() {
		JsonObject c = Accounts.registerCompany(backend, Accounts.mobile(), "快活木工坊");
		JsonObject p = staff(c, "王小二");
		backend.addMoney("company", id(c, "company"), 500);
		String taskid = task(c, p, "80");
		as(p, "person", "task/changestatusbyperson", "taskid", taskid, "targetstatus", "30");
		// Status 30 and then 100 puts the task on the tab at index 3, opened below.
		as(c, "company", "task/changestatusbycompany", "taskid", taskid, "targetstatus", "100");
		Accounts.signIn(c, IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.ll_task_4);
		Activity review = openTask((TaskManagementActivity) Screens.next(main), 3);
		click(review, R.id.send_new_task);
		Activity rate = Screens.next(review);
		// The rating is stored directly while the rating screen is open, as if from another
		// device.
		as(c, "company", "task/partyaevaluate", "taskid", taskid, "evaluationcontent", "好", "times", "1", "level", "5");
		((EditText) find(rate.getWindow().getDecorView(), EditText.class, null)).setText("活干得漂亮");
		click(find(rate.getWindow().getDecorView(), TextView.class, string(R.string.submit)));
		assertEquals(string(R.string.alr_evaluate), toast());
		// After the refused rating the screen stays open.
		assertFalse(rate.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** C-main "+" → send task → ticks the given rows of the staff list → next; returns the started screen. */
	private Activity pickStaff(Activity main, int... rows) {
		// rl_bottom_3 is the "+" of the company's main screen, and send_2 starts the staff picker.
		click(main, R.id.rl_bottom_3);
		click(main, R.id.send_2);
		Activity pick = Screens.next(main);
		assertEquals(AllContactSendTaskActivity.class, pick.getClass());
		// Waits for the staff list to load before rows are ticked.
		Screens.settle(500);
		for (int i : rows) {
			// Each index is ticked by clicking its row's frame; an index past the laid-out rows
			// makes row() return null, and this line then throws.
			click(row(pick.findViewById(R.id.list_view), i).findViewById(R.id.ll_item_contact_list_frame));
		}
		// The header's right button goes on; with nothing ticked nothing starts, and Screens.next
		// returns null.
		click(pick, R.id.ll_header_right);
		return Screens.next(pick);
	}

	/** Holds the record button of the task screen for 1.5 s. */
	/** The first download of the named file breaks off after a few bytes, as when the network drops; returns how many broke off. */
	private static AtomicInteger breakOffFirstDownload(String name) {
		// Counts downloads that ran into the cut; tests wait for it to reach 1.
		AtomicInteger broken = new AtomicInteger();
		// Added to the shared client and left there, so it also sees every later request of the
		// test.
		IApplication.appContext.getClient().networkInterceptors().add(chain -> {
			Response whole = chain.proceed(chain.request());
			// Other paths, and this file once one download has broken, pass through whole.
			if (!chain.request().httpUrl().encodedPath().endsWith(name) || broken.get() > 0) {
				return whole;
			}
			// Reads the whole body but keeps only its first 10 bytes, so the file must hold at
			// least 10 bytes.
			Buffer part = new Buffer().write(whole.body().bytes(), 0, 10);
			// Content length -1 means unknown, so the reader keeps reading until the source ends.
			return whole.newBuilder().body(ResponseBody.create(whole.body().contentType(), -1, Okio.buffer(new ForwardingSource(part) {
				@Override
				public long read(Buffer sink, long byteCount) throws IOException {
					long read = super.read(sink, byteCount);
					// Once the 10 bytes are used up, the reader gets an IOException instead of a
					// normal end of stream, and the counter goes up first.
					if (read == -1) {
						broken.incrementAndGet();
						throw new IOException("network down");
					}
					return read;
				}
			}))).build();
		});
		return broken;
	}

	private void speak(Activity send) throws InterruptedException {
		// RECORD_AUDIO is granted before the touch starts recording.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		View mic = send.findViewById(R.id.recoding);
		// ACTION_DOWN at time 0 starts the hold.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 0; i < 30; i++) { // speaks for 1.5 s
			// Sleeps in real time as well as moving app time, so both clocks move 1.5 s in 30
			// steps of 50 ms.
			Thread.sleep(50);
			Screens.settle(50);
		}
		// ACTION_UP at 1500 ms ends the hold, and the screen should then show add_voice.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(Screens.texts(send).contains(string(R.string.add_voice)));
	}

	/** Opens the date field's picker, moves the year by the given step from this year and confirms. */
	private void pickDate(Activity a, int field, int years) throws InterruptedException {
		click(a, field);
		// the picker fills its lists on a thread
		waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null) != null);
		View year = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null);
		((NumberPicker) year).setValue(Calendar.getInstance().get(Calendar.YEAR) - 2010 + years);
		// Confirms with the picker's submit text, searched from the picker's root view.
		click(find(year.getRootView(), TextView.class, string(R.string.pickerview_submit)));
	}

	/** The InfoBar prompt that the screen shows. */
	private static View infoBar(Activity a) {
		// Returns the first InfoBar fragment whose view exists, or null when none is shown.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f instanceof InfoBar && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}

	private static void assertInfoBar(Activity a, int text) {
		// Fails with "no prompt" when no InfoBar is up; on a text mismatch the message lists the
		// prompt's texts.
		assertNotNull("no prompt", infoBar(a));
		assertTrue(Screens.texts(infoBar(a)).toString(), Screens.texts(infoBar(a)).contains(string(text)));
	}

	/** Taps a task (the first, or the given row) in the given tab of the task list; returns the task's screen. */
	private Activity openTask(TaskManagementActivity tasks, int tab, int... at) {
		// Gives the tab's list time to load before its rows are read.
		Screens.settle(500);
		ListView list = tasks.listViews.get(tab).getView().findViewById(R.id.task_list_view);
		// Row 0 unless a row is given; the same index is passed as both position and id.
		int i = at.length > 0 ? at[0] : 0;
		list.performItemClick(row(list, i), i, i);
		return Screens.next(tasks);
	}

	/** The first view of the class (and, if given, showing the text) in the tree. */
	private static View find(View v, Class<?> cls, String text) {
		// Searches depth-first, parent before children; when text is given, cls must be a TextView
		// type, because the match casts to TextView.
		if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), cls, text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static View row(View list, int i) {
		// Makes the ListView lay out its rows so getChildAt can return them; an index past the
		// laid-out rows gives null.
		shadowOf((ListView) list).populateItems();
		return ((ListView) list).getChildAt(i);
	}

	/** A person who registers with the company's invite code; the company agrees to take them on. */
	private JsonObject staff(JsonObject company, String name) {
		String mobile = Accounts.mobile();
		// Asks for a code for the new number; personreg then passes the last code the backend
		// issued to that number.
		Accounts.call(backend, "user/verifymobile", "mobile", mobile, "zone", "86");
		// The invite code is "0" followed by companyid plus 10000, e.g. companyid 7 gives
		// "010007".
		JsonObject p = Accounts.call(backend, "user/personreg", "zone", "86", "mobile", mobile, "verifycode", backend.lastCode(mobile),
				"pw", "123456", "realname", name, "sex", "1", "birthday", "1990-01-01", "regionid", "1", "personintro", "手艺好的木匠",
				"hope_jobtype", "101", "invitecode", "0" + (Integer.parseInt(id(company, "company")) + 10000), "version", "android_161");
		JsonObject inv = as(company, "company", "company/showinvitation");
		// Takes the first invitation in the company's list and agrees to it with job name 木工.
		String invid = inv.getAsJsonArray("body").get(0).getAsJsonObject().get("invitationid").getAsString();
		as(company, "company", "company/agreeinviter", "invitationid", invid, "jobname", "木工");
		return p;
	}

	/** A task from the company to the person, sent on the company's phone; returns its id. */
	private String task(JsonObject company, JsonObject person, String salary) {
		return send(company, "company", company, person, salary);
	}

	/** A task that the person offers the company, sent on the person's phone; returns its id. */
	private String offer(JsonObject person, JsonObject company, String salary) {
		return send(person, "person", company, person, salary);
	}

	private String send(JsonObject by, String idtype, JsonObject company, JsonObject person, String salary) {
		// A task id is fetched first, then task/addnew stores the task under it.
		String taskid = as(by, idtype, "task/getid").getAsJsonObject("body").get("taskid").getAsString();
		// Start is now in seconds, and the end is one day later: now + 86400.
		long now = System.currentTimeMillis() / 1000;
		// The company is always partya and the person partyb; addby names which side sent the
		// task.
		as(by, idtype, "task/addnew", "partya", id(company, "company"), "partyb", id(person, "person"), "addby",
				idtype.equals("company") ? "partya" : "partyb", "stime", "" + now, "etime", "" + (now + 86400), "salary", salary,
				"taskcontent", WORK, "taskid", taskid);
		return taskid;
	}

	/** A 40x30 picture in the phone's storage, as the picker hands it over. */
	private static File photo(Activity a, String name) throws IOException {
		// A 40x30 ARGB bitmap written as PNG into the app's cache folder; the 40 comes back as
		// picwidth in the progress test.
		File f = new File(a.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private JsonObject as(JsonObject login, String idtype, String route, String... kv) {
		// Parameters in order: the session of login, then "id" set to its own id, then the given
		// key-value pairs.
		JsonObject answer = Accounts.call(backend, route, Accounts.with(Accounts.with(Accounts.session(login, idtype), "id", id(login, idtype)), kv));
		// Any scode other than 200 fails the test, with the whole answer as the message.
		assertEquals(answer.toString(), 200, answer.getAsJsonObject("head").get("scode").getAsInt());
		return answer;
	}

	private String money(JsonObject login, String idtype) {
		// Reads body.money.availableMoney from "capitial/" plus the side, e.g. "capitial/company",
		// as a string such as "380.00".
		return as(login, idtype, "capitial/" + idtype).getAsJsonObject("body").getAsJsonObject("money").get("availableMoney").getAsString();
	}

	private static String id(JsonObject login, String idtype) {
		// Reads body.<idtype>.<idtype>id, e.g. body.company.companyid.
		return login.getAsJsonObject("body").getAsJsonObject(idtype).get(idtype + "id").getAsString();
	}
}
