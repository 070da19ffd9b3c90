/*
 * Confirmation dialog with an optional title, an optional message and up to two buttons. Callers
 * call init with the strings, then show. onCreateView applies the strings, hiding each view whose
 * string is empty, and shows the divider between the buttons only when both are visible. A button
 * tap goes to the InfoBarClickCallback and then dismisses the dialog. show adds the fragment with
 * commitAllowingStateLoss, so it can run after the activity has saved its state.
 */
package com.fenvanix.working.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvanix.working.R;

import java.lang.reflect.Field;

public class InfoBar extends DialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnLeft;
    private TextView btnRight;
    private View viewLine;

    private String title;
    private String msg;
    private String leftButton;
    private String rightButton;
    private boolean isShowing = false;

    private InfoBarClickCallback callback;

    /**
     * isShowing turns repeat calls into no-ops until dismiss or onCancel resets it.
     */
    public void show(FragmentManager manager, String tag) {
        if (!isShowing) {
            isShowing = true;
            try {
                // Sets DialogFragment's private mDismissed and mShownByMe flags the way the
                // library's own show does, because this method commits its own transaction instead
                // of calling super.show. If either field is not found, the stack trace is printed
                // and the fragment is still added.
                Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
                Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
                dismissed.setAccessible(true);
                shown.setAccessible(true);
                dismissed.set(InfoBar.this, false);
                shown.set(InfoBar.this, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Allowing state loss avoids an IllegalStateException when show runs after
            // onSaveInstanceState. The added fragment may then not be restored with the activity.
            ft.commitAllowingStateLoss();
        }
    }

    public void onCancel(DialogInterface dialog) {
        isShowing = false;
        super.onCancel(dialog);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void dismiss() {
        isShowing = false;
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.widget_infobar, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        tvTitle = (TextView) root.findViewById(R.id.info_bar_title);
        tvMsg = (TextView) root.findViewById(R.id.info_bar_msg);
        btnLeft = (TextView) root.findViewById(R.id.info_bar_btn1);
        btnRight = (TextView) root.findViewById(R.id.info_bar_btn2);
        viewLine = root.findViewById(R.id.info_bar_line);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        setTitle(title);
        setMsg(msg);
        setLButtonText(leftButton);
        setRButtonText(rightButton);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 75% of the screen width, for example 540 px on a 720 px screen.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Only stores the strings. Call it before show, because they are applied once in onCreateView,
     * and later calls do not update a view already created.
     */
    public void init(String title, String msg, String leftButton, String rightButton) {
        this.title = title;
        this.msg = msg;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    private void setTitle(String s) {
        tvTitle.setText(s);
        tvTitle.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    private void setMsg(String s) {
        tvMsg.setText(s);
        tvMsg.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    private void setLButtonText(String s) {
        btnLeft.setText(s);
        showLButton(!TextUtils.isEmpty(s));
    }

    private void setRButtonText(String s) {
        btnRight.setText(s);
        showRButton(!TextUtils.isEmpty(s));
    }

    private void showRButton(boolean b) {
        if (b) {
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.GONE);
        }
        // checkLine reads both buttons, so it runs after each one changes. The setRButtonText call
        // that follows the left one settles the final state. For example, "" and "OK" leave the
        // left button gone, the right button visible and the line hidden.
        checkLine();
    }

    private void showLButton(boolean b) {
        if (b) {
            btnLeft.setVisibility(View.VISIBLE);
        } else {
            btnLeft.setVisibility(View.GONE);
        }
        checkLine();
    }

    private void checkLine() {
        if (btnLeft.getVisibility() == View.VISIBLE && btnRight.getVisibility() == View.VISIBLE) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(InfoBarClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps do nothing and the dialog stays open. Otherwise the callback
        // runs before dismiss.
        if (v == btnLeft && callback != null) {
            callback.onInfoBarLButton();
            dismiss();
        } else if (v == btnRight && callback != null) {
            callback.onInfoBarRButton();
            dismiss();
        }
    }

    public interface InfoBarClickCallback {
        void onInfoBarLButton();

        void onInfoBarRButton();
    }

}
