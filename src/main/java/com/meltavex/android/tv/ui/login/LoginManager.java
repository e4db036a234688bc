/*
 * Keeps the login form's current account, password and avatar URL, seeded from the global
 * Variables, and turns a button press into a login request. On success it stores the credentials
 * in Variables and opens either a one-time feature introduction or the desktop. A masked
 * placeholder lets a remembered account log in with its stored password without showing that
 * password. searchAccount completes the typed account from Variables.usersInfo and pushes the
 * match into LoginScreen.
 */
package com.meltavex.android.tv.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltavex.android.tv.commonutils.Md5;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.ui.FunctionInfomationActivity;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.listener.LoginStatusListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

/**
 * 登录管理
 *
 */
public class LoginManager {

    /**
     * This mask is shown in place of a stored password; when it comes back from the form, it means
     * use currentPassword rather than the typed text.
     */
    private static final String PASSWORDTAG = "*********";

    public Activity mActivity;

    public LoginScreen mLoginScreen;

    public String currentAccount = "";

    public String currentPassword = "";

    public String headUrl = "";

    private static String TAG = "xj";

    public LoginManager(Activity activity, LoginScreen loginScreen) {
        this.mActivity = activity;
        init();
        this.mLoginScreen = loginScreen;
    }

    /**
     * Only non-empty globals are copied, so a null or empty value leaves the field at its default
     * "".
     */
    public void init() {
        if (Variables.account != null && Variables.account.length() > 0) {
            currentAccount = Variables.account;
        }
        if (Variables.password != null && Variables.password.length() > 0) {
            currentPassword = Variables.password;
        }
        if (Variables.head_url != null && Variables.head_url.length() > 0) {
            headUrl = Variables.head_url;
        }
    }

    /**
     * 获取当前账号信息
     *
     * @param truePwd 是否显示原密码
     */
    public Account getCurrentAccount(boolean truePwd) {
        // With truePwd false, the password is replaced by the mask, and an empty account yields an
        // all-empty Account so the form shows nothing.
        Account account = null;
        if (truePwd) {
            account = new Account(currentAccount, currentPassword, headUrl);
        } else {
            if (currentAccount.length() == 0) {
                account = new Account("", "", "");
            } else {
                account = new Account(currentAccount, PASSWORDTAG, headUrl);
            }
        }
        return account;
    }

    /**
     * 设置当前帐号信息
     */
    public void setCurrentAccount(String account, String pwd, String headurl) {
        this.currentAccount = account;
        this.currentPassword = pwd;
        this.headUrl = headurl;
    }

    /**
     * 登陆按钮调用处理
     */
    public void loginButtonEvent(final String account, final String password) {
        Variables.account = account;
        Variables.password = password;
        // 回调处理

        LoginStatusListener mLoginStatusListener = new LoginStatusListener() {
            @Override
            public void onLoginResponse() {
                // runOnUiThread makes sure the dialog is changed on the UI thread, whichever
                // thread calls back.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoginScreen.setDialogStatus(false);
                    }
                });
            }

            @Override
            public void onLoginSuccess(int fill_stage) {
                // 处理密码
                if (PASSWORDTAG.equals(password)) {
                    Variables.account = currentAccount;
                    Variables.password = currentPassword;
                } else {
                    Variables.account = account;
                    Variables.password = Md5.toMD5(password);
                }
                Methods.addLocalStatistics(Integer.toString(10110));
                // 检测是否为首次登录，如果为首次登录则显示功能介绍页面，若不为首次登录则直接进入桌面
                SharedPreferences share = mActivity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                // A missing key counts as a first login, and the flag is committed before
                // navigating, so the introduction is shown only once.
                boolean isFirst = share.getBoolean("isFirstLogin", true);
                // 登录成功后，发出广播，刷新页面
                mActivity.sendBroadcast(new Intent("android.tv.action.REFRESH.PAGE"));
                if (isFirst) {
                    SharedPreferences.Editor shareEdit = share.edit();
                    shareEdit.putBoolean("isFirstLogin", false);
                    shareEdit.commit();
                    Intent intentFunction = new Intent(mActivity, FunctionInfomationActivity.class);
                    mActivity.startActivity(intentFunction);
                    // Both branches finish this activity, so going back from the next screen does
                    // not return to login.
                    mActivity.finish();
                } else {
                    Intent intentDesktop = new Intent(mActivity, HorizonalDesktopActivity.class);
                    mActivity.startActivity(intentDesktop);
                    mActivity.finish();
                }
            }

            @Override
            public void onListenerSuccessed() {
            }

            @Override
            public void onErrorOccured(long errorCode, final String errorMsg) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Methods.showToast(errorMsg, true);
                        mLoginScreen.setDialogStatus(false);
                    }
                });
            }
        };

        // An unchanged remembered account with the mask logs in with currentPassword directly,
        // skipping the empty checks and the hashing.
        if (currentAccount.equals(Variables.account) && Variables.password.equals(PASSWORDTAG)) {
            mLoginScreen.setDialogStatus(true);
            ResponseWapperService.loginResponse(currentAccount, currentPassword, mActivity, mLoginStatusListener);
        } else if (Variables.account == null || Variables.account.length() == 0) {
            // An empty account or password only shows a toast; no request is sent and no dialog is
            // opened.
            Methods.showToast("\u5e10\u53f7\u4e0d\u80fd\u4e3a\u7a7a", true);
        } else if (Variables.password == null || Variables.password.length() == 0) {
            Methods.showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", true);
        } else {
            // The server receives the hash. The progress dialog opened below is closed by
            // onLoginResponse or onErrorOccured.
            Variables.password = Md5.toMD5(Variables.password);
            if (Variables.account != null && Variables.account.length() > 0 && Variables.password != null
                    && Variables.password.length() > 0) {
                mLoginScreen.setDialogStatus(true);
                ResponseWapperService.loginResponse(Variables.account, Variables.password, mActivity,
                        mLoginStatusListener);
            }
        }
    }

    /**
     * 搜索帐号
     */
    public boolean searchAccount(String tempaccount) {
        // 首先进行帐号全匹配
        for (Account acc : Variables.usersInfo) {
            if (acc.account.equals(tempaccount)) {
                currentAccount = acc.account;
                currentPassword = acc.pwd;
                mLoginScreen.setHeadImageByUid(acc.uid);
                return true;
            }
        }
        // 进行部分匹配
        for (Account acc : Variables.usersInfo) {
            // The first account in list order that starts with the input is taken and written into
            // the edit field. The range from the input length to the full length is then passed
            // on; for example, "ab" completed to "abcd" passes 2 and 4.
            if (acc.account.startsWith(tempaccount)) {
                currentAccount = acc.account;
                currentPassword = acc.pwd;
                mLoginScreen.setHeadImageByUid(acc.uid);
                mLoginScreen.setAccountEdit(currentAccount);
                mLoginScreen.setAccountEditSelect(tempaccount.length(), currentAccount.length());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        Log.d(TAG, "LoginManager finalize");
        super.finalize();
    }

}
