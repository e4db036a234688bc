/*
 * Full-screen activity without a title that hosts the view of a SingleLoginScreen and recycles
 * that screen on destroy. Remote colour keys are mapped here: blue clears the picture cache,
 * yellow presses the login button and green opens a registration page in WebViewActivity. Back
 * stops the statistics service if it is running, and clears the cache when the is_back_clear
 * preference is set. A RESULT_OK for SingleLoginScreen.START_REGISTER_ACTIVITY finishes the
 * activity.
 */
package com.meltavex.android.tv.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.ui.OnMainContentChangeListener;
import com.meltavex.android.tv.ui.setting.WebViewActivity;
import com.meltavex.android.tv.utils.CheckServiceRunning;
import com.meltavex.android.tv.utils.Methods;

public class SingleLoginBaseActivity extends FragmentActivity  implements OnMainContentChangeListener{
	SingleLoginScreen mLoginScreen;
	private Handler mHandler;
	private static String TAG = "xj";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature come before setContentView, which the feature
		// request requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mHandler=new Handler();
		mLoginScreen=new SingleLoginScreen(this,mHandler);
		View content = mLoginScreen.getView();
		setContentView(content);
	}
	
	/**
	 * Reports success or failure with a short toast.
	 */
	private void clearCache() {

		PictureDao picDao = new PictureDao();
		if (picDao.deleteAllPictureCache()) {
			Methods.showToast("清除缓存成功", false);
		} else {
			Methods.showToast("清除缓存失败", false);
		}
	}

	@Override
	public void onBackPressed() {
		boolean service = CheckServiceRunning
				.getRunningState("com.meltavex.android.tv.service.StatisticalService");
		// Stopped through an action intent limited to this package.
		if (service) {
			Intent intentStatis = new Intent(
					"com.meltavex.android.tv.service.STATISTICALSERVICE");
			intentStatis.setPackage(getPackageName());
			stopService(intentStatis);
		}

		SharedPreferences pre = getSharedPreferences("MY_PREF", MODE_PRIVATE);
		boolean isClear = pre.getBoolean("is_back_clear", false);
		if (isClear)
			clearCache();
		super.onBackPressed();
	}
	@Override
	public void onDestroy() {
		Log.d(TAG, "LoginBaseActivity Destory");
		mLoginScreen.recycle();
		super.onDestroy();
	}
	@Override
	public void changeBottomInfo(int info, String title) {
		
	}
	protected void finalize() throws Throwable {
		Log.d(TAG, "LoginBaseActivity finalize");
		super.finalize();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only up events are handled; any other action goes straight to super.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			return super.onKeyUp(keyCode, event);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_PROG_BLUE:
			clearCache();
			break;
		case KeyEvent.KEYCODE_PROG_YELLOW:
			mLoginScreen.clickLoginButton();
			break;
		case KeyEvent.KEYCODE_PROG_GREEN:
			// register
			Intent i = new Intent(SingleLoginBaseActivity.this, WebViewActivity.class);
			i.putExtra("url", "http://mreg.example/reg/registermobile.do?r=1&from=reg");
			startActivity(i);
			break;
		}
		// super is still called after each key, handled or not.
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the login screen once registration reports success.
		if(requestCode==SingleLoginScreen.START_REGISTER_ACTIVITY&&resultCode==RESULT_OK)
			finish();
	}

}
