/*
 * Drives a home-screen news feed widget. A signed-in user sees their feed three items at a time;
 * with no user loaded, the widget shows a prompt to open the app. Broadcasts arrive in onReceive,
 * which turns refresh, paging, logout and download actions into changes to the shared paging state
 * and then calls onUpdate. onUpdate picks the layout, and for a signed-in user showNewsfeedItem
 * either asks the service layer for up to thirty items or redraws the cached list. Each visible
 * slot is filled by a photo, share or status layout builder, whose images come from a cache or are
 * downloaded into the same remote views. The feed list, page counters and last built views live in
 * static fields, so they outlast a single broadcast; onEnabled and onDisabled reset them.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.DateFormat;
import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.WelcomeActivity;
import com.meltavex.android.tv.ui.data.methods.NewsfeedFactory;
import com.meltavex.android.tv.ui.data.model.NewsfeedModel;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedManagerG;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.PictureClip;
import com.meltavex.android.tv.utils.Variables;
import com.meltavex.mobile.android.ui.emotion.EmotionTools;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The framework creates a new receiver object for each broadcast, so state that must outlast one
 * broadcast is kept in the static fields below, while instance fields last only through the call
 * that sets them.
 */
public class HiTvWidget extends AppWidgetProvider {

	/**
	 * Custom broadcast actions, each sent back to this class through an explicit intent and
	 * matched by equals in onReceive.
	 */
	public final static String ACTION_WIDGET_PRE_PAGE = "android.tv.action.PRE.PAGE";

	public final static String ACTION_WIDGET_NEXT_PAGE = "android.tv.action.NEXT.PAGE";

	public final static String ACTION_WIDGET_USER_LOGOUT = "android.tv.action.user.Logout";
	
	public final static String ACTION_WIDGET_REFRESH_PAGE = "android.tv.action.REFRESH.PAGE";
	
	public final static String ACTION_WIDGET_PHOTO_DOWNLOAD = "android.tv.action.photo.DOWNLOAD";
	
	/**
	 * Extra keys read by the activity opened from an item: one holds the Bundle built in
	 * fillNewsFeedItemContent, the other the slot index on the page.
	 */
	public final static String HI_TV_WIDGET_EXTRA_DATA = "hi_tv_widget_extra_data";
	
	public final static String NEWS_FEED_SELECTED_ITEM = "newsfeed_item";
	
	public final static String NEWS_FEED_START_PAGE = "newsfeed_start_page";
	
	public final static String NEWS_FEED_PAGE_COUNT = "newsfeed_page_count";
	
	/**
	 * Kept so that onDisabled can cancel the refresh alarm; it is set on every refresh broadcast
	 * and cleared on disable.
	 */
	private static AlarmManager mRefreshAlarmManager = null;
	
	/**
	 * Page number passed to the feed request; it is reset to 1 after each successful reply and on
	 * enable or disable.
	 */
	private static int startPage = 1;

	/**
	 * Number of items asked for per request, which is at most ten widget pages of three.
	 */
	private static int pageCount = 30;
	
	/**
	 * Number of three-item pages in the cached list, rounded up; it stays zero until a request
	 * returns items, and zero hides both arrows.
	 */
	private static int totalPage = 0;
	
	// 1-based index of the page currently shown
	private static int currentPage = 1;
	
	/**
	 * Slots per page, which is also the length of every view id array below.
	 */
	private final static int TOTAL_PAGE_DISPLAY_NUM = 3;
	
	/**
	 * When true, updates redraw NEWS_FEED_ITEM_LIST instead of requesting the feed.
	 */
	private static boolean hasGetNewsfeedData = false;
	
	/**
	 * Views last built by onUpdate; page broadcasts reuse them to show and hide the progress bar
	 * around a page change.
	 */
	private static RemoteViews mRemoteView = null;
	
	/**
	 * Cached feed items. The list is replaced as a whole on each non-empty reply and read one page
	 * at a time.
	 */
	private static List<NewsfeedModel> NEWS_FEED_ITEM_LIST = new ArrayList<NewsfeedModel>();
	
	/**
	 * Parallel arrays: entry i of each holds the view id for slot i, so one slot index picks the
	 * matching container, name, head, type icon, content container and click target.
	 */
	private static final int[] NEWS_FEED_VIEW_ID = new int[] { R.id.s_newsfeed_item1,
			R.id.s_newsfeed_item2, R.id.s_newsfeed_item3 };
	
	private static final int[] NEWS_FEED_USERNAME_ID = new int[] {
			R.id.s_newsfeed_userName_textView1, R.id.s_newsfeed_userName_textView2,
			R.id.s_newsfeed_userName_textView3 };

	private static final int[] NEWS_FEED_USERHEADER_ID = new int[] {
			R.id.s_newsfeed_head_imageView1, R.id.s_newsfeed_head_imageView2,
			R.id.s_newsfeed_head_imageView3 };

	private static final int[] NEWS_FEED_TYPE_ID = new int[] {
			R.id.x_newsfeed_type_imageview1, R.id.x_newsfeed_type_imageview2,
			R.id.x_newsfeed_type_imageview3 };

	private static final int[] NEWS_FEED_RELAYTIVELAYOUT_ID = new int[] {
			R.id.s_newsfeed_content_relativeLayout1, R.id.s_newsfeed_content_relativeLayout2,
			R.id.s_newsfeed_content_relativeLayout3 };
	
	private static final int[] NEWS_FEED_FOCUSBUTTON_ID = new int[]{
				R.id.item_focus_button1,
				R.id.item_focus_button2,
				R.id.item_focus_button3
	};
	
	/**
	 * Set by the logout broadcast, then read and cleared by onUpdate within the same onReceive
	 * call, so that one update draws the signed-out layout even if stored user data still loads.
	 */
	private boolean isUserLogout = false;
	
	private Context context;
	
	/**
	 * Handed to the image download helpers along with the views they fill.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Default refresh period in milliseconds: 3 * 60 * 1000 = 180000, which is three minutes.
	 */
	private final int REFRESH_INTERVAL = 3 * 60 * 1000;
	
	/**
	 * Handles only intents that carry an action; a null intent or action is logged and otherwise
	 * ignored. Unknown actions go to AppWidgetProvider, which dispatches the standard widget
	 * broadcasts to onUpdate, onEnabled, onDeleted and onDisabled.
	 */
	public void onReceive(Context context, Intent intent) {
		Log.d("HiTvWidget" + "-----onReceive", "onReceive");
		String action = intent == null ? null : intent.getAction();
		Log.d("HiTvWidget" + "-----onReceive" + "--action", action);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// All action handling runs while holding the monitor of the manager object, so handlers
		// that lock the same object do not interleave.
		synchronized (appWidgetManager) {
			ComponentName componentName = new ComponentName(context, HiTvWidget.class);
			// Ids of every placed instance of this widget; each update below is applied to all of
			// them.
			int[] appids = appWidgetManager.getAppWidgetIds(componentName);
			if (action != null) {
				if (ACTION_WIDGET_REFRESH_PAGE.equals(action)) {
					Log.d("wiD", "widget refresh");
					// Each refresh schedules the repeating alarm anew with the stored interval;
					// the same PendingIntent replaces the old alarm.
					SharedPreferences sp = context.getSharedPreferences("tv_widget_config", Context.MODE_PRIVATE);
					// Interval in milliseconds, read from prefs with a default of 3 * 60 *
					// 1000 = 180000 (three minutes); a value of zero or less cancels the
					// alarm.
					int interval = sp.getInt("tv_widget_timer", REFRESH_INTERVAL);
					Log.d("wiS", "" + interval);
					mRefreshAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent intentRefresh = new Intent(ACTION_WIDGET_REFRESH_PAGE);
					intentRefresh.setClass(context, HiTvWidget.class);
					PendingIntent pendingOperation = PendingIntent.getBroadcast(context, 0, intentRefresh, 0); 
					if (interval > 0) {
						// RTC_WAKEUP counts in wall-clock time and wakes the device; with the
						// default 180000 ms the alarm first fires three minutes after this refresh
						// and then every three minutes.
						mRefreshAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
								System.currentTimeMillis() + interval, interval, pendingOperation);
					} else {
						// Cancelling needs an equal PendingIntent, which the intent built just
						// above with the same action, class and request code provides.
						mRefreshAlarmManager.cancel(pendingOperation);
					}
					// A refresh (button, alarm, login) fetches the feed anew from page 1.
					hasGetNewsfeedData = false;
					currentPage = 1;
					onUpdate(context, appWidgetManager, appids);
				} else if (ACTION_WIDGET_NEXT_PAGE.equals(action)) {
					Log.d("onReceive------ACTION_WIDGET_NEXT_PAGE ", "mRemoteView := " + mRemoteView);
					// The progress bar is shown through the views from the last onUpdate and
					// applied to every instance by component name; before any update mRemoteView
					// is null, and this step is skipped.
					if (mRemoteView != null) {
						mRemoteView.setProgressBar(R.id.widget_ProgressBar, 0, 0, true);
						mRemoteView.setInt(R.id.widget_ProgressBar_container, "setVisibility", View.VISIBLE);
						appWidgetManager.updateAppWidget(new ComponentName(context, HiTvWidget.class), mRemoteView);
					}
					Log.d("onReceive------ACTION_WIDGET_NEXT_PAGE1 ", "currentPage := " + currentPage + " -- totalPage := " + totalPage);
					// Moves forward only while a later page exists. For example, with totalPage 3,
					// a press on page 3 changes nothing, and only the progress bar flashes.
					if (currentPage + 1 <= totalPage) {
						currentPage++;
						onUpdate(context, appWidgetManager, appids);
					}
					// Hides the progress bar again; when the page changed, mRemoteView is the
					// object that onUpdate has just rebuilt.
					if (mRemoteView != null) {
						mRemoteView.setInt(R.id.widget_ProgressBar_container, "setVisibility", View.GONE);
						appWidgetManager.updateAppWidget(new ComponentName(context, HiTvWidget.class), mRemoteView);
					}
				} else if (ACTION_WIDGET_PRE_PAGE.equals(action)) {
					Log.d("onReceive------ACTION_WIDGET_PRE_PAGE ", "currentPage := " + currentPage + " -- totalPage := " + totalPage);
					if (mRemoteView != null) {
						mRemoteView.setProgressBar(R.id.widget_ProgressBar, 0, 0, true);
						mRemoteView.setInt(R.id.widget_ProgressBar_container, "setVisibility", View.VISIBLE);
						appWidgetManager.updateAppWidget(new ComponentName(context, HiTvWidget.class), mRemoteView);
					}
					// Marks the data as present, so onUpdate redraws the cached list for the
					// earlier page instead of fetching again.
					hasGetNewsfeedData = true;
					// Page 1 is the floor; a press there only flashes the progress bar.
					if (currentPage - 1 >= 1) {
						currentPage--;
						onUpdate(context, appWidgetManager, appids);
					}
					if (mRemoteView != null) {
						mRemoteView.setInt(R.id.widget_ProgressBar_container, "setVisibility", View.GONE);
						appWidgetManager.updateAppWidget(new ComponentName(context, HiTvWidget.class), mRemoteView);
					}
				} else if (ACTION_WIDGET_USER_LOGOUT.equals(action)) {
					// Clearing the flag makes the next signed-in update fetch afresh, and
					// isUserLogout makes this very onUpdate draw the signed-out layout.
					hasGetNewsfeedData = false;
					isUserLogout = true;
					onUpdate(context, appWidgetManager, appids);
				} else if (ACTION_WIDGET_PHOTO_DOWNLOAD.equals(action)) {
					// Redraws the current page so that an image that has just reached the cache
					// can be shown.
					onUpdate(context, appWidgetManager, appids);
				} else {
					super.onReceive(context, intent);
				}
			}
		}
	}
	
	/**
	 * Builds a new RemoteViews on every call and stores it in mRemoteView, choosing the feed
	 * layout for a signed-in user and the prompt layout otherwise. onReceive also calls it
	 * directly, passing the ids of all instances.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d("HiTvWidget" + "-----onUpdate", "onUpdate");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d("wi", "onUpdate");
		// Later code reads Variables.context rather than its own parameter, so it is set first;
		// Variables.init runs only while no api key is loaded.
		Variables.context = context;
		if (TextUtils.isEmpty(Variables.apikey)) {
			Variables.init(context);
		}
		Log.d("HiTvWidget" + "----onUpdate" + "-----appWidgetIds.size :", String.valueOf(appWidgetIds.length));
		// The loaded user data decides the layout; a pending logout overrides it to false once and
		// is then cleared.
		boolean isUserLogin = Methods.loadUserData(context);
		if (isUserLogout) {
			isUserLogin = false;
			isUserLogout = false;
		}
		Log.d("HiTvWidget" + "----onUpdate" + "-----isUserLogin :", String.valueOf(isUserLogin));
		if (isUserLogin) {
			mRemoteView = new RemoteViews(context.getPackageName(),
					R.layout.hi_tv_newsfeed_widget);
			mRemoteView.setTextViewText(R.id.y_desktop_name, Variables.user_name);
			// Both arrows use request code 0 but different actions, so they are separate
			// PendingIntents; FLAG_UPDATE_CURRENT keeps one PendingIntent per action across
			// updates.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, new Intent(ACTION_WIDGET_PRE_PAGE).setClass(context, HiTvWidget.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent pendingNext = PendingIntent.getBroadcast(context, 0,
					new Intent(ACTION_WIDGET_NEXT_PAGE).setClass(context, HiTvWidget.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			mRemoteView.setOnClickPendingIntent(R.id.left_arrow, pendingIntent);
			mRemoteView.setOnClickPendingIntent(R.id.right_arrow, pendingNext);
			// The header name and head image are set before the feed, which may need a network
			// round trip before anything else is drawn.
			loadHeadImg(mRemoteView);
			// show the Newsfeed
			showNewsfeedItem(context, mRemoteView, appWidgetManager, appWidgetIds);
		} else {
			// Signed out: all three image views launch WelcomeActivity as the launcher's main
			// activity in a new task, which a start from outside an activity requires.
			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mRemoteView = new RemoteViews(context.getPackageName(),
					R.layout.hi_tv_widget);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
			mRemoteView.setOnClickPendingIntent(R.id.local_photo_imagedetail_view, pendingIntent);
			mRemoteView.setOnClickPendingIntent(R.id.local_photo_imagedetail_view1, pendingIntent);
			mRemoteView.setOnClickPendingIntent(R.id.local_photo_imagedetail_view2, pendingIntent);
			// Unlike the signed-in path, this draws at once without any network request.
			appWidgetManager.updateAppWidget(appWidgetIds, mRemoteView);
		}
	}
	
	/**
	 * Runs when the first instance is placed. It resets the paging state and the fetch flag so the
	 * first update fetches the feed; this.context is set only on this receiver object.
	 */
	public void onEnabled(Context context) {
		Log.d("HiTvWidget" + "-----onEnabled***********************************", "onEnabled");
		super.onEnabled(context);
		if (this.context == null) {
			this.context = context;
		}
		totalPage = 0;
		currentPage = 1;
		hasGetNewsfeedData = false;
		isUserLogout = false;
		startPage = 1;
	}
	
	/**
	 * Runs when the last instance is removed, and is also called from onDeleted. It cancels the
	 * alarm, resets the shared state, drops the cached items and views, and clears
	 * tv_widget_config, so the refresh interval goes back to its default.
	 */
	public void onDisabled(Context context) {
		Log.d("HiTvWidget" + "-----onDisabled", "onDisabled");
		super.onDisabled(context);
		// If no refresh has set the alarm manager in this process, no cancel is attempted.
		if (mRefreshAlarmManager != null) {
			Intent intentRefresh = new Intent(ACTION_WIDGET_REFRESH_PAGE);
			intentRefresh.setClass(context, HiTvWidget.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentRefresh, 0); 
			mRefreshAlarmManager.cancel(pendingIntent);
			mRefreshAlarmManager = null;
		}
		totalPage = 0;
		currentPage = 1;
		hasGetNewsfeedData = false;
		isUserLogout = false;
		startPage = 1;
		NEWS_FEED_ITEM_LIST.clear();
		mRemoteView = null;
		// The commit writes the cleared preferences synchronously before the method returns.
		SharedPreferences sp =  Variables.context.getSharedPreferences("tv_widget_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	
	public void onDeleted(Context context, int appWidgetIds[]) {
		// The shared paging state, the list and the alarm are reset only when no instance of the
		// widget remains.
		if (AppWidgetManager.getInstance(context).getAppWidgetIds(
				new ComponentName(context, HiTvWidget.class)).length == 0) {
			onDisabled(context);
		}
		super.onDeleted(context, appWidgetIds);
	}
	
	/**
	 * Synchronized on this receiver object. It either starts a request for startPage and
	 * pageCount, or draws page currentPage from the cache.
	 */
	public synchronized void showNewsfeedItem(Context context, RemoteViews view, AppWidgetManager appWidgetManager, int[] appWidgetId) {
		Log.d("HiTvWidget" + "-----showNewsfeedItem--------", Boolean.toString(hasGetNewsfeedData));
		// The flag is set before the request, so later updates render the cached list until a
		// refresh or a logout clears it, or the request brings no items.
		if (!hasGetNewsfeedData) {
			hasGetNewsfeedData = true;
			requireNewsfeedData(appWidgetManager, appWidgetId, startPage, pageCount, view);
		} else {
			updateNewsfeedItem(appWidgetManager, appWidgetId, view, context);
		}
	}
	
	/**
	 * Draws page currentPage of the cached list into rootView and pushes it once to every
	 * instance. An empty slice, for example from an empty list, shows the no-data text instead of
	 * the slots.
	 */
	private void updateNewsfeedItem(AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews rootView, Context context) {
		Log.d("HiTvWidget" + "-----updateNewsfeedItem--------startPage := ", String.valueOf(startPage));
		Log.d("HiTvWidget" + "------updateNewsfeedItem ", "currentPage := " + currentPage + " -- totalPage := " + totalPage);
		List<NewsfeedModel> selectData = getNewsFeedItemSelected() ;
		Log.d("HiTvWidget" + "----updateNewsfeedItem", String.valueOf(selectData.size()));
		if (selectData.isEmpty()) {
			showNoNewsfeedData(rootView);
		} else {
			showArrow(rootView);
			// The host reapplies onto the view it shows: slots this page leaves empty are hidden,
			// not left with the items of the page before.
			rootView.setInt(R.id.s_newsfeed_show_notdata_text, "setVisibility", View.GONE);
			for (int i = 0; i < TOTAL_PAGE_DISPLAY_NUM; i++) {
				rootView.setInt(NEWS_FEED_VIEW_ID[i], "setVisibility", i < selectData.size() ? View.VISIBLE : View.INVISIBLE);
			}
			// The slot index follows the order of the selection, and the selection never holds
			// more than TOTAL_PAGE_DISPLAY_NUM items, so the id arrays stay in range.
			int index = 0;
			for (NewsfeedModel model : selectData) {
				int viewId = NEWS_FEED_VIEW_ID[index];
				fillNewsFeedItemContent(rootView, viewId, model, appWidgetIds, index);
				index++;
			}
		}
		Log.d("HiTvWidget" + "----updateNewsfeedItem", "------------Start-----------");
		appWidgetManager.updateAppWidget(appWidgetIds, rootView);
		Log.d("HiTvWidget" + "----updateNewsfeedItem", "------------End-----------");
	}
	
	/**
	 * Returns at most three items for currentPage, in list order, starting at (currentPage - 1) *
	 * 3. With 7 items, page 2 yields indices 3, 4 and 5, page 3 yields only 6, and a page past the
	 * end yields an empty list.
	 */
	private List<NewsfeedModel> getNewsFeedItemSelected() {
		List<NewsfeedModel> result = new ArrayList<NewsfeedModel>();
		int startIndex = (currentPage - 1) * TOTAL_PAGE_DISPLAY_NUM;
		int totalSize = NEWS_FEED_ITEM_LIST.size();
		for (int i = 0; i < TOTAL_PAGE_DISPLAY_NUM; i++) {
			if (startIndex < totalSize) {
				result.add(NEWS_FEED_ITEM_LIST.get(startIndex));
				startIndex++;
			}
			Log.d("HiTvWidget" + "----getNewsFeedItemSelected", String.valueOf(startIndex));
		}
		return result;
	}
	
	/**
	 * Fills slot index with the name, head, type icon and content layout of one item. It then
	 * makes the slot's focus button open HorizonalDesktopActivity with the item's data.
	 */
	private void fillNewsFeedItemContent(RemoteViews rootView, int itemId, NewsfeedModel newsfeedItem, int[] appWidgetIds, int index) {
		rootView.setTextViewText(NEWS_FEED_USERNAME_ID[index],
				newsfeedItem.getUser_name());
		// Maps the raw item type to one of the widget's layout kinds; a kind with no case below
		// gets only the name and head.
		int type = NewsfeedManagerG.getNewsfeedItemType(newsfeedItem.getType());
		String urlHead = newsfeedItem.getHeadURL();
		// The default head is set first, so the slot does not keep the previous page's head while
		// a download is pending.
		rootView.setImageViewResource(NEWS_FEED_USERHEADER_ID[index], R.drawable.widget_default_head);
		// A cached head is set directly; otherwise the download helper is given these views and
		// the slot's head id to fill later.
		Bitmap head = NewImagePool._getHeadPhotoInCacheByUrl(urlHead);
		if (head != null) {
			rootView.setImageViewBitmap(NEWS_FEED_USERHEADER_ID[index], head);
		} else {
			ResponseWapperService.downloadWidgetHeadFromNet(urlHead, rootView, 
					NEWS_FEED_USERHEADER_ID[index],Variables.context);
		}
		Log.d("HiTvWidget" + "----fillNewsFeedItemContent-----", "type := " + type);
		// set item content layout; a failing item keeps only its header
		switch (type) {
		case WidgetNewsFeedService.NEWS_FEED_PHOTO_TYPE:
			try {
			initPhotoLayoutContent(rootView, newsfeedItem, index);
			} catch (Exception e) {
				
			}
			break;
		case WidgetNewsFeedService.NEWS_FEED_SHARE_TYPE:
			try {
			 initShareLayoutConent(rootView, newsfeedItem, index);
			} catch (Exception e) {
				
			}
			break;
		case WidgetNewsFeedService.NEWS_FEED_STATUS_TYPE:
			try {
			initStatusLayoutConent(rootView, newsfeedItem, index);
			} catch (Exception e) {
				
			}
			break;
		default:
			break;
		}
		// Copies the item's fields, including the comment arrays and the attachment media ids,
		// into a Bundle under string keys for the activity opened by a click.
		Bundle dataBundle = new Bundle();
		dataBundle.putString("user_name", newsfeedItem.getUser_name());
		dataBundle.putLong("id", newsfeedItem.getId());
		dataBundle.putString("head_url", newsfeedItem.getHeadURL());
		dataBundle.putLong("time", newsfeedItem.getTime());
		dataBundle.putString("title", newsfeedItem.getTitle());
		dataBundle.putString("status_forward", newsfeedItem.getStatus());
		dataBundle.putString("source_name", newsfeedItem.getStatus_owner_name());
		dataBundle.putString("status", newsfeedItem.getStatus());
		dataBundle.putString("pname", newsfeedItem.getPosition());
		dataBundle.putLong("comment_count", newsfeedItem.getCommentCount());
		dataBundle.putStringArray("headurl_comment",
				newsfeedItem.getHeadUrlOfComment_list());
		dataBundle.putStringArray("username_comment",
				newsfeedItem.getUserNameOfComment_list());
		dataBundle.putLongArray("time_comment",
				newsfeedItem.getTimeOfComment_list());
		dataBundle.putStringArray("content_comment",
				newsfeedItem.getContentOfComment_list());
		dataBundle.putLongArray("uid_comment",
				newsfeedItem.getUidOfComment_list());
		dataBundle.putLong("uid", newsfeedItem.getUser_id());
		dataBundle.putLong("source_id", newsfeedItem.getSource_id());
		dataBundle.putLong("share_owner_id", newsfeedItem.getShare_owner_id());
		dataBundle.putLong("share_source_id",
				newsfeedItem.getShare_source_id());
		dataBundle.putLongArray("media_attachment",
				newsfeedItem.getMedia_idOfAttachment_list());
		dataBundle.putInt("type", newsfeedItem.getType());
		// set item button focus and click pending intent for jump
		Intent intent = new Intent(Variables.context,HorizonalDesktopActivity.class); 
		// The activity receives the ids of all widget instances, the slot index on the page and
		// the Bundle.
		intent.putExtra("app_id", appWidgetIds);
		intent.putExtra(NEWS_FEED_SELECTED_ITEM, index);
		intent.putExtra(HI_TV_WIDGET_EXTRA_DATA, dataBundle);
		// PendingIntents that differ only in extras are treated as the same, so each page and slot
		// gets its own request code to keep FLAG_UPDATE_CURRENT from overwriting another slot's
		// extras. For example, page 1 gives 3, 4 and 5, and page 2 gives 6, 7 and 8.
		int positionId = currentPage * TOTAL_PAGE_DISPLAY_NUM + index;
		PendingIntent pendingIntent = PendingIntent.getActivity(
				Variables.context, positionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rootView.setOnClickPendingIntent(NEWS_FEED_FOCUSBUTTON_ID[index], pendingIntent);
	}
	
	/**
	 * Shows an arrow only where a page lies in that direction. With totalPage 3, page 1 shows only
	 * the right arrow, page 2 shows both and page 3 shows only the left; with totalPage 0 both are
	 * hidden.
	 */
	private void showArrow(RemoteViews rootView) {
		if (totalPage == 0) {
			rootView
					.setInt(R.id.left_arrow, "setVisibility", View.INVISIBLE);
			rootView.setInt(R.id.right_arrow, "setVisibility",
					View.INVISIBLE);
		} else {
			if (currentPage == 1) {
				rootView.setInt(R.id.left_arrow, "setVisibility",
						View.INVISIBLE);
			} else {
				rootView.setInt(R.id.left_arrow, "setVisibility",
						View.VISIBLE);
			}
			if (currentPage < totalPage) {
				rootView.setInt(R.id.right_arrow, "setVisibility",
						View.VISIBLE);
			} else {
				rootView.setInt(R.id.right_arrow, "setVisibility",
						View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Uses GONE to remove all three slots from the layout, unlike the INVISIBLE used for empty
	 * slots on a short page; the caller pushes the views.
	 */
	private void showNoNewsfeedData(RemoteViews rootView) {
		rootView.setInt(R.id.s_newsfeed_item1, "setVisibility", View.GONE);
		rootView.setInt(R.id.s_newsfeed_item2, "setVisibility", View.GONE);
		rootView.setInt(R.id.s_newsfeed_item3, "setVisibility", View.GONE);
		rootView.setInt(R.id.s_newsfeed_show_notdata_text, "setVisibility", View.VISIBLE);
	}
	
	/**
	 * Asks the service layer for the feed; the callback parses the reply and draws it with the
	 * views and ids passed here. A successful reply does not change currentPage, which the refresh
	 * path has already set to 1.
	 */
	private void requireNewsfeedData(final AppWidgetManager appWidgetManager, final int[] appWidgetIds, int page, int count,
			final RemoteViews rootView) {
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				// Only a JsonObject reply is handled; any other reply leaves the widget unchanged.
				if (obj instanceof JsonObject) {
					JsonObject result = (JsonObject) obj;
					// On an error reply the flag is cleared so that the next update asks again,
					// and the no-data text is shown.
					if(Methods.noError(req,result)) {
						Log.d("wi", "resonse:" + result.toJsonString());
						JsonArray array = result.getJsonArray("feed_list");
						if (array!= null && array.size() > 0) {
							// Items are parsed into models in reply order. The list is cleared
							// only once a non-empty reply is in hand, so an empty or failed reply
							// keeps the old items.
							JsonObject[] objs = new JsonObject[array.size()];
							array.copyInto(objs);
							NEWS_FEED_ITEM_LIST.clear();
							for (JsonObject jsonObject : objs) {
								NewsfeedModel nfItem = NewsfeedFactory
										.parseNewsfeed(jsonObject);
								NEWS_FEED_ITEM_LIST.add(nfItem);
							}
							totalPage = 0;
							startPage = 1;
							int totalSize = NEWS_FEED_ITEM_LIST.size();
							// Rounds up to whole pages of three: 30 items give 10 pages, 7 give 2
							// + 1 = 3, and 3 give 1.
							if (totalSize % TOTAL_PAGE_DISPLAY_NUM != 0) {
								totalPage = totalSize / TOTAL_PAGE_DISPLAY_NUM + 1;
							} else {
								totalPage = totalSize / TOTAL_PAGE_DISPLAY_NUM;
							}
							updateNewsfeedItem(appWidgetManager, appWidgetIds, rootView, context);
							Log.d("requireNewsfeedData----------response----", "totalPage:= " + totalPage);
						} else {
							// nothing to page through: the next update asks again
							hasGetNewsfeedData = false;
							showNoNewsfeedData(rootView);
							appWidgetManager.updateAppWidget(appWidgetIds, rootView);
						}
					} else {
						hasGetNewsfeedData = false;
						showNoNewsfeedData(rootView);
						appWidgetManager.updateAppWidget(appWidgetIds, rootView);
					}
				}
			}
			
		};
		// The request uses the current newsfeed type from NewsfeedManagerG, the page and count
		// passed in, and the callback above.
		ServiceProvider.getFeedListFromWidget(NewsfeedManagerG.getNewsfeedType(), page, count, 0L
				, 623, response);
	}
	
	/**
	 * Sets the header name and the user's head image. The image comes from a 50 by 50 resize URL
	 * built from ServiceProvider.imgUrl and Variables.user_id, taken from the cache when present
	 * and otherwise downloaded into the view.
	 */
	protected void loadHeadImg(RemoteViews view) {
		view.setTextViewText(R.id.y_desktop_name, Variables.user_name);
		String url = ServiceProvider.imgUrl
				+ "/gn?op=resize&w=50&h=50&p=" + Variables.user_id;
		Bitmap image = NewImagePool.getPrePhotoCache(url);
		if (image != null) {
			view.setImageViewBitmap(R.id.y_desktop_head, image);
		} else {
			ResponseWapperService.downloadWidgetHeadFromNet(url,view,
					R.id.y_desktop_head,Variables.context);
		}
		
	}
	
	/**
	 * Builds the status layout for a slot under a rough line budget. Each optional row (place,
	 * original title, comments) is shown only while the count of text rows used so far allows it,
	 * and each shown row adds to the count.
	 */
	private void initStatusLayoutConent(RemoteViews itemRoot, NewsfeedModel selectModel, int index) {
		// The container is cleared before the new layout is added. Otherwise, when the host
		// reapplies these actions onto a view that still has an earlier page's children, the
		// layouts would stack.
		itemRoot.removeAllViews(NEWS_FEED_RELAYTIVELAYOUT_ID[index]);
		itemRoot.setImageViewResource(NEWS_FEED_TYPE_ID[index],
				R.drawable.x_newsfeed_status);
		RemoteViews statusView = new RemoteViews(Variables.context
				.getPackageName(), R.layout.s_newsfeed_status_layout);
		SpannableString sEm1_ = EmotionTools.translateEmotionStringToPic(selectModel.getTitle());
		statusView.setTextViewText(R.id.xx_newsfeed_status_title_textview, sEm1_);
		// estimated number of text lines, 9 characters per line
		int line = sEm1_.length() / 9;
		// A partial line counts as a whole one; for example, a 20-character title gives 20 / 9 = 2
		// with a remainder, so 3 lines.
		if (sEm1_.length() % 9 != 0) {
			line += 1;	
		}
		String status_owner_name = selectModel.getStatus_owner_name();
		// For a forwarded status, the embedded share layout is shown, and the rows it reports are
		// added to the budget.
		if (status_owner_name != null && !(TextUtils.isEmpty(status_owner_name))) {
			statusView.setInt(R.id.s_newsfeed_status_shareroot_linear, "setVisibility", View.VISIBLE);
			RemoteViews shareView = new RemoteViews(Variables.context
					.getPackageName(), R.layout.s_newsfeed_share_layout);
			statusView.addView(R.id.s_newsfeed_status_shareroot_linear, shareView);
			line = line + initShareViewByType(selectModel, shareView);	
		}
		// The place row appears when the budget is at most 8 and a position is set, or whenever an
		// address is set; either way its text is the position, and it counts one row.
		if ((line <= 8
				&& !TextUtils.isEmpty(selectModel.getPosition())) || !TextUtils.isEmpty(selectModel.getAddress())) {
			statusView.setTextViewText(
					R.id.s_newsfeed_status_placename_textView,
					selectModel.getPosition());
			line++;
		} else {
			statusView.setInt(R.id.s_newsfeed_status_place_layout,
					"setVisibility", View.GONE);
		}
		// The original title needs a budget of at most 9 and counts one row when shown.
		if (line <= 9
				&& !TextUtils.isEmpty(selectModel
						.getOriginal_title())) {
			statusView.setTextViewText(
					R.id.s_newsfeed_status_originTitle_textView,
					selectModel.getOriginal_title());
			line++;
		} else {
			statusView.setInt(R.id.s_newsfeed_status_originTitle_textView,
					"setVisibility", View.GONE);
		}
		// The newest comment is taken from the last element of the head URL array, and the content
		// and time arrays are read at the same index.
		if (line < 10 && selectModel.getCommentCount() > 0 && selectModel.getHeadUrlOfComment_list() != null) {
			int size = selectModel.getHeadUrlOfComment_list().length;
			String commentHeadUrl = selectModel.getHeadUrlOfComment_list()[size -1];
			Bitmap image = NewImagePool._getPrePhotoCache(commentHeadUrl);
			if (image != null) {
				statusView.setImageViewBitmap(R.id.x_newsfeed_status_comment_head_imageview, image);
			}else {	
				ResponseWapperService.downloadWidgetImgFromNet(commentHeadUrl,
						statusView,
						R.id.x_newsfeed_status_comment_head_imageview,mHandler,Variables.context);
			}
				String coneteComment = selectModel.getContentOfComment_list()[size - 1];
				SpannableString sEmComment = EmotionTools
						.translateEmotionStringToPic(getSubLengthComment(coneteComment));
				statusView.setTextViewText(R.id.x_newsfeed_status_comment_text_textview, sEmComment);
				String date = DateFormat.getNowStr(selectModel.getTimeOfComment_list()[size - 1]);
				statusView.setTextViewText(R.id.x_newsfeed_status_comment_time_textview, date);
			// Inside this branch the budget is already below 10, so the comment count alone
			// decides whether the second comment, at index 0, is shown.
			if (selectModel.getCommentCount() >= 2 && line < 11) {
				String commentHeadUrl_2 = selectModel.getHeadUrlOfComment_list()[0];
				Bitmap image_2 = NewImagePool._getPrePhotoCache(commentHeadUrl_2);
				if (image_2 != null) {
					statusView
							.setImageViewBitmap(
									R.id.x_newsfeed_status_comment2_head_imageview,
									image_2);
				}else {
					ResponseWapperService.downloadWidgetImgFromNet(commentHeadUrl_2,
							statusView,
							R.id.x_newsfeed_status_comment2_head_imageview,
							mHandler,Variables.context);
					}
					SpannableString sEmComment_2 = EmotionTools
							.translateEmotionStringToPic(getSubLengthComment(selectModel.getContentOfComment_list()[0]));
					statusView.setTextViewText(
							R.id.x_newsfeed_status_comment2_text_textview,
							sEmComment_2);
					String date_2 = DateFormat.getNowStr(selectModel.getTimeOfComment_list()[0]);
					statusView.setTextViewText(
							R.id.x_newsfeed_status_comment2_time_textview, date_2);
			} else {
				statusView.setInt(R.id.x_newsfeed_status_comment2_linearlayout,
						"setVisibility", View.GONE);
				statusView.setInt(
						R.id.x_newsfeed_status_comment2_2_linearlayout,
						"setVisibility", View.GONE);
			}
		} else {
			// Without comments, all four comment containers are hidden.
			statusView.setInt(R.id.x_newsfeed_status_comment_linearlayout,
					"setVisibility", View.GONE);
			statusView.setInt(R.id.x_newsfeed_status_comment1_linearlayout,
					"setVisibility", View.GONE);
			statusView.setInt(R.id.x_newsfeed_status_comment2_linearlayout,
					"setVisibility", View.GONE);
			statusView.setInt(R.id.x_newsfeed_status_comment2_2_linearlayout,
					"setVisibility", View.GONE);
		}
		// The status layout is attached only after every action on it has been recorded.
		itemRoot.addView(NEWS_FEED_RELAYTIVELAYOUT_ID[index], statusView);
	}
	
	/**
	 * Clears the slot container, sets the share icon, and fills a share layout by share kind; the
	 * row count it returns is not needed here.
	 */
	private void initShareLayoutConent(RemoteViews itemRoot, NewsfeedModel selectModel, int index) {
		itemRoot.removeAllViews(NEWS_FEED_RELAYTIVELAYOUT_ID[index]);
		itemRoot.setImageViewResource(NEWS_FEED_TYPE_ID[index],
				R.drawable.s_newsfeed_share_icon);
		RemoteViews shareLayoutView = new RemoteViews(Variables.context
				.getPackageName(), R.layout.s_newsfeed_share_layout);
		initShareViewByType(selectModel, shareLayoutView);
		itemRoot.addView(NEWS_FEED_RELAYTIVELAYOUT_ID[index], shareLayoutView);
	}

	/**
	 * @return line for the item layout
	 */
	private int initShareViewByType(NewsfeedModel selectModel, RemoteViews shareLayoutView) {
		// Only a shared status reports text rows; shared photos, albums and other kinds return 0.
		int line = 0;
		int type = getShareType(selectModel.getType());
		switch (type) {
		case WidgetNewsFeedService.NEWS_FEED_SHARE_PHOTO_TYPE:
			initSharePhotoView(selectModel, shareLayoutView);
			break;
		case WidgetNewsFeedService.NEWS_FEED_SHARE_ALBUM_TYPE:
			initShareAlbumView(selectModel, shareLayoutView);
			break;
		case WidgetNewsFeedService.NEWS_FEED_SHARE_STATUS_TYPE:
			line = initShareStatusView(selectModel, shareLayoutView);
			break;
		default:
			break;
		}
		return line;
	}
	
	// 1 = shared photo, 2 = shared album, 3 = shared status, 0 = other
	private int getShareType(int type) {
		// The user and page variants of each share type map to the same kind.
		switch (type) {
		case NewsfeedManagerG.NEWSFEED_USER_SHARE_PHOTO:
		case NewsfeedManagerG.NEWSFEED_PAGE_SHARE_PHOTO:
			return WidgetNewsFeedService.NEWS_FEED_SHARE_PHOTO_TYPE;
		case NewsfeedManagerG.NEWSFEED_USER_SHARE_ALBUM:
		case NewsfeedManagerG.NEWSFEED_PAGE_SHARE_ALBUM:
			return WidgetNewsFeedService.NEWS_FEED_SHARE_ALBUM_TYPE;
		case NewsfeedManagerG.STATUS_UPDATE:
		case NewsfeedManagerG.PAGE_STATUS_UPDATE:
			return WidgetNewsFeedService.NEWS_FEED_SHARE_STATUS_TYPE;
		default:
			return 0;
		}
	}
	
	//转发
	private int initShareStatusView(NewsfeedModel item, RemoteViews sattusView){
		// Fills a share layout for a forwarded status with the source name on one line and the
		// status text in blue with wrapping. It returns the estimated number of rows for the
		// caller's line budget.
		int line = 0;
		sattusView.setInt(R.id.s_newsfeed_share_sharecomment_textview, "setVisibility", View.GONE);
		sattusView.setTextViewText(R.id.s_newsfeed_share_sourcename_textview, 
				item.getStatus_owner_name());
		sattusView.setBoolean(R.id.s_newsfeed_share_sourcename_textview, "setSingleLine", true);
		line++;
		sattusView.setTextColor(R.id.s_newsfeed_share_title_textview, Variables.context.getResources().getColor(R.color.newsfeed_share_blue));
		sattusView.setInt(R.id.s_newsfeed_share_title_textview, "setVisibility", View.VISIBLE);
		sattusView.setBoolean(R.id.s_newsfeed_share_title_textview, "setSingleLine", false);
		SpannableString sEm1_ = EmotionTools.translateEmotionStringToPic(item.getStatus());
		sattusView.setTextViewText(R.id.s_newsfeed_share_title_textview, sEm1_);
		// The row count is recomputed from the status length, replacing the 1 counted for the
		// source name, and adds one row on top of the text rows. Text exactly two full lines long
		// gives 2 + 1 = 3, and one more character gives 4.
		line = (sEm1_.length() / WidgetNewsFeedService.MAX_SHARE_STATUS_COMMENT_LINECHAR) + 1;
		if (sEm1_.length() % WidgetNewsFeedService.MAX_SHARE_STATUS_COMMENT_LINECHAR != 0) {
			line += 1;
		}
		// A forwarded status has no picture, so the image view is hidden.
		sattusView.setInt(R.id.s_newsfeed_share_photo_image, "setVisibility", View.GONE);
		return line;
	}
	
	/**
	 * Fills a share layout for a shared album. It shows the sharer's comment, the source name and
	 * the title placed into the widget_news_feed_photoalbum pattern, over the album background
	 * with the first attachment as the picture.
	 */
	private void initShareAlbumView(NewsfeedModel item, RemoteViews albumView) {
		String photoAlbum = Variables.context.getResources().getText(R.string.widget_news_feed_photoalbum).toString();
		SpannableString sEm1_ = null;
		String comment = item.getShare_comment(); 
		// The share comment is used when present; otherwise the forwarded comment is used.
		if (comment != null && !(TextUtils.isEmpty(comment))) {
			sEm1_ = EmotionTools.translateEmotionStringToPic(comment);
		} else {
			sEm1_ = EmotionTools.translateEmotionStringToPic(item.getShare_forward_comment());
		}
		albumView.setTextViewText(R.id.s_newsfeed_share_sharecomment_textview, sEm1_);
		albumView.setTextViewText(R.id.s_newsfeed_share_sourcename_textview, item.getShare_source_name());
		albumView.setInt(R.id.s_newsfeed_share_title_textview, "setVisibility", View.VISIBLE);
		SpannableString sEm2_ = EmotionTools.translateEmotionStringToPic(item.getTitle());
		albumView.setTextViewText(R.id.s_newsfeed_share_title_textview, 
				MessageFormat.format(photoAlbum,sEm2_));
		albumView.setInt(R.id.s_newsfeed_share_photo_image, "setBackgroundResource", R.drawable.s_newsfeed_share_album_bg);
		// A cached first attachment is center-clipped to 300 by 300; otherwise a download is
		// started at the same target size into the same view.
		String photoUrl = item.getUrlOfAttachment_list()[0];
		Bitmap photo = NewImagePool.getPrePhotoCache(photoUrl);
		if (photo != null) {
			albumView.setImageViewBitmap(R.id.s_newsfeed_share_photo_image, 
					PictureClip.clipPicCenter(photo, 300, 300));
		} else {
			ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(photoUrl, albumView, 
					R.id.s_newsfeed_share_photo_image, mHandler, 300, 300,Variables.context);
		}
	}
	
	//分享照片
	private void initSharePhotoView(NewsfeedModel item, RemoteViews sharePhotoView) {
		// Fills a share layout for a shared photo: comment, source name, an optional description,
		// the first attachment picture, the title placed into the album pattern, and the original
		// title when there is no description.
		String photoAlbum = Variables.context.getResources().getText(R.string.widget_news_feed_photoalbum).toString();
		SpannableString sEm1_ = null;
		String comment = item.getShare_comment();
		if (comment != null && !(TextUtils.isEmpty(comment))) {
			sEm1_ = EmotionTools.translateEmotionStringToPic(comment);
		} else {
			sEm1_ = EmotionTools.translateEmotionStringToPic(item.getShare_forward_comment());
		}
		sharePhotoView.setTextViewText(R.id.s_newsfeed_share_sharecomment_textview, sEm1_);
		sharePhotoView.setTextViewText(R.id.s_newsfeed_share_sourcename_textview, item.getShare_source_name());
		String description = item.getDescription();
		boolean isHasDes = false;
		// The description takes the title row in half-black, and the flag it sets suppresses the
		// source row below.
		if (description != null && !(TextUtils.isEmpty(description))) {
			sharePhotoView.setTextColor(R.id.s_newsfeed_share_title_textview, Variables.context.getResources().getColor(R.color.newsfeed_half_black));
			sharePhotoView.setInt(R.id.s_newsfeed_share_title_textview, "setVisibility", View.VISIBLE);
			SpannableString sEm2_ = EmotionTools.translateEmotionStringToPic(description);
			sharePhotoView.setTextViewText(R.id.s_newsfeed_share_title_textview, sEm2_);
			isHasDes = true;
		}
		String photoUrl = item.getUrlOfAttachment_list()[0];
		Bitmap photo = NewImagePool.getPrePhotoCache(photoUrl);
		if (photo != null) {
			sharePhotoView.setImageViewBitmap(R.id.s_newsfeed_share_photo_image,
					PictureClip.clipPicCenter(photo, 300, 300));
		} else {
			ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(photoUrl,
					sharePhotoView, 
					R.id.s_newsfeed_share_photo_image,mHandler, 300, 300,Variables.context);
		}
		SpannableString sEm3_ = EmotionTools.translateEmotionStringToPic(item.getTitle());
		sharePhotoView.setTextViewText(R.id.s_newsfeed_share_singlephoto_title_textview, MessageFormat.format(photoAlbum, sEm3_));
		sharePhotoView.setInt(R.id.s_newsfeed_share_singlephoto_title_textview, "setVisibility", View.VISIBLE);
		// The original title is shown only when no description took the title row.
		if (!isHasDes && !TextUtils.isEmpty(item.getOriginal_title())) {
			sharePhotoView.setTextViewText(R.id.s_newsfeed_share_singlephoto_sourcefrom_textview, item.getOriginal_title());
			sharePhotoView.setInt(R.id.s_newsfeed_share_singlephoto_sourcefrom_textview, "setVisibility", View.VISIBLE);
		}
	}
	
	//照片分享
	private void initPhotoLayoutContent(RemoteViews itemRoot, NewsfeedModel selectModel, int index) {
		// Builds the photo layout for a slot, using num to count text rows. The latest comment row
		// is shown only when fewer than three rows are used and a comment exists.
		int num = 0;
		itemRoot.removeAllViews(NEWS_FEED_RELAYTIVELAYOUT_ID[index]);
		itemRoot.setImageViewResource(NEWS_FEED_TYPE_ID[index], R.drawable.x_newsfeed_photo);
		String photoDegest = Variables.context.getResources().getText(R.string.widget_news_feed_photodegest).toString();
		String photoAlbum = Variables.context.getResources().getText(R.string.widget_news_feed_photoalbum).toString();
		RemoteViews photoLayoutView = new RemoteViews(Variables.context.getPackageName(), R.layout.s_newsfeed_photo_layout);
		// The photo part is filled only when the first attachment URL exists; otherwise num stays
		// 0 and only the comment check runs.
		if (selectModel.getUrlOfAttachment_list() != null && 
				selectModel.getUrlOfAttachment_list()[0] != null) {
			// Two or more attachments show two 228 by 228 thumbnails and a digest with the photo
			// count; a single attachment shows one 464 by 356 picture with its own digest text.
			if (selectModel.getUrlOfAttachment_list().length >= 2) {
				String urlImage1 = getAttachmetnListImage(selectModel, 0);
				Bitmap image1 = NewImagePool.getPrePhotoCache(urlImage1);
				if (image1 != null) {
					photoLayoutView.setImageViewBitmap(R.id.s_newsfeed_photo_image_imageView,
							PictureClip.clipPicCenter(image1, 228, 228));
				} else {
					ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(urlImage1, photoLayoutView,
								R.id.s_newsfeed_photo_image_imageView,mHandler, 228, 228, Variables.context);
				}
				Log.d("HiTvWidget" + "----initPhotoLayoutContent-----", "image1 := " + image1);
				Log.d("HiTvWidget" + "----initPhotoLayoutContent-----", "urlImage1 := " + urlImage1);
				String urlImage2 = getAttachmetnListImage(selectModel, 1);
				Bitmap image2 = NewImagePool.getPrePhotoCache(urlImage2);
				if (image2 != null) {
					photoLayoutView.setImageViewBitmap(R.id.s_newsfeed_photo_image2_imageView,
							PictureClip.clipPicCenter(image2, 228, 228));
				} else {
					ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(
							urlImage2,	photoLayoutView,R.id.s_newsfeed_photo_image2_imageView,
								mHandler, 228, 228, Variables.context);
				}
				Log.d("HiTvWidget" + "----initPhotoLayoutContent-----", "urlImage2 := " + urlImage2);
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_degest_textView,
										MessageFormat.format(photoDegest,
												Integer.valueOf(selectModel.getPhoto_count())));
				photoLayoutView.setInt(R.id.s_newsfeed_photo_degest_textView,
						"setBackgroundColor", Color.argb(100, 101, 92, 81));
				photoLayoutView.setInt(R.id.s_newsfeed_photo_album_textview, "setVisibility", View.VISIBLE);
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_album_textview,
						MessageFormat.format(photoAlbum, selectModel.getTitle()));
				num = num + 1;
			} else {
				String urlImage1 = getAttachmetnListImage(selectModel, 0);
				Bitmap image1 = NewImagePool.getPrePhotoCache(urlImage1);
				if (image1 != null) {
					photoLayoutView.setImageViewBitmap(
							R.id.s_newsfeed_photo_image_imageView,
							PictureClip.clipPicCenter(image1, 464, 356));
				} else {
					ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(
							urlImage1,photoLayoutView, R.id.s_newsfeed_photo_image_imageView,
								mHandler, 464, 356, Variables.context);
				}
				Log.d("HiTvWidget" + "----initPhotoLayoutContent-----", "image1 := " + image1);
				Log.d("HiTvWidget" + "----initPhotoLayoutContent-----", "urlImage1 := " + urlImage1);
				String textViewContent = selectModel.getDegistOfAttachment_list()[0];
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_degest_textView, 
						textViewContent);
				// The backdrop is set only when the single photo's digest text is non-empty.
				if (!TextUtils.isEmpty(textViewContent)) {
					photoLayoutView.setInt(R.id.s_newsfeed_photo_degest_textView,
							"setBackgroundColor", Color.argb(100, 101, 92, 81));
				}
				photoLayoutView.setInt(R.id.s_newsfeed_photo_album_textview, "setVisibility", View.VISIBLE);
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_album_textview,
						 MessageFormat.format(photoAlbum, selectModel
								.getTitle()));
				Log.d("HiTvWidget" + "----initPhotoLayoutContent-----", "s_newsfeed_photo_degest_textView := " + photoDegest);
				num = num + 1;
			}
			if (!TextUtils.isEmpty(selectModel.getOriginal_title())) {
				photoLayoutView.setInt(R.id.s_newsfeed_photo_originTitle_textView, "setVisibility", View.VISIBLE);
				photoLayoutView.setTextViewText(
						R.id.s_newsfeed_photo_originTitle_textView,
						selectModel.getOriginal_title());
				num = num + 1;
			}
			// The place row is hidden only when both position and address are empty; otherwise it
			// shows the position and counts one row.
			if (TextUtils.isEmpty(selectModel.getPosition())
					&& TextUtils.isEmpty(selectModel.getAddress())) {
				photoLayoutView.setInt(R.id.s_newsfeed_photo_place_name,
						"setVisibility", View.GONE);
			} else {
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_place_name, 
						selectModel.getPosition());
				num = num + 1;
			}
		}
		// The album title always counts one row. For example, album plus original title plus place
		// gives 3 and hides the comment; album plus place gives 2 and shows it.
		if (num < 3) {
			if (selectModel.getCommentCount() > 0 && 
					selectModel.getHeadUrlOfComment_list() != null) {
				// Unlike the status layout, the photo layout shows the comment at index 0 of the
				// comment arrays.
				String commentHeadUrl = selectModel.getHeadUrlOfComment_list()[0];
				Bitmap image = NewImagePool._getPrePhotoCache(commentHeadUrl);
				if (image != null) {
					photoLayoutView.setImageViewBitmap(R.id.x_newsfeed_photo_comment_head_imageview,
							image);
				} else {
					ResponseWapperService
							.downloadWidgetImgFromNet(commentHeadUrl,
									photoLayoutView,
									R.id.x_newsfeed_photo_comment_head_imageview,
									mHandler, Variables.context);
				}
				String content = selectModel.getContentOfComment_list()[0];
				SpannableString string = EmotionTools
						.translateEmotionStringToPic(getSubLengthComment(content));
				photoLayoutView.setTextViewText(R.id.x_newsfeed_photo_comment_text_textview, string);
			
			} else {
				disablePhotoComment(photoLayoutView);
			}
		} else {
			disablePhotoComment(photoLayoutView);
		}
		itemRoot.addView(NEWS_FEED_RELAYTIVELAYOUT_ID[index], photoLayoutView);
	}

	/**
	 * Shortens a comment longer than MAX_COMMENT_LENGTH to its first six characters plus "...", so
	 * "abcdefghijkl" becomes "abcdef..." whenever its length exceeds the limit. A null comment
	 * throws when its length is read.
	 */
	private String getSubLengthComment(String comment) {
		StringBuffer result = new StringBuffer();
		if (comment.length() > WidgetNewsFeedService.MAX_COMMENT_LENGTH) {
			result.append(comment.substring(0, 6)).append("...");
		} else {
			result.append(comment);
		}
		return result.toString();
	}
	
	/**
	 * Prefers the large URL at the given index and falls back to the regular URL at the same index
	 * when the large one is null.
	 */
	private String getAttachmetnListImage(NewsfeedModel selectModel, int index) {
		String result = selectModel.getLarge_urlOfAttachment_list()[index];
		if (result == null) {
			result = selectModel.getUrlOfAttachment_list()[index];
		}
		return result;
	}
	
	/**
	 * Hides both comment containers of the photo layout.
	 */
	private void disablePhotoComment(RemoteViews remoteViews) {
		remoteViews.setInt(R.id.x_newsfeed_photo_comment_linearlayout,
				"setVisibility", View.GONE);
		remoteViews.setInt(R.id.x_newsfeed_photo_comment1_linearlayout,
				"setVisibility", View.GONE);
	}

}
