/*
 * Wraps a result body that pairs a watermark string for work photos with a list of WorksBean
 * entries. Both levels have setters, so the body can be built or replaced in code as well as
 * filled from outside.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class WorkBeanBody extends BaseResult {

    private WorkBeans body;

    public WorkBeans getBody() {
        return body;
    }

    public void setBody(WorkBeans body) {
        this.body = body;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing WorkBeanBody.
     */
    public class WorkBeans{

        private String workphoto_watermark;
        private List<WorksBean> works;

        public String getWorkphoto_watermark() {
            return workphoto_watermark;
        }

        public void setWorkphoto_watermark(String workphoto_watermark) {
            this.workphoto_watermark = workphoto_watermark;
        }

        public List<WorksBean> getWorks() {
            return works;
        }

        public void setWorks(List<WorksBean> works) {
            this.works = works;
        }
    }
}
