/*
 * Lists the user's withdrawal accounts and lets them bind a new one or delete an existing one. The
 * adapter and AccountNumbersmodel share one model instance, and the model reports back through
 * DataCallback tags that this activity turns into handler messages (0 redraws the list, 1
 * refetches it). Tapping the first row opens a bottom dialog: the WeChat option sets the
 * "for_code" flag and sends an auth request, and a later broadcast to WXTakecashBroadcastReceiver
 * calls onRechargeOK, which binds with the stored "wx_code". Other rows ask for confirmation
 * through the InfoBar, whose right button deletes the chosen account. When started with the
 * INTENT_STRING_FROM_TACK_CASH extra, the screen closes after a bind attempt or after choosing a
 * manual account type.
 */
package com.fenvanix.working.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.AccountNumbersAdapter;
import com.fenvanix.working.bean.AccountNumbersBodyBean;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.model.AccountNumbersmodel;
import com.fenvanix.working.receiver.WXTakecashBroadcastReceiver;
import com.fenvanix.working.util.GeTuiSPUtils;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.widget.BottomDialog;
import com.fenvanix.working.widget.InfoBar;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class BindAccountActivity extends BaseActivity implements HeaderView.HeaderCallback, DataCallback, View.OnClickListener, AdapterView.OnItemClickListener, InfoBar.InfoBarClickCallback, WXTakecashBroadcastReceiver.WXRechargeCallback {

    /**
     * App id used both to create the WeChat API object and to register the app with it, so both
     * calls must get the same value.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private HeaderView headerView;

    /**
     * Raw "type" string extra, handed unchanged to the model's constructor; it is null if the
     * launching intent carries no such extra.
     */
    private String TYPE;

    private ListView listView;
    private AccountNumbersAdapter adapter;
    private AccountNumbersmodel model;
    /**
     * Account picked for deletion; onItemClick sets it before the InfoBar is shown, and
     * onInfoBarRButton reads it.
     */
    private AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean bean;

    private InfoBar infoBar;

    private FragmentManager fragmentManager;

    private BottomDialog bottomDialog;

    /**
     * Created only when the WeChat option is chosen, so it stays null until then; onDataFail and
     * onResume check for null before dismissing it.
     */
    private ProgressDialog progressBar;

    private WXTakecashBroadcastReceiver wxReceiver;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so model callbacks can touch the adapter safely by posting here.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Redraw with whatever data the model already holds.
                case 0:
                    adapter.notifyDataSetChanged();
                    break;
                // Refetch, used after a bind or delete has changed the account list on the server.
                case 1:
                    model.refresh();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = LayoutInflater.from(this).inflate(R.layout.activity_bind_account, null);
        setContentView(root);

        // May be null, and is read before initView because the model needs it at construction.
        TYPE = getIntent().getStringExtra("type");

        initView(root);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        headerView = new HeaderView(root, this);

        listView = (ListView) root.findViewById(R.id.listview);

        adapter = new AccountNumbersAdapter(this);
        model = new AccountNumbersmodel(TYPE);
        // The callback must be set before the refresh below, or the first result would not reach
        // onDataSuccess.
        model.setDataCallback(this);
        adapter.setModel(model);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Initial fetch; onRestart repeats it when the user comes back to this screen.
        model.refresh();

        fragmentManager = getSupportFragmentManager();
        infoBar = new InfoBar();
        // This activity receives the InfoBar's left and right button presses.
        infoBar.setOnClickListener(this);
    }

    @Override
    protected void setProperties() {
        headerView.setTitle(R.string.binding_take_cash_account);
        headerView.showLeft(true, false, R.drawable.ic_arrow_back, 0);

        // The bind-success broadcast arrives under this action; the receiver forwards it to
        // onRechargeOK.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenvanix.working.receiver.WX_BIND_ACCOUNT_ACTION_OK");

        // The receiver is created once and reused, and onDestroy unregisters it.
        if (wxReceiver == null) {
            wxReceiver = new WXTakecashBroadcastReceiver(this);
        }

        this.registerReceiver(wxReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (wxReceiver != null) {
            this.unregisterReceiver(wxReceiver);
        }

    }

    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }

    @Override
    public void onPreStatus(String invokTAG) {

    }

    @Override
    public void onDataSuccess(String invokTAG) {
        // Listing results only redraw, while a WeChat bind or a delete triggers a full refetch
        // through message 1.
        switch (invokTAG) {
            case "https://api.server.example/index.php?r=capitial/withdrawcheck":
                handler.sendEmptyMessage(0);
                break;
            case "https://api.server.example/index.php?r=capitial/setwithdrawwayofweixinopen":
                // Dismissing the dialog and finishing must run on the UI thread, since this
                // callback may arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }

                        // When opened from the take-cash flow, closing returns the user there as
                        // soon as the WeChat account is bound.
                        if (getIntent().getBooleanExtra("INTENT_STRING_FROM_TACK_CASH", false)) {
                            finish();
                        }
                    }
                });

                handler.sendEmptyMessage(1);
                break;
            case "https://api.server.example/index.php?r=capitial/deletewithdrawway":
                handler.sendEmptyMessage(1);
                break;
            case "empty":
                handler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataFail(String invokTAG, String error) {
        // An empty error message produces no toast, but the progress indicators are still hidden.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }

        hideProgress();

        if (progressBar != null) {
            progressBar.dismiss();
        }

        switch (invokTAG) {
            // A failed WeChat bind closes the screen under the same take-cash rule as a successful
            // one.
            case "https://api.server.example/index.php?r=capitial/setwithdrawwayofweixinopen":
                if (getIntent().getBooleanExtra("INTENT_STRING_FROM_TACK_CASH", false)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataTokenFail(String invokTAG) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back, for example from AddAccountActivity, refetches so a newly added account
        // appears.
        model.refresh();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any spinner left by the WeChat option is dismissed whenever the screen returns to the
        // foreground, whatever the auth outcome.
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the add-account entry; every other row is an existing account and leads to
        // deletion.
        if (position == 0) {
            // The dialog is built on first use and reused; the ids list names the clickable views
            // in its layout, all of which are routed to itemsOnClick.
            if (bottomDialog == null) {
                List<Integer> ids = new ArrayList<>();
                ids.add(R.id.binding_account_1);
                ids.add(R.id.binding_account_2);
                ids.add(R.id.binding_account_3);
                ids.add(R.id.binding_account_4);
                ids.add(R.id.cancle);
                bottomDialog = new BottomDialog(this, R.layout.view_binding_account_popuwindow, ids, itemsOnClick);
                bottomDialog.setBg(R.drawable.ic_trans);
            }
            bottomDialog.show();
        } else {
            bean = (AccountNumbersBodyBean.AccountNumbersListBean.AccountNumbersBean) parent.getAdapter().getItem(position);
            delAccount();
        }
    }

    /**
     * Handles the bottom dialog's choices: binding_account_1 starts WeChat auth, while 2, 3 and 4
     * open AddAccountActivity with type 1, 3 and 2 respectively.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BindAccountActivity.this, AddAccountActivity.class);
            switch (v.getId()) {
                case R.id.binding_account_1:
                    // Returns early with a toast when isWeixinAvilible reports false, leaving the
                    // dialog open.
                    if (!BindAccountActivity.this.isWeixinAvilible(BindAccountActivity.this)) {
                        showToast(R.string.no_wechat);
                        return;
                    }

                    progressBar = new ProgressDialog(BindAccountActivity.this, R.style.MyProgressBar);
                    progressBar.setMessage(getString(R.string.starting));
                    progressBar.show();

                    // Marks that an auth code is expected; onRechargeOK ignores broadcasts unless
                    // this flag is true.
                    GeTuiSPUtils.setBoolean(BindAccountActivity.this, "for_code", true);

                    IWXAPI api = WXAPIFactory.createWXAPI(BindAccountActivity.this, WX_APP_ID, true);
                    api.registerApp(WX_APP_ID);

                    // The state string is sent along with the auth request, and the
                    // snsapi_userinfo scope asks for user-info access.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);

                    bottomDialog.dismiss();
                    break;
                case R.id.binding_account_4:
                    intent.putExtra("type", 2);
                    startActivity(intent);

                    // From the take-cash flow this screen closes, so finishing AddAccountActivity
                    // goes back to take-cash rather than here.
                    if (BindAccountActivity.this.getIntent().getBooleanExtra("INTENT_STRING_FROM_TACK_CASH", false)) {
                        BindAccountActivity.this.finish();
                    }

                    bottomDialog.dismiss();
                    break;
                case R.id.binding_account_3:
                    intent.putExtra("type", 3);
                    startActivity(intent);

                    if (BindAccountActivity.this.getIntent().getBooleanExtra("INTENT_STRING_FROM_TACK_CASH", false)) {
                        BindAccountActivity.this.finish();
                    }

                    bottomDialog.dismiss();
                    break;
                case R.id.binding_account_2:
                    intent.putExtra("type", 1);
                    startActivity(intent);

                    if (BindAccountActivity.this.getIntent().getBooleanExtra("INTENT_STRING_FROM_TACK_CASH", false)) {
                        BindAccountActivity.this.finish();
                    }

                    bottomDialog.dismiss();
                    break;
                case R.id.cancle:
                    bottomDialog.dismiss();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Opens a confirmation with an empty title, cancel on the left and OK on the right; only the
     * right button leads to deletion.
     */
    public void delAccount() {
        String content = getString(R.string.delete_account);
        String lContent = getString(R.string.cancel);
        String rContent = getString(R.string.ok);

        infoBar.init("", content, lContent, rContent);
        infoBar.show(fragmentManager, "info_bar");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onInfoBarLButton() {
    }

    @Override
    public void onInfoBarRButton() {
        // Deletes the account stored by the last onItemClick; success comes back under the delete
        // tag, which triggers a refetch.
        model.delAccount(bean.getWayid());
    }

    @Override
    public void onRechargeOK() {
        // Binds only while a code is awaited and a non-empty wx_code is stored, then clears both,
        // so a repeated broadcast cannot bind twice with the same code.
        if (GeTuiSPUtils.getBoolean(this, "for_code") == true && !TextUtils.isEmpty(GeTuiSPUtils.getString(this, "wx_code"))) {
            model.bindWX(GeTuiSPUtils.getString(this, "wx_code"));
            GeTuiSPUtils.setString(this, "wx_code", "");
            GeTuiSPUtils.setBoolean(BindAccountActivity.this, "for_code", false);
        }
    }
}
