/*
 * Shows a non-cancelable dialog with a company name, trade, job name and salary range, and lets
 * the user accept a match by posting it to the server. The host calls init and the setters before
 * show, and onCreateView copies those fields into the views. show opens the dialog only while a
 * static counter shared by every instance is zero; dismiss releases it. Accepting calls agree,
 * which either opens the sign-up screen with the stored ids or, for some server error codes, shows
 * an InfoBar prompt in place of this dialog.
 */
package com.fenvanix.working.didi.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.didi.PersonSignUpDidiActivity;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.widget.InfoBar;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DidiInfoBar extends DialogFragment implements View.OnClickListener {
    private TextView companyName,companyTrade,workName;
    private String name,workname,  companyId;

    // Shared by all instances so only one dialog is open at a time
    public static AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Per-instance flag that keeps dismiss from decrementing the shared counter for a dialog this
     * instance never opened.
     */
    private boolean isShowing;
    private TextView tvMoney;
    private String tradeid;
    private String min;
    private String max;
    private String matchId;

    private OnClickInfoCallback callback;
    private String joborderId;

    /**
     * Must run before show, because onCreateView reads these fields. min and max must be at least
     * three characters long (see setMoney). setCancelable(false) keeps back presses and outside
     * taps from closing the dialog, so it only closes through dismiss.
     */
    public void init(String name,String tradeid,String workname, String min,String max) {
        this.name = name;
        this.tradeid = tradeid;
        this.workname = workname;
        this.max = max;
        this.min = min;
        setCancelable(false);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        isShowing = false;
        super.onCancel(dialogInterface);
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void dismiss() {
        // Only a dialog that incremented the counter in show gives the count back, which keeps the
        // counter from going below zero.
        if (isShowing) {
            mOpenCounter.decrementAndGet();
        }
        isShowing = false;
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root size attributes are not applied; onStart
        // sets the window size instead.
        View view = inflater.inflate(R.layout.didi_infobar, null);
        companyName = (TextView)view.findViewById(R.id.company_name);
        companyTrade = (TextView)view.findViewById(R.id.company_trade);
        workName = (TextView)view.findViewById(R.id.work_name);
        tvMoney = (TextView) view.findViewById(R.id.money);
        View desc = view.findViewById(R.id.desc);
        desc.setOnClickListener(this);
        View ok = view.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        LinearLayout checkMore = (LinearLayout)view.findViewById(R.id.check_more);
        checkMore.setOnClickListener(this);
        // Fills the views from the fields set by init. setCompanyTrade needs getActivity(), which
        // is available here because the fragment is attached.
        setCompanyName(name);
        setCompanyTrade(tradeid);
        setWorkName(workname);
        setMoney(min,max);
        // A transparent background lets the layout's own background and corners show, without the
        // dialog's default frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mWidth = dm.widthPixels;
            // Width is three quarters of the screen width and height follows the content; for
            // example, a 1080 px wide screen gives an 810 px wide dialog.
            dialog.getWindow().setLayout((int) ((double)mWidth * 0.75d),	 ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Both checks must pass: no other instance open and this one not already shown. Otherwise
        // the call does nothing.
        if ((mOpenCounter.get() == 0) && (!isShowing)) {
            mOpenCounter.incrementAndGet();
            isShowing = true;
            // Set DialogFragment's private state so the manual transaction behaves like show()
            try {
                // These are the private DialogFragment fields that its own show() sets; setting
                // them here lets the later dismiss work as if show() had been used. If the fields
                // are missing, the stack trace is printed and the dialog is still added.
                Field dismiss = DialogFragment.class.getDeclaredField("mDismissed");
                Field showBYme = DialogFragment.class.getDeclaredField("mShownByMe");
                dismiss.setAccessible(true);
                showBYme.setAccessible(true);
                dismiss.set(this, false);
                showBYme.set(this, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Allowing state loss lets the dialog open even after the host's state has been saved,
            // where a plain commit would throw.
            ft.commitAllowingStateLoss();

        }
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_more:
                // callback is only set through setCallback, so it must be set before the user can
                // tap this view.
                callback.checkMore();
                break;
            case R.id.desc:
                dismiss();
                break;
            case R.id.ok:
                agree();
                break;

        }
    }

    private void agree() {
        // Results may arrive off the main thread, so view work is posted to the UI thread.
        // getActivity() is checked again inside the runnable because the fragment may detach
        // between posting and running.
        LoaderManager.LoaderCallback loaderCallback = new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String url, String data) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // Passes the ids from setCompanyId, setMatchId and setJoborderId; any that
                        // were never set are sent as null.
                        Intent intent = new Intent(getActivity(), PersonSignUpDidiActivity.class);
                        intent.putExtra("company_id",companyId);
                        intent.putExtra("matchid",matchId);
                        intent.putExtra("joborderid",joborderId);
                        startActivity(intent);
                        dismiss();
                    }
                });

            }

            @Override
            public void onLoadError(String url, int code, String data) {
                if (getActivity() != null) {
                    // Only 7001, 7002 and 7008 get a prompt; any other code leaves this dialog
                    // open with no feedback. 7001 and 7002 also dismiss this dialog, while 7008
                    // keeps it open behind the prompt.
                    if (code == 7001) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final InfoBar bar = new InfoBar();
                                bar.init(getString(R.string.prompt), getString(R.string.dd_124), "", getString(R.string.agree1));
                                // This branch uses this fragment's own manager, while the other
                                // two branches use the activity's support manager.
                                bar.show(DidiInfoBar.this.getFragmentManager(), "invated_job");
                                bar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
                                    @Override
                                    public void onInfoBarLButton() {
                                        bar.dismiss();
                                    }

                                    @Override
                                    public void onInfoBarRButton() {
                                        bar.dismiss();
                                    }
                                });
                                dismiss();
                            }
                        });
                    } else if (code == 7002) {
                        final InfoBar bar = new InfoBar();
                        bar.init(getString(R.string.prompt), getString(R.string.dd_125), "", getString(R.string.agree1));
                        bar.show(DidiInfoBar.this.getActivity().getSupportFragmentManager(), "invated_job");
                        bar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
                            @Override
                            public void onInfoBarLButton() {
                                bar.dismiss();
                            }

                            @Override
                            public void onInfoBarRButton() {
                                bar.dismiss();
                            }
                        });
                        dismiss();
                    } else if (code == 7008) {
                        final InfoBar bar = new InfoBar();
                        bar.init(getString(R.string.prompt), getString(R.string.dd_128), "", getString(R.string.ok));
                        bar.show(DidiInfoBar.this.getActivity().getSupportFragmentManager(), "invated_job");
                        bar.setOnClickListener(new InfoBar.InfoBarClickCallback() {
                            @Override
                            public void onInfoBarLButton() {
                                bar.dismiss();
                            }

                            @Override
                            public void onInfoBarRButton() {
                                bar.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void onLoadToken(String data) {

            }
        };
        LoaderManager loaderManager = new LoaderManager(loaderCallback);
        // The form carries the logged-in user's id, session token and person id from LoginDB, plus
        // the matchId set by setMatchId.
        String url = "https://api.jobs.example/index.php?r=didi/matchpersonagree";
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid",LoginDB.getInstance().getPersonID());
        map.put("matchid",matchId);

        loaderManager.loaderPost(url,map);

    }

    public void setCallback(OnClickInfoCallback callback) {
        this.callback = callback;
    }

    public void setJoborderId(String joborderid) {
        this.joborderId = joborderid;
    }

    public interface  OnClickInfoCallback{
        void checkMore();
    }

    public void setCompanyName(String name){
        companyName.setText(name);
    }

    public void setMoney(String min, String max) {
        // Drops the last three characters of each bound and adds a currency sign, so "5000.00" and
        // "8000.00" become "¥5000-8000". A string shorter than three characters throws
        // StringIndexOutOfBoundsException.
        tvMoney.setText("¥" + min.substring(0, min.length()-3) + "-" + max.substring(0, max.length()-3));
    }

    public void setWorkName(String name){
        workName.setText(name);
    }

    public void setCompanyTrade(String tradeId){
        // Looks the trade id up in CommonDB to show a display name instead of the raw id.
        String tradename = CommonDB.getInstance(getActivity()).getTradeName(tradeId);
        companyTrade.setText(tradename);
    }
}
