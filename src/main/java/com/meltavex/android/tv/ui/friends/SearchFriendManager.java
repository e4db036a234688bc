/*
 * Loads the friend list for Variables.user_id from the network into memory and answers searches
 * over it. Name searches use the pinyin head characters or the name itself as a prefix, and id
 * lookups use an exact user id. The constructor starts the load, and the outcome arrives through
 * the FriendSearchListener callbacks. Callers set the query with setNameIndex or setUserId before
 * calling the matching getter. Both getters clear and refill the same resultlist and return it, so
 * any list a caller holds changes on the next search.
 */
package com.meltavex.android.tv.ui.friends;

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

public class SearchFriendManager {
	public interface FriendSearchListener {
		public void SearchListener(List<FriendInfo> list);
		public void SearchReturnNull(String errorNotification);
	}

	FriendSearchListener searchlistener;
	private List<FriendInfo> friendsList;
	private static final int CHINESE = 1;
	private static final int PINYIN = 0;
	private String name_index;
	private static final int PAGE = 0;
	private static final int PAGE_SIZE = 2000;
	private long user_id;
	/**
	 * Shared result buffer returned by both getters; it is cleared at the start of each search
	 * rather than replaced.
	 */
	List<FriendInfo> resultlist = new ArrayList<FriendInfo>();
	/**
	 * Set only by setNameIndex; before that it holds 0, which equals PINYIN.
	 */
	private int nameType;

	/**
	 * 构造函数
	 * 
	 * @param listener
	 */
	public SearchFriendManager(FriendSearchListener listener) {
		this.searchlistener = listener;
		friendsList = new LinkedList<FriendInfo>();
		loadFriendInfo();
	}

	/**
	 * 将UserId存入对象
	 * 
	 * @param uid
	 */
	public void setUserId(long uid) {
		this.user_id = uid;
	}

	/**
	 * 将nameIndex存入对象
	 * 
	 * @param nameIndex
	 */
	public void setNameIndex(String nameIndex) {
		this.name_index = nameIndex;
		Log.d("zxc", "name_index:::" + name_index);
		// The query is reclassified on every change so getFriendInfonByNameIndex knows whether to
		// compare head characters or full names.
		this.nameType = getNameIndexType(name_index);
		Log.d("fff", "NameType :: " + nameType);
	}

	/**
	 * 根据nameindex判断是拼音还是汉字
	 * 
	 * @param name_index
	 */
	private int getNameIndexType(String name_index) {
		Log.d("fff",name_index);
		int count = 0;
		// The first range is the common CJK ideograph block and the second spans compatibility and
		// fullwidth forms; one matching character anywhere makes the query CHINESE, so "a张" counts
		// as Chinese.
		String regEx = "[\\u4e00-\\u9fa5\\ufe30-\\uffa0]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name_index);
		while (m.find()) {
			// This pattern has no groups, so groupCount() is 0 and each match adds exactly 1 to
			// count.
			for (int i = 0; i <= m.groupCount(); i++) {
				count++;
			}
		}
		return count > 0 ? CHINESE : PINYIN;
	}

	/**
	 * 根据搜索条件查找符合条件的好友信息
	 */
	public List<FriendInfo> getFriendInfonByNameIndex() {
		resultlist.clear();
		if (nameType == PINYIN) {
			for (int i = 0; i < friendsList.size(); i++) {
				// Prefix test: the head chars are cut to min(query length, their length) and
				// compared. With head chars "zs", the query "z" gives "z" and matches, while "zsa"
				// gives "zs" and does not match. An empty query matches every friend, and the
				// comparison is case-sensitive.
				if (friendsList.get(i).user_name_headchar.substring(0, name_index.length() <= friendsList.get(i).user_name_headchar.length() ? name_index.length() : friendsList.get(i).user_name_headchar.length()).equals(name_index)) {
					resultlist.add(friendsList.get(i));
				}
			}
		} else {
			for (int i = 0; i < friendsList.size(); i++) {
				// Same prefix rule applied to the full user_name for queries that contain Chinese
				// characters.
				if (friendsList.get(i).user_name.substring(0, name_index.length() <= friendsList.get(i).user_name.length() ? name_index.length() : friendsList.get(i).user_name.length()).equals(name_index)) {
					resultlist.add(friendsList.get(i));
				}
			}
		}
		return resultlist;
	}

	/**
	 * 根据用户id查找好友信息
	 */
	public List<FriendInfo> getFriendInfonByUserId() {
		resultlist.clear();
		for (int i = 0; i < friendsList.size(); i++) {
			// Exact id match; if the server sent the same id twice, both entries are returned.
			if (user_id == friendsList.get(i).user_id) {
				resultlist.add(friendsList.get(i));
			}
		}
		return resultlist;
	}

	/**
	 * 加载好友列表数据
	 */
	private void loadFriendInfo() {
		// The list is filled only by this loader, so the request is sent once per manager.
		if (friendsList.size() == 0) {
			INetResponse response = new INetResponse() {
				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						if (Methods.noError(req, (JsonObject) obj)) {
							JsonArray ja = ((JsonObject) obj).getJsonArray("friend_list");
							if (ja == null) {
								// A response without friend_list is reported as a failure with a
								// null message.
								searchlistener.SearchReturnNull(null);
								return;
							}
							for (int i = 0; i < ja.size(); i++) {
								JsonObject jo = (JsonObject) ja.get(i);
								FriendInfo info = new FriendInfo();
								info.user_id = jo.getNum("user_id");
								info.user_name = jo.getString("user_name");
								info.head_img = jo.getString("head_url");
								// Precomputed once per friend so pinyin searches only compare
								// strings.
								info.user_name_headchar = PinyinUtils.getPinyinHeadChar(info.user_name);

								friendsList.add(info);
							}
							// Hands over the internal friendsList itself, so the receiver sees the
							// same object the searches read from.
							searchlistener.SearchListener(friendsList);
						} else {
							int errorCode = (int) ((JsonObject) obj).getNum("error_code");
							String error_msg = ((JsonObject) obj).getString("error_msg");
							// Cuts the message at its first "(": "Server busy(1001)" becomes
							// "Server busy". Because the test is end > 0, a message that starts
							// with "(" is kept whole.
							int end = error_msg.indexOf("(");
							if (end > 0) {
								error_msg = error_msg.substring(0, end);
							}
							searchlistener.SearchReturnNull(error_msg);
							return;

						}

					}
				}
			};
			// Requests a single page (index PAGE, size PAGE_SIZE); no further pages are fetched.
			ServiceProvider.getFriendList(Variables.user_id, response, PAGE, PAGE_SIZE, false);
		}
	}

	/**
	 * One friend record built from a friend_list entry; loadFriendInfo does not set network or
	 * gender.
	 */
	public class FriendInfo {
		/**
		 * 用户id
		 */
		public long user_id;
		/**
		 * 用户姓名
		 */
		public String user_name;
		/**
		 * 头像
		 */
		public String head_img;

		public String network;

		public String user_name_headchar;

		public String gender;

		/**
		 * Records are equal when user_id matches; the other fields are ignored.
		 */
		public boolean equals(FriendInfo info) {
			return info.user_id == this.user_id;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d("zxc", this.getClass() + "finalize");
		super.finalize();
	}
}
