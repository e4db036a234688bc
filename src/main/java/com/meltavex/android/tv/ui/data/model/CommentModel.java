/*
 * Carries one comment's fields as set by whoever fills it. Values are stored unchanged, and unset
 * ones stay 0 or null.
 */
package com.meltavex.android.tv.ui.data.model;

/**
 * One comment of a feed item.
 */
public class CommentModel {
	private long id;
	private long uid;
	private String userName;
	private String headUrl;
	/**
	 * Epoch milliseconds, the form DateFormat.getNowStr takes.
	 */
	private long time;
	private String content;

	public void setId(long id) {
		this.id = id;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
