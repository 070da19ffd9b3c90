/*
 * Wraps a person's relations response: the body holds three lists of users, namely groups, company
 * bosses and workmates, each returned by its own getter. The getters dereference body, which
 * nothing here assigns, so it must be filled before any call.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class RelationPersonBean extends BaseResult {
    private XRelationBean body;

    public List<UserFullBean> getGroupList() {
        // Returns the stored list itself; it is null if the response had no groups key.
        return body.groups;
    }

    public List<UserFullBean> getBossList() {
        // Reads the bosses_company key of the body.
        return body.bosses_company;
    }

    public List<UserFullBean> getWorkmateList() {
        return body.workmates;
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
         * 群组
         */
        List<UserFullBean> groups;
        /**
         * 相关老板
         */
        List<UserFullBean> bosses_company;
        /**
         * 同事
         */
        List<UserFullBean> workmates;

        @Override
        public String toString() {
            return "XPersonRelationBean{" +
                    "groups=" + groups +
                    ", bosses_company=" + bosses_company +
                    ", workmates=" + workmates +
                    '}';
        }
    }
}
