/*
 * Receives picture results: upload success for work or plain pictures, upload failure with a
 * request code, deletion of either kind, and loading a new work picture.
 */
package com.fenvanix.working.interf;

import com.fenvanix.working.bean.WorksBean;
import com.fenvanix.working.model.EditPersonProfileModel;

/**
 * 上传图片回调
 */
public interface UploadPicCallback {

    public void onUploadWorkPicSuccess(EditPersonProfileModel uploadPicModel, WorksBean worksBean);

    public void onUploadPicSuccess(String filePath);

    public void onUploadPicFail(String failMesaage, int requsetCode);

    public void onDelPic();

    public void onDelWorkPic();

    public void onLoadNewWorkPic(WorksBean worksBean);

}
