/*
 * Wraps one task management bean as a body; unlike the other wrappers, it does not extend
 * BaseResult.
 */
package com.fenvanix.working.bean;

public class TaskBodyBean {
    private TaskManagementBodyBean.TaskManagementBean body;

    public TaskManagementBodyBean.TaskManagementBean getBody() {
        return body;
    }

    public void setBody(TaskManagementBodyBean.TaskManagementBean body) {
        this.body = body;
    }


}
