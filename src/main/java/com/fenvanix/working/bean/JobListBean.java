/*
 * Holds a list of job-and-company pairs as body. toString labels it "data" rather than "body".
 */
package com.fenvanix.working.bean;

import java.util.List;

public class JobListBean extends BaseResult
{
    private List<JobCompanyBean> body;

    public List<JobCompanyBean> getBody()
    {
        return body;
    }

    @Override
    public String toString()
    {
        return "JobListBean{" +
                "data=" + body +
                '}';
    }
}
