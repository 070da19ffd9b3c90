/*
 * Implements a two-segment toggle whose left and right TextViews act as the options, starting with
 * the left one selected. The selected side gets white text and its focused drawable and is made
 * non-clickable, so tapping it again does nothing. The other side gets the text color resource and
 * its normal drawable. Each tap swaps these states and notifies a SwitchButtonCallback, and the
 * drawable and color fields hold resource ids that are resolved only when used.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

public class SwitchButton extends LinearLayout implements View.OnClickListener {

    private TextView alivePosition;
    private TextView diePosition;
    private LinearLayout layout;
    /**
     * These are resource ids, not resolved values. The setters replace them, and most of the
     * setters rerun initView, which resets the selection to the left side.
     */
    private int fousedLeft = R.drawable.shape_state_foused_background_left;
    private int fousedRight = R.drawable.shape_state_foused_background_right;
    private int textColor = R.color.red;
    private int selectButtonLeft = R.drawable.select_button_left;
    private int selectButtonRight = R.drawable.select_button_right;
    private SwitchButtonCallback onClickCallback;

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }


    /**
     * Both shorter constructors funnel here with defStyle 0. Inflating with this as the root
     * attaches the layout's children directly to the switch.
     */
    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_switch_button, this);
        alivePosition = (TextView) view.findViewById(R.id.alive_position);
        diePosition = (TextView) view.findViewById(R.id.die_position);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        initView();
    }
   /**
    * Swaps in blue drawables for the frame and both segments. A later call to a setter that reruns
    * initView puts fousedLeft back on the left segment.
    */
   public void setBlueBackground() {
       layout.setBackgroundResource(R.drawable.shape_switch_button_background_bule);
       alivePosition.setBackgroundResource(R.drawable.select_button_left_blue);
       diePosition.setBackgroundResource(R.drawable.select_button_right_blue);
    }
    private void initView() {
        alivePosition.setClickable(false);
        alivePosition.setTextColor(Color.WHITE);
        // setBackground exists from API 16 on; older platforms need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            alivePosition.setBackground(getResources().getDrawable(fousedLeft));
        } else {
            alivePosition.setBackgroundDrawable(getResources().getDrawable(fousedLeft));
        }
        diePosition.setTextColor(getResources().getColor(textColor));
        diePosition.setOnClickListener(this);
        alivePosition.setOnClickListener(this);
        // Repeated after setOnClickListener because attaching a click listener makes the view
        // clickable again.
        alivePosition.setClickable(false);
    }

    public void setLeftText(String txt) {
        alivePosition.setText(txt);
    }

    public void setRightText(String txt) {
        diePosition.setText(txt);
    }

    public void setSelectButtonRight(int selectButtonRight) {
        this.selectButtonRight = selectButtonRight;
        initView();
    }

    public void setFousedLeft(int fousedLeft) {
        this.fousedLeft = fousedLeft;
        initView();
    }

    public void setFousedRight(int fousedRight) {
        this.fousedRight = fousedRight;
        initView();
    }

    public void setSelectButtonLeft(int selectButtonLeft) {
        this.selectButtonLeft = selectButtonLeft;
        initView();
    }

    /**
     * Unlike the drawable setters, this does not rerun initView, so the new color shows only after
     * the next tap.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alive_position:

                alivePosition.setClickable(false);
                diePosition.setClickable(true);
                alivePosition.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 16) {
                    alivePosition.setBackground(getResources().getDrawable(fousedLeft));
                } else {
                    alivePosition.setBackgroundDrawable(getResources().getDrawable(fousedLeft));
                }
                diePosition.setTextColor(getResources().getColor(textColor));
                if (Build.VERSION.SDK_INT >= 16) {
                    diePosition.setBackground(getResources().getDrawable(selectButtonRight));
                } else {
                    diePosition.setBackgroundDrawable(getResources().getDrawable(selectButtonRight));
                }
                // The callback is called without a null check, so it has to be set before the user
                // can tap.
                onClickCallback.onleft();
                break;

            case R.id.die_position:
                diePosition.setClickable(false);
                alivePosition.setClickable(true);
                diePosition.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 16) {
                    diePosition.setBackground(getResources().getDrawable(fousedRight));
                } else {
                    diePosition.setBackgroundDrawable(getResources().getDrawable(fousedRight));
                }
                alivePosition.setTextColor(getResources().getColor(textColor));
                if (Build.VERSION.SDK_INT >= 16) {
                    alivePosition.setBackground(getResources().getDrawable(selectButtonLeft));
                } else {
                    alivePosition.setBackgroundDrawable(getResources().getDrawable(selectButtonLeft));
                }
                onClickCallback.onright();
                break;
        }
    }

    public interface SwitchButtonCallback {

        void onleft();

        void onright();
    }

    public void setSwitchButtonCallback(SwitchButtonCallback onClick) {
        this.onClickCallback = onClick;
    }

    /**
     * Takes a color value, not a resource id, and replaces the frame background that the layout or
     * setBlueBackground set.
     */
    public void setBgColor(int color) {
        layout.setBackgroundColor(color);
    }
}
