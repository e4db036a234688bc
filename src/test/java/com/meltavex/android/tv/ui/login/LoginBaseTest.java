/*
 * Checks the multi-account login screen and the intro pages it opens on a first login. openLogin
 * launches the screen and login() fills both fields and presses login. The server's answer arrives
 * later, so the tests follow the next activity or wait for a toast. assertPage tells guide pages
 * apart by their background colour. Other tests cover the saved-accounts dropdown with its mask
 * and delete, a press that is cancelled, the visitor entry, and the refusals for empty fields and
 * a wrong password.
 */
package com.meltavex.android.tv.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.ui.FunctionInfomationActivity;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The multi-account login that the TvWidget logo opens when logged out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LoginBaseTest extends StubTest {

	private static Activity openLogin() throws Exception {
		// the intent of the widget's logo
		return launch(new Intent(RuntimeEnvironment.getApplication(), LoginBaseActivity.class));
	}

	/**
	 * The fields are checked by the activity on click. Callers either idle for the toast or follow
	 * the activity that is started.
	 */
	private static void login(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.x_accountInput_login_MyEditText)).setText(account);
		((EditText) login.findViewById(R.id.x_password_login_editText)).setText(password);
		login.findViewById(R.id.x_login_button).performClick();
	}

	private static void assertPage(Activity intro, int drawable) {
		// Compares the solid colour of the page's background with the colour of the expected guide
		// drawable. Both must be GradientDrawables, or the casts fail.
		View page = intro.findViewById(R.id.x_functionformation_main);
		assertEquals(((GradientDrawable) intro.getDrawable(drawable)).getColor().getDefaultColor(),
				((GradientDrawable) page.getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void firstLoginShowsTheIntroThenTheDesktop() throws Exception {
		Activity login = openLogin();
		login(login, "zhangsan", "123456");
		// On a fresh install the first login leads to the intro, not the desktop. The user id and
		// the stored account show the login itself went through.
		Activity intro = follow(login, 10000);
		assertEquals(FunctionInfomationActivity.class, intro.getClass());
		assertEquals(1001, Variables.user_id);
		assertEquals("zhangsan", new AccountDao().queryAll(login).get(0).account);

		assertPage(intro, R.drawable.v5_0_1_guide_pic1);
		// Left on the first page only shows a toast and stays on the page.
		key(intro, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("已经第一页了！", ShadowToast.getTextOfLatestToast());
		key(intro, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(intro, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertPage(intro, R.drawable.v5_0_1_guide_pic3);
		key(intro, KeyEvent.KEYCODE_DPAD_LEFT);
		assertPage(intro, R.drawable.v5_0_1_guide_pic2);
		key(intro, KeyEvent.KEYCODE_DPAD_RIGHT);
		// This right turns from the second page to the third and starts nothing. Only a right on
		// the third page leaves for the desktop and finishes the intro.
		assertNull(shadowOf(intro).getNextStartedActivity());
		key(intro, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(HorizonalDesktopActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void savedAccountsDropdownFillsTheMaskAndDeletes() throws Exception {
		signIn("zhangsan");
		signIn("lisi");
		// Clearing isFirstLogin makes the login below go straight to the desktop instead of the
		// intro.
		RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstLogin", false).commit();
		Activity login = openLogin();
		EditText account = (EditText) login.findViewById(R.id.x_accountInput_login_MyEditText);
		EditText password = (EditText) login.findViewById(R.id.x_password_login_editText);
		// the arrow at the field's right edge opens the saved accounts, the current one first
		long now = SystemClock.uptimeMillis();
		// The x position is taken from the field's width, so the touch lands near the right edge
		// at any layout width.
		account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, account.getWidth() - 20, 10, 0));
		LinearLayout list = (LinearLayout) login.findViewById(R.id.x_account_login_linearLayout);
		idleUntil("the list on screen", () -> list.getHeight() > 0, 2000);
		assertEquals(3, list.getChildCount());
		// The account signed in last, lisi, is listed first.
		assertEquals("lisi", ((TextView) list.getChildAt(0).findViewById(R.id.x_account_item_name)).getText().toString());
		snapshot(login, "login-base-accounts");

		// Choosing a saved row fills the account and a fixed mask of nine asterisks, not the
		// stored password.
		list.getChildAt(2).performClick();
		assertEquals("zhangsan", account.getText().toString());
		assertEquals("*********", password.getText().toString());

		account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, account.getWidth() - 20, 10, 0));
		// Deleting a row removes the row, the stored account and its entry in Variables.usersInfo.
		list.getChildAt(0).findViewById(R.id.x_account_item_detelebutton).performClick();
		assertEquals(1, list.getChildCount());
		assertNull(new AccountDao().query(login, "lisi"));
		assertEquals(1, Variables.usersInfo.size());

		// the mask logs in with the saved password; not the first login: straight to the desktop
		login.findViewById(R.id.x_login_button).performClick();
		Activity desktop = follow(login, 10000);
		assertEquals(HorizonalDesktopActivity.class, desktop.getClass());
		assertEquals(1001, Variables.user_id);
	}

	/** A press on the account text that a scrolling parent takes over lets the field go. */
	@Test
	public void cancelledPressOnTheAccountFieldLetsItGo() throws Exception {
		Activity login = openLogin();
		EditText account = (EditText) login.findViewById(R.id.x_accountInput_login_MyEditText);
		// The 200 ms wait lets the press state be set before the cancel arrives; the cancel
		// carries the same down time.
		long now = SystemClock.uptimeMillis();
		account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		assertTrue(account.isPressed());
		account.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		assertFalse(account.isPressed());
	}

	@Test
	public void visitorOpensTheDesktop() throws Exception {
		Activity login = openLogin();
		// The visitor entry needs no fields and starts the desktop directly, finishing the login
		// screen.
		login.findViewById(R.id.x_login_visitor_textview).performClick();
		assertEquals(HorizonalDesktopActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		Activity login = openLogin();
		// Empty fields are refused on the spot, and idle only lets the toast show.
		login(login, "", "123456");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "zhangsan", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "zhangsan", "654321");
		// A wrong password needs the server's answer. It leaves user_id at 0 and starts no
		// activity.
		idleUntil("the server's error", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(0, Variables.user_id);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
