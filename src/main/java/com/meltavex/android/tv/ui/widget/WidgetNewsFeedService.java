/*
 * Remote-views service whose only job is to create a WidgetNewsFeedFactory for each factory
 * request, handing it the application context and the request intent.
 */
package com.meltavex.android.tv.ui.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * 用于返回RemoteViewsFactory的Service
 * 
 */
@SuppressLint("NewApi")
public class WidgetNewsFeedService extends RemoteViewsService {
	static final int MAX_COMMENT_LENGTH = 8;
	static final int MAX_SHARE_STATUS_COMMENT_LINECHAR = 9;
	/**
	 * Feed-type codes and share-subtype codes reuse the values 1 to 3, so each must be compared
	 * only within its own group.
	 */
	static final int NEWS_FEED_PHOTO_TYPE = 1;
	static final int NEWS_FEED_STATUS_TYPE = 3;
	static final int NEWS_FEED_SHARE_TYPE = 2;
	static final int NEWS_FEED_SHARE_PHOTO_TYPE = 1;
	static final int NEWS_FEED_SHARE_ALBUM_TYPE = 2;
	static final int NEWS_FEED_SHARE_STATUS_TYPE = 3;

	@SuppressLint("NewApi")
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		/*
		 * 返回一个WidgetNewsFeedFactory
		 */
		return new WidgetNewsFeedFactory(getApplicationContext(), intent);
	}

}
