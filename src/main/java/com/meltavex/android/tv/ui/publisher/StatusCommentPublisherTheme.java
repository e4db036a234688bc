/*
 * Adds a comment or reply to a status through ServiceProvider.m_statusAddComment. setExtra reads
 * the status id, reply id and hint, initView keeps the screen, and sendPublish validates the
 * trimmed text, builds the content and sends it. The response is handled on the given Handler's
 * thread, where result 1 shows a toast, sends what 0 to the screen's handler and finishes the
 * activity.
 */
package com.meltavex.android.tv.ui.publisher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;

/**
 * @Description 该类封装了对用户状态评论的主要功能方法。
 */
public class StatusCommentPublisherTheme extends PublisherBaseTheme {

	/**
	 * 状态id
	 */
	private long status_id;

	/**
	 * 这条回复的id
	 */
	private long rid;
	
	private String hint;

	private InputPublisherScreen mScreen;

	
	@Override
	public void setExtra(Bundle bundle) {
		// getLong returns 0 for a missing key, and sendPublish treats 0 as a direct comment.
		status_id=bundle.getLong(InputPublisherActivity.TAG_STATUSID_BUNDLE_KEY);
		rid=bundle.getLong(InputPublisherActivity.TAG_RID_BUNDLE_KEY);
		hint=bundle.getString(InputPublisherActivity.TAG_HINT_BUNDLE_KEY);
	}

	@Override
	public void initView(InputPublisherScreen screen) {
		mScreen = screen;
	}

	@Override
	public void sendPublish(final Handler handler) {
		Log.d("status", "sendPublish");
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
						// When Methods.noError rejects the response, only the dialog dismissal
						// above takes effect.
						if (Methods.noError(req, object)) {
							int result = (int) object.getNum("result");
							if (result == 1) {
								Methods.showToast("状态评论成功", false, true);
								Message m = new Message();
								m.what = 0;
								mScreen.getHandler().sendMessage(m);
								mScreen.mActivity.finish();
							} else {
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

		// Empty text is tested first, then length against mMaxLength; either failure dismisses the
		// dialog and skips the request.
		if (TextUtils.isEmpty(mPublisherText)) {
			Methods.showToast("您还未输入文字，请输入后重新评论", false, true);
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else if (mPublisherText.length() > mScreen.mMaxLength) {
			Methods.showToast("您输入的文字太多，请减少后重新评论", false, true);
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else {
			// 回复某条评论时，内容前加上提示文字
			String content;
			// rid 0 means a direct comment, and any other rid prepends the hint. The length check
			// above covers the typed text only, so hint plus text may be longer than mMaxLength.
			if(rid==0){
				content=mPublisherText;
			}else{
				content =hint+mPublisherText;
			}
			ServiceProvider.m_statusAddComment(status_id, mScreen.mUserId, rid,
					content, response, false);
		}
	}

}
