/*
 * Collects a comment on an album photo and posts it through
 * ServiceProvider.m_photosAddComment_photo. setExtra stores the album, photo and reply ids and a
 * hint from the bundle. initView binds the screen and shows an unchecked whisper checkbox.
 * sendPublish reads the screen's text, validates it and sends the request, and it relies on
 * initView having set mScreen first. The network callback is posted through the given Handler, and
 * on result 1 it notifies the screen's handler with what 0 and finishes the activity.
 */
package com.meltavex.android.tv.ui.publisher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;

/**
 * 对相册中的照片添加评论。
 * @Description 该类封装了对相册中的照片添加评论到人人网的方法。
 */
class PhotoCommentPublisherTheme extends PublisherBaseTheme {

    
    long        aid;

    long        pid;

    /**
     * Reply target. It is 0 by default when the bundle lacks the key, and 0 means a plain comment
     * with no hint prefix.
     */
    long        rid;

    String      hint;
    
    private InputPublisherScreen mScreen;
    
    /**
     * Whisper flag sent with the request: 1 when the checkbox is checked, else 0, recomputed on
     * every sendPublish.
     */
    int isWhispper=0;
    
    @Override
    public void initView(InputPublisherScreen screen) {
        mScreen =  screen;
        mScreen.mViews.mWhispperCheckBox.setVisibility(View.VISIBLE);
        mScreen.mViews.mWhispperCheckBox.setChecked(false);
    }


    @Override
    public void sendPublish(final Handler handler) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                final JsonObject object = (JsonObject) obj;
                // Runs the result handling on the Handler's thread, so the dialog, toast and
                // activity calls happen there rather than on the callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mScreen.mProgressDialog!=null){
                            mScreen.mProgressDialog.dismiss();
                        }
                        if (Methods.noError(req, object)) {
                            int result=(int)object.getNum("result");
                            if(result==1){
                                Methods.showToast("评论成功", false, true);
                                Message m=new Message();
                                m.what=0;
                                mScreen.getHandler().sendMessage(m);
                                mScreen.mActivity.finish();
                            }else{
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
        isWhispper=mScreen.mViews.mWhispperCheckBox.isChecked()==true?1:0;
        // Empty text is checked before length, and both failures dismiss the progress dialog and
        // send nothing. The length is that of the trimmed text, e.g. with mMaxLength 140, 141
        // trimmed characters are rejected.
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
            Log.d("TVstatus",isWhispper+"|||"+rid);
            // 回复某条评论时，内容前加上提示文字
            if(rid!=0){
                mPublisherText =hint+mPublisherText;
            }
            ServiceProvider.m_photosAddComment_photo(aid, pid, mScreen.mUserId, rid, mPublisherText, isWhispper, response, false);
        }
    }

    @Override
    public void setExtra(Bundle args) {
        aid = args.getLong(InputPublisherActivity.TAG_AID_BUNDLE_KEY, 0);
        pid = args.getLong(InputPublisherActivity.TAG_PID_BUNDLE_KEY, 0);
        rid = args.getLong(InputPublisherActivity.TAG_RID_BUNDLE_KEY, 0);
        hint = args.getString(InputPublisherActivity.TAG_HINT_BUNDLE_KEY);
    }

}
