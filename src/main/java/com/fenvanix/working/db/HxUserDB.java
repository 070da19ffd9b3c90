/*
 * Caches chat users and groups keyed by their messaging ids in a local helper database, and
 * refreshes missing or stale entries from a server endpoint. Lookups return whatever is cached at
 * once, possibly null. When needed, they also post a request whose response arrives in
 * onLoadSuccess, is written through addAll, and is announced to the registered UpdateListener.
 * Callers therefore read again after the callback to see fresh data.
 */
package com.fenvanix.working.db;

import android.content.Context;
import android.util.Log;

import com.fenvanix.working.bean.ChatBean;
import com.fenvanix.working.bean.HxUserListBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.IChatType;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.Mlog;
import com.fenvanix.working.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HxUserDB implements LoaderManager.LoaderCallback {
    private Context context;

    public HxUserDB(Context context) {
        this.context = context;
        open();
    }

    private SqliteHelper dbHelper;

    public void open() {
        if (dbHelper == null) {
            dbHelper = SqliteHelper.getSqliteHelper(context);
        }
    }

    public interface UpdateListener {
        void onHxUserUpdateCallback();
    }

    private UpdateListener listener;

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 请求更新数据库
     *
     * @param hxuserNames
     */
    public void update(String[] hxuserNames) {
        // No request is sent without a logged-in user, since the form needs that user's id and
        // session token.
        if (LoginDB.getInstance().isEmptyUser()) {
            return;
        }
        String names = StringUtils.merge(hxuserNames, ",");
        LoaderManager loaderManager = new LoaderManager(this);

        Map<String, String> formParams = new HashMap<>();
        formParams.put("userid", LoginDB.getInstance().getUserID());
        formParams.put("sessionToken", LoginDB.getInstance().getToken());

        // The id and idtype sent depend on whether the last login was as a person or a company.
        // Any other status sends neither.
        switch (Config.getLastLoginStatus()) {
            case TYPE_PERSON:
                formParams.put("id", LoginDB.getInstance().getPersonID());
                formParams.put("idtype", IDType.getTypeString(IDType.TYPE_PERSON));
                break;
            case TYPE_COMPANY:
                formParams.put("id", LoginDB.getInstance().getCompanyID());
                formParams.put("idtype", IDType.getTypeString(IDType.TYPE_COMPANY));
                break;
        }
        formParams.put("hxusernames", names);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=user/keyinfobyhxusernames", formParams);
        // A copy without the session token is what gets logged, so the token stays out of the log.
        Map<String, String> loggedParams = new HashMap<>(formParams);
        loggedParams.remove("sessionToken");
        Log.e("--------111","  "+loggedParams);
        Log.e("--------111","  "+"https://api.jobs.example/index.php?r=user/keyinfobyhxusernames");
    }

    @Override
    public void onLoadSuccess(String url, String json) {
        switch (url) {
            case "https://api.jobs.example/index.php?r=user/keyinfobyhxusernames":
                Log.e("--------111","  "+json);
                try {
                    Gson gson = new Gson();
                    HxUserListBean bean = gson.fromJson(json, HxUserListBean.class);
                    // An empty or missing body ends handling without notifying the listener. Parse
                    // errors are caught and only logged.
                    if (bean.getBody() == null || bean.getBody().size() <= 0) {
                        return;
                    }
                    addAll(bean.getBody());
                    // The listener is told only after the rows are stored, so a re-query from the
                    // callback sees the new data.
                    if (listener != null) {
                        listener.onHxUserUpdateCallback();
                    }
                } catch (Exception e) {
                    Log.e("创建群聊", " USER_KEY_INFO_BY_HX_USER_NAME " + e.getMessage());
                }

                break;
        }
    }

    @Override
    public void onLoadToken(String newToken) {

    }

    @Override
    public void onLoadError(String url, int nHttpCode, String strMsg) {

    }

    /**
     * 插入数据到db
     *
     * @param userBeans
     */
    public void addAll(List<UserFullBean> userBeans) {
        if (userBeans != null && userBeans.size() > 0) {
            for (UserFullBean userBean : userBeans) {
                Mlog.d("working_input", "hxuser db insert : \n" + userBean.toString());
                dbHelper.add(dbHelper, userBean);
            }
        }
    }


//                                         依据环信name查找用户

    public UserFullBean getUserBean(String hxId, IChatType chatType) {
        // The cached bean is returned even when a refresh is requested. The refreshed row appears
        // only after the asynchronous response.
        UserFullBean bean = dbHelper.query(dbHelper, hxId, chatType);
        switch (chatType) {
            case CHAT_PERSON:
                if (bean == null || bean.isNeedUpdate()) {
                    // The server names are prefixed: person ids get "p", company ids get "c" and
                    // group ids are sent as is. For example, hxId "123" as a person requests
                    // "p123".
                    String[] names = new String[]{"p" + hxId};
                    update(names);
                }
                break;
            case CHAT_COMPANY:
                if (bean == null || bean.isNeedUpdate()) {
                    String[] names = new String[]{"c" + hxId};
                    update(names);
                }
                break;
            case CHAT_GROUP:
                if (bean == null || bean.isNeedUpdate()) {
                    String[] names = new String[]{hxId};
                    update(names);
                }
                break;
        }
        return bean;
    }

    public UserFullBean getHxUserBean(String hxId) {
        ChatBean chatBean = new ChatBean();
        chatBean.setHxID(hxId);
        return getHxUserBean(chatBean);
    }

    public UserFullBean getHxUserBean(ChatBean bean) {
        UserFullBean userFullBean = null;
        // Single-chat ids drop their first character before lookup, and getUserBean adds the
        // prefix back. For example, "c45" becomes "45" and is requested again as "c45". An id
        // matching none of the three kinds returns null without a query.
        if (bean.isGroupChat()) {
            userFullBean = getUserBean(bean.getHxID(), IChatType.CHAT_GROUP);
        } else if (bean.isSingleChatWithCompany()) {
            userFullBean = getUserBean(bean.getHxID().substring(1), IChatType.CHAT_COMPANY);
        } else if (bean.isSingleChatWithPerson()) {
            userFullBean = getUserBean(bean.getHxID().substring(1), IChatType.CHAT_PERSON);
        }
        return userFullBean;
    }

    public void changeGroupName(String hxgroupid, String groupname) {
        dbHelper.changeGroupName(dbHelper, hxgroupid, groupname);
    }

    public void updateGroupMemberNum(String hxgroupid, int newum) {
        dbHelper.updateGroupMemberNum(dbHelper, hxgroupid, newum);
    }

    public void changeGroupMemberNum(String hxgroupid, int changednum) {
        dbHelper.changeGroupMemberNum(dbHelper, hxgroupid, changednum);
    }


}
