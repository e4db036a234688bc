/*
 * Builds a FriendItem from one JSON friend object by copying the name, avatar URL, group, gender
 * and online flag. It then derives the pinyin field from the stored user name.
 */
package com.meltavex.android.tv.helper;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.model.FriendItem;
import com.meltavex.android.tv.utils.PinyinUtils;

public class FriendFactory {
	public static FriendItem parseFriendItem(JsonObject obj) {
		FriendItem friendItem = new FriendItem();

		friendItem.setmUser_name(obj.getString("user_name"));
		friendItem.setmHead_url(obj.getString("head_url"));
		friendItem.setmGroup(obj.getString("group"));
		friendItem.setmGender(obj.getString("gender"));
		// is_online is read as a long and narrowed to int.
		friendItem.setmIs_online((int) (obj.getNum("is_online")));
		
		//将中文名字转换成拼音
		String u_name=friendItem.getmUser_name();
		friendItem.setmPinyin(PinyinUtils.getPinyin(u_name));
		return friendItem;
	}
}
