/*
 * Collects newsfeed items page by page from JSON responses. Each getNewsfeedList call advances the
 * page counter and parses the feed_list entries into the shared list on Variables.handler. It also
 * sets flags that callers read to stop paging or to hide the load-more control.
 */
package com.meltavex.android.tv.data;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.helper.NewsfeedFactory;
import com.meltavex.android.tv.model.NewsfeedItem;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;

public class NewsfeedData {
	private String type;
	private ArrayList<NewsfeedItem> itemsList;
	private int page;
	private boolean ifBackANDRefresh;
	
	private boolean ifHideLoadMore;// 是否隐藏加载更多的按钮
	public NewsfeedData() {
		itemsList = new ArrayList<NewsfeedItem>();
		page = 1;
		ifBackANDRefresh=false;
		ifHideLoadMore=false;
	}

	/**
	 * The page advances before anything else, even when feed_list is missing, so after the first
	 * call on a new object page is 2.
	 */
	public void getNewsfeedList(final JsonObject result) {
		page++;//刚进来时page=1
		JsonArray array = result.getJsonArray("feed_list");
		if (array == null) {
			if(1==result.getNum("code")){
			Methods.showToast("别拉了，没有新鲜事啦！", false);
			ifBackANDRefresh=true;
			}
		} else {
			final JsonObject[] objs = new JsonObject[array.size()];
			// 如果第一页的objs小于19，那么隐藏加载更多
			if (objs.length < 19&&page==2) {
				ifHideLoadMore=true;
			}
			array.copyInto(objs);
			// Items join the list only when the handler runs this task, so the list may not yet
			// contain them when the method returns.
			Variables.handler.post(new Runnable() {

				@Override
				public void run() {
					for (JsonObject oneItem : objs) {
						NewsfeedItem nfItem = NewsfeedFactory
								.parseNewsfeed(oneItem);
						itemsList.add(nfItem);
					}
					
				}
			});
			
		}
	}

	public ArrayList<NewsfeedItem> getItemsList() {
		return itemsList;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isIfBackANDRefresh() {
		return ifBackANDRefresh;
	}

	public void setIfBackANDRefresh(boolean ifBackANDRefresh) {
		this.ifBackANDRefresh = ifBackANDRefresh;
	}

	public boolean isIfHideLoadMore() {
		return ifHideLoadMore;
	}

	public void setIfHideLoadMore(boolean ifHideLoadMore) {
		this.ifHideLoadMore = ifHideLoadMore;
	}

	
	
}
