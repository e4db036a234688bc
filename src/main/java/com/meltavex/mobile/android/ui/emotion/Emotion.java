/*
 * Holds one emotion's name, image URL, path and image bytes; equality and hashing use the name
 * alone, so two instances with the same name count as one emotion in sets and maps whatever their
 * other fields hold.
 */
package com.meltavex.mobile.android.ui.emotion;

public class Emotion {
	// 表情名称
	private String emotionName = "";

	// 图片url
	private String emotionUrl;

	// 表情路径
	private String emotionPath;

	// 表情图片字节组
	private byte[] emotionImg;

	/**
	 * Only the name is set here; URL, path and bytes stay null until their setters run.
	 */
	public Emotion(String emoName) {
		setEmotionName(emoName);
	}

	/**
	 * 设置表情名称
	 * @param EmotionName
	 */
	public void setEmotionName(String EmotionName) {
		this.emotionName = EmotionName;
	}

	/**
	 * 获取表情名称
	 * @return
	 */
	public String getEmotionName() {
		return this.emotionName;
	}

	/**
	 * 设置表情url即存放地址
	 * @param EmotionUrl
	 */
	public void setEmotionUrl(String EmotionUrl) {
		this.emotionUrl = EmotionUrl;
	}

	/**
	 * 获取表情url
	 * @return
	 */
	public String getEmotionUrl() {
		return this.emotionUrl;
	}

	/**
	 * 设置表情的路径
	 * @param EmotionPath
	 */
	public void setEmotionPath(String EmotionPath) {
		this.emotionPath = EmotionPath;
	}

	/**
	 * 获取表情的路径
	 * @return
	 */
	public String getEmotionPath() {
		return this.emotionPath;
	}

	/**
	 * 设置表情字节组
	 * @param EmotionImg
	 */
	public void setEmotionImg(byte[] EmotionImg) {
		this.emotionImg = EmotionImg;
	}

	/**
	 * 获取表情字节组
	 * @return
	 */
	public byte[] getEmotionImg() {
		return this.emotionImg;
	}

	@Override
	public int hashCode() {
		// The name must be non-null here, since its hashCode is called directly; hashing by name
		// keeps this consistent with equals.
		return this.emotionName.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof Emotion) {
			Emotion t = (Emotion) o;
			isEqual = t.emotionName.equals(this.emotionName);
		}
		return isEqual;
	}
}
