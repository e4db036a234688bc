/*
 * Builds one NewsfeedModel from a feed JSON object. Top-level fields are copied directly, while
 * the nested parts (forwarded status, place, share, attachment list and comment list) are read
 * only when present and non-empty. Lists are flattened into parallel arrays, one per field, so
 * index i in every array describes the same attachment or comment. When a nested part is missing,
 * its setters are skipped and the model keeps NewsfeedModel's own values for those fields.
 */
package com.meltavex.android.tv.ui.data.methods;

import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.NewsfeedModel;

/**
 * 初始化newsfeedInfo的参数
 *
 */
public class NewsfeedFactory {
    public static NewsfeedModel parseNewsfeed(JsonObject obj) {
        NewsfeedModel item = new NewsfeedModel();

        // Logs the whole incoming object at debug level for every item parsed.
        Log.d("parseNewsfeed--->", obj.toJsonString());
        item.setId(obj.getNum("id"));
        item.setHeadURL(obj.getString("head_url"));
        // The JSON key is "origin_title", stored as the original title.
        item.setOriginal_title(obj.getString("origin_title"));
        item.setTime(obj.getNum("time"));
        item.setTitle(obj.getString("title"));
        item.setUser_name(obj.getString("user_name"));
        item.setDescription(obj.getString("description"));
        // type and photo_count are narrowed from long to int by cast.
        item.setType((int)obj.getNum("type"));
        item.setUser_id(obj.getNum("user_id"));
        item.setSource_id(obj.getNum("source_id"));
        item.setContent(obj.getString("content"));
        item.setPhoto_count((int)obj.getNum("photo_count"));

        // Status text and owner are set only for a non-empty "status_forward" object.
        JsonObject forwardObj = obj.getJsonObject("status_forward");
        if(forwardObj != null && forwardObj.size() > 0) {
            item.setStatus(forwardObj.getString("status"));
            item.setStatus_owner_name(forwardObj.getString("owner_name"));
        }
        // The place name ("pname") becomes the position, and the address is stored separately.
        JsonObject placeObject = obj.getJsonObject("place");
        if(placeObject != null && placeObject.size() > 0) {
            item.setPosition(placeObject.getString("pname"));
            item.setAddress(placeObject.getString("address"));
        }
        JsonObject shareObj = obj.getJsonObject("share");
        if(shareObj != null && shareObj.size() > 0) {
            // The owner name is stored twice: with the "来自： " prefix as the display owner name,
            // and raw as the share source name. For example, "abc" becomes "来自： abc" and "abc".
            // When the key is absent, the display value is null rather than the bare prefix.
            String owner_name = shareObj.getString("owner_name");
            item.setOwnerName(owner_name != null ? "来自： " + owner_name : null);
            item.setShare_owner_id(shareObj.getNum("owner_id"));
            item.setShare_source_id(shareObj.getNum("source_id"));
            item.setShare_source_name(owner_name);
            item.setShare_comment(shareObj.getString("comment"));
            item.setShare_forward_comment(shareObj.getString("forward_comment"));
        }

        JsonArray attachement = obj.getJsonArray("attachement_list");
        // Six arrays are sized to the attachment count and filled at the same index. With 3
        // attachments, element 2 of each array belongs to the third attachment.
        if( attachement != null && attachement.size() > 0 ) {
            int size = attachement.size();
            JsonObject[] objs = new JsonObject[size];
            attachement.copyInto(objs);
            String[] urlOfAttachement_list = new String[size];
            String[] main_urlOfAttachment_list = new String[size];
            String[] digestOfAttachement_list = new String[size];
            String[] large_urlOfAttachment_list = new String[size];
            long[] media_idOfAttachment_list = new long[size];
            long[] media_owneridOfAttachment_list = new long[size];
            for(int i = 0; i < size; i ++) {
                urlOfAttachement_list[i] = objs[i].getString("url");
                main_urlOfAttachment_list[i] = objs[i].getString("main_url");
                digestOfAttachement_list[i] = objs[i].getString("digest");
                media_idOfAttachment_list[i] = objs[i].getNum("media_id");
                large_urlOfAttachment_list[i] = objs[i].getString("large_url");
                media_owneridOfAttachment_list[i] = objs[i].getNum("owner_id");
            }
            item.setUrlOfAttachment_list(urlOfAttachement_list);
            item.setDegistOfAttachment_list(digestOfAttachement_list);
            item.setMain_urlOfAttachment_list(main_urlOfAttachment_list);
            item.setMedia_idOfAttachment_list(media_idOfAttachment_list);
            item.setLarge_urlOfAttachment_list(large_urlOfAttachment_list);
            item.setMedia_owneridOfAttachment_list(media_owneridOfAttachment_list);
        }

        // The comment count is taken from "comment_count" as sent, not derived from the length of
        // comment_list.
        item.setCommentCount(obj.getNum("comment_count"));
        JsonArray commentArray = obj.getJsonArray("comment_list");
        // Comments are flattened like attachments, into five parallel arrays (user name, content,
        // time, avatar, user id) of equal length.
        if(commentArray != null && commentArray.size() > 0) {
            int size = commentArray.size();
            JsonObject[] objs = new JsonObject[size];
            commentArray.copyInto(objs);
            String[] userName = new String[size];
            String[] comments = new String[size];
            long[] time = new long[size];
            long[] uid = new long[size];
            String[] headUrl = new String[size];
            for(int i = 0; i < size; i ++ ) {
                userName[i] = objs[i].getString("user_name");
                comments[i] = objs[i].getString("content");
                time[i] = objs[i].getNum("time");
                headUrl[i] = objs[i].getString("head_url");
                uid[i] = objs[i].getNum("user_id");
            }
            item.setUserNameOfComment_list(userName);
            item.setContentOfComment_list(comments);
            item.setTimeOfComment_list(time);
            item.setHeadUrlOfComment_list(headUrl);
            item.setUidOfComment_list(uid);
        }


    return item;}
}
