/*
 * Turns one feed JSON object into a NewsfeedItem. Top-level fields are copied directly. The
 * optional status_forward, place and share objects and the attachment and comment arrays are
 * applied only when they are present and non-empty; otherwise those fields keep their defaults.
 */
package com.meltavex.android.tv.helper;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.model.NewsfeedItem;

public class NewsfeedFactory {
	public static NewsfeedItem parseNewsfeed(JsonObject obj) {
		NewsfeedItem item = new NewsfeedItem();
		item.setHeadURL(obj.getString("head_url"));
		item.setOriginal_title(obj.getString("origin_title"));
		item.setTime(obj.getNum("time"));
		item.setTitle(obj.getString("title"));
		item.setUser_name(obj.getString("user_name"));
		item.setDescription(obj.getString("description"));
		item.setType((int) obj.getNum("type"));

		// Each optional sub-object is skipped when it is null or has zero entries, so a feed
		// without a forwarded status, place or share leaves those setters uncalled.
		JsonObject forwardObj = obj.getJsonObject("status_forward");
		if (forwardObj != null && forwardObj.size() > 0) {
			item.setStatus(forwardObj.getString("status"));
		}

		JsonObject placeObject = obj.getJsonObject("place");
		if (placeObject != null && placeObject.size() > 0) {
			item.setAddress(placeObject.getString("pname"));
		}

		JsonObject shareObj = obj.getJsonObject("share");
		if (shareObj != null && shareObj.size() > 0) {
			String owner_name = shareObj.getString("owner_name");
			// 有分享者名字时在前面加上"来自："
			item.setOwnerName(owner_name != null ? "来自： " + owner_name : null);
			// owner_id is narrowed from long to int, while source_id keeps the full long.
			item.setShare_owner_id((int) (shareObj.getNum("owner_id")));
			item.setShare_source_id((shareObj.getNum("source_id")));
		}

		// The three attachment arrays are parallel: index i of url, main_url and digest all come
		// from the i-th attachment, so callers read them together by index.
		JsonArray attachement = obj.getJsonArray("attachement_list");
		if (attachement != null && attachement.size() > 0) {
			int size = attachement.size();
			JsonObject[] objs = new JsonObject[size];
			attachement.copyInto(objs);
			String[] urlOfAttachement = new String[size];
			String[] main_urlOfAttachment_list = new String[size];
			String[] digestOfAttachement = new String[size];
			for (int i = 0; i < size; i++) {
				urlOfAttachement[i] = objs[i].getString("url");
				main_urlOfAttachment_list[i] = objs[i].getString("main_url");
				digestOfAttachement[i] = objs[i].getString("digest");
			}
			item.setUrlOfAttachment_list(urlOfAttachement);
			item.setDegistOfAttachment_list(digestOfAttachement);
			item.setMain_urlOfAttachment_list(main_urlOfAttachment_list);
		}

		// Comment user names, contents and times are aligned the same way, with one slot per
		// comment in response order.
		JsonArray commentArray = obj.getJsonArray("comment_list");
		if (commentArray != null && commentArray.size() > 0) {
			int size = commentArray.size();
			JsonObject[] objs = new JsonObject[size];
			commentArray.copyInto(objs);
			String[] userName = new String[size];
			String[] comments = new String[size];
			long[] time = new long[size];
			for (int i = 0; i < size; i++) {
				userName[i] = objs[i].getString("user_name");
				comments[i] = objs[i].getString("content");
				time[i] = (objs[i].getNum("time"));
			}
			item.setUserNameOfComment_list(userName);
			item.setContentOfComment_list(comments);
			item.setTimeOfComment_list(time);
		}
		return item;
	}
}
