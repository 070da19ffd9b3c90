/*
 * Wraps a company profile response. The body bundles the company record, photos, a staff preview,
 * counts and the evaluations themselves, and the outer getters expose each part. Every getter
 * reads through body without a null check, so body must be present; getCompanyId and setAvatar
 * also require companyinfo. setPhoto and setAvatar change the bean in place, and setPhoto matches
 * photos by their position string.
 */
package com.fenvanix.working.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyProfileBean extends BaseResult {
    private XCompanyProfileBean body;

    /**
     * It is private and static, so only this class can reach it. The outer methods read its
     * package-private fields directly instead of going through its accessors.
     */
    private static class XCompanyProfileBean {
        CompanyInfoBean companyinfo;
        List<PhotoBean> company_photos;
        String amount_jobs;
        List<PersonInfoBean> preview_staffs;
        /**
         * amount_chaping, amount_haoping, amount_zhongping and amount_company_evaluations are
         * strings returned unparsed by the matching outer getters.
         */
        String amount_chaping;
        String amount_haoping;
        String amount_zhongping;
        String amount_company_evaluations;

        public void setCompany_photos(List<PhotoBean> company_photos) {
            this.company_photos = company_photos;
        }

        public String getAmount_company_evaluations() {
            return amount_company_evaluations;
        }

        public void setAmount_company_evaluations(String amount_company_evaluations) {
            this.amount_company_evaluations = amount_company_evaluations;
        }

        List<EvaluationBean> company_evaluations;

        public List<EvaluationBean> getCompany_evaluations() {
            return company_evaluations;
        }

        public void setCompanyinfo(CompanyInfoBean companyinfo) {
            this.companyinfo = companyinfo;
        }

        public void setCompany_evaluations(List<EvaluationBean> company_evaluations) {
            this.company_evaluations = company_evaluations;
        }

        public List<PersonInfoBean> getPreview_staffs() {
            return preview_staffs;
        }

        public void setPreview_staffs(List<PersonInfoBean> preview_staffs) {
            this.preview_staffs = preview_staffs;
        }

        public String getAmount_jobs() {
            return amount_jobs;
        }

        public void setAmount_jobs(String amount_jobs) {
            this.amount_jobs = amount_jobs;
        }

        @Override
        public String toString() {
            return "XPersonProfileBean{" +
                    "companyinfo=" + companyinfo +
                    ", company_photos=" + company_photos +
                    '}';
        }
    }

    public List<PhotoBean> getPhotos() {
        return body.company_photos;
    }

    public CompanyInfoBean getCompanyInfoBean() {
        return body.companyinfo;
    }

    public String getCommentNumber() {
        return body.amount_company_evaluations;
    }

    public String getAmount_jobs() {
        return body.amount_jobs;
    }

    public List<PersonInfoBean> getPersonInfoBeans() {
        return body.getPreview_staffs();
    }

    public long getCompanyId() {
        return body.companyinfo.getCompanyid();
    }

    public void setAvatar(UploadPhotoBean image) {
        body.companyinfo.setAvatar(image.getPhoto());
    }

    // Replaces the photo at the given position, or appends a new one if none matches
    public void setPhoto(UploadPhotoBean image, String position) {
        // Creates the list on first use, so a profile with no photos can still take one.
        if (body.company_photos == null) {
            body.company_photos = new ArrayList<PhotoBean>();
        }
        boolean set = false;
        // The loop does not stop at the first match, so every photo that shares the position gets
        // the new image. A photo with a null position throws NullPointerException. With positions
        // "1" and "2", position "2" replaces that photo's image, while "3" finds no match and is
        // appended as a new PhotoBean at the end.
        for (PhotoBean photoBean : body.company_photos) {
            if (photoBean.getPosition().equals(position)) {
                photoBean.setPhoto(image.getPhoto());
                set = true;
            }
        }
        if (!set) {
            PhotoBean photoBean = new PhotoBean();
            photoBean.setPhoto(image.getPhoto());
            photoBean.setPosition(position);
            body.company_photos.add(photoBean);
        }
    }

    public long getCreate() {
        // Returns 0 when there is no company record or createdAt is empty. Otherwise it parses the
        // string, so "123" gives 123L and a non-numeric value throws NumberFormatException.
        if (body.companyinfo == null)
            return 0;
        if (TextUtils.isEmpty(body.companyinfo.getCreatedAt()))
            return 0;
        return Long.valueOf(body.companyinfo.getCreatedAt());
    }

    public long getUpdate() {
        // Same rule as getCreate, applied to updatedAt.
        if (body.companyinfo == null)
            return 0;
        if (TextUtils.isEmpty(body.companyinfo.getUpdateAt()))
            return 0;
        return Long.valueOf(body.companyinfo.getUpdateAt());
    }

    @Override
    public String toString() {
        return "PersonProfileBean{" +
                "body=" + body +
                '}';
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

    public List<EvaluationBean> getCompany_evaluations() {
        return body.company_evaluations;
    }
}
