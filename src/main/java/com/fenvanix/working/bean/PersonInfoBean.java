/*
 * Holds one person's profile record as a serializable result. Its string fields cover identity,
 * contact details, work attributes and timestamps. Most getters return raw fields, but several
 * turn null or empty values into "", and others translate stored ids into display text through the
 * OtherDB, CommonDB and CityDB lookups. getSex writes a default back into its field, so the order
 * of calls changes what getSexString and toString see. Avatar URLs are built by handing the stored
 * avatar and a requested size to ImageUtils.
 */
package com.fenvanix.working.bean;

import android.content.Context;
import android.text.TextUtils;

import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.OtherDB;
import com.fenvanix.working.util.ImageUtils;

import java.io.Serializable;

public class PersonInfoBean extends BaseResult implements Serializable {
    /**
     * Kept as a string; getPersonID parses it to a long on demand.
     */
    private String personid;
    private String userid;
    private String avatar;
    private String sex;
    private String realname;
    private String personintro;
    private String eduback;
    /**
     * tradeid, workattr and expyear hold ids: getTradeName, getWorkattr(Context) and
     * getExpyear(Context) translate them through the lookups, while getTradeid, getWorkattrId and
     * getExpyearId return them raw.
     */
    private String tradeid;
    private String carrer;
    private String expyear;
    private String workattr;
    private String contactphone;
    private String contactemail;
    private String weixin;
    private String qq;
    /**
     * Kept as strings; PersonProfileBean.getCreate and getUpdate parse them as longs and treat
     * empty as 0.
     */
    private String createdAt;
    private String updateAt;
    private String age;
    /**
     * Holds an id; getDiploma returns it raw and getDiplomaName translates it.
     */
    private String diploma;
    private String birthday;
    private String aptitude;
    private String companyid;
    private String companyname;
    public static final String INVISIBLE = "invisible";
    /**
     * Region id that getCity hands to CityDB.
     */
    private String regionid;
    private String isvalid;
    private String didistatus;

    public String getDidistatus() {
        return didistatus;
    }


    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public String getDiplomaName() {
        // A missing diploma gives "" without a database lookup.
        return TextUtils.isEmpty(diploma) ? "" : OtherDB.getInstance().getDiploma(diploma);
    }

    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAge() {
        return age;
    }

    public String getPersonid() {
        return personid;
    }


    public String getTradeid() {
        return tradeid;
    }

    public String getUserid() {
        return userid;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    /**
     * Looks the region up through CityDB and returns "" when no entry is found, otherwise the
     * entry's region name. When the entry exists the lookup runs twice, once for the null check
     * and once for the name.
     */
    public String getCity(Context mContext) {
        CityDB cityDB = CityDB.getInstance(mContext);
        return cityDB.getCityBean(regionid) == null ? "" : cityDB.getCityBean(regionid).getRegionname();
    }

    /**
     * The contact getters for phone, email, weixin and qq all map null and empty to "", so callers
     * can display them without null checks. The setters store whatever they are given.
     */
    public String getContactphone() {
        return TextUtils.isEmpty(contactphone) ? "" : contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public String getRealname() {
        return realname;
    }

    /**
     * Replaces an empty value with "0" and stores it in the field, so later reads of the field,
     * including toString, also see "0".
     */
    public String getSex() {
        if (TextUtils.isEmpty(sex)) {
            sex = "0";
        }
        return sex;
    }

    public String getSexString(Context mContext) {
        // Reads the field directly rather than through getSex, so an unset value reaches
        // OtherDB.getGender as null or empty unless getSex has already replaced it with "0".
        return OtherDB.getInstance().getGender(sex);
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setEduback(String eduback) {
        this.eduback = eduback;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }

    public void setCarrer(String carrer) {
        this.carrer = carrer;
    }

    public void setExpyear(String expyear) {
        this.expyear = expyear;
    }

    public void setWorkattr(String workattr) {
        this.workattr = workattr;
    }

    public String getContactemail() {
        return TextUtils.isEmpty(contactemail) ? "" : contactemail;
    }

    public void setContactemail(String contactemail) {
        this.contactemail = contactemail;
    }

    public String getWeixin() {
        return TextUtils.isEmpty(weixin) ? "" : weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getQq() {
        return TextUtils.isEmpty(qq) ? "" : qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAptitude() {
        return aptitude;
    }

    public void setAptitude(String aptitude) {
        this.aptitude = aptitude;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * This getter maps null and empty to ""; the setter below leaves the stored value as passed.
     */
    public String getPersonintro() {
        return TextUtils.isEmpty(personintro) ? "" : personintro;
    }

    public void setPersonintro(String personintro) {
        if (TextUtils.isEmpty(personintro)) {
            this.personintro = "";
        }
        this.personintro = personintro;
    }

    /**
     * Hands the raw avatar and the requested size to ImageUtils.getImageUrl; the no-argument
     * overload returns the raw value.
     */
    public String getAvatar(int widthAndHeight) {
        return ImageUtils.getImageUrl(avatar, widthAndHeight);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Prints the fields from personid through age only, so diploma, regionid, score and the
     * company fields are left out.
     */
    @Override
    public String toString() {
        return "PersonInfoBean{" +
                "personid='" + personid + '\'' +
                ", userid='" + userid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", realname='" + realname + '\'' +
                ", personintro='" + personintro + '\'' +
                ", eduback='" + eduback + '\'' +
                ", tradeid='" + tradeid + '\'' +
                ", carrer='" + carrer + '\'' +
                ", expyear='" + expyear + '\'' +
                ", workattr='" + workattr + '\'' +
                ", contactphone='" + contactphone + '\'' +
                ", contactemail='" + contactemail + '\'' +
                ", weixin='" + weixin + '\'' +
                ", qq='" + qq + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", updateAt='" + updateAt + '\'' +
                ", age='" + age + '\'' +
                '}';
    }

    /**
     * Uses Long.valueOf, so "123" gives 123L, while null or a non-numeric id throws
     * NumberFormatException.
     */
    public long getPersonID() {
        return Long.valueOf(personid);
    }

    /**
     * An empty id gives "" without a lookup; any other value goes to OtherDB.getWorkAttr.
     */
    public String getWorkattr(Context mContext) {
        return TextUtils.isEmpty(workattr) ? "" : OtherDB.getInstance().getWorkAttr(workattr);
    }

    public String getWorkattrId() {
        return workattr;
    }

    public String getEduback() {
        return TextUtils.isEmpty(eduback) ? "" : eduback;
    }

    /**
     * Treats an empty id and "0" alike as no trade and returns "" without touching the database.
     * For example, "0" gives "" and "5" gives CommonDB's name for "5".
     */
    public String getTradeName(Context mContext) {
        return TextUtils.isEmpty(tradeid) || tradeid.equals("0") ? "" : CommonDB.getInstance(mContext).getTradeName(tradeid);
    }

    public String getCarrer() {
        return TextUtils.isEmpty(carrer) ? "" : carrer;
    }

    /**
     * An empty id gives "" without a lookup; any other value goes to OtherDB.getExp.
     */
    public String getExpyear(Context mContext) {
        return TextUtils.isEmpty(expyear) ? "" : OtherDB.getInstance().getExp(expyear);
    }

    public String getExpyearId() {
        return expyear;
    }

}
