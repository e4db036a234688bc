/*
 * Exercises the desktop's radio screen end to end against the test server. Each test signs in,
 * registers media info for six song audio sources so the shadow MediaPlayer can prepare them,
 * builds a RadioService and hands its binder to the shadow application so that the fragment's
 * bindService connects to that exact instance, then launches the desktop. Because fetching,
 * decrypting and preparing happen asynchronously, the helpers poll with idleUntil until the
 * visible song name, the player state and the player's data source all agree, and only then do the
 * tests assert. Colour keys reach the activity as key-up events.
 */
package com.meltavex.android.tv.ui.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.StubTest;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.data.model.SongModel;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedFragmentG;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The radio on the desktop, against the stand-in's stations 1 流行 (101-103) and 2 民谣 (201-203). */
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioTest extends StubTest {
	/**
	 * Prefix of every song's audio source: the prefix, then the song ID, then ".wav". desktop()
	 * registers these sources and waitPlaying checks against them, so both must build the path the
	 * same way.
	 */
	private static final String AUDIO = "http://ic.m.meltavex.com/audio/";
	private Activity mDesktop;
	/**
	 * Replaced on each newService() call, so after a second call every helper observes the new
	 * instance rather than the first one.
	 */
	private RadioService mService;

	/** The host's part: RadioService's binder for bindService, and the audio the stand-in serves for MediaPlayer. */
	private void newService() {
		// The service is created but not started; onBind(null) supplies the binder the app will
		// receive.
		mService = Robolectric.buildService(RadioService.class).create().get();
		// The binder must be registered before the fragment calls bindService; without it the
		// shadow application connects nothing.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class), mService.onBind(null));
	}

	private void openRadio(String playing) {
		mDesktop.findViewById(R.id.y_navi_radio_button).performClick();
		waitPlaying(playing);
	}

	/**
	 * Waits until the song name shows and the service plays the stand-in's audio of that song: the src
	 * the app decrypted with the session's secret key.
	 */
	private void waitPlaying(final String text) {
		idleUntil(text, new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				TextView name = (TextView) mDesktop.findViewById(R.id.s_radio_musicName_textView);
				// All three conditions are needed. The name can show before the player is
				// prepared, and the data-source check proves that the current song's src decrypted
				// to the expected audio path rather than to some other song.
				return name != null && text.equals(name.getText().toString()) && mService.getPlayer().isPlaying()
						&& DataSource.toDataSource(AUDIO + mService.getData().getCurrentSong().getSongID() + ".wav")
								.equals(shadowOf(mService.getPlayer()).getDataSource());
			}
		}, 10000);
	}

	private void desktop() throws Exception {
		signIn("zhangsan");
		// These are the song IDs of both stations, so any song the radio moves to already has
		// media info.
		for (int id : new int[] { 101, 102, 103, 201, 202, 203 }) {
			// MediaInfo(600000, 0) gives each source a duration of 600000 ms and no preparation
			// delay, so playback never ends on its own during a test.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + id + ".wav"),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		// The service must exist, and its binder be registered, before the desktop launches and
		// the radio button binds to it.
		newService();
		mDesktop = launch(new Intent(RuntimeEnvironment.getApplication(), HorizonalDesktopActivity.class));
	}

	private void start() throws Exception {
		desktop();
		openRadio("林小雨     夏日的风");
	}

	private void key(int keyCode) {
		// Only the key-up event is sent, with no matching key-down before it.
		mDesktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private int playIcon() {
		// getCreatedFromResId returns the drawable resource the button's image was loaded from,
		// which lets tests compare the icon against R.drawable values.
		return shadowOf(((ImageButton) mDesktop.findViewById(R.id.s_radio_playPause_button)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void radioButtonPlaysTheStationsFirstSongFromItsDecryptedSrc() throws Exception {
		start();
		// Opening the radio also starts the service, not only binds it; this reads the first
		// recorded start.
		assertEquals(RadioService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		ListView list = (ListView) mDesktop.findViewById(R.id.s_radio_radioList_listView);
		// One list row per station.
		assertEquals(2, list.getCount());
		snapshot(mDesktop, "radio");
	}

	@Test
	public void playPauseByButtonAndGreen() throws Exception {
		start();
		mDesktop.findViewById(R.id.s_radio_playPause_button).performClick();
		// A click on the button while playing pauses the player and swaps the icon to play; the
		// green key then resumes and swaps it back.
		assertFalse(mService.getPlayer().isPlaying());
		assertEquals(R.drawable.s_radio_play_bg, playIcon());
		key(KeyEvent.KEYCODE_PROG_GREEN);
		assertTrue(mService.getPlayer().isPlaying());
		assertEquals(R.drawable.s_radio_pause_bg, playIcon());
	}

	@Test
	public void nextByButtonAndYellowPlaysEachSongOfTheStationInTurn() throws Exception {
		start();
		// the home hands the current song and the one after it
		waitQueue(101, 102);
		mDesktop.findViewById(R.id.s_radio_nextSong_button).performClick();
		waitPlaying("陈一鸣     城市灯火");
		// each step appends what /radio/getNextSong names after the current song
		waitQueue(102, 103);
		key(KeyEvent.KEYCODE_PROG_YELLOW);
		waitPlaying("星河乐队     一起走");
		waitQueue(103, 101);
		// round the station
		key(KeyEvent.KEYCODE_PROG_YELLOW);
		waitPlaying("林小雨     夏日的风");
	}

	private void waitQueue(final long... ids) {
		// Succeeds only on an exact match in both order and length. For example, waitQueue(101,
		// 102) fails on [101, 102, 103] at the size check, and fails on [102, 101] at index 0.
		idleUntil("queue", new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				List<SongModel> songs = mService.getData().getSongs();
				boolean same = songs.size() == ids.length;
				// The loop stops at the first mismatch because same becomes false.
				for (int i = 0; same && i < ids.length; i++) {
					same = songs.get(i).getSongID() == ids[i];
				}
				return same;
			}
		}, 10000);
	}

	@Test
	public void likeByButtonAndRedThenUnlike() throws Exception {
		start();
		ImageButton like = (ImageButton) mDesktop.findViewById(R.id.s_radio_favorite_button);
		// Each press is checked through its toast, the current song's fav flag and the button's
		// drawable. The red key on an already liked song only reports that it is liked, and the
		// next click then unlikes it.
		like.performClick();
		toast("已成功添加为喜欢");
		assertTrue(mService.getData().getCurrentSong().isFav());
		assertEquals(R.drawable.s_radio_like_bg, shadowOf(like.getDrawable()).getCreatedFromResId());
		key(KeyEvent.KEYCODE_PROG_RED);
		toast("您已经添加了该歌曲为喜欢歌曲");
		like.performClick();
		toast("已成功取消喜欢");
		assertFalse(mService.getData().getCurrentSong().isFav());
		assertEquals(R.drawable.s_radio_unlike_bg, shadowOf(like.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void switchStationRefusesTooFastAndAFreshHomeMarksTheLastStation() throws Exception {
		start();
		ListView list = (ListView) mDesktop.findViewById(R.id.s_radio_radioList_listView);
		// Two clicks in a row: the second comes too soon after the first, so it is refused with a
		// toast, and the station at row 1 stays both playing and checked.
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		toast("电台切换的太快了，慢点好吗？");
		waitPlaying("老木     南方小镇");
		assertEquals(1, list.getCheckedItemPosition());

		// a new service (as after a restart) loads the home, whose currentRadio is the station last chosen
		newService();
		openRadio("老木     南方小镇");
		list = (ListView) mDesktop.findViewById(R.id.s_radio_radioList_listView);
		assertEquals(1, list.getCheckedItemPosition());
		// a click on the current station is ignored, so the next click switches at once
		list.performItemClick(list.getChildAt(1), 1, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitPlaying("林小雨     夏日的风");
		assertEquals(0, list.getCheckedItemPosition());
	}

	@Test
	public void aSrcThatDoesNotDecryptLeavesTheSongUnplayedAndTheButtonsOn() throws Exception {
		desktop();
		// With a different key the src cannot be decrypted. The name still shows, but the src
		// stays null and nothing plays.
		ServiceProvider.m_secretKey = "stale key";
		mDesktop.findViewById(R.id.y_navi_radio_button).performClick();
		idleUntil("song name", new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				TextView name = (TextView) mDesktop.findViewById(R.id.s_radio_musicName_textView);
				return name != null && "林小雨     夏日的风".equals(name.getText().toString());
			}
		}, 10000);
		assertNull(mService.getData().getCurrentSong().getSrc());
		assertFalse(mService.getPlayer().isPlaying());
		// the user can go on to the next song
		idleUntil("the buttons", () -> mDesktop.findViewById(R.id.s_radio_nextSong_button).isClickable(), 5000);
	}

	@Test
	public void backBeforeTheServiceConnectsLeavesTheRadio() throws Exception {
		desktop();
		// the host connects no binding yet
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), RadioService.class));
		HorizonalDesktopActivity d = (HorizonalDesktopActivity) mDesktop;
		// Waits for the news feed to be the first fragment, so that Back has a screen to return
		// to.
		idleUntil("the feed", () -> d.getSupportFragmentManager().findFragmentById(R.id.y_desktop_fragment_container) instanceof NewsfeedFragmentG, 5000);
		mDesktop.findViewById(R.id.y_navi_radio_button).performClick();
		idleUntil("the radio", () -> d.getSupportFragmentManager().findFragmentById(R.id.y_desktop_fragment_container) instanceof RadioFragment, 5000);
		d.onBackPressed();
		// With no connection ever made, Back must still pop the radio fragment.
		assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.y_desktop_fragment_container) instanceof NewsfeedFragmentG);
	}
}
