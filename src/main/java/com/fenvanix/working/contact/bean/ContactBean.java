/*
 * Serializable record for one address-book entry, which is either a person (ids, real name,
 * company, avatar, job name) or a group (hxGroupid, hxGroupname, avatarImg). The only constructor
 * fills the group fields, and the person fields are filled through setters. The getters for
 * realname, companyname and hxGroupname turn null or empty into "", so adapters can show or
 * concatenate them without "null" text; the other getters return the raw field, which may be null.
 */
package com.fenvanix.working.contact.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ContactBean implements Serializable {
    private String personid;//用户id
    private String companyid;//公司id
    private String realname;//真实姓名
    private String companyname;//公司名称
    private String avatar;//图像
    private String hxGroupid;//群组的id
    private String hxGroupname;//群组的name
    private String jobname;//名称
    /**
     * Set only by the constructor, with no getter or setter, and left out of toString.
     */
    private List<String> avatarImg;//头像

    /**
     * The name comes before the id in the parameter list, the reverse of the field order, so check
     * argument order at call sites.
     */
    public ContactBean(String hxGroupname, String hxGroupid, List<String> avatarImg) {
        this.hxGroupid = hxGroupid;
        this.hxGroupname = hxGroupname;
        this.avatarImg = avatarImg;
    }


    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }


    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHxGroupid(String hxGroupid) {
        this.hxGroupid = hxGroupid;
    }

    public void setHxGroupname(String hxGroupname) {
        this.hxGroupname = hxGroupname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getPersonid() {
        return personid;
    }

    public String getCompanyid() {
        return companyid;
    }

    /**
     * PersonContactAdapter2 shows this directly, so a missing name yields an empty label instead
     * of a null.
     */
    public String getRealname() {
        if (TextUtils.isEmpty(realname))
            return "";
        else
            return realname;
    }

    public String getCompanyname() {
        if (TextUtils.isEmpty(companyname))
            return "";
        else
            return companyname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHxGroupid() {
        return hxGroupid;
    }

    public String getHxGroupname() {
        if (TextUtils.isEmpty(hxGroupname))
            return "";
        else
            return hxGroupname;
    }

    public String getJobname() {
        return jobname;
    }

    /**
     * Prints the raw fields, so null values appear as "null" here even where the getters return
     * "".
     */
    @Override
    public String toString() {
        return "ContactBean{" +
                "personid='" + personid + '\'' +
                ", companyid='" + companyid + '\'' +
                ", realname='" + realname + '\'' +
                ", companyname='" + companyname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", hxGroupid='" + hxGroupid + '\'' +
                ", hxGroupname='" + hxGroupname + '\'' +
                ", jobname='" + jobname + '\'' +
                '}';
    }
}
