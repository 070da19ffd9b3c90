/*
 * Tests the wallet screens. Each test registers a person or company through Accounts and seeds
 * state on the backend directly, either adding money with addMoney or binding a withdrawal way
 * with capitial/setwithdrawway. It then signs in and walks Me → wallet into recharge, account
 * binding, take-cash or the ledger. It checks toasts and listed texts, then reads balances from
 * the server. bindScreen keeps an ActivityController, so a test can cycle the account list through
 * its lifecycle and see it reload; other screens are reached through Screens.next.
 */
package com.fenvanix.working;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanix.working.activity.AddAccountActivity;
import com.fenvanix.working.activity.BillingDetailsActivity;
import com.fenvanix.working.activity.BindAccountActivity;
import com.fenvanix.working.activity.RechargeActivity;
import com.fenvanix.working.activity.SalaryManageActivity;
import com.fenvanix.working.activity.TakeCashActivity;
import com.fenvanix.working.status.IDType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The wallet, recharging, withdrawal accounts, withdrawing cash and the ledger. */
public class MoneyTest extends AppTest {
	/** The Me page opens the wallet, which shows the name and the available and frozen money. */
	@Test
	public void walletShowsBalance() {
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), "钱多多");
		// 1234.5 is added, and the wallet must show it with two decimals, 1234.50, on a second
		// line under the available-balance label, while frozen money reads 0.00.
		backend.addMoney("person", Accounts.id(login, "person"), 1234.5);
		Activity wallet = wallet(login, IDType.TYPE_PERSON);
		assertEquals(SalaryManageActivity.class, wallet.getClass());
		assertTrue(Screens.texts(wallet).contains("钱多多"));
		assertTrue(Screens.texts(wallet).contains(string(R.string.available_balance_yuan) + "\n1234.50"));
		assertTrue(Screens.texts(wallet).contains(string(R.string.project_funds_yuan) + "\n0.00"));
	}

	/** A company recharges by Alipay; the stand-in answers unpaid, so the app says so and the balance stays. */
	@Test
	public void rechargeByAlipayStaysUnpaid() {
		JsonObject login = Accounts.registerCompany(backend, Accounts.mobile(), "充值公司");
		Activity wallet = wallet(login, IDType.TYPE_COMPANY);
		click(wallet, R.id.recharge);
		Activity recharge = Screens.next(wallet);
		assertEquals(RechargeActivity.class, recharge.getClass());
		type(recharge, R.id.money_number, "100");
		click(recharge, R.id.change_type);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.alipay));
		click(recharge, R.id.next_tap);
		// The recharge of 100 by Alipay ends in pay_fail, the page stays open, and the company's
		// available money on the server is still 0.00.
		waitForToast(string(R.string.pay_fail));
		assertFalse(recharge.isFinishing());
		JsonObject money = Accounts.call(backend, "capitial/company", Accounts.session(login, "company"));
		assertEquals("0.00", money.getAsJsonObject("body").getAsJsonObject("money").get("availableMoney").getAsString());
	}

	/** The recharge checks: no amount, no method, WeChat not installed. */
	@Test
	public void rechargeChecks() {
		Activity wallet = wallet(Accounts.registerCompany(backend, Accounts.mobile(), "查验公司"), IDType.TYPE_COMPANY);
		click(wallet, R.id.recharge);
		Activity recharge = Screens.next(wallet);
		// The checks run in order: the amount first, then the payment method.
		click(recharge, R.id.next_tap);
		assertEquals(string(R.string.fill_in_rechange_money), toast());
		type(recharge, R.id.money_number, "50");
		click(recharge, R.id.next_tap);
		assertEquals(string(R.string.fill_in_rechange_type), toast());
		click(recharge, R.id.change_type);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.wxzf));
		// Picking WeChat gives no_wechat.
		assertEquals(string(R.string.no_wechat), toast());
	}

	/** Bind an Alipay account, see it listed, remove it. */
	@Test
	public void bindAndRemoveAlipayAccount() {
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), "李绑定");
		Activity wallet = wallet(login, IDType.TYPE_PERSON);
		click(wallet, R.id.binding);
		ActivityController<BindAccountActivity> bindScreen = bindScreen(wallet);
		Activity bind = bindScreen.get();
		ListView list = bind.findViewById(R.id.listview);
		// With nothing bound, the list has one row, and tapping it opens the picker of account
		// kinds.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		// The second kind in the picker opens AddAccountActivity.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.binding_account_2));
		Activity add = Screens.next(bind);
		assertEquals(AddAccountActivity.class, add.getClass());
		type(add, R.id.edit_text_account, "13912345678");
		type(add, R.id.edit_text_name, "李绑定");
		click(add, R.id.text_view);
		assertTrue(add.isFinishing());
		// Cycling the saved controller through pause, stop, restart, start and resume makes the
		// list reload, so the new account appears without rebuilding the screen.
		bindScreen.pause().stop().restart().start().resume();
		Screens.settle(300);
		assertEquals(2, list.getAdapter().getCount());
		// The account is masked to its last five digits: 13912345678 shows as *****45678.
		assertTrue(Screens.texts(bind).contains("支付宝:*****45678"));
		// Position 1 is the bound account; confirming the dialog removes it from the list and from
		// the server's withdraw ways.
		list.performItemClick(null, 1, 1);
		Screens.settle(100);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.info_bar_btn2));
		Screens.settle(300);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(Screens.texts(bind).contains("支付宝:*****45678"));
		JsonObject ways = Accounts.call(backend, "capitial/withdrawcheck", Accounts.session(login, "person"));
		assertEquals(0, ways.getAsJsonObject("body").getAsJsonArray("list").size());
	}

	/** The add-account checks: WeChat not installed, empty Alipay fields, each empty overseas field. */
	@Test
	public void addAccountChecks() {
		Activity wallet = wallet(Accounts.registerPerson(backend, Accounts.mobile(), "查验人"), IDType.TYPE_PERSON);
		// The route count before the flow, so the check at the end covers every step.
		int asked = backend.routes().size();
		click(wallet, R.id.binding);
		Activity bind = Screens.next(wallet);
		ListView list = bind.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		Dialog ways = ShadowDialog.getLatestDialog();
		click(ways.findViewById(R.id.binding_account_1));
		assertEquals(string(R.string.no_wechat), toast());
		click(ways.findViewById(R.id.binding_account_2));
		Activity alipay = Screens.next(bind);
		type(alipay, R.id.edit_text_account, "13912345678");
		click(alipay, R.id.text_view);
		// An Alipay account with no name gives ple_right_input_account.
		assertEquals(string(R.string.ple_right_input_account), toast());
		list.performItemClick(null, 0, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.binding_account_4));
		Activity oversea = Screens.next(bind);
		int[] fields = {R.id.edit_oversea_account, R.id.edit_oversea_bank, R.id.edit_oversea_bank_code, R.id.edit_oversea_person,
				R.id.edit_oversea_address, R.id.edit_oversea_phone_number, R.id.edit_oversea_email};
		int[] hints = {R.string.oversea_account_hint, R.string.oversea_bank_hint, R.string.oversea_bank_code_hint,
				R.string.oversea_person_hint, R.string.oversea_address_hint, R.string.oversea_phone_number_hint, R.string.oversea_email_hint};
		// Each pass submits with field i still empty, expects hint i, then fills that field. For
		// example, the first submit gives the account hint, and after x0 is typed the next gives
		// the bank hint. This checks the seven fields in order, and no submit is tried once all
		// are filled.
		for (int i = 0; i < fields.length; i++) {
			click(oversea, R.id.text_view);
			assertEquals(string(hints[i]), toast());
			type(oversea, fields[i], "x" + i);
		}
		// None of the refused submits may reach capitial/setwithdrawway.
		assertFalse(backend.routes().subList(asked, backend.routes().size()).contains("capitial/setwithdrawway"));
	}

	/** Withdraw from the wallet to a bound Alipay account with the login password. */
	@Test
	public void withdrawCash() {
		JsonObject login = personWithAccount("提现人", 500);
		Activity wallet = wallet(login, IDType.TYPE_PERSON);
		click(wallet, R.id.take_cash);
		Activity cash = Screens.next(wallet);
		assertEquals(TakeCashActivity.class, cash.getClass());
		// The amount field's hint shows the balance, formatted into current_account_balance as
		// 500.00.
		assertEquals(string(R.string.current_account_balance, "500.00"), ((TextView) cash.findViewById(R.id.balance)).getHint().toString());
		chooseAccount(cash);
		type(cash, R.id.balance, "120");
		click(cash, R.id.next_tap);
		password("123456");
		assertEquals(string(R.string.toast_1), toast());
		assertTrue(cash.isFinishing());
		JsonObject money = Accounts.call(backend, "capitial/person", Accounts.session(login, "person")).getAsJsonObject("body").getAsJsonObject("money");
		// 120 moves from available to frozen: 500 − 120 = 380 available, and 120.00 frozen.
		assertEquals("380.00", money.get("availableMoney").getAsString());
		assertEquals("120.00", money.get("freezeMoney").getAsString());
	}

	/** The withdrawal checks and the server's refusal of a wrong password. */
	@Test
	public void withdrawChecks() {
		JsonObject login = personWithAccount("查验提现", 500);
		Activity wallet = wallet(login, IDType.TYPE_PERSON);
		click(wallet, R.id.take_cash);
		Activity cash = Screens.next(wallet);
		click(cash, R.id.next_tap);
		// The checks come in order: no account (toast_4), no amount (toast_5), then 0.5 (toast_7).
		assertEquals(string(R.string.toast_4), toast());
		chooseAccount(cash);
		click(cash, R.id.next_tap);
		assertEquals(string(R.string.toast_5), toast());
		type(cash, R.id.balance, "0.5");
		click(cash, R.id.next_tap);
		assertEquals(string(R.string.toast_7), toast());
		type(cash, R.id.balance, "60000");
		click(cash, R.id.next_tap);
		// 60000 gives a dialog holding toast_6 rather than a toast.
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(string(R.string.toast_6)));
		type(cash, R.id.balance, "600");
		click(cash, R.id.next_tap);
		// 600, above the 500 balance, gives toast_8; 100 passes and opens the password dialog.
		assertEquals(string(R.string.toast_8), toast());
		type(cash, R.id.balance, "100");
		click(cash, R.id.next_tap);
		password("");
		// An empty password gives toast_9 in the app, and a wrong one gives err_password.
		assertEquals(string(R.string.toast_9), toast());
		password("654321");
		assertEquals(string(R.string.err_password), toast());
		assertFalse(cash.isFinishing());
		JsonObject money = Accounts.call(backend, "capitial/person", Accounts.session(login, "person")).getAsJsonObject("body").getAsJsonObject("money");
		// After the refusals the page is open and the 500.00 balance is unchanged.
		assertEquals("500.00", money.get("availableMoney").getAsString());
	}

	/** The ledger lists money in and out (all / in / out), and a record opens its details. */
	@Test
	public void incomeAndExpenseRecords() {
		JsonObject login = personWithAccount("记账人", 300);
		String[] me = Accounts.session(login, "person");
		String wayid = Accounts.call(backend, "capitial/withdrawcheck", me).getAsJsonObject("body").getAsJsonArray("list")
				.get(0).getAsJsonObject().get("wayid").getAsString();
		// Withdraws 50 through the backend directly, leaving 250 of the 300.
		Accounts.call(backend, "capitial/withdraw1", Accounts.with(me, "wayid", wayid, "money", "50", "pw", "123456"));
		Activity wallet = wallet(login, IDType.TYPE_PERSON);
		click(wallet, R.id.balance_of_payments);
		Activity ledger = Screens.next(wallet);
		Screens.settle(500);
		ViewPager pager = ledger.findViewById(R.id.vPager);
		ListView all = list(pager, 0);
		// The all tab lists two records, and the second and third tabs one each.
		assertEquals(2, all.getAdapter().getCount());
		assertEquals(1, list(pager, 1).getAdapter().getCount());
		assertEquals(1, list(pager, 2).getAdapter().getCount());
		assertTrue(Screens.texts(ledger).contains("-50.00" + string(R.string.yuan)));
		all.performItemClick(null, 0, 0);
		Activity details = Screens.next(ledger);
		assertEquals(BillingDetailsActivity.class, details.getClass());
		Screens.settle(300);
		assertTrue(Screens.texts(details).contains("-50.00"));
		// The record's details show the −50.00 amount and 250.00, which is 300 − 50.
		assertTrue(Screens.texts(details).contains("250.00"));
	}

	// ---------------------------------------------------------------- helpers

	/** Signs the account in, starts the app and opens the wallet from the Me page. */
	private Activity wallet(JsonObject login, IDType mode) {
		Accounts.signIn(login, mode);
		Activity main = launch();
		// The fifth bottom tab is the Me page, and check_person opens the wallet from it.
		click(main, R.id.rl_bottom_5);
		click(main, R.id.check_person);
		Activity wallet = Screens.next(main);
		Screens.settle(300);
		return wallet;
	}

	/** Starts the account list that from started, keeping its controller (to come back to it later). */
	private static ActivityController<BindAccountActivity> bindScreen(Activity from) {
		// Builds the activity from the intent the wallet queued, in place of Screens.next, so the
		// test keeps the controller and can drive its lifecycle later.
		ActivityController<BindAccountActivity> c = Robolectric.buildActivity(BindAccountActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		Screens.settle(300);
		return c;
	}

	/** A person with money and an Alipay account bound on another phone. */
	private JsonObject personWithAccount(String name, double money) {
		JsonObject login = Accounts.registerPerson(backend, Accounts.mobile(), name);
		backend.addMoney("person", Accounts.id(login, "person"), money);
		// Binds one Alipay way (toway 1), so later lookups take the first listed way.
		Accounts.call(backend, "capitial/setwithdrawway", Accounts.with(Accounts.session(login, "person"),
				"toway", "1", "accountname", "13900001111", "payee", name));
		return login;
	}

	/** Picks the first account in the take-cash screen's account menu. */
	private void chooseAccount(Activity cash) {
		click(cash, R.id.choice_account);
		// The account menu is a popup window; the first ListView in the latest popup's content is
		// taken, and its first row picked.
		ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		menu.performItemClick(null, 0, 0);
		Screens.settle(100);
		// After choosing, the account field must begin with the Alipay label.
		assertTrue(((TextView) cash.findViewById(R.id.choice_account)).getText().toString().startsWith("支付宝"));
	}

	/** Types the password into the take-cash dialog and confirms. */
	private void password(String pw) {
		// The password field and positive button of the latest AlertDialog, which the take-cash
		// confirm opens.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) d.findViewById(R.id.edittext_pw)).setText(pw);
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The list of a ledger tab, after swiping to it. */
	private static ListView list(ViewPager pager, int page) {
		// Selecting the page and waiting lets its fragment create its view before the list is
		// read.
		pager.setCurrentItem(page);
		Screens.settle(300);
		return find(((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView(), ListView.class);
	}

	/**
	 * Depth first, v itself included; returns the first view of the type, or null when there is
	 * none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
