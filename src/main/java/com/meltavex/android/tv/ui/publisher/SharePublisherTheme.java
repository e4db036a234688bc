/*
 * Publishes a share, optionally with a remark, through one of two ServiceProvider.m_sharePublish
 * overloads. setExtra reads the share id, source type, type, url and password from the bundle, and
 * initView keeps the screen. sendPublish rejects only over-long text, so an empty remark is
 * allowed and selects the overload without text. On result 1 the callback, run on the given
 * Handler, sends what 0 to the screen's handler, shows a toast chosen by type, calls the input
 * listener and finishes the activity.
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
import com.meltavex.android.tv.ui.listener.InputPublishListener;
import com.meltavex.android.tv.utils.Methods;

/**
 * 分享发布的主题
 * @Description 该类封装了转发分享的各种方法，输入、发布等。
 */
public class SharePublisherTheme extends PublisherBaseTheme {

	private long shareId;

	private int source_type;
	
	private int type;
	
	private String url;
	
	private String password;
	
	private InputPublisherScreen mScreen;
	
	/**
	 * Notified on success through onFinishInputPublish. The success path calls it directly, so it
	 * needs to be set before a publish succeeds.
	 */
	private InputPublishListener mInputListener;
	
	public InputPublishListener getInputListener() {
		return mInputListener;
	}

	public void setInputListener(InputPublishListener inputListener) {
		mInputListener = inputListener;
	}


	@Override
	public void setExtra(Bundle bundle) {
		shareId = bundle
				.getLong(InputPublisherActivity.TAG_SHAREID_BUNDLE_KEY);
		source_type = bundle
				.getInt(InputPublisherActivity.TAG_SOURCETYPE_BUNDLE_KEY);
		type = bundle.getInt(InputPublisherActivity.TAG_TYPE_BUNDLE_KEY);
		url=bundle.getString(InputPublisherActivity.TAG_URL_BUNDLE_KEY);
		password=bundle.getString(InputPublisherActivity.TAG_PASSWORD_BUNDLE_KEY);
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
							if (result == 1) {
								Message m = new Message();
								m.what=0;
								mScreen.getHandler().sendMessage(m);
								// type 0 gets the share-success toast; any other value gets the
								// favourite-success toast.
								if(type==0){
									Methods.showToast("分享成功", false, true);
								}else{
									Methods.showToast("收藏成功", false, true);
								}
								mInputListener.onFinishInputPublish();
								mScreen.mActivity.finish();
							} else {
								int error_code = (int) object.getNum("error_code");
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
		// Only the upper bound is checked here; e.g. with mMaxLength 140, 141 trimmed characters
		// stop the request and dismiss the dialog.
		if (mPublisherText.length() > mScreen.mMaxLength) {// 评论过长
			Methods.showToast("您输入的文字太多，请减少后重新发布", false, true);
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else {
			// Empty text picks the overload without content; otherwise the text is sent along with
			// url and two zero arguments.
			if (TextUtils.isEmpty(mPublisherText)) {
				ServiceProvider.m_sharePublish(shareId, mScreen.mUserId,
						source_type, type, url, response, false);
			} else {// 有分享内容
				ServiceProvider.m_sharePublish(shareId, mScreen.mUserId,
						source_type, type, mPublisherText, url, 0,
						0, response, false);
			}
		}
	}
}
