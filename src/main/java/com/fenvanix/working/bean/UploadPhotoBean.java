/*
 * Holds the result of a photo upload and offers shortcut getters that reach into the nested body
 * for the check number, photo object, photo id and work id. The inner fields are package-private,
 * so the outer class reads them directly rather than through their getters.
 */
package com.fenvanix.working.bean;

public class UploadPhotoBean extends BaseResult {
    private XUploadPhotoBean body;

    /**
     * Each of the four shortcut getters dereferences body directly, so body must be non-null or a
     * NullPointerException is thrown.
     */
    public String getCheckNumber() {
        return body.checknumber;
    }

    public String getPhoto() {
        return body.ossobj;
    }

    /**
     * Returns body.photoid; the method name is used as it stands.
     */
    public String getPhotId() {
        return body.photoid;
    }

    public String getWorkId() {
        return body.workid;
    }

    public UploadPhotoBean.XUploadPhotoBean getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "UploadPhotoBean{" +
                "body=" + body +
                '}';
    }


    /**
     * Non-static inner class, so creating one with new needs an enclosing UploadPhotoBean.
     */
    public class XUploadPhotoBean {

        String checknumber;
        String ossobj;
        String workid;
        String photoid;
        /**
         * person has no shortcut getter on the outer class and is reached only through getBody().
         */
        String person;

        public String getWorkid() {
            return workid;
        }

        public void setWorkid(String workid) {
            this.workid = workid;
        }

        public String getChecknumber() {
            return checknumber;
        }

        public void setChecknumber(String checknumber) {
            this.checknumber = checknumber;
        }

        public String getOssobj() {
            return ossobj;
        }

        public void setOssobj(String ossobj) {
            this.ossobj = ossobj;
        }

        public String getPhotoid() {
            return photoid;
        }

        public void setPhotoid(String photoid) {
            this.photoid = photoid;
        }

        public String getPerson() {
            return person;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        @Override
        public String toString() {
            return "XUploadPhotoBean{" +
                    "ossobj='" + ossobj + '\'' +
                    ", workid=''" +
                    '}';
        }
    }
}
