/*
 * Forwards a status with optional added text through ServiceProvider.m_statusForward. setExtra
 * reads the id to forward and a text string from the bundle, and initView keeps the screen.
 * sendPublish only rejects text longer than mMaxLength, so empty text is forwarded as is. The
 * callback is posted to the given Handler; on result 1 it shows a toast, sends what 0 to the
 * screen's handler, calls the input listener and finishes the activity.
 */
package com.meltavex.android.tv.ui.publisher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.listener.InputPublishListener;
import com.meltavex.android.tv.utils.Methods;

/**
 * 转发发布主题
 * 
 */
public class StatusForwardPublisherTheme extends PublisherBaseTheme {

	/**
	 * 要转发的状态id
	 */
	private long forward_id;

	private String status;

	private InputPublisherScreen mScreen;

	/**
	 * Called through onFinishInputPublish on success, directly and before the activity finishes,
	 * so it needs to be set before sending.
	 */
	private InputPublishListener mInputListener;

	private Handler mHandler;

	public InputPublishListener getInputListener() {
		return mInputListener;
	}

	public void setInputListener(InputPublishListener inputListener) {
		mInputListener = inputListener;
	}

	@Override
	public void setExtra(Bundle bundle) {
		forward_id = bundle
				.getLong(InputPublisherActivity.TAG_FORWARDID_BUNDLE_KEY);
		status = bundle.getString(InputPublisherActivity.TAG_TEXT_BUNDLE_KEY);
	}

	@Override
	public void initView(InputPublisherScreen screen) {
		mScreen = screen;
	}

	@Override
	public void sendPublish(final Handler handler) {
		INetResponse response = new INetResponse() {
			@Override
			public void response(final INetRequest req, final JsonValue obj) {
				final JsonObject object = (JsonObject) obj;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mScreen.mProgressDialog != null) {
							mScreen.mProgressDialog.dismiss();
						}
						// Failures other than error_code 10 are silent and leave the screen open.
						if (Methods.noError(req, object)) {
							int result = (int) object.getNum("result");
							if (result == 1) {// 成功
								Methods.showToast("状态分享成功", false, true);
								Message mMessage = new Message();
								mMessage.what = 0;
								mScreen.getHandler().sendMessage(mMessage);
								mInputListener.onFinishInputPublish();
								mScreen.mActivity.finish();
							} else {// 失败
								int error_code = (int) object
										.getNum("error_code");
								if (error_code == 10) {
									Methods.showToast(
											object.getString("error_msg"),
											false, true);
								}
							}
						}
					}
				});
			}
		};

		String mPublisherText = mScreen.mViews.mPublisherInputTextEdittext
				.getText().toString().trim();
		// There is no empty-text check here; e.g. with mMaxLength 140, only 141 or more trimmed
		// characters are refused.
		if (mPublisherText.length() > mScreen.mMaxLength) {// 评论过长
			Methods.showToast("您输入的文字太多，请减少后重新评论", false, true);
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else {
			ServiceProvider.m_statusForward(mPublisherText, forward_id,
					mScreen.mUserId, false, false, response, false);
		}
	}

}
