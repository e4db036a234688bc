/*
 * Loads friend, recommended-friend, private-info and search results from the server through
 * ServiceProvider, and provides local filtering and sorting helpers for the friends grid screen.
 * Each request wraps an anonymous INetResponse that checks the reply, parses each JSON entry into
 * a FriendModel and hands the list to a listener supplied by the screen. Parsed lists are written
 * to the shared friendModels field, and each response replaces it. The listener callbacks use
 * mScreen, so bindScreen must run before any reply arrives. setNameIndex must be called before
 * getFriendInfonByNameIndex, and sortOnline before sortName, because each pair shares a field.
 */
package com.meltavex.android.tv.ui.friends;

import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.data.methods.FriendData;
import com.meltavex.android.tv.ui.data.model.FriendModel;
import com.meltavex.android.tv.ui.listener.FriendsListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendsGridViewManager implements FriendsListener{
    /**
     * Cleared and refilled by both getFriendInfonBy methods and returned as the same object, so a
     * list a caller got earlier changes on the next call.
     */
    List<SearchFriendManager.FriendInfo> resultlist = new ArrayList<SearchFriendManager.FriendInfo>();
    private FriendsGridViewScreen mScreen;
    /**
     * Index of the first offline item after sortOnline; sortName splits the list here.
     */
    private int mSeperateOfflineIndex = 0;
    /**
     * Page number and page size for every paged request; one page of 2000 entries is fetched.
     */
    private static final int PAGE_SIZE = 2000;
    private static final int PAGE = 0;

    /**
     * Result codes of getNameIndexType, stored in nameType to pick which field a prefix match
     * compares.
     */
    private static final int PINYIN = 0;
    private static final int CHINESE = 1;
    private long user_id;
    private String name_index;
    private int nameType;
    private List<SearchFriendManager.FriendInfo> friendsList;
    private FriendData mData;
    /**
     * Overwritten by every response handler below, so it holds the most recently parsed result.
     */
    private List<FriendModel> friendModels;

    public FriendsGridViewManager() {
        mData = new FriendData();
    }

    public void bindScreen(FriendsGridViewScreen screen) {
        mScreen = screen;
    }

    public FriendData getData() {
        return mData;
    }

    public void RequestFriendsList(final Handler handler) {
        ResponseWapperService.getFriendList(this, mData, handler);
    }


    /**
     * Moves every item whose getmIs_online() is nonzero to the front and keeps those items in
     * their original order. The list must be non-empty, because the first element is read before
     * the loop. mSeperateOfflineIndex is only updated when an online item is found, and is the
     * list size when all are online. Example: [A off, B on, C off, D on] becomes [B, D, C, A], with
     * the index at 2.
     */
    private void sortOnline(List<FriendModel> list) {
        int offlineIndex = 0;
        FriendModel offlineItem = list.get(0);

        for (int i =0; i< list.size(); i++) {
            FriendModel onlineItem = list.get(i);
            if (onlineItem.getmIs_online() != 0 && i >= offlineIndex) {
                list.set(offlineIndex, onlineItem);
                list.set(i, offlineItem);
                while (offlineIndex < list.size()-1 && list.get(++offlineIndex ).getmIs_online() != 0);
                offlineItem = list.get(offlineIndex);
                mSeperateOfflineIndex = offlineItem.getmIs_online() == 0 ? offlineIndex : list.size();
            }
        }
    }

    /**
     * Sorts the online block and the offline block separately by pinyin, so online friends stay in
     * front. With a split of 0 the first call gets the range 0..-1 and does nothing, and the
     * second sorts the whole list.
     */
    private void sortName(List<FriendModel> list) {
        sort(list, 0, mSeperateOfflineIndex - 1);
        sort(list, mSeperateOfflineIndex, list.size() - 1);
    }

    /**
     * Recursive quicksort on the inclusive range low..hight; ranges of zero or one element fail
     * the guard and return.
     */
    private void sort(List<FriendModel> list, int low, int hight) {
        int temp;
        if( low < hight ) {
            temp = partition(list, low, hight);
            // The pivot is already at its final index temp, so it is left out of both recursive
            // calls.
            sort(list, low, temp - 1);
            sort(list, temp+1, hight);
        }
    }

    /**
     * Places the pivot (the element at low) at its final index and returns that index. Elements
     * that compare greater by pinyin end up after it and smaller ones before it. Ties stop both
     * scans and get swapped, which keeps the loop moving. getmPinyin must be non-null for every
     * element in range. Example: [B, C, A] with pivot B gives A not greater, so the list becomes
     * [A, C, B] and low is 1. C is not smaller, so the list becomes [A, B, C] and hight is 1. The
     * method returns 1.
     */
    private int partition(List<FriendModel> list, int low, int hight) {
        FriendModel pivot = list.get(low);
        FriendModel temp;

        while (low < hight) {
            // Scans from the right past elements larger than the pivot.
            while (low < hight && list.get(hight).getmPinyin().compareTo(pivot.getmPinyin()) > 0)
                --hight;

            // Each swap carries the pivot value from one end to the other, so it always sits at
            // low or hight while the loop runs.
            if (low < hight) {
                temp = list.get(low);
                list.set(low, list.get(hight));
                list.set(hight, temp);
                ++low;
            }

            while (low < hight && list.get(low).getmPinyin().compareTo(pivot.getmPinyin()) < 0)
                ++low;

            if (low < hight) {
                temp = list.get(hight);
                list.set(hight, list.get(low));
                list.set(low, temp);
                --hight;
            }
        }

        // low equals hight here, which is where the pivot was left.
        list.set(low, pivot);
        return low;
    }

    /**
     * Reached through this class's own FriendsListener role; needs bindScreen first, or mScreen is
     * null.
     */
    @Override
    public void onListenerSuccessed() {
        mScreen.updateUI();
    }

    /**
     * Shows only the message as a toast; errorCode is ignored.
     */
    @Override
    public void onErrorOccured(long errorCode, String errorMsg) {
        Methods.showToast(errorMsg, true);
    }

    @Override
    public void onResponse() {
        mScreen.disableProgressDialog();
    }

    public void setUserId(long uid){
        user_id=uid;
    }

    /**
     * Stores the search prefix and classifies it at once, so nameType always matches the latest
     * name_index.
     */
    public void setNameIndex(String nindex){
        name_index=nindex;
        Log.d("zxc","name_index:::"+name_index);
        nameType=getNameIndexType(name_index);
        Log.d("fff","NameType :: "+nameType);
    }

    /**
     * Returns CHINESE if any character matches the regex, else PINYIN. The pattern has no groups,
     * so groupCount() is 0 and each match adds exactly 1. Example: "zs" gives 0 matches and
     * returns PINYIN, while a prefix that contains one ideograph returns CHINESE.
     */
    private int getNameIndexType(String name_index){
        Log.d("fff",name_index);
        int count = 0;
        // Covers the CJK unified ideograph range plus the U+FE30 to U+FFA0 range, which includes
        // compatibility and full-width forms.
        String regEx = "[\u4e00-\u9fa5\ufe30-\uffa0]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(name_index);
        while(m.find()){
            for(int i = 0; i <= m.groupCount(); i++) {
                count ++;
            }
        }
        return count > 0?CHINESE:PINYIN;
    }

    /**
     * Prefix search over friendsList that uses the name_index and nameType set by setNameIndex.
     */
    public List<SearchFriendManager.FriendInfo> getFriendInfonByNameIndex(){
        resultlist.clear();
       if(nameType==PINYIN){
            for (int i=0;i<friendsList.size();i++){
                // Cuts the head-char string to at most the prefix length and compares. A head-char
                // shorter than the prefix can never equal it, so this acts as startsWith. Example:
                // prefix "zs" matches "zsan" but not "z".
                if(friendsList.get(i).user_name_headchar.substring(0,name_index.length() <= friendsList.get(i).user_name_headchar.length()?name_index.length():friendsList.get(i).user_name_headchar.length()).equals(name_index)){
                    resultlist.add(friendsList.get(i));
                }
            }
        }else{
           // Same prefix test, applied to the full user name for a Chinese prefix.
           for (int i=0;i<friendsList.size();i++){
               if(friendsList.get(i).user_name.substring(0,name_index.length() <= friendsList.get(i).user_name.length()?name_index.length():friendsList.get(i).user_name.length()).equals(name_index)){
                   resultlist.add(friendsList.get(i));
               }
           }
       }
        return resultlist;
    }

    /**
     * Exact match on the id stored by setUserId; with duplicate ids every matching entry is
     * returned.
     */
    public List<SearchFriendManager.FriendInfo> getFriendInfonByUserId(){
        resultlist.clear();
        for (int i=0;i<friendsList.size();i++){
            if(user_id==friendsList.get(i).user_id){
                resultlist.add(friendsList.get(i));
            }
        }
        return resultlist;
    }

    /**
     * Requests the current user's friend list and reports it through findResult, or reports the
     * server's error_msg through logError. A reply that is not a JsonObject triggers no callback
     * at all.
     */
    public void getFriendList(final FriendsGridViewScreen.JudgeFriendListener friendSearchListener) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                Time time = new Time();

                // Uses the formatted time as the log tag.
                Log.d(time.format("yyyy-MM-dd hh:mm:ss"), "---> friends.getFriends request: "
                        + obj.toJsonString());
                if (obj instanceof JsonObject) {
                    Log.d("getFriends",obj.toJsonString());
                    if (Methods.noError(req, (JsonObject) obj)) {
                        JsonArray ja = ((JsonObject)obj).getJsonArray("friend_list");
                        friendModels = new ArrayList<FriendModel>();
                        // A missing friend_list array is reported as an empty list, not as an
                        // error.
                        if (ja == null) {
                            friendSearchListener.findResult(friendModels);
                        } else {
                            for (int i = 0; i < ja.size(); i++) {
                                // Each array element is cast to JsonObject, so a non-object entry
                                // throws here.
                                JsonObject jo = (JsonObject) ja.get(i);
                                JsonObject userUrls = jo.getJsonObject("user_urls");
                                FriendModel info = new FriendModel();
                                info.setmUser_Id(jo.getNum("user_id"));
                                info.setmUser_name(jo.getString("user_name"));
                                if (userUrls != null) {
                                    Log.d("getFriends-inside",userUrls.toJsonString());
                                    Log.d("getFriends-inside_main_url",String.valueOf(userUrls.getString("main_url")));
                                }
                                // main_url is taken only when user_urls exists and the URL is
                                // non-empty; otherwise the model keeps its default.
                                if(userUrls != null && !TextUtils.isEmpty(userUrls.getString("main_url"))){
                                    info.setMainUrl(userUrls.getString("main_url"));
                                }
                                info.setmHead_url(jo.getString("head_url"));
                                info.setFriendFlag(jo.getNum("is_friend"));
                                info.setShareFriends(jo.getNum("shared_friends_count"));
                                info.setmGender(jo.getString("gender"));
                                friendModels.add(info);
                            }
                            friendSearchListener.findResult(friendModels);
                        }
                    } else{
                        String error_msg = ((JsonObject) obj).getString("error_msg");
                        friendSearchListener.logError(error_msg);
                    }
                }
            }
        };
        // Sends the global Variables.user_id, not the user_id field of this manager.
        ServiceProvider.getFriendList(Variables.user_id, response, PAGE, PAGE_SIZE, false);
    }

    /**
     * Same parse and report pattern as getFriendList, but head_url is stored through
     * setMainHeadUrl, and errors go to receiveNullResult.
     */
    public void getUseInfoPrivate(final FriendsGridViewScreen.CommendFriendsListener commendFriendsListener){
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    if (Methods.noError(req, (JsonObject) obj)) {
                        JsonArray ja = ((JsonObject)obj).getJsonArray("friend_list");
                        friendModels = new ArrayList<FriendModel>();
                        if (ja == null) {
                            commendFriendsListener.receiveResult(friendModels);
                        } else {
                            for (int i = 0; i < ja.size(); i++) {
                                JsonObject jo = (JsonObject) ja.get(i);
                                FriendModel info = new FriendModel();
                                info.setmUser_Id(jo.getNum("user_id"));
                                info.setmUser_name(jo.getString("user_name"));
                                info.setMainHeadUrl(jo.getString("head_url"));
                                Log.d("Friends Image url",info.getMainHeadUrl());
                                info.setmGender(jo.getString("gender"));
                                friendModels.add(info);
                            }
                            commendFriendsListener.receiveResult(friendModels);
                        }
                    } else{
                        String error_msg = ((JsonObject) obj).getString("error_msg");
                        // Drops everything from the first "(" on, when it is not the first
                        // character. Example: "Denied (7)" becomes "Denied ", while "(x)" stays
                        // unchanged.
                        int end = error_msg.indexOf("(");
                        if(end > 0){
                            error_msg = error_msg.substring(0,end);
                        }
                        commendFriendsListener.receiveNullResult(error_msg);
                    }
                }
            }

        };
        // The request takes a fixed numeric argument, not the user_id field.
        ServiceProvider.getUseInfoPrivate(response, 111L, false);
    }

    /**
     * Recommended-friend list; head_url goes to setmHead_url here, unlike getUseInfoPrivate.
     */
    public void getCommendFriendsList(final FriendsGridViewScreen.CommendFriendsListener commendFriendsListener) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    if (Methods.noError(req, (JsonObject) obj)) {
                        JsonArray ja = ((JsonObject)obj).getJsonArray("friend_list");
                        friendModels = new ArrayList<FriendModel>();
                        if (ja == null) {
                            commendFriendsListener.receiveResult(friendModels);
                        } else {
                            for (int i = 0; i < ja.size(); i++) {
                                JsonObject jo = (JsonObject) ja.get(i);
                                FriendModel info = new FriendModel();
                                info.setmUser_Id(jo.getNum("user_id"));
                                info.setmUser_name(jo.getString("user_name"));
                                info.setmHead_url(jo.getString("head_url"));
                                info.setmGender(jo.getString("gender"));
                                friendModels.add(info);
                            }
                            commendFriendsListener.receiveResult(friendModels);
                        }
                    } else{
                        String error_msg = ((JsonObject) obj).getString("error_msg");
                        // Same "(" trimming as in getUseInfoPrivate.
                        int end = error_msg.indexOf("(");
                        if(end > 0){
                            error_msg = error_msg.substring(0,end);
                        }
                        commendFriendsListener.receiveNullResult(error_msg);
                    }
                }
            }

        };
        ServiceProvider.getRecommendFriendList(response, PAGE, PAGE_SIZE, false);
    }

    /**
     * Sends a friend request for userId. Success is signalled only when result is 1; any other
     * result value produces no callback.
     */
    public void friendRequest(final FriendsListener requestFriendListener, long userId){
        Log.d("Friends Manager-- friendRequest", String.valueOf(userId));
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                // Cast before the instanceof check, so the check below only guards the branch and
                // not this line.
                JsonObject jObj = (JsonObject) obj;
                Log.d("response ---friendRequest", jObj.toJsonString());
                if (obj instanceof JsonObject) {
                    if (Methods.noError(req, jObj)) {
                        int result = (int) jObj.getNum("result");
                        if (result == 1) {
                            requestFriendListener.onListenerSuccessed();
                        }
                    } else {
                        // Forwards both code and message; the listener is often this manager, and
                        // it shows only the message.
                        long error_code = jObj.getNum("error_code");
                        String error_msg = jObj.getString("error_msg");
                        requestFriendListener.onErrorOccured(error_code, error_msg);
                    }
                }
            }
        };
        ServiceProvider.requestFriend(response,userId, false);
    }

    /**
     * Server-side search for searchWord; the array is read from "friends" rather than
     * "friend_list".
     */
    public void searchFriends(String searchWord,final FriendsGridViewScreen.CommendFriendsListener searchResultListener){
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                JsonObject jObj = (JsonObject) obj;
                Log.d("searchFriends", jObj.toJsonString());
                if (obj instanceof JsonObject) {
                    if (Methods.noError(req, jObj)) {
                        JsonArray ja = ((JsonObject)obj).getJsonArray("friends");
                        friendModels = new ArrayList<FriendModel>();
                        if (ja == null) {
                            searchResultListener.receiveResult(friendModels);
                        } else {
                            for (int i = 0; i < ja.size(); i++) {
                                JsonObject jo = (JsonObject) ja.get(i);
                                FriendModel info = new FriendModel();
                                info.setmUser_Id(jo.getNum("user_id"));
                                info.setmUser_name(jo.getString("user_name"));
                                JsonObject userUrls = jo.getJsonObject("user_urls");
                                // The nested user_urls.main_url is stored through setMainUrl,
                                // while a top-level main_url is stored separately through
                                // setMainHeadUrl.
                                if(userUrls != null && !TextUtils.isEmpty(userUrls.getString("main_url"))){
                                    info.setMainUrl(userUrls.getString("main_url"));
                                }
                                info.setMainHeadUrl(jo.getString("main_url"));
                                info.setmHead_url(jo.getString("head_url"));
                                info.setShareFriends(jo.getNum("shared_friends_count"));
                                info.setFriendFlag(jo.getNum("is_friend"));
                                info.setNetWork(jo.getString("network"));
                                friendModels.add(info);
                            }
                            searchResultListener.receiveResult(friendModels);
                        }
                    } else{
                        // Unlike the other list requests, the message is passed on untrimmed.
                        String error_msg = jObj.getString("error_msg");
                        searchResultListener.receiveNullResult(error_msg);
                    }
                }
            }
        };
        ServiceProvider.searchFriends(searchWord,response, PAGE, PAGE_SIZE, false);
    }

    /**
     * Filters models by user-name prefix, but only when the prefix is classified as Chinese; a
     * pinyin prefix always yields an empty list. Example: a prefix with one ideograph matches
     * names that start with it, while "zs" returns []. A new list is returned each call, unlike
     * the resultlist getters.
     */
    public List<FriendModel> getFriendByName(String name_index, List<FriendModel> models) {
        List<FriendModel> result = new ArrayList<FriendModel>();
        // Overwrites the nameType field, which getFriendInfonByNameIndex also reads, so calling
        // this changes how that method matches later.
        nameType = getNameIndexType(name_index);
        if (nameType != PINYIN) {
            for (int i = 0; i < models.size(); i++) {
                // min(prefix length, name length) keeps substring in bounds; a name shorter than
                // the prefix cannot match.
                if (models.get(i).getmUser_name().substring(0, name_index.length() > models.get(i).getmUser_name().length() ? models.get(i).getmUser_name().length() : name_index.length()).equals(name_index)) {
                    result.add(models.get(i));
                }
            }
        }
        return result;
    }

}
