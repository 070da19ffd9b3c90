package com.fenvanix.working.view.ExpandTab;

/**
 * 
 * 用于每一个下拉的操作规范
 * 
 * 
 */
public interface ViewBaseAction {
	/**
	 * 隐藏页面显示消失的时候调用
	 */
	void hide();
	/**
	 * 显示页面显示消失的时候调用
	 */
	void show();
	
}
