/*
 * Relays radio requests and their results between RadioScreen and ResponseWapperService. Each
 * request passes this object as the listener, along with the shared RadioData and the caller's
 * handler. Of the completion callbacks, only the home and song-list ones forward to the bound
 * screen; the others do nothing. setData and bindScreen must be called before any request is made
 * or any callback arrives.
 */
package com.meltavex.android.tv.ui.radio;

import android.os.Handler;

import com.meltavex.android.tv.ui.data.methods.RadioData;
import com.meltavex.android.tv.ui.listener.RadioListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;

public class RadioManager implements RadioListener {

	private RadioData mData;

	private RadioScreen mScreen;

	public void setData(RadioData mData) {
		this.mData = mData;
	}

	public void requestRadioHome(Handler handler) {
		ResponseWapperService.getRadioHome(this, mData, handler);
	}

	public void requestRadioSongs(Handler handler) {
		ResponseWapperService.getRadioSongs(this, mData, handler);
	}
	
	public void requestRadioNextSong(Handler handler) {
		ResponseWapperService.getNextSong(this, mData, handler);
	}

	@Override
	public void onErrorOccured(long err_code, String error_msg) {

	}

	@Override
	public void onListenerSuccessed() {

	}

	@Override
	public void onGetHomeListener() {
		mScreen.updateUIonGetHomeFinished();
	}

	@Override
	public void onGetRadioSongsListener() {
		mScreen.updateUIonGetRadioSongsFinished();
	}

	/**
	 * A next-song result does not redraw the screen from here; RadioScreen redraws on its own
	 * after asking for the next song.
	 */
	@Override
	public void onGetNextSongListener() {
	}

	@Override
	public void onResponseReturn() {

	}

	public void bindScreen(RadioScreen mScreen) {
		this.mScreen = mScreen;
	}

}
