/*
 * Drives a five-slot bottom navigation bar: the constructor looks up each slot's layout, icon and
 * label, picks the first and last labels by the last login type, and makes this object the click
 * listener for every slot. A click reports the slot number, 1 to 5, to the callback. Except for
 * slot 3, it also moves the highlight: the previous slot's icon and label turn gray and the new
 * slot's turn active. lastItem and thisItem hold that highlight state between clicks and both
 * start on slot 2.
 */
package com.fenvanix.working.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.status.IDType;

/*********************************************
 * Function0: 底部导航点击
 **********************************************/
public class BottomView implements View.OnClickListener {

    private RelativeLayout llScan;
    private RelativeLayout llWork;
    private RelativeLayout llContact;
    public RelativeLayout llMsg;
    private RelativeLayout llUser;

    private ImageView ivScan;
    private ImageView ivWork;
    private ImageView ivMsg;
    private ImageView ivUser;

    private TextView text1;
    private TextView text2;
    private TextView text4;
    private TextView text5;

    private BottomViewCallback callback;

    /**
     * Indexed by slot number minus one. Index 2 stays null because slot 3 never becomes thisItem
     * or lastItem, so that entry is never read; the same holds for index 2 of both icon tables.
     */
    private ImageView[] imageViews = new ImageView[5];
    private TextView[] textViews = new TextView[5];

    /**
     * Active icons in slot order, paired by index with icsGray and with imageViews.
     */
    private int[] icsWhite = new int[]{
            R.drawable.ic_bottom_scan,
            R.drawable.ic_bottom_work,
            R.drawable.ic_bottom_contact,
            R.drawable.ic_bottom_msg,
            R.drawable.ic_bottom_user};
    private int[] icsGray = new int[]{
            R.drawable.ic_bottom_scan_gray,
            R.drawable.ic_bottom_work_gray,
            R.drawable.ic_bottom_contact_gray,
            R.drawable.ic_bottom_msg_gray,
            R.drawable.ic_bottom_user_gray};
    /**
     * 1-based slot numbers. Starting both at 2 means the first click grays slot 2, the slot
     * treated as highlighted when the bar is built.
     */
    private int lastItem = 2;
    private int thisItem = 2;

    public BottomView(View view, BottomViewCallback callback) {

        this.callback = callback;
        llScan = view.findViewById(R.id.rl_bottom_1);
        llWork = view.findViewById(R.id.rl_bottom_2);
        llContact = view.findViewById(R.id.rl_bottom_3);
        llMsg = view.findViewById(R.id.rl_bottom_4);
        llUser = view.findViewById(R.id.rl_bottom_5);

        ivScan = view.findViewById(R.id.iv_bottom_1);
        ivWork = view.findViewById(R.id.iv_bottom_2);
        ivMsg = view.findViewById(R.id.iv_bottom_4);
        ivUser = view.findViewById(R.id.iv_bottom_5);

        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text4 = view.findViewById(R.id.text4);
        text5 = view.findViewById(R.id.text5);
        // Company logins label slots 1 and 5 with the company strings; any other login type gets
        // the personal ones.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            text1.setText(R.string.talent_scan_2);
            text5.setText(R.string.company2);
        } else {
            text1.setText(R.string.easy_work_2);
            text5.setText(R.string.person);
        }

        imageViews[0] = ivScan;
        imageViews[1] = ivWork;
        imageViews[3] = ivMsg;
        imageViews[4] = ivUser;

        textViews[0] = text1;
        textViews[1] = text2;
        textViews[3] = text4;
        textViews[4] = text5;

        llScan.setOnClickListener(this);
        llWork.setOnClickListener(this);
        llMsg.setOnClickListener(this);
        // Only the contact slot is null-checked, so a layout without rl_bottom_3 still wires the
        // other four slots.
        if (llContact != null) {
            llContact.setOnClickListener(this);
        }
        llUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_bottom_1:
                callback.onClickMenu(1);
                lastItem = thisItem;
                thisItem = 1;
                break;
            case R.id.rl_bottom_2:
                callback.onClickMenu(2);
                lastItem = thisItem;
                thisItem = 2;
                break;
            // Slot 3 leaves the highlight state unchanged, so the repaint below just reapplies the
            // current colors.
            case R.id.rl_bottom_3:
                callback.onClickMenu(3);
                break;
            case R.id.rl_bottom_4:
                callback.onClickMenu(4);
                lastItem = thisItem;
                thisItem = 4;
                break;
            case R.id.rl_bottom_5:
                // Unlike the other slots, slot 5 updates the state before notifying the callback,
                // so the callback already sees thisItem as 5.
                lastItem = thisItem;
                thisItem = 5;
                callback.onClickMenu(5);
                break;
            default:
                break;
        }
        // Gray is applied before active so that a repeat click on the highlighted slot still ends
        // active. For example, clicking slot 4 twice paints index 3 gray and then white.
        imageViews[lastItem - 1].setImageResource(icsGray[lastItem - 1]);
        imageViews[thisItem - 1].setImageResource(icsWhite[thisItem - 1]);
        textViews[lastItem - 1].setTextColor(Color.parseColor("#797979"));
        textViews[thisItem - 1].setTextColor(Color.parseColor("#44A8F2"));
    }


    public interface BottomViewCallback {
        void onClickMenu(int id);
    }
}
