/*
 * Parses the "photo_list" array of a response into PhotoInfo objects and appends one per element,
 * in array order. Most fields are copied directly. view_count is stored as the scan count, and the
 * place name comes from a nested "lbs_data" object only when that object exists and is non-empty.
 * Parsing never clears the list; setPhotolist replaces it.
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.PhotoInfo;

import java.util.ArrayList;

public class PhotoListData {
    private ArrayList<PhotoInfo> photolist = new ArrayList<PhotoInfo>();

    public ArrayList<PhotoInfo> getPhotolist() {
        return photolist;
    }

    public void setPhotolist(ArrayList<PhotoInfo> photolist) {
        this.photolist = photolist;
    }

    /**
     * A missing or empty "photo_list" leaves the list unchanged, and repeated calls add
     * duplicates.
     */
    public void getPhoto(JsonObject obj) {
        JsonArray ja = obj.getJsonArray("photo_list");
        if (ja == null || ja.size() == 0)
            return;
        for (int i = 0; i < ja.size(); i++) {
            PhotoInfo listinfo=new PhotoInfo();
            // Each element must be a JSON object, or this cast throws ClassCastException.
            JsonObject jo = (JsonObject) ja.get(i);
            // 相册ID
            listinfo.setAlbum_id(jo.getNum("album_id"));
            // 照片ID
            listinfo.setId(jo.getNum("id"));
            // 上传者ID
            listinfo.setUser_id(jo.getNum("user_id"));
            // 相册名
            listinfo.setAlbum_name(jo.getString("album_name"));
            // 用户名
            listinfo.setUser_name(jo.getString("user_name"));
            // 头像
            listinfo.setImg_head(jo.getString("img_head"));
            // 照片缩略图
            listinfo.setImg_main(jo.getString("img_main"));
            // 照片大图
            listinfo.setImg_large(jo.getString("img_large"));
            // 描述
            listinfo.setCaption(jo.getString("caption"));
            // 浏览人数
            listinfo.setScan_count(jo.getNum("view_count"));
            // 评论人数
            listinfo.setComment_count(jo.getNum("comment_count"));
            // When lbs_data is absent or empty, setPlace is not called and the place keeps
            // PhotoInfo's own value.
            JsonObject lbs_obj = jo.getJsonObject("lbs_data");
            if (lbs_obj != null && lbs_obj.size() != 0) {
                // 所在地
                listinfo.setPlace(lbs_obj.getString("pname"));
            }
            // 分享次数
            listinfo.setShared_count(jo.getNum("share_count"));
            photolist.add(listinfo);
        }

    }
}
