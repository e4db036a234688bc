/*
 * Checks the TV login screen and its colour keys. loginScreen launches it with the from_welcome
 * extra, and the tests fill the fields or send keys. They then follow the next activity, or check
 * the toast, the stored accounts, the picture cache or the stopped service. One test instead
 * starts at the welcome screen with a stored account that is not the default, to show how a typed
 * prefix completes the saved account.
 */
package com.meltavex.android.tv.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.commonutils.Md5;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.WelcomeActivity;
import com.meltavex.android.tv.ui.setting.WebViewActivity;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

/** TV login and the login screen's keys. */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleLoginTest extends StubTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Activity loginScreen() throws Exception {
		return launch(new Intent(app(), SingleLoginBaseActivity.class)
				.putExtra("from", "from_welcome"));
	}

	@Test
	public void loginOpensDesktopAndSavesDefaultAccount() throws Exception {
		Activity login = loginScreen();
		((EditText) login.findViewById(R.id.x_login_new_username_edittext)).setText("zhangsan");
		((EditText) login.findViewById(R.id.x_login_new_pw_edittext)).setText("123456");
		// A successful login stores exactly one account: its password as the MD5 of the typed
		// text, and isdefault set to 1.
		login.findViewById(R.id.x_login_new_login_button).performClick();
		assertEquals(HorizonalDesktopActivity.class, follow(login, 10000).getClass());
		ArrayList<Account> saved = new AccountDao().queryAll(app());
		assertEquals(1, saved.size());
		assertEquals("zhangsan", saved.get(0).account);
		assertEquals(Md5.toMD5("123456"), saved.get(0).pwd);
		assertEquals(1, saved.get(0).isdefault);
	}

	@Test
	public void emptyFieldsAndWrongPasswordToast() throws Exception {
		Activity login = loginScreen();
		EditText account = (EditText) login.findViewById(R.id.x_login_new_username_edittext);
		EditText password = (EditText) login.findViewById(R.id.x_login_new_pw_edittext);
		// Yellow, Enter in the password field and the login button all run the same checks, the
		// account before the password.
		key(login, KeyEvent.KEYCODE_PROG_YELLOW);
		toast("帐号不能为空");
		account.setText("zhangsan");
		password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		toast("密码不能为空");
		password.setText("654321");
		login.findViewById(R.id.x_login_new_login_button).performClick();
		toast("帐号或密码输入错误，请检查后再试");
		// A failed login starts nothing and stores no account.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(new AccountDao().queryAll(app()).isEmpty());
	}

	@Test
	public void typingSavedAccountFillsMaskAndHead() throws Exception {
		signIn("zhangsan");
		// saved but not the default: the start opens the login screen with the saved accounts
		new AccountDao().updataIsdefault(app());
		// Variables.clear() drops the signed-in state, so the welcome screen has to work from the
		// stored account alone.
		Variables.clear();
		Activity login = follow(launch(new Intent(app(), WelcomeActivity.class)), 5000);
		EditText account = (EditText) login.findViewById(R.id.x_login_new_username_edittext);
		EditText password = (EditText) login.findViewById(R.id.x_login_new_pw_edittext);
		ImageView head = (ImageView) login.findViewById(R.id.x_login_new_head_imageview);
		// Emptying the account clears the password and the head picture.
		account.setText("");
		assertEquals("", password.getText().toString());
		assertFalse(head.getDrawable() instanceof BitmapDrawable);
		// Typing one letter completes the stored account and fills the mask.
		account.append("z");
		assertEquals("zhangsan", account.getText().toString());
		assertEquals("*********", password.getText().toString());
		// The head photo loads asynchronously and replaces the default head with a bitmap.
		idleUntil("the head photo", () -> head.getDrawable() instanceof BitmapDrawable, 10000);
		// the mask logs in with the saved password
		login.findViewById(R.id.x_login_new_login_button).performClick();
		assertEquals(HorizonalDesktopActivity.class, follow(login, 10000).getClass());
	}

	@Test
	public void blueClearsCacheGreenRegistersBackLeaves() throws Exception {
		String url = "http://ic.m.meltavex.com/photo/5001.jpg";
		// A cached picture that the blue key must remove.
		new PictureDao().saveImageByUrl(new byte[] { 1, 2, 3 }, url);
		Activity login = loginScreen();
		key(login, KeyEvent.KEYCODE_PROG_BLUE);
		toast("清除缓存成功");
		assertNull(new PictureDao().getImgByUrl(url));

		key(login, KeyEvent.KEYCODE_PROG_GREEN);
		// Green opens the web view on a registration address instead of registering in the app.
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("reg"));

		// the host reports the statistics service running
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app(), "com.meltavex.android.tv.service.StatisticalService");
		// The shadow activity manager is given that one running entry. Back is then expected to
		// stop a service of the app's package and finish the screen.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		key(login, KeyEvent.KEYCODE_BACK);
		assertEquals(app().getPackageName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getPackage());
		assertTrue(login.isFinishing());
	}
}
