/*
 * Feeds news items into the rows of a home-screen widget's collection view. The constructor reads
 * the start page and item count from the intent, and onCreate sends one asynchronous feed request.
 * The response callback parses each item into newsfeedModels and notifies AppWidgetManager, which
 * makes the host ask again for getCount and getViewAt. getViewAt builds each row from a shared
 * header plus a body chosen by item type. The photo, share and status bodies keep a running line
 * estimate that decides which optional sections still fit. Each image comes from NewImagePool when
 * cached; otherwise ResponseWapperService is given the target RemoteViews and view id to fill it.
 */
package com.meltavex.android.tv.ui.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.DateFormat;
import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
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
 * Builds every row from newsfeedModels, which only grows and is read by position, so row indexes
 * and list indexes are the same.
 */
class WidgetNewsFeedFactory implements RemoteViewsService.RemoteViewsFactory {

	/**
	 * Written only by the network callback and read by getCount and getViewAt; nothing in this
	 * class removes entries.
	 */
	private List<NewsfeedModel> newsfeedModels = new ArrayList<NewsfeedModel>(); // 新鲜事数据对象

	private Context context;

	private AppWidgetHostView appWidgetHostView;

	/**
	 * Read from the EXTRA_APPWIDGET_ID extra as an int array; these are the widgets told to reload
	 * after each parsed item.
	 */
	private int[] mAppWidgetIds; // 当前appwidgetId, 通知需要

	/**
	 * Defaults to 1 when the intent has no "newsfeed_start_page" extra.
	 */
	private int startPage; // 起始页

	/**
	 * Defaults to 3 when the intent has no "newsfeed_page_count" extra.
	 */
	private int pageCount; // 请求新鲜事个数

	/**
	 * Created on the thread that constructs the factory and handed to each image download call.
	 */
	private Handler mHandler = new Handler();

	public WidgetNewsFeedFactory(Context context, Intent intent) {
		this.startPage = intent.getIntExtra(
				"newsfeed_start_page", 1);
		this.pageCount = intent.getIntExtra(
				"newsfeed_page_count",
				3);
		Log.d("WidgetNewsFeedFactory-----init", "setContent");
		this.context = context;
		// Sets the shared static context that every download helper call below receives, so it has
		// to be set before any row is built.
		Variables.context = context;
		this.setmAppWidgetIds(intent
				.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_ID));
		if (appWidgetHostView == null) {
			appWidgetHostView = new AppWidgetHostView(context);
		}
	}

	/**
	 * 请求新鲜事数据
	 * 
	 * @param count
	 */
	private void requireNewsfeedData(int startPage, int count) {
		// Ignores any reply that is not a JsonObject or that Methods.noError rejects, so a failed
		// request leaves the list as it was.
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject result = (JsonObject) obj;
					if (Methods.noError(req, result)) {
						Log.d("wi", "resonse:" + result.toJsonString());
						JsonArray array = result.getJsonArray("feed_list");
						if (array != null && array.size() > 0) {
							// Copies the feed_list elements into a typed array so each one can be
							// given to NewsfeedFactory.parseNewsfeed.
							JsonObject[] objs = new JsonObject[array.size()];
							array.copyInto(objs);
							for (JsonObject jsonObject : objs) {
								NewsfeedModel nfItem = NewsfeedFactory
										.parseNewsfeed(jsonObject);
								newsfeedModels.add(nfItem);
								// The notify call is inside the loop, so the widgets are notified
								// once per parsed item; a reply with three items gives three
								// notifications.
								AppWidgetManager manager = AppWidgetManager
										.getInstance(context);
								manager.notifyAppWidgetViewDataChanged(
										mAppWidgetIds,
										R.id.s_newsfeed_show_gallery);
							}  
						}
					}
				}
			}

		};
		// Only queues the request; this method returns at once and the list fills later, when the
		// callback runs.
		ServiceProvider.getFeedListFromWidget(
				NewsfeedManagerG.getNewsfeedType(), startPage, count,
				Variables.user_id, 623, response);
	}

	@Override
	public void onCreate() {
		Log.d("WidgetNewsFeedFactory-----onCreate", "onCreate");
		// This is the only place a fetch starts, so getCount returns 0 until the first reply has
		// been parsed.
		requireNewsfeedData(startPage, pageCount);
	}

	@Override
	public void onDataSetChanged() {
		// Does not refetch: the list was already filled by the callback that caused the
		// notification.
		Log.d("WidgetNewsFeedFactory-----onDataSetChanged", "onDataSetChanged");
	}

	@Override
	public void onDestroy() {
		Log.d("WidgetNewsFeedFactory-----onDestroy", "onDestroy");
	}

	@Override
	public int getCount() {
		return newsfeedModels.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		Log.d("WidgetNewsFeedFactory-----getViewAt", "getViewAt--"
				+ String.valueOf(position));
		// Makes a new RemoteViews for each call; the header fields below are set the same way for
		// every item type.
		RemoteViews itemRoot = new RemoteViews(context.getPackageName(),
				R.layout.hi_tv_newsfeed_item_widget);

		NewsfeedModel selectModel = newsfeedModels.get(position);
		itemRoot.setTextViewText(R.id.s_newsfeed_userName_textView,
				selectModel.getUser_name());
		int type = NewsfeedManagerG
				.getNewsfeedItemType(selectModel.getType());
		// The default head drawable is set first, so the row shows a placeholder until a cached or
		// downloaded bitmap replaces it.
		String urlHead = selectModel.getHeadURL();
		// 对头像做异步加载
		itemRoot.setImageViewResource(R.id.s_newsfeed_head_imageView,
				R.drawable.widget_default_head);
		Bitmap head = NewImagePool._getHeadPhotoInCacheByUrl(urlHead);
		if (head != null) {
			itemRoot.setImageViewBitmap(R.id.s_newsfeed_head_imageView, head);
		} else {
			// On a cache miss the row is returned at once, and the download helper is given this
			// row and view id to fill in later.
			ResponseWapperService.downloadWidgetHeadFromNet(urlHead, itemRoot,
					R.id.s_newsfeed_head_imageView, Variables.context);
		}
		// The item type is first mapped by NewsfeedManagerG; any type other than photo, share or
		// status gets only the header and footer, with no body.
		switch (type) {
		case WidgetNewsFeedService.NEWS_FEED_PHOTO_TYPE:
			initPhotoLayoutContent(itemRoot, selectModel);
			break;
		case WidgetNewsFeedService.NEWS_FEED_SHARE_TYPE:
			initShareLayoutConent(itemRoot, selectModel);
			break;
		case WidgetNewsFeedService.NEWS_FEED_STATUS_TYPE:
			initStatusLayoutConent(itemRoot, selectModel);
			break;
		default:
			break;
		}

		// Both footer values come from the model: DateFormat.getNowStr formats the time value, and
		// the comment count is written as a decimal string.
		itemRoot.setTextViewText(R.id.s_newsfeed_time_textView,
				DateFormat.getNowStr(selectModel.getTime()));
		itemRoot.setTextViewText(R.id.x_newsfeed_commentsnum_textview,
				Long.toString(selectModel.getCommentCount()));

		// selectItem is the same element as selectModel; the "status_forward" and "status" keys
		// both carry getStatus().
		Bundle bundle = new Bundle();
		NewsfeedModel selectItem = newsfeedModels.get(position);
		bundle.putInt("newsfeed_item", position);
		bundle.putString("user_name", selectItem.getUser_name());
		bundle.putLong("id", selectItem.getId());
		bundle.putString("head_url", selectItem.getHeadURL());
		bundle.putLong("time", selectItem.getTime());
		bundle.putString("title", selectItem.getTitle());
		bundle.putString("status_forward", selectItem.getStatus());
		bundle.putString("source_name", selectItem.getStatus_owner_name());
		bundle.putString("status", selectItem.getStatus());
		bundle.putString("pname", selectItem.getPosition());
		bundle.putLong("comment_count", selectItem.getCommentCount());
		bundle.putStringArray("headurl_comment",
				selectItem.getHeadUrlOfComment_list());
		bundle.putStringArray("username_comment",
				selectItem.getUserNameOfComment_list());
		bundle.putLongArray("time_comment",
				selectItem.getTimeOfComment_list());
		bundle.putStringArray("content_comment",
				selectItem.getContentOfComment_list());
		bundle.putLongArray("uid_comment",
				selectItem.getUidOfComment_list());
		bundle.putLong("uid", selectItem.getUser_id());
		bundle.putLong("source_id", selectItem.getSource_id());
		bundle.putLong("share_owner_id", selectItem.getShare_owner_id());
		bundle.putLong("share_source_id", selectItem.getShare_source_id());
		bundle.putLongArray("media_attachment", selectItem.getMedia_idOfAttachment_list());
		bundle.putInt("type", selectItem.getType());
		
		
		// The framework merges this fill-in intent with the collection's pending intent template
		// when item_focus_button is clicked, so a click passes the whole bundle under
		// "hi_tv_widget_extra_data".
		Intent fillInIntent = new Intent();
		fillInIntent.putExtra("hi_tv_widget_extra_data", bundle);

		itemRoot.setOnClickFillInIntent(R.id.item_focus_button, fillInIntent);
		return itemRoot;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null lets the host show its default loading view while a row is being built.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types are reported to the host for rows from this factory.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		// Positions are used as ids and reported as stable, so an item keeps its id only while the
		// list is only appended to.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 初始化状态类型布局
	 * 
	 * @param itemRoot
	 * @param selectModel
	 */
	private void initStatusLayoutConent(RemoteViews itemRoot,
			NewsfeedModel selectModel) {
		// Builds the status body and keeps a line total that controls the optional sections: place
		// up to 8 lines, original title up to 9, comments under 10.
		itemRoot.setImageViewResource(R.id.x_newsfeed_type_imageview,
				R.drawable.x_newsfeed_status);

		RemoteViews statusView = new RemoteViews(context.getPackageName(),
				R.layout.s_newsfeed_status_layout);
		// 总行数
		int line = 0;

		// ========标题部分，每行9个字
		SpannableString sEm1 = EmotionTools
				.translateEmotionStringToPic(selectModel.getTitle());
		statusView.setTextViewText(R.id.xx_newsfeed_status_title_textview, sEm1);
		// Estimates title lines at 9 characters each, rounded up: a 20-character title gives
		// 20/9=2, and the remainder 2 adds one line, making 3. Length is counted after emoticon
		// translation.
		line = sEm1.length() / 9;
		if (sEm1.length() % 9 != 0) {
			line++;
		}

		// ====转发部分
		String status_owner_name = selectModel.getStatus_owner_name();
		// The repost block is added only when the status owner name is non-empty.
		// initShareViewByType adds lines only when the shared item is itself a status.
		if (status_owner_name != null && !TextUtils.isEmpty(status_owner_name)) {
			statusView.setInt(R.id.s_newsfeed_status_shareroot_linear,
					"setVisibility", View.VISIBLE);
			RemoteViews shareView = new RemoteViews(context.getPackageName(),
					R.layout.s_newsfeed_share_layout);
			statusView.addView(R.id.s_newsfeed_status_shareroot_linear,
					shareView);
			line += this.initShareViewByType(selectModel, shareView);
		}

		// ==位置
		if ((line <= 8 && !TextUtils.isEmpty(selectModel.getPosition()))
				|| !TextUtils.isEmpty(selectModel.getAddress())) {
			statusView.setTextViewText(R.id.s_newsfeed_status_placename_textView,
					selectModel.getPosition());
			line += 1;
		} else {
			statusView.setInt(R.id.s_newsfeed_status_place_layout, "setVisibility", View.GONE);
		}

		// ==原标题
		if ((line <= 9 && !TextUtils.isEmpty(selectModel.getOriginal_title()))) {
			statusView.setTextViewText(R.id.s_newsfeed_status_originTitle_textView,
					selectModel.getOriginal_title());
			line += 1;
		} else {
			statusView.setInt(R.id.s_newsfeed_status_originTitle_textView, "setVisibility", View.GONE);
		}

		// 评论
		if (line < 10 && selectModel.getCommentCount() > 0 && selectModel.getHeadUrlOfComment_list()!= null) {
			int size = selectModel.getHeadUrlOfComment_list().length;
			String commentHeadUrl = selectModel
					.getHeadUrlOfComment_list()[size - 1];

			Bitmap image1 = NewImagePool._getPrePhotoCache(commentHeadUrl);
			if (image1 != null) {
				statusView.setImageViewBitmap(
						R.id.x_newsfeed_status_comment_head_imageview, image1);
			} else {
				ResponseWapperService.downloadWidgetImgFromNet(
						commentHeadUrl, statusView,
						R.id.x_newsfeed_status_comment_head_imageview,
						mHandler, Variables.context);
			}
			String coneteComment = selectModel.getContentOfComment_list()[size - 1];

			SpannableString sEmComment = EmotionTools
					.translateEmotionStringToPic(getSubLengthComment(coneteComment));
			statusView.setTextViewText(
					R.id.x_newsfeed_status_comment_text_textview, sEmComment);

			String date = DateFormat.getNowStr(selectModel.getTimeOfComment_list()[size - 1]);

			statusView.setTextViewText(
					R.id.x_newsfeed_status_comment_time_textview, date);
			
			// This branch only runs when line is below 10, so line < 11 always holds here; the
			// second row shows whenever there are two or more comments, taken from index 0.
			if (selectModel.getCommentCount() >= 2
					&& line < 11) {
				String commentHeadUrl2 = selectModel.getHeadUrlOfComment_list()[0];
				
				Bitmap image2 = NewImagePool._getPrePhotoCache(commentHeadUrl2);
				if (image2 != null) {
					statusView.setImageViewBitmap(
							R.id.x_newsfeed_status_comment2_head_imageview, image2);
				} else {
					ResponseWapperService.downloadWidgetImgFromNet(
							commentHeadUrl2, statusView,
							R.id.x_newsfeed_status_comment2_head_imageview,
							mHandler, Variables.context);
				}
				SpannableString sEmComment2 = EmotionTools
						.translateEmotionStringToPic(getSubLengthComment(selectModel
								.getContentOfComment_list()[0]));
				statusView.setTextViewText(
						R.id.x_newsfeed_status_comment2_text_textview,
						sEmComment2);
				
				String date2 = DateFormat.getNowStr(selectModel.getTimeOfComment_list()[0]);

				statusView.setTextViewText(
						R.id.x_newsfeed_status_comment2_time_textview, date2);
			} else {
				statusView.setInt(R.id.x_newsfeed_status_comment2_linearlayout, "setVisibility", View.GONE);
				statusView.setInt(R.id.x_newsfeed_status_comment2_2_linearlayout, "setVisibility", View.GONE);
			}
		} else {
			// No comment rows are shown when the count is zero, no head URLs are present, or the
			// text has already used 10 lines.
			statusView.setInt(R.id.x_newsfeed_status_comment_linearlayout, "setVisibility", View.GONE);
			statusView.setInt(R.id.x_newsfeed_status_comment1_linearlayout, "setVisibility", View.GONE);
			statusView.setInt(R.id.x_newsfeed_status_comment2_linearlayout, "setVisibility", View.GONE);
			statusView.setInt(R.id.x_newsfeed_status_comment2_2_linearlayout, "setVisibility", View.GONE);
		}

		// The status body is attached only after all of its sections are set, so the row gets the
		// finished view.
		itemRoot.addView(R.id.s_newsfeed_content_relativeLayout, statusView);
	}

	/**
	 * 初始化分享
	 */
	private void initShareLayoutConent(RemoteViews itemRoot,
			NewsfeedModel selectModel) {
		// Marks the row with the share icon; the shared item's own type then picks the body
		// layout.
		itemRoot.setImageViewResource(R.id.x_newsfeed_type_imageview,
				R.drawable.s_newsfeed_share_icon);
		RemoteViews shareLayoutView = new RemoteViews(context.getPackageName(),
				R.layout.s_newsfeed_share_layout);
		initShareViewByType(selectModel, shareLayoutView);
		itemRoot.addView(R.id.s_newsfeed_content_relativeLayout,
				shareLayoutView);
	}

	/**
	 * 根据分享的类型初始化显示
	 */
	private int initShareViewByType(NewsfeedModel selectModel,
			RemoteViews shareLayoutView) {
		// Only a shared status reports lines; shared photos and albums return 0, so status items
		// with reposts count them as taking no lines.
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

	/**
	 * 判断分享的新鲜事的类型
	 * 
	 * @return
	 */
	private int getShareType(int type) {
		// Maps page and user variants to the same display type; any other type returns 0, which
		// the caller's switch ignores.
		switch (type) {
		case NewsfeedManagerG.NEWSFEED_PAGE_SHARE_PHOTO:
		case NewsfeedManagerG.NEWSFEED_USER_SHARE_PHOTO:
			// 图片
			return WidgetNewsFeedService.NEWS_FEED_SHARE_PHOTO_TYPE;
		case NewsfeedManagerG.NEWSFEED_PAGE_SHARE_ALBUM:
		case NewsfeedManagerG.NEWSFEED_USER_SHARE_ALBUM:
			// 专辑
			return WidgetNewsFeedService.NEWS_FEED_SHARE_ALBUM_TYPE;
		case NewsfeedManagerG.PAGE_STATUS_UPDATE:
		case NewsfeedManagerG.STATUS_UPDATE:
			// 状态
			return WidgetNewsFeedService.NEWS_FEED_SHARE_STATUS_TYPE;
		default:
			return 0;
		}
	}

	/**
	 * 初始化分享状态的显示
	 * 
	 * @return 占据的行数
	 */
	private int initShareStatusView(NewsfeedModel item, RemoteViews sattusView) {
		int line = 0;
		// Hides the share comment and photo and shows the status text in share blue, across
		// several lines.
		sattusView.setInt(R.id.s_newsfeed_share_sharecomment_textview, "setVisibility", View.GONE);
		sattusView.setTextViewText(R.id.s_newsfeed_share_sourcename_textview, item.getStatus_owner_name());			
		sattusView.setBoolean(R.id.s_newsfeed_share_sourcename_textview, "setSingleLine", true);
		line++;
			sattusView.setTextColor(R.id.s_newsfeed_share_title_textview, 
					context.getResources().getColor(R.color.newsfeed_share_blue));
			sattusView.setInt(R.id.s_newsfeed_share_title_textview, "setVisibility", View.VISIBLE);
			sattusView.setBoolean(R.id.s_newsfeed_share_title_textview, "setSingleLine", false);
			SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(item
					.getStatus());
			sattusView.setTextViewText(R.id.s_newsfeed_share_title_textview, sEm1);
			// This assignment replaces the increment above. The status line count is L/M+1, plus
			// one more for any remainder, where L is the length and M the character limit. For
			// example, were M 10, a 25-character status gives 2+1+1=4.
			line = sEm1.length()/WidgetNewsFeedService.MAX_SHARE_STATUS_COMMENT_LINECHAR+1;
			if (sEm1.length()%WidgetNewsFeedService.MAX_SHARE_STATUS_COMMENT_LINECHAR != 0){
				line ++;
			}
		sattusView.setInt(R.id.s_newsfeed_share_photo_image, "setVisibility", View.GONE);
		return line;
	}

	/**
	 * 初试化分享专辑的显示内容
	 */
	private void initShareAlbumView(NewsfeedModel item, RemoteViews albumView) {
		String photoAlbum = context.getResources()
				.getText(R.string.widget_news_feed_photoalbum).toString();
		// Uses the share comment when it is non-empty; otherwise it falls back to the forward
		// comment.
		String comment = item.getShare_comment();

		SpannableString sEm1 = null;
		if (comment != null && !TextUtils.isEmpty(comment)) {
			sEm1 = EmotionTools.translateEmotionStringToPic(comment);
		} else {
			sEm1 = EmotionTools.translateEmotionStringToPic(item
					.getShare_forward_comment());
		}
		albumView.setTextViewText(
				R.id.s_newsfeed_share_sharecomment_textview, sEm1);
		

		albumView.setTextViewText(
				R.id.s_newsfeed_share_sourcename_textview,
				item.getShare_source_name());	
		albumView.setInt(R.id.s_newsfeed_share_title_textview, "setVisibility", View.VISIBLE);
		SpannableString sEm2 = EmotionTools.translateEmotionStringToPic(item
				.getTitle());
		// MessageFormat fills the widget_news_feed_photoalbum pattern with the emoticon-translated
		// title.
		albumView.setTextViewText(
				R.id.s_newsfeed_share_title_textview, MessageFormat
						.format(photoAlbum, sEm2));
		albumView.setInt(R.id.s_newsfeed_share_photo_image, "setBackgroundResource", R.drawable.s_newsfeed_share_album_bg);

		// Reads the first attachment URL directly, so an album item must have a non-empty
		// attachment list. Cached images are center-clipped to 300x300, and downloads are asked
		// for the same size.
		String photoUrl = item.getUrlOfAttachment_list()[0];
		Bitmap photo = NewImagePool.getPrePhotoCache(photoUrl);
		if (photo != null) {
			albumView.setImageViewBitmap(R.id.s_newsfeed_share_photo_image,
					PictureClip
							.clipPicCenter(photo, 300,
									300));
		} else {					
			ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(
					photoUrl, albumView,
					R.id.s_newsfeed_share_photo_image, mHandler, 300, 300,
					Variables.context);
		}
	}

	/**
	 * 分享图片的显示内容
	 */
	private void initSharePhotoView(NewsfeedModel item, RemoteViews sharePhotoView) {
		String photoAlbum = context.getResources()
				.getText(R.string.widget_news_feed_photoalbum).toString();
		String comment = item.getShare_comment();

		SpannableString sEm1 = null;
		if (comment != null && !TextUtils.isEmpty(comment)) {
			sEm1 = EmotionTools.translateEmotionStringToPic(comment);
		} else {
			sEm1 = EmotionTools.translateEmotionStringToPic(item
					.getShare_forward_comment());
		}
		sharePhotoView.setTextViewText(
				R.id.s_newsfeed_share_sharecomment_textview, sEm1);
		sharePhotoView.setTextViewText(
				R.id.s_newsfeed_share_sourcename_textview, item.getShare_source_name());
		
		// A non-empty description fills the title view in half-black, and isHasDes then stops the
		// original title from being shown below.
		String description = item.getDescription();
		boolean isHasDes = false;
		if (description != null && !TextUtils.isEmpty(description)) {
			sharePhotoView.setTextColor(R.id.s_newsfeed_share_title_textview, 
					context.getResources().getColor(R.color.newsfeed_half_black));
			sharePhotoView.setInt(R.id.s_newsfeed_share_title_textview, "setVisibility", View.VISIBLE);
			SpannableString sEm2 = EmotionTools.translateEmotionStringToPic(description);
			sharePhotoView.setTextViewText(
					R.id.s_newsfeed_share_title_textview, sEm2);
			
			isHasDes = true;
		}  		
		
		// Same image handling as the album view: first attachment, 300x300 center clip or a sized
		// download.
		String photoUrl = item.getUrlOfAttachment_list()[0];
		Bitmap photo = NewImagePool.getPrePhotoCache(photoUrl);
		if (photo != null) {
			sharePhotoView
					.setImageViewBitmap(R.id.s_newsfeed_share_photo_image,
							PictureClip.clipPicCenter(photo, 300,
									300));
		} else {
			ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(photoUrl,
					sharePhotoView, R.id.s_newsfeed_share_photo_image,
					mHandler, 300, 300, Variables.context);
		}
		
		SpannableString sEm3 = EmotionTools.translateEmotionStringToPic(item
				.getTitle());
		// The single-photo title always shows the album pattern with the item title, whether or
		// not a description was shown.
		sharePhotoView.setTextViewText(
				R.id.s_newsfeed_share_singlephoto_title_textview, MessageFormat
						.format(photoAlbum, sEm3));
		sharePhotoView
				.setInt(R.id.s_newsfeed_share_singlephoto_title_textview,
						"setVisibility", View.VISIBLE);
		
		// The original title is shown only when there is no description.
		if (!isHasDes && !TextUtils.isEmpty(item.getOriginal_title())) {
			sharePhotoView.setTextViewText(
					R.id.s_newsfeed_share_singlephoto_sourcefrom_textview,
					item.getOriginal_title());
			sharePhotoView
					.setInt(R.id.s_newsfeed_share_singlephoto_sourcefrom_textview,
							"setVisibility", View.VISIBLE);
		}
	}

	/**
	 * 照片类型布局
	 * 
	 * @param itemRoot
	 * @param selectModel
	 */
	private void initPhotoLayoutContent(RemoteViews itemRoot,
			NewsfeedModel selectModel) {
		// line counts the text rows below the photos; the comment preview is shown only while it
		// stays under 3.
		int line = 0;
		
		itemRoot.setImageViewResource(R.id.x_newsfeed_type_imageview,
				R.drawable.x_newsfeed_photo);
		
		String photoDegest = context.getResources()
				.getText(R.string.widget_news_feed_photodegest).toString();
		String photoAlbum = context.getResources()
				.getText(R.string.widget_news_feed_photoalbum).toString();

		RemoteViews photoLayoutView = new RemoteViews(
				context.getPackageName(), R.layout.s_newsfeed_photo_layout);

		
		// Images, digest, album, original title and place are all skipped when there are no
		// attachment URLs or the first is null; line then stays 0.
		if(selectModel.getUrlOfAttachment_list()!=null
				&&selectModel.getUrlOfAttachment_list()[0]!=null){		
			// With two or more attachments the first two are each shown center-clipped to 228x228.
			// The digest text shows the photo count on a translucent background.
			if (selectModel.getUrlOfAttachment_list().length >= 2){  //图片个数不少于2
				String urlImage1 = getAttachmetnListImage(selectModel,0);
				Bitmap image1 = NewImagePool.getPrePhotoCache(urlImage1);
				if (image1 != null) {
					photoLayoutView.setImageViewBitmap(
							R.id.s_newsfeed_photo_image_imageView, PictureClip.clipPicCenter(image1,228, 228));
				} else {
					ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(
							urlImage1, photoLayoutView,
							R.id.s_newsfeed_photo_image_imageView, mHandler, 228,
							228, Variables.context);
				}		
				
				String urlImage2 = getAttachmetnListImage(selectModel,1);			
				Bitmap image2 = NewImagePool.getPrePhotoCache(urlImage2);
				if (image2 != null) {
					photoLayoutView.setImageViewBitmap(
							R.id.s_newsfeed_photo_image2_imageView, PictureClip.clipPicCenter(image2,
									228, 228));
				} else {
					ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(
							urlImage2, photoLayoutView,
							R.id.s_newsfeed_photo_image2_imageView, mHandler, 228,
							228, Variables.context);									
				}		
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_degest_textView, MessageFormat.format(photoDegest, selectModel.getPhoto_count()));
				photoLayoutView.setInt(R.id.s_newsfeed_photo_degest_textView, "setGravity",  Gravity.LEFT|Gravity.CENTER_VERTICAL);
				photoLayoutView.setInt(R.id.s_newsfeed_photo_degest_textView, "setBackgroundColor", Color.argb(100, 101, 92, 81));
				photoLayoutView.setInt(R.id.s_newsfeed_photo_album_textview, "setVisibility", View.VISIBLE);
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_album_textview, MessageFormat.format(photoAlbum, selectModel.getTitle()));
				line ++;
			}else{
				// A single attachment is shown larger, at 464x356, and the digest comes from that
				// attachment. The translucent background is set only when the digest is non-empty.
				String urlImage1 = getAttachmetnListImage(selectModel,0);				
				Bitmap image1 = NewImagePool.getPrePhotoCache(urlImage1);
				if (image1 != null) {
					photoLayoutView.setImageViewBitmap(
							R.id.s_newsfeed_photo_image_imageView, PictureClip.clipPicCenter(image1,
									464, 356));
				} else {
					ResponseWapperService.downloadWidgetImgFromNetForNewsfeed(
							urlImage1, photoLayoutView,
							R.id.s_newsfeed_photo_image_imageView, mHandler, 464,
							356, Variables.context);
				}
				String textViewContent = selectModel.getDegistOfAttachment_list()[0];
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_degest_textView, textViewContent);
				if (!TextUtils.isEmpty(textViewContent)) {
					photoLayoutView.setInt(R.id.s_newsfeed_photo_degest_textView, "setBackgroundColor", Color.argb(100, 101, 92, 81));
				}				
				photoLayoutView.setInt(R.id.s_newsfeed_photo_album_textview, "setVisibility", View.VISIBLE);
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_album_textview, MessageFormat.format(photoAlbum, selectModel.getTitle()));
				line ++;
			}
			// 原标题
			if (!TextUtils.isEmpty(selectModel.getOriginal_title())) {
				photoLayoutView.setInt(R.id.s_newsfeed_photo_originTitle_textView, "setVisibility", View.VISIBLE);
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_originTitle_textView, selectModel.getOriginal_title());
				line ++;
			}			
			// 位置
			if (!TextUtils.isEmpty(selectModel.getPosition()) || !TextUtils.isEmpty(selectModel.getAddress())) {
				photoLayoutView.setTextViewText(R.id.s_newsfeed_photo_place_name, selectModel.getPosition());
				line ++;
			}else{
				photoLayoutView.setInt(R.id.s_newsfeed_photo_place_name, "setVisibility", View.GONE);
			}	
		}
		//评论
		if (line < 3 && selectModel.getCommentCount() > 0 && 
				selectModel.getHeadUrlOfComment_list() != null) {
			String commentHeadUrl = selectModel
					.getHeadUrlOfComment_list()[0];

			Bitmap image1 = NewImagePool._getPrePhotoCache(commentHeadUrl);
			if (image1 != null) {
				photoLayoutView.setImageViewBitmap(
						R.id.x_newsfeed_photo_comment_head_imageview, image1);
			} else {
				ResponseWapperService.downloadWidgetImgFromNet(
						commentHeadUrl, photoLayoutView,
						R.id.x_newsfeed_photo_comment_head_imageview,
						mHandler, Variables.context);
			}
			SpannableString sEmComment = EmotionTools
					.translateEmotionStringToPic(getSubLengthComment(selectModel
							.getContentOfComment_list()[0]));
			photoLayoutView.setTextViewText(
					R.id.x_newsfeed_photo_comment_text_textview, sEmComment);								
		} else {
			// Hides both comment containers so no empty comment area shows.
			disablePhotoComment(photoLayoutView);
		}
		
		// The photo body is attached after all of its optional sections are decided.
		itemRoot.addView(R.id.s_newsfeed_content_relativeLayout, photoLayoutView);
	}

	/**
	 * 获取评论最大8个字，超出则截取前6个字加省略号
	 * 
	 * @param content
	 * @return String
	 */
	private String getSubLengthComment(String content) {
		// content must be non-null. Text longer than MAX_COMMENT_LENGTH is cut to its first 6
		// characters plus "..."; were the limit 8, a 10-character comment would become six
		// characters and "...".
		StringBuffer resultContent = new StringBuffer();
	
		if (content.length() > WidgetNewsFeedService.MAX_COMMENT_LENGTH) {
			resultContent.append(content.substring(0, 6))
					.append("...");
		} else {
			resultContent.append(content);
		}
	
		return resultContent.toString();
	}
	
	/**
	 * 获取url列表图片
	 * @param selectModel
	 * @param index
	 * @return
	 */
	private String getAttachmetnListImage(NewsfeedModel selectModel,int index){
		// Prefers the large URL and falls back to the normal URL at the same index, so the
		// large-URL array must be at least index+1 long even when its entries are null.
		String result = selectModel.getLarge_urlOfAttachment_list()[index];
		if(result == null){
			result = selectModel.getUrlOfAttachment_list()[index];
		}
		return result;
	}
	
	
	/**
	 * 设置无评论
	 * @param photoLayoutView
	 */
	private void disablePhotoComment(RemoteViews photoLayoutView){
		// Both the outer and inner comment layouts are set to GONE.
		photoLayoutView.setInt(R.id.x_newsfeed_photo_comment_linearlayout, "setVisibility", View.GONE);
		photoLayoutView.setInt(R.id.x_newsfeed_photo_comment1_linearlayout, "setVisibility", View.GONE);
	}

	public int[] getmAppWidgetIds() {
		return mAppWidgetIds;
	}

	/**
	 * The callback reads this field each time it notifies, so replacing it changes which widgets
	 * are told about later items.
	 */
	public void setmAppWidgetIds(int[] mAppWidgetIds) {
		this.mAppWidgetIds = mAppWidgetIds;
	}
}
