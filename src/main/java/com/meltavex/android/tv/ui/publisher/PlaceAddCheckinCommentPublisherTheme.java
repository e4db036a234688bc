/*
 * Posts a reply to a check-in through ServiceProvider.m_addCheckInComment. setExtra reads the
 * check-in and reply ids, initView stores the screen, and sendPublish trims the screen's text,
 * rejects empty or over-long input and otherwise sends the text unchanged. The response is handled
 * on the given Handler's thread, where the progress dialog is dismissed. On result 1 it shows a
 * toast, sends what 0 to the screen's handler and finishes the activity.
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
 * 回复时间线
 * 
 */
public class PlaceAddCheckinCommentPublisherTheme extends PublisherBaseTheme {

    /**
     * 时间线id
     */
    private long cid;
    /**
     * 回复id
     */
    private long rid;

    private InputPublisherScreen mScreen;

    @Override
    public void setExtra(Bundle bundle) {
        // Bundle.getLong returns 0 for a missing key, so an absent reply id reaches the request as
        // 0.
        cid = bundle.getLong(InputPublisherActivity.TAG_CID_BUNDLE_KEY);
        rid = bundle.getLong(InputPublisherActivity.TAG_RID_BUNDLE_KEY);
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
                        // When Methods.noError rejects the response, nothing happens beyond
                        // dismissing the dialog.
                        if (Methods.noError(req, object)) {
                            int result = (int) object.getNum("result");
                            if (result == 1) {
                                Methods.showToast("评论成功", false, true);
                                Message m = new Message();
                                m.what = 0;
                                mScreen.getHandler().sendMessage(m);
                                mScreen.mActivity.finish();
                            } else {
                                // Failures other than error_code 10 show no message and keep the
                                // screen open for another try.
                                int error_code = (int) object.getNum("error_code");
                                if (error_code == 10) {
                                    Methods.showToast(object.getString("error_msg"), false, true);
                                }
                            }
                        }
                    }
                });
            }
        };
        String mPublisherText = mScreen.mViews.mPublisherInputTextEdittext.getText().toString().trim();

        // Either rejection dismisses the dialog and skips the request; e.g. with mMaxLength 140, a
        // 141-character trimmed text gets the too-long toast.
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

            // Unlike the photo and status comment themes, no hint is prepended even when rid is
            // nonzero.
            ServiceProvider.m_addCheckInComment(cid, mScreen.mUserId, rid, mPublisherText, response, false);
        }
    }
}
