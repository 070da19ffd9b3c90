/*
 * Holds the parsed body of a task-tracking result: one task plus its ordered list of progress
 * entries. Every field in the three inner types is private, and only TaskProgress has a setter
 * (for addby), so values are filled in from outside the class rather than through these methods.
 * TaskTrackingListBean, TaskProgress and TaskBean are non-static inner classes, so creating one
 * with new needs an enclosing TaskTrackingBodyBean.
 */
package com.fenvanix.working.bean;

import java.util.List;

public class TaskTrackingBodyBean extends BaseResult {

    /**
     * No setter exists, so this stays null unless something outside the class assigns it, and
     * getBody then returns null.
     */
    private TaskTrackingListBean body;

    public TaskTrackingListBean getBody() {
        return body;
    }

    public class TaskTrackingListBean {
        private TaskBean task;
        /**
         * Field name keeps the underscore form, matching its getter getTask_progress.
         */
        private List<TaskProgress> task_progress;

        public List<TaskProgress> getTask_progress() {
            return task_progress;
        }

        public TaskBean getTask() {
            return task;
        }
    }

    public class TaskProgress {
        private String taskprogressid;
        private String taskid;
        private String title;
        private String personid;
        private String realname;
        private String pic;
        private String ossobj;
        private String createdAt;
        private String updatedAt;
        private String avatar;
        /**
         * Width and height are kept as strings, so callers must parse them before using them as
         * numbers.
         */
        private String picwidth;
        private String picheight;

        /**
         * addby is the only TaskProgress field with a setter, so it is the one value code can
         * change after the object is filled.
         */
        private String addby;

        public String getPicwidth() {
            return picwidth;
        }

        public String getPicheight() {
            return picheight;
        }

        public String getOssobj() {
            return ossobj;
        }

        public String getAddby() {
            return addby;
        }

        public void setAddby(String addby) {
            this.addby = addby;
        }

        public String getRealname() {
            return realname;
        }

        public String getTaskprogressid() {
            return taskprogressid;
        }

        public String getTaskid() {
            return taskid;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getPersonid() {
            return personid;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public class TaskBean {
        private String partya;
        private String partyb;
        private String taskid;
        private String realname;
        private String content;
        private List<VoiceBean> voice;

        public String getPartya() {
            return partya;
        }

        public String getPartyb() {
            return partyb;
        }

        public String getTaskid() {
            return taskid;
        }

        public String getRealname() {
            return realname;
        }

        /**
         * Returns the field named voice; the getter name differs from the field name.
         */
        public List<VoiceBean> getVoiceList() {
            return voice;
        }

        public String getContent() {
            return content;
        }
    }

}
