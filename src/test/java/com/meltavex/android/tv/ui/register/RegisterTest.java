/*
 * Tests the registration screen opened from the TV login screen. openRegister launches the login
 * activity, clicks its register button, checks that the register activity was started for result
 * with request code 1, and launches that intent itself. Filling the three fields and clicking
 * drives either the local form checks, which answer with a toast at once, or a request to the test
 * server, which is awaited with idleUntil. A successful registration closes the form with
 * RESULT_OK, and the test hands that result to the login screen by hand.
 */
package com.meltavex.android.tv.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.ui.login.SingleLoginBaseActivity;
import com.meltavex.android.tv.ui.supplyuserinfo.SupplyUserInfoActivity;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Registration from the TV login screen's register button. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RegisterTest extends StubTest {

	/**
	 * A number the server has not registered yet, so it is sent a verify code.
	 */
	private static final String PHONE = "13900000009";
	private Activity mLogin;

	private Activity openRegister() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleLoginBaseActivity.class);
		intent.putExtra("from", "from_welcome");
		mLogin = launch(intent);
		mLogin.findViewById(R.id.x_login_new_register_button).performClick();
		// The login screen must ask for a result, because it closes itself only when registration
		// reports success.
		ShadowActivity.IntentForResult started = shadowOf(mLogin).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		// Takes the same launch off the plain started-activity queue as well, so later
		// getNextStartedActivity checks on this screen see nothing from it.
		shadowOf(mLogin).getNextStartedActivity();
		return launch(started.intent);
	}

	private static void fill(Activity register, String phone, String code, String password) {
		((EditText) register.findViewById(R.id.user_edit)).setText(phone);
		((EditText) register.findViewById(R.id.verifyCode)).setText(code);
		((EditText) register.findViewById(R.id.user_password)).setText(password);
	}

	private static String toastAfterRegister(Activity register, String phone, String code, String password) {
		fill(register, phone, code, password);
		register.findViewById(R.id.register_button).performClick();
		// Idling the main looper lets a posted toast show before it is read. If the click shows no
		// toast, the text of an earlier toast comes back instead.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerWithCodeLogsInAndOpensTheProfileForm() throws Exception {
		Activity register = openRegister();
		fill(register, PHONE, "", "");
		register.findViewById(R.id.register_getVerifyCode).performClick();
		// Both conditions are needed: the server has recorded a code for this number, and the app
		// has shown its code-sent toast.
		idleUntil("the code", () -> sServer.lastVerifyCode(PHONE) != null
				&& "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()), 10000);
		fill(register, PHONE, sServer.lastVerifyCode(PHONE), "abc12345");
		snapshot(register, "register");
		register.findViewById(R.id.register_button).performClick();

		// Registration signs the user in and opens the profile form instead of returning to login.
		Activity profile = follow(register, 10000);
		assertEquals(SupplyUserInfoActivity.class, profile.getClass());
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// the login screen waits for that result and closes
		shadowOf(mLogin).receiveResult(register.getIntent(), Activity.RESULT_OK, null);
		assertTrue(mLogin.isFinishing());
		assertEquals(PHONE, Variables.account);
		assertTrue(Variables.user_id > 1006);
	}

	@Test
	public void formChecksAndServerRejectBadInput() throws Exception {
		Activity register = openRegister();
		// The checks run in a fixed order, and each case breaks only one rule: a blank phone, a
		// phone of ten digits instead of eleven, a blank code, an empty password, and a password
		// of five characters where 6 to 20 are required.
		assertEquals("请输入手机号", toastAfterRegister(register, " ", "123456", "abc12345"));
		assertEquals("请输入11位手机号码", toastAfterRegister(register, "1390000000", "123456", "abc12345"));
		assertEquals("请输入验证码", toastAfterRegister(register, PHONE, " ", "abc12345"));
		assertEquals("请输入密码", toastAfterRegister(register, PHONE, "123456", ""));
		assertEquals("密码须为6-20位字母或数字", toastAfterRegister(register, PHONE, "123456", "abc12"));
		// None of the rejected forms started another screen.
		assertEquals(null, shadowOf(register).getNextStartedActivity());

		// the form passes, the server refuses a code it never sent
		fill(register, PHONE, "000000", "abc12345");
		register.findViewById(R.id.register_button).performClick();
		idleUntil("the server's answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// a number already registered gets no code
		fill(register, "13800000001", "", "");
		register.findViewById(R.id.register_getVerifyCode).performClick();
		idleUntil("the server's answer", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(null, sServer.lastVerifyCode("13800000001"));
		assertTrue(!register.isFinishing());
	}
}
