/*
 * Describes one job-search record: the job, company, person, resume and a result string. Unlike
 * JobBean, getDiploma and getExpyear here return display text looked up in OtherDB instead of the
 * raw codes. getPerweekString does the same for perweek, while getPerweek returns the raw value.
 */
package com.fenvanix.working.bean;

import android.text.TextUtils;

import com.fenvanix.working.db.OtherDB;

public class JobSearchManagementBean extends BaseResult
{
    private String createdAt;
    private String companyid;
    private String resumeid;
    private String result;

    public String getResumeid()
    {
        return resumeid;
    }

    public void setResumeid(String resumeid)
    {
        this.resumeid = resumeid;
    }

    private String jobid;
    private String personid;
    private CompanyBean company;
    private String jobname;

    public String getPerweek()
    {
        return perweek;
    }

    public void setPerweek(String perweek)
    {
        this.perweek = perweek;
    }

    private String perweek;
    private String jobdetail;
    private String diploma;
    private String expyear;
    private String budget;

    public String getJobdetail()
    {
        return jobdetail;
    }

    public void setJobdetail(String jobdetail)
    {
        this.jobdetail = jobdetail;
    }

    public String getBudget()
    {
        return budget;
    }

    public void setBudget(String budget)
    {
        this.budget = budget;
    }

    /**
     * Returns text, not the code. An empty or null diploma is replaced by "0" and saved in the
     * field before the lookup, so the value given to setDiploma can be read back only through this
     * conversion.
     */
    public String getDiploma()
    {
        if (TextUtils.isEmpty(diploma))
            diploma = "0";
        return OtherDB.getInstance().getDiploma(diploma);
    }

    public void setDiploma(String diploma)
    {
        this.diploma = diploma;
    }

    /**
     * Follows the same pattern as getDiploma: empty becomes "0" in the field, then getExp maps it
     * to text. expyear has no setter.
     */
    public String getExpyear()
    {
        if (TextUtils.isEmpty(expyear))
            expyear = "0";
        return OtherDB.getInstance().getExp(expyear);
    }

    public String getPerweekString(){
        // No default is applied, so a null perweek goes to getWorkTime as is.
        return OtherDB.getInstance().getWorkTime(perweek);

    }
    public CompanyBean getCompany()
    {
        return company;
    }

    public void setCompany(CompanyBean company)
    {
        this.company = company;
    }

    public String getCompanyid()
    {
        return companyid;
    }

    public void setCompanyid(String companyid)
    {
        this.companyid = companyid;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public String getJobid()
    {
        return jobid;
    }

    public void setJobid(String jobid)
    {
        this.jobid = jobid;
    }

    public String getJobname()
    {
        return jobname;
    }

    public String getPersonid()
    {
        return personid;
    }

    public void setPersonid(String personid)
    {
        this.personid = personid;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }
}
