/*
 * Describes a chat party that may be a person, a company or a group, and derives the chat id and
 * display name from whichever kind getChatType reports. The kind itself is decided by
 * IChatType.getChatType, which receives this object. A timestamp set through setUpdateTime drives
 * isNeedUpdate, which reports the cached data as stale when it was never set or is over two hours
 * old.
 */
package com.fenvanix.working.bean;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.fenvanix.working.status.IChatType;
import com.fenvanix.working.util.Mlog;

import java.util.List;

public class UserFullBean {
    /**
     * 1.personid 2.companyid 3.用户头像 4.用户姓名/昵称 5.公司名 6.群id 7.群组名称 8.群组成员头像, getMember_amount 返回数量
     */
    private String personid;
    private String companyid;
    private String avatar;
    private String realname;
    private String companyname;
    private String hxGroupid;
    private String hxGroupname;

    private String has_name;
    private int member_amount;
    private List<String> member_avatars;

    /**
     * Zero means never set; no constructor assigns it, so a new object always starts as needing an
     * update.
     */
    private long updateTime;


    public UserFullBean() {
    }

    /**
     * Takes every field except updateTime, which stays 0.
     */
    public UserFullBean(String personid, String companyid, String avatar, String realname, String companyname, String hxGroupid, String hxGroupname, List<String> member_avatars, String has_name, int member_amount) {
        this.personid = personid;
        this.companyid = companyid;
        this.avatar = avatar;
        this.realname = realname;
        this.companyname = companyname;
        this.hxGroupid = hxGroupid;
        this.hxGroupname = hxGroupname;
        this.member_avatars = member_avatars;
        this.has_name = has_name;
        this.member_amount = member_amount;
    }

    /**
     * Stale when updateTime is 0 or older than 2 * HOUR_IN_MILLIS (7,200,000 ms); for example, a
     * time set three hours ago gives a difference of 10,800,000, which is greater, so this returns
     * true and logs the age.
     */
    public boolean isNeedUpdate() {
        if (updateTime == 0 || System.currentTimeMillis() - updateTime > 2 * DateUtils.HOUR_IN_MILLIS) {
            Mlog.d("working_input", "hx user need update() :" + (System.currentTimeMillis() - updateTime));
            return true;
        }
        return false;
    }

    public String getHas_name() {
        return has_name;
    }

    public void setHas_name(String has_name) {
        this.has_name = has_name;
    }

    public int getMember_amount() {
        return member_amount;
    }

    public void setMember_amount(int member_amount) {
        this.member_amount = member_amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPersonid() {
        return personid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRealname() {
        return realname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getHxGroupid() {
        return hxGroupid;
    }

    public String getHxGroupname() {
        return hxGroupname;
    }

    public List<String> getMember_avatars() {
        return member_avatars;
    }

    /**
     * Person ids get a "p" prefix and company ids a "c" prefix, so personid "42" gives "p42"; a
     * group returns hxGroupid unchanged.
     */
    public String getHxID() {
        switch (getChatType()) {
            case CHAT_PERSON:
                return "p" + personid;
            case CHAT_COMPANY:
                return "c" + companyid;
            case CHAT_GROUP:
                return hxGroupid;
        }
        // Reached only if the chat type matches none of the three cases above.
        return hxGroupid;
    }

    /**
     * Never returns null: a person gives realname, every other type (groups included) gives
     * companyname, each replaced by "" when empty.
     */
    public String getHxRealName() {
        switch (getChatType()) {
            case CHAT_PERSON:
                return TextUtils.isEmpty(realname) ? "" : realname;
            default:
                return TextUtils.isEmpty(companyname) ? "" : companyname;
        }
    }

    public IChatType getChatType() {
        return IChatType.getChatType(this);
    }

    public boolean isNeedUpdate(IChatType chatType) {
        return true;
    }
    /**
     * Unlike getHxRealName, this returns the raw field, which may be null; "" is returned only
     * when no case matches.
     */
    public String getHxName() {
        switch (getChatType()) {
            case CHAT_PERSON:
                return realname;
            case CHAT_COMPANY:
                return companyname;
            case CHAT_GROUP:
                return hxGroupname;
        }
        return "";
    }

    @Override
    public String toString() {
        return "UserFullBean{" +
                "personid='" + personid + '\'' +
                ", companyid='" + companyid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", realname='" + realname + '\'' +
                ", companyname='" + companyname + '\'' +
                ", hxGroupid='" + hxGroupid + '\'' +
                ", hxGroupname='" + hxGroupname + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
