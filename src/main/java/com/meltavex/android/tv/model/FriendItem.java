/*
 * Holds one friend entry as plain mutable fields, with one getter and setter per field. Nothing is
 * validated or derived, so each getter returns what a caller last set: null for the strings and 0
 * for the online flag until then.
 */
package com.meltavex.android.tv.model;

public class FriendItem {
	
	private String mPinyin;

	private String mUser_name;

	private String mHead_url;

	private String mGroup;

	private String mGender;

	/**
	 * Kept as an int rather than a boolean. The shown code gives no meaning to particular values.
	 */
	private int mIs_online;

	public String getmPinyin() {
		return mPinyin;
	}

	public void setmPinyin(String mPinyin) {
		this.mPinyin = mPinyin;
	}

	public String getmUser_name() {
		return mUser_name;
	}

	public void setmUser_name(String mUser_name) {
		this.mUser_name = mUser_name;
	}

	public String getmHead_url() {
		return mHead_url;
	}

	public void setmHead_url(String mHead_url) {
		this.mHead_url = mHead_url;
	}

	public String getmGroup() {
		return mGroup;
	}

	public void setmGroup(String mGroup) {
		this.mGroup = mGroup;
	}

	public String getmGender() {
		return mGender;
	}

	public void setmGender(String mGender) {
		this.mGender = mGender;
	}

	public int getmIs_online() {
		return mIs_online;
	}

	public void setmIs_online(int mIs_online) {
		this.mIs_online = mIs_online;
	}
	
	
}
