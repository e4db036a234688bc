/*
 * Callback fired when a photo in a list is selected as a head image.
 */
package com.meltavex.android.tv.ui.listener;

public interface PhotoListHeadImgSelectListener extends BaseListener {

	/**
	 * 被选中时判断图片是否为头像
	 */
	void onPhotoListHeadImgSelected();

}
