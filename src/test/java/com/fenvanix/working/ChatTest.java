package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenvanix.working.activity.HandleInvatationActivity;
import com.fenvanix.working.activity.WebViewActivity;
import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.chat.activity.ChatActivity;
import com.fenvanix.working.contact.activity.ContactMyFollowPersonActivity;
import com.fenvanix.working.status.IDType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chat one-to-one and in groups, the message list, contacts and follows, blocking, reports, employment, invitations. */
public class ChatTest extends AppTest {
	/**
	 * Reads body.<who>.<who>id from a login answer; for example, who "company" reads
	 * body.company.companyid.
	 */
	private static String id(JsonObject login, String who) {
		return login.getAsJsonObject("body").getAsJsonObject(who).get(who + "id").getAsString();
	}

	/** A person who registers on another phone with the company's invite code. */
	private JsonObject invitee(JsonObject company, String name) {
		// Registers as Accounts.registerPerson does, plus an invite code, but returns the answer
		// without the scode check that registerPerson applies.
		String mobile = Accounts.mobile();
		Accounts.call(backend, "user/verifymobile", "mobile", mobile, "zone", "86");
		// The invite code is "0" followed by the company id plus 10000; for example, company id 7
		// gives "0" + 10007 = "010007".
		return Accounts.call(backend, "user/personreg", "zone", "86", "mobile", mobile, "verifycode", backend.lastCode(mobile),
				"pw", "123456", "realname", name, "sex", "1", "birthday", "1990-01-01", "regionid", "1", "personintro", "认真负责的人",
				"hope_jobtype", "101", "invitecode", "0" + (Integer.parseInt(id(company, "company")) + 10000), "version", "android_161");
	}

	/** An invitee whom the company takes on as staff (on its own other phone). */
	private JsonObject staff(JsonObject company, String name, String job) {
		JsonObject person = invitee(company, name);
		String[] me = Accounts.session(company, "company");
		// Takes the first invitation on page 0. Staff accepts each invitee right after registering
		// them, so when it is called there is only the one new invitation to take.
		JsonArray invitations = Accounts.call(backend, "company/showinvitation", Accounts.with(me, "page", "0")).getAsJsonArray("body");
		// Accepting sets the job name and the name the company lists the staff under. The answer's
		// scode is not checked.
		Accounts.call(backend, "company/agreeinviter", Accounts.with(me, "invitationid",
				invitations.get(0).getAsJsonObject().get("invitationid").getAsString(), "jobname", job, "staffmarkname", name));
		return person;
	}

	/**
	 * Only for text messages; any other body type fails the cast.
	 */
	private static String text(EMMessage m) {
		return ((TextMessageBody) m.getBody()).getMessage();
	}

	/** Types into the latest dialog's text field and presses its OK button. */
	private static void answerDialog(String text) {
		// Expects the latest dialog to be an AlertDialog that holds an R.id.edittext_pw field. In
		// these tests that dialog is the WeChat id prompt.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edittext_pw)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(300);
	}

	/** Clicks the view that shows text in the activity (or its row, in a list). */
	private void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	private void clickText(View root, String text) {
		// Climbs from the matching text to the nearest clickable ancestor, stopping at a direct
		// child of an AdapterView. A list row takes its tap through the list's item click, not
		// through its own click.
		View v = find(root, text);
		// The assertion message is the text itself, so a failure names what was not shown.
		assertNotNull(text, v);
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		if (v.isClickable()) {
			click(v);
		} else {
			// Here v is the row directly inside the list. Position and item id come from the list,
			// so the item-click listener gets the same arguments a real tap would give it.
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
			Screens.settle(300);
		}
	}

	private static View find(View v, String text) {
		// A hidden view hides its whole subtree. The search is depth-first, matches the exact
		// trimmed text, and returns the first hit.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Hands the result that child finished with back to parent, which started it for a result. */
	private static void returnResult(Activity parent, Activity child) {
		// Robolectric does not hand a finished activity's result back by itself. receiveResult
		// matches the parent's pending request by the child's starting intent and passes the
		// child's result code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Screens.settle(300);
	}

	/** Clicks the right (confirming) button of the InfoBar shown under tag. */
	private void confirm(Activity a, String tag) {
		// The tag must name a DialogFragment that is showing, or the cast or lookup fails. The
		// tests pass "" for the resignation confirmation and "isowner" for dissolving a group.
		click(((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
				.findViewById(R.id.info_bar_btn2));
	}

	/** A person's chat with customer service, opened from the Me tab. */
	private Activity customerService(JsonObject person) {
		// Sign-in must come before launch, so the app starts as a returning user with this
		// account's login.
		Accounts.signIn(person, IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.rl_bottom_5);
		click(main, R.id.customer_service);
		return Screens.next(main);
	}

	@Test
	public void personWritesToCustomerService() {
		Activity chat = customerService(Accounts.registerPerson(backend, Accounts.mobile(), "王五"));
		assertEquals(ChatActivity.class, chat.getClass());
		type(chat, R.id.et_sendmessage, "请问怎么提现？");
		click(chat, R.id.btn_send);
		// The sent message is read from the SDK conversation "c198", the id the customer-service
		// chat sends to. Status SUCCESS shows the send completed within the click's settle.
		EMMessage sent = EMChatManager.getInstance().getConversation("c198").getLastMessage();
		assertEquals("请问怎么提现？", text(sent));
		assertEquals("c198", sent.getTo());
		assertEquals(EMMessage.Status.SUCCESS, sent.status);
		assertTrue(Screens.texts(chat).contains("请问怎么提现？"));
		// A successful send clears the input field.
		assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void personSendsWechatIdAndPhoneInChat() {
		String mobile = Accounts.mobile();
		JsonObject person = Accounts.registerPerson(backend, mobile, "王五");
		Activity chat = customerService(person);
		// The new profile has no WeChat id, so btn_10 first asks for one. The answer goes out as
		// the message attributes JHwechat and wechat and is also saved through person/editfield,
		// which the profile read below confirms.
		assertTrue(chat.findViewById(R.id.btn_10).isShown());
		click(chat, R.id.btn_10);
		answerDialog("wangwu_wx");
		EMMessage request = EMChatManager.getInstance().getConversation("c198").getLastMessage();
		assertEquals("YES", request.getStringAttribute("JHwechat", ""));
		assertEquals("wangwu_wx", request.getStringAttribute("wechat", ""));
		assertTrue(backend.routes().contains("person/editfield"));
		JsonObject profile = Accounts.call(backend, "person/profile", Accounts.with(Accounts.session(person, "person"),
				"personid_bevisited", id(person, "person")));
		assertEquals("wangwu_wx", profile.getAsJsonObject("body").getAsJsonObject("personinfo").get("weixin").getAsString());
		click(chat, R.id.btn_11); // the phone is known from the profile: no question
		request = EMChatManager.getInstance().getConversation("c198").getLastMessage();
		assertEquals("YES", request.getStringAttribute("JHphone", ""));
		// The phone sent is the mobile the person registered with.
		assertEquals(mobile, request.getStringAttribute("phone", ""));
	}

	/**
	 * Main screen of the latest companyChatsWith call. companyBlocksReportsAndFiresStaff returns
	 * to it to open settings, so it is only valid after that call.
	 */
	private Activity companyMain;

	/** The company's chat with one of its staff, opened from "my workers" on its main screen. */
	private Activity companyChatsWith(JsonObject company, String name) {
		Accounts.signIn(company, IDType.TYPE_COMPANY);
		companyMain = launch();
		click(companyMain, R.id.ll_my_worker);
		Activity workers = Screens.next(companyMain);
		// Gives the worker list time to load before its rows are searched.
		Screens.settle(500);
		clickText(workers, name);
		return Screens.next(workers);
	}

	@Test
	public void staffReadsBossMessageAndNotices() {
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "快修公司");
		JsonObject person = staff(company, "赵六", "电工");
		Activity chat = companyChatsWith(company, "赵六");
		type(chat, R.id.et_sendmessage, "明天八点开工");
		click(chat, R.id.btn_send);

		// Switches to the staff member's account. Tab 4's message page must list the boss's text
		// sent just before.
		Accounts.signIn(person, IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.rl_bottom_4);
		click(main, R.id.rl_btn_msg);
		assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("明天八点开工"));
		click(main, R.id.btn_notification);
		Screens.settle(500);
		assertTrue(backend.routes().contains("notice/shownotice"));
		// The notice text and the page url come from what the backend's notice/shownotice answers.
		// Clicking only queues the WebViewActivity intent, which is inspected rather than started.
		assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("Withdrawal rules"));
		clickText(main, "查看详情");
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("20170615_withdraw.php"));
	}

	@Test
	public void contactsShowBossWorkmatesAndFollows() {
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "快修公司");
		JsonObject person = staff(company, "赵六", "电工");
		staff(company, "钱七", "木工");
		Accounts.signIn(person, IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.rl_bottom_3);
		Screens.settle(500);
		List<String> shown = Screens.texts(main);
		// The contacts tab lists the company as "@" plus its name, its person in charge 张经理 (the
		// realname registerCompany sends) and the workmate 钱七.
		assertTrue(shown.toString(), shown.contains("@快修公司") && shown.contains("张经理") && shown.contains("钱七"));
		// Climbs to the list row so the avatar inside that row is clicked, not the row itself.
		View row = find(main.getWindow().getDecorView(), "钱七");
		while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
		click(row.findViewById(R.id.iv_item_contact_list_img));
		Activity home = Screens.next(main);
		click(home, R.id.ll_follow);
		assertEquals(string(R.string.already_concerned), ((TextView) home.findViewById(R.id.tv_follow)).getText().toString());
		click(main, R.id.ll_item_contact_list_frame_2);
		Activity follows = Screens.next(main);
		assertEquals(ContactMyFollowPersonActivity.class, follows.getClass());
		Screens.settle(500);
		assertTrue(Screens.texts(follows).toString(), Screens.texts(follows).contains("钱七"));

		Accounts.signIn(company, IDType.TYPE_COMPANY);
		main = launch();
		click(main, R.id.ll_my_worker);
		Activity workers = Screens.next(main);
		Screens.settle(500);
		// Each worker appears with the job given in staff, e.g. 电工 with 赵六.
		assertTrue(Screens.texts(workers).toString(), Screens.texts(workers).containsAll(Arrays.asList("电工", "赵六", "木工", "钱七")));
	}

	@Test
	public void companyCreatesGroupChatThatReachesItsStaff() {
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "快修公司");
		JsonObject person = staff(company, "赵六", "电工");
		staff(company, "钱七", "木工");
		Accounts.signIn(company, IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.rl_bottom_3);
		click(main, R.id.send_3);
		Activity choose = Screens.next(main);
		Screens.settle(500);
		clickText(choose, "赵六");
		clickText(choose, "钱七");
		click(choose, R.id.ll_header_right);
		Activity chat = Screens.next(choose);
		assertEquals(ChatActivity.class, chat.getClass());
		// The new group's id is read from the ChatBean that started the chat. Three members are
		// the company and the two chosen staff, and the title shows that count.
		String group = ((ChatBean) chat.getIntent().getSerializableExtra("chat")).getHxID();
		assertEquals(3, EMGroupManager.getInstance().getGroup(group).getMembers().size());
		assertEquals(string(R.string.group_chat) + "(3)", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
		type(chat, R.id.et_sendmessage, "大家好");
		click(chat, R.id.btn_send);

		Accounts.signIn(person, IDType.TYPE_PERSON);
		main = launch();
		click(main, R.id.rl_bottom_4);
		click(main, R.id.rl_btn_msg);
		assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("大家好"));
	}

	@Test
	public void ownerRenamesGroupSetsNoticeRemovesMemberAndDissolvesIt() {
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "快修公司");
		// Chat ids are "p" plus the person id for persons and "c" plus the company id for
		// companies, as the member check further down shows.
		String zhao = "p" + id(staff(company, "赵六", "电工"), "person");
		String qian = "p" + id(staff(company, "钱七", "木工"), "person");
		// The group is made on the backend directly, so the test starts at the group list with the
		// group already there.
		String group = Accounts.call(backend, "group/addnewgroup4company", Accounts.with(Accounts.session(company, "company"),
				"belong_companyid", id(company, "company"), "members", zhao + "," + qian)).getAsJsonObject("body").get("hxGroupid").getAsString();
		Accounts.signIn(company, IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.ll_my_worker);
		Activity workers = Screens.next(main);
		clickText(workers, string(R.string.group_chat));
		Activity groups = Screens.next(workers);
		Screens.settle(500);
		// The list labels the group "[群]" followed by the company and member names joined by "、".
		clickText(groups, "[群]快修公司、赵六、钱七");
		Activity chat = Screens.next(groups);
		click(chat, R.id.btn_chat_group_info);
		Activity members = Screens.next(chat);
		Screens.settle(500);

		click(members, R.id.ll_group_name);
		Activity name = Screens.next(members);
		type(name, R.id.et_reset_group_name, "电工群");
		click(name, R.id.ll_header_right);
		// The rename only reaches the members screen once its result is handed back.
		returnResult(members, name);
		assertEquals("电工群", EMGroupManager.getInstance().getGroup(group).getGroupName());
		assertEquals("电工群", ((TextView) members.findViewById(R.id.group_name)).getText().toString());

		click(members, R.id.ll_group_notice);
		Activity notice = Screens.next(members);
		type(notice, R.id.et_reset_group_notice, "明早八点 工地集合");
		click(notice, R.id.ll_header_right);
		returnResult(members, notice);
		assertEquals("明早八点 工地集合", ((TextView) members.findViewById(R.id.tv_notice_content)).getText().toString());
		// The notice is also stored on the backend, as the group's hxDesc.
		assertEquals("明早八点 工地集合", Accounts.call(backend, "group/itembyhxgroupid", Accounts.with(Accounts.session(company, "company"),
				"hxGroupid", group)).getAsJsonObject("body").getAsJsonObject("group").get("hxDesc").getAsString());

		RecyclerView grid = members.findViewById(R.id.recycler_view);
		click(grid.getChildAt(grid.getChildCount() - 2).findViewById(R.id.avatar)); // "-", before the header that ends the grid
		Activity remove = Screens.next(members);
		clickText(remove, "钱七");
		click(remove, R.id.ll_header_right);
		// After the removal only the company and 赵六 remain, in that order.
		assertEquals(Arrays.asList("c" + id(company, "company"), zhao), EMGroupManager.getInstance().getGroup(group).getMembers());
		// The screen the removal started next shows who removed whom.
		assertTrue(Screens.texts(Screens.next(remove)).contains("张经理将钱七移出了群聊"));

		click(members, R.id.del);
		// Confirming the "isowner" InfoBar dissolves the group. The longer settle lets the
		// dissolve finish before the checks.
		confirm(members, "isowner");
		Screens.settle(2000);
		assertTrue(members.isFinishing());
		assertTrue(EMGroupManager.getInstance().getGroup(group).getMembers().isEmpty());
		// The company belongs to no group on the backend any more.
		assertEquals(0, Accounts.call(backend, "group/myjoinedgroup", Accounts.session(company, "company")).getAsJsonArray("body").size());
	}

	/** The group list: a load that fails stops the spinner and says so; with no groups yet, leaving it is safe. */
	@Test
	public void groupListTellsOfAFailedLoadAndClosesWithNoGroups() {
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "快修公司");
		staff(company, "赵六", "电工");
		Accounts.signIn(company, IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.ll_my_worker);
		Activity workers = Screens.next(main);
		// Set before the group list opens, so its first load fails. The interceptor stays for the
		// rest of the test.
		dropping("group/myjoinedgroup");
		clickText(workers, string(R.string.group_chat));
		Activity groups = Screens.next(workers);
		// The failure toast comes once the app's own thread has answered, so the test waits in
		// real time rather than settling once.
		waitForToast(string(R.string.err_refresh));
		Screens.settle(300);
		assertFalse(((SwipeRefreshLayout) groups.findViewById(R.id.swipe_layout)).isRefreshing());
		click(groups, R.id.ll_header_left);
		assertTrue(groups.isFinishing());
	}

	@Test
	public void companyBlocksReportsAndFiresStaff() throws Exception {
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "快修公司");
		String zhao = id(staff(company, "赵六", "电工"), "person");
		Activity chat = companyChatsWith(company, "赵六");
		click(chat, R.id.btn_chat_sigle_info);
		Activity contact = Screens.next(chat);
		Screens.settle(500);
		assertTrue(Screens.texts(contact).contains("赵六"));

		click(contact, R.id.black);
		// waitFor polls for up to 30 s of real time until "p" plus the id is on the SDK blacklist.
		waitFor(() -> EMContactManager.getInstance().getBlackListUsernames().contains("p" + zhao));
		assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains("p" + zhao));
		assertEquals(string(R.string.cancel_black), ((TextView) contact.findViewById(R.id.black)).getText().toString());
		Screens.settle(500);
		// Blocking must not send the chaoyouyu "YES" attribute; the dismissal further down is what
		// sends it.
		for (EMMessage m : EMChatManager.getInstance().getConversation("p" + zhao).getAllMessages()) {
			assertFalse("blocking told the person of a dismissal", "YES".equals(m.getStringAttribute("chaoyouyu", "")));
		}

		click(contact, R.id.complaint);
		Activity report = Screens.next(contact);
		click(report, R.id.edit_text_type);
		// Confirms the picker's current choice as the report type.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.pickerview_submit));
		type(report, R.id.describe, "多次爽约不来上班");
		LinearLayout tiles = report.findViewById(R.id.pic_container);
		// The first tile starts an image picker. Its result is faked below with a real 8x8 PNG
		// path in the outputList extra.
		click(tiles.getChildAt(0).findViewById(R.id.image));
		File photo = new File(report.getCacheDir(), "proof.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(photo.getPath()))));
		Screens.settle(500);
		click(report, R.id.ll_header_right);
		assertEquals(string(R.string.complain_success), toast());
		assertTrue(backend.routes().contains("other/addreport"));

		click(contact, R.id.resignation);
		// Confirms the resignation InfoBar, shown under the tag "".
		confirm(contact, "");
		Screens.settle(500);
		assertEquals(string(R.string.resignation_success_1), toast());
		// After the dismissal the company has no contacts left, and the person's conversation ends
		// with the chaoyouyu "YES" message.
		assertEquals(0, Accounts.call(backend, "company/contacts", Accounts.session(company, "company")).getAsJsonObject("body")
				.getAsJsonArray("contacts").size());
		assertEquals("YES", EMChatManager.getInstance().getConversation("p" + zhao).getLastMessage().getStringAttribute("chaoyouyu", ""));

		// Back to the main screen kept by companyChatsWith, to open the blacklist from settings.
		click(companyMain, R.id.rl_bottom_5);
		click(companyMain, R.id.setting);
		Activity settings = Screens.next(companyMain);
		click(settings, R.id.ll_get_black);
		Activity blocked = Screens.next(settings);
		Screens.settle(500);
		assertTrue(Screens.texts(blocked).contains("赵六"));
		// Unblocking empties the list, and the screen then finishes. Opening the blacklist again
		// only shows the no_black_list toast.
		clickText(blocked, "删除");
		waitFor(() -> EMContactManager.getInstance().getBlackListUsernames().isEmpty());
		Screens.settle(300);
		assertTrue(blocked.isFinishing());
		click(settings, R.id.ll_get_black);
		assertEquals(string(R.string.no_black_list), toast());
	}

	@Test
	public void companyTakesOnWhoRegisteredWithItsInviteCode() {
		// The hiring company carries the hire privilege that registerHiringCompany insists on.
		// invitee, unlike staff, leaves the invitation pending for the screens to accept.
		JsonObject company = Accounts.registerHiringCompany(backend, Accounts.mobile(), "快修公司");
		Accounts.call(backend, "job/publish", Accounts.with(Accounts.session(company, "company"), "jobname", "电工", "jobtypeid", "101",
				"budget", "6000", "number", "2", "jobdetail", "水电维修"));
		invitee(company, "孙八");
		Accounts.signIn(company, IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.rl_bottom_4);
		click(main, R.id.rl_btn_msg);
		clickText(main, string(R.string.handle_invitation_workmate));
		Activity invitations = Screens.next(main);
		assertEquals(HandleInvatationActivity.class, invitations.getClass());
		Screens.settle(500);
		assertTrue(Screens.texts(invitations).contains("孙八"));
		clickText(invitations, "同意");
		Activity handle = Screens.next(invitations);
		click(handle, R.id.ll_choose_job);
		Activity jobs = Screens.next(handle);
		Screens.settle(500);
		clickText(jobs, "电工");
		// The chosen job passes back through two levels: jobs to handle, then handle to the
		// invitation list.
		returnResult(handle, jobs);
		click(handle, R.id.ll_header_right);
		returnResult(invitations, handle);
		assertTrue(Screens.texts(invitations).contains("已同意"));
		JsonArray contacts = Accounts.call(backend, "company/contacts", Accounts.session(company, "company")).getAsJsonObject("body")
				.getAsJsonArray("contacts");
		// The new contact carries the realname and the job chosen on screen.
		assertEquals("孙八", contacts.get(0).getAsJsonObject().get("realname").getAsString());
		assertEquals("电工", contacts.get(0).getAsJsonObject().get("jobname").getAsString());
	}

	@Test
	public void chatWarnsOfPaymentTalkAsksForAMissingWechatIdOnceAndRefusesBigFiles() throws Exception {
		Activity chat = customerService(Accounts.registerPerson(backend, Accounts.mobile(), "王五"));
		// This text makes the app add a warning message with jinggao "YES". That warning, not the
		// typed text, is the conversation's last message.
		type(chat, R.id.et_sendmessage, "加我微信聊");
		click(chat, R.id.btn_send);
		EMMessage warning = EMChatManager.getInstance().getConversation("c198").getLastMessage();
		assertEquals("YES", warning.getStringAttribute("jinggao", ""));
		assertEquals(string(R.string.warning_1), text(warning));

		click(chat, R.id.btn_10);
		Dialog asked = ShadowDialog.getLatestDialog();
		// An empty id is refused with a toast, and a new dialog is shown in place of the first.
		answerDialog("");
		assertEquals(string(R.string.input_wechat), toast());
		assertTrue(ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
		answerDialog("wangwu_wx");
		EMMessage request = EMChatManager.getInstance().getConversation("c198").getLastMessage();
		// A second request is refused with alr_send_req and sends nothing, so the last message is
		// still the first request.
		click(chat, R.id.btn_10);
		assertEquals(string(R.string.alr_send_req), toast());
		assertEquals(request, EMChatManager.getInstance().getConversation("c198").getLastMessage());

		File big = new File(chat.getCacheDir(), "video.mp4");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// setLength makes an 11 MiB file without writing its bytes, enough to exceed the limit
			// the toast names.
			f.setLength(11 * 1024 * 1024);
		}
		click(chat, R.id.container_file);
		// Fakes the file picker's answer with the big file's uri.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
		Screens.settle(300);
		assertEquals(string(R.string.The_file_is_not_greater_than_10_m), toast());
		assertEquals(EMMessage.Status.FAIL, EMChatManager.getInstance().getConversation("c198").getLastMessage().status);
	}

	@Test
	public void groupScreensRefuseEmptyChoicesAndBadNames() {
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "快修公司");
		Accounts.signIn(staff(company, "赵六", "电工"), IDType.TYPE_PERSON);
		staff(company, "钱七", "木工");
		Activity main = launch();
		click(main, R.id.rl_bottom_4);
		click(main, R.id.ll_header_right);
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.a));
		Activity companies = Screens.next(main);
		Screens.settle(500);
		clickText(companies, "快修公司");
		Activity persons = Screens.next(companies);
		Screens.settle(500);
		// Confirming with no one chosen is refused.
		click(persons, R.id.ll_header_right);
		assertEquals(string(R.string.ple_choose_member), toast());
		clickText(persons, "钱七");
		click(persons, R.id.ll_header_right);
		Activity chat = Screens.next(persons);
		// The count is 2: the signed-in person and 钱七.
		assertEquals(string(R.string.group_chat) + "(2)", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());

		click(chat, R.id.btn_chat_group_info);
		Activity members = Screens.next(chat);
		Screens.settle(500);
		click(members, R.id.ll_group_name);
		Activity name = Screens.next(members);
		// An empty name is refused before the blank one.
		click(name, R.id.ll_header_right);
		assertEquals(string(R.string.ple_input_group_name), toast());
		type(name, R.id.et_reset_group_name, "  "); // blank: sent as "++", which the server reads as spaces
		click(name, R.id.ll_header_right);
		assertEquals(string(R.string.group_name_err), toast());
		// A refused name keeps the rename screen open.
		assertFalse(name.isFinishing());

		RecyclerView grid = members.findViewById(R.id.recycler_view);
		click(grid.getChildAt(grid.getChildCount() - 3).findViewById(R.id.avatar)); // "+", then "-" and the header
		Activity add = Screens.next(members);
		Screens.settle(500);
		// The add screen refuses to confirm with no member chosen.
		click(add, R.id.ll_header_right);
		assertEquals(string(R.string.ple_add_member), toast());
		// The "-" tile opens removal, which likewise refuses an empty choice.
		click(grid.getChildAt(grid.getChildCount() - 2).findViewById(R.id.avatar));
		Activity remove = Screens.next(members);
		click(remove, R.id.ll_header_right);
		assertEquals(string(R.string.ple_choose_del_member), toast());
	}

	@Test
	public void reportNeedsReasonTextAndImageAndOpenTasksBlockResigning() {
		JsonObject company = Accounts.registerCompany(backend, Accounts.mobile(), "快修公司");
		JsonObject person = staff(company, "赵六", "电工");
		// The person adds an open task with the company as party a; it is what later blocks
		// resigning.
		Accounts.call(backend, "task/addnew", Accounts.with(Accounts.session(person, "person"), "addby", "partyb",
				"partya", id(company, "company"), "salary", "100", "stime", "0", "etime", "0", "taskcontent", "修电路"));
		Accounts.signIn(person, IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.rl_bottom_3);
		Screens.settle(500);
		// The person's contacts list the boss by the person in charge's name.
		clickText(main, "张经理");
		Activity chat = Screens.next(main);
		click(chat, R.id.btn_chat_sigle_info);
		Activity contact = Screens.next(chat);
		click(contact, R.id.complaint);
		Activity report = Screens.next(contact);
		click(report, R.id.ll_header_right);
		// The report checks in a fixed order: type first (complain_err_3), then text
		// (complain_err_1), then image (complain_err_2).
		assertEquals(string(R.string.complain_err_3), toast());
		click(report, R.id.edit_text_type);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.pickerview_submit));
		click(report, R.id.ll_header_right);
		assertEquals(string(R.string.complain_err_1), toast());
		type(report, R.id.describe, "拖欠工资");
		click(report, R.id.ll_header_right);
		assertEquals(string(R.string.complain_err_2), toast());

		click(contact, R.id.resignation);
		confirm(contact, "");
		Screens.settle(500);
		// The open task makes resigning fail, and the backend still lists the person's one
		// contact.
		assertEquals(string(R.string.has_task_cant_resignation), toast());
		assertEquals(1, Accounts.call(backend, "person/contacts", Accounts.session(person, "person")).getAsJsonObject("body")
				.getAsJsonArray("contacts").size());
	}
}
