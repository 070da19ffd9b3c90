/*
 * Wraps a company's relations response: the body holds lists of groups and staff, returned by the
 * two getters. Both getters dereference body, which nothing here assigns, so it must be filled
 * first.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class RelationCompanyBean extends BaseResult {
    private XRelationBean body;

    public List<UserFullBean> getGroupList() {
        // Returns the stored list itself, so changes to it show up in this bean.
        return body.groups;
    }

    public List<UserFullBean> getEmployeeList() {
        return body.staffs;
    }

    @Override
    public String toString() {
        return "PersonRelationBean{" +
                "body=" + body +
                '}';
    }

    /**
     * Deserialization target for the body; the field names match the response keys.
     */
    class XRelationBean {
        /**
         * 公司群组
         */
        List<UserFullBean> groups;
        /**
         * 员工
         */
        List<UserFullBean> staffs;

        @Override
        public String toString() {
            return "XRelationBean{" +
                    "groups=" + groups +
                    ", staffs=" + staffs +
                    '}';
        }
    }
}
