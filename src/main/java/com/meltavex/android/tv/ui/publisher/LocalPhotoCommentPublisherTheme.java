/*
 * Theme for commenting on a local photo. setExtra takes the image bytes from the Bundle, initView
 * keeps the screen, and sendPublish checks the trimmed text before uploading text and bytes
 * through ServiceProvider.photo_upload_bin. The result is handled on the given Handler's thread.
 * On success it dismisses the dialog, shows a toast, sends message 0 to the screen's handler,
 * opens HorizonalDesktopActivity and finishes the screen; on failure it shows the server's
 * error_msg. setActivity must be called before sendPublish, because myActivity supplies the
 * resource strings.
 */
package com.meltavex.android.tv.ui.publisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.utils.Methods;

public class LocalPhotoCommentPublisherTheme extends PublisherBaseTheme
{
	private byte[] imageByte;
	private InputPublisherScreen mScreen;
	private Activity myActivity;

	//取出要上传的图片数据
	@Override
	public void setExtra(Bundle extra)
	{
		// Stored as given, null if the key is absent, and passed unchanged to the upload.
		imageByte = extra.getByteArray(InputPublisherActivity.TAG_IMAGE_MULTIPART_DATA);
	}

	@Override
	public void initView(InputPublisherScreen screen)
	{
		mScreen = screen;
	}
	
	@Override
	public void sendPublish(final Handler handler)
	{
		INetResponse response = new INetResponse() 
		{
			@Override
			public void response(INetRequest req, JsonValue response)
			{
				// The response is treated as a JSON object for both the success check and reading
				// error_msg.
				final JsonObject object = (JsonObject) response;
				// 回到界面所在线程处理结果
				handler.post(new Runnable(){

					@Override
					public void run()
					{
						if(mScreen.mProgressDialog!=null)
						{
							mScreen.mProgressDialog.dismiss();
						}
								
						if(Methods.noError(req, object))
						{						
							Methods.showToast(myActivity.getResources().getText(R.string.local_alumn_success_upload),false);
							// Message 0 to the host activity's handler signals a successful upload
							// before this screen is replaced.
							Message m = new Message();
							m.what = 0;
							mScreen.getHandler().sendMessage(m);
							Intent intent = new Intent(mScreen.mActivity, HorizonalDesktopActivity.class);
							mScreen.mActivity.startActivity(intent);
							mScreen.mActivity.finish();
						}
						else
						{
							Methods.showToast(object.getString("error_msg"),false);
						}
					}			
				});
			}
		};
		
		String mPublisherText = mScreen.mViews.mPublisherInputTextEdittext.getText().toString().trim();
		// The screen showed the progress dialog before calling sendPublish, so each rejected case
		// dismisses it here.
		if (TextUtils.isEmpty(mPublisherText)) {
			Methods.showToast(
					myActivity.getResources().getText(R.string.publisher_error_commont_empty), false, true);
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else if(mPublisherText.length() > (mScreen.mMaxLength)) {
			Methods.showToast(myActivity.getResources().getText(R.string.publisher_error_commont_toomach),false, true);
			if (mScreen.mProgressDialog != null) {
				mScreen.mProgressDialog.dismiss();
			}
		} else {
			ServiceProvider.photo_upload_bin(mPublisherText, imageByte, response, true);
		}
	}
	
	public void setActivity(Activity activity){
		myActivity = activity;
	}
}
