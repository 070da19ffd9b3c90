/*
 * Fetches a signed-in user's contacts, follow lists, joined groups, company structure and group
 * members from the server, and keeps the parsed results for a screen to read through its getters.
 * Each request method builds a POST map from the identity in LoginDB and hands it to
 * LoaderManager. The LoaderCallback methods then switch on the same URL to parse the JSON with
 * Gson, store the result and report through DataCallback. The caller's status and keywords decide
 * how contact lists are sorted and filtered, so they should be set before a response arrives and
 * before the getters are read.
 */
package com.fenvanix.working.contact.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.bean.ContactListBean2;
import com.fenvanix.working.bean.GroupMemberListBean;
import com.fenvanix.working.bean.GroupMsgAndMemberBean;
import com.fenvanix.working.bean.HxUserListBean;
import com.fenvanix.working.bean.UserFullBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.contact.bean.ContactBean;
import com.fenvanix.working.contact.bean.ContactListBean;
import com.fenvanix.working.contact.bean.ContactListBean1;
import com.fenvanix.working.db.HxUserDB;
import com.fenvanix.working.db.LoginDB;
import com.fenvanix.working.interf.DataCallback;
import com.fenvanix.working.manager.LoaderManager;
import com.fenvanix.working.status.ContactStatus;
import com.fenvanix.working.status.IDType;
import com.fenvanix.working.util.Mlog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactModel implements LoaderManager.LoaderCallback {


    /**
     * Receives onPreStatus before most requests, and the success, failure and token-failure
     * notices, each keyed by the request URL.
     */
    private DataCallback callback;
    /**
     * Created with this model as its LoaderCallback, so responses come back into onLoadSuccess,
     * onLoadError or onLoadToken.
     */
    private LoaderManager loaderManager;
    /**
     * Source list for contact-style responses, sorted in place by sortContact; getContacts returns
     * the filtered copy in temp, not this list.
     */
    private List<ContactBean> contacts;
    /**
     * Group list taken from the contacts response alongside its contact list; it is neither sorted
     * nor filtered.
     */
    private List<ContactBean> groups;
    private List<GroupMemberListBean.GroupMemberBean> groupMemberBeans;
    /**
     * Unfiltered joined-group list from the last myjoinedgroup response; sortKeywords2 copies from
     * it into userFullBeen.
     */
    private List<UserFullBean> userFullBeenClone;
    /**
     * Filtered view of userFullBeenClone, rebuilt by every getUserFullBeen call and returned as
     * the same list instance.
     */
    private List<UserFullBean> userFullBeen;
    /**
     * Filtered view of contacts, cleared and refilled in place, so a reference a caller keeps from
     * getContacts changes with the next filter.
     */
    private List<ContactBean> temp;
    /**
     * Search text; null or empty means no filtering.
     */
    private String keywords;
    /**
     * Group id of the last updateGroupAllMember request, read when its response arrives to store
     * the member count.
     */
    private String groupid;
    /**
     * Selects the comparator in sortContact and the matched fields in both filters; a null status
     * matches no branch.
     */
    private ContactStatus status;
    /**
     * Needed by the group-member response to open HxUserDB, so setContext must be called before
     * updateGroupAllMember's reply arrives.
     */
    private Context context;
    /**
     * Group details and member list from the last itembyhxgroupid response, possibly with two
     * placeholder members appended.
     */
    private GroupMsgAndMemberBean.MsgAndMemberBean msgAndMemberBean;

    public List<GroupMemberListBean.GroupMemberBean> getGroupMemberBeans() {
        return groupMemberBeans;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public GroupMsgAndMemberBean.MsgAndMemberBean getGroupMsgAndMemberBeans() {
        return msgAndMemberBean;
    }

    /**
     * Sets up the loader and both UserFullBean lists; the request methods and getUserFullBeen rely
     * on these.
     */
    public ContactModel(DataCallback callback) {
        loaderManager = new LoaderManager(this);
        this.callback = callback;
        temp = new ArrayList<>();
        userFullBeen = new ArrayList<>();
        userFullBeenClone = new ArrayList<>();
    }

    /**
     * Builds the same state as the callback-only constructor.
     */
    public ContactModel(Activity activity,DataCallback callback) {
        loaderManager = new LoaderManager(this);
        this.callback = callback;
        temp = new ArrayList<>();
        userFullBeen = new ArrayList<>();
        userFullBeenClone = new ArrayList<>();
    }



    /**
     * Creates only temp, leaving callback, loaderManager and both UserFullBean lists null; an
     * instance built this way can use the setters, setMyCompanyGroup and the contact getters, but
     * none of the request methods.
     */
    public ContactModel() {
        temp=new ArrayList<>();
    }
    public List<ContactBean> getGroups(){
        return groups;
    }
    /**
     * Re-applies the current keywords and status on every call, so changing keywords between calls
     * changes the result without a new request.
     */
    public List<UserFullBean> getUserFullBeen(){
        sortKeywords2();
        return userFullBeen;
    }



    /**
     * Sorting happens when data is stored, while filtering is redone by each getter, so set this
     * before the response arrives.
     */
    public void setModel(ContactStatus status) {
        this.status = status;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Posts without calling onPreStatus first. The id follows idType: the person id for "person",
     * the company id for "company" and "0" for "guest"; any other idType sends no id. The result
     * lands in groupMemberBeans.
     */
    public void updateCompanyStructure(String idType,String companyIdBeVisited) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("idtype",idType);
        if(TextUtils.equals(idType,"person")){
            map.put("id", LoginDB.getInstance().getPersonID());
        }
        if(TextUtils.equals(idType,"company")){
            map.put("id", LoginDB.getInstance().getCompanyID());
        }
        if(TextUtils.equals(idType,"guest")){
            map.put("id","0");
        }
        map.put("companyid_bevisited",companyIdBeVisited);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=company/structure", map);
    }

    /**
     * Notifies the callback before posting; the reply is parsed as ContactListBean and stored
     * through the handler.
     */
    public void updateCompanyContacts() {
        callback.onPreStatus("https://api.jobs.example/index.php?r=company/contacts");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=company/contacts", map);
    }

    /**
     * Person-side counterpart of updateCompanyContacts, keyed by personid; its response takes the
     * same parsing path.
     */
    public void updatePersonContacts() {
        callback.onPreStatus("https://api.jobs.example/index.php?r=person/contacts");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/contacts", map);
    }

    /**
     * The person and company group requests post to the same URL and differ only in id and idtype,
     * so one response branch handles both and cannot tell them apart.
     */
    public void updatePersonGroups() {
        callback.onPreStatus("https://api.jobs.example/index.php?r=group/myjoinedgroup");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("id", LoginDB.getInstance().getPersonID());
        map.put("idtype","person");
        map.put("sessionToken", LoginDB.getInstance().getToken());
        Log.e("------3","  "+ "https://api.jobs.example/index.php?r=group/myjoinedgroup");
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=group/myjoinedgroup", map);
    }

    public void updateCompanyGroups() {
        callback.onPreStatus("https://api.jobs.example/index.php?r=group/myjoinedgroup");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("id", LoginDB.getInstance().getCompanyID());
        map.put("idtype","company");
        map.put("sessionToken", LoginDB.getInstance().getToken());
        Log.e("------3","  "+ "https://api.jobs.example/index.php?r=group/myjoinedgroup");
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=group/myjoinedgroup", map);
    }

    /**
     * All four follow requests reply with ContactListBean2, and the list is sorted by the current
     * status when it arrives.
     */
    public void updateMyFollowPerson() {
        callback.onPreStatus("https://api.jobs.example/index.php?r=person/myfollows");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/myfollows", map);
    }

    public void updatePersonsFollowMe() {
        callback.onPreStatus("https://api.jobs.example/index.php?r=person/followme");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("personid", LoginDB.getInstance().getPersonID());
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=person/followme", map);
    }

    public void updateCompanyFollowMe() {
        callback.onPreStatus("https://api.jobs.example/index.php?r=company/followme");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=company/followme", map);
    }

    public void updateMyFollowCompany() {
        callback.onPreStatus("https://api.jobs.example/index.php?r=company/myfollows");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("companyid", LoginDB.getInstance().getCompanyID());
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=company/myfollows", map);
    }

    /**
     * Sends the person identity only when the last login was a person; every other login status
     * sends the company identity.
     */
    public void memberOutGroup(String hxGroupId){
        callback.onPreStatus("https://api.jobs.example/index.php?r=group/memberretreat");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        if(Config.getLastLoginStatus()==IDType.TYPE_PERSON){
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype","person");
        }else{
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype","company");
        }
        map.put("hxGroupid", hxGroupId);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=group/memberretreat", map);
    }

    /**
     * 群主退出群组
     * @param hxGroupId 群号
     */
    public void onwerOutGroup(String hxGroupId){
        callback.onPreStatus("https://api.jobs.example/index.php?r=group/ownerretreat");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        if(Config.getLastLoginStatus()==IDType.TYPE_PERSON){
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype","person");
        }else{
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype","company");
        }
        map.put("hxGroupid", hxGroupId);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=group/ownerretreat", map);
    }

    /**
     * 获取群成员
     * @param groupid 群号
     */
    public void updateGroupAllMember(String groupid){
        callback.onPreStatus("https://api.jobs.example/index.php?r=group/itembyhxgroupid");
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());

        if(Config.getLastLoginStatus()==IDType.TYPE_PERSON){
            map.put("id", LoginDB.getInstance().getPersonID());
            map.put("idtype","person");
        }else{
            map.put("id", LoginDB.getInstance().getCompanyID());
            map.put("idtype","company");
        }
        map.put("hxGroupid", groupid);
        // Kept so the response handler can record the member count under this group; a second call
        // before the first reply arrives overwrites it.
        this.groupid=groupid;
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=group/itembyhxgroupid", map);
    }

    /**
     * 添加群成员
     * @param members 成员
     * @param hxGroupId 群号
     */
    public void addMember(String members,String hxGroupId){
        // Always sends the company identity, whatever the login status, and skips onPreStatus;
        // members is passed through as a single string.
        Map<String, String> map = new HashMap<>();
        map.put("userid", LoginDB.getInstance().getUserID());
        map.put("sessionToken", LoginDB.getInstance().getToken());
        map.put("idtype","company");
        map.put("id", LoginDB.getInstance().getCompanyID());
        map.put("members",members);
        map.put("hxGroupid", hxGroupId);
        loaderManager.loaderPost("https://api.jobs.example/index.php?r=group/addgroupuser", map);
    }

    /**
     * Dispatches on the exact URL string the request was posted with, so a URL changed in a
     * request method must also change in the matching case here and in onLoadError and
     * onLoadToken. URLs with no case are ignored.
     */
    @Override
    public void onLoadSuccess(String url, String response) {
        Gson gson = new Gson();
        switch (url){
            case "https://api.jobs.example/index.php?r=company/contacts":
            case "https://api.jobs.example/index.php?r=person/contacts":{
                ContactListBean bean = gson.fromJson(response, ContactListBean.class);
                Mlog.d("working_json", bean.toString());
                // The bean goes through the handler, so initData runs when that message is
                // processed, not inside this call; if this runs on the handler's thread,
                // onDataSuccess fires before the contacts are stored.
                Message message=Message.obtain();
                message.obj=bean;
                handler.sendMessage(message);
                callback.onDataSuccess(url);break;
            }

            case "https://api.jobs.example/index.php?r=person/myfollows":
            case "https://api.jobs.example/index.php?r=company/myfollows":
            {
                ContactListBean2 bean2 = gson.fromJson(response, ContactListBean2.class);
                // Only the body's list is kept; initData sorts it by status and refilters into
                // temp before the callback fires.
                initData(bean2.getBody().getList());
                callback.onDataSuccess(url);break;
            }
            case "https://api.jobs.example/index.php?r=person/followme":
            case "https://api.jobs.example/index.php?r=company/followme":
            {
                ContactListBean2 bean2 = gson.fromJson(response, ContactListBean2.class);

                initData(bean2.getBody().getList());
                callback.onDataSuccess(url);break;
            }
            case "https://api.jobs.example/index.php?r=group/myjoinedgroup":
            {
                Log.e("----------3","   "+response);
                HxUserListBean bean=gson.fromJson(response,HxUserListBean.class);
                // Stores the unfiltered groups only; filtering waits for getUserFullBeen.
                initUserFullBeanData(bean.getBody());
                callback.onDataSuccess(url);
                break;
            }
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid": {
                Log.e("-------4","  "+response);
                GroupMsgAndMemberBean bean = gson.fromJson(response, GroupMsgAndMemberBean.class);
                // Kept for getGroupMsgAndMemberBeans; the placeholders below are appended to this
                // same member list.
                msgAndMemberBean = bean.getBody();
                HxUserDB hxUserDB=new HxUserDB(context);
                // The count is written before any placeholders are appended, so it is the server's
                // member count: 5 members store 5 even when the list later holds 7.
                hxUserDB.updateGroupMemberNum(groupid,msgAndMemberBean.getMember().size());
                //群类型为2且当前用户是第一个成员时，加上添加、删除成员的入口
                if(TextUtils.equals("2",msgAndMemberBean.getGroup().getGrouptype())){
                    String token="";
                    // Rebuilds the current user's chat username from login type and id: company id
                    // 12 gives "c12", person id 7 gives "p7".
                    if(Config.getLastLoginStatus() == IDType.TYPE_COMPANY){
                        token="c"+LoginDB.getInstance().getCompanyID();
                    }else{
                        token="p"+LoginDB.getInstance().getPersonID();
                    }
                    // get(0) needs a non-empty member list; the usernames must match exactly,
                    // character for character.
                    if(TextUtils.equals(msgAndMemberBean.getMember().get(0).getHxusername(),token)){
                        GroupMsgAndMemberBean bean2=new GroupMsgAndMemberBean();
                        msgAndMemberBean.getMember().add(bean2.new GroupMember("+","",""));
                        msgAndMemberBean.getMember().add(bean2.new GroupMember("-","",""));
                    }
                }

                Log.e("-------4","   "+bean.getBody().getGroup().getHxDesc());
                callback.onDataSuccess(url);
                break;
            }
            case "https://api.jobs.example/index.php?r=company/structure":
                // Stores the structure list as it arrives, with no sorting or filtering.
                GroupMemberListBean bean = gson.fromJson(response, GroupMemberListBean.class);
                groupMemberBeans=bean.getBody();
                callback.onDataSuccess(url);break;
            // The retreat and add-member replies carry nothing that is stored; success is only
            // forwarded.
            case "https://api.jobs.example/index.php?r=group/memberretreat":{
                Log.e("----------6","  "+response);
                callback.onDataSuccess(url);break;
            }
            case "https://api.jobs.example/index.php?r=group/ownerretreat":{
                Log.e("----------6","  "+response);
                callback.onDataSuccess(url);
                break;
            }
            case "https://api.jobs.example/index.php?r=group/addgroupuser":{
                callback.onDataSuccess(url);break;
            }
        }
    }

    /**
     * Lets a caller supply a list directly; it is sorted and filtered exactly like a follow-list
     * response, so set status and keywords first.
     */
    public void setMyCompanyGroup(List<ContactBean> list){
        initData(list);
    }

    /**
     * Replaces the source list, then sorts it and rebuilds temp; Collections.sort reorders the
     * caller's list in place.
     */
    private void initData(List<ContactBean> contacts){
        this.contacts = contacts;
        sortContact();
        sortKeywords();
    }
    /**
     * Copies into the existing list rather than replacing it, so the clone keeps its identity and
     * later edits to the argument do not reach it.
     */
    private void initUserFullBeanData(List<UserFullBean> contacts){
        userFullBeenClone.clear();
        userFullBeenClone.addAll(contacts);
    }

    /**
     * Keeps both contacts and groups from the contacts response, but only contacts are sorted and
     * filtered.
     */
    private void initData(ContactListBean bean) {
        this.contacts = bean.getContact();
        this.groups = bean.getGroups();
        sortContact();
        sortKeywords();
    }

    private void initData(ContactListBean1 bean) {
        this.contacts = bean.getBody();
        sortContact();
        sortKeywords();
    }

    /**
     * Refilters on every call and returns temp, the same list each time, emptied and refilled.
     */
    public List<ContactBean> getContacts() {
        sortKeywords();
        return temp;
    }



    /**
     * Sorts contacts in place by one field chosen by status: job name for COMPANY, real name for
     * PERSON and MY_FOLLOW_PERSON, group name for COMPANY_GROUP and MY_COMPANY_GROUP, and company
     * name for MY_FOLLOW_COMPANY; any other status keeps the server order. String.compareTo orders
     * by UTF-16 code units, so "B" sorts before "a", and each compared field must be non-null.
     */
    private void sortContact() {
        if (contacts != null && contacts.size() > 0) {
            if (status == ContactStatus.COMPANY) {
                Collections.sort(contacts, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean lhs, ContactBean rhs) {
                        return lhs.getJobname().compareTo(rhs.getJobname());
                    }
                });
            } else if (status == ContactStatus.PERSON || status == ContactStatus.MY_FOLLOW_PERSON) {
                Collections.sort(contacts, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean lhs, ContactBean rhs) {
                        return lhs.getRealname().compareTo(rhs.getRealname());
                    }
                });
            } else if (status == ContactStatus.COMPANY_GROUP) {
                Collections.sort(contacts, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean lhs, ContactBean rhs) {
                        return lhs.getHxGroupname().compareTo(rhs.getHxGroupname());
                    }
                });
            } else if(status == ContactStatus.MY_FOLLOW_COMPANY){
                Collections.sort(contacts, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean lhs, ContactBean rhs) {
                        Mlog.d("working_input","contact bean lhs ="+lhs+" rhs = "+rhs);
                        return lhs.getCompanyname().compareTo(rhs.getCompanyname());
                    }
                });
            }else if(status == ContactStatus.MY_COMPANY_GROUP){
                Collections.sort(contacts, new Comparator<ContactBean>() {
                    @Override
                    public int compare(ContactBean lhs, ContactBean rhs) {
                        return lhs.getHxGroupname().compareTo(rhs.getHxGroupname());
                    }
                });
            }
        }
    }


    /**
     * Rebuilds temp from contacts. Empty keywords copy everything; otherwise only COMPANY and
     * PERSON filter, by case-sensitive substring, and any other status leaves temp empty. Example:
     * with keywords "Li" and PERSON, a bean whose real name is "Li Ming", or whose company name
     * contains "Li", is kept; with COMPANY only the real name is checked.
     */
    private void sortKeywords() {
        // Cleared first so that a null source yields an empty list rather than the previous
        // results.
        temp.clear();
        if (contacts == null) {
            return;
        }
        if (TextUtils.isEmpty(keywords)) {
            temp.addAll(contacts);
        } else {
            for (ContactBean bean : contacts) {
                if (status == ContactStatus.COMPANY) {
                    if (bean.getRealname().contains(keywords))
                        temp.add(bean);
                } else if (status == ContactStatus.PERSON) {
                    if (bean.getRealname().contains(keywords)||bean.getCompanyname().contains(keywords))
                        temp.add(bean);
                }
            }
        }
    }

    /**
     * Same scheme for joined groups: COMPANY_GROUP matches the group name, PERSON the real or
     * company name, and any other status with keywords yields an empty list.
     */
    private void sortKeywords2() {
        userFullBeen.clear();
        if (userFullBeenClone == null) {
            return;
        }
        if (TextUtils.isEmpty(keywords)) {
            userFullBeen.addAll(userFullBeenClone);
        } else {
            for (UserFullBean bean : userFullBeenClone) {
                if(status == ContactStatus.COMPANY_GROUP){
                    if (bean.getHxGroupname().contains(keywords))
                        userFullBeen.add(bean);
                }else if (status == ContactStatus.PERSON) {
                    if (bean.getRealname().contains(keywords)||bean.getCompanyname().contains(keywords))
                        userFullBeen.add(bean);
                }
            }
        }
    }

    /**
     * Every listed URL forwards its failure message to onDataFail; the separate cases only add
     * logging. Unlisted URLs are dropped.
     */
    @Override
    public void onLoadError(String url,int statusCode, String msg) {
        switch (url){
            case "https://api.jobs.example/index.php?r=company/contacts":
            case "https://api.jobs.example/index.php?r=company/followme":
            case "https://api.jobs.example/index.php?r=company/myfollows":
            case "https://api.jobs.example/index.php?r=person/myfollows":
            case "https://api.jobs.example/index.php?r=person/contacts":
            case "https://api.jobs.example/index.php?r=person/followme":
            case "https://api.jobs.example/index.php?r=group/myjoinedgroup":
            case "https://api.jobs.example/index.php?r=company/structure":
                callback.onDataFail(url, msg);break;
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid": {
                callback.onDataFail(url, msg);
                break;
            }
            case "https://api.jobs.example/index.php?r=group/addgroupuser":{
                Log.e("---478",msg+"  "+statusCode);
                callback.onDataFail(url, msg);
               break;
            }
            case "https://api.jobs.example/index.php?r=group/memberretreat":
            case "https://api.jobs.example/index.php?r=group/ownerretreat": {
                Log.e("----------6",statusCode+"  "+msg);
                callback.onDataFail(url, msg);
                break;
            }
        }

    }

    /**
     * Maps the URL to a code and reports a token failure only for the contacts and my-follows
     * requests (codes 1 to 4). The group-member request (code 0) and every other URL, such as
     * followme, the group requests or structure, produce no callback.
     */
    @Override
    public void onLoadToken(String url) {
        int type=-1;
        switch (url){
            case "https://api.jobs.example/index.php?r=company/contacts":
                type=1;
                break;
            case "https://api.jobs.example/index.php?r=person/contacts":
                type=2;
                break;
            case "https://api.jobs.example/index.php?r=person/myfollows":
                type=3;
                break;
            case "https://api.jobs.example/index.php?r=company/myfollows":
                type=4;
                break;
            case "https://api.jobs.example/index.php?r=group/itembyhxgroupid": {
            type=0;
            break;
        }
        }
        switch (type){
            case 1:
            case 2:
            case 3:
            case 4:
                callback.onDataTokenFail(url);break;
            case 0:
            default:
                break;

        }
    }

    /**
     * Created by a field initializer, so every constructor makes it; the no-argument Handler binds
     * to the Looper of the constructing thread, which must have one. The cast assumes a
     * ContactListBean, which holds because only the contacts branch of onLoadSuccess sends to it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            ContactListBean bean= (ContactListBean) msg.obj;
            initData(bean);
        }
    };


}
