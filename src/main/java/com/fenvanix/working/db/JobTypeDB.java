/*
 * Keeps a map from job type ID to display name, built from a JSON list stored in a private
 * SharedPreferences file. On first construction with no stored JSON, it parses each item of a
 * bundled string array into beans, serializes the whole list and saves it. The map is then rebuilt
 * from the stored JSON, picking Chinese or English names by the device locale. update() asks the
 * server at most once every five days, sending the last refresh time in seconds. The success
 * callback records the time and, when the reply has entries, replaces the stored JSON and rebuilds
 * the map.
 */
package com.fenvanix.working.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.R;
import com.fenvanix.working.bean.JobTypeArrayBean;
import com.fenvanix.working.bean.JobTypeBean;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JobTypeDB implements LoaderManager.LoaderCallback {

    /**
     * Created lazily by getInstance; the context passed on later calls is ignored.
     */
    private static JobTypeDB db;
    private final String JOB_TYPE_FILE = "job_type_file";
    private final String JOB_TYPE_TIME = "job_type_time";
    private final String JOB_TYPE_CONTENT = "job_type_content";
    private SharedPreferences sp;
    private Context context;
    /**
     * Rebuilt whole on each refresh; LinkedHashMap keeps the order of entries in the stored JSON.
     */
    private HashMap<String,String> jobTypeMap;
    public static JobTypeDB getInstance(Context context){

        if(db == null){
            db = new JobTypeDB(context);
        }
        return db;
    }

    /**
     * Returns "" rather than null for an unknown ID or an empty name.
     */
    public String getJobType(String jobTypeId){
        String result = jobTypeMap.get(jobTypeId);
        if(TextUtils.isEmpty(result)){
            result = "";
        }
        return result;
    }

    /**
     * The stored JSON must exist before the map is built, because initJobTypeMap parses
     * getContent(); initData builds the map itself, so the second check only fires when content
     * was already stored.
     */
    public JobTypeDB(Context context){
        this.context = context;
        sp = IApplication.appContext.getSharedPreferences(JOB_TYPE_FILE,
                Context.MODE_PRIVATE);

        // null means the content key has never been written.
        if(getContent() == null){
            initData();
        }

        if(jobTypeMap == null){
            initJobTypeMap();
        }
    }

    /**
     * 初始化默认的职业类型数据
     */
    private void initData(){
        Gson gson = new Gson();
        JobTypeArrayBean typeArrayBean = new JobTypeArrayBean();
        // Each array item is one JSON object for a single JobTypeBean.
        String[] json = IApplication.appContext.getResources().getStringArray(R.array.job_type_list);
        JobTypeBean bean;
        for (String j : json) {
            bean = gson.fromJson(j, JobTypeBean.class);
            typeArrayBean.add(bean);
        }

        String content = gson.toJson(typeArrayBean,JobTypeArrayBean.class);
        Mlog.d("working_input","初始化职业类型数据 ==> \n"+content);

        // apply() updates the in-memory preferences at once, so the getContent() call in
        // initJobTypeMap already sees this string.
        setContent(content);
        initJobTypeMap();
    }

    private void initJobTypeMap(){
        jobTypeMap = new LinkedHashMap<>();
        String content = getContent();
        Gson gson = new Gson();
        JobTypeArrayBean typeArrayBean = gson.fromJson(content,JobTypeArrayBean.class);
        // Only country "CN" selects the Chinese name; any other country, e.g. zh_TW, gets the
        // English name.
        boolean isCN = context.getResources().getConfiguration()
                .locale.getCountry().equals("CN");
        for(JobTypeBean jobTypeBean:typeArrayBean.getBody()){
            Mlog.d("working_input","jobtype put : "+jobTypeBean.toString());
            if(isCN) {
                jobTypeMap.put(jobTypeBean.getJobTypeID(), jobTypeBean.getJobTypeName());
            }
            else{
                jobTypeMap.put(jobTypeBean.getJobTypeID(), jobTypeBean.getJobtypename_en());
            }
        }

    }


    private void setContent(String content){
        sp.edit().putString(JOB_TYPE_CONTENT,content)
                .apply();
    }

    private void setTime(long time){
        sp.edit().putLong(JOB_TYPE_TIME,time)
                .apply();
    }

    private long getTime(){
        // Defaults to 0 when never refreshed, so the first update() always sends a request.
        return sp.getLong(JOB_TYPE_TIME,0);
    }

    private String getContent(){
        return sp.getString(JOB_TYPE_CONTENT,null);
    }

    /**
     * 更新职业类型,小于五天不更新
     */
    public void update(){
        // 86,400,000 ms; five days is 432,000,000 ms.
        final long oneDay = 1000*60*60*24;
        final long nowTime = System.currentTimeMillis();
        final long oldTime = getTime();

        // Example: last refresh 3 days ago gives 259,200,000 < 432,000,000, so nothing is sent.
        if(nowTime - oldTime < oneDay*5){
            Mlog.d("working_input","==> 职业类型不需要更新");
            return;
        }
        else {
            Mlog.d("working_input","==> 开始更新: 职业类型");
            Map<String,String> param = new HashMap<>();
            // Milliseconds become whole seconds, e.g. 5,999 ms gives "5"; "0" when never
            // refreshed.
            param.put("lastupdatedAt",String.valueOf(oldTime/1000));
            LoaderManager load = new LoaderManager(this);
            load.loaderPost("https://api.jobs.example/index.php?r=common/jobtype",param);
        }
    }

    @Override
    public void onLoadSuccess(String url, String response) {

        // Replies for any other URL are ignored.
        if(url.equals("https://api.jobs.example/index.php?r=common/jobtype")){
            Gson gson = new Gson();
            JobTypeArrayBean bean = gson.fromJson(response,JobTypeArrayBean.class);
            // The time is saved even for an empty reply, so that reply still delays the next
            // request by five days.
            setTime(System.currentTimeMillis());
            // An empty reply keeps the previously stored list and map.
            if(!bean.isEmpty()) {
                setContent(gson.toJson(bean, JobTypeArrayBean.class));
                initJobTypeMap();
            }
            Mlog.d("working_input","==> 职业类型更新完毕!");
        }

    }

    /**
     * The time is not saved on error, so the next update() call asks again.
     */
    @Override
    public void onLoadError(String url, int code, String desc) {

    }

    @Override
    public void onLoadToken(String token) {

    }
}
