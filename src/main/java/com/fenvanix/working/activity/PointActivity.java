/*
 * Shows the signed-in user's points and task list, choosing company or person endpoints and caches
 * by Config.getLastLoginStatus(). setProperties calls updata, which posts a rank-privilege request
 * and, when a user id is stored, a member-level request; both replies are written to ProfileDB.
 * The rank-privilege reply also yields a map from task id to completed count, which initData joins
 * with task definitions cached in CommonDB. When that cache is empty, initData fetches the
 * definitions instead, the reply is stored and updata runs again, so a second rank-privilege reply
 * fills the list. newTaskIsDone, set by initData, picks the header's right button and the
 * adapter's mode.
 */
package com.fenvanix.working.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.PointAdapter;
import com.fenvanix.working.bean.PointBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.db.ProfileDB;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.view.HeaderView;
import com.fenvanix.working.view.pointView.PointView1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分
 */
public class PointActivity extends BaseActivity implements HeaderView.HeaderCallback, LoaderManager.LoaderCallback{
    private HeaderView headerView;
    private View headView;
    private PointView1 pointView1;
    private ListView listView;
    private LoaderManager loaderManager;
    private PointAdapter adapter;
    /**
     * Backs the adapter built in setProperties, so initData empties and refills this same list
     * rather than replacing it; it must already exist when initData runs.
     */
    private List<PointBean> pointBeen;//初始化后的新任务列表
    /**
     * Gets every task bean, done or not, before initData filters anything; onRight hands it to
     * PointCompletedActivity.
     */
    private List<PointBean> pointBeenAll;//全部的任务列表
    private View view;
    /**
     * Score string from the last rank-privilege reply, read later by the UI-thread runnable that
     * updates the header view.
     */
    private String score;
    /**
     * Parallel lists filled from CommonDB in initData: index i of each describes the same task,
     * and the loop runs to taskPoint.size(), so the other four must be at least that long; ids and
     * totalcount hold numeric strings parsed with Integer.valueOf.
     */
    private List<String> taskPoint;
    private List<String> taskNames;
    private List<String> taskDesc;
    private List<String> totalcount;
    private List<String> ids;
    /**
     * True only when every beginner task (id at most 3 for a person, at most 2 for a company) is
     * done; stays false until initData finds cached tasks.
     */
    private boolean newTaskIsDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in the view field so setProperties can attach a one-shot
        // layout listener to it.
        view = LayoutInflater.from(this).inflate(R.layout.activity_point,null);
        setContentView(view);
        // initView must run first: it creates loaderManager and pointView1, which setProperties
        // and updata use.
        initView(view);
        setProperties();
    }
    /**
     * 初始化新任务相关
     * @param doneMap 完成任务次数
     */
    private void initData(Map<Integer,Integer> doneMap){
        // Precondition: doneMap holds an entry for every cached task id, because its value is
        // unboxed into an int in the done comparison below.
        List<PointBean> pointBeen1 = new ArrayList<>();
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
            totalcount = CommonDB.getInstance(this).getCompanyTaskTotalcount();
            taskPoint = CommonDB.getInstance(this).getCompanyTaskScore();
            ids = CommonDB.getInstance(this).getCompanyTaskId();
            taskNames = CommonDB.getInstance(this).getCompanyTaskName();
            taskDesc = CommonDB.getInstance(this).getCompanyTaskDes();
        } else {
            totalcount = CommonDB.getInstance(this).getPersonTaskTotalcount();
            taskPoint = CommonDB.getInstance(this).getPersonTaskScore();
            ids = CommonDB.getInstance(this).getPersonTaskId();
            taskNames = CommonDB.getInstance(this).getPersonTaskName();
            taskDesc = CommonDB.getInstance(this).getPersonTaskDes();
        }

        // All three lists are emptied so a repeated rank-privilege reply rebuilds them instead of
        // appending duplicates.
        pointBeen1.clear();
        pointBeen.clear();
        pointBeenAll.clear();
        for (int i = 0; i < taskPoint.size(); i++) {
            PointBean bean = new PointBean();
            bean.setDescribe(taskDesc.get(i));
            bean.setId(Integer.valueOf(ids.get(i)));
            bean.setName(taskNames.get(i));
            bean.setPoint(taskPoint.get(i));
            bean.setTaskNumber(Integer.valueOf(totalcount.get(i)));
            bean.setDoneTaskNumber(doneMap.get(Integer.valueOf(ids.get(i))));
            // A task counts as done once the completed count reaches the required total, e.g.
            // total 3 with mycount 3 is done, with mycount 2 it is not.
            if (Integer.valueOf(totalcount.get(i))<=doneMap.get(Integer.valueOf(ids.get(i)))){//是否完成
                bean.setDone(true);
            } else {
                bean.setDone(false);
            }
            pointBeen1.add(bean);
        }
        // pointBeenAll takes every bean before the loop below removes entries from pointBeen1, so
        // it keeps the complete task list.
        pointBeenAll.addAll(pointBeen1);
        // An empty result means the task cache has not been filled; the loader fetches the
        // definitions, and that reply's handler stores them and calls updata again.
        if (pointBeen1.size() == 0 ){
            showProgress(R.string.on_loading);
            if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
                loaderManager.loaderGet("https://api.jobs.example/index.php?r=common/companyscoremission");
           }else {
                loaderManager.loaderGet("https://api.jobs.example/index.php?r=common/personscoremission");
            }
        } else {
            // The header view gets pointBeen1 while it still holds every task; the loop below then
            // removes entries from this same list.
            pointView1.initNewTaskView(pointBeen1);
            Iterator<PointBean> iterator = pointBeen1.iterator();
            boolean lasttaskDone = true;  //新手任务是否全部完成
            while (iterator.hasNext()){
                PointBean next = iterator.next();
                // Beginner tasks are those with id up to 3 for a person or up to 2 for a company:
                // each is removed here, and any unfinished one clears lasttaskDone.
                int id = 3;
                if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY)id = 2;
                if (next.getId() <= id){
                    if (!next.isDone())lasttaskDone = false;
                    iterator.remove();
                    continue;
                }
                // Later done tasks are dropped only while every beginner task seen so far is done,
                // so list order matters: a done task that follows an unfinished beginner task
                // stays.
                if (lasttaskDone){
                    if (next.isDone()){
                        iterator.remove();
                    }
                }
            }
            // Worked example, person with ids 1 to 5: if task 2 is unfinished, ids 1 to 3 are
            // removed, 4 and 5 stay and the adapter shows only task 4; if 1 to 4 are done but 5 is
            // not, the adapter shows task 5.
            if (lasttaskDone){
                pointBeen.addAll(pointBeen1);
            } else {
                pointBeen.add(pointBeen1.get(0));
            }
            newTaskIsDone = lasttaskDone;

        }

    }

    @Override
    protected void initView(View view) {
        this.view = view;
        // HeaderView reports taps on its left and right buttons through this activity's onLeft and
        // onRight.
        headerView = new HeaderView(view,this);
        listView = (ListView) view.findViewById(R.id.listview);
        headView = View.inflate(this, R.layout.view_point_1,null);
        pointView1 = new PointView1(this,headView);
        // Progress is shown here and hidden by whichever load reply or error arrives.
        showProgress(R.string.on_loading);
        // Header and footer views are added here, before setProperties calls setAdapter on the
        // list.
        listView.addHeaderView(headView);
        View footView = LayoutInflater.from(this).inflate(R.layout.foot_view,null);
        listView.addFooterView(footView);
        // One loader carries every request; each reply comes back through onLoadSuccess or
        // onLoadError keyed by its request URL.
        loaderManager = new LoaderManager(this);
    }

    @Override
    protected void setProperties() {
        // The requests go out before the lists and adapter below are created; initData, reached
        // from a rank-privilege reply, clears pointBeen and pointBeenAll, so that reply has to be
        // handled after these lines run.
        updata();
        headerView.showLeft(true,false, R.drawable.ic_arrow_back,0);
        headerView.setTitle(R.string.rank_privilege);
        // The listener removes itself on the first layout pass, so the point extra from the intent
        // is shown once after layout; a later rank-privilege reply overwrites it with the server
        // score.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                pointView1.setPoint(getIntent().getStringExtra("point"));
            }
        });
        pointBeen = new ArrayList<>();
        pointBeenAll = new ArrayList<>();
        adapter = new PointAdapter(this,pointBeen);
        // The isvalid extra is shown as given; only onActivityResult changes it afterwards.
        pointView1.setIsvalid(getIntent().getStringExtra("isvalid"));
        listView.setAdapter(adapter);

    }
    private void updata(){
        // Posts the role's rank-privilege request with the stored user id, session token and
        // company or person id, then calls updateLevel for the member-level request.
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
            Map<String, String> params = new HashMap<>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("companyid", LoginDB.getInstance().getCompanyID());
            loaderManager.loaderPost("https://api.jobs.example/index.php?r=company/rankprivilege", params);
        }else{
            Map<String, String> params = new HashMap<>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("personid", LoginDB.getInstance().getPersonID());
            loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/rankprivilege", params);
        }
        updateLevel();
    }

    private void updateLevel() {
        if (Config.getLastLoginStatus() == IDType.TYPE_COMPANY) {
            Map<String, String> params = new HashMap<>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("companyid", LoginDB.getInstance().getCompanyID());
            // Without a stored user id only the member-level request is skipped; updata has
            // already posted the rank-privilege request.
            if (TextUtils.isEmpty(params.get("userid"))) return;
            loaderManager.loaderPost("https://api.jobs.example/index.php?r=company/getmemberlevel", params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userid", LoginDB.getInstance().getUserID());
            params.put("sessionToken", LoginDB.getInstance().getToken());
            params.put("personid", LoginDB.getInstance().getPersonID());
            if (TextUtils.isEmpty(params.get("userid"))) return;
            loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/getmemberlevel", params);
        }
    }


    @Override
    public void onLeft() {
        goBack();
    }

    @Override
    public void onRight() {
        // The completed-task screen opens only once all beginner tasks are done; otherwise the
        // header hides the right button and a tap does nothing.
        if (newTaskIsDone){
            Intent intent = new Intent(this,PointCompletedActivity.class);
            Bundle bundle = new Bundle();
            // pointBeenAll is an ArrayList, so the cast to Serializable holds; the receiving
            // screen filters the list it reads back to finished tasks.
            bundle.putSerializable("pointBeen", (Serializable) pointBeenAll);
            intent.putExtras(bundle);
            startActivity(intent);
        }


    }


    @Override
    public void onLoadSuccess(String url, String result) {
        // Each reply is routed by the exact URL string it was requested with, so these constants
        // must match those passed to loaderGet and loaderPost.
        switch (url) {
            case "https://api.jobs.example/index.php?r=person/rankprivilege":
                try {
                    // Progress is hidden before parsing, so a malformed reply only prints the
                    // JSONException and leaves the list as it was.
                    hideProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject body = jsonObject.getJSONObject("body");
                    JSONObject baseinfo = body.getJSONObject("baseinfo");
                    JSONArray mission = body.getJSONArray("mission");//任务列表
                    String isvalid = baseinfo.getString("isvalid");
                    String memberlevel = baseinfo.getString("memberlevel");
                    String privilege = baseinfo.getString("privilege");
                    score = baseinfo.getString("score");
                    ProfileDB.getInstance(this).setPersonScoreRelevant(LoginDB.getInstance().getPersonID(), score + "", memberlevel, isvalid, privilege);

                    // Maps each mission id to the user's completed count; a repeated id keeps its
                    // last count.
                    final Map<Integer, Integer> doneTask = new HashMap<>();
                    for (int i = 0; i < mission.length(); i++) {
                        JSONObject jsonObject1 = mission.getJSONObject(i);
                        doneTask.put(jsonObject1.getInt("scoremissionid"), jsonObject1.getInt("mycount"));
                    }
                    // initData and the view updates go through runOnUiThread because they change
                    // the adapter's list and the header.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData(doneTask);
                            // The right button shows the completed-task label only when
                            // newTaskIsDone; otherwise it is hidden.
                            if (newTaskIsDone){
                                headerView.showRight(false,true,0,R.string.complete_task);
                            }else {
                                headerView.showRight(false,false,0,0);
                            }
                            // The adapter gets the beginner state before notifyDataSetChanged, so
                            // the rows are redrawn in the matching mode.
                            adapter.setNewTaskIsdone(newTaskIsDone);
                            adapter.notifyDataSetChanged();
                            pointView1.setPoint(score);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "https://api.jobs.example/index.php?r=person/getmemberlevel":
                try {
                    hideProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject body = jsonObject.getJSONObject("body");
                    // Member-level replies only refresh the stored score data; the screen itself
                    // is not redrawn.
                    int score = body.getInt("score");
                    String isvalid = body.getString("isvalid");
                    String memberlevel = body.getString("memberlevel");
                    String privilege = body.getString("privilege");
                    ProfileDB.getInstance(this).setPersonScoreRelevant(LoginDB.getInstance().getPersonID(), score + "", memberlevel, isvalid, privilege);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "https://api.jobs.example/index.php?r=company/rankprivilege":
                try {
                    hideProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject body = jsonObject.getJSONObject("body");
                    JSONObject baseinfo = body.getJSONObject("baseinfo");
                    String isvalid = baseinfo.getString("isvalid");
                    String memberlevel = baseinfo.getString("memberlevel");
                    String privilege = baseinfo.getString("privilege");
                    score = baseinfo.getString("score");
                    // Unlike the person branch, the company profile is stored before the mission
                    // array is read, so a reply without missions still updates ProfileDB.
                    ProfileDB.getInstance(this).setCompanyScoreRelevant(LoginDB.getInstance().getCompanyID(), score + "", memberlevel, isvalid, privilege);

                    JSONArray mission = body.getJSONArray("mission");
                    final Map<Integer, Integer> doneMap = new HashMap<>();
                    for (int i = 0; i < mission.length(); i++) {
                        JSONObject jsonObject1 = mission.getJSONObject(i);
                        doneMap.put(jsonObject1.getInt("scoremissionid"), jsonObject1.getInt("mycount"));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData(doneMap);
                            if (newTaskIsDone){
                                headerView.showRight(false,true,0,R.string.complete_task);
                            }else {
                                headerView.showRight(false,false,0,0);
                            }
                            adapter.setNewTaskIsdone(newTaskIsDone);
                            adapter.notifyDataSetChanged();
                            pointView1.setPoint(score);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "https://api.jobs.example/index.php?r=company/getmemberlevel":
                try {
                    hideProgress();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject body = jsonObject.getJSONObject("body");
                    int score = body.getInt("score");
                    String isvalid = body.getString("isvalid");
                    String memberlevel = body.getString("memberlevel");
                    String privilege = body.getString("privilege");
                    ProfileDB.getInstance(this).setCompanyScoreRelevant(LoginDB.getInstance().getCompanyID(), score + "", memberlevel, isvalid, privilege);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "https://api.jobs.example/index.php?r=common/companyscoremission":
                // The fetched definitions are cached and updata runs again, so the next
                // rank-privilege reply reaches initData with a filled cache.
                CommonDB.getInstance(this).updateCompanyMission(result);
                hideProgress();
                updata();
                break;
            case "https://api.jobs.example/index.php?r=common/personscoremission":
                CommonDB.getInstance(this).updatePersonMission(result);
                hideProgress();
                updata();
                break;
        }
    }

    @Override
    public void onLoadError(String url, int httpStatus, String error) {
        // Errors only hide progress; the list keeps whatever it already showed.
        hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either role, a RESULT_OK result with request code 1 to 4 refreshes the data; code 2
        // also sets isvalid on the header view first, and other codes are ignored.
        if(Config.getLastLoginStatus() == IDType.TYPE_PERSON && resultCode == RESULT_OK){
            switch(requestCode) {
                case 1:
                    updata();
                    break;
                case 2:
                    pointView1.setIsvalid("50");
                    updata();
                    break;
                case 3:
                case 4:
                    updata();
                    break;
            }
        }
        if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY && resultCode == RESULT_OK){
            switch(requestCode) {
                case 1:
                    updata();
                    break;
                case 2:
                    pointView1.setIsvalid("50");
                    updata();
                    break;
                case 3:
                case 4:
                    updata();
                    break;
            }
        }
    }

    @Override
    public void onLoadToken(String url) {

    }
}
