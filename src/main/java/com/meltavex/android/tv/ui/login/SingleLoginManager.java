/*
 * Holds the login screen's remembered account, password and head-image URL, which start from the
 * global Variables, and runs the login request from the screen's input. The screen calls
 * getCurrentAccount(false) to show a masked password. If the user submits that mask unchanged for
 * the same account, loginButtonEvent logs in with the stored password instead of hashing the mask.
 * searchAccount autocompletes the account field from Variables.usersInfo. On success the globals
 * are updated, a refresh broadcast is sent, and the activity is replaced by the desktop.
 */
package com.meltavex.android.tv.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltavex.android.tv.commonutils.Md5;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.listener.LoginStatusListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;

public class SingleLoginManager {

	/**
	 * Mask shown in place of a remembered password; getting it back from the screen means the
	 * password was not retyped.
	 */
	private final static String PASSWORDTAG = "*********"; 

	private static String TAG = "xj";

	public Activity mActivity;

	public SingleLoginScreen mLoginScreen;

	public String currentAccount = "";

	public String currentPassword = "";

	public String headUrl = "";

	public SingleLoginManager(Activity activity, SingleLoginScreen loginScreen) {
		this.mActivity = activity;
		init();
		mLoginScreen = loginScreen;
	}

	/**
	 * Copies only non-empty globals, so a null or empty global keeps the field's current value (""
	 * on a new instance).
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
	 * With truePwd false the real password is swapped for the mask, and with no current account
	 * all three fields are empty so nothing is prefilled.
	 */
	public Account getCurrentAccount(boolean truePwd) {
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
	
	public void setCurrentAccount(String account, String pwd, String headurl) {
		this.currentAccount = account;
		this.currentPassword = pwd;
		this.headUrl  = headurl;
	}

	/**
	 * The arguments are written to the globals first, so the branch test and the login call below
	 * read Variables. The listener captures the raw arguments to decide later what to keep.
	 */
	public void loginButtonEvent(final String account, final String password) {
		Variables.account = account;
		Variables.password = password;
		LoginStatusListener mLoginStatusListener = new LoginStatusListener() {

			@Override
			public void onLoginSuccess(int fill_stage) {
				// A masked submission means the stored credentials were sent, so they are kept;
				// otherwise the typed password is stored as its Md5 hash, as it was sent.
				if (PASSWORDTAG.equals(password)) {
					Variables.account = currentAccount;
					Variables.password = currentPassword;
				} else {
					Variables.account = account;
					Variables.password = Md5.toMD5(password);
				}
				Methods.addLocalStatistics(Integer
						.toString(10110));
				mActivity.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
						.getBoolean("isFirstLogin", true);
				mActivity.sendBroadcast(new Intent(
						"android.tv.action.REFRESH.PAGE")); // 发送登录成功的消息
				Intent intentDesktop = new Intent(mActivity,
						HorizonalDesktopActivity.class);
				mActivity.startActivity(intentDesktop);
				mActivity.finish();

			}

			@Override
			public void onLoginResponse() {
				// The dialog is hidden through runOnUiThread because this callback is not assumed
				// to arrive on the UI thread.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mLoginScreen.setDialogStatus(false);
					}
				});
			}

			@Override
			public void onErrorOccured(long errorCode, String errorMsg) {
			}

			@Override
			public void onListenerSuccessed() {

			}

		};
		// Example: with current account "abc" and the field still showing the mask, "abc" and
		// currentPassword are sent without hashing. A changed account or any typed password takes
		// the else branch.
		if (currentAccount.equals(Variables.account)
				&& Variables.password.equals(PASSWORDTAG)) {
			// placeholder password: log in with the stored one
			mLoginScreen.setDialogStatus(true);
			ResponseWapperService.loginResponse(currentAccount, currentPassword,
					mActivity, mLoginStatusListener);
		} else {
			if (Variables.account == null || Variables.account.length() == 0) {
				Methods.showToast("帐号不能为空", true);
			} else if (Variables.password == null
					|| Variables.password.length() == 0) {
				Methods.showToast("密码不能为空", true);
			} else {
				// Only a typed password is hashed before sending; a stored one goes out as is.
				Variables.password = Md5.toMD5(Variables.password);
				if (Variables.account != null && Variables.account.length() > 0
						&& Variables.password != null
						&& Variables.password.length() > 0) {
					mLoginScreen.setDialogStatus(true);
					ResponseWapperService.loginResponse(Variables.account,
							Variables.password, mActivity, mLoginStatusListener);
				}
			}
		}
	}

	/**
	 * Tries an exact match over the whole list before any prefix match, so typing "ab" picks a
	 * stored "ab" even if "abc" comes first. With no match it returns false and leaves the fields
	 * unchanged.
	 */
	public boolean searchAccount(String tempaccount) {
		ArrayList<Account> accountList = Variables.usersInfo;
		for (Account acc : accountList) {
			if (acc.account.equals(tempaccount)) {
				currentAccount = acc.account;
				currentPassword = acc.pwd;
				mLoginScreen.setHeadImageByUid(acc.uid);
				return true;
			}
		}
		
		// On a prefix match the field is filled with the full account and selection runs from the
		// typed length to the end. Typing "ab" with stored "ab123" shows "ab123" with the
		// selection from 2 to 5. An empty input matches the first stored account.
		for(Account acc : accountList) {
			if(acc.account.startsWith(tempaccount)) {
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
