/*
 * Publishes a comment on a blog entry from the shared input screen: it trims the typed text,
 * rejects it if empty or longer than the screen's limit, and otherwise sends it with the checkbox
 * state as a 0/1 flag. setExtra and initView must run before sendPublish, because sendPublish
 * reads the ids and mScreen they set. The server reply is posted to the given handler, which
 * dismisses the progress dialog, shows a toast and closes the activity on success.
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

public class BlogCommentPublisherTheme extends PublisherBaseTheme {

	private InputPublisherScreen mScreen;

	private long id;

	private long rid;

	private int type;

	@Override
	public void setExtra(Bundle b) {
		// Bundle.getLong returns 0 when a key is absent, so a missing blog id or rid is sent as 0.
		id = b.getLong(InputPublisherActivity.TAG_BLOGID_BUNDLE_KEY);
		rid = b.getLong(InputPublisherActivity.TAG_RID_BUNDLE_KEY);
	}

	@Override
	public void initView(InputPublisherScreen screen) {
		mScreen = screen;
		// Each setup shows the checkbox unchecked, so type starts out as 0.
		mScreen.mViews.mWhispperCheckBox.setVisibility(View.VISIBLE);
		mScreen.mViews.mWhispperCheckBox.setChecked(false);
	}

	@Override
	public void sendPublish(final Handler handler) {
		final INetResponse response = new INetResponse() {
			@Override
			public void response(final INetRequest req, JsonValue objs) {
				// Casting assumes the reply is a JsonObject; any other JsonValue throws
				// ClassCastException.
				final JsonObject obj = (JsonObject) objs;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed before the result is checked, so it closes on
						// success and on failure.
						if (mScreen.mProgressDialog != null) {
							mScreen.mProgressDialog.dismiss();
						}
						if (Methods.noError(req, obj)) {
							int value = (int) obj.getNum("result");
							// Only result 1 finishes the activity; any other result falls back to
							// error_code, and only code 10 shows the server's error_msg, so other
							// codes just close the dialog.
							if (value == 1) {
								Methods.showToast("\u72b6\u6001\u53d1\u5e03\u6210\u529f", false,
										true);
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
		// Trimming makes whitespace-only input count as empty, and the length limit applies to the
		// trimmed text: with mMaxLength 140, 141 trimmed characters are rejected.
		String content = mScreen.mViews.mPublisherInputTextEdittext.getText().toString().trim();
		type = mScreen.mViews.mWhispperCheckBox.isChecked() ? 1 : 0;
		if (TextUtils.isEmpty(content)) {
			Methods.showToast("\u60a8\u8fd8\u672a\u8f93\u5165\u6587\u5b57\uff0c\u8bf7\u8f93\u5165\u540e\u91cd\u65b0\u53d1\u5e03", false, true);
			// No request is sent on this path, so the dialog must be dismissed here or it would
			// stay open.
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else {
			if (content.length() > mScreen.mMaxLength) {
				Methods.showToast("\u60a8\u8f93\u5165\u7684\u6587\u5b57\u592a\u591a\uff0c\u8bf7\u51cf\u5c11\u540e\u91cd\u65b0\u53d1\u5e03", false, true);
				if (mScreen.mProgressDialog != null) {
					mScreen.mProgressDialog.dismiss();
				}
			} else {
				Log.d("publisher", "" + rid);
				ServiceProvider.m_blogAddComment(id, mScreen.mUserId, rid, content, type,
						response, false);
			}
		}
	}
}
