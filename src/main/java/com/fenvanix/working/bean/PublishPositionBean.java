/*
 * Describes a published job posting, mostly as string ids and text. Its getters come in two kinds.
 * getPerweek, getSalarytype, getExpyear and getDiploma return display text translated through
 * OtherDB, and getJobtypeName uses CommonDB. The matching *IdFromNet getters and getJobtypeid
 * return the stored ids. The setters always take ids, so passing a translated getter's result back
 * into its setter would store a label in place of an id.
 */
package com.fenvanix.working.bean;

import android.content.Context;

import com.fenvanix.working.db.CommonDB;
import com.fenvanix.working.db.OtherDB;

import java.io.Serializable;

public class PublishPositionBean extends BaseResult implements Serializable {
    private String addresume;
    private String jobid;//职位ID
    private String userid;

    private String companyid;
    private String jobname;
    /**
     * Id translated by getJobtypeName and returned raw by getJobtypeid and getJobtypeidFromNet.
     */
    private String jobtypeid;

    private String jobParenttypeid;

    private String number;//招收人数
    private String expyear;//要求工作经验
    private String diploma;//要求学历

    private String skill;//专业技能

    /**
     * Salary type id; see getSalarytype and getSalarytypeIdFromNet.
     */
    private String salarytype;
    private String budget;//薪资预算

    private String attract;
    private String jobdetail;//工作内容
    private String shelf;

    private String del;
    /**
     * Kept as text; not parsed here.
     */
    private String resume_amount;
    private String isvalid;
    private String btn_text;

    private String q1;
    private String q2;
    private String q3;
    /**
     * Work time id; see getPerweek and getPerweekIdFromNet.
     */
    private String perweek;

    public String getAddresume() {
        return addresume;
    }

    public void setAddresume(String addresume) {
        this.addresume = addresume;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public String getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(String isvalid) {
        this.isvalid = isvalid;
    }

    public String getJobParenttypeid() {
        return jobParenttypeid;
    }

    public void setJobParenttypeid(String jobParenttypeid) {
        this.jobParenttypeid = jobParenttypeid;
    }

    public String getJobtypeid() {
        return jobtypeid;
    }

    public String getQ1() {
        return q1;
    }

    public void setQ1(String q1) {
        this.q1 = q1;
    }

    public String getQ2() {
        return q2;
    }

    public void setQ2(String q2) {
        this.q2 = q2;
    }

    public String getQ3() {
        return q3;
    }

    public void setQ3(String q3) {
        this.q3 = q3;
    }

    public String getPerweek() {
        // Passes the stored id straight to OtherDB.getWorkTime, including null or empty, with no
        // guard like those in PersonInfoBean.
        return OtherDB.getInstance().getWorkTime(perweek);
    }

    public String getPerweekIdFromNet() {
        return perweek;
    }

    public void setPerweek(String perweek) {
        this.perweek = perweek;
    }

    public String getAttract() {
        return attract;
    }

    public void setAttract(String attract) {
        this.attract = attract;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getShelf() {
        return shelf;
    }

    public void setShelf(String shelf) {
        this.shelf = shelf;
    }

    public String getSalarytype() {
        // Returns the salary type name from OtherDB, not the stored id.
        return OtherDB.getInstance().getSalaryType(salarytype);
    }

    public String getSalarytypeIdFromNet() {
        return salarytype;
    }

    public void setSalarytype(String salarytype) {
        this.salarytype = salarytype;
    }

    public String getResume_amount() {
        return resume_amount;
    }

    public void setResume_amount(String resume_amount) {
        this.resume_amount = resume_amount;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getJobtypeName(Context mContext) {
        // Resolves the id as a level "2" job type name, the same level PersonProfileBean uses for
        // hoped-for job types.
        return CommonDB.getInstance(mContext).getJobTypeName(jobtypeid, "2");
    }

    public String getJobtypeidFromNet() {
        return jobtypeid;
    }

    public void setJobtypeid(String jobtypeid) {
        this.jobtypeid = jobtypeid;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getJobdetail() {
        return jobdetail;
    }

    public void setJobdetail(String jobdetail) {
        this.jobdetail = jobdetail;
    }

    public String getExpyear() {
        // Returns the experience text from OtherDB; getExpyearIdFromNet gives the stored id.
        return OtherDB.getInstance().getExp(expyear);
    }

    public String getExpyearIdFromNet() {
        return expyear;
    }

    public void setExpyear(String expyear) {
        this.expyear = expyear;
    }

    public String getDiploma() {
        // Returns the diploma name from OtherDB; getDiplomaIdFromNet gives the stored id.
        return OtherDB.getInstance().getDiploma(diploma);
    }

    public String getDiplomaIdFromNet() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public String getDel() {
        return del;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    @Override
    public String toString() {
        // Prints the raw stored ids, not the translated names.
        return "PublishPositionBean{" +
                "addresume='" + addresume + '\'' +
                ", jobid='" + jobid + '\'' +
                ", userid='" + userid + '\'' +
                ", companyid='" + companyid + '\'' +
                ", jobname='" + jobname + '\'' +
                ", jobtypeid='" + jobtypeid + '\'' +
                ", jobParenttypeid='" + jobParenttypeid + '\'' +
                ", number='" + number + '\'' +
                ", expyear='" + expyear + '\'' +
                ", diploma='" + diploma + '\'' +
                ", skill='" + skill + '\'' +
                ", salarytype='" + salarytype + '\'' +
                ", budget='" + budget + '\'' +
                ", attract='" + attract + '\'' +
                ", jobdetail='" + jobdetail + '\'' +
                ", shelf='" + shelf + '\'' +
                ", del='" + del + '\'' +
                ", resume_amount='" + resume_amount + '\'' +
                ", isvalid='" + isvalid + '\'' +
                ", btn_text='" + btn_text + '\'' +
                ", q1='" + q1 + '\'' +
                ", q2='" + q2 + '\'' +
                ", q3='" + q3 + '\'' +
                ", perweek='" + perweek + '\'' +
                '}';
    }
}
