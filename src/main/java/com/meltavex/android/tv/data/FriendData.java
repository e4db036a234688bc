/*
 * Gathers friend entries parsed from a JSON response into one list, which FriendFactory builds
 * item by item. It also keeps a page counter that starts at 1; getFriendList never changes it, so
 * only callers update it through setPage.
 */
package com.meltavex.android.tv.data;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.helper.FriendFactory;
import com.meltavex.android.tv.model.FriendItem;

import java.util.ArrayList;

public class FriendData {
	private ArrayList<FriendItem> itemsList;
	private int page;

	public FriendData() {
		itemsList = new ArrayList<FriendItem>();
		page = 1;
	}

	/**
	 * Appends without clearing first, so repeated calls accumulate entries. A missing friend_list
	 * array leaves the list as it was.
	 */
	public void getFriendList(JsonObject result) {
		JsonArray array = result.getJsonArray("friend_list");
		if (array != null) {
			JsonObject[] objs = new JsonObject[array.size()];
			array.copyInto(objs);
			for (JsonObject oneItem : objs) {
				FriendItem item = FriendFactory.parseFriendItem(oneItem); 
				itemsList.add(item);
			}
		}
	}

	public ArrayList<FriendItem> getItemsList() {
		return itemsList;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	
}
