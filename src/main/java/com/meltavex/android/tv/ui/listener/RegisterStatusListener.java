/*
 * Callbacks for the register button click and for a verify code fetched successfully.
 */
package com.meltavex.android.tv.ui.listener;

public interface RegisterStatusListener extends BaseListener {

	/**
	 * 注册按钮点击时的监听器
	 */
	void onRegisterResponse();

	/**
	 * 获取验证码成功时执行的监听器
	 */
	void onGetVerifyCodeSuccessed();
}
