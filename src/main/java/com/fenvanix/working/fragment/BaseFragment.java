/*
 * Base for the app's fragments: it logs lifecycle steps, forwards them to abstract hooks and runs
 * one progress dialog guarded by a timeout. onCreateView builds a LoaderManager and a main-thread
 * Handler, then asks the subclass for its view through initView; onActivityCreated then calls
 * setProperties. showProgress shows or reuses the dialog and queues one delayed message on that
 * Handler. If the dialog is still showing when the message fires, the dialog is hidden, the
 * request with the message's tag is cancelled and a bad-network toast appears. onPause dismisses
 * the dialog, so a later timeout finds it hidden and does nothing.
 */
package com.fenvanix.working.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.widget.SuccessBar;

public abstract class BaseFragment extends Fragment {

    /**
     * Its callbacks are empty; here it is used only to cancel a request by tag when the progress
     * timeout fires.
     */
    LoaderManager loaderManager;
    protected ProgressDialog progressDialog;
    /**
     * showProgress calls this without a null check, so the base onCreateView must have run before
     * any progress is shown.
     */
    private android.os.Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loaderManager = new LoaderManager(new LoaderManager.LoaderCallback() {
            @Override
            public void onLoadSuccess(String tag, String json) {
            }

            @Override
            public void onLoadError(String tag, int code, String message) {
            }

            @Override
            public void onLoadToken(String message) {
            }
        });
        // onCreateView runs on the main thread, where runOnUiThread executes the runnable at once,
        // so the Handler exists before initView and is bound to the main Looper.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler = new android.os.Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The isShowing check makes a stale timeout harmless after hideProgress or
                        // onPause has already dismissed the dialog.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            hideProgress();
                            // Calls that passed no tag, such as showProgress(String) with "", skip
                            // the cancel and only hide and toast.
                            if (!TextUtils.isEmpty((String) msg.obj)) {
                                loaderManager.cancel((String) msg.obj);
                            }
                            showToast(R.string.now_net_is_bad);//网络条件不好
                        }
                    }
                };
            }
        });
        Mlog.d("working_life", "-->Fragment onCreateView()<-- " + this.getClass().getName());
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Mlog.d("working_life", "-->Fragment onActivityCreated()<-- " + this.getClass().getName());
        setProperties(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Mlog.d("working_life", "-->Fragment onResume()<-- " + this.getClass().getName());
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A queued timeout stays pending after this, but it then finds the dialog hidden and does
        // nothing.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        Mlog.d("working_life", "-->Fragment onPause()<-- " + this.getClass().getName());
        onFragmentPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Mlog.d("working_life", "-->Fragment onDestroy()<-- " + this.getClass().getName());
        onFragmentDestroy();
    }

    /**
     * 初始化View对象
     */
    public abstract View initView(LayoutInflater inflater);

    /**
     * 设置各对象的属性
     */
    public abstract void setProperties(Bundle savedInstanceState);

    /**
     * 该fragment被显示在用户面前了
     */
    public abstract void onFragmentResume();

    /**
     * 该fragment不再被用户交互
     */
    public abstract void onFragmentPause();

    /**
     * 该fragment被销毁了
     */
    public abstract void onFragmentDestroy();

    /**
     * Hides the soft keyboard for the window that v belongs to, with no extra flags.
     */
    public void hideInput(Context context, View v){
        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /*****************************progress相关操作*******************************/

    public void showProgress(String msg){
        // The empty tag means the timeout cancels no request, and true selects the shorter 20000
        // ms wait.
        showProgress(msg,"",true);
    }

    public void showProgress(int strId){
        showProgress(getString(strId));
    }

    public void showProgress(int strId,String tag) {
        showProgress(getString(strId),tag,true);
    }

    public void showProgress(int strId,String tag,boolean mCancelable) {
        showProgress(getString(strId),tag,mCancelable);
    }

    /**
     * mCancelable never makes the dialog user-cancelable, since that is always set false. It only
     * picks the timeout: 20 * 1000 = 20000 ms if true, 60000 ms if false. Each call replaces any
     * pending timeout message.
     */
    public void showProgress(String msg, String tag, boolean mCancelable) {
        // The dialog is created once and then reused with a new message; with no activity attached
        // and no dialog yet, nothing is shown but the timeout is still queued.
        if(progressDialog == null && getActivity() != null){
            progressDialog = new ProgressDialog(getActivity(), R.style.MyProgressBar);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }else if(progressDialog != null){
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
        // Removing what 0 first leaves at most one timeout pending for the latest call.
        handler.removeMessages(0);
        if(mCancelable){
            Message message = Message.obtain();
            message.obj = tag;
            message.what = 0;
            handler.sendMessageDelayed(message, 20 * 1000);
        }else{
            Message message = Message.obtain();
            message.obj = tag;
            message.what = 0;
            handler.sendMessageDelayed(message, 60 * 1000);
        }
    }

    /**
     * Dismissal is posted to the UI thread so callers on other threads can use it; nothing happens
     * when no dialog exists or the fragment is detached.
     */
    public void hideProgress(){
        if (progressDialog != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    /***********************Toast相关操作***************************/
    public void showSuccessBar() {
        // Skipped while the fragment has no activity.
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SuccessBar.show(getActivity());
                }
            });
        }
    }

    public void showToast(final String txt) {
        // Empty text and a lone space are dropped, as is any call while the fragment has no
        // activity.
        if (!TextUtils.isEmpty(txt) && !TextUtils.equals(" ",txt) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), txt,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showToast(int strId) {
        // Resource toasts, the timeout toast among them, show only while the fragment is visible.
        if(isVisible()){
            showToast(getString(strId));
        }
    }
}
