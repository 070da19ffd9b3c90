package com.fenvanix.working.status;

/**
 * Three default lists, then three lists belonging to the current user.
 */
public enum ContactStatus {
	/** 默认企业列表 */
	COMPANY,
	/** 默认用户列表 */
	PERSON,
	/** 默认企业群列表 */
	COMPANY_GROUP,
	/** 我关注的用户列表 */
	MY_FOLLOW_PERSON,
	/** 我关注的公司 */
	MY_FOLLOW_COMPANY,
	/** 我加入的企业群 */
	MY_COMPANY_GROUP;
}
