/*
 * Shows the wallet of the logged-in company or person, depending on the "type" extra ("company" or
 * "person"), and offers ways to recharge, take cash, view the payment details or bind an account.
 * Control goes through the handler. Message 1 posts a capital request through LoaderManager.
 * onLoadSuccess parses the JSON reply with Gson into the bean that matches the type and then sends
 * message 2. Message 2 copies the avatar, name, available balance and frozen funds from that bean
 * into the views. A successful recharge or take-cash result sends message 1 again, so the balances
 * are reloaded.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.CompanyCapitialBean;
import com.fenvanix.working.bean.PersonCapitialBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.GlideUtil;
import com.fenvanix.working.util.ImageUtils;
import com.fenvanix.working.view.HeaderView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SalaryManageActivity extends BaseActivity implements HeaderView.HeaderCallback,LoaderManager.LoaderCallback,View.OnClickListener {
    private HeaderView headerView;
    private ImageView companyAvatar;
    private TextView companyName,availableMoney,freezeMoney,binding,balanceOfPayments,recharge,takeCash;
    private LoaderManager loaderManager;
    private CompanyCapitialBean companyCapitialBean;
    private PersonCapitialBean personCapitialBean;
    /**
     * Chooses both the endpoint in message 1 and the bean that is filled and read. A value other
     * than "company" or "person" matches neither branch, so no request is made.
     */
    private String TYPE ;//"company" 或 "person"
    /**
     * Request code for the recharge screen, compared in onActivityResult.
     */
    private static int RECHARGE = 0;//充值
    /**
     * Request code for the take-cash screen. It must differ from RECHARGE so that the two results
     * can be told apart.
     */
    private static int TAKECASH = 1;//提现
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TYPE = getIntent().getStringExtra("type");
        // A missing or empty type sends the user back through goBack.
        if (TextUtils.isEmpty(TYPE)) {
            goBack();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.activity_company_manage_salary,null);
        setContentView(view);
        initView(view);
        setProperties();
    }


    @Override
    protected void initView(View view) {
        companyAvatar = (ImageView)findViewById(R.id.image_view_company);
        companyName = (TextView)findViewById(R.id.campany_name);
        availableMoney = (TextView)findViewById(R.id.available_money);
        freezeMoney = (TextView)findViewById(R.id.freeze_money);
        binding = (TextView)findViewById(R.id.binding);
        balanceOfPayments = (TextView)findViewById(R.id.balance_of_payments);
        recharge = (TextView)findViewById(R.id.recharge);//充值
        takeCash = (TextView)findViewById(R.id.take_cash);//提现
        takeCash.setOnClickListener(this);
        recharge.setOnClickListener(this);
        balanceOfPayments.setOnClickListener(this);
        binding.setOnClickListener(this);
        headerView = new HeaderView(view,this);
        // A person login has no recharge entry. Only take cash, the payment details and account
        // binding stay visible.
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {

            recharge.setVisibility(View.GONE);

        }
        // The message is handled on the main thread after onCreate returns. By then setProperties
        // has created loaderManager, which case 1 of the handler uses.
        handler.sendEmptyMessageDelayed(1,100);

    }

    @Override
    protected void setProperties() {
        // The title follows the last login status from Config, not the type extra.
        if (Config.getLastLoginStatus()==IDType.TYPE_PERSON) {

            headerView.setTitle(R.string.manage_salary_my);

        } else {

            headerView.setTitle(R.string.wallet);

        }
        headerView.showLeft(true,false,R.drawable.ic_arrow_back,0);

        loaderManager = new LoaderManager(this);
    }

    /**
     * Created as a field during construction, so it handles messages on the main thread. Case 1
     * loads the data and case 2 renders it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    if (TextUtils.equals(TYPE,"company")) {

                        // Both requests send the user id and session token from LoginDB. The
                        // company request adds companyid, and the person request adds personid
                        // instead.
                        Map<String,String> params = new HashMap<>();
                        params.put("userid", LoginDB.getInstance().getUserID());
                        params.put("sessionToken", LoginDB.getInstance().getToken());
                        params.put("companyid", LoginDB.getInstance().getCompanyID());
                        loaderManager.loaderPost("https://api.example/index.php?r=capitial/company", params);

                    }
                    if (TextUtils.equals(TYPE,"person")) {

                        Map<String,String> params = new HashMap<>();
                        params.put("userid", LoginDB.getInstance().getUserID());
                        params.put("sessionToken", LoginDB.getInstance().getToken());
                        params.put("personid", LoginDB.getInstance().getPersonID());
                        loaderManager.loaderPost("https://api.example/index.php?r=capitial/person", params);

                    }

                    break;

                // Reads the bean that onLoadSuccess stored just before it sent this message. It
                // therefore expects a reply that has body, company or person, and money parts.
                case 2:

                    if (TextUtils.equals(TYPE,"company")) {

                        GlideUtil.drawCircle(SalaryManageActivity.this,ImageUtils.getImageUrl(companyCapitialBean.getBody().getCompany().getAvatar(),
                                ImageUtils.HEAD_IMG_WIDTH),R.drawable.ic_launcher_circle,companyAvatar);

                        companyName.setText(companyCapitialBean.getBody().getCompany().getCompanyname());

                        // Each amount appears under its label on a second line, as the label
                        // string, then "\n", then the value.
                        availableMoney.setText(getString(R.string.available_balance_yuan)+"\n"+companyCapitialBean.getBody().getMoney().getAvailableMoney());

                        freezeMoney.setText(getString(R.string.project_funds_yuan)+"\n"+companyCapitialBean.getBody().getMoney().getFreezeMoney());

                    }
                    if (TextUtils.equals(TYPE,"person")) {

                        // The person branch reuses the company avatar and name views. It shows the
                        // person's real name in place of the company name.
                        GlideUtil.drawCircle(SalaryManageActivity.this,ImageUtils.getImageUrl(personCapitialBean.getBody().getPerson().getAvatar(),
                                ImageUtils.HEAD_IMG_WIDTH),R.drawable.ic_launcher_circle,companyAvatar);

                        companyName.setText(personCapitialBean.getBody().getPerson().getRealname());

                        availableMoney.setText(getString(R.string.available_balance_yuan)+"\n"+personCapitialBean.getBody().getMoney().getAvailableMoney());

                        freezeMoney.setText(getString(R.string.project_funds_yuan)+"\n"+personCapitialBean.getBody().getMoney().getFreezeMoney());

                    }

                    break;
            }
        }

    };

    @Override
    public void onLoadSuccess(String headerMsg, String success) {

        // Stores the parsed reply in the bean field that matches TYPE. Rendering is then passed to
        // the handler through message 2, so the views are updated on the main thread.
        Gson gson = new Gson();

        if (TextUtils.equals(TYPE,"company")) {

            companyCapitialBean = gson.fromJson(success,CompanyCapitialBean.class);

        }

        if (TextUtils.equals(TYPE,"person")) {

            personCapitialBean = gson.fromJson(success,PersonCapitialBean.class);

        }

        handler.sendEmptyMessage(2);

    }

    /**
     * Load errors and token reports change nothing here, so whatever balances are on screen stay
     * as they were.
     */
    @Override
    public void onLoadError(String headerMsg, int errorCode, String description) {

    }

    @Override
    public void onLoadToken(String loadMsg) {

    }

    @Override
    public void onLeft() {

        goBack();

    }

    @Override
    public void onRight() {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Every target screen receives the same type extra, so it works on the same company or
            // person account.
            case R.id.balance_of_payments://收支明细

                Intent intent = new Intent(SalaryManageActivity.this,BalanceOfPaymentsActivity.class);
                intent.putExtra("type", TYPE);
                startActivity(intent);

                break;
            case R.id.binding://绑定账户

                intent = new Intent(SalaryManageActivity.this,BindAccountActivity.class);
                intent.putExtra("type", TYPE);
                startActivity(intent);
                break;

            case R.id.recharge://充值

                // Recharge and take cash are started for a result so that onActivityResult can
                // reload the balances after they return.
                intent = new Intent(SalaryManageActivity.this,RechargeActivity.class);
                intent.putExtra("type", TYPE);
                startActivityForResult(intent,RECHARGE);
                break;

            case R.id.take_cash://提现

                intent = new Intent(SalaryManageActivity.this,TakeCashActivity.class);
                intent.putExtra("type", TYPE);
                startActivityForResult(intent,TAKECASH);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload. A cancelled or failed operation leaves the shown
        // balances untouched.
        if (requestCode == RECHARGE && resultCode==RESULT_OK) {
            //充值成功
            handler.sendEmptyMessageDelayed(1,100);
        }
        if (requestCode == TAKECASH && resultCode==RESULT_OK) {
            //提现成功
            handler.sendEmptyMessageDelayed(1,100);
        }
    }
}
