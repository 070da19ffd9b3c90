/*
 * Binds a list of PointBean items to three task rows, each with a name and a description, and
 * makes the descriptions behave like an accordion. The constructor looks up the views and
 * registers this object as the click listener on the rows and their descriptions. initNewTaskView
 * then fills in the text. onClick keeps showType, which is the number of the open row or 0 for
 * none, and re-applies visibility so that at most one description shows at a time after a tap.
 */
package com.fenvanix.working.view.pointView;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.PointBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.status.IDType;

import java.util.List;

public class PointView2 implements View.OnClickListener {

    private TextView tvNewTask1;
    private TextView tvNewTask2;
    private TextView tvNewTask3;

    private TextView tvNewTaskDesc1;
    private TextView tvNewTaskDesc2;
    private TextView tvNewTaskDesc3;

    private RelativeLayout rlNewTask1;
    private RelativeLayout rlNewTask2;
    private RelativeLayout rlNewTask3;
    private CardView cvNewTask;

    private List<PointBean> pointBeen;

    private Context context;

    private String isvalid;

    /**
     * Number of the row whose description is open: 1 to 3 for that row, 0 for none. Only onClick
     * changes it.
     */
    private int showType = 0;

    public PointView2(Context context, View view) {
        this.context = context;
        initView(view);
    }

    /**
     * Every id must exist in the passed layout, because the lookups feed straight into casts and
     * setOnClickListener calls with no null checks.
     */
    private void initView(View view) {

        cvNewTask = (CardView) view.findViewById(R.id.cv_new_task);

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

        // The descriptions get the same listener so that a tap on an open description is routed to
        // its row, which closes it.
        tvNewTaskDesc1.setOnClickListener(this);
        tvNewTaskDesc2.setOnClickListener(this);
        tvNewTaskDesc3.setOnClickListener(this);

    }


    /**
     * Needs at least two items, and three when the last login was a person, because indexes 0, 1
     * and 2 are read with no size check. For other login types the third row is hidden and item 2
     * is never read.
     */
    public void initNewTaskView(List<PointBean> pointBeen) {

        this.pointBeen = pointBeen;

        tvNewTask1.setText(pointBeen.get(0).getName());
        tvNewTask2.setText(pointBeen.get(1).getName());

        tvNewTaskDesc1.setText(pointBeen.get(0).getDescribe());
        tvNewTaskDesc2.setText(pointBeen.get(1).getDescribe());

        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            tvNewTask3.setText(pointBeen.get(2).getName());
            tvNewTaskDesc3.setText(pointBeen.get(2).getDescribe());

        } else {
            rlNewTask3.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // A tap on a row opens it, or closes it if it is already open. For example, with showType
        // 2, tapping row 2 gives 0 and tapping row 1 gives 1.
        switch (v.getId()) {
            case R.id.rl_new_task_1:
                if(showType == 1){
                    showType = 0;
                } else {
                    showType = 1;
                }
                break ;
            case R.id.tv_new_task_desc_1:
                // callOnClick re-enters onClick with the row's id, so the toggle and the
                // visibility update run there. This outer call then reaches the second switch with
                // the same showType and sets the same visibility again.
                rlNewTask1.callOnClick();
                break ;
            case R.id.rl_new_task_2:
                if(showType == 2){
                    showType = 0;
                } else {
                    showType = 2;
                }
                break ;
            case R.id.tv_new_task_desc_2:
                rlNewTask2.callOnClick();
                break ;
            case R.id.rl_new_task_3:
                if(showType == 3){
                    showType = 0;
                } else {
                    showType = 3;
                }
                break ;
            case R.id.tv_new_task_desc_3:
                rlNewTask3.callOnClick();
                break ;
        }

        // Shows only the description that matches showType and hides the other two. With 0, all
        // three are hidden.
        switch (showType) {
            case 0:
                tvNewTaskDesc1.setVisibility(View.GONE);
                tvNewTaskDesc2.setVisibility(View.GONE);
                tvNewTaskDesc3.setVisibility(View.GONE);
                break ;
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

    public void setIsvalid(String isvalid){
        this.isvalid = isvalid;
    }


}
