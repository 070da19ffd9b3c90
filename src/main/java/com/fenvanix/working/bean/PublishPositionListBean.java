/*
 * Holds a list of published positions read from a response body.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class PublishPositionListBean {
    private List<PublishPositionBean> body;

    public List<PublishPositionBean> getBody() {
        return body;
    }
}
