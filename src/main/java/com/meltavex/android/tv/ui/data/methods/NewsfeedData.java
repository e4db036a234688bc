/*
 * Collects news feed items parsed by NewsfeedFactory into one list and skips any item whose id has
 * already been added. getNewsfeedList is the paging path and advances page on every call.
 * getNewsfeedListRefresh adds new items without touching page and then re-sorts the whole list.
 * feedsIDSet holds every id in the list and has to stay in step with it.
 */
package com.meltavex.android.tv.ui.data.methods;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.ui.data.model.NewsfeedModel;
import com.meltavex.android.tv.utils.Methods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 存放多条鲜事信息
 *
 */
public class NewsfeedData {
    private List<NewsfeedModel> itemsList = new ArrayList<NewsfeedModel>();
    /**
     * Ids of all items in itemsList; each item is checked here before it is added.
     */
    private Set<Long> feedsIDSet = new HashSet<Long>();
    private String type;
    /**
     * Starts at 1, so the first getNewsfeedList call makes it 2.
     */
    private int page = 1;

    public void getNewsfeedList(JsonObject result) {
        // Incremented before the response is inspected, so even a call without "feed_list"
        // advances the page.
        page ++;
        JsonArray array = result.getJsonArray("feed_list");
        if (null == array) {
            // With no list and code 1, a toast tells the user there are no more items; any other
            // code returns silently.
            if (1l == result.getNum("code")) {
                Methods.showToast("没有新鲜事啦！", false);
            }
            return;
        }
        JsonObject[] objs = new JsonObject[array.size()];
        array.copyInto(objs);
        for (JsonObject oneItem : objs) {
            NewsfeedModel nfItem = NewsfeedFactory.parseNewsfeed(oneItem);
            long id = nfItem.getId();

            // The first item seen with a given id wins. A later item with the same id is dropped,
            // even if its content differs.
            if (!feedsIDSet.contains(id)) {
                itemsList.add(nfItem);
                feedsIDSet.add(id);
            }
        }
    }

    public void getNewsfeedListRefresh(JsonObject result) {
        JsonArray array = result.getJsonArray("feed_list");
        if (null == array) {
            if (1l == result.getNum("code")) {
                Methods.showToast("没有新鲜事啦！", false);
            }
            return;
        }
        JsonObject[] objs = new JsonObject[array.size()];
        array.copyInto(objs);
        for (JsonObject oneItem : objs) {
            NewsfeedModel nfItem = NewsfeedFactory.parseNewsfeed(oneItem);
            long id = nfItem.getId();

            if (!feedsIDSet.contains(id)) {
                itemsList.add(nfItem);
                feedsIDSet.add(id);
            }
        }
        // Sorts by NewsfeedModel's natural ordering, so NewsfeedModel must be Comparable. Items
        // added by earlier paging calls are reordered as well.
        Collections.sort(itemsList);
    }

    public List<NewsfeedModel> getItemsList() {
        return itemsList;
    }

    public int getPage() {
        return page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
