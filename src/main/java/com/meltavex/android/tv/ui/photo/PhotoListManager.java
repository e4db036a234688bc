/*
 * Requests a photo list for an album, photo and user from ResponseWapperService as soon as it is
 * constructed, so no separate start call exists. The service receives the shared PhotoListData,
 * the listener and a Handler. getData returns that same object for callers to read.
 */
package com.meltavex.android.tv.ui.photo;

import android.os.Handler;

import com.meltavex.android.tv.ui.data.methods.PhotoListData;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;

public class PhotoListManager {

	/**
	 * Created with the manager, so it binds to the constructing thread's looper; that thread must
	 * have one.
	 */
	private Handler handler = new Handler();
	/**
	 * The same instance is passed to the request and returned by getData, so readers see whatever
	 * the service writes into it.
	 */
	private PhotoListData data = new PhotoListData();

	public PhotoListManager(long alumb_id, long photo_id, long user_id,
			String password, BaseListener listener) {
		// 请求照片
		getPhotoList(alumb_id, photo_id, user_id, password, listener);

	}

	/**
	 * 请求照片集
	 */
	private void getPhotoList(long alumb_id, long photo_id, long user_id,
			String password, BaseListener listener) {
		ResponseWapperService.getPhotoslist(alumb_id, photo_id, user_id, 200,
				password, listener, data, handler);
	}

	public PhotoListData getData() {
		return data;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

	}
}
