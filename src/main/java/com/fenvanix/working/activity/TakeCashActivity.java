/*
 * Lets the signed-in person or company withdraw money to one of its bound accounts. On start the
 * handler posts a check request, and the reply fills the account list and the available balance.
 * The user picks an account from a popup menu and types an amount. The amount is checked against
 * per-account limits and the balance, and a password dialog then sends the withdrawal request. The
 * handler ties the steps together: message 0 fetches, 1 shows the balance, and 2 reopens the
 * password dialog, while yue and wayId carry the balance and chosen account between steps.
 */
package com.fenvanix.working.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.AccountNumbersBodyBean;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.TwoDigitDecimalTextWatcher;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.InfoBar;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TakeCashActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback, View.OnClickListener, InfoBar.InfoBarClickCallback {
    private HeaderView headerView;
    private LoaderManager loaderManager;

    private TextView choiceAccount;//选择的提现账号
    /**
     * Accounts from the last non-empty check reply; popup menu item ids are indexes into this
     * list, which is how a click maps back to an account.
     */
    private List<AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean> beans;

    /**
     * Stays null until an account is picked from the popup; the next-step button refuses to go on
     * while it is empty.
     */
    private String wayId;//选择的提现账号ID
    private EditText balanceEditText;//输入的提现金额
    /**
     * Balance string from the check reply, written only by handler case 1; showPassNumberDialog
     * parses it, so a withdrawal depends on the check having returned a non-empty list first.
     */
    private String yue;//可提现账户余额

    /**
     * Read from the launching intent's "type" extra; any value other than "person" or "company"
     * sends both requests without id and idtype.
     */
    private String TYPE;//person or company


    private InfoBar infoBar;
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_take_cash, null);
        setContentView(view);
        // TYPE must be set before setProperties, because setProperties triggers the check request
        // that reads it.
        TYPE = getIntent().getStringExtra("type");
        initView(view);
        setProperties();

    }

    @Override
    protected void initView(View view) {
        fragmentManager = getSupportFragmentManager();

        headerView = new HeaderView(view, this);
        choiceAccount = (TextView) findViewById(R.id.choice_account);//选择的提现账号
        choiceAccount.setOnClickListener(this);

        TextView nextTap = (TextView) findViewById(R.id.next_tap);//下一步
        nextTap.setOnClickListener(this);

        balanceEditText = (EditText) findViewById(R.id.balance);
        balanceEditText.addTextChangedListener(new TwoDigitDecimalTextWatcher());
    }


    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.take_cash);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);
        headerView.showRight(true, false, R.drawable.ic_quxian_normal, 0);

        loaderManager = new LoaderManager(this);

        beans = new ArrayList<>();

        // The first load goes through the handler, so it takes the same path as the reload sent
        // from onRestart.
        Message message1 = Message.obtain();
        message1.what = 0;
        handler.sendMessage(message1);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Builds the check request from the stored login (user id and session token)
                    // plus the person or company id chosen by TYPE; the reply arrives in
                    // onLoadSuccess.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userid", LoginDB.getInstance().getUserID());
                    params.put("sessionToken", LoginDB.getInstance().getToken());
                    if (TextUtils.equals(TYPE, "person")) {
                        params.put("id", LoginDB.getInstance().getPersonID());
                        params.put("idtype", "person");
                    }
                    if (TextUtils.equals(TYPE, "company")) {
                        params.put("id", LoginDB.getInstance().getCompanyID());
                        params.put("idtype", "company");
                    }
                    params.put("version", "android_194");
                    loaderManager.loaderPost("https://api.app.example/index.php?r=capitial/withdrawcheck", params);//提现check

                    break;
                case 1:
                    // The balance is kept as the server's string and also shown as the amount
                    // field's hint, so the user sees the limit before typing.
                    yue = (String) msg.obj;
                    balanceEditText.setHint(getString(R.string.current_account_balance, msg.obj));
                    break;
                case 2:
                    // Sent after a wrong-password error, so the user can retry with the same
                    // account and amount still filled in.
                    showPassNumberDialog();
                    break;
            }

        }
    };


    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        // Opens the withdrawal rules page in WebViewActivity, using the same string for its title
        // and content extras.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://mshare.app.example/app/notice/20170615_withdraw.php");
        intent.putExtra("title", getString(R.string.take_cash_rule));
        intent.putExtra("content", getString(R.string.take_cash_rule));
        intent.putExtra("isyqg", "no");
        intent.putExtra("needparam", false);
        startActivity(intent);
    }


    /***********************************http************************************/
    @Override
    public void onLoadSuccess(String url, String response) {
        hideProgress();
        switch (url) {
            case "https://api.app.example/index.php?r=capitial/withdrawcheck"://提现Check
                AccountNumbersBodyBean accountNumbersBodyBean = new Gson().fromJson(response, AccountNumbersBodyBean.class);
                List<AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean> listBean = accountNumbersBodyBean.getBody().getList();
                // An empty or missing list leaves beans and yue untouched; with no accounts
                // loaded, tapping the account field shows the bind-account prompt instead of the
                // menu.
                if (listBean != null && listBean.size() > 0) {
                    beans.clear();
                    beans.addAll(listBean);
                    Message message2 = Message.obtain();
                    message2.what = 1;
                    // The balance is passed as the message object, so handler case 1 can store it
                    // in yue and show it as the hint.
                    message2.obj = accountNumbersBodyBean.getBody().getMoney().getAvailableMoney();
                    handler.sendMessage(message2);
                }
                break;
            case "https://api.app.example/index.php?r=capitial/withdraw1":
                // The withdrawal succeeded, so return RESULT_OK to the caller and close the
                // screen.
                showToast(R.string.toast_1);
                setResult(RESULT_OK);
                finish();
                break;

        }
    }

    @Override
    public void onLoadError(String url, int code, String errorMsg) {
        hideProgress();
        switch (url) {
            case "https://api.app.example/index.php?r=capitial/withdraw1":
                // Error code 1005 shows the wrong-password toast and reopens the dialog through
                // handler message 2. Codes 8001 and 8007 have their own toasts, and any other code
                // shows the server's message only when one was sent.
                if (code == 1005) {
                    showToast(R.string.err_password);
                    handler.sendEmptyMessage(2);
                } else if (code == 8001) {
                    showToast(R.string.toast_2);
                } else if (code == 8007) {
                    showToast(R.string.toast_3);
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
                break;
            default:
                // Errors from the check request or any other URL only show the server's message,
                // if there is one.
                if (!TextUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
                break;
        }
    }

    @Override
    public void onLoadToken(String s) {

    }


    /*****************************view操作*******************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_account:
                // With no accounts loaded, the user is offered the bind-account prompt instead of
                // an empty menu.
                if (beans.size() > 0)
                    showPopupWindow();
                else
                    showInfoBar();
                break;
            case R.id.next_tap:
                if (TextUtils.isEmpty(wayId)) {
                    showToast(R.string.toast_4);
                    return;
                }
                if (TextUtils.isEmpty(balanceEditText.getText().toString())) {
                    showToast(R.string.toast_5);
                    return;
                }

                // The limits below are picked by the first character of the account name shown in
                // the field, which was set by the popup selection.
                String s = choiceAccount.getText().toString();
                String t = balanceEditText.getText().toString();//输入的提现金额
                float v1 = Float.valueOf(t);

                // Example: for a name starting with "w", an amount of 2500 exceeds 2000 and shows
                // the excessive-amount bar, and 0.5 falls under 1 and shows toast_7.
                if ((s.startsWith("微") || s.startsWith("w")) && v1 > 2000) {
                    showInfoBarExcessiveAmount();//超额
                    return;
                }
                if ((s.startsWith("微") || s.startsWith("w")) && v1 < 1) {
                    showToast(R.string.toast_7);
                    return;
                }
                String s2 = choiceAccount.getText().toString();
                String t2 = balanceEditText.getText().toString();
                float v2 = Float.valueOf(t2);
                // Names starting with 支 or "a" allow amounts from 1 to 50000. Names starting with
                // any other character skip both limit checks and go straight to the balance check
                // in showPassNumberDialog.
                if ((s2.startsWith("支") || s2.startsWith("a")) && v2 > 50000) {
                    showInfoBarExcessiveAmount();//超额
                    return;
                }
                if ((s2.startsWith("支") || s2.startsWith("a")) && v2 < 1) {
                    showToast(R.string.toast_7);
                    return;
                }
                showPassNumberDialog();
                break;
        }
    }

    /**
     * Checks the amount against the balance, then asks for the password and posts the withdrawal.
     * Example: with yue "100.00", typing 150 gives 150 > 100, so the field is cleared and toast_8
     * shown. Typing 0 is rejected the same way. Typing 80 opens the dialog.
     */
    private void showPassNumberDialog() {
        String s1 = balanceEditText.getText().toString();
        float amount = Float.valueOf(s1);
        float balance = Float.valueOf(yue);
        if (amount == 0 || amount > balance) {
            balanceEditText.setText("");
            showToast(R.string.toast_8);
            return;
        }
        View view = View.inflate(this, R.layout.view_pw_edittext, null);
        final EditText editText = (EditText) view.findViewById(R.id.edittext_pw);
        // The dialog is built anew on each call, and its positive button reads the amount field
        // again when it fires, not the value checked above.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(R.string.toast_9).setView(view).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clearing the dialog's private mShowing flag makes the framework treat it as
                // already hidden. The automatic dismiss after the button click then skips it, so
                // the dialog stays open for another try.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    showToast(R.string.toast_9);
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Restores mShowing to true so the dismiss that follows this click closes
                        // the dialog, even if an earlier empty click had cleared it.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress indicator is hidden again in both onLoadSuccess and
                    // onLoadError.
                    showProgress(R.string.Applying);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userid", LoginDB.getInstance().getUserID());
                    params.put("sessionToken", LoginDB.getInstance().getToken());
                    if (TextUtils.equals(TYPE, "person")) {
                        params.put("id", LoginDB.getInstance().getPersonID());
                        params.put("idtype", "person");
                    }
                    if (TextUtils.equals(TYPE, "company")) {
                        params.put("id", LoginDB.getInstance().getCompanyID());
                        params.put("idtype", "company");
                    }
                    // wayId and the typed money go with the password; the reply is handled under
                    // the withdraw URL in onLoadSuccess or onLoadError.
                    params.put("wayid", wayId);
                    params.put("money", balanceEditText.getText().toString());
                    params.put("pw", editText.getText().toString());
                    params.put("version", "android_154");
                    loaderManager.loaderPost("https://api.app.example/index.php?r=capitial/withdraw1", params);
                }

            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Cancel also sets mShowing back to true, so the dialog closes even after an
                    // empty-password click left the flag cleared.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }


    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {
        // Only the bind-account prompt, shown under the tag "info_bar", acts on its right button;
        // the excessive-amount bar's OK does nothing here. infoBar always holds the bar shown
        // last.
        if (TextUtils.equals(infoBar.getTag(), "info_bar")) {
            Intent i = new Intent(this, BindAccountActivity.class);
            i.putExtra("type", TYPE);
            i.putExtra("INTENT_STRING_FROM_TACK_CASH", true);
            // Opens account binding for the same person or company type.
            startActivityForResult(i, ToBindAccount);
        }
    }


    private void showInfoBar() {
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        String str = getString(R.string.msg_2);
        String l = getString(R.string.cancel);
        String r = getString(R.string.ok);
        infoBar.init("", str, l, r);
        infoBar.show(fragmentManager, "info_bar");
    }

    private void showInfoBarExcessiveAmount() {
        infoBar = new InfoBar();
        infoBar.setOnClickListener(this);
        String str = getString(R.string.toast_6);
        String r = getString(R.string.ok);
        infoBar.init("", str, "", r);
        infoBar.show(fragmentManager, "ExcessiveAmount");
    }


    private Menu menu;
    private PopupMenu popupMenu;

    private void showPopupWindow() {
        // The menu is rebuilt from beans on every tap, so it reflects the latest check reply.
        popupMenu = new PopupMenu(this, choiceAccount);
        menu = popupMenu.getMenu();
        for (int i = 0; i < beans.size(); i++) {
            menu.add(Menu.NONE, i, Menu.NONE, beans.get(i).getAccountname());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item id is the index used when the item was added, giving both the shown
                // name and the wayId sent with the withdrawal.
                choiceAccount.setText(beans.get(item.getItemId()).getAccountname());
                wayId = beans.get(item.getItemId()).getWayid();
                return true;
            }
        });
        popupMenu.show();
    }

    // 启动前，定义好请求代码
    private int ToBindAccount = 3232;

    /**
     * Re-fetches accounts and balance whenever the screen comes back into view, for example after
     * binding an account, so the new account shows up in the menu.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != handler) {
            Message message = Message.obtain();
            message.what = 0;
            handler.sendMessage(message);
        }
    }


}
