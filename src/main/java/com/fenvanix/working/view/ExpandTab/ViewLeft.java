/*
 * Two-level job type picker: the left list shows parent job types, and the right list shows the
 * children of the tapped parent. Both are loaded from CommonDB when the view is built. Tapping a
 * parent copies its child list into childrenItem, which the right adapter holds by reference, then
 * redraws and scrolls the right list to the top. Tapping a child stores it as the current value
 * and passes it to the OnSelectListener. Count badges depend on the IDType given to the
 * constructor; the XML constructor leaves it null, so that path shows no badges.
 */
package com.fenvanix.working.view.ExpandTab;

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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类似地区选择
 * 
 *
 */
public class ViewLeft extends LinearLayout implements ViewBaseAction {
    private OnSelectListener mOnSelectListener;
    private TextAdapter2 earaListViewAdapter;
    private TextAdapter3 plateListViewAdapter;
    private ListView regionListView; // 一级职位类型
    private ListView plateListView; // 二级职位类型
    private JobTypeBean showString;
    /**
     * Parent types in database order; the index of each is its key in children.
     */
    private ArrayList<JobTypeBean> groups = new ArrayList<>();
    /**
     * The one list the right adapter displays; its contents are replaced in place, while the list
     * object stays the same.
     */
    private LinkedList<JobTypeBean> childrenItem = new LinkedList<>();
    /**
     * Keys run from 0 to n-1 with no gaps, so children.size() works as a bound for parent indexes.
     */
    private SparseArray<LinkedList<JobTypeBean>> children = new SparseArray<>();// 存储每一个一级类型对应的二级类型
    private int tEaraPosition = 0;// 用来记录用户选择的一级类型
    private int tBlockPosition = 0;// 用来记录用户选择的二级类型
    private IDType idType;

    public ViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewLeft(Context context, IDType type) {
        super(context);
        this.idType = type;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_region, this, true);

        regionListView = (ListView) findViewById(R.id.listView);// 一级类型
        plateListView = (ListView) findViewById(R.id.listView2);// 二级类型

        // Data must be loaded before either adapter is created, because both adapters read these
        // lists.
        initData(context);

        earaListViewAdapter = new TextAdapter2(context, groups, R.color.colorItemBg, R.drawable.shape_num_bg_nom);
        earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        earaListViewAdapter.setIDtype(idType);
        regionListView.setAdapter(earaListViewAdapter);
        // This listener uses plateListViewAdapter, which is assigned a few lines later; it only
        // runs on a tap, after init has finished.
        earaListViewAdapter.setOnItemClickListener(new TextAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (pos < children.size()) {
                    childrenItem.clear();
                    // For example, with 8 parents, tapping index 3 replaces the right list with
                    // the children stored under key 3.
                    childrenItem.addAll(children.get(pos));
                    plateListViewAdapter.notifyDataSetChanged();
                    plateListView.setSelection(0);
                }
            }
        });
        // Fills the right list with the children of the default parent, index 0, before its
        // adapter is built.
        if (tEaraPosition < children.size()) {
            childrenItem.addAll(children.get(tEaraPosition));
        }
        plateListViewAdapter = new TextAdapter3(context, childrenItem);
        plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
        plateListViewAdapter.setIDtype(idType);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter.setOnItemClickListener(new TextAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                showString=childrenItem.get(pos);
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showString);
                }
            }
        });
        // Preselects the first child of the first parent as the current value, so getShowText
        // returns it before any tap.
        if (tBlockPosition < childrenItem.size()) {
            showString=childrenItem.get(tBlockPosition);
        }

        setDefaultSelect();
    }

    // 获取一级及二级职位类型数据
    private void initData(Context context) {
        List<JobTypeBean> earaList = CommonDB.getInstance(context).getParentJobTypeList();
        for (int i = 0; i < earaList.size(); i++) {
            groups.add(earaList.get(i));
            LinkedList<JobTypeBean> child = new LinkedList<>();
            List<JobTypeBean> jobTypeBeanList = CommonDB.getInstance(context).getChildJobTypeList(earaList.get(i).getJobTypeID());
            // A parent without children gets one placeholder entry, so every parent shows at least
            // one row on the right.
            if (jobTypeBeanList.size() == 0) {
                JobTypeBean other = new JobTypeBean("15", "其他", "other");
                child.add(other);
            } else {
                for (int i1 = 0; i1 < jobTypeBeanList.size(); i1++) {
                    child.add(jobTypeBeanList.get(i1));
                }
            }
            children.put(i, child);
        }
    }

    /**
     * 默认选中项
     */
    public void setDefaultSelect() {
        // Only scrolls the lists; the highlighting comes from each adapter's own selection.
        regionListView.setSelection(tEaraPosition);
        plateListView.setSelection(tBlockPosition);
    }

    public JobTypeBean getShowText() {
        return showString;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        void getValue(JobTypeBean showString);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {


    }

    /**
     * Both adapters exist once the constructor returns; the flag takes effect when rows are next
     * bound.
     */
    public void setNoNum() {
        earaListViewAdapter.setNoNum();
        plateListViewAdapter.setNoNum();
    }
}
