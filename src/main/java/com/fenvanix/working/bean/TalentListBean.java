/*
 * Holds a result whose body is a list of person profiles, returned by getBody.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class TalentListBean extends BaseResult {
    private List<PersonInfoBean> body;

    public List<PersonInfoBean> getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "TalentListBean{" +
                "body=" + body +
                '}';
    }
}
