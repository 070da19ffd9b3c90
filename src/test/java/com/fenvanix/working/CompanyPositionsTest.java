/*
 * Drives the app's hiring flows end to end: each test seeds accounts, positions and applications
 * by calling the backend directly through Accounts, signs in, starts the app and taps through the
 * real screens. It then checks what the screens show and what the backend stores afterwards.
 * Screens opened for a result are completed by hand: the test peeks the started intent, works the
 * child screen, then feeds that screen's result back to the parent. The backend's log of requested
 * routes is counted before an action, so asked(from) shows only the requests that action caused.
 * List rows are rebuilt from their adapters, so a check always reads current data.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.activity.ApplyForManagementActivity;
import com.fenvanix.working.activity.CompanyFullPositionActivity;
import com.fenvanix.working.activity.CompanyHomeActivity;
import com.fenvanix.working.activity.CompanyScanCompanyActivity;
import com.fenvanix.working.activity.JobsDetailCompanyActivity;
import com.fenvanix.working.activity.PersonHomeActivity;
import com.fenvanix.working.activity.PersonScanPersonActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.PositionManagementActivity;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.activity.SearchCampanyActivity;
import com.fenvanix.working.activity.SearchPersonActivity;
import com.fenvanix.working.activity.TaskDetailsActivity;
import com.fenvanix.working.bean.CompanyFullPositionListBean;
import com.fenvanix.working.bean.CompanyInfoBean;
import com.fenvanix.working.bean.PersonInfoBean;
import com.fenvanix.working.fragment.ValidPositionFragment;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.ExpandTab.MyExpandTabView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A company posts and manages positions, reviews applicants, browses talent and
 * companies and invites a person; a job-seeker browses other people.
 */
public class CompanyPositionsTest extends AppTest {

	// ---------------------------------------------------------------- job 32

	@Test
	public void postsAPositionInFiveSteps() {
		// registerHiringCompany gives an account that reaches the posting screen. The account from
		// registerCompany gets the level prompt instead, as
		// companyBelowTheLevelGetsThePromptInsteadOfPostingOrInviting shows.
		JsonObject login = Accounts.registerHiringCompany(backend, Accounts.mobile(), "好公司");
		Activity main = company(login);
		click(main, R.id.send_need);
		Activity post = Screens.next(main);
		assertEquals(PostOfficeActivity.class, post.getClass());

		// Step one picks a category and then one of its subtypes by their visible text.
		clickText(post, "Technology");
		clickText(post, "Java developer");
		click(post, R.id.next);
		// Step two: salary type, weekly time chosen on a separate list screen through pick, and
		// the budget.
		click(post, R.id.salary_type_1);
		click(post, R.id.ll_work_time);
		pick(post, 1);
		type(post, R.id.edit_money, "5000");
		click(post, R.id.next);
		// Step three: name, head count, and experience and education, each picked from a list
		// screen.
		type(post, R.id.edit_job_name, "Java工程师");
		type(post, R.id.edit_person_num, "2");
		click(post, R.id.ll_work_exp);
		pick(post, 1);
		click(post, R.id.ll_job_education);
		pick(post, 2);
		click(post, R.id.next);
		// Step four fills the description from a template screen. Its intent is peeked before
		// Screens.next consumes it, because receiveResult must get that same intent to route the
		// result back to post.
		click(post, R.id.reference_template);
		Intent asked = shadowOf(post).peekNextStartedActivityForResult().intent;
		Activity templates = Screens.next(post);
		click(templates, R.id.ll_copy_type);
		click(templates, R.id.copy_all_1);
		shadowOf(post).receiveResult(asked, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
		// Gives the returned template time to reach the description field before the next click
		// reads it.
		Screens.settle(200);
		click(post, R.id.next);
		// Only the second question field is filled; the assertion below shows how it is stored.
		type(post, R.id.ed_q_2, "你用过Spring吗？");
		click(post, R.id.next);

		// A successful publish both shows the toast and finishes the posting screen.
		assertEquals(string(R.string.send_job_success), toast());
		assertTrue(post.isFinishing());
		JsonObject job = jobs(login, "valid").get(0).getAsJsonObject();
		assertEquals("Java工程师", job.get("jobname").getAsString());
		assertEquals("101", job.get("jobtypeid").getAsString());
		// The expected string matches the choices above. Salary type 1 comes from salary_type_1,
		// perweek from the first pick, budget 5000, head count 2, then the expyear and diploma the
		// backend stored for rows 1 and 2.
		assertEquals("1|1|5000|2|2|3", String.join("|", job.get("salarytype").getAsString(), job.get("perweek").getAsString(),
				job.get("budget").getAsString(), job.get("number").getAsString(), job.get("expyear").getAsString(),
				job.get("diploma").getAsString()));
		// The copied template text is stored unchanged as the job detail.
		assertEquals(string(R.string.copy_template), job.get("jobdetail").getAsString());
		// The only question moves up to the first place.
		assertEquals("你用过Spring吗？", job.get("q1").getAsString());
	}

	@Test
	public void postingStopsAtEachMissingOrWrongField() {
		JsonObject login = Accounts.registerHiringCompany(backend, Accounts.mobile(), "好公司");
		Activity main = company(login);
		// The route count is taken before any tap, so the final check sees only requests made from
		// the posting screen.
		int from = backend.routes().size();
		click(main, R.id.send_need);
		Activity post = Screens.next(main);

		// A category alone is not enough: without a subtype the first next click stops with
		// send_job_toast_2.
		clickText(post, "Design");
		click(post, R.id.next);
		assertEquals(string(R.string.send_job_toast_2), toast());
		clickText(post, "UI designer");
		click(post, R.id.next);

		// A budget of 50 is stopped by a dialog tagged "invated_job" rather than a toast, and ".5"
		// by a toast. Each wrong value gets its own message.
		type(post, R.id.edit_money, "50");
		click(post, R.id.next);
		assertEquals(string(R.string.edit_budget_info), confirm(post, "invated_job"));
		type(post, R.id.edit_money, ".5");
		click(post, R.id.next);
		assertEquals(string(R.string.ple_edit_budget), toast());
		// With salary_type_1 selected, 5000 is still refused with send_job_toast_10. An empty
		// budget under salary_type_2 gives send_job_toast_8, and 300 then passes.
		click(post, R.id.salary_type_1);
		type(post, R.id.edit_money, "5000");
		click(post, R.id.next);
		assertEquals(string(R.string.send_job_toast_10), toast());
		click(post, R.id.salary_type_2);
		type(post, R.id.edit_money, "");
		click(post, R.id.next);
		assertEquals(string(R.string.send_job_toast_8), toast());
		type(post, R.id.edit_money, "300");
		click(post, R.id.next);

		// A name of spaces only is refused like an empty one.
		type(post, R.id.edit_job_name, "   ");
		click(post, R.id.next);
		assertEquals(string(R.string.send_job_toast_1), toast());
		type(post, R.id.edit_job_name, "UI设计师");
		click(post, R.id.next);
		// Each click after fixing one field shows the message for the next missing field: head
		// count, then experience, then education.
		assertEquals(string(R.string.send_job_toast_3), toast());
		type(post, R.id.edit_person_num, "1");
		click(post, R.id.next);
		assertEquals(string(R.string.send_job_toast_4), toast());
		click(post, R.id.ll_work_exp);
		pick(post, 0);
		click(post, R.id.next);
		assertEquals(string(R.string.send_job_toast_5), toast());
		click(post, R.id.ll_job_education);
		pick(post, 0);
		click(post, R.id.next);

		// The description step refuses an empty text (toast 11). With text typed it moves on, and
		// the next stop is toast 9.
		click(post, R.id.next);
		assertEquals(string(R.string.send_job_toast_11), toast());
		type(post, R.id.editText, "画图标");
		click(post, R.id.next);
		assertEquals(string(R.string.send_job_toast_9), toast());
		// No publish request was sent at any point, so every stop above happened on the phone.
		assertFalse(asked(from).contains("job/publish"));
	}

	/** "hire" and "invitation" stay in force; the level prompt leads to the points page. */
	@Test
	public void companyBelowTheLevelGetsThePromptInsteadOfPostingOrInviting() {
		// A person is registered first so the talent list has a row to open.
		String person = Accounts.registerPerson(backend, Accounts.mobile(), "冯九成").getAsJsonObject("body")
				.getAsJsonObject("person").get("personid").getAsString();
		// A plain registerCompany account stays below the level that posting needs.
		Activity main = company(Accounts.registerCompany(backend, Accounts.mobile(), "新公司"));
		int from = backend.routes().size();
		click(main, R.id.send_need);
		assertEquals(string(R.string.level_low), confirm(main, "level"));
		// getNextStartedActivity takes the intent off the queue. Confirming the level dialog
		// therefore leads to the points page rather than the posting screen.
		assertEquals(PointActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		click(main, R.id.rl_bottom_1);
		Screens.settle(1000);
		ListView talent = main.findViewById(R.id.list_view);
		// Clicking at getHeaderViewsCount() hits the first data row after any header views.
		shadowOf(talent).performItemClick(talent.getHeaderViewsCount());
		Activity home = Screens.next(main);
		assertEquals(person, home.getIntent().getStringExtra("person_id"));
		Screens.settle(500);
		click(home, R.id.tv_invation);
		assertEquals(string(R.string.level_low), confirm(home, "level"));
		assertEquals(PointActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Neither the post nor the invite reached the backend.
		assertFalse(asked(from).contains("job/publish") || asked(from).contains("job/inviteperson"));
	}

	// ---------------------------------------------------------------- job 33

	@Test
	public void managesPositions() {
		JsonObject login = Accounts.registerHiringCompany(backend, Accounts.mobile(), "好公司");
		// Both positions are published through the backend, so the screen starts with two valid
		// positions.
		publish(login, "Java工程师", "");
		String ui = publish(login, "UI设计师", "你用过Figma吗？");
		Activity main = company(login);
		click(main, R.id.ll_manage_job);
		Activity pm = Screens.next(main);
		assertEquals(PositionManagementActivity.class, pm.getClass());
		// The valid ListView is looked up once and reused. Its adapter reloads in place, so
		// names(valid) reflects later changes.
		ListView valid = page(pm, 0).getView().findViewById(R.id.list_publish_position_management);

		// row() builds a fresh, bound row view from the adapter, so clicking its button works even
		// if the row is not laid out.
		click(row(valid, "Java工程师").findViewById(R.id.tv_refresh));
		assertEquals(string(R.string.refresh_successs), toast());
		// Taking UI设计师 offline removes it from the valid list right away.
		click(row(valid, "UI设计师").findViewById(R.id.tv_offline));
		assertEquals(list("Java工程师"), names(valid));

		// The second tab is opened and then pulled to reload, so the position taken offline shows
		// up there.
		click(pm, R.id.text32);
		pull(page(pm, 1));
		ListView invalid = page(pm, 1).getView().findViewById(R.id.list_publish_position_management);
		assertEquals(list("UI设计师"), names(invalid));
		// Publishing again moves the position out of the invalid list.
		click(row(invalid, "UI设计师").findViewById(R.id.tv_publish_again));
		assertEquals(list(), names(invalid));

		click(pm, R.id.text31);
		pull(page(pm, 0));
		// tv_more opens the row's extra actions, and the fragment's delete view then removes
		// Java工程师.
		click(row(valid, "Java工程师").findViewById(R.id.tv_more));
		click(((ValidPositionFragment) page(pm, 0)).getTvDel());
		assertEquals(list("UI设计师"), names(valid));

		click(row(valid, "UI设计师").findViewById(R.id.tv_edit));
		Activity edit = Screens.next(pm);
		assertEquals(PostOfficeActivity.class, edit.getClass());
		// Editing reopens the five-step posting screen with the stored values. The test reselects
		// the category, clicks through unchanged steps and changes only the head count and both
		// questions.
		clickText(edit, "Technology");
		click(edit, R.id.next);
		click(edit, R.id.next);
		type(edit, R.id.edit_person_num, "5");
		click(edit, R.id.next);
		click(edit, R.id.next);
		type(edit, R.id.ed_q_1, "你用过Sketch吗？");
		type(edit, R.id.ed_q_2, "你能出差吗？");
		click(edit, R.id.next);
		Screens.settle(1000);
		assertEquals(string(R.string.edit_job_success), toast());

		// After the edit only the edited position is valid and nothing is left in the invalid
		// list: one deleted, one republished.
		List<JsonElement> left = jobs(login, "valid");
		assertEquals(1, left.size());
		JsonObject job = left.get(0).getAsJsonObject();
		assertEquals("UI设计师|5|你用过Sketch吗？|你能出差吗？", String.join("|", job.get("jobname").getAsString(),
				job.get("number").getAsString(), job.get("q1").getAsString(), job.get("q2").getAsString()));
		assertEquals(0, jobs(login, "invalid").size());

		click(row(valid, "UI设计师").findViewById(R.id.item_linear_layout));
		Activity detail = Screens.next(pm);
		assertEquals(JobsDetailCompanyActivity.class, detail.getClass());
		// The detail screen gets the id returned by publish as its "job_id" extra.
		assertEquals(ui, detail.getIntent().getStringExtra("job_id"));
		Screens.settle(500);
		assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).containsAll(list("UI设计师", "5")));
		ListView qa = detail.findViewById(R.id.listview);
		// The first question is read from the adapter item after any header views.
		assertEquals("你用过Sketch吗？", ((com.fenvanix.working.bean.JobQuestionAndAnswerBean) qa.getAdapter().getItem(qa.getHeaderViewsCount())).getQuestion());
	}

	// ---------------------------------------------------------------- job 34

	@Test
	public void acceptsOneApplicantAndRejectsAnother() {
		JsonObject login = Accounts.registerHiringCompany(backend, Accounts.mobile(), "好公司");
		String job = publish(login, "Java工程师", "");
		// 王五 applies before 赵六. The pending list shows the later applicant first.
		String wang = apply("王五", job), zhao = apply("赵六", job);
		Activity main = company(login);
		// Added before opening the screen, so each request from the applicant screens waits 200
		// ms.
		slowNetwork();
		click(main, R.id.ll_manage_employ);
		Activity am = Screens.next(main);
		assertEquals(ApplyForManagementActivity.class, am.getClass());
		ListView pending = page(am, 0).getView().findViewById(R.id.list_apply);
		assertEquals(list("赵六", "王五"), applicants(pending));

		click(row(pending, "王五").findViewById(R.id.linearLayout));
		// Tapping the row body opens a screen whose "person_id" extra is the applicant's id.
		assertEquals(wang, shadowOf(am).getNextStartedActivity().getStringExtra("person_id"));

		// Accepting runs two dialogs in order: "ok" confirms the choice, then "send_task" offers
		// to send a task. That leads to TaskDetailsActivity with the person id prefixed by "p".
		click(row(pending, "赵六").findViewById(R.id.btn_appropriate));
		assertEquals(string(R.string.msg_6), confirm(am, "ok"));
		assertEquals(string(R.string.msg_8), confirm(am, "send_task"));
		Intent task = shadowOf(am).getNextStartedActivity();
		assertEquals(TaskDetailsActivity.class.getName(), task.getComponent().getClassName());
		assertEquals("p" + zhao, task.getStringExtra("personid"));

		// Rejecting needs one "notok" dialog. The wait lets the pending list reload empty.
		click(row(pending, "王五").findViewById(R.id.btn_inappropriate));
		assertEquals(string(R.string.msg_7), confirm(am, "notok"));
		Screens.settle(1000);
		assertEquals(list(), applicants(pending));
		// The accepted applicant appears on page 1 marked appropriate. Page 2 is read only after
		// its tab (text13) is tapped.
		assertEquals(list("赵六"), applicants(page(am, 1).getView().findViewById(R.id.list_apply)));
		assertTrue(Screens.texts(row(page(am, 1).getView().findViewById(R.id.list_apply), "赵六")).contains(string(R.string.appropriate)));
		click(am, R.id.text13);
		Screens.settle(1000);
		assertEquals(list("王五"), applicants(page(am, 2).getView().findViewById(R.id.list_apply)));
		assertTrue(Screens.texts(row(page(am, 2).getView().findViewById(R.id.list_apply), "王五")).contains(string(R.string.inappropriate)));
	}

	// ---------------------------------------------------------------- job 35

	@Test
	public void browsesFiltersAndSearchesTalent() {
		String qian = Accounts.registerPerson(backend, Accounts.mobile(), "钱七谦").getAsJsonObject("body")
				.getAsJsonObject("person").get("personid").getAsString();
		// 孙八逊 gets an experience year and an intro; 钱七谦 keeps the defaults, so the filter below
		// can tell them apart.
		String[] me = Accounts.session(Accounts.registerPerson(backend, Accounts.mobile(), "孙八逊"), "person");
		Accounts.call(backend, "person/editinfov1", Accounts.with(me, "expyear", "3"));
		Accounts.call(backend, "person/editintro", Accounts.with(me, "personintro", "Good with wood"));
		Activity main = company(Accounts.registerCompany(backend, Accounts.mobile(), "看人公司"));
		click(main, R.id.rl_bottom_1);
		Screens.settle(1000);
		ListView talent = main.findViewById(R.id.list_view);
		assertTrue(people(talent).containsAll(list("钱七谦", "孙八逊")));
		// The row shows the intro text saved through person/editintro.
		assertTrue(Screens.texts(row(talent, "孙八逊")).contains("Good with wood"));

		// The experience option is looked up inside the tab view's panel at index 1, so the click
		// lands on the option in the opened panel.
		MyExpandTabView pinned = main.findViewById(R.id.button_12);
		clickText(main, string(R.string.work_exp));
		click(withText(pinned.getmViewArray().get(1), string(R.string.work_exp_3)));
		Screens.settle(1000);
		// The test expects the work_exp_3 option to keep the person saved with expyear 3 and drop
		// the other.
		assertTrue(people(talent).contains("孙八逊"));
		assertFalse(people(talent).contains("钱七谦"));

		click(main.findViewById(R.id.ll_header_right));
		Activity search = Screens.next(main);
		assertEquals(SearchPersonActivity.class, search.getClass());
		// Searching with an empty keyword only shows a toast.
		click(search, R.id.ll_header_right);
		assertEquals(string(R.string.key_word_not_null), toast());
		type(search, R.id.tv_header_top, "钱七谦");
		click(search, R.id.ll_header_right);
		Screens.settle(500);
		ListView found = search.findViewById(R.id.list_view);
		assertEquals(list("钱七谦"), people(found));
		// The search result is clicked at position 0 with no header offset. It opens
		// PersonHomeActivity with the found person's id.
		shadowOf(found).performItemClick(0);
		Intent home = shadowOf(search).getNextStartedActivity();
		assertEquals(PersonHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(qian, home.getStringExtra("person_id"));
	}

	// ---------------------------------------------------------------- job 36

	@Test
	public void jobSeekerBrowsesOtherPeople() {
		String li = Accounts.registerPerson(backend, Accounts.mobile(), "李十全").getAsJsonObject("body")
				.getAsJsonObject("person").get("personid").getAsString();
		// Signing in as a person makes launch() open the person's main screen.
		Accounts.signIn(Accounts.registerPerson(backend, Accounts.mobile(), "陈十一"), IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.ll_manage_scan);
		Activity scan = Screens.next(main);
		assertEquals(PersonScanPersonActivity.class, scan.getClass());
		Screens.settle(500);
		ListView people = scan.findViewById(R.id.list_view);
		assertEquals("李十全", people(people).get(0));
		// The signed-in person is not in their own browse list, and the other person comes first.
		assertFalse(people(people).contains("陈十一"));
		shadowOf(people).performItemClick(people.getHeaderViewsCount());
		assertEquals(li, shadowOf(scan).getNextStartedActivity().getStringExtra("person_id"));

		click(scan.findViewById(R.id.ll_header_right));
		Activity search = Screens.next(scan);
		type(search, R.id.tv_header_top, "李十全");
		click(search, R.id.ll_header_right);
		Screens.settle(500);
		assertEquals(list("李十全"), people(search.findViewById(R.id.list_view)));
	}

	// ---------------------------------------------------------------- job 37

	@Test
	public void browsesAndSearchesCompanies() {
		String far = Accounts.registerCompany(backend, Accounts.mobile(), "远方科技").getAsJsonObject("body")
				.getAsJsonObject("company").get("companyid").getAsString();
		JsonObject login = Accounts.registerCompany(backend, Accounts.mobile(), "近处商贸");
		// Following the other company beforehand makes the browse list pass is_followed as true.
		Accounts.call(backend, "company/followcompany", Accounts.with(Accounts.session(login, "company"), "targetcompanyid", far));
		Activity main = company(login);
		click(main, R.id.ll_manage_scan);
		Activity scan = Screens.next(main);
		assertEquals(CompanyScanCompanyActivity.class, scan.getClass());
		Screens.settle(500);
		ListView list = scan.findViewById(R.id.list_view);
		assertEquals("远方科技", ((CompanyInfoBean) list.getAdapter().getItem(0)).getCompanyname());
		shadowOf(list).performItemClick(0);
		Intent home = shadowOf(scan).getNextStartedActivity();
		assertEquals(CompanyHomeActivity.class.getName(), home.getComponent().getClassName());
		// The extra key "COMPany_id" is the one the screen under test uses, spelled as it stands.
		assertEquals(far, home.getStringExtra("COMPany_id"));
		assertTrue(home.getBooleanExtra("is_followed", false));

		click(scan, R.id.ll_header_right);
		Activity search = Screens.next(scan);
		assertEquals(SearchCampanyActivity.class, search.getClass());
		click(search, R.id.ll_header_right);
		assertEquals(string(R.string.key_word_not_null), toast());
		type(search, R.id.tv_header_top, "远方");
		click(search, R.id.ll_header_right);
		Screens.settle(500);
		list = search.findViewById(R.id.list_view);
		// The partial keyword "远方" finds exactly one company.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("远方科技", ((CompanyInfoBean) list.getAdapter().getItem(0)).getCompanyname());
	}

	// ---------------------------------------------------------------- job 38

	@Test
	public void invitesAPersonToAPosition() {
		JsonObject login = Accounts.registerHiringCompany(backend, Accounts.mobile(), "好公司");
		String tester = publish(login, "测试工程师", "");
		publish(login, "Java工程师", "");
		publish(login, "UI设计师", "");
		// The level page's missions: three posts, and three friends who register with the company's code.
		String code = "0" + (Integer.parseInt(login.getAsJsonObject("body").getAsJsonObject("company").get("companyid").getAsString()) + 10000);
		// Overwritten in each pass, so after the loop it holds the session of the last person, 郑三.
		String[] zheng = null;
		for (String name : new String[]{"周一", "吴二", "郑三"}) {
			String mobile = Accounts.mobile();
			// Each person registers by hand rather than through Accounts, so the invite code can
			// be sent. The verify call comes first so backend.lastCode has a code for the mobile.
			Accounts.call(backend, "user/verifymobile", "mobile", mobile, "zone", "86");
			zheng = Accounts.session(Accounts.call(backend, "user/personreg", "zone", "86", "mobile", mobile, "verifycode",
					backend.lastCode(mobile), "pw", "123456", "realname", name, "sex", "1", "birthday", "1990-01-01", "regionid", "1",
					"personintro", "认真负责的人", "hope_jobtype", "101", "invitecode", code, "version", "android_161"), "person");
		}
		Activity main = company(login);
		// Counted after the setup calls so asked(from) holds only requests made from the screens.
		int from = backend.routes().size();
		click(main, R.id.rl_bottom_1);
		Screens.settle(1000);
		ListView talent = main.findViewById(R.id.list_view);
		// The most recently registered person heads the talent list.
		assertEquals("郑三", people(talent).get(0));
		shadowOf(talent).performItemClick(talent.getHeaderViewsCount());
		Activity home = Screens.next(main);
		Screens.settle(500);

		click(home, R.id.tv_invation);
		// Peeked before Screens.next so the result can be delivered back to home under the same
		// request.
		Intent asked = shadowOf(home).peekNextStartedActivityForResult().intent;
		Activity jobs = Screens.next(home);
		assertEquals(CompanyFullPositionActivity.class, jobs.getClass());
		Screens.settle(500);
		ListView list = jobs.findViewById(R.id.list_view);
		// Scans for the tester row instead of assuming an order. The loop has no bound of its own
		// and relies on that position being listed.
		int at = 0;
		while (!"测试工程师".equals(((CompanyFullPositionListBean.CompanyFullPositionBean) list.getAdapter().getItem(at)).getJob().getJobname())) {
			at++;
		}
		shadowOf(list).performItemClick(at);
		shadowOf(home).receiveResult(asked, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
		Screens.settle(300);
		// The confirmation message carries the chosen position's name.
		assertEquals(string(R.string.chat_msg_4, "测试工程师"), confirm(home, "invated_job"));

		assertTrue(asked(from).contains("job/inviteperson"));
		// The invite is checked from the invited person's side; its first entry points at the
		// chosen position.
		JsonObject invited = Accounts.call(backend, "resume/beinvitedlist1", zheng).getAsJsonObject("body")
				.getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals(tester, invited.getAsJsonObject("job").get("jobid").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	/** Puts the company's account in the app and starts it; it lands on the company main screen. */
	private Activity company(JsonObject login) {
		// The account must be stored before launch(), since launch starts the app with whatever
		// account is signed in.
		Accounts.signIn(login, IDType.TYPE_COMPANY);
		return launch();
	}

	/** The company posts a position on another phone; returns its id. */
	private String publish(JsonObject login, String name, String question) {
		// Publishes with fixed values; only the name and the single question vary. "cztype" "add"
		// creates a new position, and the returned body's jobid is the new id.
		return Accounts.call(backend, "job/publish", Accounts.with(Accounts.session(login, "company"), "cztype", "add",
				"jobname", name, "jobtypeid", "101", "number", "2", "expyear", "2", "diploma", "3", "salarytype", "1",
				"perweek", "2", "budget", "6000", "jobdetail", "负责后台服务的开发和维护工作", "question", question))
				.getAsJsonObject("body").get("jobid").getAsString();
	}

	/** A person who may apply applies for the job on another phone; returns the person's id. */
	private String apply(String name, String job) {
		// registerApplyingPerson gives an account that resume/addnew accepts. The id comes from
		// the registration reply, not the application.
		JsonObject login = Accounts.registerApplyingPerson(backend, Accounts.mobile(), name);
		Accounts.call(backend, "resume/addnew", Accounts.with(Accounts.session(login, "person"), "jobid", job));
		return login.getAsJsonObject("body").getAsJsonObject("person").get("personid").getAsString();
	}

	/** The routes asked since the count from. */
	private List<String> asked(int from) {
		List<String> all = backend.routes();
		// from must not exceed the current route count or subList throws. The result is a view
		// over whatever routes() returned, so callers read it at once.
		return all.subList(from, all.size());
	}

	/**
	 * Asks the backend for the company's positions of one listtype ("valid" or "invalid") and
	 * copies the body array into a list, newest entries at the front as the tests read index 0.
	 */
	private List<JsonElement> jobs(JsonObject login, String listtype) {
		List<JsonElement> out = new ArrayList<>();
		Accounts.call(backend, "job/adminlist1", Accounts.with(Accounts.session(login, "company"), "listtype", listtype))
				.getAsJsonArray("body").forEach(out::add);
		return out;
	}

	/**
	 * A phone's network takes a moment to answer; the stand-in answers at once, sooner than a
	 * dismissed dialog leaves the screen. This gives each request the delay of a fast network.
	 */
	private static void slowNetwork() {
		// Added to the app's shared client as a network interceptor. An interrupt during the pause
		// is passed on by restoring the flag, and the request still proceeds.
		IApplication.appContext.getClient().networkInterceptors().add(chain -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return chain.proceed(chain.request());
		});
	}

	private static List<String> list(String... names) {
		// Arrays.asList is fixed size, but List.equals compares element by element, so it matches
		// the ArrayLists from column() and people().
		return java.util.Arrays.asList(names);
	}

	private static View withText(View v, String text) {
		// A match must have exactly the text and be shown, so hidden copies of the same label are
		// skipped.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		// Searches depth first in child order and returns the first match. A view that is not a
		// ViewGroup ends the loop at once; null means nothing matched.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void clickText(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		// On failure the message lists every text on the screen to show what was there.
		assertNotNull(text + " not in " + Screens.texts(a), v);
		click(v);
	}

	/** Picks row n of the list screen (DataListActivity) that from opened last and hands the answer back. */
	private void pick(Activity from, int n) {
		Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
		Activity list = Screens.next(from);
		// Row n is the n-th child of the ll_data_list container; its tv_item_data view is clicked
		// to choose it.
		click(((ViewGroup) list.findViewById(R.id.ll_data_list)).getChildAt(n).findViewById(R.id.tv_item_data));
		// The list screen's result is handed back to from under the intent peeked above. The pause
		// lets from apply the choice.
		shadowOf(from).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		Screens.settle(200);
	}

	/** Presses the right button of the dialog shown under tag; returns the message it showed. */
	private String confirm(Activity a, String tag) {
		// The dialog must already be attached under that tag; a missing one fails with its tag
		// named.
		DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("no dialog " + tag, f);
		// The message is read before the click, because the button may dismiss the dialog.
		String msg = ((TextView) f.getDialog().findViewById(R.id.info_bar_msg)).getText().toString();
		click(f.getDialog().findViewById(R.id.info_bar_btn2));
		return msg;
	}

	/** The fragment on page index of a tabbed screen. */
	private static Fragment page(Activity a, int index) {
		// FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>". The
		// page must have been created for this to find it.
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index);
	}

	/** Pulls the list down to reload it. */
	private static void pull(Fragment f) {
		((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
		// The fragment itself must implement the refresh listener, or the cast fails. The pause
		// lets the reload finish.
		Screens.settle(500);
	}

	/** The rows of a list as its adapter makes them for the screen (bound, with their listeners), laid out or not. */
	private static List<View> rows(ListView list) {
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build a new row each time. Rows
			// therefore reflect the adapter's current data, and buttons on them carry working
			// listeners.
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	private static View row(ListView list, String text) {
		for (View v : rows(list)) {
			if (Screens.texts(v).contains(text)) {
				return v;
			}
		}
		// Fails the test when no row shows the text.
		throw new AssertionError(text + " not in the list");
	}

	/** The text of view id in each row. */
	private static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (View v : rows(list)) {
			// Every row must hold a TextView with that id, or the cast fails.
			out.add(((TextView) v.findViewById(id)).getText().toString());
		}
		return out;
	}

	private static List<String> names(ListView list) {
		// Position lists compare by the job-name view of each row.
		return column(list, R.id.tv_job_name);
	}

	private static List<String> applicants(ListView list) {
		// Applicant lists compare by the realname_sex_expyear view of each row.
		return column(list, R.id.realname_sex_expyear);
	}

	/** The names of the persons a talent list holds. */
	private static List<String> people(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items that are not PersonInfoBean are skipped, so indexes in the result need not
			// match adapter positions.
			Object item = list.getAdapter().getItem(i);
			if (item instanceof PersonInfoBean) {
				out.add(((PersonInfoBean) item).getRealname());
			}
		}
		return out;
	}
}
