/*
 * Shares a song, with an optional remark, through ServiceProvider.shareSong. setExtra reads the
 * song id, initView keeps the screen, and sendPublish checks only that the trimmed text does not
 * exceed mMaxLength. Empty text calls the overload without a remark; otherwise the text is passed
 * too. The result is handled on the given Handler, where result 1 shows a toast, sends what 0 to
 * the screen's handler and finishes the activity.
 */
package com.meltavex.android.tv.ui.publisher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;

public class ShareSongPublisherTheme extends PublisherBaseTheme {
	private long song_id;

	private InputPublisherScreen mScreen;

	@Override
	public void setExtra(Bundle bundle) {
		// A missing key gives song id 0.
		song_id = bundle.getLong(InputPublisherActivity.TAG_SONGID_BUNDLE_KEY);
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
						if (Methods.noError(req, object)) {
							int result = (int) object.getNum("result");
							if (result == 1) {// 成功
								Methods.showToast("分享成功", false, true);
								Message mMessage = new Message();
								mMessage.what = 0;
								mScreen.getHandler().sendMessage(mMessage);
								mScreen.mActivity.finish();
							} else {// 失败
								int error_code = (int) object
										.getNum("error_code");
								// Other error codes are not shown to the user, and the activity
								// stays open.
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
		// Over-long text dismisses the dialog and sends nothing; e.g. with mMaxLength 140, 141
		// trimmed characters are refused.
		if (mPublisherText.length() > mScreen.mMaxLength) {// 评论过长
			Methods.showToast("您输入的文字太多，请减少后重新分享", false, true);
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else {
			if (TextUtils.isEmpty(mPublisherText)) {
				ServiceProvider.shareSong(song_id, response);
			} else {// 有分享内容
				ServiceProvider.shareSong(song_id, mPublisherText, response);
			}
		}
	}
}
