/*
 * Shows a two-pane picker: the left list holds parent job types from the database, and the right
 * list holds the children of the selected parent. initData fills groups and children before the
 * adapters are built. Tapping a parent copies that parent's children into childrenItem in place
 * and refreshes the right adapter. Tapping a child stores it and passes it to the listener.
 * childrenItem is the list object the right adapter holds, so it must be changed in place, not
 * replaced.
 */
package com.fenvanix.working.view.bottomdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.ExpandTab.TextAdapter2;
import com.fenvanix.working.view.ExpandTab.TextAdapter3;
import com.fenvanix.working.view.ExpandTab.ViewBaseAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class JobTypeListView extends LinearLayout implements ViewBaseAction {

    private ListView regionListView;
    private TextAdapter2 earaListViewAdapter;
    private ListView plateListView;
    private TextAdapter3 plateListViewAdapter;

    // 一级目录
    private ArrayList<JobTypeBean> groups = new ArrayList<JobTypeBean>();
    // 二级目录
    private LinkedList<JobTypeBean> childrenItem = new LinkedList<JobTypeBean>();
    // 所有二级列表
    private SparseArray<LinkedList<JobTypeBean>> children = new SparseArray<LinkedList<JobTypeBean>>();

    private JobTypeBean showString;

    private OnSelectListener mOnSelectListener;
    private IDType idType;

    private int tEaraPosition = 0;
    private int tBlockPosition = 0;

    public JobTypeListView(Context context, IDType type) {
        super(context);
        this.idType = type;
        init(context);
    }

    /**
     * Used when inflated from layout XML; idType stays null on this path.
     */
    public JobTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_bottom_job_type_dialog, this, true);
        regionListView = (ListView) findViewById(R.id.listView);
        plateListView = (ListView) findViewById(R.id.listView2);

        initData(context);

        earaListViewAdapter = new TextAdapter2(context, groups, R.color.colorItemBg, R.drawable.shape_num_bg_nom);
        earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        earaListViewAdapter.setIDtype(idType);
        regionListView.setAdapter(earaListViewAdapter);
        earaListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // children has keys 0 to n-1, so this check rejects any position that has no child
                // list.
                if (position < children.size()) {
                    childrenItem.clear();
                    childrenItem.addAll(children.get(position));
                    plateListViewAdapter.notifyDataSetChanged();
                    plateListView.setSelection(0);
                }
            }
        });

        // Fills the right list for the default parent before its adapter is built.
        if (tEaraPosition < children.size()) {
            childrenItem.addAll(children.get(tEaraPosition));
        }
        plateListViewAdapter = new TextAdapter3(context, childrenItem);
        plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
        plateListViewAdapter.setIDtype(idType);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter.setOnItemClickListener(new TextAdapter3.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // position indexes childrenItem, which is the right adapter's data.
                showString = childrenItem.get(position);

                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showString);
                }
            }
        });

        // Preselects the first child of the first parent, so getShowText has a value before any
        // tap.
        if (tBlockPosition < childrenItem.size()) {
            showString = childrenItem.get(tBlockPosition);
        }

        setDefaultSelect();
    }

    private void initData(Context context) {
        List<JobTypeBean> parents = CommonDB.getInstance(context).getParentJobTypeList();
        // 去掉第一项
        parents.remove(0);
        for (int i = 0; i < parents.size(); i++) {
            groups.add(parents.get(i));
            LinkedList<JobTypeBean> item = new LinkedList<JobTypeBean>();
            List<JobTypeBean> childrenList = CommonDB.getInstance(context).getChildJobTypeList(parents.get(i).getJobTypeID());
            // A parent with no children gets one fixed placeholder entry, so the right list is
            // never empty for it.
            if (childrenList.size() == 0) {
                item.add(new JobTypeBean("15", "其他", "other"));
            } else {
                for (int j = 0; j < childrenList.size(); j++) {
                    JobTypeBean child = childrenList.get(j);
                    item.add(child);
                }
            }
            // Key i matches the parent's index in groups, so a left-list position is also its
            // children key.
            children.put(i, item);
        }
    }

    /**
     * Scrolls both lists to the stored positions, which stay 0 in this class.
     */
    public void setDefaultSelect() {
        regionListView.setSelection(tEaraPosition);
        plateListView.setSelection(tBlockPosition);
    }

    /**
     * Returns the last tapped child, or the default from init; null if there was no child to
     * preselect.
     */
    public JobTypeBean getShowText() {
        return showString;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void getValue(JobTypeBean showText);
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    /**
     * Passes the call to both adapters; valid only after init has created them.
     */
    public void setNoNum() {
        earaListViewAdapter.setNoNum();
        plateListViewAdapter.setNoNum();
    }

}
