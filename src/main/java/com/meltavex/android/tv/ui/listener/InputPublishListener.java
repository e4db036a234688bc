/*
 * Callback fired when the user finishes an input-publish (upload) flow.
 */
package com.meltavex.android.tv.ui.listener;

public interface InputPublishListener extends BaseListener {
	/**
	 * 结束上传
	 */
	void onFinishInputPublish();

}
