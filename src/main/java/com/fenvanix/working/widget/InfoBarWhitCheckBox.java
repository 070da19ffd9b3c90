/*
 * Same dialog as InfoBar, with an added checkbox whose state callers read through isChecked. The
 * strings are set with init before show and applied in onCreateView, where an empty string hides
 * its view and the divider appears only when both buttons are visible. Unlike InfoBar, show
 * delegates to DialogFragment.show with the caller's tag. A button tap invokes the callback and
 * then dismisses the dialog.
 */
package com.fenvanix.working.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvanix.working.R;

public class InfoBarWhitCheckBox extends DialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvMsg;
    private TextView btnLeft;
    private TextView btnRight;
    private CheckBox checkBox;
    private View viewLine;

    private String title;
    private String msg;
    private String leftButton;
    private String rightButton;
    private boolean isShowing = false;

    private InfoBarWhitCheckBoxClickCallback callback;

    /**
     * isShowing ignores repeat calls until dismiss or onCancel resets it.
     */
    public void show(FragmentManager manager, String tag) {
        if (!isShowing) {
            isShowing = true;
            super.show(manager, tag);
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
        View root = inflater.inflate(R.layout.widget_infobar_whit_checkbox, null);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        tvTitle = (TextView) root.findViewById(R.id.info_bar_title);
        tvMsg = (TextView) root.findViewById(R.id.info_bar_msg);
        btnLeft = (TextView) root.findViewById(R.id.info_bar_btn1);
        btnRight = (TextView) root.findViewById(R.id.info_bar_btn2);
        // checkBox is assigned only here, so isChecked can be called only after the dialog's view
        // has been created.
        checkBox = (CheckBox) root.findViewById(R.id.checkbox_default_send);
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
            // Width is 75% of the screen width, and the height wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Only stores the strings. Call it before show, because onCreateView reads them once.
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

    /**
     * The divider shows only when both buttons are visible. For example, "Cancel" and "" hide the
     * right button and the line.
     */
    private void checkLine() {
        if (btnLeft.getVisibility() == View.VISIBLE && btnRight.getVisibility() == View.VISIBLE) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(InfoBarWhitCheckBoxClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it can still read isChecked. Without a callback,
        // taps do nothing and the dialog stays open.
        if (v == btnLeft && callback != null) {
            callback.onInfoBarWhitCheckBoxLBtn();
            dismiss();
        } else if (v == btnRight && callback != null) {
            callback.onInfoBarWhitCheckBoxRBtn();
            dismiss();
        }
    }

    /**
     * Reads the checkbox's current state. It is valid once onCreateView has run.
     */
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public interface InfoBarWhitCheckBoxClickCallback {
        void onInfoBarWhitCheckBoxLBtn();

        void onInfoBarWhitCheckBoxRBtn();
    }

}
