/*
 * Wraps a list of JobSearchManagementBean inside body. JobSearchManagementListBean is an inner
 * class, so creating one directly needs an enclosing JobSearchManagementBodyBean, and its list
 * stays null until set.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class JobSearchManagementBodyBean extends BaseResult
{
    private JobSearchManagementListBean body;

    public JobSearchManagementListBean getBody()
    {
        return body;
    }

    public void setBody(JobSearchManagementListBean body)
    {
        this.body = body;
    }

    public class JobSearchManagementListBean
    {
        private List<JobSearchManagementBean> list;

        public List<JobSearchManagementBean> getList()
        {
            return list;
        }

        public void setList(List<JobSearchManagementBean> list)
        {
            this.list = list;
        }
    }
}
