/*
 * Single-method callback that is invoked once some piece of work has completed.
 */
package com.fenvanix.working.util;

/**
 * 通用回调: 一项工作(图片加载、数据库更新)完成后调用.
 */
public interface OKCallBack {
	void doSomething();
}
