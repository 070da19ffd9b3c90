/*
 * Wraps a list of TradeBean entries whose list is created lazily, so an unfilled result and an
 * empty one look the same to callers.
 */
package com.fenvanix.working.bean;

import java.util.ArrayList;
import java.util.List;

public class TradeArrayBean extends BaseResult {
    private List<TradeBean> body;

    public List<TradeBean> getBody() {
        return body;
    }

    /**
     * Creates the list on the first add, so body stays null until then.
     */
    public void add(TradeBean jobType) {
        if(body == null){
            body = new ArrayList<>();
        }
        body.add(jobType);
    }

    public boolean isEmpty() {
        // Treats a null list and a zero-size list alike as empty.
        return body == null || body.size() <= 0;
    }

    @Override
    public String toString() {
        return "JobTypeArrayBean{" +
                "body=" + body +
                '}';
    }
}
