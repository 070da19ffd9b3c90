/*
 * Wires a chat screen's title bar: the back, single-chat, group-info and add-task icons forward
 * clicks to a ChatTitlebarClickListener, and setters change the title and which icons show. The
 * single-chat icon has two modes. showSingle with a boolean keeps the plain click route, while
 * showSingle with an Activity swaps in a popup menu whose blacklist and complaint items go to a
 * PopupWindowCallback. Calling the boolean overload after the popup one restores the plain route,
 * since it re-registers this as the icon's listener.
 */
package com.fenvanix.working.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;

/*********************************************
 * Function0: 聊天页标题栏
 **********************************************/
public class ChatTitlebarView implements View.OnClickListener {

	private ImageView ivBack, ivSingle, ivGroups, ivAddTask;
	private TextView tvTitle;
	/**
	 * Null when the one-argument constructor is used; onClick then ignores every click.
	 */
	private ChatTitlebarClickListener callback;
	
	
	public ChatTitlebarView(View view, ChatTitlebarClickListener callback) {
		
		this.callback = callback;
		initView(view);
	}
	
	/**
	 * 聊天页标题栏
	 * @param view
	 */
	public ChatTitlebarView(View view) {
		// Leaves callback null, so the icons are wired but clicks do nothing.
		initView(view);
	}
	
	/**
	 * 初始化控件
	 * @param view
	 */
	private void initView(View view) {

		ivBack = (ImageView) view.findViewById(R.id.btn_chat_back);
		ivSingle = (ImageView) view.findViewById(R.id.btn_chat_sigle_info);
		ivGroups = (ImageView) view.findViewById(R.id.btn_chat_group_info);
		ivAddTask = (ImageView) view.findViewById(R.id.btn_chat_add_task);
		tvTitle = (TextView) view.findViewById(R.id.tv_chat_title);
		
		ivBack.setOnClickListener(this);
		ivSingle.setOnClickListener(this);
		ivAddTask.setOnClickListener(this);
		ivGroups.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if (callback == null) return;
		
		switch (v.getId()) {
		case R.id.btn_chat_back:
			callback.onClickBack();
			break;
		case R.id.btn_chat_sigle_info:
			callback.onClickSingle();
			break;
		case R.id.btn_chat_group_info:
			callback.onClickGroups();
			break;
		case R.id.btn_chat_add_task:
			callback.onClickAddTask();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 是否显示单人聊天
	 * @param show 是否显示
	 * @param drawable 图标
	 */
	public void showSingle(boolean show, Drawable drawable) {
		ivSingle.setVisibility(show ? View.VISIBLE : View.GONE);
		ivSingle.setImageDrawable(drawable);
		// Re-registering is needed because the popup overload replaces this icon's click listener
		// with one that only opens the menu.
		ivSingle.setOnClickListener(this);
	}

	/**
	 * 显示弹出菜单
	 * @param activity
	 * @param isInBlackNames
	 * @param drawable
	 * @param callback
	 */
	public void showSingle(Activity activity, final boolean isInBlackNames, Drawable drawable, final PopupWindowCallback callback) {
		ivSingle.setVisibility(View.VISIBLE);
		ivSingle.setImageDrawable(drawable);



		// The popup is anchored to the single-chat icon. The menu resource is chosen once here, so
		// a later blacklist change only shows after showSingle is called again.
		final PopupMenu popupMenu = new PopupMenu(activity,ivSingle,120);
		Menu menu = popupMenu.getMenu();
		MenuInflater inflate = activity.getMenuInflater();
		if(isInBlackNames){
			inflate.inflate(R.menu.chatactivity_popu_menu1,menu);
		}else {
			inflate.inflate(R.menu.chatactivity_popu_menu2,menu);
		}
		// callback inside this listener is the PopupWindowCallback parameter, which shadows the
		// title-bar listener field.
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.a:
						// isInBlackNames is the value captured when the menu was built: item a
						// takes the user off the blacklist if they were on it, and otherwise puts
						// them on it.
						if (isInBlackNames) {
							callback.onPullOutBlack();
						}else {
							callback.onPullTheBlack();
						}
                        break;
					case R.id.b:
						callback.onComplaint();
                        break;
                    default:
                        break;
                }
				return false;
			}
		});
		// Replaces the listener set by initView, so this icon no longer reaches onClickSingle.
		ivSingle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.show();
			}
		});
	}

	public interface PopupWindowCallback{
		void onPullTheBlack(); //拉入黑名单
		void onPullOutBlack(); //拉出黑名单
		void onComplaint(); //投诉
	}
	
	/**
	 * 是否显示群聊信息
	 * @param show
	 */
	public void showGroups(boolean show) {
		
		ivGroups.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 是否显示添加任务
	 * @param show
	 */
	public void showAddTask(boolean show) {
		
		ivAddTask.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(int title) {
		
		// The int is a string resource id that TextView resolves; it is not a number to display.
		tvTitle.setText(title);
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	/**
	 * 获取标题
	 * @return
	 */
	public String getTitle() {
		
		// Returns whatever text the title view currently shows, including text that was set from a
		// resource id.
		return tvTitle.getText().toString();
	}


	
	/**
	 * 标题栏点击事件接口
	 *
	 */
	public interface ChatTitlebarClickListener {
		/**
		 * 返回按钮
		 */
		void onClickBack();
		
		/**
		 * 单人会话
		 */
		void onClickSingle();
		
		/**
		 * 群聊会话
		 */
		void onClickGroups();
		
		/**
		 * 添加任务
		 */
		void onClickAddTask();
	}
}
