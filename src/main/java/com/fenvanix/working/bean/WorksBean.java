package com.fenvanix.working.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one work item: its text fields, owner ids, creation time and two photo lists. It is
 * Serializable and Cloneable; clone copies work_photos into a new list so the copy can add or
 * remove photos without changing the original, while every other field, the photos list included,
 * stays shared between the two objects.
 */
public class WorksBean implements Serializable,Cloneable {
    /**
     * "workid" : "19",
     * "title" : "样例作品--单图文字",
     * "desc" : "这是描述啊描述",
     * "personid" : 314,
     * "link" : "",
     * "createAt" : "2017-09-06T08:38:17.000Z",
     * "userid" : 302,
     * "jobtypeid" : [],
     * "photos" : {
     * "photo" : "写真",
     * "length" : 1
     * },
     * "work_photos" : [
     * {
     * "workphotoid" : 21,
     * "ossobj" : "277ed107-0e5e-4972-a947-268724cfb22a"
     * }
     * ]
     */

    private String workid;
    private String title;
    private String desc;
    private String link;
    private String personid;
    /**
     * Held as a single String.
     */
    private String jobtypeid;
    private String userid;
    /**
     * Read and written through getCreateAt and setCreateAt, whose names differ from the field
     * name.
     */
    private String createdAt;
    private List<PhotoBean> photos;
    private List<PhotoBean> work_photos;

    public String getJobtypeid() {
        return jobtypeid;
    }

    public void setJobtypeid(String jobtypeid) {
        this.jobtypeid = jobtypeid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCreateAt() {
        return createdAt;
    }

    public void setCreateAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public void setPhotos(List<PhotoBean> photos) {
        this.photos = photos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWork_photos(List<PhotoBean> work_photos) {
        this.work_photos = work_photos;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public List<PhotoBean> getWork_photos() {
        return work_photos;
    }

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public String getWorkid() {
        return workid;
    }

    /**
     * et returns the same value as getTitle.
     */
    public String et() {
        return title;
    }

    /**
     * Object.clone gives a shallow copy; only the work_photos list is then replaced, and its
     * PhotoBean elements are still the same objects as in the original.
     */
    @Override
    public WorksBean clone()  {
        WorksBean bean = null;
        try {
            // The class implements Cloneable, so this call does not throw
            // CloneNotSupportedException here and bean is not left null.
            bean = (WorksBean) super.clone();
            // A null work_photos stays null in the copy.
            if (getWork_photos() != null) {
                bean.work_photos = new ArrayList<>(getWork_photos());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
