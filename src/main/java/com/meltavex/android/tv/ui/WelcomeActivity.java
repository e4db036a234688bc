/*
 * Splash screen that chooses where the app goes after launch. It shows a full-screen background,
 * sends a one-time activation request on first run and loads the saved accounts into Variables. It
 * then either logs in automatically with a progress dialog or schedules a timer that opens the
 * login screen. A successful login goes to the desktop or to the profile completion screen, a
 * failed one falls back to the timer, and Back cancels the timer. It also starts the statistics
 * service if it is not running.
 */
package com.meltavex.android.tv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.listener.LoginStatusListener;
import com.meltavex.android.tv.ui.login.SingleLoginBaseActivity;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.ui.supplyuserinfo.SupplyUserInfoActivity;
import com.meltavex.android.tv.utils.CheckServiceRunning;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.PictureClip;
import com.meltavex.android.tv.utils.Variables;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	/**
	 * A single task with no repeat: it is scheduled either 2 s after load or 1 s after a failed
	 * login. A cancelled Timer, or a task already scheduled, makes schedule throw
	 * IllegalStateException.
	 */
	private Timer mTimer;
	private TimerTask mTask;

	private LinearLayout mWelcomeLayout;
	private Bitmap mWelcomeBgBM;

	private SharedPreferences mPre;

	private LoginStatusListener mLoginStatusListener = null;
	private Dialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on the main thread, so the shared Handler is bound to the UI looper.
		initEnvironment();
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置View
		setContentView(R.layout.x_welcome_screen_layout);

		mWelcomeLayout = (LinearLayout) findViewById(R.id.welcome_layout);
		// Kept in a field so that onDestroy can recycle it.
		mWelcomeBgBM = PictureClip.readBitMap(this, R.drawable.welcome_bg);
		mWelcomeLayout.setBackgroundDrawable(new BitmapDrawable(mWelcomeBgBM));

		mTimer = new Timer();
		mTask = new TimerTask() {

			@Override
			public void run() {
				Log.d("xj", "go to Login");
				Intent intent = new Intent(WelcomeActivity.this,
						SingleLoginBaseActivity.class);
				intent.putExtra("from", "from_welcome");
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}

		};

		Variables.init(getApplicationContext());
		Variables.setDensity(this);

		mPre = getSharedPreferences("MY_PREF", MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as a first run. The flag is cleared only
		// when the server answers with result 1, so a failed activation is sent again on the next
		// launch.
		final boolean clientIsFirstRun = mPre.getBoolean("client_first_run",
				true);
		if (clientIsFirstRun) {
			sendActiveClient();
		}

		PictureDao pictureDao = new PictureDao();
		pictureDao.setImageCacheList(NewImagePool.mImageCacheList);

		mProgressDialog = new Dialog(this, R.style.logindialog);
		mProgressDialog.setContentView(R.layout.y_login_dialog_layout);

		loadUserData();

		// Checks by class name but starts the service with an action intent. setPackage limits
		// that intent to this app.
		if (!CheckServiceRunning
				.getRunningState("com.meltavex.android.tv.service.StatisticalService")) {
			Intent service = new Intent(
					"com.meltavex.android.tv.service.STATISTICALSERVICE");
			service.setPackage(getPackageName());
			this.startService(service);
			Log.d("xjs", " start service ");
		}

	}

	private void sendActiveClient() {
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				Log.d("Login", "client:" + obj.toJsonString());
				JsonObject jObject = (JsonObject) obj;
				if (jObject != null && Methods.noError(req, jObject)) {

					if (jObject.getNum("result") == 1) {
						Log.d("xj", "客户端激活");
						SharedPreferences.Editor mEditor = mPre.edit();
						mEditor.putBoolean("client_first_run", false);
						mEditor.commit();
					}
				}
			}

		};
		TelephonyManager mTM = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); // 获取设备id
		String imei = "";
		String deviceId = mTM.getDeviceId();
		// Devices without a telephony device id are identified by the MAC address instead.
		if (null != deviceId && !TextUtils.isEmpty(deviceId)) {
			imei = deviceId;
		} else {
			imei = getMacAddress();
		}
		ServiceProvider.activeClient(imei, 1, response, false);
	}

	private String getMacAddress() {
		// Returned as is when WifiManager itself is missing. A null MAC from the connection info
		// falls back to ANDROID_ID.
		String mac = "000000";
		WifiManager wManager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (wManager != null) {
			WifiInfo wInfo = wManager.getConnectionInfo();
			if (wInfo != null) {
				mac = wInfo.getMacAddress();
			}
		}
		if (mac == null) {
			mac = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			Log.d("mac", "androdiID　" + mac);
		}
		return mac;
	}

	private void loadUserData() {
		mLoginStatusListener = new LoginStatusListener() {

			@Override
			public void onErrorOccured(long errorCode, final String errorMsg) {
				WelcomeActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Methods.showToast("登录失败：" + errorMsg, true);
						mProgressDialog.dismiss();
						// after Back the timer is cancelled and the screen is closing
						if (!isFinishing()) {
							mTimer.schedule(mTask, 1000);
						}
					}

				});
			}

			@Override
			public void onLoginSuccess(int fill_stage) {

				// A fill_stage of 0 means the profile is complete and goes to the desktop; any
				// other value opens the profile completion screen.
				if (fill_stage == 0) {
					WelcomeActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent intentDesktop = new Intent(
									WelcomeActivity.this,
									HorizonalDesktopActivity.class);
							WelcomeActivity.this.startActivity(intentDesktop);
							WelcomeActivity.this.finish();
						}

					});
				} else {
					// 完善资料的视图
					Intent intentDesktop = new Intent(WelcomeActivity.this,
							SupplyUserInfoActivity.class);
					WelcomeActivity.this.startActivity(intentDesktop);
					WelcomeActivity.this.finish();

				}

				// Recorded for both branches, after navigation has been started.
				Methods.addLocalStatistics(Integer
						.toString(10110));
			}

			@Override
			public void onListenerSuccessed() {
			}

			@Override
			public void onLoginResponse() {
				WelcomeActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mProgressDialog.dismiss();
					}

				});
			}

		};

		AccountDao lAccountDao = new AccountDao();
		Variables.usersInfo = lAccountDao.queryAll(this);
		Log.d("xj", "userInfo:" + Variables.usersInfo.toString());

		// Chooses the account in this order: the one marked default, then the one marked last
		// login, then index 0. If several are marked, the loop keeps the last. Example: [A with
		// last_login, B with isdefault] picks B and logs in automatically.
		int isDefault = -1, last_login = -1;
		if (Variables.usersInfo != null && Variables.usersInfo.size() > 0) {
			for (int i = 0; i < Variables.usersInfo.size(); i++) {
				Account lAccount = Variables.usersInfo.get(i);
				if (lAccount.isdefault == 1)
					isDefault = i;
				if (lAccount.last_login == 1) {
					last_login = i;
				}
			}

			if (isDefault != -1) {
				Account lAccount = Variables.usersInfo.get(isDefault);
				Variables.user_id = lAccount.uid;
				Variables.account = lAccount.account;
				Variables.password = lAccount.pwd;
				Variables.user_name = lAccount.username;
				Variables.ticket = lAccount.ticket;
				Variables.head_url = lAccount.headurl;
				ServiceProvider.m_secretKey = lAccount.secretkey;
				ServiceProvider.m_sessionKey = lAccount.session;
				// Stored as an empty string so later code never sees a null session key.
				if (ServiceProvider.m_sessionKey == null) {
					ServiceProvider.m_sessionKey = "";
				}
				// Only a default account starts an automatic login. Returning here skips the 2 s
				// timer, so navigation is left to the login listener.
				mProgressDialog.show();
				ResponseWapperService.loginResponse(Variables.account,
						Variables.password, this, mLoginStatusListener);
				return;
			} else if (last_login != -1) {
				Account lAccount = Variables.usersInfo.get(last_login);
				Variables.user_id = lAccount.uid;
				Variables.account = lAccount.account;
				Variables.password = lAccount.pwd;
				Variables.user_name = lAccount.username;
				Variables.ticket = lAccount.ticket;
				Variables.head_url = lAccount.headurl;
				ServiceProvider.m_secretKey = lAccount.secretkey;
				ServiceProvider.m_sessionKey = lAccount.session;
				if (ServiceProvider.m_sessionKey == null) {
					ServiceProvider.m_sessionKey = "";
				}
			} else {
				Account lAccount = Variables.usersInfo.get(0);
				Variables.user_id = lAccount.uid;
				Variables.account = lAccount.account;
				Variables.password = lAccount.pwd;
				Variables.user_name = lAccount.username;
				Variables.ticket = lAccount.ticket;
				Variables.head_url = lAccount.headurl;
				ServiceProvider.m_secretKey = lAccount.secretkey;
				ServiceProvider.m_sessionKey = lAccount.session;
				if (ServiceProvider.m_sessionKey == null) {
					ServiceProvider.m_sessionKey = "";
				}
			}
		} else {
			// No saved accounts, so global user state is reset before the timer opens the login
			// screen.
			Variables.clear();
		}

		// For a non-default account, or when there are none, the user goes to the login screen
		// after 2 s.
		mTimer.schedule(mTask, 2000);

	}

	private void initEnvironment() {
		Variables.handler = new Handler();
	}

	private static String TAG = "xj";

	@Override
	protected void onDestroy() {
		Log.d(TAG, "WelcomeActivity onDestroy");
		super.onDestroy();

		// Detaches the drawable from the view before its bitmap is recycled.
		mWelcomeLayout.getBackground().setCallback(null);
		if (mWelcomeBgBM != null && !mWelcomeBgBM.isRecycled()) {
			mWelcomeBgBM.recycle();
			mWelcomeBgBM = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "WelcomeActivity finalize");
		super.finalize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stops a pending jump to the login screen after this screen closes. This is why the
			// error path checks isFinishing before scheduling.
			mTimer.cancel();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
