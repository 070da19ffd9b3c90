/*
 * Holds one company's profile fields as strings, together with the head from BaseResult. Several
 * getters turn raw fields into display values. The name and contact getters replace null or empty
 * values with "". getCity and getTrade resolve regionid and tradeid through CityDB and CommonDB
 * lookups. getAvatar(int) builds a sized image URL through ImageUtils. The type is used as a field
 * or list element in CompanyProfileBean, CompanyInfoListBean and EvaluationBean, and
 * CompanyProfileBean parses its createdAt and updatedAt values.
 */
package com.fenvanix.working.bean;

import android.content.Context;
import android.text.TextUtils;

import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.util.ImageUtils;

public class CompanyInfoBean extends BaseResult {
    private String companyid;
    private String userid;
    private String avatar;
    private String companyname;
    private String realname;
    private String companyintro;
    private String tradeid;
    private String regionid;
    private String contactphone;
    private String contactemail;
    private String weixin;
    private String qq;
    private String isvirtual;
    private String isvalid;
    private String createdAt;
    private String updatedAt;
    private String aptitude;
    /**
     * The counts are strings that are never parsed here, so callers must handle null or
     * non-numeric values.
     */
    private String amount_staff;
    private String amount_job;
    private String relation;
    private String score;
    private String shortname;

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsvalid() {
        return isvalid;
    }

    public void setIsvirtual(String isvirtual) {
        this.isvirtual = isvirtual;
    }

    public String getRealname() {
        return realname;
    }

    public String getTradeid() {
        return tradeid;
    }

    public String getRegionid() {
        return regionid;
    }


    public String getAmount_job() {
        return amount_job;
    }

    public void setAmount_job(String amount_job) {
        this.amount_job = amount_job;
    }

    public String getAmount_staff() {
        return amount_staff;
    }

    public void setAmount_staff(String amount_staff) {
        this.amount_staff = amount_staff;
    }


    public void setCompanyintro(String companyintro) {
        this.companyintro = companyintro;
    }


    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public long getCompanyid() {
        // Parses companyid on every call. "0042" yields 42, while a null id or a value such as
        // "12a" throws NumberFormatException.
        return Long.valueOf(companyid);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIsvirtual() {
        return isvirtual;
    }

    /**
     * The getters with this fallback to "" let views show the field directly. companyintro,
     * realname and the other plain getters return the raw value, which may be null.
     */
    public String getCompanyname() {
        if (TextUtils.isEmpty(companyname))
            return "";
        return companyname;
    }

    public String getCompanyintro() {
        return companyintro;
    }

    public String getContactphone() {
        if (TextUtils.isEmpty(contactphone))
            return "";
        return contactphone;
    }

    public String getCity(Context context) {
        // getCityBean is called twice for the same regionid, once to test for null and once to
        // read the name. A region the lookup does not know yields "".
        CityDB cityDB = CityDB.getInstance(context);
        if (cityDB.getCityBean(regionid) == null)
            return "";
        return cityDB.getCityBean(regionid).getRegionname();
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCreatedAt() {
        // createdAt and updatedAt are returned as raw strings. CompanyProfileBean.getCreate and
        // getUpdate parse them with Long.valueOf after an emptiness check.
        return createdAt;
    }

    public String getUpdateAt() {
        return updatedAt;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public void setContactemail(String contactemail) {
        this.contactemail = contactemail;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAptitude() {
        return aptitude;
    }

    public void setAptitude(String aptitude) {
        this.aptitude = aptitude;
    }

    public String getContactemail() {
        if (TextUtils.isEmpty(contactemail))
            return "";
        return contactemail;
    }

    public String getWeixin() {
        if (TextUtils.isEmpty(weixin))
            return "";
        return weixin;
    }

    public String getQq() {
        if (TextUtils.isEmpty(qq))
            return "";
        return qq;
    }

    public String getAvatar(int width) {
        // Passes the stored avatar and the requested width to ImageUtils.getImageUrl; getAvatar()
        // returns the stored value unchanged.
        return ImageUtils.getImageUrl(avatar, width);
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTrade(Context context) {
        // Returns whatever the lookup gives, possibly null or empty, without the "" fallback used
        // by CompanyBean.getTrade.
        CommonDB commonDB = CommonDB.getInstance(context);
        return commonDB.getTradeName(tradeid);
    }

    public final static String INVISIBLE = "invisible";

    @Override
    public String toString() {
        // Lists the raw fields, not the "" fallbacks, and leaves out score, shortname,
        // amount_staff and amount_job.
        return "CompanyInfoBean{" +
                "companyid='" + companyid + '\'' +
                ", userid='" + userid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", companyname='" + companyname + '\'' +
                ", realname='" + realname + '\'' +
                ", companyintro='" + companyintro + '\'' +
                ", tradeid='" + tradeid + '\'' +
                ", regionid='" + regionid + '\'' +
                ", contactphone='" + contactphone + '\'' +
                ", contactemail='" + contactemail + '\'' +
                ", weixin='" + weixin + '\'' +
                ", qq='" + qq + '\'' +
                ", isvirtual='" + isvirtual + '\'' +
                ", isvalid='" + isvalid + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", aptitude='" + aptitude + '\'' +
                ", relation='" + relation + '\'' +
                '}';
    }
}
