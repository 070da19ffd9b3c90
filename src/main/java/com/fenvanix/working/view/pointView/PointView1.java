/*
 * Binds the points screen: a card of up to three starter tasks, the point total and four level
 * badges. The host calls initNewTaskView with the task list, setPoint with the point text and
 * setIsvalid with the account status, and onClick then uses that stored state. Row and description
 * taps toggle which single task description is shown. The go button opens the screen for the first
 * unfinished task. Navigation casts the context to PointActivity and starts activities for a
 * result with request codes 1 to 3.
 */
package com.fenvanix.working.view.pointView;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CheckCompanyAccountActivity2;
import com.fenvanix.working.activity.CheckPersonAccountActivity;
import com.fenvanix.working.activity.EditCompanyBaseActivity;
import com.fenvanix.working.activity.EditPersonActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.PrivilegeDetailsActivity;
import com.fenvanix.working.activity.WorkActivity;
import com.fenvanix.working.bean.PointBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.status.IDType;

import java.util.ArrayList;
import java.util.List;

public class PointView1 implements View.OnClickListener {
    private Context context;
    private CardView cvNewTask;
    private TextView tvPointNumber;
    private ImageView imgLevel1, imgLevel2, imgLevel3, imgLevel4;

    private RelativeLayout rlNewTask1, rlNewTask2, rlNewTask3;
    private TextView tvNewTask1, tvNewTask2, tvNewTask3;
    private TextView tvNewTaskDesc1, tvNewTaskDesc2, tvNewTaskDesc3;
    /**
     * 0 means no description is shown; 1 to 3 name the task whose description is open.
     */
    private int showType = 0;
    /**
     * Done marks, indexed like the tasks from 0 to 2.
     */
    private ImageView[] imgNewTaskIsDone = new ImageView[3];
    private TextView tvGoto;

    /**
     * Appended to and never cleared, so indices 0 to 2 always refer to the first tasks passed in.
     */
    private List<PointBean> pointBeen = new ArrayList<>();

    /**
     * Status read by the go button and gotoCheck, which compare it only with "50"; null until
     * setIsvalid is called.
     */
    private String isvalid;

    public PointView1(Context context, View view) {
        this.context = context;
        initView(view);
    }

    private void initView(View view) {
        cvNewTask = (CardView) view.findViewById(R.id.cv_new_task);

        tvPointNumber = (TextView) view.findViewById(R.id.tv_point_number);

        imgLevel1 = (ImageView) view.findViewById(R.id.img_level_1);
        imgLevel2 = (ImageView) view.findViewById(R.id.img_level_2);
        imgLevel3 = (ImageView) view.findViewById(R.id.img_level_3);
        imgLevel4 = (ImageView) view.findViewById(R.id.img_level_4);
        ImageView[] levels = {imgLevel1, imgLevel2, imgLevel3, imgLevel4};
        for (int i = 0; i < levels.length; i++) {
            // The extra is the badge number followed by "1": the first badge sends "11", the
            // fourth "41". It is final so the listener can capture it.
            final String level = (i + 1) + "1";
            levels[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PrivilegeDetailsActivity.class).putExtra("level", level));
                }
            });
        }

        rlNewTask1 = (RelativeLayout) view.findViewById(R.id.rl_new_task_1);
        rlNewTask2 = (RelativeLayout) view.findViewById(R.id.rl_new_task_2);
        rlNewTask3 = (RelativeLayout) view.findViewById(R.id.rl_new_task_3);
        rlNewTask1.setOnClickListener(this);
        rlNewTask2.setOnClickListener(this);
        rlNewTask3.setOnClickListener(this);

        tvNewTask1 = (TextView) view.findViewById(R.id.tv_new_task_1);
        tvNewTask2 = (TextView) view.findViewById(R.id.tv_new_task_2);
        tvNewTask3 = (TextView) view.findViewById(R.id.tv_new_task_3);

        tvNewTaskDesc1 = (TextView) view.findViewById(R.id.tv_new_task_desc_1);
        tvNewTaskDesc2 = (TextView) view.findViewById(R.id.tv_new_task_desc_2);
        tvNewTaskDesc3 = (TextView) view.findViewById(R.id.tv_new_task_desc_3);
        tvNewTaskDesc1.setOnClickListener(this);
        tvNewTaskDesc2.setOnClickListener(this);
        tvNewTaskDesc3.setOnClickListener(this);

        imgNewTaskIsDone[0] = (ImageView) view.findViewById(R.id.img_new_task_1);
        imgNewTaskIsDone[1] = (ImageView) view.findViewById(R.id.img_new_task_2);
        imgNewTaskIsDone[2] = (ImageView) view.findViewById(R.id.img_new_task_3);

        tvGoto = (TextView) view.findViewById(R.id.tv_goto);
        tvGoto.setOnClickListener(this);
    }

    public void initNewTaskView(List<PointBean> pointBeen) {
        // Needs at least two tasks, or three for person accounts, or get throws
        // IndexOutOfBoundsException. The views are filled from the argument, not from the stored
        // copy.
        this.pointBeen.addAll(pointBeen);
        tvNewTask1.setText(pointBeen.get(0).getName());
        tvNewTask2.setText(pointBeen.get(1).getName());
        tvNewTaskDesc1.setText(pointBeen.get(0).getDescribe());
        tvNewTaskDesc2.setText(pointBeen.get(1).getDescribe());
        // Starts true, and any unfinished task clears it; if it stays true, the whole task card is
        // hidden.
        boolean isAllDone = true;
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            tvNewTask3.setText(pointBeen.get(2).getName());
            tvNewTaskDesc3.setText(pointBeen.get(2).getDescribe());
            for (int i = 0; i < 3; i++) {
                if (pointBeen.get(i).isDone()) {
                    // Only finished tasks get the complete icon; unfinished ones keep whatever the
                    // layout sets.
                    imgNewTaskIsDone[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_task_complete));
                } else {
                    isAllDone = false;
                }
            }
        } else {
            // Non-person accounts have two tasks, so the third row is hidden and index 2 is not
            // read.
            rlNewTask3.setVisibility(View.GONE);
            for (int i = 0; i < 2; i++) {
                if (pointBeen.get(i).isDone()) {
                    imgNewTaskIsDone[i].setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_task_complete));
                } else {
                    isAllDone = false;
                }
            }
        }
        if (isAllDone) {
            cvNewTask.setVisibility(View.GONE);
        }
    }

    public void setPoint(String point) {
        // Null or empty text returns before any view changes.
        if (TextUtils.isEmpty(point)) {
            return;
        }
        // Non-numeric text makes Integer.valueOf throw NumberFormatException.
        int myPoint = Integer.valueOf(point);
        tvPointNumber.setText(point);
        String isValid;
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            // The status here comes from the profile database, not from the isvalid field.
            isValid = ProfileDB.getInstance(context).getPersonIsvaild(LoginDB.getInstance().getPersonID());
            // Badges light only when the status is "100" and points reach 60, and each 60-point
            // band lights one more. Example: 150 is at least 120 but under 180, so badges 1 and 2
            // light; 59 lights none. Badges are never switched back off here.
            if (TextUtils.equals("100", isValid) && myPoint >= 60) {
                if (myPoint < 120) {
                    imgLevel1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_1_1));
                } else if (myPoint < 180) {
                    imgLevel1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_1_1));
                    imgLevel2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_2_1));
                } else if (myPoint < 240) {
                    imgLevel1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_1_1));
                    imgLevel2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_2_1));
                    imgLevel3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_3_1));
                } else if (myPoint >= 240) {
                    imgLevel1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_1_1));
                    imgLevel2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_2_1));
                    imgLevel3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_3_1));
                    imgLevel4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_4_1));
                }
            }
        } else {
            // Company accounts use the same thresholds with the company status.
            isValid = ProfileDB.getInstance(context).getCompanyIsvaild(LoginDB.getInstance().getCompanyID());
            if (TextUtils.equals("100", isValid) && myPoint >= 60) {
                if (myPoint < 120) {
                    imgLevel1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_1_1));
                } else if (myPoint < 180) {
                    imgLevel1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_1_1));
                    imgLevel2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_2_1));
                } else if (myPoint < 240) {
                    imgLevel1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_1_1));
                    imgLevel2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_2_1));
                    imgLevel3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_3_1));
                } else if (myPoint >= 240) {
                    imgLevel1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_1_1));
                    imgLevel2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_2_1));
                    imgLevel3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_3_1));
                    imgLevel4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_point_level_4_1));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The first switch updates showType or navigates. The second switch then applies showType
        // to the descriptions, so every click path ends with visibility refreshed.
        switch (view.getId()) {
            case R.id.rl_new_task_1:
                // Tapping the open row again closes it; tapping another row opens that one
                // instead.
                if (showType == 1) {
                    showType = 0;
                } else {
                    showType = 1;
                }
                break;
            case R.id.rl_new_task_2:
                if (showType == 2) {
                    showType = 0;
                } else {
                    showType = 2;
                }
                break;
            case R.id.rl_new_task_3:
                if (showType == 3) {
                    showType = 0;
                } else {
                    showType = 3;
                }
                break;
            case R.id.tv_goto:
                // Routes to the first unfinished task in order. Example for a person: the first
                // task is done, the second is not, and the status is "50". If the third task is
                // unfinished, the work upload opens; otherwise the done toast shows. Any other
                // status goes to gotoCheck.
                if (!pointBeen.get(0).isDone()) {
                    gotoEditProfile();
                } else if (!pointBeen.get(1).isDone()) {
                    if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                        if (TextUtils.equals("50", isvalid)) {
                            if (!pointBeen.get(2).isDone()) {
                                gotoUploadWork();
                            } else {
                                Toast.makeText(context, R.string.new_task_done, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            gotoCheck();
                        }

                    } else {
                        gotoCheck();
                    }
                } else if (!pointBeen.get(2).isDone()) {
                    gotoUploadWork();
                }
                break;
            case R.id.tv_new_task_desc_1:
                // Re-enters onClick with the row, so tapping a description toggles exactly like
                // tapping its row.
                rlNewTask1.callOnClick();
                break;
            case R.id.tv_new_task_desc_2:
                rlNewTask2.callOnClick();
                break;
            case R.id.tv_new_task_desc_3:
                rlNewTask3.callOnClick();
                break;
        }
        // Shows only the description named by showType and hides the rest; 0 hides all three.
        switch (showType) {
            case 0:
                tvNewTaskDesc1.setVisibility(View.GONE);
                tvNewTaskDesc2.setVisibility(View.GONE);
                tvNewTaskDesc3.setVisibility(View.GONE);
                break;
            case 1:
                tvNewTaskDesc1.setVisibility(View.VISIBLE);
                tvNewTaskDesc2.setVisibility(View.GONE);
                tvNewTaskDesc3.setVisibility(View.GONE);
                break;
            case 2:
                tvNewTaskDesc1.setVisibility(View.GONE);
                tvNewTaskDesc2.setVisibility(View.VISIBLE);
                tvNewTaskDesc3.setVisibility(View.GONE);
                break;
            case 3:
                tvNewTaskDesc1.setVisibility(View.GONE);
                tvNewTaskDesc2.setVisibility(View.GONE);
                tvNewTaskDesc3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Uses request code 1. Person accounts open the person editor with a "from" extra, and others
     * open the company editor. Throws ClassCastException if the context is not a PointActivity.
     */
    private void gotoEditProfile() {
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            Intent intent = new Intent(context, EditPersonActivity.class);
            intent.putExtra("from", "PointAdapter");
            ((PointActivity) context).startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(context, EditCompanyBaseActivity.class);
            ((PointActivity) context).startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens the work screen with request code 3; the context must be a PointActivity.
     */
    private void gotoUploadWork() {
        Intent intent = new Intent(context, WorkActivity.class);
        ((PointActivity) context).startActivityForResult(intent, 3);
    }

    /**
     * With status "50", only the checking toast shows. Otherwise the person or company
     * verification screen opens with request code 2.
     */
    private void gotoCheck() {
        if (TextUtils.equals("50", isvalid)) {
            ((PointActivity) context).showToast(R.string.checking);
        } else {
            if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                Intent intent = new Intent(context, CheckPersonAccountActivity.class);
                ((PointActivity) context).startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(context, CheckCompanyAccountActivity2.class);
                ((PointActivity) context).startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Stores the status read by the go button; call it before that button can be tapped.
     */
    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }
}
