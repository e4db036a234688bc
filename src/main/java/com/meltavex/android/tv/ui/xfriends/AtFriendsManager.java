/*
 * Loads the current user's friends once over the network and answers local prefix and id searches
 * over them. The constructor stores the listener and starts the request. The response callback
 * turns each friend_list entry into a FriendInfo with a pinyin head-char string, then hands the
 * filled list to the listener. Searches read the filter set by setNameIndex or setUserId and fill
 * one shared result list, which is cleared and returned on every query.
 */
package com.meltavex.android.tv.ui.xfriends;

import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.PinyinUtils;
import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtFriendsManager {

	public class FriendInfo {
		public long user_id;
		public String user_name;
		public String gender;
		public String network;
		public String head_img;
		public String user_name_headchar;

		/**
		 * Matches by user_id only. It takes FriendInfo rather than Object, so List.remove,
		 * contains and HashMap lookups don't use it.
		 */
		public boolean equals(FriendInfo f) {
			if (f.user_id == user_id) {
				return true;
			} else {
				return false;
			}
		}
	}

	private static final int PINYIN = 0;
	private static final int CHINESE = 1;
	/**
	 * Set by setNameIndex; until then it is 0, i.e. PINYIN.
	 */
	private int nameType;
	private static final int PAGE = 0;
	private static final int PAGE_SIZE = 2000;

	private long user_id;
	private String name_index;
	private List<FriendInfo> friendsList;
	/**
	 * Every search clears and returns this same list, so a caller's earlier result changes on the
	 * next search.
	 */
	List<FriendInfo> resultlist = new ArrayList<FriendInfo>();
	
	AtFriendsListener searchlistener;
	
	public AtFriendsManager(AtFriendsListener listener) {
		this.searchlistener=listener;
		friendsList = new LinkedList<FriendInfo>();
		// The listener is stored before this call because the response callback calls it.
		loadFriendInfo();
	}

	public void setUserId(long id) {
		this.user_id = id;
	}

	public void setNameIndex(String name_index) {
		this.name_index = name_index;
		Log.d("zxc", "name_index:::" + name_index);
		// Must run before getFriendInfonByNameIndex; a null index makes the matcher throw.
		nameType = getNameIndexType(name_index);
		Log.d("fff", "NameType :: " + nameType);
	}

	/** 判断输入的名字首字母是中文还是英文 */
	private int getNameIndexType(String nameIndex) {
		Log.d("fff", nameIndex);
		String regEx = "[\u4e00-\u9fa5\ufe30-\uffa0]"; // unicode编码，判断是否为汉字或中文混点
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(nameIndex); // 任意字符串与此模式匹配
		int count = 0;
		while (m.find()) {
			// The pattern has no groups, so groupCount() is 0 and count equals the number of
			// matching characters. One match is enough: "zs" gives PINYIN, and any string with a
			// character in the ranges above gives CHINESE.
			for (int i = 0; i <= m.groupCount(); i++) { // 查找多个组中的汉字
				count = count + 1;
			}
		}
		return count > 0 ? CHINESE : PINYIN; // 如果是汉字，类型是CHINESE，否则为PINYIN
	}

	/** 根据输入的名字首字母在好友中查找 */
	public List<FriendInfo> getFriendInfonByNameIndex() {
		resultlist.clear();
		if (nameType == PINYIN) {// 拼音
			for (int i = 0; i < friendsList.size(); i++) {
				// Prefix test: the head chars are cut to at most name_index's length, so index
				// "zs" matches head chars "zsf" but not "z". An empty index matches every friend.
				if (friendsList.get(i).user_name_headchar.substring(0,
						name_index.length() <= friendsList.get(i).user_name_headchar
								.length() ? name_index.length()
								: friendsList.get(i).user_name_headchar.length())
						.equals(name_index)) {
					resultlist.add(friendsList.get(i));
				}
			}
		} else {// 中文
			// Same prefix test, here on the full name, used when the index holds a character from
			// those ranges.
			for (int i = 0; i < friendsList.size(); i++) {
				if (friendsList
						.get(i)
						.user_name
						.substring(
								0,
								name_index.length() <= friendsList.get(i).user_name
										.length() ? name_index.length()
										: friendsList.get(i).user_name.length())
						.equals(name_index)) {
					resultlist.add(friendsList.get(i));
				}
			}
		}
		return resultlist;
	}

	/** 根据输入的好友id在好友中查找 */
	public List<FriendInfo> getFriendInfonByUserId() {
		// Exact match on the id from setUserId, which is 0 if never set.
		resultlist.clear();
		for (int i = 0; i < friendsList.size(); i++) {
			if (user_id == friendsList.get(i).user_id) {
				resultlist.add(friendsList.get(i));
			}
		}
		return resultlist;
	}

	private void loadFriendInfo(){
		// The constructor always calls this on a fresh empty list, so one request goes out per
		// instance.
		if(friendsList.size()==0){
			INetResponse response=new INetResponse() {
						
						@Override
						public void response(INetRequest req, JsonValue obj) {
							if(obj instanceof JsonObject){
								JsonArray ja = ((JsonObject)obj).getJsonArray("friend_list");
								// A missing friend_list shows a toast and the listener is never
								// called; non-object responses are also ignored without a call.
								if(ja==null){
									Methods.showToast("rsponse返回值为空 ", false);
								}else{
									for(int i=0;i<ja.size();i++){
										JsonObject jo = (JsonObject) ja.get(i);
										FriendInfo info= new FriendInfo();
										info.user_id=jo.getNum("user_id");
										info.user_name=jo.getString("user_name");
										info.head_img=jo.getString("head_url");
										info.user_name_headchar = PinyinUtils.getPinyinHeadChar(info.user_name);
										friendsList.add(info);
									}
									// Passes friendsList itself, not a copy, once all entries are
									// added.
									searchlistener.SearchListener(friendsList);
								}
							}
						}
					};
			Log.d("AtFriend", ""+Variables.user_id);
			// Asks for page PAGE with PAGE_SIZE entries in a single call; Variables.user_id is
			// only logged.
			ServiceProvider.getFriendList(0L, response, PAGE, PAGE_SIZE, false);
		}
	}
	@Override 
	protected void finalize() throws Throwable { 
	Log.d("zxc",this.getClass()+"finalize");
	super.finalize(); 
	} 
	public interface AtFriendsListener {
		public void SearchListener(List<FriendInfo> flist);
	}
}
