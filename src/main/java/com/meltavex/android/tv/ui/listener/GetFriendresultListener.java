package com.meltavex.android.tv.ui.listener;

import com.meltavex.android.tv.ui.friends.SearchFriendManager;

/**
 * Receives the friend picked in search. SearchFriendScreen casts its BaseListener to this type.
 */
public interface GetFriendresultListener extends BaseListener {
	/**
	 * 
	 * @param type
	 * @param friend_id
	 * @param name
	 */
	public void onGetFriendresult(long type, long friend_id, String name);

	/**
	 * 好友搜索功能 所需要的上传目标
	 */
	public void onGetFriendResultPublisher(SearchFriendManager.FriendInfo info);

}
