package com.meltavex.android.tv.ui.listener;

/**
 * 图片的监听响应者
 */
public interface PhotoListener extends BaseListener {
	

}
