/*
 * Drives phone-number registration: it validates the number, SMS verify code and password, submits
 * them, then logs in with the same credentials and opens SupplyUserInfoActivity. The verify-code
 * button requests an SMS only when the trimmed account is not empty. The register button submits
 * only when checkRegisterParam passes. Two listeners are chained: success of the registration
 * listener starts a login with the MD5 of the password, and success of the login listener stores
 * the credentials in Variables, clears the first-login preference, sets RESULT_OK, starts the next
 * screen and finishes this one. The callbacks read the edit fields at the moment they run, so the
 * views must exist by then.
 */
package com.meltavex.android.tv.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.Md5;
import com.meltavex.android.tv.ui.listener.LoginStatusListener;
import com.meltavex.android.tv.ui.listener.RegisterStatusListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.ui.supplyuserinfo.SupplyUserInfoActivity;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

/**
 * @desc 注册界面，用户通过该界面输入账号密码以及验证码成功完成人人账号的注册。注册成功后，进入供用户继续注册流程的界面。
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	/** 注册完成标识 */
	public static final String REGISTER_FINISH = "register_finish";

	/** 密码长度限制 */
	private static final int PASSWORD_MAX_LENGTH = 20;
	/** 密码长度限制 */
	private static final int PASSWORD_MIN_LENGTH = 6;

	/** 账号编辑框 */
	private EditText mAccountEdit;
	/** 密码编辑框 */
	private EditText mPasswordEdit;
	/** 验证码编辑框 */
	private EditText mVerifyCodeEdit;

	/** 注册按钮 */
	private ImageButton registerButton;
	
	private ImageButton registerVerifyButton;

	private Handler handler;
	/** 注册短信接口的回调接口 */
	private RegisterStatusListener mRegisterStatusListener;
	/** 注册后登录接口的回调接口 */
	private LoginStatusListener mLoginStatusListener;
	private Activity registerActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because the framework rejects
		// window features requested after content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_user_register);

		// The listeners are built before the click handlers are attached, so a click never passes
		// a null listener to ResponseWapperService.
		initListener();

		mAccountEdit = (EditText) findViewById(R.id.user_edit);
		mPasswordEdit = (EditText) findViewById(R.id.user_password);
		mVerifyCodeEdit = (EditText) findViewById(R.id.verifyCode);
		registerButton = (ImageButton) findViewById(R.id.register_button);
		registerVerifyButton = (ImageButton)findViewById(R.id.register_getVerifyCode);
		handler = new Handler();

		registerButton.setOnClickListener(this);
		registerVerifyButton.setOnClickListener(this);

		// The anonymous listeners use this field to reach the activity as a Context and to start
		// and finish screens.
		registerActivity = RegisterActivity.this;

	}

	/**
	 * @desc 网络请求接口监听
	 */
	private void initListener() {
		mRegisterStatusListener = new RegisterStatusListener() {

			@Override
			public void onListenerSuccessed() {
				// 注册之后登录操作
				String phoneNum = mAccountEdit.getText().toString();
				String password = mPasswordEdit.getText().toString();
				// Login receives the MD5 of the password, while the registration call at the
				// register button receives the password as typed.
				ResponseWapperService.loginResponse(phoneNum,
						Md5.toMD5(password), registerActivity,
						mLoginStatusListener);
			}

			@Override
			public void onErrorOccured(long errorCode, String errorMsg) {

			}

			@Override
			public void onRegisterResponse() {

			}

			@Override
			public void onGetVerifyCodeSuccessed() {
				Methods.showToast(getResources().getText(
						R.string.register_successmsg_smssend), true);
			}
		};

		mLoginStatusListener = new LoginStatusListener() {

			@Override
			public void onLoginSuccess(int fill_stage) {
				String phoneNum = mAccountEdit.getText().toString();
				String password = mPasswordEdit.getText().toString();

				Variables.account = phoneNum;
				Variables.password = Md5.toMD5(password);

				Methods.addLocalStatistics(Integer.toString(10110));

				SharedPreferences share = registerActivity
						.getSharedPreferences("MY_PREF", MODE_PRIVATE);
				// A missing key defaults to true, so it counts as a first login; the flag is
				// written only while it is still true, so the commit happens once per install of
				// the preferences.
				boolean isFirst = share.getBoolean("isFirstLogin", true);
				if (isFirst) {
					SharedPreferences.Editor shareEdit = share.edit();
					shareEdit.putBoolean("isFirstLogin", false);
					shareEdit.commit();
				}
				// The result is set before finish so that the activity which started this one
				// receives RESULT_OK with the original intent.
				setResult(RESULT_OK, getIntent());

				Intent intentDesktop = new Intent(registerActivity,
						SupplyUserInfoActivity.class);
				registerActivity.startActivity(intentDesktop);
				registerActivity.finish();
				Methods.showToast(getResources().getText(
						R.string.register_successmsg_registerend), true);
			}

			@Override
			public void onListenerSuccessed() {

			}

			@Override
			public void onErrorOccured(long errorCode, String errorMsg) {

			}

			@Override
			public void onLoginResponse() {

			}
		};
	}

	/**
	 * @desc 所输入密码是否为数字字母组成
	 */
	private boolean isNumberLetter(String password) {
		// The star also matches an empty string, so "" passes here; emptiness and length are
		// rejected by the checks in checkRegisterParam. Example: "abc123" passes, "abc_123" fails.
		String REG_DIGIT_LETTER = "[0-9a-zA-Z]*";
		if (password.matches(REG_DIGIT_LETTER))
			return true;
		return false;

	}


	@Override
	public void onClick(View v) {
		// The two id checks are independent ifs; a view matches at most one of them.
		if (v.getId() == R.id.register_button) {
			String phoneNum = mAccountEdit.getText().toString();
			String password = mPasswordEdit.getText().toString();
			String verifyCode = mVerifyCodeEdit.getText().toString();
			if (checkRegisterParam(phoneNum, password, verifyCode)) {
				ResponseWapperService.registerPhoneResponse(phoneNum, password,
						verifyCode, mRegisterStatusListener, handler);
			}
		}
		if (v.getId() == R.id.register_getVerifyCode) {
			String account = mAccountEdit.getText().toString().trim();
			if(account != null && account.length() > 0) {
				ResponseWapperService.registerGetPhoneVerifyCode(account, mRegisterStatusListener, handler);
			}
		}
	}

	/**
	 * 检查输入是否合要求
	 */
	private boolean checkRegisterParam(String account, String password,
			String phoneVerifyCode) {
		// Checks run in a fixed order: account present, account is 11 digits, verify code present,
		// password present, then password length 6 to 20 and alphanumeric. The first failure shows
		// its own toast and leaves the result false, so at most one message appears per click. The
		// password length is measured untrimmed; for example "abc12" has length 5 and fails with
		// the password error.
		boolean result = false;
		if (account == null || account.toString().trim().length() == 0) {
			Methods.showToast(
					getResources().getText(
							R.string.register_errormsg_nophone),
					false);
		} else {


			if (!isElevenNum(account.toString().trim())) {
				// 手机号必须是11位，不然不允许输入
				Methods.showToast(
						getResources().getText(
								R.string.register_errormsg_phone_numbererr),
						false);

			} else {

				if (phoneVerifyCode == null
						|| phoneVerifyCode.toString().trim().length() == 0) {
					Methods.showToast(
							getResources().getText(
									R.string.register_errormsg_noverifycode),
							false);
				} else {
					if (password == null
							|| password.toString().trim().length() == 0) {
						Methods.showToast(
								getResources().getText(
										R.string.register_errormsg_nopassword),
								false);
					} else {
						if (password.length() > PASSWORD_MAX_LENGTH
								|| password.length() < PASSWORD_MIN_LENGTH
								|| !isNumberLetter(password))
							Methods.showToast(
									getResources().getText(
											R.string.register_errormsg_passworderr),
									false);
						else
							result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 是否为11位
	 */
	private boolean isElevenNum(String phoneNum) {
		// matches needs the whole string to fit, so "12345678901" passes while a 12-digit string
		// or one with a space fails; the caller trims before calling.
		String REG_ELEVEN_DIGITS = "[\\d]{11}";
		if (phoneNum.matches(REG_ELEVEN_DIGITS))
			return true;
		return false;

	}
}
