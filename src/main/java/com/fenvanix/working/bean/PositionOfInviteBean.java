/*
 * Describes one job invitation: its id and result, the invited job and a company object, plus a
 * separate set of flat company fields such as name, intro, avatar and counts. The nested company
 * and the flat fields are independent fields, and nothing here keeps them in step. Every field is
 * a string or a bean, with plain getters and setters and no conversion.
 */
package com.fenvanix.working.bean;

public class PositionOfInviteBean extends BaseResult {

    private String jobinviteid;
    private String result;
    /**
     * Nested job bean, returned as stored.
     */
    private JobBean job;

    public JobBean getJob() {
        return job;
    }

    public CompanyBean getCompany() {
        return company;
    }

    private CompanyBean company;

    /**
     * Counts are stored as text and are never parsed here.
     */
    private String amount_job;
    private String amount_staff;
    private String avatar;
    private String avregionidatar;
    private String companyid;
    private String companyintro;
    private String companyname;
    private String isvirtual;
    private String tradeid;

    public String getJobinviteid() {
        return jobinviteid;
    }

    public void setJobinviteid(String jobinviteid) {
        this.jobinviteid = jobinviteid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvregionidatar() {
        return avregionidatar;
    }

    public void setAvregionidatar(String avregionidatar) {
        this.avregionidatar = avregionidatar;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getCompanyintro() {
        return companyintro;
    }

    public void setCompanyintro(String companyintro) {
        this.companyintro = companyintro;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getIsvirtual() {
        return isvirtual;
    }

    public void setIsvirtual(String isvirtual) {
        this.isvirtual = isvirtual;
    }

    public String getTradeid() {
        return tradeid;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }
}
