package com.fenvanix.working.status;

/**
 * 上传图片接口的 imgtype 取值
 */
public class UploadImageType {
	/** 个人头像 */
	public static final String PERSON_HEADER = "101";
	/** 个人相册 */
	public static final String PERSON_PIC = "102";
	/** 工作图片 */
	public static final String PERSON_WORK_PIC = "103";
	/** 公司头像 */
	public static final String COMPANY_HEADER = "201";
	/** 公司图片 */
	public static final String COMPANY_PIC = "202";
}
