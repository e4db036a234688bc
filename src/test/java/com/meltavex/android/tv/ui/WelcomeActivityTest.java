/*
 * Tests how WelcomeActivity chooses the first screen. With no saved account it opens the TV login
 * screen, with a saved default account it logs in by itself and opens the desktop or the profile
 * form, and a failing saved login shows its error toast. It also checks the first-run activation
 * flag in "MY_PREF". signIn saves the account as default and Variables.clear then logs out in
 * memory only, so the launch must work from the saved account.
 */
package com.meltavex.android.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.commonutils.Md5;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.ui.login.SingleLoginBaseActivity;
import com.meltavex.android.tv.ui.supplyuserinfo.SupplyUserInfoActivity;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launcher's start. */
public class WelcomeActivityTest extends StubTest {

	@Test
	public void cleanStartShowsTvLogin() throws Exception {
		Activity welcome = launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		Activity next = follow(welcome, 5000);
		// Compares the exact class, so a subclass would fail.
		assertEquals(SingleLoginBaseActivity.class, next.getClass());
		assertEquals("from_welcome", next.getIntent().getStringExtra("from"));
		// The welcome screen finishes itself once it has handed over.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void savedDefaultAccountLogsInByItselfAndOpensDesktop() throws Exception {
		signIn("zhangsan");
		// Clears memory only; the default account saved by signIn stays in the store that
		// WelcomeActivity reads.
		Variables.clear();
		Activity welcome = launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		Activity next = follow(welcome, 5000);
		assertEquals(HorizonalDesktopActivity.class, next.getClass());
		// The automatic login has filled user_id again, after clear had set it to 0.
		assertEquals(1001, Variables.user_id);
		// the statistics service is started with the app's package, so the host can resolve it
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), service.getPackage());
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0));
	}

	@Test
	public void savedAccountBranches() throws Exception {
		// fill_stage 1: the profile form instead of the desktop
		signIn("qianqi");
		Variables.clear();
		Activity welcome = launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		// Polls the queue of started activities directly, because follow would also launch the
		// form.
		idleUntil("the profile form", () -> {
			Intent i = shadowOf(welcome).getNextStartedActivity();
			return i != null && SupplyUserInfoActivity.class.getName().equals(i.getComponent().getClassName());
		}, 5000);

		// a saved password the server no longer takes: its error toast, then the TV login screen
		Variables.clear();
		// Overwrites the saved account with a different password hash, so the server rejects the
		// automatic login.
		new AccountDao().saveAccount(new Account(1001, "zhangsan", Md5.toMD5("654321"), "张三", "", "", "", "", 1, 0),
				RuntimeEnvironment.getApplication());
		// follow waits for the login screen that opens after the failure.
		Activity login = follow(launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)), 5000);
		assertEquals("登录失败：密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(SingleLoginBaseActivity.class, login.getClass());

		// Back before that reply: the screen closes, and the late error neither crashes nor opens a screen
		ShadowToast.reset();
		// Only created, never resumed; Back is pressed before the reply arrives.
		Activity closed = Robolectric.buildActivity(WelcomeActivity.class).create().get();
		key(closed, KeyEvent.KEYCODE_BACK);
		// The reply still arrives after Back, and its toast still shows.
		toast("登录失败：密码错误");
		assertTrue(closed.isFinishing());
		// Nothing was started after the screen closed.
		assertNull(shadowOf(closed).getNextStartedActivity());
	}

	@Test
	public void firstRunSendsActivation() throws Exception {
		SharedPreferences pre = RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		// The flag counts as true when missing, so the wait ends only once the app has written
		// false.
		idleUntil("client_first_run=false", () -> !pre.getBoolean("client_first_run", true), 5000);
	}
}
