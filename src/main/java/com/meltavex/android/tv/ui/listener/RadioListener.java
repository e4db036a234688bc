/*
 * Callbacks for the audio player: next song, radio song list, list-selection response, and
 * returning to Home.
 */
package com.meltavex.android.tv.ui.listener;

/**
 * 音频和Home页面的监听
 */
public interface RadioListener extends BaseListener {

	/**
	 * 获取下一首歌监听
	 */
	public void onGetNextSongListener();

	/**
	 * 返回Home页面监听
	 */
	public void onGetHomeListener();

	public void onGetRadioSongsListener();
	
	/**
	 * 播放界面列表选择响应
	 */
	public void onResponseReturn();

}
