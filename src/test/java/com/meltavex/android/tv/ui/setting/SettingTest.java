/*
 * Tests the settings screen reached from the desktop's settings nav button. settings() signs in,
 * opens the desktop through DesktopTest, clicks the nav button and waits until SettingFragment is
 * shown. The tests then drive it with colour keys and buttons and check the results: dialogs,
 * toasts, the MY_PREF shared preferences, the picture cache, started or stopped components, and
 * the Variables session state. The red key opens help, green checks for updates, yellow asks
 * before clearing the cache, and blue asks before logging out.
 */
package com.meltavex.android.tv.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.ui.DesktopTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.login.SingleLoginBaseActivity;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The settings, from the desktop's settings nav button. */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest extends StubTest {

	private static HorizonalDesktopActivity settings() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = DesktopTest.desktop();
		d.findViewById(R.id.y_navi_setting_button).performClick();
		idleUntil("the settings", () -> DesktopTest.shown(d) instanceof SettingFragment, 5000);
		return d;
	}

	@Test
	public void colourKeysHelpUpdateAndClearCache() throws Exception {
		HorizonalDesktopActivity d = settings();
		snapshot(d, "settings");
		// Red opens the help dialog, and its confirm button dismisses it.
		key(d, KeyEvent.KEYCODE_PROG_RED);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		help.findViewById(R.id.y_help_confirm_button).performClick();
		assertFalse(help.isShowing());

		key(d, KeyEvent.KEYCODE_PROG_GREEN);
		toast("已是最新版本");

		String url = "http://ic.m.meltavex.com/photo/5001.jpg";
		// Puts a three-byte image into the picture cache, so that clearing the cache has something
		// to remove.
		new PictureDao().saveImageByUrl(new byte[] { 1, 2, 3 }, url);
		key(d, KeyEvent.KEYCODE_PROG_YELLOW);
		// The cache is cleared only after the positive button of the confirmation dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("清除成功！");
		assertNull(new PictureDao().getImgByUrl(url));
	}

	@Test
	public void togglesStoreTheirStateAndFeedbackOpensPage() throws Exception {
		HorizonalDesktopActivity d = settings();
		Button clear = (Button) d.findViewById(R.id.x_setting_clearcache_button);
		Button play = (Button) d.findViewById(R.id.x_setting_continueplay_button);
		// The continue-play toggle starts off.
		assertEquals("关", play.getText().toString());
		clear.performClick();
		play.performClick();
		SharedPreferences pre = d.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		assertTrue(pre.getBoolean(Setting.IS_BACK_CLEAR, false));
		assertTrue(pre.getBoolean(Setting.IS_CONTINUE_PLAY, false));
		assertEquals("开", play.getText().toString());
		play.performClick();
		assertFalse(pre.getBoolean(Setting.IS_CONTINUE_PLAY, true));
		assertEquals("关", play.getText().toString());

		d.findViewById(R.id.x_setting_feedback_button).performClick();
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// the ticket goes over https only
		assertTrue(web.getStringExtra("url").startsWith("https://"));
		assertTrue(web.getStringExtra("url").contains("sid=" + Variables.ticket));
	}

	@Test
	public void logoutAsksStopsRadioForgetsAccountsAndShowsLogin() throws Exception {
		HorizonalDesktopActivity d = settings();
		// Blue asks before logging out. The negative button cancels, so the user ID stays the same
		// and no screen opens.
		key(d, KeyEvent.KEYCODE_PROG_BLUE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1001, Variables.user_id);
		assertNull(shadowOf(d).getNextStartedActivity());

		// the host reports the radio service running
		ActivityManager.RunningServiceInfo radio = new ActivityManager.RunningServiceInfo();
		radio.service = new ComponentName(d, "com.meltavex.android.tv.ui.radio.RadioService");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(radio));
		// This time logout is confirmed. It stops the radio service that the activity manager
		// reports as running, clears the user, empties the stored accounts and opens the login
		// screen.
		d.findViewById(R.id.x_setting_logout_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(radio.service.getClassName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Waits up to 2000 ms for the activity the desktop starts.
		Activity login = follow(d, 2000);
		assertEquals(SingleLoginBaseActivity.class, login.getClass());
		assertTrue(d.isFinishing());
		assertEquals(0, Variables.user_id);
		assertTrue(new AccountDao().queryAll(d).isEmpty());
	}
}
