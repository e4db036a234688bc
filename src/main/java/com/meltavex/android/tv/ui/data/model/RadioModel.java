/*
 * Plain mutable holder for one radio entry: a display name, a numeric id and a background image
 * address, each with a getter and setter.
 */
package com.meltavex.android.tv.ui.data.model;

public class RadioModel {
	private String name;
	private long radioID;
	private String imgBgUrl;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getRadioID() {
		return radioID;
	}
	public void setRadioID(long radioID) {
		this.radioID = radioID;
	}
	public String getImgBgUrl() {
		return imgBgUrl;
	}
	public void setImgBgUrl(String imgBgUrl) {
		this.imgBgUrl = imgBgUrl;
	}
	
}
