package com.meltavex.android.tv.ui.listener;

import com.meltavex.android.tv.ui.photo.PhotoListManager;

/**
 * 图片浏览时的选择监听
 */
public interface PhotoSelectListener extends BaseListener {
	
	/**
	 * 当图片被选中时
	 * @param manager
	 */
	void onPhotoSelected(PhotoListManager manager, int currentPosition);
	

}
