/*
 * Parses the "item_list" array of a hot-share response into AlbumInfo entries held in one list,
 * using album-style keys (user_id, id, img, size, title, password and visibility flags). The
 * no-argument getHotShared returns that list, the JsonObject overload appends to it, and
 * setHotSharedList replaces it.
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.AlbumInfo;

import java.util.ArrayList;

/**
 * 存放热门分享的功能描述信息
 *
 */
public class HotSharedData {
    private ArrayList<AlbumInfo> albumList = new ArrayList<AlbumInfo>();

    public ArrayList<AlbumInfo> getHotShared() {
        return albumList;
    }
    public void setHotSharedList(ArrayList<AlbumInfo> albumList) {
        this.albumList = albumList;
    }

    /**
     * Returns early on a missing or empty "item_list" and never clears earlier entries, so
     * repeated calls accumulate. Every entry gets the outer "album_name": two items with
     * album_name "abc" add two entries, both named "abc".
     */
    public void getHotShared(JsonObject obj) {
        JsonArray mJsonArray = obj.getJsonArray("item_list");
        String name = obj.getString("album_name");
        if (mJsonArray == null || mJsonArray.size() == 0)
            return;
        for (int i = 0; i < mJsonArray.size(); i++) {
            JsonObject jo = (JsonObject) mJsonArray.get(i);
            AlbumInfo alumbinfo = new AlbumInfo();
            // 专辑的创建者ID
            alumbinfo.setUser_id(jo.getNum("user_id"));
            // 专辑ID
            alumbinfo.setId(jo.getNum("id"));
            // 专辑类型
            alumbinfo.setAlbum_type((int)jo.getNum("album_type"));
            // The (int) casts on album_type and size keep only the low 32 bits of the long that
            // getNum returns.
            alumbinfo.setImg(jo.getString("img"));
            // 专辑图片数量
            alumbinfo.setSize((int)jo.getNum("size"));
            // 专辑的标题
            alumbinfo.setTitle(jo.getString("title"));
            // 是否有密码
            alumbinfo.setHas_password(jo.getNum("has_password"));
            // 专辑是否可见
            alumbinfo.setVisible(jo.getNum("visible"));
            // 在这里把专辑名也设置为Albaminfo的一个属性
            alumbinfo.setAlumbname(name);
            albumList.add(alumbinfo);
        }

    }
}
