/*
 * Publishes a status text taken from the publisher screen's edit box. sendPublish trims the text
 * and checks it against emptiness and the screen's maximum length. Rejected input gets a toast and
 * the progress dialog is dismissed. Accepted input goes to ServiceProvider.m_statusSet together
 * with a response callback. The callback posts its UI work to the caller's handler; on success it
 * notifies the screen's handler, the input listener and then finishes the activity. initView must
 * run before sendPublish, because sendPublish reads everything through the stored screen.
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
import com.meltavex.android.tv.ui.listener.InputPublishListener;
import com.meltavex.android.tv.utils.Methods;

public class  StatusSetPublisherTheme  extends PublisherBaseTheme {

	/**
	 * Set in initView; sendPublish reads the edit text, maximum length, progress dialog, handler
	 * and activity from it.
	 */
	InputPublisherScreen   mScreen;
	private InputPublishListener  mInputListener;
	
	public InputPublishListener getInputListener() {
		return mInputListener;
	}

	public void setInputListener(InputPublishListener mInputListener) {
		this.mInputListener = mInputListener;
	}

	@Override
	public void setExtra(Bundle bul) {
		
	}

	@Override
	public void initView(final  InputPublisherScreen inputPublishScreen) {
		mScreen = inputPublishScreen;
	}

	@Override
	public void sendPublish(final Handler handler) {
		Log.d("status", "sendPublish");
		// The callback does nothing itself except hand its work to the handler passed to
		// sendPublish, so the dialog, toasts and finish run on that handler's thread.
		INetResponse  statusResponse = new INetResponse() {
			public void response(final INetRequest req, final JsonValue response) {
				final JsonObject object = (JsonObject) response;
				handler.post(new Runnable() {
					public void run() {
						if(mScreen.mProgressDialog!=null){
							mScreen.mProgressDialog.dismiss();
						}
						// A result of 1 is success; otherwise only error_code 10 surfaces the
						// server's error_msg, and any other failure just leaves the dismissed
						// dialog.
						if (Methods.noError(req, object)) {
							int result = (int)object.getNum("result");
							if (result == 1) {	
								Methods.showToast("状态发布成功", false, true);
								Message  m = new Message();
								m.what = 0;
								// Message what 0 is sent before the listener callback and before
								// the activity finishes.
								mScreen.getHandler().sendMessage(m);
								mInputListener.onFinishInputPublish();
								mScreen.mActivity.finish();
							} else if((int)object.getNum("error_code") == 10){
								Methods.showToast( (object.getString("error_msg")), false, true);
							}
						}
					}
				});
			}
		};
		
		// Trimming makes whitespace-only input count as empty; the length check below also applies
		// to the trimmed text.
		String  mPublisherText = mScreen.mViews.mPublisherInputTextEdittext.getText().toString().trim();
		
		if(TextUtils.isEmpty(mPublisherText) ){
			Methods.showToast("您还未输入文字，请输入后重新发布", false, true);
			if(mScreen.mProgressDialog!=null){
				mScreen.mProgressDialog.dismiss();
			}
		}else{
			// For example, with mMaxLength 140, a 141-character trimmed text is refused locally
			// and no request is sent.
			if(mPublisherText.length()>mScreen.mMaxLength){
				Methods.showToast("您输入的文字太多，请减少后重新发布", false, true);
				if(mScreen.mProgressDialog!=null){
					mScreen.mProgressDialog.dismiss();
				}
			}else{
				// On this path the progress dialog stays up until the response callback dismisses
				// it.
				ServiceProvider.m_statusSet(mPublisherText, statusResponse, null, false, "");
			}
		}
	}
	
}
