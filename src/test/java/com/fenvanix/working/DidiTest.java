package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenvanix.working.activity.TaskDetailsActivity;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.didi.CompanyMatchPersonActivity;
import com.fenvanix.working.didi.DidiMap1Activity;
import com.fenvanix.working.didi.DidiMap2Activity;
import com.fenvanix.working.didi.PersonDidiDescActivity;
import com.fenvanix.working.didi.PersonMapActivity;
import com.fenvanix.working.didi.PersonSignUpDidiActivity;
import com.fenvanix.working.didi.activity.CompanyFirstActivity;
import com.fenvanix.working.didi.activity.PersonFirstActivity;
import com.fenvanix.working.status.IDType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Didi instant hiring, for companies and job seekers. */
public class DidiTest extends AppTest {
	/** A company buys a year of didi from its wallet and lands on the didi map. */
	@Test
	public void companyBuysMembershipWithBalance() {
		JsonObject login = Accounts.registerCompany(backend, Accounts.mobile(), "快帮公司");
		Accounts.signIn(login, IDType.TYPE_COMPANY);
		backend.addMoney("company", Accounts.id(login, "company"), 2000);
		Activity first = didi(launch());
		assertEquals(CompanyFirstActivity.class, first.getClass());
		click(first, R.id.next);
		assertTrue(Screens.texts(first).contains("¥1599"));
		click(first, R.id.pay);
		Dialog pay = ShadowDialog.getLatestDialog();
		pay(pay, R.id.type_yue);
		assertTrue(Screens.texts(first).contains("支付成功，您已开通一年的滴滴招人服务。"));
		click(first, R.id.open);
		assertEquals(DidiMap1Activity.class, Screens.next(first).getClass());
		JsonObject status = Accounts.call(backend, "didi/companymemberstatus", Accounts.session(login, "company"));
		long validend = status.getAsJsonObject("body").getAsJsonObject("memberinfo").get("validend").getAsLong();
		assertTrue(validend * 1000 > System.currentTimeMillis() + 360L * 86400000);
	}

	/** Refusals: WeChat isn't installed, Alipay answers unpaid, an empty wallet can't pay; the membership stays off. */
	@Test
	public void membershipStaysOffUnlessPaid() {
		JsonObject login = Accounts.registerCompany(backend, Accounts.mobile(), "慢帮公司");
		Accounts.signIn(login, IDType.TYPE_COMPANY);
		Activity first = didi(launch());
		click(first, R.id.next);
		click(first, R.id.pay_type_3);
		click(first, R.id.pay);
		Dialog pay = ShadowDialog.getLatestDialog();
		pay(pay, 0);
		assertEquals(string(R.string.no_wechat), toast());
		pay(pay, R.id.type_alipay);
		waitForToast(string(R.string.pay_fail));
		pay(pay, R.id.type_yue);
		assertEquals(string(R.string.no_yue), toast());
		assertFalse(Screens.texts(first).contains(string(R.string.pay_success)));
		// the order can't be placed: the progress goes and the failure is told
		dropping("didi/companyapply");
		pay(pay, R.id.type_yue);
		assertEquals(string(R.string.err), toast());
		assertFalse(progress(first).isShowing());
		// back to the start, and the prices don't come: a tile does nothing
		dropping("didi/companypayinfo");
		pay.dismiss();
		first.onBackPressed();
		Screens.settle(300);
		click(first, R.id.next);
		click(first, R.id.pay_type_1);
		JsonObject status = Accounts.call(backend, "didi/companymemberstatus", Accounts.session(login, "company"));
		assertEquals("", status.getAsJsonObject("body").get("memberinfo").getAsString());
	}

	/** A member company posts an order, an online person takes it (c3 message), the company hires. */
	@Test
	public void companyPostsOrderAndGetsMatched() {
		JsonObject person = didiPerson("王五", true);
		JsonObject company = memberCompany("快帮公司");
		Accounts.signIn(company, IDType.TYPE_COMPANY);
		Activity map1 = didi(launch());
		click(map1, R.id.send);
		Activity form = Screens.next(map1);
		fillOrder(form);
		click(form, R.id.send_new_task);
		Activity map2 = waiting(form);
		int matched = Accounts.call(backend, "didi/jobordermatchedperson", Accounts.with(Accounts.session(company, "company"),
				"joborderid", map2.getIntent().getStringExtra("joborderid"))).getAsJsonArray("body").size();
		assertTrue(matched >= 1);
		assertTrue(Screens.texts(map2).contains(string(R.string.dd_110, matched)));
		String[] p = Accounts.session(person, "person");
		JsonObject history = Accounts.call(backend, "didi/joborderhistoryofperson", Accounts.with(p, "page", "0"));
		String matchid = history.getAsJsonArray("body").get(0).getAsJsonObject().get("matchid").getAsString();
		Accounts.call(backend, "didi/matchpersonagree", Accounts.with(p, "matchid", matchid));
		Screens.settle(300);
		Activity match = Screens.next(map2);
		assertEquals(CompanyMatchPersonActivity.class, match.getClass());
		assertTrue(Screens.texts(match).contains("王五"));
		click(match, R.id.tv_ok);
		Intent task = shadowOf(match).getNextStartedActivity();
		assertEquals(TaskDetailsActivity.class.getName(), task.getComponent().getClassName());
		assertEquals("p" + Accounts.id(person, "person"), task.getStringExtra("personid"));
		assertEquals("200.00", task.getStringExtra("salary"));
	}

	/** The person withdraws after taking the order: the company is told (c4), cancels and is matched again. */
	@Test
	public void companyRematchesWhenPersonWithdraws() {
		JsonObject person = didiPerson("郑一", true);
		JsonObject company = memberCompany("再配公司");
		postOrder(company);
		String[] p = Accounts.session(person, "person");
		JsonObject order = Accounts.call(backend, "didi/joborderhistoryofperson", Accounts.with(p, "page", "0"))
				.getAsJsonArray("body").get(0).getAsJsonObject();
		Accounts.call(backend, "didi/matchpersonagree", Accounts.with(p, "matchid", order.get("matchid").getAsString()));
		Accounts.signIn(company, IDType.TYPE_COMPANY);
		Activity match = didi(launch());
		assertEquals(CompanyMatchPersonActivity.class, match.getClass());
		ShadowDialog.reset();
		Accounts.call(backend, "didi/personcancelorder", Accounts.with(p, "matchid", order.get("matchid").getAsString(),
				"joborderid", order.get("joborderid").getAsString()));
		Dialog told = dialog();
		assertTrue(has(told, string(R.string.dd_127)));
		click(told.findViewById(R.id.info_bar_btn2));
		Screens.settle(300);
		Activity again = waiting(match);
		assertEquals(order.get("joborderid").getAsString(), again.getIntent().getStringExtra("joborderid"));
		JsonObject status = Accounts.call(backend, "didi/companymemberstatus", Accounts.session(company, "company"));
		assertEquals(order.get("joborderid").getAsString(),
				status.getAsJsonObject("body").getAsJsonObject("joborder").get("joborderid").getAsString());
	}

	/** The order form's checks, in the order the form makes them. */
	@Test
	public void orderFormChecks() {
		Accounts.signIn(memberCompany("查验公司"), IDType.TYPE_COMPANY);
		Activity map1 = didi(launch());
		click(map1, R.id.send);
		Activity form = Screens.next(map1);
		int asked = backend.routes().size();
		click(form, R.id.send_new_task);
		assertEquals(string(R.string.send_job_toast_2), toast());
		click(form, R.id.job_type);
		clickText(dialog(), string(R.string.pickerview_submit));
		click(form, R.id.send_new_task);
		assertEquals(string(R.string.send_job_toast_1), toast());
		type(form, R.id.tv_job_name, "搬家帮手");
		click(form, R.id.send_new_task);
		assertEquals(string(R.string.send_job_toast_11), toast());
		type(form, R.id.need_desc, "搬家");
		click(form, R.id.send_new_task);
		assertEquals(string(R.string.send_job_toast_9), toast());
		type(form, R.id.need_desc, "周六上午帮忙搬家，三个小时左右");
		click(form, R.id.send_new_task);
		assertEquals(string(R.string.dd_66), toast());
		String[][] budgets = {{"100", "200"}, {"200", "250"}, {"200", "700"}, {"200", "400"}};
		int[] answers = {R.string.dd_70, R.string.dd_71, R.string.dd_71, R.string.dd_67};
		for (int i = 0; i < budgets.length; i++) {
			type(form, R.id.min, budgets[i][0]);
			type(form, R.id.max, budgets[i][1]);
			click(form, R.id.send_new_task);
			assertEquals(budgets[i][0] + "-" + budgets[i][1], string(answers[i]), toast());
		}
		assertFalse(backend.routes().subList(asked, backend.routes().size()).contains("didi/createjoborder"));
	}

	/** A job seeker leaves a WeChat id, pays the interview fee from the wallet, waits, and passes. */
	@Test
	public void personSignsUpAndPasses() {
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), "赵六");
		Accounts.signIn(login, IDType.TYPE_PERSON);
		backend.addMoney("person", Accounts.id(login, "person"), 20);
		Activity main = launch();
		Activity first = didi(main);
		assertEquals(PersonFirstActivity.class, first.getClass());
		click(first, R.id.next);
		type(first, R.id.ed_wechat, "zhaoliu_wx");
		click(first, R.id.next);
		click(first, R.id.next);
		Dialog pay = ShadowDialog.getLatestDialog();
		pay(pay, R.id.type_yue);
		assertTrue(Screens.texts(first).contains("申请已提交，等待审核"));
		Activity passed = didi(main);
		assertTrue(Screens.texts(passed).contains("恭喜，审核已通过"));
		assertTrue(Screens.texts(passed).contains(CommonDB.getInstance(passed).getJobTypeName("101", "2")));
	}

	/** Refusals: no contact, WeChat not installed, Alipay unpaid, empty wallet; the sign-up stays unpaid. */
	@Test
	public void signUpNeedsContactAndPayment() {
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), "钱七");
		Accounts.signIn(login, IDType.TYPE_PERSON);
		Activity first = didi(launch());
		click(first, R.id.next);
		click(first, R.id.next);
		assertEquals(string(R.string.dd_18), toast());
		type(first, R.id.ed_qq, "12345678");
		click(first, R.id.next);
		click(first, R.id.next);
		Dialog pay = ShadowDialog.getLatestDialog();
		pay(pay, 0);
		assertEquals(string(R.string.no_wechat), toast());
		pay(pay, R.id.type_alipay);
		waitForToast(string(R.string.pay_fail));
		pay(pay, R.id.type_yue);
		assertEquals(string(R.string.no_yue), toast());
		dropping("didi/personapplyinterview");
		pay(pay, R.id.type_yue);
		assertEquals(string(R.string.err), toast());
		assertFalse(progress(first).isShowing());
		JsonObject status = Accounts.call(backend, "didi/interviewresultofperson", Accounts.session(login, "person"));
		assertEquals("-200", status.getAsJsonObject("body").get("interview_status").getAsString());
	}

	/** A passed job seeker goes online, an order comes in (p3 message), the seeker takes it and then withdraws. */
	@Test
	public void personGoesOnlineAndTakesOrder() {
		Activity map = online(didiPerson("孙八", false));
		JsonObject company = memberCompany("急招公司");
		postOrder(company);
		Dialog order = dialog();
		assertTrue(has(order, "急招公司"));
		click(order.findViewById(R.id.check_more));
		Activity desc = Screens.next(map);
		assertEquals(PersonDidiDescActivity.class, desc.getClass());
		assertTrue(Screens.texts(desc).contains("搬家帮手"));
		click(desc, R.id.get);
		Activity signed = Screens.next(desc);
		assertEquals(PersonSignUpDidiActivity.class, signed.getClass());
		assertEquals(Accounts.id(company, "company"), signed.getIntent().getStringExtra("company_id"));
		click(signed, R.id.open);
		assertEquals(string(R.string.dd_126), toast());
		assertEquals(PersonMapActivity.class.getName(), shadowOf(signed).getNextStartedActivity().getComponent().getClassName());
	}

	/** After the company hires: the seeker is told (p5) and can no longer withdraw. */
	@Test
	public void hiredPersonCannotWithdraw() {
		JsonObject person = didiPerson("周九", true);
		Accounts.signIn(person, IDType.TYPE_PERSON);
		Activity map = didi(launch());
		assertEquals(PersonMapActivity.class, map.getClass());
		JsonObject company = memberCompany("定岗公司");
		postOrder(company);
		click(dialog().findViewById(R.id.ok));
		Activity signed = Screens.next(map);
		assertEquals(PersonSignUpDidiActivity.class, signed.getClass());
		ShadowDialog.reset();
		Accounts.call(backend, "didi/generatetaskbase", Accounts.with(Accounts.session(company, "company"),
				"matchid", signed.getIntent().getStringExtra("matchid")));
		assertTrue(has(dialog(), string(R.string.dd_129)));
		click(signed, R.id.open);
		assertEquals(string(R.string.dd_130), toast());
	}

	/** The Me page shows the didi badge for a passed job seeker and for a member company. */
	@Test
	public void mePageShowsDidiBadge() {
		Accounts.signIn(didiPerson("吴十", false), IDType.TYPE_PERSON);
		Activity main = launch();
		click(main, R.id.rl_bottom_5);
		Screens.settle(500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_didi).getVisibility());
		Accounts.signIn(memberCompany("有滴公司"), IDType.TYPE_COMPANY);
		main = launch();
		click(main, R.id.rl_bottom_5);
		Screens.settle(500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_didi).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** Clicks the didi button of the scan tab; returns the screen it opens. */
	private Activity didi(Activity main) {
		click(main, R.id.rl_bottom_1);
		click(main.findViewById(R.id.didi));
		Activity next = Screens.next(main);
		Screens.settle(300);
		return next;
	}

	/** Picks the method (0: the one chosen) in the didi pay dialog and pays; the order and the payment are two calls in a row. */
	private void pay(Dialog dialog, int method) {
		if (method != 0) {
			click(dialog.findViewById(method));
		}
		click(dialog.findViewById(R.id.pay));
		Screens.settle(300);
	}

	/** From the main screen of a passed person: the didi map, switched online. */
	private Activity online(JsonObject person) {
		Accounts.signIn(person, IDType.TYPE_PERSON);
		Activity passed = didi(launch());
		click(passed, R.id.open);
		Activity map = Screens.next(passed);
		assertEquals(PersonMapActivity.class, map.getClass());
		click(map, R.id.send);
		assertTrue(Screens.texts(map).contains(string(R.string.dd_120)));
		return map;
	}

	private void fillOrder(Activity form) {
		click(form, R.id.job_type);
		clickText(dialog(), string(R.string.pickerview_submit));
		type(form, R.id.tv_job_name, "搬家帮手");
		type(form, R.id.need_desc, "周六上午帮忙搬家，三个小时左右");
		type(form, R.id.min, "200");
		type(form, R.id.max, "400");
		click(form, R.id.budget_type_1);
	}

	/** The company posts an order (on its own phone) of the type a person's default wish names. */
	private void postOrder(JsonObject company) {
		ShadowDialog.reset();
		Accounts.call(backend, "didi/createjoborder", Accounts.with(Accounts.session(company, "company"), "jobtypeid", "101",
				"jobname", "搬家帮手", "jobdetail", "周六上午帮忙搬家，三个小时左右", "number", "1", "expyear", "", "diploma", "",
				"regionid", "0", "minbudget", "200", "maxbudget", "400", "salarytype", "0"));
	}

	/** Opens the waiting screen that from started. Its clock spins forever, which a paused looper can't idle through: the spin is stopped. */
	private Activity waiting(Activity from) {
		ActivityController<DidiMap2Activity> c = Robolectric.buildActivity(DidiMap2Activity.class, shadowOf(from).getNextStartedActivity()).create();
		c.get().findViewById(R.id.img_clock).clearAnimation();
		c.start().postCreate(null).resume().visible();
		Screens.settle(300);
		return c.get();
	}

	/** The latest dialog, waiting (in real time) for one that the app builds off the main thread. */
	private static Dialog dialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return ShadowDialog.getLatestDialog();
	}

	private static boolean has(Dialog d, String text) {
		return Screens.texts(d.getWindow().getDecorView()).contains(text);
	}

	private void clickText(Dialog d, String text) {
		ArrayList<View> found = new ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		click(found.get(0));
	}

	/** A person who signed up for didi, paid the fee from the wallet and passed; online if asked. */
	private JsonObject didiPerson(String name, boolean online) {
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), name);
		String[] p = Accounts.session(login, "person");
		JsonObject apply = Accounts.call(backend, "didi/personapplyinterview", Accounts.with(p, "contact_weixin", "wx" + name, "payproductid", "1"));
		backend.addMoney("person", Accounts.id(login, "person"), 20);
		Accounts.call(backend, "pay/usebalancetopay", Accounts.with(p, "p_interviewapplyid",
				apply.getAsJsonObject("body").get("p_interviewapplyid").getAsString(), "payproductid", "1"));
		Accounts.call(backend, "didi/interviewresultofperson", p);
		if (online) {
			Accounts.call(backend, "didi/switchdidimode", Accounts.with(p, "didimode", "1"));
		}
		return login;
	}

	/** A company that bought a month of didi from its wallet. */
	private JsonObject memberCompany(String name) {
		JsonObject login = Accounts.registerCompany(backend, Accounts.mobile(), name);
		String[] c = Accounts.session(login, "company");
		JsonObject apply = Accounts.call(backend, "didi/companyapply", Accounts.with(c, "payproductid", "3"));
		backend.addMoney("company", Accounts.id(login, "company"), 199);
		Accounts.call(backend, "pay/usebalancetopay", Accounts.with(c, "c_applyid", apply.getAsJsonObject("body").get("c_applyid").getAsString()));
		return login;
	}
}
