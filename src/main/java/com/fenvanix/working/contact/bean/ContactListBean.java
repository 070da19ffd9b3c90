/*
 * Response wrapper built on BaseResult whose body splits ContactBean entries into a groups list
 * and a contacts list. The getters read body directly, so they throw NullPointerException when
 * body is absent and return null for a missing list.
 */
package com.fenvanix.working.contact.bean;

import com.fenvanix.working.bean.BaseResult;

import java.util.List;

/**
 * 功能描述：个人通讯录列表
 */
public class ContactListBean extends BaseResult {
    private XCompanyContactListBean body;

    public List<ContactBean> getGroups() {
        return body.groups;
    }

    public List<ContactBean> getContact() {
        return body.contacts;
    }

    @Override
    public String toString() {
        return "CompanyContactListBean{" +
                "body=" + body +
                '}';
    }

    /**
     * Inner class whose package-private lists are read only through the outer getters.
     */
    public class XCompanyContactListBean {

        List<ContactBean> groups;
        List<ContactBean> contacts;

        @Override
        public String toString() {
            return "XCompanyContactListBean{" +
                    "groups=" + groups +
                    ", contacts=" + contacts +
                    '}';
        }


    }


}
