/*
 * Wraps a single job whose body is an XJobItemBean, a JobBean subclass that also carries a
 * company. getJobBean returns body typed as JobBean. getCompanyBean reads the company from that
 * same object and throws NullPointerException when body is null.
 */
package com.fenvanix.working.bean;

import java.io.Serializable;

public class JobItemBean extends BaseResult implements Serializable
{
    private XJobItemBean body;

    public JobBean getJobBean()
    {
        return body;
    }

    public CompanyBean getCompanyBean()
    {
        return body.company;
    }

    @Override
    public String toString()
    {
        return "JobItemBean{" +
                "body=" + body +
                '}';
    }

    class XJobItemBean extends JobBean implements Serializable
    {
        CompanyBean company;

        @Override
        public String
        toString()
        {
            return super.toString() + " XJobItemBean{" +
                    "company=" + company +
                    '}';
        }
    }
}
