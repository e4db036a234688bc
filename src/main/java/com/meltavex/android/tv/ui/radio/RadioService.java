/*
 * Runs one MediaPlayer as a bound service that plays the songs held in a RadioData object and
 * keeps a list position and some flags for the screen that binds to it. A client binds, gets the
 * service through MyBinder.getService, registers its RadioScreen with setUI, and then calls play
 * or playPause. play prepares the current song's source on a new background thread and disables
 * the screen's button until the player is prepared or the attempt fails. When a song ends, the
 * completion listener moves on to the next song and calls play again, so playback goes on even
 * with no screen attached. The player is created in onCreate and released in onDestroy.
 */
package com.meltavex.android.tv.ui.radio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.meltavex.android.tv.ui.data.methods.RadioData;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;

import java.io.IOException;

/**
 * @desc 电台服务，维护电台列表，记忆播放位置
 */
public class RadioService extends Service {


	// 记录播放的位置
	private int currentRadioPosition;
	
	// 操作音乐的mediaplayer
	private MediaPlayer player;

	// 暂停或播放按钮
	private RadioScreen UI;

	// 用于加载电台的数据，包括列表，下一首等
	private RadioData data;

	// 区别登陆界面按钮，用于恢复
	private boolean ifRestore = false;

	// 控制暂停按钮是否可以点击
	private boolean ifControl = false;
	/**
	 * 在启动程序之前是否已经播放了音乐
	 */
	private boolean isBeforePlay = true;

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both listeners are set here, before any play call, so every prepare and every end of a
		// song reaches them.
		player = new MediaPlayer();

		// 播放结束，跳到下首
		player.setOnCompletionListener(this.completionListener);
		player.setOnPreparedListener(this.preparedListener);
		data = new RadioData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			// Clearing the field makes a play call that arrives after destruction return early at
			// its null check.
			player = null;
		}

	}
	public boolean isBeforePlay() {
		return isBeforePlay;
	}

	public void setBeforePlay(boolean isBeforePlay) {
		this.isBeforePlay = isBeforePlay;
	}
	public boolean isIfRestore() {
		return ifRestore;
	}

	public void setIfRestore(boolean ifRestore) {
		this.ifRestore = ifRestore;
	}

	public void setUI(RadioScreen UI) {
		this.UI = UI;
	}

	public void clearUI() {
		this.UI = null;
	}

	public boolean isIfControl() {
		return ifControl;
	}

	public int getCurrentRadioPosition() {
		return currentRadioPosition;
	}

	public void setCurrentRadioPosition(int currentRadioPosition) {
		this.currentRadioPosition = currentRadioPosition;

	}

	public RadioData getData() {
		return this.data;
	}

	public MediaPlayer getPlayer() {
		return this.player;
	}

	/**
	 * 播放
	 */
	public void play() {
		// prepare is synchronous and may block on network I/O, so the whole reset, prepare and
		// start sequence runs off the caller's thread.
		new Thread() {
			public void run() {

				// The play button is disabled while the stream is being prepared. It is enabled
				// again by onPrepared, for a song without a source, or by one of the catch blocks
				// below.
				if (UI != null && UI.isControllable()) {
					UI.setButtonState(false);
					ifControl = false;
				}

				if (player == null)
					return;
				// Locking on the player serialises overlapping play threads with each other and
				// with playPause, so one thread's reset cannot land between another thread's
				// prepare and start.
				synchronized (player) {

					// reset returns the player to the idle state, which setDataSource needs after
					// a song has already been loaded.
					player.reset();
					try {
						// When the source is null, the player stays reset and the buttons are
						// enabled again, so the user can go on to the next song.
						if (data.getCurrentSong().getSrc() != null) {
							player.setDataSource(data.getCurrentSong().getSrc());
							player.prepare();
							player.start();
						} else {
							if (UI != null)
								UI.setButtonState(true);
							ifControl = true;
						}

					} catch (IllegalArgumentException e) {
						if (UI != null)
							UI.setButtonState(true);
						ifControl = true;
						e.printStackTrace();

					} catch (IllegalStateException e) {
						if (UI != null)
							UI.setButtonState(true);
						ifControl = true;

						e.printStackTrace();

					} catch (IOException e) {
						if (UI != null)
							UI.setButtonState(true);
						ifControl = true;

						e.printStackTrace();

					}
				}
			};
		}.start();
	}

	/**
	 * 暂停或播放
	 */
	public void playPause() {
		synchronized (player) {
			if (player.isPlaying())
				player.pause();
			else
				player.start();
		}

	}

	public class MyBinder extends Binder {
		/**
		 * The buffer is reused between calls and only rewritten while playing, so a paused player
		 * keeps reporting the last time shown.
		 */
		private StringBuffer str = new StringBuffer("00:00");
		private boolean isBeforePlay = false;
		public RadioService getService() {
			return RadioService.this;
		}

		public boolean isBeforePlay() {
			return isBeforePlay;
		}

		public void setBeforePlay(boolean isBeforePlay) {
			this.isBeforePlay = isBeforePlay;
		}

		public String getTime() {

			if (player != null && player.isPlaying()) {
				str.delete(0, str.length());
				// Worked example: a position of 125300 ms gives now 125, minute 2 and second 5,
				// which is formatted as "02:05".
				int now = player.getCurrentPosition() / 1000;
				int minute = now / 60;
				int second = now - minute * 60;
				if (minute < 10)
					str.append("0");
				str.append(minute);
				str.append(":");
				if (second < 10)
					str.append("0");
				str.append(second);
			}
			return str.toString();
		}
		/**
		 * 获取播放状态
		 */
		public boolean getPlayStatus(){
			// This flag belongs to the binder and is separate from the service field of the same
			// name; each call overwrites it with the live playing state.
			if(player != null && player.isPlaying())
				isBeforePlay = true;
			else
				isBeforePlay = false;
			Log.d("radio", "isbeforePlay:"+isBeforePlay);
			return isBeforePlay;
		}
	}

	/**
	 * 监听播放完毕
	 */
	private OnCompletionListener completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// With a screen attached, the screen's nextPrepare handles the switch; without one,
			// the service calls data.getNext and ResponseWapperService.getNextSong itself. play
			// runs in both cases.
			if (UI != null) {
				UI.nextPrepare();
			} else {
				data.getNext();
				ResponseWapperService.getNextSong(data);
			}
			play();
		}
	};
/**
 * 监听准备完毕
 */
	private OnPreparedListener preparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The button is enabled only if the screen reports it as disabled, which matches the
			// disable step at the start of play.
			if (UI != null && !UI.isControllable()) {
				UI.setButtonState(true);
				ifControl = true;
			}
		}

	};

}
