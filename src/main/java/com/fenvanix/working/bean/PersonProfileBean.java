/*
 * Wraps a person's profile response in a private nested body holding the person info, photos,
 * works, evaluations and rating counts. The getters and setters reach straight into that body, and
 * nothing in this class assigns it, so it must be filled before any call. setPhoto keeps the photo
 * list keyed by position, and getHope_jobtypeName turns the pipe-separated job type ids into a
 * comma-joined list of names through CommonDB.
 */
package com.fenvanix.working.bean;

import android.content.Context;
import android.text.TextUtils;

import com.fenvanix.working.db.CommonDB;

import java.util.ArrayList;
import java.util.List;

public class PersonProfileBean extends BaseResult {
    private XPersonProfileBean body;

    public long getPersonID() {
        // Dereferences personinfo without a null check, unlike the avatar and timestamp getters
        // below.
        return body.personinfo.getPersonID();
    }

    public PersonInfoBean getPersonInfo() {
        return body.personinfo;
    }

    public String getAvatar(int widthAndHeight) {
        return body.personinfo == null ? null : body.personinfo.getAvatar(widthAndHeight);
    }

    public String getAvatar() {
        return body.personinfo == null ? null : body.personinfo.getAvatar();
    }

    /**
     * Gives 0 when personinfo is missing or the timestamp is empty; otherwise it parses the
     * string, for example "1500" gives 1500.
     */
    public long getCreate() {
        return body.personinfo == null ? 0 : TextUtils.isEmpty(body.personinfo.getCreatedAt()) ? 0 : Long.valueOf
                (body.personinfo.getCreatedAt());
    }

    public long getUpdate() {
        return body.personinfo == null ? 0 : TextUtils.isEmpty(body.personinfo.getUpdateAt()) ? 0 : Long.valueOf
                (body.personinfo.getUpdateAt());
    }

    public void setAvatar(UploadPhotoBean data) {
        body.personinfo.setAvatar(data.getPhoto());
    }

    /**
     * Upserts by position: every existing photo whose position equals pos takes the new photo and
     * id, and a new entry is appended only when none matched. For example, pos "2" against
     * positions ["1","2"] updates the second entry, while pos "3" adds a third.
     */
    public void setPhoto(UploadPhotoBean photoBean, String pos) {
        // The list is created on first use so an absent photo list still accepts uploads.
        if (body.person_photos == null) {
            body.person_photos = new ArrayList<>();
        }
        boolean isHave = false;
        for (PhotoBean bean : body.person_photos) {
            if (bean.getPosition().equals(pos)) {
                bean.setPhoto(photoBean.getPhoto());
                bean.setPhotoid(photoBean.getPhotId());
                bean.setPosition(pos);
                isHave = true;
            }
        }
        if (!isHave) {
            PhotoBean bean = new PhotoBean();
            bean.setPhoto(photoBean.getPhoto());
            bean.setPosition(pos);
            bean.setPhotoid(photoBean.getPhotId());
            body.person_photos.add(bean);
        }
    }

    public String getHope_jobtype() {
        return body.hope_jobtype;
    }

    public String getCommentNumber() {
        return body.amount_person_evaluations;
    }

    public void setHope_jobtype(String hope_jobtype) {
        body.hope_jobtype = hope_jobtype;
    }

    public String getHope_jobtypeName(Context mContext) {
        if (!TextUtils.isEmpty(body.hope_jobtype)) {
            // The "|" is escaped because split takes a regular expression.
            String[] list = body.hope_jobtype.split("\\|");
            CommonDB commonDB = CommonDB.getInstance(mContext);
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < list.length; i++) {
                // Each id is resolved as a job type name at level "2".
                result.append(commonDB.getJobTypeName(list[i], "2"));
                // A comma follows each non-empty id, and the substring below then drops the last
                // character. For example, "12|34" builds "A,B," and returns "A,B".
                if (!TextUtils.isEmpty(list[i]))
                    result.append(",");
            }
            return result.toString().substring(0, result.length() - 1);
        } else
            return "";
    }

    /**
     * 获取求职工种ID数组
     *
     * @param mContext context
     * @return 返回求职工种的ID数组
     */
    public String[] getHope_jobtypeNames(Context mContext) {
        // Despite the name, this returns the raw ids split on "|", or null when none are set.
        if (!TextUtils.isEmpty(body.hope_jobtype)) {
            return body.hope_jobtype.split("\\|");
        }
        return null;
    }

    public String getWorkphotoWatermark() {
        return body.workphoto_watermark;
    }

    public int getAmount_workphoto() {
        // Parses with Integer.valueOf, which throws NumberFormatException on null or non-numeric
        // text.
        return Integer.valueOf(body.amount_workphoto);
    }

    public List<PhotoBean> getPhotos() {
        return body.person_photos;
    }

    public List<WorksBean> getWorks() {
        return body.works;
    }

    public List<EvaluationBean> getPerson_evaluations() {
        return body.person_evaluations;
    }

    public void setPerson_evaluations(List<EvaluationBean> person_evaluations) {
        body.person_evaluations = person_evaluations;
    }

    public String getHaoPing() {
        return body.amount_haoping;
    }

    public String getChaPing() {
        return body.amount_chaping;
    }

    public String getZhongPing() {
        return body.amount_zhongping;
    }

    public void setWorks(List<WorksBean> works) {
        body.works = works;
    }

    @Override
    public String toString() {
        return "PersonProfileBean{" +
                "body=" + body +
                '}';
    }

    /**
     * Deserialization target for the response body; field names match the response keys.
     */
    private static class XPersonProfileBean {
        /**
         * 个人基本信息
         */
        PersonInfoBean personinfo;
        /**
         * 照片
         */
        List<PhotoBean> person_photos;
        /**
         * 作品
         */
        List<WorksBean> works;

        List<EvaluationBean> person_evaluations;

        String amount_person_evaluations;
        String workphoto_watermark;
        String amount_workphoto;
        String hope_jobtype;
        String amount_haoping;
        String amount_chaping;
        String amount_zhongping;

        @Override
        public String toString() {
            // Prints only personinfo, person_photos and works; the counts and evaluations are
            // omitted.
            return "XPersonProfileBean{" +
                    "personinfo=" + personinfo +
                    ", person_photos=" + person_photos +
                    ", works=" + works +
                    '}';
        }
    }
}
