/*
 * Pairs one JobBean with its CompanyBean, and toString prints both. There are no setters or
 * constructor, so both stay null until written by other means.
 */
package com.fenvanix.working.bean;

public class JobCompanyBean
{
    private JobBean job;
    private CompanyBean company;

    public JobBean getJob()
    {
        return job;
    }

    public CompanyBean getCompany()
    {
        return company;
    }

    @Override
    public String
    toString()
    {
        return
                "JobCompany{" +
                        "job=" + job +
                        ", company=" + company +
                        '}';
    }
}
