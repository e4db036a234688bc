/*
 * Tests the profile form shown after sign-up, for a user the server still asks to complete it.
 * openForm signs that user in and launches SupplyUserInfoActivity directly. Completing the form,
 * skipping it, or pressing Back all have to finish the form and open the desktop with the friend
 * grid as its root screen, and assertDesktopOnFriendGrid checks this. The input checks run in a
 * fixed order, and each answers with a toast while the form stays open.
 */
package com.meltavex.android.tv.ui.supplyuserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.friends.FriendsGridViewFragment;
import com.meltavex.android.tv.utils.Variables;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile form after sign-up (钱七 has fill_stage 1). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SupplyUserInfoTest extends StubTest {

	private static Activity openForm() throws Exception {
		signIn("qianqi");
		return launch(new Intent(RuntimeEnvironment.getApplication(), SupplyUserInfoActivity.class));
	}

	private static void birthday(Activity form, String year, String month, String day) {
		((EditText) form.findViewById(R.id.x_supply_birthday_year)).setText(year);
		((EditText) form.findViewById(R.id.x_supply_birthday_month)).setText(month);
		((EditText) form.findViewById(R.id.x_supply_birthday_day)).setText(day);
	}

	private static String toastAfterComplete(Activity form) {
		// Idles the main looper so the toast shows before it is read. With no new toast, the
		// latest older one is returned.
		form.findViewById(R.id.register_complete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The desktop opened from the form shows the friend grid as its first screen: Back asks to exit. */
	private static void assertDesktopOnFriendGrid(Activity form) throws Exception {
		// Follows the activity the form starts, waiting up to 10000 ms.
		Activity desktop = follow(form, 10000);
		assertEquals(HorizonalDesktopActivity.class, desktop.getClass());
		assertTrue(form.isFinishing());
		FragmentActivity host = (FragmentActivity) desktop;
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.y_desktop_fragment_container)
				instanceof FriendsGridViewFragment);
		// An empty back stack means the friend grid is the root screen, so Back goes to the
		// activity and opens its exit dialog rather than popping a fragment.
		assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
		desktop.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void completedFormIsSentAndOpensTheFriendGrid() throws Exception {
		Activity form = openForm();
		((EditText) form.findViewById(R.id.x_supply_user_info_name)).setText("钱小七");
		((RadioButton) form.findViewById(R.id.femaleRadioButton)).setChecked(true);
		// (the host's clock stands in 1970, so birthdays of the tests are older)
		birthday(form, "1960", "2", "29");
		((RadioButton) form.findViewById(R.id.statusWorkRadioButton)).setChecked(true);
		// All four parts are valid here, so the form is sent to the server.
		form.findViewById(R.id.register_complete).performClick();
		assertDesktopOnFriendGrid(form);
		assertEquals("钱小七", Variables.user_name);

		// the server took the profile: the next login no longer asks for it (fill_stage 0)
		Variables.clear();
		signIn("qianqi");
		// Waits until Variables.fill_stage reads true after the new sign-in, then checks that the
		// name typed earlier came back from the server.
		idleUntil("fill_stage 0", () -> Variables.fill_stage, 5000);
		assertEquals("钱小七", Variables.user_name);
	}

	@Test
	public void skipAndBackOpenTheFriendGridToo() throws Exception {
		Activity form = openForm();
		// Skip leaves the form without sending it.
		form.findViewById(R.id.register_skip).performClick();
		assertDesktopOnFriendGrid(form);

		Activity again = launch(new Intent(RuntimeEnvironment.getApplication(), SupplyUserInfoActivity.class));
		// Back reaches the form as a key-down event.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertDesktopOnFriendGrid(again);
	}

	@Test
	public void formChecksRejectBadInput() throws Exception {
		Activity form = openForm();
		EditText name = (EditText) form.findViewById(R.id.x_supply_user_info_name);
		// A name of only spaces counts as empty.
		name.setText("  ");
		assertEquals("请输入姓名", toastAfterComplete(form));
		// CJK characters count two: six of them are too long, five and a letter are not
		name.setText("一二三四五六");
		assertEquals("姓名过长", toastAfterComplete(form));
		name.setText("一二三四五a");
		assertEquals("请选择性别", toastAfterComplete(form));
		((RadioButton) form.findViewById(R.id.maleRadioButton)).setChecked(true);
		// A month left empty is an incomplete birthday, which is a separate message from an
		// invalid one.
		birthday(form, "1960", "", "1");
		assertEquals("请填写完整的生日", toastAfterComplete(form));
		// Year 1899 is refused, and so is month 13.
		birthday(form, "1899", "1", "1");
		assertEquals("生日填写有误", toastAfterComplete(form));
		birthday(form, "1960", "13", "1");
		assertEquals("生日填写有误", toastAfterComplete(form));
		// The 29th of month 2 is refused in 1900 but accepted in 1960. 1900 is divisible by 100
		// but not by 400, so it is not a leap year; 1960 is divisible by 4 and not by 100, so it
		// is.
		birthday(form, "1900", "2", "29");
		assertEquals("生日填写有误", toastAfterComplete(form));
		birthday(form, "1960", "2", "29");
		// With a valid birthday the next missing part is the status radio button, so nothing is
		// sent and no activity starts.
		assertEquals("请选择您的身份", toastAfterComplete(form));
		assertNull(shadowOf(form).getNextStartedActivity());
		assertTrue(!form.isFinishing());
	}
}
