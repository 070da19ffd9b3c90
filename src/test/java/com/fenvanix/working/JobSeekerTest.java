/*
 * Tests the person-facing position screens end to end under Robolectric. Each test first builds
 * server state through Accounts.call against the backend: a company posts positions, and people
 * answer, apply or are invited. It then signs a person in, or stays a guest, and drives the real
 * activities by clicking views. Checks cover shown text, toasts, started intents and the routes
 * the backend logged. Helpers find views by their exact shown text, climb to the nearest clickable
 * ancestor, find ViewPager pages by their left offset, and slice the route log from a recorded
 * size to see which requests one step made.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.activity.JobManagementActivity;
import com.fenvanix.working.activity.JobQAActivity;
import com.fenvanix.working.activity.JobsDetailPersonalActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.SearchPositionActivity;
import com.fenvanix.working.login.LoginActivity;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.ExpandTab.MyExpandTabView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The job seeker's side of positions (feed, search, details and Q&A, apply, answer, applications, invitations). */
@Config(qualifiers = "h2000dp")
public class JobSeekerTest extends AppTest {
	/**
	 * Null until the first post in a test; JUnit builds a fresh instance for each test method, so
	 * each test registers its own company. invite and the direct resume and job/handle calls read
	 * this field, so they rely on post having run first.
	 */
	private JsonObject company;

	/** A company that may hire, set up on another phone, posts a position; returns its jobid. */
	private String post(String name, String exp, String questions) {
		// Registered once per test, so every position posted in one test belongs to the same
		// company, which the company-positions screens depend on.
		if (company == null) {
			company = Accounts.registerHiringCompany(backend, Accounts.mobile(), "星光科技");
		}
		// Only name, expyear and question vary between posts; the other fields are fixed. The
		// question text is passed through as given, so an empty string posts no question and two
		// texts joined by '|' post two. The result is the jobid from the reply body.
		return Accounts.call(backend, "job/publish", Accounts.with(Accounts.session(company, "company"), "cztype", "add",
				"jobname", name, "jobtypeid", "101", "number", "2", "expyear", exp, "diploma", "3", "skill", "Java",
				"salarytype", "1", "perweek", "5", "budget", "8000", "attract", "双休", "jobdetail", "负责" + name + "的日常工作",
				"question", questions, "version", "android_155")).getAsJsonObject("body").get("jobid").getAsString();
	}

	/** A person registered on another phone; with apply privilege when applying is true. */
	private JsonObject person(String name, boolean applying) {
		// The flag picks which registration to use; it decides whether tapping apply on the detail
		// page shows the confirm dialog or the level prompt, as the tests below show.
		return applying ? Accounts.registerApplyingPerson(backend, Accounts.mobile(), name)
				: Accounts.registerPerson(backend, Accounts.mobile(), name);
	}

	/** Starts the app (as whoever is signed in), opens the job feed and taps the position named name. */
	private Activity openFromFeed(String name) {
		// Goes through the feed as a user would, so the detail activity is started by the app's
		// own item click and gets the job_id extra the app itself builds.
		Activity main = launch();
		click(main, R.id.rl_bottom_1);
		// The wait lets the feed request finish and fill the adapter before it is scanned.
		Screens.settle(1000);
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// If the ListView has header rows, getAdapter returns a wrapper that counts them too, so i
		// is also the position performItemClick expects. Header rows give null items, which the
		// null check skips; every other row is cast to JobCompanyBean.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row != null && name.equals(((com.fenvanix.working.bean.JobCompanyBean) row).getJob().getJobname())) {
				list.performItemClick(null, i, 0);
				Activity detail = Screens.next(main);
				Screens.settle(1000);
				return detail;
			}
		}
		// Puts the feed's visible texts in the failure message, so a missing or renamed position
		// shows what was listed instead.
		throw new AssertionError(name + " not in the feed: " + Screens.texts(main));
	}

	/** The job feed tab's view. */
	private static View feed(Activity main) {
		// Looking inside the feed fragment's own view keeps a later findViewById from picking a
		// view with the same id in another tab.
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof com.fenvanix.working.fragment.PersonScanFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no job feed");
	}

	/** Taps the shown text: the click goes to the innermost view around it that handles clicks. */
	private void clickText(View root, String text) {
		// find returns the first visible TextView whose whole text matches, depth first. The loop
		// then climbs to the closest ancestor with a click listener. For example, a label inside a
		// row layout that holds the listener makes the row get the click. If no ancestor has one,
		// the climb stops at the top View and clicks that.
		View v = find(root, text);
		assertNotNull(text + " not shown", v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		click(v);
	}

	private static View find(View v, String text) {
		// A hidden or gone view is skipped together with its whole subtree, so a second copy of
		// the same text in an invisible panel is never matched.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The routes asked since the count from. */
	private List<String> asked(int from) {
		// Tests store backend.routes().size() before an action and pass it here, so only requests
		// made after that point are returned. For example, with 12 routes logged before and 3
		// after, asked(12) yields those 3.
		return backend.routes().subList(from, backend.routes().size());
	}

	/** The class name of the activity a started last, or null. */
	private static String nextStarted(Activity a) {
		// Robolectric's getNextStartedActivity removes the intent from its queue, so every call
		// sees a different start, and it returns null once the queue is empty.
		Intent i = shadowOf(a).getNextStartedActivity();
		// Also null for an intent with no component, so callers compare plain class names.
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	/** Clicks a button of the dialog shown last. */
	private void clickDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		click(d.findViewById(id));
	}

	// ---------------------------------------------------------------- job 25

	@Test
	public void guestBrowsesTheFeedAndFiltersByExperience() {
		// Two positions with 2 and 3 years of experience; only the second id is kept, for checking
		// the detail intent after filtering.
		post("安卓工程师", "2", "");
		String tester = post("测试工程师", "3", "");
		Activity main = launch();
		click(main, R.id.rl_bottom_1);
		Screens.settle(1000);
		List<String> shown = Screens.texts(main);
		assertTrue(shown.toString(), shown.contains("安卓工程师") && shown.contains("测试工程师"));

		// The in-list filter bar opens the experience panel on the pinned bar; pick the fourth row (value 3).
		MyExpandTabView pinned = (MyExpandTabView) main.findViewById(R.id.button_12);
		// The experience label is searched across the whole window, and the first visible match
		// wins.
		clickText(main.getWindow().getDecorView(), string(R.string.work_exp));
		// Index 1 of the pinned bar's panel array is taken as the experience panel.
		clickText(pinned.getmViewArray().get(1), string(R.string.work_exp_3));
		// After the filter request settles, only the 3-year position may remain.
		Screens.settle(1000);
		shown = Screens.texts(main);
		assertTrue(shown.toString(), shown.contains("测试工程师"));
		assertFalse(shown.toString(), shown.contains("安卓工程师"));

		ListView list = (ListView) main.findViewById(R.id.list_view);
		// The first row after any header rows; after filtering it is the only position left.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The intent is checked but not started; its job_id extra must equal the jobid that post
		// returned.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(JobsDetailPersonalActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(tester, detail.getStringExtra("job_id"));
	}

	// ---------------------------------------------------------------- job 26

	@Test
	public void searchesPositionsByKeyword() {
		post("安卓工程师", "2", "");
		post("测试工程师", "3", "");
		Activity main = launch();
		click(main, R.id.rl_bottom_1);
		Screens.settle(1000);
		// The search button is taken from the feed fragment's header, reached through feed.
		click(feed(main).findViewById(R.id.ll_header_right));
		Activity search = Screens.next(main);
		assertEquals(SearchPositionActivity.class, search.getClass());
		Screens.settle(500);
		List<String> hot = new java.util.ArrayList<>();
		// The expected hot words come straight from common/hotsearch (body.job), and the flow
		// layout must show them in the same order.
		for (com.google.gson.JsonElement w : Accounts.call(backend, "common/hotsearch").getAsJsonObject("body").getAsJsonArray("job")) {
			hot.add(w.getAsString());
		}
		assertEquals(hot, Screens.texts(search.findViewById(R.id.fl_hot_text)));

		click(search, R.id.ll_header_right);
		// Searching with an empty keyword gives only this toast.
		assertEquals(string(R.string.key_word_not_null), toast());

		// Counted after the empty attempt, so the route check below covers only the typed search.
		int from = backend.routes().size();
		type(search, R.id.tv_header_top, "测试");
		click(search, R.id.ll_header_right);
		Screens.settle(1000);
		List<String> shown = Screens.texts(search);
		assertTrue(shown.toString(), shown.contains("测试工程师"));
		assertFalse(shown.toString(), shown.contains("安卓工程师"));
		// The keyword search must go through job/listofsearch1.
		assertTrue(asked(from).contains("job/listofsearch1"));
	}

	// ---------------------------------------------------------------- job 27

	@Test
	public void viewsDetailsAndReadsAllAnswers() {
		String job = post("安卓工程师", "2", "你会Kotlin吗");
		// The id of the only question, read from qalist[0] of job/item.
		String question = Accounts.call(backend, "job/item", "jobid", job).getAsJsonObject("body").getAsJsonArray("qalist")
				.get(0).getAsJsonObject().get("jobquestionid").getAsString();
		// Three answers from three people. The signed-in person gives the second one, so the
		// detail page can show the viewer's own answer apart from the others.
		answer(person("赵六", false), question, "会的，写过三年");
		JsonObject me = person("王五", false);
		answer(me, question, "会一点，正在学习");
		answer(person("孙七", false), question, "没有用过但愿意学");
		Accounts.signIn(me, IDType.TYPE_PERSON);
		int from = backend.routes().size();

		Activity detail = openFromFeed("安卓工程师");
		List<String> shown = Screens.texts(detail);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("安卓工程师", "8000", "星光科技", "负责安卓工程师的日常工作",
				"你会Kotlin吗", "会一点，正在学习", string(R.string.alrdy_answer))));
		assertFalse(shown.toString(), shown.contains("会的，写过三年"));

		// The more link is formatted with the total answer count, 3, and clicking it must request
		// job/answerlistofquestion.
		clickText(detail.getWindow().getDecorView(), string(R.string.click_get_more, "3"));
		Screens.settle(1000);
		shown = Screens.texts(detail);
		assertTrue(asked(from).contains("job/answerlistofquestion"));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("会一点，正在学习", "会的，写过三年", "没有用过但愿意学")));
		// After expanding, the viewer's own answer must appear exactly once.
		assertEquals(1, java.util.Collections.frequency(shown, "会一点，正在学习"));

		click(detail, R.id.ll_job_company_jobs);
		Activity jobs = Screens.next(detail);
		Screens.settle(1000);
		assertEquals(com.fenvanix.working.activity.CompanyFullPositionActivity.class, jobs.getClass());
		assertTrue(Screens.texts(jobs).toString(), Screens.texts(jobs).contains("安卓工程师"));
	}

	private void answer(JsonObject who, String question, String text) {
		// Posts job/addanswer under the answerer's person session, as if from that person's own
		// phone.
		Accounts.call(backend, "job/addanswer", Accounts.with(Accounts.session(who, "person"), "jobquestionid", question, "answer", text));
	}

	// ---------------------------------------------------------------- job 28

	@Test
	public void appliesWithTheApplyPrivilege() {
		String job = post("安卓工程师", "2", "");
		Accounts.signIn(person("王五", true), IDType.TYPE_PERSON);
		Activity detail = openFromFeed("安卓工程师");
		TextView apply = (TextView) detail.findViewById(R.id.tv_job_apply);
		// With the apply privilege, the button starts with the employ text.
		assertEquals(string(R.string.employ), apply.getText().toString());
		click(apply);
		// The confirm button of the dialog that tapping apply opened.
		clickDialog(R.id.info_bar_btn2);
		Screens.settle(1000);
		assertEquals(string(R.string.resume_alr_send), toast());
		assertEquals(string(R.string.emploing), apply.getText().toString());
		// The company sees exactly one application for this job.
		JsonObject mine = Accounts.call(backend, "resume/adminlist1", Accounts.with(Accounts.session(company, "company"), "jobid", job));
		assertEquals(1, mine.getAsJsonArray("body").size());
	}

	@Test
	public void withoutTheApplyPrivilegeTheLevelPromptLeadsToThePointsPage() {
		post("安卓工程师", "2", "");
		// Counted before sign-in, so any resume/addnew request made during the whole flow would be
		// caught.
		int from = backend.routes().size();
		Accounts.signIn(person("王五", false), IDType.TYPE_PERSON);
		Activity detail = openFromFeed("安卓工程师");
		click(detail, R.id.tv_job_apply);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.level_low), ((TextView) prompt.findViewById(R.id.info_bar_msg)).getText().toString());
		// Confirming the level prompt must start PointActivity and send no application.
		clickDialog(R.id.info_bar_btn2);
		Screens.settle(1000);
		assertEquals(PointActivity.class.getName(), nextStarted(detail));
		assertFalse(asked(from).contains("resume/addnew"));
	}

	// ---------------------------------------------------------------- job 29

	@Test
	public void answersTheScreeningQuestions() {
		// Two questions joined by '|', which must give two answer fields on the Q&A screen.
		String job = post("安卓工程师", "2", "你会Kotlin吗|你能出差吗");
		Accounts.signIn(person("王五", false), IDType.TYPE_PERSON);
		Activity detail = openFromFeed("安卓工程师");
		click(detail, R.id.tv_to_answer);
		Activity qa = Screens.next(detail);
		assertEquals(JobQAActivity.class, qa.getClass());
		ViewGroup form = (ViewGroup) qa.findViewById(R.id.activity_job_qa);
		List<TextView> fields = new java.util.ArrayList<>();
		// The fields are gathered in layout order, so index 0 belongs to the first question.
		collectFields(form, fields);
		assertEquals(2, fields.size());

		// Submitting empty gives ple_answer_all_q.
		click(qa, R.id.btn_submit);
		assertEquals(string(R.string.ple_answer_all_q), toast());
		fields.get(0).setText("会的，写过三年");
		// With both fields filled, the one-character second answer is still refused with a
		// different toast; the longer text below passes.
		fields.get(1).setText("能");
		click(qa, R.id.btn_submit);
		assertEquals(string(R.string.ple_answer_all_q_1), toast());
		fields.get(1).setText("可以，每月一周");
		click(qa, R.id.btn_submit);
		Screens.settle(1000);
		assertEquals(string(R.string.submit_success), toast());
		// On success the Q&A screen finishes, and the second question's answer_amount on the
		// server becomes 1.
		assertTrue(qa.isFinishing());
		JsonObject item = Accounts.call(backend, "job/item", Accounts.with(Accounts.session(company, "company"), "jobid", job));
		assertEquals(1, item.getAsJsonObject("body").getAsJsonArray("qalist").get(1).getAsJsonObject().get("answer_amount").getAsInt());

		// Robolectric does not hand a finished activity's result back by itself, so qa's result
		// code and intent are passed to the detail page here, letting it update its answered
		// state.
		shadowOf(detail).receiveResult(qa.getIntent(), shadowOf(qa).getResultCode(), shadowOf(qa).getResultIntent());
		Screens.settle(1000);
		click(detail, R.id.tv_to_answer);
		// Once answered, tapping answer again only shows has_answerd.
		assertEquals(string(R.string.has_answerd), toast());
	}

	private static void collectFields(View v, List<TextView> out) {
		// Only EditTexts with the answer id are taken, and a match is not searched further. Other
		// views are recursed depth first, keeping document order.
		if (v instanceof android.widget.EditText && v.getId() == R.id.tv_answer) {
			out.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectFields(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	// ---------------------------------------------------------------- job 30

	@Test
	public void tracksMyApplications() {
		String android = post("安卓工程师", "2", "");
		String tester = post("测试工程师", "3", "");
		JsonObject me = person("王五", true);
		// Applies to both positions directly through the backend; the company then accepts only
		// the tester application.
		for (String job : new String[]{android, tester}) {
			Accounts.call(backend, "resume/addnew", Accounts.with(Accounts.session(me, "person"), "jobid", job));
		}
		// Reads the id of the only application for the tester position, as the company sees it.
		String resume = Accounts.call(backend, "resume/adminlist1", Accounts.with(Accounts.session(company, "company"), "jobid", tester))
				.getAsJsonArray("body").get(0).getAsJsonObject().get("resumeid").getAsString();
		Accounts.call(backend, "resume/deal", Accounts.with(Accounts.session(company, "company"), "resumeid", resume, "dealresult", "ok"));
		Accounts.signIn(me, IDType.TYPE_PERSON);

		Activity main = launch();
		click(main, R.id.ll_manage_employ);
		Activity manage = Screens.next(main);
		assertEquals(JobManagementActivity.class, manage.getClass());
		Screens.settle(1000);
		// Page 0 lists both applications.
		List<String> all = rows(manage, 0);
		assertTrue(all.toString(), all.contains("安卓工程师") && all.contains("测试工程师"));
		// The second tab shows page 1, which must list only the accepted application.
		click(manage, R.id.text2);
		Screens.settle(1000);
		List<String> ok = rows(manage, 1);
		assertTrue(ok.toString(), ok.contains("测试工程师") && !ok.contains("安卓工程师"));
	}

	/** The texts of the list on page index of a tabbed screen. */
	private static List<String> rows(Activity a, int index) {
		// ViewPager places page n at left = n × pager width, so a page is found by its offset, not
		// by child order. For example, with a 480px-wide pager, page 1 sits at left 480. Decor
		// children are skipped.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			android.support.v4.view.ViewPager.LayoutParams lp = (android.support.v4.view.ViewPager.LayoutParams) page.getLayoutParams();
			if (!lp.isDecor && page.getLeft() == pager.getWidth() * index) {
				return Screens.texts(page);
			}
		}
		throw new AssertionError("no page " + index);
	}

	// ---------------------------------------------------------------- job 31

	@Test
	public void acceptsOneInvitationAndRefusesAnotherFromItsDetailPage() {
		// A person without the apply privilege can still accept from the list row; the last test
		// shows that the detail page demands the privilege.
		JsonObject me = person("王五", false);
		invite(me, post("安卓工程师", "2", ""));
		invite(me, post("测试工程师", "3", ""));
		Accounts.signIn(me, IDType.TYPE_PERSON);
		Activity manage = invitations();
		ListView list = (ListView) manage.findViewById(R.id.list_position_of_invite);
		assertEquals(2, list.getAdapter().getCount());
		// The first row's name is kept, so the company's contacts can be checked for it below.
		String accepted = ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
		click(list.getChildAt(0).findViewById(R.id.accept_invitation));
		Screens.settle(1000);
		android.widget.Toast bar = org.robolectric.shadows.ShadowToast.getLatestToast();
		// Success is shown as a toast centred on screen.
		assertTrue("no success bar", bar != null && bar.getGravity() == android.view.Gravity.CENTER);
		// Once accepted, the row's result view only shows the already_emply toast.
		click(list.getChildAt(0).findViewById(R.id.result));
		assertEquals(string(R.string.already_emply), toast());

		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity detail = Screens.next(manage);
		Screens.settle(1000);
		// Opened from an invitation, the apply button carries the refuse text, and tapping it
		// refuses and finishes the page.
		assertEquals(string(R.string.refuse_invitation), ((TextView) detail.findViewById(R.id.tv_job_apply)).getText().toString());
		click(detail, R.id.tv_job_apply);
		Screens.settle(1000);
		assertTrue(detail.isFinishing());
		// Hands the detail page's result back to the list by hand, so the second row updates.
		shadowOf(manage).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Screens.settle(300);
		assertEquals(string(R.string.refuse_invitation), ((TextView) list.getChildAt(1).findViewById(R.id.result)).getText().toString());
		click(list.getChildAt(1).findViewById(R.id.result));
		assertEquals(string(R.string.already_no_emply), toast());

		// The company now has the person on its staff under the accepted job's name, and both invitations are answered.
		assertTrue(Accounts.call(backend, "company/contacts", Accounts.session(company, "company")).toString().contains(accepted));
		String answers = Accounts.call(backend, "resume/beinvitedlist1", Accounts.session(me, "person")).toString();
		// In beinvitedlist1, one invitation has result 1 and the other -1.
		assertTrue(answers, answers.contains("\"result\":\"1\"") && answers.contains("\"result\":\"-1\""));
	}

	/** The company invites the person to the job (from its phone). */
	private void invite(JsonObject person, String job) {
		// The company id and person id are read from the registration replies
		// (body.company.companyid and body.person.personid), and company must already be set by
		// post.
		Accounts.call(backend, "job/inviteperson", Accounts.with(Accounts.session(company, "company"), "jobid", job,
				"companyid", company.getAsJsonObject("body").getAsJsonObject("company").get("companyid").getAsString(),
				"personid_beinvited", person.getAsJsonObject("body").getAsJsonObject("person").get("personid").getAsString(),
				"version", "android_170"));
	}

	/** Starts the app and opens Work → applications → the invitations tab. */
	private Activity invitations() {
		Activity main = launch();
		click(main, R.id.ll_manage_employ);
		Activity manage = Screens.next(main);
		// The fourth tab holds the invitations list.
		click(manage, R.id.text4);
		Screens.settle(1000);
		return manage;
	}

	// ---------------------------------------------------------------- error paths

	@Test
	public void aGuestOnTheDetailPageIsSentToLogin() {
		post("安卓工程师", "2", "你会Kotlin吗");
		Activity detail = openFromFeed("安卓工程师");
		// nextStarted removes each intent it reads, so every pass sees only the start caused by
		// its own click. The failure message names the view's resource entry.
		for (int id : new int[]{R.id.tv_job_apply, R.id.tv_job_private_msg, R.id.rl_company_frame, R.id.tv_to_answer}) {
			click(detail, id);
			assertEquals(detail.getResources().getResourceEntryName(id), LoginActivity.class.getName(), nextStarted(detail));
		}
	}

	@Test
	public void applyFailuresShowTheirToasts() {
		String job = post("安卓工程师", "2", "");
		post("测试工程师", "3", "");
		JsonObject me = person("王五", true);
		Accounts.signIn(me, IDType.TYPE_PERSON);
		// Applied meanwhile on another phone: 4019.
		Activity detail = openFromFeed("安卓工程师");
		// The application is made after the page has loaded, so the page still offers apply, and
		// the server refuses the second one.
		Accounts.call(backend, "resume/addnew", Accounts.with(Accounts.session(me, "person"), "jobid", job));
		click(detail, R.id.tv_job_apply);
		clickDialog(R.id.info_bar_btn2);
		Screens.settle(1000);
		assertEquals(string(R.string.resume_alr_send_and_w), toast());
		// Taken offline by the company meanwhile: any other failure.
		detail = openFromFeed("测试工程师");
		// The second position is taken offline by its job_id, read from the detail intent, after
		// its page opened.
		Accounts.call(backend, "job/handle", Accounts.with(Accounts.session(company, "company"), "jobid",
				detail.getIntent().getStringExtra("job_id"), "cztype", "shelfoff"));
		click(detail, R.id.tv_job_apply);
		clickDialog(R.id.info_bar_btn2);
		Screens.settle(1000);
		assertEquals(string(R.string.resume_send_fail), toast());
	}

	/** The company's positions, opened from one that it took offline meanwhile: the list is empty and stops loading. */
	@Test
	public void companyPositionsWithNoneOnlineStopLoading() {
		String job = post("安卓工程师", "2", "");
		Accounts.signIn(person("王五", false), IDType.TYPE_PERSON);
		Activity detail = openFromFeed("安卓工程师");
		Accounts.call(backend, "job/handle", Accounts.with(Accounts.session(company, "company"), "jobid", job, "cztype", "shelfoff"));
		click(detail, R.id.ll_job_company_jobs);
		Activity jobs = Screens.next(detail);
		Screens.settle(1000);
		// The list is empty and the refresh spinner has stopped.
		assertEquals(0, ((ListView) jobs.findViewById(R.id.list_view)).getAdapter().getCount());
		assertFalse(((SwipeRefreshLayout) jobs.findViewById(R.id.swipe_layout)).isRefreshing());
	}

	@Test
	public void answeringIsClosedAtTenAnswers() {
		String job = post("安卓工程师", "2", "你会Kotlin吗");
		String question = Accounts.call(backend, "job/item", "jobid", job).getAsJsonObject("body").getAsJsonArray("qalist")
				.get(0).getAsJsonObject().get("jobquestionid").getAsString();
		// Ten different people each answer the single question once.
		for (int i = 0; i < 10; i++) {
			answer(person("答者" + i, false), question, "我的回答第" + i + "条");
		}
		Accounts.signIn(person("王五", false), IDType.TYPE_PERSON);
		Activity detail = openFromFeed("安卓工程师");
		click(detail, R.id.tv_to_answer);
		// The eleventh would-be answerer gets no_places_to_answer, and no Q&A screen starts.
		assertEquals(string(R.string.no_places_to_answer), toast());
		assertEquals(null, nextStarted(detail));
	}

	@Test
	public void acceptingAnInvitationOnItsDetailPageNeedsTheApplyPrivilege() {
		JsonObject me = person("王五", false);
		invite(me, post("安卓工程师", "2", ""));
		Accounts.signIn(me, IDType.TYPE_PERSON);
		Activity manage = invitations();
		ListView list = (ListView) manage.findViewById(R.id.list_position_of_invite);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = Screens.next(manage);
		Screens.settle(1000);
		// Counted after the detail page loads, so the check below covers only the tap.
		int from = backend.routes().size();
		click(detail, R.id.tv_job_private_msg);
		// Without the privilege, the tapped control shows the level prompt, makes no
		// job/dealinvitation request and leaves the page open.
		assertEquals(string(R.string.level_low), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_bar_msg)).getText().toString());
		assertFalse(asked(from).contains("job/dealinvitation"));
		assertFalse(detail.isFinishing());
	}
}
