/*
 * Turns album JSON responses into AlbumInfo objects and collects them in one list that both
 * parsing methods add to. getAlbum reads the "album_list" array and getHotShared reads the
 * "item_list" array with a different set of keys, so the same list can hold entries from both.
 * Neither method clears the list, so a caller that wants a fresh list must replace it through
 * setAlbumList. The top-level "album_name" is copied onto every entry.
 */
package com.meltavex.android.tv.ui.data.methods;

import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放相册列表信息
 *
 */
public class AlbumData {
    /**
     * Shared accumulator: it starts empty and only grows, unless setAlbumList swaps in another
     * list.
     */
    private List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();

    public List<AlbumInfo> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AlbumInfo> albumList) {
        this.albumList = albumList;
    }

    /**
     * Returns early without touching the list when "album_list" is absent or empty. Otherwise it
     * appends one AlbumInfo per element in array order, so two calls with the same response add
     * every album twice.
     */
    public void getAlbum(JsonObject obj) {
        JsonArray mJsonArray = obj.getJsonArray("album_list");
        String name = obj.getString("album_name");
        if (mJsonArray == null || mJsonArray.size() == 0)
            return;
        for (int i = 0; i < mJsonArray.size(); i++) {
            // Each element must be a JSON object; any other element type makes this cast throw
            // ClassCastException.
            JsonObject jo = (JsonObject) mJsonArray.get(i);
            AlbumInfo alumbinfo = new AlbumInfo();
            // 专辑的创建者ID
            alumbinfo.setUser_id(jo.getNum("user_id"));
            // 专辑ID
            alumbinfo.setId(jo.getNum("id"));
            // 专辑类型
            alumbinfo.setAlbum_type((int) jo.getNum("album_type"));
            alumbinfo.setImg(jo.getString("img"));
            // 专辑一级图片
            alumbinfo.setMain_img(jo.getString("main_img"));
            // 专辑二级图片
            alumbinfo.setLarge_img(jo.getString("large_img"));
            // 专辑图片数量
            alumbinfo.setSize(jo.getNum("size"));
            // Logs the raw "size" value and the value read back after setSize at debug level, for
            // each album.
            Log.d("fucku", "size1 :: " + jo.getNum("size"));
            Log.d("fucku", "size2 :: " + alumbinfo.getSize());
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

    /**
     * 热门分享专辑数据的获取
     *
     * @param obj
     */
    public void getHotShared(JsonObject obj) {
        // Follows the same steps as getAlbum, but on "item_list" and with shared-item keys. Author
        // fields come from source_owner_id and source_owner_name, the id from source_id and the
        // image from "photo". It also stores time, url, share count and comment count.
        JsonArray mJsonArray = obj.getJsonArray("item_list");
        String name = obj.getString("album_name");
        if (mJsonArray == null || mJsonArray.size() == 0)
            return;
        for (int i = 0; i < mJsonArray.size(); i++) {
            JsonObject jo = (JsonObject) mJsonArray.get(i);
            AlbumInfo alumbinfo = new AlbumInfo();
            // 文章被分享的时间
            alumbinfo.setTime(jo.getNum("time"));
            // 文章作者ID
            alumbinfo.setUser_id(jo.getNum("source_owner_id"));
            // 文章作者姓名
            alumbinfo.setUser_name(jo.getString("source_owner_name"));
            // 文章的ID
            alumbinfo.setId(jo.getNum("source_id"));
            // 专辑类型
            alumbinfo.setAlbum_type((int) jo.getNum("album_type"));
            // For shared items the image comes from the "photo" key, not "img".
            alumbinfo.setImg(jo.getString("photo"));
            // 专辑的链接
            alumbinfo.setUrl(jo.getString("url"));
            // 专辑的图片数量
            alumbinfo.setSize((int) jo.getNum("size"));
            // 专辑的标题
            alumbinfo.setTitle(jo.getString("title"));
            // 是否有密码
            alumbinfo.setHas_password(jo.getNum("has_password"));
            // 专辑可见/不可见
            alumbinfo.setVisible(jo.getNum("visible"));
            // Every item gets the same outer "album_name", not a per-item value.
            alumbinfo.setAlumbname(name);
            // 某文章被分享的数量
            alumbinfo.setShared_count(jo.getNum("share_count"));
            // 某文章被评论的数量
            alumbinfo.setComment_count(jo.getNum("comment_count"));
            albumList.add(alumbinfo);
        }

    }
}
