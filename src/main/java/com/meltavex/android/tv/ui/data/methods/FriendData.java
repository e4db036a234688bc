/*
 * Builds a list of FriendModel from the "friend_list" array of a response, handing each element to
 * FriendFactory.parseFriend. Results accumulate across calls, because the list is never cleared.
 * The page counter starts at 1 and changes only through setPage, never during parsing.
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.FriendModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了好友信息
 *
 */
public class FriendData {
    private List<FriendModel> itemsList = new ArrayList<FriendModel>();
    private int page = 1;
    /**
     * A missing "friend_list" adds nothing, and so does an empty array. Otherwise friends are
     * appended in array order.
     */
    public void getFriendList(JsonObject result) {
        JsonArray array = result.getJsonArray("friend_list");
        if(null != array) {
            JsonObject[] objs = new JsonObject[array.size()];
            array.copyInto(objs);
            for (JsonObject oneItem : objs) {
                FriendModel item = FriendFactory.parseFriend(oneItem);
                itemsList.add(item);
            }
        }
    }
    public List<FriendModel> getItemsList() {
        return itemsList;
    }
    public int getPage() {
        return page;
    }
    public void setPage(int page) {
        this.page = page;
    }
}
