/*
 * Receives a compressed Bitmap and its int key to store in the reflect-image pool.
 */
package com.meltavex.android.tv.ui.listener;

import android.graphics.Bitmap;

public interface PhotoReflectImageListener extends BaseListener {

	/**
	 * 获取已经压缩到指定位置的图片到图片池中
	 * @param temp 
	 */
	void saveIntoReflectImagePool(Bitmap temp,int key);

}
