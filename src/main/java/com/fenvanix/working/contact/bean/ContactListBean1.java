/*
 * Response wrapper whose body is one flat ContactBean list, not split into groups and contacts;
 * getBody returns it as is, possibly null.
 */
package com.fenvanix.working.contact.bean;

import com.fenvanix.working.bean.BaseResult;

import java.util.List;

public class ContactListBean1 extends BaseResult {
    private List<ContactBean> body;

    public List<ContactBean> getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "ContactListBean1{" +
                "body=" + body +
                '}';
    }
}
