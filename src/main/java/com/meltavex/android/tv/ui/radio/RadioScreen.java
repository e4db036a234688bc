/*
 * Builds and runs the radio page: it inflates the layout, wires the buttons, the D-pad and the
 * station list, and binds to RadioService, which holds the shared RadioData, the player and the
 * restore state. onResume starts and binds the service. On connection, dataExchange takes the
 * service's data and saved position and starts a one-second UI refresh timer. beginTransaction
 * then either requests the station list or rebuilds it from the restored data, and the binding is
 * released. RadioManager calls back into the update methods, which redraw the album art, title and
 * like state and start playback. onPause saves the restore state into the service, and onDestroy
 * cancels the timer.
 */
package com.meltavex.android.tv.ui.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.ui.customwidget.TextViewChecked;
import com.meltavex.android.tv.ui.data.methods.RadioData;
import com.meltavex.android.tv.ui.data.model.RadioModel;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.PictureClip;
import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RadioScreen {

	private Context mContext;

	private Timer mTimer;

	private LinearLayout mMainContainer;

	private LinearLayout mHome;

	private RadioAdapter mAdapter;

	private ImageView mAlbumImg;

	private TextView mSongName;

	private ImageButton mPlayPause;

	private ImageButton mNext;

	private ImageButton mLike;

	private ImageView mRadioListFrontArrow;

	private ImageView mRadioListBottomArrow;

	private ListView mListView;

	private TextView mTime;

	private int beforePosition = -1;

	/**
	 * The label last enlarged by selection; it is shrunk back when focus moves to another row.
	 */
	private TextViewChecked mBeforeText = null;

	private boolean mIfDelete = false;

	/**
	 * Copied from the service on connection; picks between reloading and restoring in
	 * beginTransaction.
	 */
	private boolean mIfRestore = false;

	private boolean mIfControllable = false;

	private boolean mIfMonitor = true;

	private boolean mIfFirstIn = true;

	/**
	 * Time of the last accepted station change, used by the one-second throttle in
	 * itemClickListener.
	 */
	private long mLastRadioChangedTime;

	/**
	 * Index of the station whose songs are loaded; saved into the service on pause and read back
	 * on the next connection.
	 */
	private int mCurrentSelectionPosition;

	/**
	 * Created on the constructing thread; timer ticks and network results are posted here so that
	 * they touch views on that thread.
	 */
	private Handler mHandler;

	private RadioData mData;

	private RadioManager mManager;

	/**
	 * Null until the first onServiceConnected; it keeps its value after the binding is released.
	 */
	private RadioService mService;

	public RadioScreen(Context context) {
		mContext = context;
		mTimer = new Timer();
		mManager = new RadioManager();
		mManager.bindScreen(this);
		mHandler = new Handler();
		mMainContainer = (LinearLayout) View.inflate(context,
				R.layout.s_radio_main, null);
		mHome = (LinearLayout) mMainContainer
				.findViewById(R.id.s_radio_radioMain_RelativeLayout);
		mAlbumImg = (ImageView) mMainContainer
				.findViewById(R.id.s_radio_musicImage_imageView);
		mSongName = (TextView) mMainContainer
				.findViewById(R.id.s_radio_musicName_textView);
		mPlayPause = (ImageButton) mMainContainer
				.findViewById(R.id.s_radio_playPause_button);
		mNext = (ImageButton) mMainContainer
				.findViewById(R.id.s_radio_nextSong_button);
		mLike = (ImageButton) mMainContainer
				.findViewById(R.id.s_radio_favorite_button);
		mRadioListFrontArrow = (ImageView) mMainContainer
				.findViewById(R.id.s_radio_front_arrows_image);
		mRadioListBottomArrow = (ImageView) mMainContainer
				.findViewById(R.id.s_radio_bottom_arrows_image);
		mListView = (ListView) mMainContainer
				.findViewById(R.id.s_radio_radioList_listView);
		// Single-choice mode lets setItemChecked mark exactly one station row.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mTime = (TextView) mMainContainer
				.findViewById(R.id.s_radio_time_TextView);
		mNext.setOnClickListener(nextListener);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setOnItemSelectedListener(itemSelectedListener);
		mListView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Pressing right on the list moves focus to the like button, and returning true
				// stops the list from also handling the key.
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					mLike.setFocusable(true);
					mLike.requestFocus();
					return true;
				}
				return false;
			}
		});
		mListView.requestFocus();
		mPlayPause.setOnClickListener(playPauseListener);
		mLike.setOnClickListener(likeUnlikeListener);
	}

	public void setListViewFocuse() {
		mListView.requestFocus();
		// Null until the adapter has built row 0, so before the first layout only the list itself
		// gets focus.
		if(mListViewFirstItem!=null){
			mListViewFirstItem.requestFocus();
		}
	}

	public View getView() {
		return mMainContainer;
	}

	public void onResume() {
		// Controls start disabled; only the restore path in beginTransaction enables them again,
		// and only when the service reports it is controllable.
		setButtonState(false);
		if(mService != null) {
			Log.d("zxc", "radio:" + mService.isBeforePlay());
		}
		if (mService != null) {
			Log.d("zxc", "radio:" + mService.isBeforePlay());
			if (mService != null && mService.isBeforePlay()) {
				mPlayPause.setImageResource(R.drawable.s_radio_pause_bg);
			} else {
				mPlayPause.setImageResource(R.drawable.s_radio_play_bg);
			}
		}
		// Starting before binding keeps the service running after onServiceConnected unbinds it.
		startPlayService();
		bindPlayService();
	}

	public void onDestoryView() {
	}

	/**
	 * A cancelled Timer cannot schedule again, so this screen cannot be reused after onDestroy.
	 * Before the first connection there is no service to detach from.
	 */
	public void onDestroy() {
		mTimer.cancel();
		if (mService != null) {
			mService.clearUI();
		}
	}

	/**
	 * The saved flag and position make the next connection take the restore path instead of
	 * reloading the home list. A bind that has not connected yet is released here, and onResume
	 * binds again.
	 */
	public void onPause() {
		if (mService != null) {
			mService.setIfRestore(true);
			mService.setCurrentRadioPosition(mCurrentSelectionPosition);
		} else {
			releaseConn();
		}
	}

	private View.OnClickListener nextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Advances the data and requests the next song before asking an already-connected
			// service to play.
			nextPrepare();
			if(mService!=null){
				mService.play();
			}
		}
	};

	private View.OnClickListener playPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			playAndPause();
		}
	};

	private View.OnClickListener likeUnlikeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The request's success callback in baseListener flips both the stored favourite flag
			// and the icon.
			if (mData.getCurrentSong().isFav()) {
				ResponseWapperService.removeFav(mData, baseListener, new Handler());
			} else {
				ResponseWapperService.addFav(mData, baseListener,new Handler());
			}
		}
	};

	private View.OnClickListener removeRestoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private View.OnClickListener shareSongListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ResponseWapperService.shareSong(mData);
		}
	};

	private BaseListener baseListener = new BaseListener() {
		@Override
		public void onListenerSuccessed() {
			// Runs only after the server accepts the change, so the flag is flipped relative to
			// the state the request was based on.
			if (mData.getCurrentSong().isFav()) {
				mLike.setImageResource(R.drawable.s_radio_unlike_bg);
				mData.getCurrentSong().setFav(false);
			}
			else {
				mData.getCurrentSong().setFav(true);
				mLike.setImageResource(R.drawable.s_radio_like_bg);
			}
		}
		@Override
		public void onErrorOccured(long err_code, String error_msg) {
			return;
		}
	};

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The service must be stored first, because dataExchange and beginTransaction both use
			// mService; unbinding afterwards keeps the reference but drops the binding.
			mService = ((RadioService.MyBinder) service).getService();
			dataExchange((RadioService.MyBinder) service);
			beginTransaction();
			releaseConn();
		}
	};

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The checked mark follows focus: the row at the current station index is unchecked
			// and the focused row is checked.
			mListView.setItemChecked(mCurrentSelectionPosition, false);
			mListView.setItemChecked(position, true);
			TextViewChecked t = (TextViewChecked) view
					.findViewById(R.id.s_radio_listview_item_text);
			// setTextSize takes sp, so dividing by density shrinks the text on dense screens; with
			// density 1.5 the focused label becomes about 23.3 sp and the others 20 sp.
			float density = Variables.density;
			if (mBeforeText != null) {
				mBeforeText.setTextSize(30 / density);
			}
			t.setTextSize(35 / density);
			mBeforeText = null;
			mBeforeText = t;
			// The arrows hint that more rows exist: with 8 stations, position 0 hides the top
			// arrow and position 7 hides the bottom one.
			if (position == 0) {
				mRadioListFrontArrow.setVisibility(View.GONE);
			} else {
				mRadioListFrontArrow.setVisibility(View.VISIBLE);
			}
			if (position == mData.getRadios().size() - 1) {
				mRadioListBottomArrow.setVisibility(View.GONE);
			} else {
				mRadioListBottomArrow.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A click on the current station is ignored. A change within 1000 ms of the last
			// accepted one is refused and the list is moved back; for example, after an accepted
			// change at 0 ms, a click at 800 ms is refused and one at 1200 ms is accepted.
			if (position != mCurrentSelectionPosition) {
				if (System.currentTimeMillis() - mLastRadioChangedTime > 1000) {
					mCurrentSelectionPosition = position;
					mLastRadioChangedTime = System.currentTimeMillis();
					// The default picture shows while the new station's songs load; that response
					// arrives through RadioManager in updateUIonGetRadioSongsFinished.
					mAlbumImg.setImageResource(R.drawable.photo_default_img);
					mData.setCurrentRadio(mData.getRadios().get(position));
					mManager.requestRadioSongs(mHandler);
				}else{
					Methods.showToast("电台切换的太快了，慢点好吗？", true);
					mListView.setItemChecked(mCurrentSelectionPosition, true);
					mListView.setSelection(mCurrentSelectionPosition);
				}
			}
		}
	};

	public void updateUIonGetHomeFinished() {
		mAdapter = new RadioAdapter(mContext, mData.getRadios());
		mListView.setAdapter(mAdapter);
		// After a fresh home load, the station to show comes from the data rather than from the
		// saved position.
		mCurrentSelectionPosition = mData.getCurrentRadioPosition();
		mListView.setItemChecked(mData.getCurrentRadioPosition(), true);
		mListView.setSelection(mData.getCurrentRadioPosition());
		imageShow();
		textShow();
		buttonText();
		mService.play();
	}

	public void updateUIonGetRadioSongsFinished() {
		imageShow();
		textShow();
		buttonText();
		mService.play();
	}

	private void buttonText() {
		if (mData == null || mData.getCurrentSong() == null) {
			return;
		}
		if (mData.getCurrentSong().isFav()) {
			mLike.setImageResource(R.drawable.s_radio_like_bg);
		} else {
			mLike.setImageResource(R.drawable.s_radio_unlike_bg);
		}
		if (mService != null) {
			Log.d("zxc", "radio:" + mService.isBeforePlay());
			if (mService != null && mService.isBeforePlay()) {
				mPlayPause.setImageResource(R.drawable.s_radio_pause_bg);
			} else {
				mPlayPause.setImageResource(R.drawable.s_radio_play_bg);
			}
		}
	}

	private void beginTransaction() {
		// The restore path redraws from the service's existing data and saved position without any
		// network request.
		if (!mIfRestore) {
			mManager.requestRadioHome(mHandler);
		}
		else {
			mAdapter = new RadioAdapter(mContext, mData.getRadios());
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mCurrentSelectionPosition);
			mListView.setItemChecked(mCurrentSelectionPosition, true);
			imageShow();
			textShow();
			buttonText();
			if(mService.isIfControl()){
				setButtonState(true);
			}
		}
	}

	private void dataExchange(final RadioService.MyBinder service) {
		mService.setUI(this);
		mData = mService.getData();
		mManager.setData(mData);
		mIfRestore = mService.isIfRestore();
		mCurrentSelectionPosition = mService.getCurrentRadioPosition();
		// TimerTask runs on the timer's own thread, so each tick posts its view updates to
		// mHandler; the first tick is immediate and later ticks come every 1000 ms.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mService.getPlayer() != null) {
							if (mService.getPlayer().isPlaying()) {
								mPlayPause
										.setImageResource(R.drawable.s_radio_pause_bg);
							} else {
								mPlayPause
										.setImageResource(R.drawable.s_radio_play_bg);
							}
						}
						mTime.setText(service.getTime());
						// Alpha 100 out of 255 gives the time label a translucent background.
						mTime.setBackgroundColor(Color.argb(100, 101, 92, 81));
					}
				});
			}
		};
		mTimer.schedule(task, 0, 1000);
	}

	private void playAndPause() {
		if (mService != null) {
			// The icon and the beforePlay flag are set to the opposite of the current playing
			// state before playPause toggles the player; onResume and buttonText read that flag to
			// choose the icon.
			if (mService.getPlayer().isPlaying()) {
				mPlayPause.setImageResource(R.drawable.s_radio_play_bg);
				mService.setBeforePlay(false);
			} else {
				mPlayPause.setImageResource(R.drawable.s_radio_pause_bg);
				mService.setBeforePlay(true);
			}
			mService.playPause();
		}
	}

	public void setNextSong() {
		nextPrepare();
		if(mService!=null){
			mService.play();
		}
	}

	public void setPlayAndPause() {
		playAndPause();
	}

	public void setLike() {
		// Unlike the like button, this only adds a favourite; a song that is already a favourite
		// gets a toast instead.
		if (mData.getCurrentSong().isFav()) {
			Methods.showToast("您已经添加了该歌曲为喜欢歌曲", false);
		} else {
			ResponseWapperService.addFav(mData, baseListener,new Handler());
		}
	}

	private void imageShow() {
		if (mData == null || mData.getCurrentSong() == null) {
			return;
		}
		// A cached bitmap is center-clipped to 810x550; on a cache miss the image is downloaded
		// into mAlbumImg at the same size.
		Bitmap bitmap = NewImagePool._getPrePhotoCache(mData.getCurrentSong()
				.getAlbumImg());
		if (bitmap != null) {
			bitmap = PictureClip.clipPicCenter(bitmap, 810, 550);
			mAlbumImg.setImageBitmap(bitmap);
		} else {
			ResponseWapperService.downloadImgFromNetForNewsfeed(mData
					.getCurrentSong().getAlbumImg(), mAlbumImg, mHandler, true,
					810, 550);
		}
	}

	private void textShow() {
		if (mData == null || mData.getCurrentSong() == null) {
			return;
		}
		// A song with a null or empty artist is skipped: the data advances and the next song is
		// requested, and the title is not changed.
		if (mData.getCurrentSong().getArtist() == null
				|| "".equals(mData.getCurrentSong().getArtist())) {
			mData.getNext();
			mManager.requestRadioNextSong(mHandler);
		} else {
			mSongName.setText(mData.getCurrentSong().getArtist() + "     "
					+ mData.getCurrentSong().getName());
		}
	}

	private void startPlayService() {
		Intent intent = new Intent(mContext, RadioService.class);
		mContext.startService(intent);
	}

	private void bindPlayService() {
		Intent intent = new Intent(mContext, RadioService.class);
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Redraws from the data right after getNext, before the next-song response arrives;
	 * setBeforePlay(true) makes buttonText draw the pause icon.
	 */
	public void nextPrepare() {
		mData.getNext();
		mManager.requestRadioNextSong(mHandler);
		imageShow();
		textShow();
		mService.setBeforePlay(true);
		buttonText();
	}

	private void releaseConn() {
		mContext.unbindService(conn);
	}

	/**
	 * Waits until the selected station is unchanged across one-second samples, then loads its
	 * songs; for example, samples 2 then 3 loop again, while 3 then 3 request songs for station 3.
	 */
	private class RadioRequestMonitor extends Thread {
		public void run() {
			int positionInit, positionNow;
			// Wait until the selected position stays unchanged for a full second
			while (true) {
				positionInit = mCurrentSelectionPosition;
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				positionNow = mCurrentSelectionPosition;
				if (positionInit == positionNow) {
					break;
				}
			}
			mData.setCurrentRadio(mData.getRadios().get(
					mCurrentSelectionPosition));
			mManager.requestRadioSongs(mHandler);
			mIfMonitor = true;
		}
	}

	private class RadioAdapter extends BaseAdapter {

		private Context mContext;

		private List<String> mRadios;

		/**
		 * Only the station names are copied, so later changes to the list of models do not reach
		 * the adapter.
		 */
		public RadioAdapter(Context context, List<RadioModel> radios) {
			this.mContext = context;
			mRadios = new ArrayList<String>();
			for (RadioModel  r : radios) {
				mRadios.add(r.getName());
			}
		}

		@Override
		public int getCount() {
			return mRadios.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both new and recycled rows get their text reset, because a recycled row still shows
			// its old station name.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.s_radio_radiolist_item,
						null);
				Hoder h = new Hoder();
				h.text = (TextViewChecked) convertView
						.findViewById(R.id.s_radio_listview_item_text);
				h.text.setText(mRadios.get(position));
				convertView.setTag(h);
			} else {
				Hoder h = (Hoder) convertView.getTag();
				h.text = (TextViewChecked) convertView
						.findViewById(R.id.s_radio_listview_item_text);
				h.text.setText(mRadios.get(position));
			}
			// Keeps a reference to row 0 so that setListViewFocuse can focus it.
			if(position  == 0){
				mListViewFirstItem = convertView;
			}
			return convertView;
		}

		class Hoder {
			TextViewChecked text;
		}
	}
	
	private View mListViewFirstItem;

	/**
	 * Clickability of all three control buttons and the flag reported by isControllable are
	 * changed together.
	 */
	public void setButtonState(boolean b) {
		mPlayPause.setClickable(b);
		mNext.setClickable(b);
		mLike.setClickable(b);
		if(b) {
			mIfControllable = true;
		} else {
			mIfControllable = false;
		}
	}

	public boolean isControllable() {
		return mIfControllable;
	}

}
