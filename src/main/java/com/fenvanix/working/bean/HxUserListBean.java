/*
 * Wraps a list of UserFullBean as body on top of BaseResult. body is null until filled, and
 * toString prints it.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class HxUserListBean extends BaseResult
{
    private List<UserFullBean> body;

    public List<UserFullBean> getBody()
    {
        return body;
    }

    @Override
    public String toString()
    {
        return "HxUserListBean{" +
                "body=" + body +
                '}';
    }
}
