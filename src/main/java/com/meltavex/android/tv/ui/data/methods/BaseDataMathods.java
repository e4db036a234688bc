/*
 * Maps one comment JSON object onto a CommentModel with id, user id, user name, avatar URL, time
 * and content. A null input yields null rather than an empty model, so callers must check the
 * result before use.
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.CommentModel;

public class BaseDataMathods {

    public static CommentModel parserComment(JsonObject object) {
        if(object == null) {
            return null;
        }
        CommentModel commentInfo = new CommentModel();
        commentInfo.setId(object.getNum("id"));
        commentInfo.setUid(object.getNum("user_id"));
        commentInfo.setUserName(object.getString("user_name"));
        commentInfo.setHeadUrl(object.getString("head_url"));
        commentInfo.setTime(object.getNum("time"));
        commentInfo.setContent(object.getString("content"));
        return commentInfo;
    }
}
