/*
 * Lists point tasks, each row showing a name, point text, a progress bar, a description, a lock
 * marker and a go-to-task button. How a row looks depends on two things: whether its item is done,
 * and the newTaskIsdone flag set through setNewTaskIsdone. The button gets a click listener only
 * when the item is not done and the flag is true. The listener picks a screen from the task ID and
 * the last login status, person or otherwise, and launches it through
 * PointActivity.startActivityForResult, using the task ID as the request code. The context must
 * therefore be a PointActivity. For non-person logins, tasks 3 and 4 also need "hire" in the
 * company privilege; otherwise a prompt dialog is shown instead.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.CheckCompanyAccountActivity2;
import com.fenvanix.working.activity.CheckPersonAccountActivity;
import com.fenvanix.working.activity.EditCompanyBaseActivity;
import com.fenvanix.working.activity.EditPersonActivity;
import com.fenvanix.working.activity.PointActivity;
import com.fenvanix.working.activity.PostOfficeActivity;
import com.fenvanix.working.bean.PointBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.widget.InfoBar;

import java.util.List;

/**
 * Implements the InfoBar callback so the adapter itself can be registered on the level prompt it
 * shows.
 */
public class PointAdapter extends BaseAdapter implements InfoBar.InfoBarClickCallback {
    private List<PointBean> pointBeen;
    private Context context;
    private LayoutInflater inflater;
    private InfoBar infoBar;
    /**
     * Defaults to false, so every row is drawn locked and inactive until setNewTaskIsdone(true) is
     * called.
     */
    private boolean newTaskIsdone;
    /**
     * When this equals "50", tapping task 2 shows the checking toast instead of opening account
     * verification.
     */
    private String isvalid;

    public PointAdapter(Context context, List<PointBean> listDatas) {
        this.context = context;
        this.pointBeen = listDatas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor; that list is held by reference, so outside
        // changes to it change the rows.
        return pointBeen.size();
    }

    @Override
    public PointBean getItem(int position) {
        return pointBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates each row once and caches its child views in a ViewHolder tag for reuse by
        // recycled views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_point_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvPointNumber = (TextView) convertView.findViewById(R.id.tv_point_number);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            viewHolder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
            viewHolder.btnGoToTask = (TextView) convertView.findViewById(R.id.btn_go_to_task);
            viewHolder.tvLock = (TextView) convertView.findViewById(R.id.tv_lock);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PointBean item = getItem(position);
        // Both login branches use the same rule: the button is visible for task IDs 1 to 4 and
        // hidden otherwise. The block below may still override this.
        if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
            if (item.getId() == 1 || item.getId() == 2 || item.getId() == 3 || item.getId() == 4) {
                viewHolder.btnGoToTask.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnGoToTask.setVisibility(View.GONE);
            }
        } else {
            if (item.getId() == 1 || item.getId() == 2 || item.getId() == 3 || item.getId() == 4) {
                viewHolder.btnGoToTask.setVisibility(View.VISIBLE);
            } else {
                viewHolder.btnGoToTask.setVisibility(View.GONE);
            }
        }

        // A done item, or any item while the flag is false, gets the grey style. Its button is
        // forced visible, even for IDs outside 1 to 4, and has no action. An open item gets the
        // blue style and a live listener, and keeps the visibility chosen above.
        if (item.isDone() || !newTaskIsdone) {
            viewHolder.tvName.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_d_right_concer_13));
            viewHolder.btnGoToTask.setVisibility(View.VISIBLE);
            // Clearing the listener matters because a recycled view may still hold the listener of
            // an earlier, open row.
            viewHolder.btnGoToTask.setOnClickListener(null);
            viewHolder.btnGoToTask.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.btnGoToTask.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_d_corners_30));
        } else {
            viewHolder.tvName.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_7479ff_to_2dd6ff_right_concer_13));
            // Each bind creates a new listener bound to this row's task ID, replacing any listener
            // left by a recycled row.
            viewHolder.btnGoToTask.setOnClickListener(new GoToTaskClickListener(item.getId()));
            viewHolder.btnGoToTask.setTextColor(context.getResources().getColor(R.color.blue));
            viewHolder.btnGoToTask.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_solid_blue_corners_30_stroke_blue_2px));
        }

        viewHolder.progressBar.setMax(item.getTaskNumber());
        // Progress is capped at the task count. For example, 5 done of 3 tasks shows a full bar at
        // 3 of 3.
        viewHolder.progressBar.setProgress(Math.min(item.getDoneTaskNumber(), item.getTaskNumber()));
        viewHolder.tvName.setText(item.getName());
        // The point string is passed on unchanged, including any leading "-", and then formatted
        // into the point_number string.
        String pointTash = null;
        if (item.getPoint().startsWith("-")) {
            pointTash = item.getPoint();
        } else {
            pointTash = item.getPoint();
        }
        viewHolder.tvPointNumber.setText(context.getString(R.string.point_number, pointTash));
        viewHolder.tvDescribe.setText(item.getDescribe());
        // The lock marker follows only the adapter-wide flag, not the item's own done state.
        if (!newTaskIsdone) {
            viewHolder.tvLock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvLock.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The flag is read only in getView, so rows already on screen keep their look until the list
     * redraws them.
     */
    public void setNewTaskIsdone(boolean isDone) {
        this.newTaskIsdone = isDone;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPointNumber;
        TextView tvDescribe;
        TextView btnGoToTask;
        ProgressBar progressBar;
        TextView tvLock;
    }

    /**
     * Launches the screen for one task; the task ID is also the request code, so PointActivity can
     * tell which task returned a result.
     */
    private class GoToTaskClickListener implements View.OnClickListener {
        private int taskId;

        GoToTaskClickListener(int id) {
            this.taskId = id;
        }

        @Override
        public void onClick(View v) {
            // Person login: tasks 1, 3 and 4 all open EditPersonActivity, and only task 1 adds the
            // "from" extra. Task 2 opens person verification unless isvalid is "50".
            if (Config.getLastLoginStatus() == IDType.TYPE_PERSON) {
                switch (taskId) {
                    case 1:
                        Intent intent = new Intent(context, EditPersonActivity.class);
                        intent.putExtra("from", "PointAdapter");
                        ((PointActivity) context).startActivityForResult(intent, taskId);
                        break;
                    case 2:
                        if (TextUtils.equals("50", isvalid)) {
                            ((PointActivity) context).showToast(R.string.checking);
                        } else {
                            Intent intent2 = new Intent(context, CheckPersonAccountActivity.class);
                            ((PointActivity) context).startActivityForResult(intent2, taskId);
                        }
                        break;
                    case 3:
                        Intent intent3 = new Intent(context, EditPersonActivity.class);
                        ((PointActivity) context).startActivityForResult(intent3, taskId);
                        break;
                    case 4:
                        Intent intent4 = new Intent(context, EditPersonActivity.class);
                        ((PointActivity) context).startActivityForResult(intent4, taskId);
                        break;
                    default:
                        break;
                }
            } else {
                // Other logins: task 1 opens EditCompanyBaseActivity, and task 2 opens company
                // verification unless isvalid is "50". Tasks 3 and 4 open PostOfficeActivity only
                // with the "hire" privilege.
                switch (taskId) {
                    case 4:
                        // The privilege string belongs to the company ID from LoginDB. A null
                        // string, or one that does not contain the substring "hire", leads to the
                        // level prompt.
                        String privilege4 = ProfileDB.getInstance(context).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
                        if (privilege4 != null && privilege4.contains("hire")) {
                            Intent intent4 = new Intent(context, PostOfficeActivity.class);
                            ((PointActivity) context).startActivityForResult(intent4, taskId);
                        } else {
                            showLevelTooLow();
                        }
                        break;
                    case 2:
                        if (TextUtils.equals("50", isvalid)) {
                            ((PointActivity) context).showToast(R.string.checking);
                        } else {
                            Intent intent = new Intent(context, CheckCompanyAccountActivity2.class);
                            ((PointActivity) context).startActivityForResult(intent, taskId);
                        }
                        break;
                    case 1:
                        Intent intent2 = new Intent(context, EditCompanyBaseActivity.class);
                        ((PointActivity) context).startActivityForResult(intent2, taskId);
                        break;
                    case 3:
                        String privilege3 = ProfileDB.getInstance(context).getCompanyPrivilege(LoginDB.getInstance().getCompanyID());
                        if (privilege3 != null && privilege3.contains("hire")) {
                            Intent intent3 = new Intent(context, PostOfficeActivity.class);
                            ((PointActivity) context).startActivityForResult(intent3, taskId);
                        } else {
                            showLevelTooLow();
                        }
                        break;
                    // Any task ID other than 1 to 4 does nothing on tap.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The InfoBar is created once and then reused; its texts are set again on each call, with an
     * empty left button text, and it is shown on PointActivity's support fragment manager under
     * the tag "level".
     */
    private void showLevelTooLow() {
        if (infoBar == null) {
            infoBar = new InfoBar();
            infoBar.setOnClickListener(this);
        }
        infoBar.init(context.getString(R.string.prompt), context.getString(R.string.level_low_1), "",
                context.getString(R.string.ok));
        infoBar.show(((PointActivity) context).getSupportFragmentManager(), "level");
    }

    /**
     * Neither button of the level prompt triggers any further action in this adapter.
     */
    @Override
    public void onInfoBarLButton() {

    }

    @Override
    public void onInfoBarRButton() {
    }
}
