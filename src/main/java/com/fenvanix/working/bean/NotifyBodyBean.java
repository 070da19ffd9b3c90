/*
 * Holds the list of notification beans carried in a response body.
 */
package com.fenvanix.working.bean;

import java.util.List;

@SuppressWarnings("unused")
public class NotifyBodyBean
{
    public List<NotifyBean> getBody()
    {
        return body;
    }

    private List<NotifyBean> body;
}
