package com.fenvanix.working.chat.domain;

/**
 * Plain holder for a local video's fields; nothing is validated.
 */
public class VideoEntity {
	/** ID */
	public int ID;
	/** 标题 */
	public String title;
	/** 本地路径 */
	public String filePath;
	/** 持续时间 */
	public int duration;
	/** 文件大小 */
	public int size;
}
