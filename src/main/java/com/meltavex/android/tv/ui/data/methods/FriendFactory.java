/*
 * Converts one friend JSON object into a FriendModel and then derives the pinyin of the user name
 * through PinyinUtils.
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.FriendModel;
import com.meltavex.android.tv.utils.PinyinUtils;

/**
 * 初始化friendInfo的参数
 *
 */
public class FriendFactory {

    public static FriendModel parseFriend(JsonObject obj) {
        FriendModel friend = new FriendModel();
        friend.setmUser_Id(obj.getNum("user_id"));
        friend.setmUser_name(obj.getString("user_name"));
        friend.setmHead_url(obj.getString("head_url"));
        friend.setMainHeadUrl(obj.getString("main_head_url"));
        friend.setmGroup(obj.getString("group"));
        friend.setmGender(obj.getString("gender"));
        // is_online is narrowed from long to int by the cast. The pinyin line below reads the name
        // back from the model, so it has to stay after setmUser_name.
        friend.setmIs_online((int)obj.getNum("is_online"));
        //拼音
        friend.setmPinyin(PinyinUtils.getPinyin(friend.getmUser_name()));

        return friend;
    }

}
