/*
 * Holds a list of JobTypeBean as body and lets callers build it up one entry at a time.
 */
package com.fenvanix.working.bean;

import java.util.ArrayList;
import java.util.List;

public class JobTypeArrayBean extends BaseResult
{
    private List<JobTypeBean> body;

    public List<JobTypeBean> getBody()
    {
        return body;
    }

    /**
     * Creates the list on first use, so adding to a fresh bean works without setup.
     */
    public void add(JobTypeBean bean)
    {
        if (body == null)
            body = new ArrayList<>();
        body.add(bean);
    }

    public boolean isEmpty()
    {
        // True for a null list as well as an empty one.
        return body == null || body.size() <= 0;
    }

    @Override
    public String
    toString()
    {
        return "JobTypeArrayBean{" +
                "body=" + body +
                '}';
    }
}
