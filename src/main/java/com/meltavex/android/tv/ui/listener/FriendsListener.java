package com.meltavex.android.tv.ui.listener;

/**
 * 好友管理功能监听
 */
public interface FriendsListener extends BaseListener {
	/**
	 * 添加好友时，点击添加的监听者
	 */
	void onResponse();

}
