/*
 * Hosts the login UI by building a LoginScreen with this activity and a main-thread Handler and
 * showing its view. After layout it logs the measured status-bar, content and title heights.
 * Pressing back stops the statistics service if it is running, then does the normal back handling.
 * Destroy and finalize only log, which shows when the activity is released.
 */
package com.meltavex.android.tv.ui.login;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.meltavex.android.tv.utils.CheckServiceRunning;

/**
 * 登录页面
 *
 */
public class LoginBaseActivity extends FragmentActivity {

    private static String TAG = "xj";

    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        LoginScreen mLoginScreen = new LoginScreen(this, mHandler);

        final View mainView = mLoginScreen.getView();

        setContentView(mainView);

        // 状态栏和标题栏高度计算
        mainView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;
                View cont = getWindow().findViewById(android.R.id.content);
                int contentTop = cont.getTop();
                int contentButton = cont.getBottom();
                // statusBarHeight是上面所求的状态栏的高度
                int titleHeight = contentTop - statusBarHeight;
                Log.d("xiajia", "status:" + statusBarHeight + "|content:" + (contentButton - contentTop) + "|title:"
                        + titleHeight);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The service is stopped only when it is reported as running, and setPackage limits the
        // stop intent to this app.
        if (CheckServiceRunning.getRunningState("com.meltavex.android.tv.service.StatisticalService")) {
            Intent intentStatis = new Intent("com.meltavex.android.tv.service.STATISTICALSERVICE");
            intentStatis.setPackage(getPackageName());
            stopService(intentStatis);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "LoginBaseActivity Destory");
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        Log.d(TAG, "LoginBaseActivity finalize");
        super.finalize();
    }

}
