/*
 * Models a paged invitation response: the body holds a list of PositionOfInviteBean entries and a
 * page bean with lastpage and nextlastid strings. These are non-static inner classes, so creating
 * one outside deserialization needs an enclosing PositionOfInviteBodyBean instance.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class PositionOfInviteBodyBean extends BaseResult {
    private PositionOfInviteListBean body;


    public PositionOfInviteListBean getBody() {
        return body;
    }

    public void setBody(PositionOfInviteListBean body) {
        this.body = body;
    }


    public class PositionOfInviteListBean {
        private PositionOfInvitePageBean page;

        public PositionOfInvitePageBean getPage() {
            return page;
        }

        public void setPage(PositionOfInvitePageBean page) {
            this.page = page;
        }

        public List<PositionOfInviteBean> getList() {
            return list;
        }

        public void setList(List<PositionOfInviteBean> list) {
            this.list = list;
        }

        private List<PositionOfInviteBean> list;
    }

    /**
     * Page values are kept as strings exactly as received and are not interpreted here.
     */
    public class PositionOfInvitePageBean {
        private String lastpage;
        private String nextlastid;

        public String getLastpage() {
            return lastpage;
        }

        public void setLastpage(String lastpage) {
            this.lastpage = lastpage;
        }

        public String getNextlastid() {
            return nextlastid;
        }

        public void setNextlastid(String nextlastid) {
            this.nextlastid = nextlastid;
        }
    }


}
