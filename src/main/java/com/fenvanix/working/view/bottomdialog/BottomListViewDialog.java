/*
 * Shows a job-type picker as a full-width dialog pinned to the bottom of the screen. The
 * constructor builds everything through init, which wraps a JobTypeListView, puts a header above
 * its lists and sizes the window. When a child type is picked, the parent's name is looked up in
 * the database, and the callback gets the text "parent·child" plus the child's ID.
 */
package com.fenvanix.working.view.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;

import java.util.List;

public class BottomListViewDialog extends Dialog {
    private Context context;
    private ClickCallback callback;
    private int bgId = -1;

    public BottomListViewDialog(Context context, ClickCallback callback) {
        super(context, R.style.my_dialog);
        this.callback = callback;
        this.context = context;
        init();
    }

    private void init() {
        this.setCanceledOnTouchOutside(true);
        // Inflated only so it can be measured for the window height below; it is never added to
        // the dialog.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_job_type_popuwindow, null);
        JobTypeListView jobTypeView = new JobTypeListView(context, Config.getLastLoginStatus());
        jobTypeView.setOnSelectListener(new JobTypeListView.OnSelectListener() {
            @Override
            public void getValue(JobTypeBean jobTypeBean) {
                // Finds the parent name by comparing IDs, and the last match wins. With no match,
                // parentType stays empty, so the text starts with the dot. Example: parent "IT"
                // and child "Java" give "IT·Java".
                List<JobTypeBean> list = CommonDB.getInstance(context).getParentJobTypeList();
                String parentType = "";
                for (int i = 0;i<list.size();i++){
                    if(TextUtils.equals(list.get(i).getJobTypeID(),jobTypeBean.getParent_jobtypeid())){
                        parentType = list.get(i).getJobTypeName();
                    }
                }
                Log.e("--------===",parentType+"  "+jobTypeBean.getJobTypeName()+"   "+jobTypeBean.getJobTypeID());
                callback.callback(parentType+"·"+jobTypeBean.getJobTypeName(),jobTypeBean.getJobTypeID());
            }
        });
        View header = LayoutInflater.from(context).inflate(R.layout.view_bottom_header, null);
        ((ViewGroup) jobTypeView.getChildAt(0)).addView(header,0);
        setContentView(jobTypeView);
        Window dialogWindow = getWindow();
        if (bgId != -1) {
            dialogWindow.setBackgroundDrawableResource(bgId);
        }

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -20;// 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        // measure(0, 0) passes an unspecified spec for both axes, so the height below is the
        // layout's natural height.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Can be called after construction; it replaces the window background at once.
     */
    public void setBg(int id) {
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(id);
    }


    public interface ClickCallback {
        void callback(String jobType,String jobTypeID);
    }
}
