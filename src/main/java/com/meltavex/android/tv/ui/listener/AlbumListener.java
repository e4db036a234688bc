/*
 * Callbacks for the album screen's three menu entries: uploads, own albums, hot photos.
 */
package com.meltavex.android.tv.ui.listener;

public interface AlbumListener extends BaseListener {
	/**
	 * 点击"我上传的"监听者
	 */
	void uploadnewListener();


	/**
	 * 点击"我的相册"监听者
	 */
	void alumbListener();

	/**
	 * 点击"热门照片"监听者
	 */
	void hotPhotoListener();
}
