/*
 * Holds one photo entry: an id, an image reference, a position string and its width and height as
 * strings. PersonProfileBean.setPhoto uses position as the key for replacing or adding photos, and
 * getPhoto(int) builds a sized URL through ImageUtils.
 */
package com.fenvanix.working.bean;

import android.text.TextUtils;

import com.fenvanix.working.util.ImageUtils;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    public PhotoBean(String photoid, String photo, String position) {
        this.photoid = photoid;
        this.photo = photo;
        this.position = position;
    }

    public PhotoBean() {

    }

    public String getPhoto(int width) {
        return ImageUtils.getImageUrl(photo, width);
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * A photo counts as present only when its image reference is non-empty.
     */
    public boolean isValidity() {
        return !TextUtils.isEmpty(photo);
    }

    public String getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getImgheight() {
        return imgheight;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }

    private String photoid;
    private String photo;
    private String position;
    /**
     * Stored as text, as received, and not parsed here.
     */
    private String imgwidth;
    private String imgheight;

    public String getPhotoid() {
        return photoid;
    }

    public String getPosition() {
        return position;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "PhotoBean{" +
                "photoid='" + photoid + '\'' +
                ", photo='" + photo + '\'' +
                ", position='" + position + '\'' +
                '}';
    }
}
