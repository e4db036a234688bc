/*
 * Posts a comment on a share through ServiceProvider.shareAddComment, passing the user id, reply
 * id, share id and text. setExtra reads the share and reply ids from the bundle, initView keeps
 * the screen, and sendPublish validates the trimmed text from the screen's edit box before
 * sending. The callback work is posted to the given Handler. Result 1 shows a toast, sends what 0
 * to the screen's handler and finishes the activity, while a failure shows the server message only
 * for error_code 10.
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

/**
 *
 * @Description 该类封装了转发回复
 */
public class ShareCommentPublisherTheme extends PublisherBaseTheme {
    
    private long shareId;
    
    private long rid;
    
    private InputPublisherScreen mScreen;
    

    @Override
    public void setExtra(Bundle bundle) {
        shareId=bundle.getLong(InputPublisherActivity.TAG_SHAREID_BUNDLE_KEY);
        // A missing key yields 0 from getLong, and that 0 is passed as the reply id.
        rid=bundle.getLong(InputPublisherActivity.TAG_RID_BUNDLE_KEY);
    }
    
    @Override
    public void initView(InputPublisherScreen screen) {
        mScreen =  screen;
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
                        // The dialog is dismissed before the result is checked, so it closes on
                        // success and failure alike.
                        if(mScreen.mProgressDialog!=null){
                            mScreen.mProgressDialog.dismiss();
                        }
                        if (Methods.noError(req, object)) {
                            int result=(int)object.getNum("result");
                            if(result==1){//成功
                                Methods.showToast("评论成功", false, true);
                                Message m=new Message();
                                m.what=0;
                                mScreen.getHandler().sendMessage(m);
                                mScreen.mActivity.finish();
                            }else{//失败
                                int error_code=(int)object.getNum("error_code");
                                if(error_code==10){
                                    Methods.showToast(object.getString("error_msg"), false, true);
                                }
                            }
                        }
                    }
                });
            }
        };

        String mPublisherText = mScreen.mViews.mPublisherInputTextEdittext.getText().toString().trim();
        // Empty text is rejected before the length test; both rejections dismiss the dialog and
        // send no request.
        if (TextUtils.isEmpty(mPublisherText)) {
            Methods.showToast("您还未输入文字，请输入后重新评论", false, true);
            if(mScreen.mProgressDialog!=null){
                mScreen.mProgressDialog.dismiss();
            }
        } else if (mPublisherText.length() > mScreen.mMaxLength) {
            Methods.showToast("您输入的文字太多，请减少后重新评论", false, true);
            if(mScreen.mProgressDialog!=null){
                mScreen.mProgressDialog.dismiss();
            }
        } else {
            // The trimmed text is sent as typed, with no hint prefix for replies.
            ServiceProvider.shareAddComment(mScreen.mUserId, rid, shareId, mPublisherText, response);
        }
    }
}
