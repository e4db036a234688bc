/*
 * Runs a home-screen widget that shows one news-feed item per page and lets the user page through
 * items, refresh them and open them. Button clicks and two repeating alarms arrive in onReceive as
 * broadcasts, which move the shared page index or set the refresh flag and then call onUpdate.
 * onUpdate builds a new RemoteViews for each widget id and wires its buttons, then either shows a
 * login prompt or asks getNewsFeed for content. getNewsFeed fetches the list over the network when
 * a refresh is asked for or nothing is held; its callback stores the items and calls onUpdate
 * again. Image downloads also redraw through onUpdate once a bitmap is cached, and the next item's
 * images are fetched ahead of time. All of this state is static, so it outlives the separate
 * provider instances the system creates for broadcasts.
 */
package com.meltavex.android.tv.ui.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.DateFormat;
import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.WelcomeActivity;
import com.meltavex.android.tv.ui.data.methods.NewsfeedFactory;
import com.meltavex.android.tv.ui.data.model.NewsfeedModel;
import com.meltavex.android.tv.ui.login.LoginBaseActivity;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedManagerG;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Type;
import com.meltavex.android.tv.utils.Variables;

import java.util.HashMap;

public class TvWidget extends AppWidgetProvider {
	public static final String ACTION = "android.appwidget.action.click";
	/**
	 * Paging and refresh travel as implicit broadcasts built from these action strings, both from
	 * the widget buttons and from the alarms.
	 */
	public static final String ACTION_WIDGET_PRE_PAGE = "android.tv.action.PRE.PAGE";
	public static final String ACTION_WIDGET_NEXT_PAGE = "android.tv.action.NEXT.PAGE";
	public static final String ACTION_WIDGET_PUBLISHER = "android.tv.action.PUBLISHER";
	public static final String ACTION_WIDGET_REFRESH_PAGE = "android.tv.action.REFRESH.PAGE";

	// 新鲜事类型
	private static final int NEWSFEED_PAGE_SHARE_PHOTO = 2004;
	/**
	 * Share types (page or user, photo or album) open the shared source album, head-update types
	 * open the poster's photos with album id 0, and any other type opens the item's photo in its
	 * own source.
	 */
	private static final int NEWSFEED_USER_SHARE_PHOTO = 103;
	private static final int NEWSFEED_PAGE_SHARE_ALBUM = 2009;
	private static final int NEWSFEED_USER_SHARE_ALBUM = 104;
	private static final int NEWSFEED_PAGE_HEAD_UPDATE = 2015;
	private static final int NEWSFEED_USER_HEAD_UPDATE = 501;

	/**
	 * View ids inside the R.layout.x_widget layout that every RemoteViews here is built from.
	 */
	private final int NEWSFEED_HEAD_IMAGE = R.id.x_widget_newsfeed_head_imageView;
	private final int NEWSFEED_USERNAME_TEXT = R.id.x_widget_newsfeed_userName_textView;
	private final int NEWSFEED_TIME_TEXT = R.id.x_widget_newsfeed_time_textView;
	private final int NEWSFEED_DEGIST_TEXT = R.id.x_widget_newsfeed_degest_textView;
	private final int NEWSFEED_SRC_IMAGE = R.id.x_widget_newsfeed_src_imageView;
	private final int NEWSFEED_PRE_PAGE_IMAGEBUTTON = R.id.x_widget_news_pre_imagebutton;
	private final int NEWSFEED_NOW_PAGE_TEXT = R.id.x_widget_news_nowpage_text;
	private final int NEWSFEED_NEXT_PAGE_IMAGEBUTTON = R.id.x_widget_news_next_imagebutton;
	private final int NEWSFEED_REFRESH_BUTTON = R.id.x_widget_newsfeed_refresh_button;
	private final int NEWSFEED_PUBLISHER_BUTTON = R.id.x_widget_newsfeed_publisher_button;

	/**
	 * Keys of the Bundle stored under WIDGET_EXTRA_DATA in the intent that opens
	 * HorizonalDesktopActivity from an item.
	 */
	public final static String WIDGET_NEWSFEED_TYPE = "widgetNewsfeedType";
	public final static String WIDGET_ALBUM_ID = "widgetAlbumId";
	public final static String WIDGET_PHOTO_ID = "widgetPhotoId";
	public final static String WIDGET_USER_ID = "widgetUserId";
	public final static String WIDGET_EXTRA_DATA = "the_widget_data";

	// 缓存
	private static HashMap<String, Bitmap> mHeadImageCache = new HashMap<String, Bitmap>();
	private static HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();

	/**
	 * Three minutes in milliseconds, used only when "tv_widget_timer" is absent from the
	 * "tv_widget_config" preferences.
	 */
	private final static int REFRESH_INTERVAL = 3 * 60 * 1000;
	/**
	 * Non-null means this process scheduled that alarm; onDisabled cancels only the alarms whose
	 * handle is set, and onUpdate reschedules auto-advance when its handle is null.
	 */
	private static AlarmManager mRefreshAlarmManager = null;
	private static AlarmManager mRefreshNextAlarmManager = null;

	/**
	 * Set by the refresh action and cleared by getNewsFeed, which treats it as an order to fetch
	 * from the network even when items are held.
	 */
	private static boolean mIsRefresh = false;

	/**
	 * Items from the last non-empty feed list, one per page; null means nothing is held, so the
	 * next update fetches.
	 */
	private static JsonObject[] map;

	/**
	 * Zero-based index into map, shared by every widget instance, so all of them show the same
	 * page.
	 */
	private static int page = 0;
	/**
	 * One minute in milliseconds between automatic next-page broadcasts.
	 */
	private static final int AUTO_NEXT_TIME = 60 * 1000;

	// ====================系统标准API from Library==================
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Runs the full teardown only when no instance of the widget remains.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(
				new ComponentName(context, TvWidget.class)).length == 0) {
			onDisabled(context);
		}
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("wiD", "onDisabled");

		// cancel matches by an equal PendingIntent, so this one is rebuilt with the same action
		// and request code 0 as the one scheduled in onReceive.
		if (mRefreshAlarmManager != null) {
			Intent intentRefresh = new Intent(ACTION_WIDGET_REFRESH_PAGE);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intentRefresh, 0);
			mRefreshAlarmManager.cancel(pendingIntent);
			mRefreshAlarmManager = null;
		}
		if (mRefreshNextAlarmManager != null) {
			Intent intentNext = new Intent(ACTION_WIDGET_NEXT_PAGE);
			PendingIntent pendingOperation = PendingIntent.getBroadcast(
					context, 0, intentNext, 0);
			mRefreshNextAlarmManager.cancel(pendingOperation);
			mRefreshNextAlarmManager = null;
		}

		// Clearing the preferences drops any stored timer, so a later refresh falls back to
		// REFRESH_INTERVAL.
		SharedPreferences.Editor edit = context.getSharedPreferences(
				"tv_widget_config", Context.MODE_PRIVATE).edit();
		edit.clear();
		edit.commit();

		mHeadImageCache.clear();
		mImageCache.clear();
		// With map null, the next update after the widget is added again goes to the network.
		map = null;

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent == null ? null : intent.getAction();
		Log.d("wig",action);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		// Paging reads and writes the static page under a lock on the shared AppWidgetManager
		// instance.
		synchronized (appWidgetManager) {
			if (action != null) {
				// Pages wrap around within the items held.
				int count = map == null ? 1 : map.length;
				int[] appids = appWidgetManager
						.getAppWidgetIds(new ComponentName(context,
								TvWidget.class));
				if (ACTION_WIDGET_REFRESH_PAGE.equals(action)) {// 刷新
					Log.d("wiD", "widget refresh");
					// Each refresh schedules the repeating alarm anew with the stored interval; the
					// same PendingIntent replaces the old alarm. A negative or zero stored timer
					// cancels auto-refresh, but this refresh still runs.
					int time = context.getSharedPreferences(
							"tv_widget_config", Context.MODE_PRIVATE)
							.getInt("tv_widget_timer", REFRESH_INTERVAL);
					Log.d("wiS", "" + time);
					mRefreshAlarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					Intent intentRefresh = new Intent(
							ACTION_WIDGET_REFRESH_PAGE);
					PendingIntent pendingOperation = PendingIntent
							.getBroadcast(context, 0, intentRefresh, 0);
					if (time > 0) {
						mRefreshAlarmManager.setRepeating(
								AlarmManager.RTC,
								System.currentTimeMillis() + time, time,
								pendingOperation);
					} else {
						mRefreshAlarmManager.cancel(pendingOperation);
					}
					mIsRefresh = true;
					onUpdate(context, appWidgetManager, appids);
				} else if (ACTION_WIDGET_PRE_PAGE.equals(action)) {// 上一页
					Log.d("wip", "pre");
					// Example with 5 items: page 0 becomes -1 and wraps to 4; with map null, count
					// is 1, so page stays 0.
					page--;
					if (page < 0) {
						page = count - 1;
					}
					onUpdate(context, appWidgetManager, appids);
				} else if (ACTION_WIDGET_NEXT_PAGE.equals(action)) {// 下一页
					// Example with 5 items: page 4 becomes 5, which is past 4, so it wraps to 0.
					page++;
					if (page > count - 1) {
						page = 0;
					}
					Log.d("wip", "next:" + page);
					onUpdate(context, appWidgetManager, appids);
				}
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appwidgetIds) {
		Log.d("wi", "onUpdate");
		// Auto-advance is scheduled once per process; its first fire comes 60 seconds after the
		// first update, and it is scheduled again after onDisabled resets the handle.
		if (mRefreshNextAlarmManager == null) {
			mRefreshNextAlarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intentNext = new Intent(ACTION_WIDGET_NEXT_PAGE);
			PendingIntent pendingOperation = PendingIntent.getBroadcast(context,
					0, intentNext, 0);
			mRefreshNextAlarmManager.setRepeating(AlarmManager.RTC,
					System.currentTimeMillis() + AUTO_NEXT_TIME,
					AUTO_NEXT_TIME, pendingOperation);
		}
		// Shared state gets the context, and an empty apikey is taken to mean it still needs
		// initializing.
		Variables.context = context;
		if (TextUtils.isEmpty(Variables.apikey)) {
			Variables.init(context);
		}
		// Each widget id gets its own RemoteViews, but the full id array is passed on for async
		// redraws.
		int count = appwidgetIds.length;
		Log.d("wiSS", count + "");
		for (int i = 0; i < count; i++) {
			int appwidgetId = appwidgetIds[i];
			RemoteViews mRemoteView = new RemoteViews(context.getPackageName(),
					R.layout.x_widget);
			// Buttons are wired on every new RemoteViews because updateAppWidget replaces the
			// whole view, and an unwired view would lose its click intents.
			updataNewsFeed(context, mRemoteView);
			// A logged-in user gets feed content; otherwise the widget shows the login prompt.
			if (Methods.loadUserData(context)) {
				getNewsFeed(context, appWidgetManager, appwidgetIds,
						mRemoteView);
			} else {
				noLoginUser(context, appWidgetManager, appwidgetIds,
						mRemoteView);
			}
			// Pushed at once; when getNewsFeed went to the network, this view shows the buttons
			// without new item content until the callback calls onUpdate.
			appWidgetManager.updateAppWidget(appwidgetId, mRemoteView);
		}
	}

	// ============自定义API============
	private void noLoginUser(Context context,
			AppWidgetManager appWidgetManager, int[] appwidgetIds,
			RemoteViews view) {
		// Dropping held items means the first update after login fetches a fresh list.
		map = null;
		view.setImageViewResource(NEWSFEED_HEAD_IMAGE,
				R.drawable.v5_0_1_widget_default_head);
		view.setTextViewText(NEWSFEED_USERNAME_TEXT, "");
		view.setTextViewText(NEWSFEED_TIME_TEXT, "");
		view.setImageViewResource(NEWSFEED_SRC_IMAGE,
				R.drawable.v5_0_1_widget_renren_logo);
		view.setTextViewText(NEWSFEED_NOW_PAGE_TEXT, "0" + " / " + 0);
		Intent launchIntent = new Intent(context, LoginBaseActivity.class);
		PendingIntent launchPendingIntent = PendingIntent.getActivity(context,
				0, launchIntent, 0);
		// Only the logo image takes the user to login, which is what the prompt text asks.
		view.setOnClickPendingIntent(NEWSFEED_SRC_IMAGE, launchPendingIntent);
		String str = "您还没有登录，请点击LOGO登录";
		setMessageText(str, view);
	}

	private void setMessageText(String str, RemoteViews view) {
		view.setTextViewText(NEWSFEED_DEGIST_TEXT, str);
	}

	private synchronized void getNewsFeed(final Context context,
			final AppWidgetManager appWidgetManager, final int[] appwidgetIds,
			final RemoteViews view) {

		// The network branch fills nothing into the view; its content arrives only through the
		// callback's later onUpdate.
		if (mIsRefresh || map == null) {
			Log.d("wiD", "getNewsFeed from Net:" + "mIsFefresh:" + mIsRefresh);
			mIsRefresh = false;
			INetResponse response = new INetResponse() {
				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						JsonObject result = (JsonObject) obj;

						if (Methods.noError(req, result)) {
							Log.d("wi", "resonse:" + result.toJsonString());
							JsonArray array = result.getJsonArray("feed_list");
							// A missing or empty list keeps the old items and page and triggers no
							// redraw, so with map still null the next update fetches again.
							if (array != null && array.size() > 0) {
								map = new JsonObject[array.size()];
								// A new list always starts from its first item, whatever page was
								// shown before.
								page = 0;
								array.copyInto(map);
								// This second onUpdate finds map set and mIsRefresh false, so it
								// takes the else branch and draws from the items held.
								onUpdate(context, appWidgetManager, appwidgetIds);
							}
						}
					}
				}
			};
			// Asks for 10 items; the pages are the items that come back.
			ServiceProvider.getFeedListFromWidget(
					NewsfeedManagerG.getNewsfeedType(), 1, 10, 0L, 623,
					response);
		} else {
			if (map.length != 0) {
				Log.d("wim", map.length + "||" + page);
				// Guards the index; if it fails, the view keeps its blank text and images for this
				// update.
				if (page < map.length) {
					// Shown 1-based over the items held, e.g. page 0 of 7 items gives "1/7".
					view.setTextViewText(NEWSFEED_NOW_PAGE_TEXT, page + 1 + "/"
							+ map.length);
					parserNewsfeed(map[page], view, context, appWidgetManager,
							appwidgetIds);
				}
				// Prefetches the next item's head and first attachment image into the cache so the
				// next page can draw from memory; the last item has no successor and prefetches
				// nothing.
				if (page + 1 < map.length) {
					String head_url = map[page + 1].getString("head_url");
					NewsfeedModel mData = NewsfeedFactory
							.parseNewsfeed(map[page + 1]);
					String src_url = mData.getUrlOfAttachment_list()[0];
					preDownloadHeadImage(context, head_url);
					preDownloadSrcImage(context, src_url);
				}
			}
		}

	}

	/**
	 * Fills the text at once; images come from the cache or arrive later through a download that
	 * triggers a redraw.
	 */
	private void parserNewsfeed(JsonObject jsonObject, RemoteViews view,
			Context context, AppWidgetManager appWidgetManager,
			int[] appwidgetIds) {

		if (jsonObject != null) {
			NewsfeedModel mNewsfeedItem = NewsfeedFactory
					.parseNewsfeed(jsonObject);
			Log.d("wic", "parserNewsfeed:" + mNewsfeedItem.getHeadURL());
			view.setTextViewText(NEWSFEED_USERNAME_TEXT,
					mNewsfeedItem.getUser_name());
			// The item time is formatted by DateFormat.getNowStr before display.
			view.setTextViewText(NEWSFEED_TIME_TEXT,
					DateFormat.getNowStr(mNewsfeedItem.getTime()));
			view.setTextViewText(NEWSFEED_DEGIST_TEXT,
					mNewsfeedItem.getDegistOfAttachment_list()[0]);
			// On a cache miss, this update leaves the image unset and the redraw after the
			// download shows it.
			downloadHeadImageByUrl(mNewsfeedItem.getHeadURL(), view, context,
					appWidgetManager, appwidgetIds);
			downloadImageByUrl(mNewsfeedItem.getUrlOfAttachment_list()[0],
					view, context, appWidgetManager, appwidgetIds);
			// 点击事件
			int type = mNewsfeedItem.getType();
			long widgetAlbumId = 0;
			long widgetPhotoId = 0;
			long widgetUserId = 0;
			// The type decides which album, photo and user ids the click hands over; the photo id
			// always comes from the first attachment.
			int widgetPhotoType = Type.SCAN_PHOTO;

			if (type == NEWSFEED_PAGE_SHARE_PHOTO
					|| type == NEWSFEED_USER_SHARE_PHOTO
					|| type == NEWSFEED_PAGE_SHARE_ALBUM
					|| type == NEWSFEED_USER_SHARE_ALBUM) {
				widgetPhotoType = Type.SCAN_ALBUM;
				widgetPhotoId = mNewsfeedItem.getMedia_idOfAttachment_list()[0];
				widgetAlbumId = mNewsfeedItem.getShare_source_id();
				widgetUserId = mNewsfeedItem.getShare_owner_id();
			} else if (type == NEWSFEED_PAGE_HEAD_UPDATE
					|| type == NEWSFEED_USER_HEAD_UPDATE) {
				widgetPhotoType = Type.SCAN_ALBUM;
				widgetAlbumId = 0;
				widgetPhotoId = mNewsfeedItem.getMedia_idOfAttachment_list()[0];
				widgetUserId = mNewsfeedItem.getUser_id();
			} else {
				widgetPhotoType = Type.SCAN_PHOTO;
				widgetPhotoId = mNewsfeedItem.getMedia_idOfAttachment_list()[0];
				widgetAlbumId = mNewsfeedItem.getSource_id();
				widgetUserId = mNewsfeedItem.getUser_id();
			}

			Intent intentProfile = new Intent(context,
					HorizonalDesktopActivity.class);
			// The activity is launched from outside any activity, which requires a new task.
			intentProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle extras = new Bundle();
			extras.putInt(WIDGET_NEWSFEED_TYPE, widgetPhotoType);
			extras.putLong(WIDGET_ALBUM_ID, widgetAlbumId);
			extras.putLong(WIDGET_PHOTO_ID, widgetPhotoId);
			extras.putLong(WIDGET_USER_ID, widgetUserId);
			// Extras are not part of intent equality, so the time-stamped action makes each intent
			// distinct and getActivity with request code 0 cannot hand back an earlier intent
			// carrying stale ids.
			intentProfile.setAction("com.meltavex.mobile.android.NEWS_WIDGET_PENDINGINTENT" + System.currentTimeMillis());
			intentProfile.putExtra(WIDGET_EXTRA_DATA, extras);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intentProfile, 0);
			view.setOnClickPendingIntent(NEWSFEED_SRC_IMAGE, pendingIntent);

		}
	}

	private void downloadImageByUrl(final String url, final RemoteViews view,
			final Context context, final AppWidgetManager appWidgetManager,
			final int[] appwidgetIds) {
		// A cached bitmap is set directly, with no network call and no redraw.
		Bitmap bitmap = getSrcImage(url);
		if (bitmap != null) {
			view.setImageViewBitmap(NEWSFEED_SRC_IMAGE, bitmap);
		} else {
			// 从网络获取
			INetResponse response = new INetResponse() {
				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						JsonObject map = (JsonObject) obj;
						if (Methods.noError(req, map)) {
							byte[] imgData = map.getBytes("img");
							if (imgData != null) {
								Bitmap img = Methods
										.createImage(context, imgData);
								if (img != null) {
									// Checked again because another callback may have stored the
									// same url meanwhile; the first stored bitmap is kept.
									if (getSrcImage(url) == null) {
										putSrcImage(url, img);
									}
									// The captured view is not the one finally shown; the redraw
									// builds new views and picks this bitmap up from the cache.
									view.setImageViewBitmap(NEWSFEED_SRC_IMAGE,
											img);
									onUpdate(context, appWidgetManager,
											appwidgetIds);
								}
							}
						}
					}
				}
			};
			ServiceProvider.downloadImg(url, response, 1);
		}
	}

	private void downloadHeadImageByUrl(final String headURL,
			final RemoteViews view, final Context context,
			final AppWidgetManager appWidgetManager, final int[] appwidgetIds) {
		// Cache hit sets the head image at once; a miss starts a download whose callback stores
		// the bitmap and redraws.
		Bitmap bitmap = getHeadImg(headURL);
		if (bitmap != null) {
			Log.d("wiDD", "from local");
			view.setImageViewBitmap(NEWSFEED_HEAD_IMAGE, bitmap);
		} else {
			// 从网络获取
			Log.d("wiDD", "from DB");
			INetResponse response = new INetResponse() {
				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						JsonObject map = (JsonObject) obj;
						Log.d("down", map.toJsonString());
						if (Methods.noError(req, map)) {
							byte[] imgData = map.getBytes("img");
							if (imgData != null) {
								Bitmap img = Methods
										.createImage(context, imgData);
								if (img != null) {
									if (getHeadImg(headURL) == null) {
										putHeadImg(headURL, img);
									}
									view.setImageViewBitmap(NEWSFEED_HEAD_IMAGE,
											img);
									onUpdate(context, appWidgetManager,
											appwidgetIds);
								}
							}
						}
					}
				}
			};
			ServiceProvider.downloadImg(headURL, response, 1);
		}
	}

	/**
	 * Fills the cache only, with no redraw; the next page finds the bitmap when the user or the
	 * alarm moves to it.
	 */
	private void preDownloadHeadImage(final Context context,
			final String head_url) {
		if (getHeadImg(head_url) == null) {
			INetResponse response = new INetResponse() {
				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						JsonObject map = (JsonObject) obj;
						if (Methods.noError(req, map)) {
							byte[] imgData = map.getBytes("img");
							if (imgData != null) {
								Bitmap img = Methods
										.createImage(context, imgData);
								if (img != null) {
									putHeadImg(head_url, img);
								}
							}
						}
					}
				}
			};
			ServiceProvider.downloadImg(head_url, response, 1);
		}
	}

	/**
	 * Same as preDownloadHeadImage but for the first attachment image; nothing is fetched on a
	 * cache hit.
	 */
	private void preDownloadSrcImage(final Context context,
			final String src_url) {
		if (getSrcImage(src_url) == null) {
			INetResponse response = new INetResponse() {
				@Override
				public void response(INetRequest req, JsonValue obj) {
					if (obj instanceof JsonObject) {
						JsonObject map = (JsonObject) obj;
						if (Methods.noError(req, map)) {
							byte[] imgData = map.getBytes("img");
							if (imgData != null) {
								Bitmap img = Methods
										.createImage(context, imgData);
								if (img != null) {
									putSrcImage(src_url, img);
								}
							}
						}
					}
				}
			};
			ServiceProvider.downloadImg(src_url, response, 1);
		}
	}

	private Bitmap getSrcImage(String url) {
		return mHeadImageCache.containsKey(url) ? mHeadImageCache.get(url)
				: null;
	}

	private void putSrcImage(String url, Bitmap bitmap) {
		// The cache is emptied wholesale, not trimmed: at 30 entries one more is added, making 31,
		// and the next put clears everything first and leaves 1.
		if (mHeadImageCache.size() > 30) {
			mHeadImageCache.clear();
		}
		// An existing entry for the url is never replaced.
		if (!mHeadImageCache.containsKey(url)) {
			mHeadImageCache.put(url, bitmap);
		}
	}

	private Bitmap getHeadImg(String url) {
		return mHeadImageCache.containsKey(url) ? mHeadImageCache.get(url)
				: null;
	}

	/**
	 * Same bound and keep-first rule as putSrcImage: more than 30 entries clears all before the
	 * new one goes in.
	 */
	private void putHeadImg(String url, Bitmap bitmap) {
		if (mHeadImageCache.size() > 30) {
			mHeadImageCache.clear();
		}
		if (!mHeadImageCache.containsKey(url)) {
			mHeadImageCache.put(url, bitmap);
		}
	}

	/**
	 * Called on every new RemoteViews; the three broadcast intents differ by action, so request
	 * code 0 still yields three separate PendingIntents.
	 */
	public void updataNewsFeed(Context context, RemoteViews view) {
		Intent launchIntent = new Intent(context, WelcomeActivity.class);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent intentPre = new Intent(ACTION_WIDGET_PRE_PAGE);
		PendingIntent pendingIntentPre = PendingIntent.getBroadcast(context, 0,
				intentPre, 0);
		view.setOnClickPendingIntent(NEWSFEED_PRE_PAGE_IMAGEBUTTON,
				pendingIntentPre);

		Intent intentNext = new Intent(ACTION_WIDGET_NEXT_PAGE);
		PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context,
				0, intentNext, 0);
		view.setOnClickPendingIntent(NEWSFEED_NEXT_PAGE_IMAGEBUTTON,
				pendingIntentNext);

		Intent intentRefresh = new Intent(ACTION_WIDGET_REFRESH_PAGE);
		PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(
				context, 0, intentRefresh, 0);
		view.setOnClickPendingIntent(NEWSFEED_REFRESH_BUTTON,
				pendingIntentRefresh);

		PendingIntent pendingIntentProfile;
		// A nonzero user id sends the publisher button to InputPublisherActivity; otherwise it
		// opens WelcomeActivity as the launcher entry.
		if (Variables.user_id != 0) {
			Intent intentProfile = new Intent(context,
					InputPublisherActivity.class);
			intentProfile.setAction("pub_from_widget");
			intentProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pendingIntentProfile = PendingIntent.getActivity(context, 0,
					intentProfile, 0);
		} else {
			pendingIntentProfile = PendingIntent.getActivity(context, 0,
					launchIntent, 0);
		}
		
		view.setOnClickPendingIntent(NEWSFEED_PUBLISHER_BUTTON,
				pendingIntentProfile);

	}

}
