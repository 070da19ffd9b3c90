/*
 * Shows the finished non-beginner tasks from the list PointActivity sends under the pointBeen
 * extra. onCreate reads the list before initView and setProperties run; setProperties filters it
 * in place through initData and only then builds the adapter on it, in finished-task mode.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.PointAdapter;
import com.fenvanix.working.bean.PointBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.view.pointView.PointView2;

import java.util.Iterator;
import java.util.List;

/**
 *  已完成的积分任务
 */
public class PointCompletedActivity extends BaseActivity implements HeaderView.HeaderCallback {
    private HeaderView headerView;
    private ListView listView;
    private PointView2 pointView2;
    private PointAdapter adapter;
    private List<PointBean> pointBeen;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_point_completed, null);
        setContentView(view);
        // Unchecked cast: the extra is expected to be the List of PointBean that PointActivity
        // puts in its bundle.
        pointBeen = (List<PointBean>) getIntent().getSerializableExtra("pointBeen");
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View view) {
        headerView = new HeaderView(view,this);
        listView = (ListView) view.findViewById(R.id.listview);
        View view1 = View.inflate(this, R.layout.view_point_2,null);
        pointView2 = new PointView2(this,view1);
        listView.addHeaderView(view1);
        View footView = LayoutInflater.from(this).inflate(R.layout.foot_view,null);
        listView.addFooterView(footView);
    }

    @Override
    protected void setProperties() {
        headerView.showLeft(true,false, R.drawable.ic_arrow_back,0);
        headerView.setTitle(R.string.complete_task);
        initData(pointBeen);
        adapter = new PointAdapter(this,pointBeen);
        adapter.setNewTaskIsdone(true);
        listView.setAdapter(adapter);
    }
    private void initData(List<PointBean> pointBeen ){
        // The header view receives the list before filtering, while it still holds every task.
        pointView2.initNewTaskView(pointBeen);
        Iterator<PointBean> iterator = pointBeen.iterator();
        while (iterator.hasNext()){
            PointBean next = iterator.next();
            // Removes beginner tasks (id at most 3 for a person, at most 2 for a company) and any
            // unfinished task; e.g. person ids 1 to 5 with only 5 done leaves just task 5.
            int id = 3;
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY)id = 2;
            if (next.getId() <= id){
                iterator.remove();
                continue;
            }
            if (!next.isDone()){
                iterator.remove();
            }
        }
    }


    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {

    }
}
