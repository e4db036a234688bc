/*
 * Wraps the app's network calls: each static method builds an INetResponse callback, hands it to a
 * ServiceProvider request, and acts on the JSON reply when it arrives. Replies that
 * Methods.noError accepts feed several places: static login state in ServiceProvider and
 * Variables, data holders such as AlbumData, RadioData, NewsfeedData and FriendData, listener
 * callbacks, toasts and dialogs, or decoded bitmaps put into NewImagePool caches and onto views.
 * Many callbacks post a Runnable to the caller's Handler, so data, listeners and views are touched
 * on that handler's thread. Others act directly on whichever thread delivers the reply. Radio
 * calls read the current radio and song from RadioData at the moment the request is sent, so that
 * state has to be set first.
 */
package com.meltavex.android.tv.ui.responsewrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.data.methods.AlbumData;
import com.meltavex.android.tv.ui.data.methods.BaseDataMathods;
import com.meltavex.android.tv.ui.data.methods.FriendData;
import com.meltavex.android.tv.ui.data.methods.NewsfeedData;
import com.meltavex.android.tv.ui.data.methods.PhotoListData;
import com.meltavex.android.tv.ui.data.methods.RadioData;
import com.meltavex.android.tv.ui.data.model.CommentModel;
import com.meltavex.android.tv.ui.listener.AlbumListener;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.FriendsListener;
import com.meltavex.android.tv.ui.listener.LoginStatusListener;
import com.meltavex.android.tv.ui.listener.PhotoReflectImageListener;
import com.meltavex.android.tv.ui.listener.RadioListener;
import com.meltavex.android.tv.ui.listener.RegisterStatusListener;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.PictureClip;
import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Every entry point is static and takes its collaborators (listener, data
 * holder, handler, view) as arguments, which the anonymous callbacks capture.
 */
public class ResponseWapperService {
    /**
     * Count argument sent with album, hot-photo and new-upload requests, so each of those asks for
     * 200 items in one reply.
     */
    private static final int IMGCOUNT = 200;
    /**
     * Page argument for the new-upload request, so that call always asks for the first page.
     */
    private static final int IMGPAGE = 0;
    /**
     * Value the radio favourite, remove, restore and share replies must carry in "result" to count
     * as done; any other number takes the failure branch.
     */
    private static final int OPETATION_SUCCESSFUL_RADIO = 1;

    /**
     * Logs in and, on success, makes the session usable by the rest of the app. No Handler is
     * involved, so the listener and every write below run on the thread that delivers the reply.
     * onLoginResponse fires for every reply, including replies that are not objects. After that,
     * either onErrorOccured or onLoginSuccess follows, never both. A non-object reply gets no
     * further call.
     */
    public static void loginResponse(final String account, final String
            passwordMd5, final Context context, final LoginStatusListener
            loginStatusListener) {

        /*
         * 登录操作回复
		 * 
		 */
        INetResponse m_loginResponse = new INetResponse() {
            // A null listener is tolerated here: each listener call is guarded, while the state
            // writes and the account save still happen.
            public void response(INetRequest req, JsonValue obj) {
                Log.d("login", "login response");
                if (loginStatusListener != null) {
                    loginStatusListener.onLoginResponse();
                }
                assert (obj != null);
                // A null or array reply fails this test, so nothing is stored and only
                // onLoginResponse has been heard.
                if (obj instanceof JsonObject) {
                    JsonObject ret = (JsonObject) obj;
                    // On an error reply, error_code and error_msg are read straight from the reply
                    // and passed on untrimmed, unlike the "(" trimming used elsewhere in this
                    // class.
                    if (!Methods.noError(req, ret)) {
                        long error_code = ret.getNum("error_code");
                        String error_msg = ret.getString("error_msg");
                        if (loginStatusListener != null) {
                            loginStatusListener.onErrorOccured(error_code, error_msg);
                        }

                        // The listener has already been told at this point. Either of these two
                        // codes also puts up a network toast, and every other code gets no toast.
                        if (error_code == ServiceProvider.LOCAL_EC_NETWORK || error_code == -97) {
                            Methods.showToast("无法连接网络，请检查您的网络设置...", false);
                        }
                    } else {
							/*
                             * 保存sessionKey已达到登录状态的保持
							 */
                        String m_sessionKey = ret.getString("session_key");
                        assert (m_sessionKey != null);
                        // Static shared state: later requests that read
                        // ServiceProvider.m_sessionKey and m_secretKey see the keys of this login
                        // until a later login replaces them.
                        ServiceProvider.m_sessionKey = m_sessionKey;

							/*
                             * 保存secret_key
							 */
                        String m_secretKey = ret.getString("secret_key");
                        assert (m_secretKey != null);
                        ServiceProvider.m_secretKey = m_secretKey;

							/*
                             * 保存用户ID
							 */

                        Variables.user_id = ret.getNum("uid");

                        // These Variables fields are overwritten on every successful login, so
                        // they always hold the most recent account's data.
                        Variables.user_name = ret.getString("user_name");
                        Variables.login_count = ret.getNum("login_count");
                        Variables.head_url = ret.getString("head_url");
                        String m_ticket = ret.getString("ticket");
                        // The reply number is cast to int. 0 sets fill_stage to true, 1 sets it to
                        // false, and any other value, for example 2, leaves the previous flag as
                        // it was. The raw number still goes to onLoginSuccess either way.
                        int mPerfectCode = (int) ret.getNum("fill_stage");
                        Log.d("xj", "fill_page:" + mPerfectCode);
                        if (mPerfectCode == 0) {
                            Variables.fill_stage = true;
                        } else if (mPerfectCode == 1) {
                            Variables.fill_stage = false;
                        }
                        Variables.ticket = m_ticket;
                        // The record is built by reading the reply fields a second time. The
                        // caller's account string and password digest are kept with it, and the
                        // last two arguments are the literals 1 and 0.
                        Account mAccount = new Account(ret.getNum("uid"), account, passwordMd5, ret.getString("user_name"), ret.getString("session_key"), ret.getString("ticket"), ret.getString("secret_key"), ret.getString("head_url"), 1, 0);
                        AccountDao mdao = new AccountDao();
                        // The save is done before onLoginSuccess, so listener code that runs on
                        // success comes after the account write has returned.
                        mdao.saveAccount(mAccount, context);
                        Log.d("xj", "after insert");
                        if (loginStatusListener != null) {
                            loginStatusListener.onLoginSuccess(mPerfectCode);
                        }
                    }
                }
            }
        };
        // Only sends the request. This method returns before any of the code above runs.
        ServiceProvider.m_login(account, passwordMd5, m_loginResponse);
    }

    /**
     * Requests an SMS code for phoneNum. listener and handler are used without null checks, so
     * both must be given. The whole reply is handled on the handler's thread, and
     * onRegisterResponse is called first for every reply. A reply that is not an object gets only
     * that one call.
     */
    public static void registerGetPhoneVerifyCode(final String phoneNum, final RegisterStatusListener listener, final Handler handler) {
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Runs before the reply type is checked, so it fires even for a null or
                        // array reply.
                        listener.onRegisterResponse();
                        if (obj instanceof JsonObject) {
                            JsonObject map = (JsonObject) obj;
                            Log.d("xj", "verifyCode:" + map.toString());

                            // On an accepted reply, only result == 1 counts as sent. For example,
                            // a result of 0 gives the failure toast and no listener call.
                            if (Methods.noError(req, map)) {
                                long result = map.getNum("result");
                                if (result == 1) {
                                    listener.onGetVerifyCodeSuccessed();
                                } else {
                                    Methods.showToast("发送短信失败", false);
                                }
                            } else {
                                // Comparing with "2".equals(error) keeps a missing "error" field
                                // from throwing. That code gets a toast of its own.
                                String error = map.getString("error");
                                if ("2".equals(error)) {
                                    Methods.showToast("请不要重复注册同一个号码", false);
                                }
                                // Shown on every error reply, so with error "2" two toasts are
                                // queued one after the other. The listener gets no error call on
                                // this path.
                                String error_msg = map.getString("error_msg");
                                Methods.showToast(error_msg, false);
                            }
                        }
                    }
                });

            }
        };
        // The trailing false is passed through to ServiceProvider as it stands.
        ServiceProvider.getVerifyCode(phoneNum, response, false);
    }

    /**
     * Registers a phone account from a verify code. Everything is handled on the handler's thread.
     * Unlike the two sibling register methods, onRegisterResponse is never called here. A reply
     * that is not an object produces no callback at all.
     */
    public static void registerPhoneResponse(final String phoneNum, final String password, final String verifyCode, final RegisterStatusListener listener, final Handler handler) {
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (obj instanceof JsonObject) {
                            JsonObject map = (JsonObject) obj;
                            Log.d("xj", "phone Register:" + map.toString());
                            if (Methods.noError(req, map)) {
                                // status 0 means registered. Any other status, for example -1,
                                // reports onErrorOccured(0, "") and shows the reply's "msg" text.
                                long status = map.getNum("status");
                                if (status == 0) {
                                    // Records a local statistics entry under the fixed id 10109,
                                    // passed as a string, before the user id is stored and the
                                    // listener is told.
                                    Methods.addLocalStatistics(Integer.toString(10109));
                                    Variables.user_id = map.getNum("userid");
                                    Log.d("xj", "register");
                                    listener.onListenerSuccessed();
                                } else {
                                    // The listener gets only a zero code and an empty message. The
                                    // real text reaches the user through the toast below.
                                    listener.onErrorOccured(0, "");
                                    Methods.showToast(map.getString("msg"), false);
                                }
                            } else {
                                listener.onErrorOccured(0, "");
                                String error_msg = map.getString("error_msg");
                                Methods.showToast(error_msg, false);
                            }
                        }
                    }
                });

            }
        };
        // The verify code is passed before the password here, the reverse of this method's own
        // parameter order.
        ServiceProvider.phone_verifyCodeRegister(phoneNum, verifyCode, password, response, false);

    }

    /**
     * Registers a plain account. The reply is logged on the delivering thread, and all other
     * handling is posted to the handler. onRegisterResponse fires first for every reply. Only
     * status 0 reaches onListenerSuccessed.
     */
    public static void registerAccountResponse(final String account, final String password, final RegisterStatusListener listener, final Handler handler) {
        INetResponse response = new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                Methods.log(this, "tag", "accoutn register" + obj);
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        listener.onRegisterResponse();
                        if (obj instanceof JsonObject) {
                            JsonObject map = (JsonObject) obj;
                            Log.d("xj", map.toString());
                            if (Methods.noError(req, map)) {

                                // Only two status values are handled. Any other value, for example
                                // -2, gets no toast and no listener call beyond
                                // onRegisterResponse.
                                long status = map.getNum("status");
                                // Stored before the status is checked, so Variables.user_id takes
                                // the reply's "userid" even when status is -1.
                                Variables.user_id = map.getNum("userid");
                                if (status == 0) {
                                    Methods.addLocalStatistics(Integer.toString(10109));
                                    Log.d("xj", "register");
                                    listener.onListenerSuccessed();
                                } else if (status == -1) {
                                    Methods.showToast("账号已经存在，请重新输入!", false);
                                }
                            } else {

                                // Error replies get only a toast here; onErrorOccured is never
                                // called by this method.
                                String error_msg = map.getString("error_msg");
                                Methods.showToast(error_msg, false);
                            }
                        }
                    }
                });
            }
        };
        // The trailing false is passed through unchanged.
        ServiceProvider.accountRegister(account, password, response, false);
    }


    /**
     * 获取相册.
     */
    public static void getAlumb(long albumId, long uid, final BaseListener listener, final AlbumData data, final Handler handler) {
        // Loads the albums for albumId and uid into AlbumData. listener must be an AlbumListener
        // for the success path, since it is cast there. The reply is cast to JsonObject on the
        // delivering thread. Everything after that runs on the handler's thread.
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                final JsonObject map = (JsonObject) obj;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Success fills the data holder before alumbListener runs, so the listener
                        // can read the parsed albums straight away.
                        if (Methods.noError(req, map)) {
                            data.getAlbum(map);
                            ((AlbumListener) listener).alumbListener();
                        } else {
                            // The code is cast from long to int before it reaches the listener.
                            int error_code = (int) map.getNum("error_code");
                            String error_msg = map.getString("error_msg");
                            // Cuts the message at its first "(" only when that is not the first
                            // character. For example, "Timeout(5)" has "(" at index 7 and becomes
                            // "Timeout", while "(5)" has it at 0 and stays whole.
                            int end = error_msg.indexOf("(");
                            if (end > 0) {
                                error_msg = error_msg.substring(0, end);
                            }
                            listener.onErrorOccured(error_code, error_msg);
                        }
                    }
                });
            }
        };
        // Asks for up to IMGCOUNT (200) albums; the 1 and false are passed through unchanged.
        ServiceProvider.m_photosGetAlbums(albumId, uid, 1, IMGCOUNT, response, false);
    }

    /**
     * Loads hot shared photos of the given type into AlbumData. alumbListener is called on the
     * delivering thread as soon as the reply arrives, before the result is posted to the handler.
     * hotPhotoListener then follows on the handler's thread, on success only.
     */
    public static void getHotPhotos(String type, int exclude_list, final BaseListener listener, final AlbumData data, final Handler handler) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                final JsonObject map = (JsonObject) obj;
                // The reply is logged before any type check, so obj has to be non-null to get past
                // this line.
                Log.d("fuck", obj.toString());
                ((AlbumListener) listener).alumbListener();
                // By the time this Runnable runs, alumbListener has already been called, whether
                // or not the reply turns out to be an error.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success calls data.getHotShared before hotPhotoListener, so the listener
                        // sees the filled data. Errors are trimmed at the first "(" the same way
                        // as in getAlumb.
                        if (Methods.noError(req, map)) {
                            data.getHotShared(map);
                            ((AlbumListener) listener).hotPhotoListener();
                        } else {
                            int error_code = (int) map.getNum("error_code");
                            String error_msg = map.getString("error_msg");
                            int end = error_msg.indexOf("(");
                            if (end > 0) {
                                error_msg = error_msg.substring(0, end);
                            }
                            listener.onErrorOccured(error_code, error_msg);
                        }
                    }
                });
            }
        };
        Log.d("fuck", "TYPE :: " + type);
        // Offset 0 and IMGCOUNT, so each call asks for the first 200 hot items.
        ServiceProvider.getShareHots(type, 0, IMGCOUNT, response);
    }

    /**
     * Same request and handling as the overload above, except that alumbListener is never called.
     * Only hotPhotoListener or onErrorOccured is heard, both on the handler's thread.
     */
    public static void getHotPhotos(String type, final BaseListener listener, final AlbumData data, final Handler handler) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                final JsonObject map = (JsonObject) obj;
                Log.d("fuck", obj.toString());
                // Parsing and both listener calls happen inside this Runnable on the handler's
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Methods.noError(req, map)) {
                            data.getHotShared(map);
                            ((AlbumListener) listener).hotPhotoListener();
                        } else {
                            int error_code = (int) map.getNum("error_code");
                            String error_msg = map.getString("error_msg");
                            int end = error_msg.indexOf("(");
                            if (end > 0) {
                                error_msg = error_msg.substring(0, end);
                            }
                            listener.onErrorOccured(error_code, error_msg);
                        }
                    }
                });
            }
        };
        Log.d("fuck", "TYPE :: " + type);
        // The same offset and count as the other overload, so both return the same first page of
        // 200.
        ServiceProvider.getShareHots(type, 0, IMGCOUNT, response);
    }


    /**
     * 获取点评列表
     */
    public static void getHotPhotosComment(long id, long uid, final List<CommentModel> data, final BaseListener listener, final Handler handler) {
        // Appends the parsed comments to the caller's list on the handler's thread. The list is
        // never cleared, so calling this twice with the same list adds the second batch after the
        // first.
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                final JsonObject map = (JsonObject) obj;
                Log.d("fuck", obj.toString());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Success is reported even when no comment is added, so an empty or
                        // missing comment_list still ends in onListenerSuccessed.
                        if (Methods.noError(req, map)) {
                            // A null array makes the loop condition false at once, so no items are
                            // added and no exception is thrown.
                            JsonArray commentList = map.getJsonArray("comment_list");
                            for (int i = 0; commentList != null && i < commentList.size(); i++) {
                                JsonObject commentItem = (JsonObject) commentList.get(i);
                                // Entries the parser returns as null are skipped. For example, 3
                                // items with one unparsable give a list 2 longer.
                                CommentModel cItem = BaseDataMathods.parserComment(commentItem);
                                if (cItem != null) {
                                    data.add(cItem);
                                }
                            }
                            // Called once after the whole batch has been appended, not once per
                            // comment.
                            listener.onListenerSuccessed();
                        } else {
                            int error_code = (int) map.getNum("error_code");
                            String error_msg = map.getString("error_msg");
                            int end = error_msg.indexOf("(");
                            if (end > 0) {
                                error_msg = error_msg.substring(0, end);
                            }
                            listener.onErrorOccured(error_code, error_msg);
                        }
                    }
                });
            }
        };
        // The request arguments after uid (1, 2, 0) are passed through as they stand.
        ServiceProvider.shareGetComments(response, id, uid, 1, 2, 0);
    }

    /**
     * Loads one album's photos into PhotoListData on the handler's thread. The caller chooses the
     * count and the album password, and both go straight to the request.
     */
    public static void getPhotoslist(long alumb_id, long photo_id, long user_id, int count, String password, final BaseListener listener, final PhotoListData data, final Handler handler) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                final JsonObject map = (JsonObject) obj;
                Log.d("fuck", "photoList:" + obj.toString());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (Methods.noError(req, map)) {
                            // An accepted reply with count 0 is turned into an error with code 201
                            // and a null message, so the listener never sees an empty success.
                            if (map.getNum("count") == 0) {
                                listener.onErrorOccured(201L, null);
                            } else {
                                // Only a non-empty reply reaches getPhoto, and onListenerSuccessed
                                // follows it.
                                data.getPhoto(map);
                                listener.onListenerSuccessed();
                            }
                        } else {
                            // The error code and message are forwarded. No callback happens
                            // when no code can be extracted.
                            List<String> list = getErrorCodeAndMsg(map);
                            // getErrorCodeAndMsg returns null only for a null object, so on this
                            // path the list normally holds two entries.
                            if (list != null && list.size() != 0) {
                                // The code string is parsed back to a number; for example, "-1"
                                // becomes -1L. A non-numeric string would throw
                                // NumberFormatException.
                                listener.onErrorOccured(Long.valueOf(list.get(0)), list.get(1));
                            }
                        }
                    }
                });
            }
        };
        Log.d("fuck", "D  : ALBUM ID: " + alumb_id);
        Log.d("fuck", "D  : PHOTO ID: " + photo_id);
        Log.d("fuck", "D  : USER  ID" + user_id);
        // Offset 0 and the caller's count; the 1 is passed through unchanged.
        ServiceProvider.getPhotos3G(alumb_id, photo_id, user_id, 0, count, 1, password, response);
    }

    /**
     * Loads a user's newest uploads into PhotoListData on the handler's thread. On an error reply
     * the server's code and message are not read; the listener always gets code 0 and a null
     * message.
     */
    public static void getNewUploadedImage(long uid, final BaseListener listener, final PhotoListData data, final Handler handler) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                final JsonObject map = (JsonObject) obj;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success fills data before onListenerSuccessed, as in the other list
                        // loaders.
                        if (Methods.noError(req, map)) {
                            data.getPhoto(map);
                            listener.onListenerSuccessed();
                        } else {
                            listener.onErrorOccured(0, null);
                        }
                    }
                });
            }
        };
        // Asks for page IMGPAGE (0) with IMGCOUNT (200) items; 1 and false are passed through.
        ServiceProvider.m_getNewUpload(uid, IMGPAGE, IMGCOUNT, response, 1, false);
    }
    /**
     * Loads the radio home screen into RadioData. who must be a RadioListener, since it is cast on
     * both the early and the success path. The reply is logged before the type check, so obj must
     * be non-null.
     */
    public static void getRadioHome(final BaseListener who, final RadioData data, final Handler handler) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {

                Log.d("radio", "" + obj.toJsonString());
                // onResponseReturn runs on the delivering thread for object replies only, before
                // anything is posted. A reply that is not an object gets no callback at all.
                if (obj instanceof JsonObject) {
                    ((RadioListener) who).onResponseReturn();
                    final JsonObject result = (JsonObject) obj;
                    // The success or error branch runs later on the handler's thread, always after
                    // onResponseReturn.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // data.getHome runs before onGetHomeListener, so the listener sees the
                            // filled home data.
                            if (Methods.noError(req, result)) {
                                data.getHome(result);
                                ((RadioListener) who).onGetHomeListener();
                            } else {
                                // result is non-null here, so the list has two entries: the code
                                // as text and the message cut at "(".
                                List<String> error = getErrorCodeAndMsg(result);

                                who.onErrorOccured(Long.valueOf(error.get(0)), error.get(1));

                            }
                        }
                    });

                }
            }
        };
        // The request takes no arguments from this class; all parameters are used only in the
        // callback.
        ServiceProvider.getRadioHome(response);

    }

    /**
     * Fetches the next song for the current radio. The radio id, song id and play duration are
     * read from data when the request is sent. who must be a RadioListener on success. Non-object
     * replies are dropped silently.
     */
    public static void getNextSong(final BaseListener who, final RadioData data, final Handler handler) {

        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                // Only object replies are posted. Parsing and both listener calls run on the
                // handler's thread.
                if (obj instanceof JsonObject) {
                    final JsonObject result = (JsonObject) obj;
                    handler.post(new Runnable() {
                        public void run() {
                            // getNextFromNet updates data first, and onGetNextSongListener then
                            // reads the new current song.
                            if (Methods.noError(req, result)) {
                                data.getNextFromNet(result);
                                ((RadioListener) who).onGetNextSongListener();
                            } else {
                                // Errors go through getErrorCodeAndMsg and are parsed back to a
                                // long for the listener.
                                List<String> error = getErrorCodeAndMsg(result);
                                who.onErrorOccured(Long.valueOf(error.get(0)), error.get(1));
                            }
                        }

                    });

                }

            }
        };
        // The three getters run now, not when the reply arrives, so data changes made afterwards
        // do not alter this request.
        ServiceProvider.getNextSong(data.getCurrentRadioID(), data.getCurrentSongID(), data.getCurrentDuration(), response);
    }

    /**
     * Same request as the overload above, but with no listener and no Handler. On success, data is
     * updated directly on the delivering thread, and error replies are ignored.
     */
    public static void getNextSong( final RadioData data) {

        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject result = (JsonObject) obj;
                    // Nothing is reported either way; the caller only sees the result through
                    // data's state.
                    if (Methods.noError(req, result)) {
                        data.getNextFromNet(result);
                    }

                }
            }
        };
        // Uses the current radio id, song id and duration read at call time, as in the other
        // overload.
        ServiceProvider.getNextSong(data.getCurrentRadioID(), data.getCurrentSongID(), data.getCurrentDuration(), response);

    }

    /**
     * Loads the song list of data's current radio. The radio id is logged and sent at call time.
     * The reply is logged before the type check, and only object replies are posted to the
     * handler.
     */
    public static void getRadioSongs(final BaseListener who, final RadioData data, final Handler handler) {
        Log.d("radio", "songs:" + data.getCurrentRadioID());
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                Log.d("radio", "songs:" + obj.toJsonString());
                // A reply that is not an object gets no listener call.
                if (obj instanceof JsonObject) {
                    final JsonObject result = (JsonObject) obj;
                    handler.post(new Runnable() {
                        public void run() {
                            // data.getRadioSongs runs before onGetRadioSongsListener, so the
                            // listener sees the new list.
                            if (Methods.noError(req, result)) {
                                data.getRadioSongs(result);
                                ((RadioListener) who).onGetRadioSongsListener();
                            } else {
                                List<String> error = getErrorCodeAndMsg(result);
                                who.onErrorOccured(Long.valueOf(error.get(0)), error.get(1));
                            }
                        }

                    });

                }
            }
        };
        // Only the current radio id is sent.
        ServiceProvider.getRadioSongs(data.getCurrentRadioID(), response);
    }

    /**
     * Marks data's current song as a favourite. Only accepted replies do anything: an error reply
     * that Methods.noError rejects shows no toast and calls no listener.
     */
    public static void addFav(final RadioData data, final BaseListener who, final Handler handler) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                // The cast to JsonObject happens inside the Runnable, on the handler's thread.
                if (obj instanceof JsonObject) {
                    handler.post(new Runnable() {
                        public void run() {
                            final JsonObject result = (JsonObject) obj;
                            if (Methods.noError(req, result)) {
                                // Only a result equal to OPETATION_SUCCESSFUL_RADIO (1) counts.
                                // For example, result 0 reports onErrorOccured(0, null) and a
                                // failure toast.
                                if (result.getNum("result") == OPETATION_SUCCESSFUL_RADIO) {
                                    Methods.showToast("已成功添加为喜欢", true);

                                    who.onListenerSuccessed();
                                } else {
                                    // On failure the listener is called before the toast, and on
                                    // success the toast comes first.
                                    who.onErrorOccured(0, null);
                                    Methods.showToast("未成功添加为喜欢", true);

                                }
                            }
                        }
                    });
                }
            }
        };
        // The song id is read from data now, at send time.
        ServiceProvider.addFav(data.getCurrentSongID(), response);
    }

    /**
     * Removes data's current song from favourites, with the same rules as addFav. Only an accepted
     * reply does anything, and the result has to equal 1 to count as done.
     */
    public static void removeFav(final RadioData data, final BaseListener who, final Handler handler) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                if (obj instanceof JsonObject) {
                    handler.post(new Runnable() {
                        public void run() {
                            final JsonObject result = (JsonObject) obj;
                            if (Methods.noError(req, result)) {
                                // Here the success callback comes before its toast, the reverse of
                                // addFav.
                                if (result.getNum("result") == OPETATION_SUCCESSFUL_RADIO) {
                                    who.onListenerSuccessed();
                                    Methods.showToast("已成功取消喜欢", true);

                                } else {
                                    // Failure passes code 0 and a null message, then shows the
                                    // failure toast.
                                    who.onErrorOccured(0, null);
                                    Methods.showToast("未成功取消喜欢", true);

                                }
                            }
                        }
                    });

                }
            }
        };
        // The song id is read at send time.
        ServiceProvider.removeFav(data.getCurrentSongID(), response);
    }

    /**
     * Asks the server to drop the current song from the current radio. There is no Handler or
     * listener: the toast is shown from the delivering thread, and an error reply shows nothing.
     */
    public static void remove(final RadioData data) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                        Log.e("scr", result.toJsonString());
                        // result 1 shows the success toast, and any other value shows the failure
                        // toast.
                        if (result.getNum("result") == OPETATION_SUCCESSFUL_RADIO) {
                            Methods.showToast("已成功删除该歌曲", true);

                        } else {
                            Methods.showToast("未能成功删除该歌曲", true);

                        }
                    }
                }
            }
        };
        // Radio id and song id are both read from data when this runs.
        ServiceProvider.remove(data.getCurrentRadioID(), data.getCurrentSongID(), response);
    }

    /**
     * Undoes remove for the current radio and song. Feedback is only a toast shown from the
     * delivering thread, and a rejected reply shows nothing.
     */
    public static void restore(final RadioData data) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                        // As in remove, only 1 counts as done.
                        if (result.getNum("result") == OPETATION_SUCCESSFUL_RADIO) {
                            Methods.showToast("已成功恢复该歌曲", true);
                        } else {
                            Methods.showToast("未能成功恢复该歌曲", true);
                        }
                    }
                }
            }
        };
        // Both ids are read at send time.
        ServiceProvider.restore(data.getCurrentRadioID(), data.getCurrentSongID(), response);
    }

    /**
     * Shares the current song. The outcome is shown only as a toast from the delivering thread,
     * with result 1 meaning success.
     */
    public static void shareSong(final RadioData data) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                        // Any result other than 1, including a missing field, gives the failure
                        // toast.
                        if (result.getNum("result") == OPETATION_SUCCESSFUL_RADIO) {
                            Methods.showToast("已成功分享该歌曲", true);
                        } else {
                            Methods.showToast("未能成功分享该歌曲", true);
                        }
                    }
                }
            }
        };
        // Only the song id is sent.
        ServiceProvider.shareSong(data.getCurrentSongID(), response);
    }

    /**
     * Looks up a song by the current song's name, artist and album. getCurrentSong() is called
     * three times when the request is built, so it must return a non-null song at that moment.
     */
    public static void getSongByNames(final RadioData data) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                    }
                }
            }
        };
        // Name, artist and album are passed in that order.
        ServiceProvider.getSongByNames(data.getCurrentSong().getName(), data.getCurrentSong().getArtist(), data.getCurrentSong().getAlbum(), response);
    }

    /**
     * Downloads a newsfeed image and, when ifLoadImg is set, shows a centre-cropped copy. A null
     * url sends no request at all. Decoding, cropping and the cache write all run on the
     * delivering thread, and only the view update is posted.
     */
    public static void downloadImgFromNetForNewsfeed(final String url, final View view, final Handler handler, final boolean ifLoadImg, final int width, final int height) {
        // With a null url, nothing is sent and nothing happens.
        if (url != null) {

            INetResponse response = new INetResponse() {
                public void response(final INetRequest req, JsonValue obj) {
                    if (obj instanceof JsonObject) {
                        final JsonObject jsonResult = (JsonObject) obj;
                        // Rejected replies and replies without "img" bytes leave the cache and
                        // view as they were.
                        if (Methods.noError(req, jsonResult)) {
                            byte[] imgData = jsonResult.getBytes("img");
                            if (imgData != null) {
                                // A decode that returns null stops here, so nothing is cached and
                                // the view keeps its old image.
                                final Bitmap img = Methods.createImage(this, imgData);
                                if (img != null) {
                                    // The full, uncropped bitmap is cached under url, even when
                                    // ifLoadImg is false. This is what lets the call work as a
                                    // prefetch.
                                    NewImagePool._putPrePhotoCache(url, img);
                                    if (ifLoadImg) {
                                        // Cropped to width × height from the centre; the crop is
                                        // shown, while the cache keeps the original.
                                        final Bitmap imgCliped = PictureClip.clipPicCenter(img, width, height);
                                        Log.d("picccc", "height:" + imgCliped.getHeight());
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // An ImageView gets a fade-in animation, loaded
                                                // through Variables.context, plus the bitmap. Any
                                                // other view gets the crop as its background.
                                                if (view instanceof ImageView && imgCliped != null) {
                                                    Animation animation = AnimationUtils.loadAnimation(Variables.context,
                                                            android.R.anim.fade_in);

                                                    view.startAnimation(animation);
                                                    ((ImageView) view).setImageBitmap(imgCliped);
                                                } else {
                                                    view.setBackgroundDrawable(new BitmapDrawable(imgCliped));
                                                }

                                            }
                                        });

                                    }
                                }
                            }
                        }
                    }
                }
            };
            // The 1 is passed through to downloadImg as it stands.
            ServiceProvider.downloadImg(url, response, 1);
        }
    }

    /**
     * Downloads an image for a widget. Decoding and cropping run on the handler's thread. The
     * cropped bitmap goes into the cache under url, and a broadcast then tells receivers it is
     * there. A null url sends no request.
     */
    public static void downloadWidgetImgFromNetForNewsfeed(final String url, final RemoteViews view, final int viewId, final Handler handler, final int width, final int height, final Context context) {
        if (url != null) {
            INetResponse response = new INetResponse() {
                public void response(final INetRequest req, JsonValue obj) {
                    if (obj instanceof JsonObject) {
                        final JsonObject jsonResult = (JsonObject) obj;
                        if (Methods.noError(req, jsonResult)) {

                            // The Runnable is posted only for accepted replies. Missing "img"
                            // bytes then end it without a broadcast.
                            handler.post(new Runnable() {
                                public void run() {
                                    byte[] imgData = jsonResult.getBytes("img");
                                    if (imgData != null) {
                                        Bitmap img = Methods.createImage(this, imgData);
                                        // Unlike the non-widget newsfeed method, this caches the
                                        // cropped bitmap, not the original.
                                        Bitmap imgCliped = PictureClip.clipPicCenter(img, width, height);
                                        NewImagePool._putPrePhotoCache(url, imgCliped);
                                        // Sent after the cache write, so a receiver that reads the
                                        // cache for url finds the new bitmap.
                                        context.sendBroadcast(new Intent("android.tv.action.photo.DOWNLOAD"));

                                    }
                                }
                            });
                        }
                    }
                }
            };
            // Request is sent only when url is non-null.
            ServiceProvider.downloadImg(url, response, 1);
        }

    }

    /**
     * Downloads an image, shows it on view and caches it under url. All the work after the request
     * runs on the handler's thread. A failed decode leaves both view and cache untouched.
     */
    public static void downloadImgFromNet(final String url, final View view, final Handler handler) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    if (Methods.noError(req, jsonResult)) {
                        handler.post(new Runnable() {
                            public void run() {
                                byte[] imgData = jsonResult.getBytes("img");
                                if (imgData != null) {
                                    Bitmap img = Methods.createImage(this, imgData);
                                    // A null bitmap stops here, so the branches below always have
                                    // an image.
                                    if (img != null) {

                                        // An ImageView receives the bitmap directly, and any other
                                        // view gets it as a background drawable.
                                        if (view instanceof ImageView && img != null) {
                                            ((ImageView) view).setImageBitmap(img);
                                        } else {
                                            view.setBackgroundDrawable(new BitmapDrawable(img));
                                        }
                                        // The bitmap is cached after it is shown, in the pre-photo
                                        // cache.
                                        if (img != null) {
                                            NewImagePool._putPrePhotoCache(url, img);
                                        }
                                    }

                                }
                            }
                        });

                    }
                }
            }
        };
        // Sent with the same trailing 1 as the other image downloads.
        ServiceProvider.downloadImg(url, response, 1);
    }
    /**
     * Downloads an image for a widget and broadcasts when done. The decode and cache write run on
     * the handler's thread, and the bitmap is not cropped.
     */
    public static void downloadWidgetImgFromNet(final String url, final RemoteViews view, final int viewId, final Handler handler, final Context context
    ) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    if (Methods.noError(req, jsonResult)) {

                        // Posted only for accepted replies; a rejected reply sends no broadcast.
                        handler.post(new Runnable() {
                            public void run() {
                                byte[] imgData = jsonResult.getBytes("img");
                                if (imgData != null) {
                                    Bitmap img = Methods.createImage(this, imgData);
                                    // A failed decode skips the cache write, but the broadcast
                                    // below is still sent.
                                    if (img != null) {
                                        NewImagePool._putPrePhotoCache(url, img);
                                    }
                                    // Sent whenever "img" bytes were present, whether or not
                                    // decoding produced a bitmap.
                                    context.sendBroadcast(new Intent("android.tv.action.photo.DOWNLOAD"));
                                }
                            }
                        });
                    }
                }
            }
        };
        // No url check here; url is passed as given.
        ServiceProvider.downloadImg(url, response, 1);
    }

    /**
     * Downloads an image, with an optional reflection and optional caching. Decoding and view
     * updates run on the handler's thread. When isCreateReflect is set, the view and the cache
     * both get the reflected bitmap, not the original.
     */
    public static void downloadImgFromNet(final String url, final View view, final Handler handler, final boolean isCreateReflect, final boolean isPutIntoCache, final PhotoReflectImageListener listener, final int position) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    if (Methods.noError(req, jsonResult)) {
                        handler.post(new Runnable() {
                            public void run() {
                                byte[] imgData = jsonResult.getBytes("img");
                                if (imgData != null) {
                                    Bitmap img = Methods.createImage(this, imgData);
                                    if (img != null) {

                                        // The reflection replaces img, so every later use sees the
                                        // reflected version.
                                        if (isCreateReflect) {
                                            img = Methods.createReflectionImage(img);
                                        }
                                        // An ImageView gets the bitmap directly, and other views
                                        // get it as a background.
                                        if (view instanceof ImageView && img != null) {
                                            ((ImageView) view).setImageBitmap(img);
                                        } else {

                                            view.setBackgroundDrawable(new BitmapDrawable(img));

                                        }
                                        // With isPutIntoCache false, the image is only shown and
                                        // the next request for url downloads it again.
                                        if (isPutIntoCache) {
                                            NewImagePool._putPrePhotoCache(url, img);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
            }
        };
        // Request is sent without a null check on url.
        ServiceProvider.downloadImg(url, response, 1);
    }

    /**
     * Same as the overload above, except that reflectRate is passed to createReflectionImage to
     * set how the reflection is built.
     */
    public static void downloadImgFromNet(final String url, final View view, final Handler handler, final boolean isCreateReflect, final int reflectRate, final boolean isPutIntoCache, final PhotoReflectImageListener listener, final int position) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    if (Methods.noError(req, jsonResult)) {
                        handler.post(new Runnable() {
                            public void run() {
                                byte[] imgData = jsonResult.getBytes("img");
                                if (imgData != null) {
                                    Bitmap img = Methods.createImage(this, imgData);
                                    if (img != null) {
                                        // The reflection is applied before display and caching, so
                                        // both get the reflected bitmap.
                                        if (isCreateReflect) {
                                            img = Methods.createReflectionImage(img, reflectRate);
                                        }
                                        if (view instanceof ImageView && img != null) {
                                            ((ImageView) view).setImageBitmap(img);
                                        } else {
                                            view.setBackgroundDrawable(new BitmapDrawable(img));
                                        }
                                        // Caching is optional and stores whatever img holds at
                                        // this point.
                                        if (isPutIntoCache) {
                                            NewImagePool._putPrePhotoCache(url, img);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
            }
        };
        // Sent with the same arguments as the other downloads.
        ServiceProvider.downloadImg(url, response, 1);
    }

    /**
     * Downloads an image, crops it to width × height from the centre, optionally adds a
     * reflection, then shows it and optionally caches it. All steps run on the handler's thread,
     * in this order.
     */
    public static void downloadImgFromNet(final String url, final View view, final Handler handler, final boolean isCreateReflect, final int reflectRate, final boolean isPutIntoCache, final int width, final int height) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    if (Methods.noError(req, jsonResult)) {

                        handler.post(new Runnable() {
                            public void run() {
                                byte[] imgData = jsonResult.getBytes("img");
                                if (imgData != null) {
                                    Bitmap img = Methods.createImage(this, imgData);
                                    if (img != null) {
                                        // Cropping comes first, so the reflection is built from
                                        // the cropped image and not from the full download.
                                        img = PictureClip.clipPicCenter(img, width, height);
                                        // reflectRate is passed through only when isCreateReflect
                                        // is set; otherwise it has no effect.
                                        if (isCreateReflect) {
                                            img = Methods.createReflectionImage(img, reflectRate);
                                        }
                                        if (view instanceof ImageView && img != null) {
                                            ((ImageView) view).setImageBitmap(img);

                                        } else {
                                            view.setBackgroundDrawable(new BitmapDrawable(img));
                                        }
                                        // The cache receives the final processed bitmap, cropped
                                        // and possibly reflected, under the original url.
                                        if (isPutIntoCache) {
                                            NewImagePool._putPrePhotoCache(url, img);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
            }
        };
        // Request is sent without a null check on url.
        ServiceProvider.downloadImg(url, response, 1);
    }

    /**
     * Downloads an image, shows it on view and, when isPuttoCache is set, caches it. Everything
     * after the request runs on the handler's thread.
     */
    public static void downloadImgFromNet(final String url, final View view, final Handler handler, final boolean isPuttoCache) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    if (Methods.noError(req, jsonResult)) {
                        handler.post(new Runnable() {
                            public void run() {
                                byte[] imgData = jsonResult.getBytes("img");
                                if (imgData != null) {
                                    Bitmap img = Methods.createImage(this, imgData);
                                    // The ImageView branch requires a decoded bitmap. Every other
                                    // case, including a failed decode, takes the background
                                    // branch.
                                    if (view instanceof ImageView && img != null) {
                                        ((ImageView) view).setImageBitmap(img);
                                    } else {
                                        view.setBackgroundDrawable(new BitmapDrawable(img));
                                    }
                                    // The cache write needs both a bitmap and the flag.
                                    if (img != null && isPuttoCache) {
                                        NewImagePool._putPrePhotoCache(url, img);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };
        // Sent with the same trailing 1 as the other image downloads.
        ServiceProvider.downloadImg(url, response, 1);
    }

    /**
     * Downloads a profile head photo through the separate head-photo request. Decoding and the
     * write to the head cache run on the delivering thread. Only the view update, when ifLoadImg
     * is set, is posted to the handler.
     */
    public static void downloadHeadFromNet(final String url, final View view, final Handler handler, final boolean ifLoadImg) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    Log.d("xj", "Response:" + jsonResult);
                    if (Methods.noError(req, jsonResult)) {
                        Log.d("xj", "Response:noerror" + jsonResult);
                        // The byte array is logged as an object reference, not as its contents.
                        byte[] imgData = jsonResult.getBytes("img");
                        Log.d("xj", "Response: img :" + imgData);
                        if (imgData != null) {

                            // A null bitmap skips both the cache and the view.
                            final Bitmap img = Methods.createImage(this, imgData);
                            if (img != null) {

                                // Head photos go into the head cache, not the pre-photo cache that
                                // the image downloads above use.
                                NewImagePool._putHeadPhotoCache(url, img);
                                Log.d("xj", "Response: img is not null" + img.toString());
                                // When ifLoadImg is false, the call only fills the cache.
                                if (ifLoadImg) {
                                    // Only this UI step is posted. The cache already holds the
                                    // bitmap by the time it runs.
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {

                                            // An ImageView fades in through Variables.context; any
                                            // other view gets the bitmap as a background.
                                            if (view instanceof ImageView) {

                                                Animation animation = AnimationUtils.loadAnimation(Variables.context,

                                                        android.R.anim.fade_in);

                                                view.startAnimation(animation);
                                                ((ImageView) view).setImageBitmap(img);
                                            } else {

                                                view.setBackgroundDrawable(new BitmapDrawable(img));

                                            }

                                        }
                                    });
                                }
                            }

                        }
                    }
                }
            }
        };
        // Uses downloadHeadPhoto, not downloadImg.
        ServiceProvider.downloadHeadPhoto(url, response);
    }

    /**
     * Downloads a head photo for a widget, crops it to 50 × 50 from the centre, caches the crop,
     * then broadcasts. There is no Handler: every step runs on the delivering thread.
     */
    public static void downloadWidgetHeadFromNet(final String url, final RemoteViews view, final int viewId, final Context context) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    if (Methods.noError(req, jsonResult)) {
                        byte[] imgData = jsonResult.getBytes("img");
                        if (imgData != null) {

                            // The result is used without a null check. The crop on the next line
                            // receives it as it is.
                            Bitmap img = Methods.createImage(this, imgData);
                            // The head cache keeps only the 50 × 50 crop under url, not the
                            // original.
                            NewImagePool._putHeadPhotoCache(url, PictureClip.clipPicCenter(img, 50, 50));
                            // Sent after the cache write, so receivers that look up url find the
                            // crop.
                            context.sendBroadcast(new Intent("android.tv.action.photo.DOWNLOAD"));
                        }
                    }
                }
            }
        };
        // Same head-photo request as the other head downloads.
        ServiceProvider.downloadHeadPhoto(url, response);
    }

    /**
     * Same as the four-argument head download with ifLoadImg always true. The cache is filled on
     * the delivering thread, and the view is always updated on the handler's thread.
     */
    public static void downloadHeadFromNet(final String url, final View view, final Handler handler) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    Log.d("xj", "Response:" + jsonResult);
                    if (Methods.noError(req, jsonResult)) {
                        Log.d("xj", "Response:noerror" + jsonResult);
                        byte[] imgData = jsonResult.getBytes("img");
                        Log.d("xj", "Response: img :" + imgData);
                        if (imgData != null) {

                            final Bitmap img = Methods.createImage(this, imgData);
                            if (img != null) {

                                // Cached before the post, so the bitmap is available from the head
                                // cache even before the view shows it.
                                NewImagePool._putHeadPhotoCache(url, img);
                                Log.d("xj", "Response: img is not null" + img.toString());
                                // Posted only after a successful decode; failures leave the view
                                // unchanged.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        //成功时加上简单的淡入动画
                                        if (view instanceof ImageView) {

                                            Animation animation = AnimationUtils.loadAnimation(Variables.context,

                                                    android.R.anim.fade_in);

                                            view.startAnimation(animation);
                                            ((ImageView) view).setImageBitmap(img);
                                        } else {

                                            view.setBackgroundDrawable(new BitmapDrawable(img));

                                        }
                                    }
                                });
                            }

                        }
                    }
                }
            }
        };
        // Uses the head-photo request.
        ServiceProvider.downloadHeadPhoto(url, response);
    }

    /**
     * Prefetch only: downloads through the head-photo request and stores the result in the head
     * cache under url, on the delivering thread. No view is updated.
     */
    public static void downloadImgFromNet(final String url) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    if (Methods.noError(req, jsonResult)) {
                        byte[] imgData = jsonResult.getBytes("img");
                        if (imgData != null) {
                            Bitmap img = Methods.createImage(this, imgData);
                            // No null check on img before it is cached.
                            NewImagePool._putHeadPhotoCache(url, img);
                        }
                    }
                }
            }
        };
        // The same request as downloadHeadFromNet, so this fills the head cache, not the pre-photo
        // cache.
        ServiceProvider.downloadHeadPhoto(url, response);
    }

    /**
     * Loads one page of the newsfeed of data's type, 20 items per page. With refresh set, the
     * first page is fetched and parsed by the refresh parser. Without it, data's current page is
     * fetched and parsed by the normal parser. Parsing and listener calls run on the handler's
     * thread.
     */
    public static void getNewsfeedList(final BaseListener who, final NewsfeedData data, final Handler handler, final boolean refresh) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    Log.d("newsfeeds", "Response:" + jsonResult.toString());
                    // Only object replies are posted. Any other reply gets no listener call.
                    handler.post(new Runnable() {
                        public void run() {
                            if (Methods.noError(req, jsonResult)) {
                                // The same flag decides both the page requested and the parser
                                // used. For example, refresh true asks for page 1 and calls
                                // getNewsfeedListRefresh.
                                if (refresh) {
                                    data.getNewsfeedListRefresh(jsonResult);
                                } else {
                                    data.getNewsfeedList(jsonResult);
                                }
                                // Called after either parser, so the listener sees the updated
                                // data.
                                who.onListenerSuccessed();
                            } else {
                                List<String> error = getErrorCodeAndMsg(jsonResult);
                                // The code comes back as text from getErrorCodeAndMsg and is
                                // parsed to a long here.
                                who.onErrorOccured(Long.valueOf(error.get(0)), error.get(1));
                            }
                        }
                    });
                }

            }
        };
        // The page is read from data when the request is sent.
        if (refresh) {
            // Page 1, size 20; the 0L is passed through unchanged.
            ServiceProvider.getFeedList(data.getType(), 1, 20, 0L, response);
        } else {
            // data.getPage() picks the page, with the same size of 20.
            ServiceProvider.getFeedList(data.getType(), data.getPage(), 20, 0L, response);
        }
    }

    /**
     * Loads a page of the friend list into FriendData. The request is for data's current page with
     * up to 2000 friends. who must be a FriendsListener: onResponse is called on the delivering
     * thread for every reply, object or not, before anything is posted.
     */
    public static void getFriendList(final BaseListener who, final FriendData data, final Handler handler) {
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, JsonValue obj) {
                ((FriendsListener) who).onResponse();
                // After onResponse, only object replies continue. The rest of the handling runs on
                // the handler's thread.
                if (obj instanceof JsonObject) {
                    final JsonObject jsonResult = (JsonObject) obj;
                    handler.post(new Runnable() {
                        public void run() {
                            // data.getFriendList fills the holder before onListenerSuccessed.
                            if (Methods.noError(req, jsonResult)) {
                                data.getFriendList(jsonResult);
                                who.onListenerSuccessed();
                            } else {
                                List<String> error = getErrorCodeAndMsg(jsonResult);
                                // Errors are reported with the trimmed message from
                                // getErrorCodeAndMsg.
                                who.onErrorOccured(Long.valueOf(error.get(0)), error.get(1));
                            }
                        }
                    });
                }

            }
        };
		/* 获取好友列表. */
        ServiceProvider.getFriendList(0L, response, data.getPage(), 2000, false);
    }

    /**
     * 分享或收藏：type 为 0 时为分享，否则为收藏.
     */
    public static void sharePublish(long id, long uid, int sourceType, final int type) {
        // The outcome is shown only as a toast, from the delivering thread. A rejected reply shows
        // nothing.
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, final JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                        // result 1 counts as done, and any other value shows the generic failure
                        // toast.
                        if (result.getNum("result") == 1) {
                            // Any type that is not ServiceProvider.SHARE_TYPE_SHARE gets the
                            // second success toast.
                            if (type == ServiceProvider.SHARE_TYPE_SHARE) {
                                Methods.showToast("分享啦！", false);
                            } else {
                                Methods.showToast("收藏啦！", false);
                            }
                        } else {
                            Methods.showToast("失败啦！", false);
                        }
                    }
                }

            }
        };
        // The null and false are passed through; sourceType and type go to the request as given.
        ServiceProvider.m_sharePublish(id, uid, sourceType, type, null, response, false);
    }


    /**
     * 获取分享.
     */
    public static void getShare(long id, long uid, int sourceType, int type) {
        // The reply is logged on the delivering thread before its type is checked, so obj must be
        // non-null here.
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, final JsonValue obj) {
                Log.d("zxc", "resonse:" + obj.toJsonString());
                if (obj instanceof JsonObject) {
                    JsonObject result = (JsonObject) obj;
                    if (Methods.noError(req, result)) {
                    }
                }
            }
        };
        // The request is built from id and uid; the other arguments are the literals shown.
        ServiceProvider.m_shareGet(id, uid, 0, 1, -1, -1, -1, response, false);
    }

    /**
     * Checks the server for an update notice and shows it as a toast or a dialog. The notice type
     * decides the form: 0 a toast, 1 a dialog with one button, 2 a dialog with two buttons, and
     * any other type shows nothing. The dialogs and their buttons use Variables.context.
     */
    public static void getUpdateInfo(final BaseListener who, final Handler handler) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                // The reply is handled on the handler's thread, where its dialogs and the
                // listener's calls belong.
                if (Looper.myLooper() != handler.getLooper()) {
                    // The repost reuses the same req and obj, so the reply is parsed only once, on
                    // the second run.
                    handler.post(new Runnable() {
                        public void run() {
                            response(req, obj);
                        }
                    });
                    return;
                }

                // onListenerSuccessed is posted for every object reply before the error check. On
                // an error reply the listener therefore gets onErrorOccured first and then
                // onListenerSuccessed.
                if (obj instanceof JsonObject) {
                    handler.post(new Runnable() {
                        public void run() {
                            who.onListenerSuccessed();
                        }
                    });
                    JsonObject result = (JsonObject) obj;
                    // On success, the listener hears onListenerSuccessed only through the Runnable
                    // posted above.
                    if (Methods.noError(req, result)) {
                        // type is cast to int; the switch below handles 0, 1 and 2 only.
                        int type = (int) result.getNum("type");

                        String info = result.getString("info");
                        final String url = result.getString("url");
                        // Without configInfo, title and both button labels keep their initial
                        // values, and the defaults below are not applied.
                        JsonObject configInfo = result.getJsonObject("configInfo");
                        String title = "";
                        String leftKey = "";
                        String rightKey = "";
                        if (configInfo != null) {
                            title = configInfo.getString("title");
                            leftKey = configInfo.getString("leftKey");
                            rightKey = configInfo.getString("rightKey");
                            // An empty or missing label falls back to the default text, so each
                            // button always has a label when configInfo exists.
                            if (leftKey == null || leftKey.length() == 0) {
                                leftKey = "确定";
                            }
                            if (rightKey == null || rightKey.length() == 0) {
                                rightKey = "取消";
                            }
                        }

                        // The toast and both dialogs are shown directly here, on the handler's
                        // thread.
                        switch (type) {
                            case 0:
                                Methods.showToast(info, true);
                                break;
                            case 1:
                                // One positive button: it opens url with ACTION_VIEW, or shows an
                                // error toast when url is null or empty.
                                new AlertDialog.Builder(Variables.context)

                                        .setTitle(title)

                                        .setIcon(android.R.drawable.ic_dialog_info)

                                        .setMessage(info)

                                        .setPositiveButton(leftKey,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // The url is read once from the reply and captured,
                                                        // so every click sees the same value.
                                                        if (url != null && url.length() != 0) {
                                                            Uri uri = Uri
                                                                    .parse(url);
                                                            Variables.context
                                                                    .startActivity(new Intent(
                                                                            Intent.ACTION_VIEW,
                                                                            uri));
                                                        } else {
                                                            Methods.showToast(
                                                                    "出错啦！:-(",
                                                                    true);
                                                        }
                                                    }
                                                }).show();
                                break;
                            case 2:
                                // Same positive button as case 1, plus a negative button with no
                                // click handler, which only dismisses the dialog.
                                new AlertDialog.Builder(Variables.context)

                                        .setTitle(title)

                                        .setIcon(android.R.drawable.ic_dialog_info)

                                        .setMessage(info)

                                        .setPositiveButton(leftKey,
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        if (url != null && url.length() != 0) {
                                                            Uri uri = Uri
                                                                    .parse(url);
                                                            Variables.context
                                                                    .startActivity(new Intent(
                                                                            Intent.ACTION_VIEW,
                                                                            uri));
                                                        } else {
                                                            Methods.showToast(
                                                                    "出错啦！:-(",
                                                                    true);
                                                        }
                                                    }
                                                })
                                        .setNegativeButton(rightKey,
                                                null).show();
                                break;
                        }
                    } else {
                        // result is non-null here, so the list has two entries for the listener.
                        List<String> error = getErrorCodeAndMsg(result);
                        who.onErrorOccured(Long.valueOf(error.get(0)), error.get(1));
                    }
                }
            }
        };
        // The 0, "" and false are passed through to ServiceProvider as they stand.
        ServiceProvider.getUpdateInfo(0, response, "", false);
    }

    /**
     * Turns an error reply into a two-entry list: the code as text, then the message cut at its
     * first "(". For example, code 102 with "Session expired(102)" gives ["102", "Session
     * expired"]. A null object gives null.
     */
    public static List<String> getErrorCodeAndMsg(JsonObject jSonObject) {
        List<String> error = null;
        // The null result is the only case in which callers get no list.
        if (jSonObject == null) {
            return error;
        } else {
            // A new list is made for each call, so callers may keep or change it.
            error = new ArrayList<String>();
            long error_code = jSonObject.getNum("error_code");
            String error_msg = jSonObject.getString("error_msg");
            Log.d("error", error_msg);
            // Unlike the inline trimming elsewhere, this also cuts when "(" is the first
            // character. For example, "(5)" becomes an empty message.
            if (error_msg.indexOf("(") != -1) {
                error_msg = error_msg.substring(0, error_msg.indexOf("("));
            }
            // The code is stored as text, so callers parse it back with Long.valueOf.
            error.add(String.valueOf(error_code));
            error.add(error_msg);
        }
        // Always exactly two entries here: index 0 is the code, index 1 the message.
        return error;
    }

}
