package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvanix.working.didi.DidiMap2Activity;
import com.fenvanix.working.status.IDType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DidiTest extends AppTest {
	@Test
	public void companyPostsOrderAndGetsMatched() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		JsonObject person = didiPerson("王五", "201", true);
		Accounts.signIn(memberCompany("快帮公司"), IDType.TYPE_COMPANY);
		Activity main = launch();
		click(main, R.id.rl_bottom_1);
		click(main.findViewById(R.id.didi));
		Activity map1 = Screens.next(main);
		System.out.println("MAP1 " + map1);
		click(map1, R.id.send);
		Activity form = Screens.next(map1);
		click(form, R.id.job_type);
		Dialog picker = dialog();
		clickText(picker, string(R.string.pickerview_submit));
		type(form, R.id.tv_job_name, "搬家帮手");
		type(form, R.id.need_desc, "周六上午帮忙搬家，三个小时左右");
		type(form, R.id.min, "200");
		type(form, R.id.max, "400");
		click(form, R.id.budget_type_1);
		click(form, R.id.send_new_task);
		System.out.println("TOAST " + toast());
		Activity map2 = waiting(form);
		System.out.println("MAP2 " + map2 + Screens.texts(map2));
		String[] p = Accounts.session(person, "person");
		JsonObject hist = Accounts.call(backend, "didi/joborderhistoryofperson", Accounts.with(p, "page", "1"));
		System.out.println("HIST " + hist);
		String matchid = hist.getAsJsonArray("body").get(0).getAsJsonObject().get("matchid").getAsString();
		System.out.println("AGREE " + Accounts.call(backend, "didi/matchpersonagree", Accounts.with(p, "matchid", matchid)));
		Screens.settle(500);
		Activity match = Screens.next(map2);
		System.out.println("MATCH " + match + Screens.texts(match));
		click(match, R.id.tv_ok);
		Intent task = shadowOf(match).getNextStartedActivity();
		System.out.println("TASK " + task + " " + task.getExtras());
		System.out.println("ROUTES " + backend.routes());
	}

	/** Opens the waiting screen that from started. Its clock spins forever, which a paused looper can't idle through: the spin is stopped. */
	private Activity waiting(Activity from) {
		Activity a = Robolectric.buildActivity(DidiMap2Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.img_clock).clearAnimation();
		Screens.settle(300);
		return a;
	}

	/** The latest dialog, waiting (in real time) for one that the app builds off the main thread. */
	private static Dialog dialog() {
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			Screens.settle(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return ShadowDialog.getLatestDialog();
	}

	private void clickText(Dialog d, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		click(found.get(0));
	}

	/** A person who signed up for didi, paid the fee from the wallet and passed; online if asked. */
	private JsonObject didiPerson(String name, String jobtype, boolean online) {
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), name);
		String[] p = Accounts.session(login, "person");
		Accounts.call(backend, "person/savehopejobtype", Accounts.with(p, "hope_jobtype", jobtype));
		JsonObject apply = Accounts.call(backend, "didi/personapplyinterview", Accounts.with(p, "contact_weixin", "wx" + name, "payproductid", "1"));
		backend.addMoney("person", login.getAsJsonObject("body").getAsJsonObject("person").get("personid").getAsString(), 20);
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
		backend.addMoney("company", login.getAsJsonObject("body").getAsJsonObject("company").get("companyid").getAsString(), 199);
		Accounts.call(backend, "pay/usebalancetopay", Accounts.with(c, "c_applyid", apply.getAsJsonObject("body").get("c_applyid").getAsString()));
		return login;
	}
}
