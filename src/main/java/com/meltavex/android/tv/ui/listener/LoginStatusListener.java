/*
 * Login callbacks; onLoginSuccess gets 0 for a login, any other value for registration.
 */
package com.meltavex.android.tv.ui.listener;

public interface LoginStatusListener extends BaseListener {

	void onLoginResponse();

	/**
	 * 告诉用户登录成功
	 * @param loadType 0为登录，其他为注册
	 * 
	 */
	void onLoginSuccess(int loadType);
}
