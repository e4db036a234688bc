/*
 * Posts a message-board entry (gossip) from the shared input screen to the user given by rid. It
 * follows the same validate-then-send flow as the blog comment publisher: the trimmed text must be
 * non-empty and within mMaxLength, and the checkbox becomes the isWhispper flag. initView must run
 * before sendPublish because it sets mScreen. The reply is handled on the handler's thread.
 */
package com.meltavex.android.tv.ui.publisher;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;

public class GossipCommentPublisherTheme extends PublisherBaseTheme {

	private InputPublisherScreen mScreen;

	private long rid;

	private int isWhispper = 0;

	@Override
	public void setExtra(Bundle b) {
		// If the bundle lacks the rid key, getLong yields 0 and that value is posted.
		rid = b.getLong(InputPublisherActivity.TAG_RID_BUNDLE_KEY);
	}

	@Override
	public void initView(InputPublisherScreen screen) {
		mScreen = screen;
		mScreen.mViews.mWhispperCheckBox.setVisibility(View.VISIBLE);
		mScreen.mViews.mWhispperCheckBox.setChecked(false);
	}

	@Override
	public void sendPublish(final Handler handler) {
		INetResponse response = new INetResponse() {
			@Override
			public void response(final INetRequest req, JsonValue objs) {
				// The cast fails with ClassCastException if the reply is not a JsonObject.
				final JsonObject obj = (JsonObject) objs;
				// Posting through the handler moves the dialog and activity calls off the network
				// callback's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mScreen.mProgressDialog != null) {
							mScreen.mProgressDialog.dismiss();
						}
						if (Methods.noError(req, obj)) {
							int value = (int) obj.getNum("result");
							// Success requires result 1; otherwise only error_code 10 shows a
							// toast built from error_msg.
							if (value == 1) {
								Methods.showToast("\u7559\u8a00\u53d1\u5e03\u6210\u529f", false, true);
								mScreen.mActivity.finish();
							} else {
								value = (int) obj.getNum("error_code");
								if (value == 10) {
									String tip = obj.getString("error_msg");
									Methods.showToast(tip, false, true);
								}
							}
						}
					}
				});
			}
		};
		// An input of only spaces trims to "" and takes the empty branch.
		String content = mScreen.mViews.mPublisherInputTextEdittext.getText().toString().trim();
		// Re-read on every send, so toggling the checkbox between attempts changes the flag.
		isWhispper = mScreen.mViews.mWhispperCheckBox.isChecked() ? 1 : 0;
		if (TextUtils.isEmpty(content)) {
			Methods.showToast("\u60a8\u8fd8\u672a\u8f93\u5165\u6587\u5b57\uff0c\u8bf7\u8f93\u5165\u540e\u91cd\u65b0\u53d1\u5e03", false, true);
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else {
			if (content.length() > mScreen.mMaxLength) {
				Methods.showToast("\u60a8\u8f93\u5165\u7684\u6587\u5b57\u592a\u591a\uff0c\u8bf7\u51cf\u5c11\u540e\u91cd\u65b0\u53d1\u5e03", false, true);
				// Validation failures close the dialog themselves, since no response callback will
				// run.
				if (mScreen.mProgressDialog != null) {
					mScreen.mProgressDialog.dismiss();
				}
			} else {
				Log.d("publisher", "" + rid);
				ServiceProvider.postGossip3G(mScreen.mUserId, rid, content, isWhispper, response);
			}
		}

	}

}
