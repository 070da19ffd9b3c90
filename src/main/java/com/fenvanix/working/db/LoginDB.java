/*
 * Stores the signed-in session in three private SharedPreferences files: common data (user ID,
 * token, HXPWD), person data (ID, name, avatar) and company data (ID, names, avatar).
 * saveLoginData wipes all three files and then writes the fields of a LoginBean. Its two variants
 * then read back the stored company ID and either switch the app to company mode or, in one case,
 * broadcast a mode-change intent. Getters return "" for absent values, and single setters update
 * one field without touching the rest. One shared instance is created lazily by getInstance.
 */
package com.fenvanix.working.db;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.fenvanix.working.IApplication;
import com.fenvanix.working.bean.LoginBean;
import com.fenvanix.working.bean.LoginCompanyBean;
import com.fenvanix.working.bean.LoginPersonBean;
import com.fenvanix.working.config.Config;
import com.fenvanix.working.status.IDType;

public class LoginDB {


    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LoginDB instance;

    /**
     * The file-name fields are initialized before this body runs, so they hold their values here
     * although declared further down.
     */
    private LoginDB(){
        sp = IApplication.appContext.getSharedPreferences(LOGIN_FILE,
                Context.MODE_PRIVATE);
        spPerson = IApplication.appContext.getSharedPreferences(PERSON_FILE,
                Context.MODE_PRIVATE);
        spCompany = IApplication.appContext.getSharedPreferences(COMPANY_FILE,
                Context.MODE_PRIVATE);
    }
    
    public static LoginDB getInstance(){
        if(instance == null){
            instance = new LoginDB();
        }
        return instance;
    }


    private final String LOGIN_FILE = "login_file";

    private final String CONTACT = "login_file";
    private final String USER_ID = "user_id";
    private final String TOKEN = "token";
    private final String HXPWD = "hxpassword";


    private final String PERSON_FILE = "person_file";
    private final String PERSON_ID = "person_id";
    private final String PERSON_PIC = "person_pic";
    private final String PERSON_REAL_NAME = "person_real_name";

    private final String COMPANY_FILE = "company_file";
    private final String COMPANY_ID = "company_id";
    private final String COMPANY_PIC = "comapny_pic";
    private final String COMPANY_REAL_NAME = "company_real_name";
    private final String COMPANY_NAME = "company_name";


    /**
     * sp holds user ID, token and HXPWD; spPerson holds person data; spCompany holds company data.
     */
    private SharedPreferences sp,spPerson,spCompany;


    /**
     * 设置公司ID
     * @param companyID
     */
    public void setCompanyID(String companyID){
        spCompany.edit().putString(COMPANY_ID, companyID)
                .apply();
    }


    /**
     * 设置公司名
     * @param companyName
     */
    public void setCompanyName(String companyName){
        spCompany.edit().putString(COMPANY_NAME,companyName)
                .apply();
    }


    /**
     * 设置token
     * @param token
     */
    public void setToken(String token){
        sp.edit().putString(TOKEN,token)
                .apply();
    }


    /**
     * 更新个人头像到数据库
     * @param url
     */
    public void setPersonAvatar(String url) {
        spPerson.edit().putString(PERSON_PIC,url)
                .apply();
    }

    /**
     * 更新公司头像到数据库
     * @param url
     */
    public void setCompanyAvatar(String url){
        spCompany.edit().putString(COMPANY_PIC, url)
                .apply();
    }


    public void saveLoginData(LoginBean loginBean){
        // Wiping first keeps values from a previous account from surviving when the new bean lacks
        // them, e.g. no company.
        clearAll();
        sp.edit().putString(USER_ID, loginBean.getUserid())
                .putString(TOKEN, loginBean.getSessionToken())
                .putString(HXPWD,loginBean.getHxPassword())
                .apply();

        LoginPersonBean person = loginBean.getPerson();
        LoginCompanyBean company = loginBean.getCompany();
        // Person or company may be null; that file then stays empty after clearAll and its getters
        // return "".
        if(person != null){
            Log.e("----打印","  "+person.getPersonid());
            spPerson.edit().putString(PERSON_ID,person.getPersonid())
                    .putString(PERSON_REAL_NAME,person.getRealname())
                    .putString(PERSON_PIC,person.getAvatar())
                    .apply();
        }
        if(company != null){
            spCompany.edit().putString(COMPANY_ID,company.getCompanyid())
                    .putString(COMPANY_NAME,company.getCompanyname())
                    .putString(COMPANY_PIC,company.getAvatar())
                    .putString(COMPANY_REAL_NAME,company.getRealname())
                    .apply();
        }


    }


    /**
     * 登录时候的模式调整
     * @param loginBean
     */
    public void saveLoginDataAuto(LoginBean loginBean){
        saveLoginData(loginBean);
        // The company ID written just above is visible here because apply() updates memory at
        // once; an ID of "" or "0" leaves the mode unchanged.
        if (!TextUtils.isEmpty(LoginDB.getInstance().getCompanyID()) && !TextUtils.equals("0", LoginDB.getInstance().getCompanyID())) {
            com.fenvanix.working.config.Config.changeMode(IDType.TYPE_COMPANY);
        }

    }




    /**
     * 保存数据并跳转到公司界面
     * @param loginBean
     */
    public void saveLoginDataAndChangeToCompany(LoginBean loginBean){
        saveLoginData(loginBean);
        // Same company check as saveLoginDataAuto; without a company, a broadcast announces the
        // change instead of a mode switch.
        if(!TextUtils.isEmpty(LoginDB.getInstance().getCompanyID()) && !TextUtils.equals("0",LoginDB.getInstance().getCompanyID())){
            Config.changeMode(IDType.TYPE_COMPANY);
        }
        else{
            IApplication.appContext
                    .sendBroadcast(new Intent("com.fenvanix.working.model.change"));
        }

    }


    /**
     * 获得环信密码
     * @return
     */
    public String getHXPWD(){
        return sp.getString(HXPWD,"");
    }



    public String getUserID(){
        return sp.getString(USER_ID,"");
    }

    public String getPersonID(){
        return spPerson.getString(PERSON_ID,"");
    }

    public String getCompanyID(){
        return spCompany.getString(COMPANY_ID,"");
    }


    /**
     * 判空
     * @return
     */
    public boolean isEmptyUser(){
        // A user counts as empty when the ID is "" or "0".
        return TextUtils.isEmpty(getUserID())?true:(getUserID().equals("0")?true:false);
    }

    /**
     * 判空
     * @return
     */
    public boolean isEmptyCompany(){
        // Only "" counts as empty here; "0" does not, unlike isEmptyUser.
        return TextUtils.isEmpty(getCompanyID());
    }

    /**
     * 判空
     * @return
     */
    public boolean isEmptyPerson(){
        return TextUtils.isEmpty(getPersonID());
    }





    /**
     * @return 返回Token
     */
    public String getToken(){
        return sp.getString(TOKEN,"");
    }

    /**
     * 获得用户头像
     * @return
     */
    public String getPersonPic() {
        return spPerson.getString(PERSON_PIC,"");
    }

    public void setPersonPic(String avatar){
        spPerson.edit().putString(PERSON_PIC,avatar)
                .apply();
    }


    /**
     * 获得用户名
     * @return
     */
    public String getPersonRealName() {
        return spPerson.getString(PERSON_REAL_NAME,"");
    }


    /**
     * 设置个人昵称
     * @param nick
     */
    public void setPersonNick(String nick){
        spPerson.edit().putString(PERSON_REAL_NAME,nick)
                .apply();
    }

    public String getCompanyPic(){
        return spCompany.getString(COMPANY_PIC,"");
    }

    public String getCompanyName(){
        return spCompany.getString(COMPANY_NAME,"");
    }

    public String getCompanyRealName(){
        return spCompany.getString(COMPANY_REAL_NAME,"");
    }


    /**
     * Empties all three files; saveLoginData calls it before writing a new login.
     */
    public void clearAll(){
        clearCommon();
        clearPersonData();
        clearCompanyData();

    }

    private void clearCommon(){
        sp.edit().clear().apply();
    }

    private void clearPersonData(){
        // Removes person ID, name and avatar, so later getters return "".
        spPerson.edit().clear().apply();
    }

    private void clearCompanyData(){
        spCompany.edit().clear().apply();
    }

}
