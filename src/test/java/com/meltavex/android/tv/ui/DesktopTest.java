/*
 * Tests HorizonalDesktopActivity with a signed-in account against ApiServer on a 1920×1080
 * landscape screen. desktop() launches the activity and waits until its fragment container shows
 * the feed. shown reads that container, and click performs a click and then runs pending fragment
 * transactions so the next assertion sees the new fragment. The tests cover the header and the
 * navigation buttons, the exit dialog shown on Back, and what confirming the exit does to the
 * picture cache and the radio service.
 */
package com.meltavex.android.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.ui.friends.FriendsGridViewFragment;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedFragmentG;
import com.meltavex.android.tv.ui.photo.AlumbFragment;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;
import com.meltavex.android.tv.ui.radio.RadioService;
import com.meltavex.android.tv.ui.setting.SettingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The desktop. */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopTest extends StubTest {

	/** Opens the desktop of the signed-in user and waits for its feed screen. */
	public static HorizonalDesktopActivity desktop() throws Exception {
		HorizonalDesktopActivity d = (HorizonalDesktopActivity) launch(
				new Intent(RuntimeEnvironment.getApplication(), HorizonalDesktopActivity.class));
		// Returns only once the container holds the feed fragment, and fails after 10 s.
		idleUntil("the feed", () -> shown(d) instanceof NewsfeedFragmentG, 10000);
		return d;
	}

	public static Fragment shown(HorizonalDesktopActivity d) {
		return d.getSupportFragmentManager().findFragmentById(R.id.y_desktop_fragment_container);
	}

	private static void click(HorizonalDesktopActivity d, View button) {
		button.performClick();
		// Commits what the click queued right away; otherwise fragment transactions would run
		// later on the looper.
		d.getSupportFragmentManager().executePendingTransactions();
	}

	@Test
	public void showsOwnNameAndHeadAndNavButtonsOpenTheirScreens() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = desktop();
		assertEquals("张三", ((TextView) d.findViewById(R.id.y_desktop_name)).getText().toString());
		ImageView head = (ImageView) d.findViewById(R.id.y_desktop_head);
		// A BitmapDrawable here means a decoded image has been set on the head view.
		idleUntil("the head photo", () -> head.getDrawable() instanceof BitmapDrawable, 10000);

		click(d, d.findViewById(R.id.y_navi_publish_button));
		assertEquals(InputPublisherActivity.class.getName(),
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		click(d, d.findViewById(R.id.y_navi_friend_button));
		assertTrue(shown(d) instanceof FriendsGridViewFragment);
		click(d, d.findViewById(R.id.y_navi_setting_button));
		assertTrue(shown(d) instanceof SettingFragment);
		click(d, d.findViewById(R.id.y_navi_feed_button));
		assertTrue(shown(d) instanceof NewsfeedFragmentG);

		// the album popup offers my, hot and local albums
		for (int id : new int[] {R.id.y_pop_hot_album, R.id.y_pop_album}) {
			click(d, d.findViewById(R.id.y_navi_album_button));
			// Found through the application shadow, because the popup is its own window and not
			// part of the activity's views.
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			assertNotNull(pop.getContentView().findViewById(R.id.y_pop_local_album));
			click(d, pop.getContentView().findViewById(id));
			// Choosing an entry both dismisses the popup and shows AlumbFragment.
			assertTrue(!pop.isShowing() && shown(d) instanceof AlumbFragment);
		}
		// Five entries: friends, settings, feed and the two album screens, each pushed on the back
		// stack; the first feed is not.
		assertEquals(5, d.getSupportFragmentManager().getBackStackEntryCount());
	}

	/** The first feed screen is not on the back stack: Back asks to exit and the feed keys still work. */
	@Test
	public void firstBackAsksToExitAndFeedKeysStillWork() throws Exception {
		signIn("zhangsan");
		HorizonalDesktopActivity d = desktop();
		// With an empty back stack, Back opens the exit dialog instead of popping a fragment.
		d.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		// The negative button only closes the dialog, so the desktop stays.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(shown(d) instanceof NewsfeedFragmentG);
		// The visible gallery means feed items have arrived, so the key has content to act on.
		idleUntil("the feed items", () -> ((NewsfeedFragmentG) shown(d)).getScreen().getView()
				.findViewById(R.id.s_newsfeed_show_gallery).getVisibility() == View.VISIBLE, 10000);
		// Only ACTION_UP is sent; the green key starts the publisher.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_GREEN));
		assertEquals(InputPublisherActivity.class.getName(),
				shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!d.isFinishing());
	}

	/** Confirming the exit clears the picture cache when is_back_clear is set, and keeps or stops the radio. */
	@Test
	public void exitHonoursBackClearAndContinuePlay() throws Exception {
		signIn("zhangsan");
		Context app = RuntimeEnvironment.getApplication();
		// Reports a running RadioService, so the exit path has one to stop or keep.
		ActivityManager.RunningServiceInfo radio = new ActivityManager.RunningServiceInfo();
		radio.service = new ComponentName(app, RadioService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(radio));
		PictureDao pictures = new PictureDao();
		// A cached picture, used to see whether the exit clears the cache.
		pictures.saveImageByUrl(new byte[] {1, 2, 3}, "http://ic.m.meltavex.com/photo/1.png");
		assertNotNull(pictures.getImgByUrl("http://ic.m.meltavex.com/photo/1.png"));
		// Two passes: first clear the cache and stop the radio, then keep the radio playing.
		for (boolean keepRadio : new boolean[] {false, true}) {
			// The two flags are always opposite here, so each pass exercises exactly one branch.
			app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit().putBoolean("is_back_clear", !keepRadio)
					.putBoolean("is_continue_play", keepRadio).commit();
			HorizonalDesktopActivity d = desktop();
			d.onBackPressed();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idleUntil("the exit", d::isFinishing, 5000);
			// getNextStoppedService consumes the entry, so each pass sees only its own stop.
			Intent stopped = shadowOf(d).getNextStoppedService();
			if (keepRadio) {
				assertNull(stopped);
				assertEquals("电台后台播放！", ShadowToast.getTextOfLatestToast());
			} else {
				// The cache is checked only in the pass where is_back_clear was set.
				assertEquals(RadioService.class.getName(), stopped.getComponent().getClassName());
				assertNull(pictures.getImgByUrl("http://ic.m.meltavex.com/photo/1.png"));
			}
		}
	}
}
