/*
 * Lets the user pick a job type from a two-level TwoListView and returns it to the caller. When
 * the view reports a selection through getValue, the chosen type's parent is looked up among
 * CommonDB's parent job types to build a display name. The name and the chosen id go back as the
 * "value" and "key" extras with RESULT_OK, and the screen closes.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.util.DisplayUtils;
import com.fenvanix.working.view.TwoListView;

import java.util.List;

public class DataListForJobTypeActivity extends BaseActivity implements
        View.OnClickListener, TwoListView.OnSelectListener {
    private TwoListView twoListView;
    private TextView title;
    private ImageView ivClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_data_list_for_job_type, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        // Only the width is forced to the DisplayUtils screen width; the height keeps the layout
        // value.
        view.getLayoutParams().width = DisplayUtils.width;
        twoListView = (TwoListView)view.findViewById(R.id.two_list_view);
        twoListView.setOnSelectListener(this);
        title = (TextView)findViewById(R.id.tv_data_list_title);
        ivClose = (ImageView)findViewById(R.id.iv_data_list);
    }

    @Override
    protected void setProperties() {
        title.setText(R.string.vocation);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            finish();
        }
    }

    @Override
    public void getValue(JobTypeBean data) {
        Intent intent = new Intent();
        String parentName = null;
        // Scans every parent for the one whose id equals the chosen type's parent id; if several
        // match, the last one's name is kept.
        List<JobTypeBean> lists = CommonDB.getInstance(this).getParentJobTypeListWithoutAll();
        for (int i = 0;i < lists.size();i++){
            JobTypeBean parentBean = lists.get(i);
            if (TextUtils.equals(parentBean.getJobTypeID(),data.getParent_jobtypeid())){
                parentName = parentBean.getJobTypeName();
            }
        }
        String name = null;
        // With no matching parent, or an empty parent name, the chosen type's name is returned
        // alone; otherwise the two are joined with a middle dot, so parent "A" and child "B" give
        // "A·B".
        if (TextUtils.isEmpty(parentName)){
            name = data.getJobTypeName();
        } else {
            name = parentName+"·"+data.getJobTypeName();
        }
        intent.putExtra("value",name);
        intent.putExtra("key",data.getJobTypeID());
        setResult(RESULT_OK,intent);
        finish();
    }
}
