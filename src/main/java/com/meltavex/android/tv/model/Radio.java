/*
 * A plain holder for a client's name, numeric ID and background image URL, each read and written
 * through its own getter and setter with no checks.
 */
package com.meltavex.android.tv.model;

/**
 *
 * 客户端实经助手Model
 */
public class Radio {

	private String name; //客户端名称
	private long radioID; //客户端ID
	private String imgBgUrl; //客户端背景图片

	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getRadioID() {
		return this.radioID;
	}
	public void setRadioID(long radioID) {
		this.radioID = radioID;
	}
	public String getImgBgUrl() {
		return this.imgBgUrl;
	}
	public void setImgBgUrl(String imgBgUrl) {
		this.imgBgUrl = imgBgUrl;
	}

}
