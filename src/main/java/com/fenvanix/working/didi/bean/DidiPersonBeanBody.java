/*
 * Wraps a list of DidiPersonBean records in a single body field with a plain getter and setter.
 */
package com.fenvanix.working.didi.bean;

import java.util.List;

public class DidiPersonBeanBody {
    private List<DidiPersonBean> body;

    public List<DidiPersonBean> getBody() {
        return body;
    }

    public void setBody(List<DidiPersonBean> body) {
        this.body = body;
    }
}
