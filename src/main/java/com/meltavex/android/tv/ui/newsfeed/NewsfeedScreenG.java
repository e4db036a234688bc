/*
 * Builds a horizontally scrolling feed screen for TV. The constructor inflates the root layout and
 * wires a Gallery to an adapter that reads the item list owned by a NewsfeedManagerG. It then asks
 * that manager for the first page while a progress dialog shows. When the selection nears the end
 * of the list, more items are requested. Each selection starts a one-second GalleryMonitor; once
 * the selection stops changing, the monitor sets the image-loading flags and refreshes the
 * adapter, while drags and left/right keys clear those flags again. The adapter's dataSync fills
 * each card by feed group (photo, share, status), and openPublisher and the click listener pass
 * the selected item to comment, share or detail screens.
 */
package com.meltavex.android.tv.ui.newsfeed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.DateFormat;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.data.model.NewsfeedModel;
import com.meltavex.android.tv.ui.dialogScreen.TerminalActivity;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.PictureClip;
import com.meltavex.mobile.android.ui.emotion.EmotionTools;

import java.util.List;

/**
 * 新鲜事窗口的类定义
 */
public class NewsfeedScreenG {
	
	/**
	 * Shared budget for status cards and comment previews. A status card's estimated rows are
	 * compared against it. A comment longer than MAXNUM - 1 (8) characters is cut to its first
	 * MAXNUM - 3 (6) plus "...", so "abcdefghij" shows as "abcdef...".
	 */
	private final static int MAXNUM = 9;
	private Context mContext;
	/**
	 * Layout size passed to the constructor. getView sizes every card to a third of the width and
	 * the height less 40; for example, 1920x1080 gives 640x1040.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * 控件root view
	 */
	private View mRoot;
	/**
	 * 列表使用gallery
	 */
	private Gallery mGallery;
	/**
	 * Gallery的适配器
	 */
	private NewsfeedAdapter mAdapter;
	/**
	 * Created on the thread that runs the constructor. It is passed to the manager's list requests
	 * and to every image download started in this class.
	 */
	private Handler mHandler;
	/**
	 * 新鲜事Item的宽高
	 */
	private int mNewsfeedW;
	private int mNewsfeedH;
	
	/**
	 * Owns the feed data. The adapter keeps the list reference returned at construction, so the
	 * manager has to change that list in place for new items to appear after notifyDataSetChanged.
	 */
	private NewsfeedManagerG mManager;
	/**
	 * Shown before each list request and dismissed in updateUI(String) after data has been
	 * applied. It is cancelable, so the user can close it earlier.
	 */
	private ProgressDialog mDialog;
	
	//是否可以启动新的GalleryMonitor
	private boolean mIfMonitor=true;
	/**
	 * Waits for the gallery to settle. It samples the selection, sleeps one second and compares
	 * again, repeating while the selection keeps changing. Once the selection holds still, it sets
	 * both loading flags and refreshes the adapter so the visible cards re-bind with images. Only
	 * one monitor runs at a time, because mIfMonitor is cleared when one starts and set again when
	 * it ends.
	 */
	private class GalleryMonitor extends Thread{

		@Override
		public void run() {
			while (true) {
				// This local sample shadows the lastPosition field, which belongs to the selection
				// listener.
				int lastPosition = mGallery.getSelectedItemPosition();
				try {
					// An interrupt only cuts the wait short; the comparison below still runs.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (lastPosition == mGallery.getSelectedItemPosition()) {
					// gallery stoped.
					mIfLoadImg = true;
					mIfLoadImgNet = true;
					((Activity) mContext).runOnUiThread(new Runnable() {
						public void run() {
							// Adapter changes must run on the UI thread, hence the hop from this
							// worker thread.
							mAdapter.notifyDataSetChanged();
						}
					});
					break;
				}

			}
			// Lets the next selection start a fresh monitor.
			mIfMonitor = true;
		}
		
	}
	/**
	 * Moves the selection to the second card only when the adapter holds more than three items.
	 * With 4 items it selects index 1; with 3 it leaves the selection alone.
	 */
	public void moveGalleryItem(){
		Log.d("yg", "count "+mGallery.getAdapter().getCount());
		if(mGallery.getAdapter().getCount()>3){
			mGallery.setSelection(1);
			Log.d("yg", "run");
		}
	}
	/**
	 * The order matters. mContext and mAdapter exist before any listener can fire, and the manager
	 * is bound to this screen before its first request. The adapter is attached before that first
	 * request goes out.
	 */
	public NewsfeedScreenG(Context context,int width,int height){
		//初始化布局宽高值
		mWidth = width;
		mHeight = height;
			
		initHandler();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage("正在加载新鲜事···");
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		
		//初始化业务类，添加UI
		mManager = new NewsfeedManagerG();
		mManager.bindScreen(this);
		mHandler = new Handler();
		mContext = context;
		// Keeps the manager's list by reference; the adapter stores it without copying.
		mAdapter = new NewsfeedAdapter(context, mManager.getData().getItemsList());
		
		//设置Newsfeed Item的宽高
		mNewsfeedW = 564;
		mNewsfeedH = 764;
		
		//init muiltiscreen 
		mRoot = View.inflate(context, R.layout.s_newsfeed_main, null);
		mGallery = (Gallery) mRoot.findViewById(R.id.s_newsfeed_show_gallery);
		showNullText=(TextView) mRoot.findViewById(R.id.s_newsfeed_show_notdata_text);
		
		//设置gallery属性
		mGallery.requestFocus();
		// One-second scroll animation, the same length as the GalleryMonitor's sampling interval.
		mGallery.setAnimationDuration(1000);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//当前点击了，哪一个newsfeed类型，根据不同的类型，进行相应处理
				int type = NewsfeedManagerG.getNewsfeedItemType(mManager.getData().getItemsList().get(position).getType());
				// Photo and share cards both open the album view for the clicked item.
				if (type == 1) {
						mManager.showAlbum(mManager.getData().getItemsList().get(position));
				} else if (type == 2) {					
					mManager.showAlbum(mManager.getData().getItemsList().get(position));
				} else if (type == 3) {
					// Status cards open TerminalActivity with the item copied field by field into
					// Bundle extras under the keys below.
					Bundle bundle = new Bundle();
					NewsfeedModel item = mManager.getData().getItemsList().get(position);
					bundle.putString("user_name", item.getUser_name());
					bundle.putLong("id", item.getId());
					bundle.putLong("uid", item.getUser_id());
					bundle.putString("head_url", item.getHeadURL());
					bundle.putLong("time", item.getTime());
					bundle.putString("title", item.getTitle());
					bundle.putLong("source_id", item.getSource_id());
					bundle.putString("status_forward", item.getStatus());
					bundle.putString("source_name", item.getStatus_owner_name());
					bundle.putString("status", item.getStatus());
					bundle.putString("pname", item.getPosition());

					// 把评论信息也传下去
					bundle.putLong("comment_count", item.getCommentCount());// 总的评论数
					bundle.putStringArray("headurl_comment", item.getHeadUrlOfComment_list());
					bundle.putStringArray("username_comment", item.getUserNameOfComment_list());
					bundle.putLongArray("time_comment", item.getTimeOfComment_list());
					bundle.putStringArray("content_comment", item.getContentOfComment_list());
					bundle.putLongArray("uid_comment", item.getUidOfComment_list());
					// deleglate feed type。
					bundle.putInt("type", item.getType());
					// The unchecked cast requires mContext to be an Activity, as in GalleryMonitor
					// and openPublisher.
					Intent intent = new Intent(mContext,TerminalActivity.class);
					intent.putExtras(bundle);
					((Activity)mContext).startActivity(intent);

				}
				
			}
		});
		// Loads the next page when the selection reaches the second-to-last card while moving
		// forward. With 10 cards, moving from 7 to 8 requests more; moving back from 9 to 8 does
		// not. Each selection also starts a GalleryMonitor if none is running.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				//是否需要重新发送请求，若需要，则进行请求
				if (position == mGallery.getCount() - 2
						&& lastPosition < position) {
					mDialog.show();
					mManager.requestNewsfeedList(mHandler);
				}
				if(mIfMonitor){
					mIfMonitor=false;
					new GalleryMonitor().start();
				}
				// Recorded last so the next call can tell the direction of movement.
				lastPosition = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		// A drag clears both loading flags, so cards bound mid-scroll skip image work. Returning
		// false leaves the Gallery's own touch handling in place.
		mGallery.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mIfLoadImg=false;
					mIfLoadImgNet = false;
					break;

				default:
					break;
				}
				return false;
			}

		});
		// Does the same as the touch listener for D-pad left and right. Other keys pass through,
		// and returning false lets the Gallery still scroll.
		mGallery.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_LEFT:
					mIfLoadImg=false;
					mIfLoadImgNet = false;
					break;

				default:
					break;
				}
				return false;
			}

		});
		
		mGallery.setAdapter(mAdapter);
		
		// First page request. The dialog stays up until updateUI(String) dismisses it or the user
		// cancels it.
		mDialog.show();
		mManager.requestNewsfeedList(mHandler);
	}
	
	//发布窗口使用的消息处理
	private void initHandler(){
		// Passed to every publisher screen opened by openPublisher. Messages fall through to the
		// default handling.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
				}
				super.handleMessage(msg);
			}	
		};
	}
	
	/**
	 * Gate for filling photo attachments in dataSync. It stays false until a GalleryMonitor sees
	 * the gallery at rest.
	 */
	private boolean mIfLoadImg=false;
	private boolean mIfLoadImgNet = false;	//检测图片列表显示是否加载网络网络图片，网络图片特殊，因为需要重绘
	private Handler handler;				//消息处理
	private int lastPosition;				//LOAD MORE必须记录刷新的位置，决定是否置为false
	/**
	 * Height left on a photo card. It is reset to 510 on each bind and reduced by the measured
	 * heights of the rows shown.
	 */
	private int maxHeight;

	/**
	 * Feeds the Gallery from the manager's list. Views are recycled through NewsfeedHolder tags
	 * and re-filled by dataSync on every bind.
	 */
	private class NewsfeedAdapter extends BaseAdapter {
		
		private List<NewsfeedModel> itemList;
		private Context context;
		
		public NewsfeedAdapter(Context context, List<NewsfeedModel> list) {
			super();
			this.itemList = list;
			this.context = context;
		}

		public int getCount() {
			return itemList.size();
		}

		/**
		 * Returns null for every position. The click listener and openPublisher read items from
		 * the manager's list by index instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		/**
		 * The position doubles as the id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled view's holder from its tag, or inflates a new view. Either way, the
		 * card size is set again and dataSync rebuilds the content.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			NewsfeedHolder holder = null;
			if (convertView == null) {
				holder = new NewsfeedHolder();
				//初始化holder
				convertView = initHolder(holder);
			} else {
				holder = (NewsfeedHolder) convertView.getTag();
			}

			//根据读取到的数据，同步到holder中，实现展示。
			convertView.setLayoutParams(new Gallery.LayoutParams(mWidth/3, mHeight-40));
			dataSync(holder, itemList.get(position));
			return convertView;
		}

		
		/**
		 * 初始化holder信息
		 * @param holder ：要初始化的holder信息
		 * @return 返回初始化后新鲜事布局
		 */
		private View initHolder(NewsfeedHolder holder){
			// Inflates the card frame and caches its six fixed children in the holder, so recycled
			// views skip the lookups.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = inflater.inflate(R.layout.s_newsfeed_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.s_newsfeed_head_imageView);
			holder.userName = (TextView) convertView.findViewById(R.id.s_newsfeed_userName_textView);
			holder.typeImage = (ImageView) convertView.findViewById(R.id.x_newsfeed_type_imageview);
			holder.time = (TextView) convertView.findViewById(R.id.s_newsfeed_time_textView);
			holder.contentRelativeLayout = (LinearLayout) convertView.findViewById(R.id.s_newsfeed_content_relativeLayout);
			holder.commentNum = (TextView) convertView.findViewById(R.id.x_newsfeed_commentsnum_textview);
			convertView.setLayoutParams(new Gallery.LayoutParams(mNewsfeedW, mNewsfeedH));
			convertView.setTag(holder);
			return convertView;
		}
		/**
		 * 数据同步至holder，完成holder信息渲染。
		 * @param holder ：要同步的holder信息
		 * @param item ：请求得到Newsfeed Model数据
		 */
		private void dataSync(NewsfeedHolder holder, NewsfeedModel item){
			// Each bind starts the photo-card height budget over at 510.
			maxHeight = 510;
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder.userName.setText(item.getUser_name());
			// A recycled view still holds the content of the item it showed before.
			holder.contentRelativeLayout.removeAllViews();
			int type = NewsfeedManagerG.getNewsfeedItemType(item.getType());
			String urlHead = item.getHeadURL();
			// Sets the default avatar first, so a recycled view does not keep the previous user's
			// head while the new one is looked up or downloaded.
			holder.head.setImageResource(R.drawable.widget_default_head);
			// On a cache hit the head shows at once; on a miss a download into holder.head starts
			// instead.
			Bitmap head = NewImagePool._getHeadPhotoInCacheByUrl(urlHead);
			if(head != null)
				holder.head.setImageBitmap(head);
			else
				ResponseWapperService.downloadHeadFromNet(urlHead, holder.head,mHandler, true);
			Log.d("newsfeed", "type:"+type);
			// Photo cards fill their attachments, digest, album title, original title, place and
			// comment preview only after the gallery has settled (mIfLoadImg). During scrolling
			// the card keeps just the empty inflated layout.
			if(type == 1){
				 //newsfeed为相册类型
				int num = 0; 
				holder.typeImage.setImageResource(R.drawable.x_newsfeed_photo);
				View photo = mInflater.inflate(R.layout.s_newsfeed_photo_layout, null);
				holder.contentRelativeLayout.addView(photo);
				ImageView image1 = (ImageView) photo.findViewById(R.id.s_newsfeed_photo_image_imageView);
				TextView degest = (TextView) photo.findViewById(R.id.s_newsfeed_photo_degest_textView);
				RelativeLayout layout=(RelativeLayout) photo.findViewById(R.id.x_newsfeed_photo_linearlayout);
				if(mIfLoadImg){
				 // Needs a non-null attachment URL list whose first entry is set. Otherwise no
				 // photo rows are filled, num stays 0, and only the comment preview below is
				 // considered.
				 if(item.getUrlOfAttachment_list() !=null&&item.getUrlOfAttachment_list()[0]!=null){
					 //若存在上传照片，则加载显示，需要判断上传照片数目，决定是否展示几张图片
					 if(item.getUrlOfAttachment_list().length >= 2 ){
						 //两张或两张以上图片，显示两张图片，线性显示
						 LinearLayout photo_two_linear = (LinearLayout)photo.findViewById(R.id.x_newsfeed_photo_two_linear);
						 photo_two_linear.setPadding(3, 3, 3, 3);
						 // Prefers the large URL and falls back to the normal one when it is null.
						 // Each photo slot uses the same fallback.
						 String urlImage1 = item.getLarge_urlOfAttachment_list()[0];
						 if (urlImage1 == null) {
								urlImage1 = item.getUrlOfAttachment_list()[0];
						 }
						 Bitmap image = NewImagePool.getPrePhotoCache(urlImage1);
						 if(image!=null){
							// Cached bitmaps are center-clipped to 228x228 so the two photos sit
							// side by side.
							Bitmap preCliped = PictureClip.clipPicCenter(image, 228, 228);
							image1.setImageBitmap(preCliped);
						 }else{
							 // On a cache miss the download asks for the same 228x228 clip and
							 // passes the mIfLoadImgNet flag through.
							 ResponseWapperService.downloadImgFromNetForNewsfeed(urlImage1, image1, mHandler, mIfLoadImgNet, 228, 228);
						 }
						 ImageView image2 = (ImageView) photo.findViewById(R.id.s_newsfeed_photo_image2_imageView);
						 String urlImage2 = item.getLarge_urlOfAttachment_list()[1];
						 if (urlImage2 == null) {
								urlImage2 = item.getUrlOfAttachment_list()[1];
						}
						image = NewImagePool.getPrePhotoCache(urlImage2);
						if (image != null) {
							Bitmap preCliped = PictureClip.clipPicCenter(image,
									228, 228);
							image2.setImageBitmap(preCliped);
						} else {
							ResponseWapperService.downloadImgFromNetForNewsfeed(
									urlImage2, image2, mHandler, true, 228, 228);
						}
						maxHeight -= image2.getMeasuredHeight();
						// Multi-photo cards replace the digest with a count (for 5 photos,
						// 上传了5张照片) on a translucent backdrop.
						degest.setText("上传了"+item.getPhoto_count()+"张照片");
						degest.setBackgroundColor(Color.argb(100, 101, 92, 81));
						degest.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						degest.setPadding(20, 0, 0, 0);
                            //相册
						TextView photo_album = (TextView) photo.findViewById(R.id.s_newsfeed_photo_album_textview);
						photo_album.setVisibility(View.VISIBLE);
						photo_album.setText("【"+item.getTitle()+"】");
						photo_album.setPadding(0, 18, 0, 0);
						maxHeight -= photo_album.getMeasuredHeight();
						// Each shown row adds to num, and three or more rows hide the comment
						// preview. For example, album title + original title + place = 3.
						num++;
					 }else {
						    //单张图片，显示一张图片
						 String urlImage1 = item.getLarge_urlOfAttachment_list()[0];
						 if (urlImage1 == null) {
								urlImage1 = item.getUrlOfAttachment_list()[0];
						 }
						 Bitmap image = NewImagePool.getPrePhotoCache(urlImage1);
							if (image != null) {
								Bitmap preCliped = PictureClip.clipPicCenter(image,
								464, 356);
								image1.setImageBitmap(preCliped);
							} else {
								ResponseWapperService.downloadImgFromNetForNewsfeed(
										urlImage1, image1, mHandler, true, 464, 356);
							}
							maxHeight -= image1.getMeasuredHeight();
							degest.setText(item.getDegistOfAttachment_list()[0]);
							// The caption backdrop is drawn only when the digest has text, so an
							// empty caption leaves no strip.
							if(!TextUtils.isEmpty(item.getDegistOfAttachment_list()[0]))
							   degest.setBackgroundColor(Color.argb(100, 101, 92, 81));
							 TextView photo_album = (TextView) photo.findViewById(R.id.s_newsfeed_photo_album_textview);
								photo_album.setVisibility(View.VISIBLE);
								photo_album.setText("【"+item.getTitle()+"】");
								photo_album.setPadding(0, 18, 0, 0);
								Log.d("maxheight", "heiP\t:"+photo_album.getHeight());
								maxHeight -= photo_album.getMeasuredHeight();
								num++;
						}
					 if(!TextUtils.isEmpty(item.getOriginal_title())){
						 TextView origin = (TextView)photo.findViewById(R.id.s_newsfeed_photo_originTitle_textView);
						 origin.setVisibility(View.VISIBLE);
						 origin.setText(item.getOriginal_title());
						 maxHeight -= origin.getMeasuredHeight();
						 num++;
					 }
 					 // The place row shows the position, so it is shown only when the position has text.
 					 if(!TextUtils.isEmpty(item.getPosition())){
						 TextView txtPlace = (TextView) photo.findViewById(R.id.s_newsfeed_photo_place_name);
						 txtPlace.setText(item.getPosition());
						 num++;
					 }else{
						 LinearLayout placeLinear = (LinearLayout) photo.findViewById(R.id.s_newsfeed_photo_place_linear);
						 placeLinear.setVisibility(View.GONE);				
					 }
				 }
				LinearLayout comment = (LinearLayout) photo.findViewById(R.id.x_newsfeed_photo_comment_linearlayout);
				LinearLayout comment1 = (LinearLayout) photo.findViewById(R.id.x_newsfeed_photo_comment1_linearlayout);
				Log.d("maxheight", "hei\t:"+maxHeight);
				// A photo card has room for one comment only while fewer than three rows are
				// shown. That comment previews entry 0 of the comment arrays.
				if (num < 3) {

					// No comments, or no head URL array, hides both comment rows.
					if (item.getCommentCount() <= 0 || item.getHeadUrlOfComment_list() == null) {
						comment.setVisibility(View.GONE);
						comment1.setVisibility(View.GONE);
					} else {
						ImageView photoHead = (ImageView) photo.findViewById(R.id.x_newsfeed_photo_comment_head_imageview);
						TextView photoContent = (TextView) photo.findViewById(R.id.x_newsfeed_photo_comment_text_textview);
						TextView photoTime = (TextView) photo.findViewById(R.id.x_newsfeed_photo_comment_time_textview);

						String commentHeadUrl = item.getHeadUrlOfComment_list()[0];
						// Comment avatars use a separate cache lookup and the plain download call,
						// without clipping.
						Bitmap commentHead = NewImagePool._getPrePhotoCache(commentHeadUrl);
						if (commentHead != null) {
							photoHead.setImageBitmap(commentHead);
						} else {
							ResponseWapperService.downloadImgFromNet(commentHeadUrl, photoHead,mHandler);
						}

						StringBuffer commentSB = new StringBuffer();
						if (item.getContentOfComment_list()[0].length() > MAXNUM - 1) {
							commentSB.append(item.getContentOfComment_list()[0].substring(0, MAXNUM - 3))
									.append("...");
						} else
							commentSB.append(item.getContentOfComment_list()[0]);

						// Cutting happens before emotion codes are converted, so the limit counts
						// raw characters.
						SpannableString sEm = EmotionTools.translateEmotionStringToPic(commentSB.toString());
						photoContent.setText(sEm);
						String date = DateFormat.getNowStr(item.getTimeOfComment_list()[0]);
						photoTime.setText(date);
					}
				} else {

					comment.setVisibility(View.GONE);
					comment1.setVisibility(View.GONE);
				}
				}
			} else if(type == 2){
				//newsfeed 为分享类型
				holder.typeImage.setImageResource(R.drawable.s_newsfeed_share_icon);
				// Share cards: initShareView fills the share layout, and its returned row count is
				// not used here.
				View share = mInflater.inflate(R.layout.s_newsfeed_share_layout, null);
				holder.contentRelativeLayout.addView(share);
				initShareView(item, share);
			} else if(type == 3){
				// newsfeed 为状态类型
				holder.typeImage.setImageResource(R.drawable.x_newsfeed_status);
					// Status cards estimate rows rather than measure them: rows = ceil(title
					// length / MAXNUM). A 20-character title gives 20/9 = 2, plus 1 for the
					// remainder, = 3 rows.
					View status = mInflater.inflate(R.layout.s_newsfeed_status_layout, null);
					holder.contentRelativeLayout.addView(status);
					TextView statusContent = (TextView) status.findViewById(R.id.xx_newsfeed_status_title_textview);
					SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(item.getTitle());
					statusContent.setText(sEm1);
					int line = (sEm1.length()/MAXNUM);
					if(sEm1.length()%MAXNUM != 0)
						line++;
					//转发内容 ：
					//判断原title是否为转发状态，
					String status_owner_name = item.getStatus_owner_name();
					// A forwarded status embeds the share layout and adds its estimated rows. For
					// example, 3 title rows plus 2 from a 9-character forwarded text make 5.
					if(status_owner_name != null&&!TextUtils.isEmpty(status_owner_name)){
						LinearLayout statusShareLinear = (LinearLayout) status.findViewById(R.id.s_newsfeed_status_shareroot_linear);
						statusShareLinear.setVisibility(View.VISIBLE);
						View statusShare = mInflater.inflate(R.layout.s_newsfeed_share_layout, null);
						statusShareLinear.addView(statusShare);
						line+=initShareView(item, statusShare);
						}
				    Log.d("maxheightLine", "status:"+line+"|||"+sEm1.toString());
					
					// The place row shows the position: only when it has text and fits the line budget.
					if(line<=MAXNUM-1 && !TextUtils.isEmpty(item.getPosition())){ 
						TextView txtPlace = (TextView) status.findViewById(R.id.s_newsfeed_status_placename_textView);
						txtPlace.setText(item.getPosition());
						// Each optional row shown raises line, so later rows see less room. The
						// place row needs line <= 8, the original title line <= 9, and the
						// comments line <= 9.
						line++;
					}else{
						LinearLayout placeLinear = (LinearLayout) status.findViewById(R.id.s_newsfeed_status_place_layout);
						placeLinear.setVisibility(View.GONE);				
					}
					
					// Hidden when the budget is spent or there is no original title.
					TextView statusOrigin = (TextView) status.findViewById(R.id.s_newsfeed_status_originTitle_textView);
					if( line<= MAXNUM&&!TextUtils.isEmpty(item.getOriginal_title())){
						statusOrigin.setText(item.getOriginal_title());
						line++;
					}else{
						statusOrigin.setVisibility(View.GONE);
					}
					// Example: a status estimated at 9 rows loses its place row, keeps the
					// original title (line becomes 10), and therefore hides the comments.
					if (line < MAXNUM + 1
							&& item.getCommentCount() > 0
							&& item.getHeadUrlOfComment_list() != null) {
						// 发了新鲜事，并且也有评论条数；若没有评论或评论内容为空，则不显示评论。
						int size = item.getHeadUrlOfComment_list().length;
						
						// The first comment slot shows the last array entry, and the second slot,
						// when the list holds two or more, shows entry 0.
						ImageView statusCommentHead = (ImageView) status
								.findViewById(R.id.x_newsfeed_status_comment_head_imageview);
						TextView statusCommentContent = (TextView) status
								.findViewById(R.id.x_newsfeed_status_comment_text_textview);
						TextView statusCommentTime = (TextView) status
								.findViewById(R.id.x_newsfeed_status_comment_time_textview);

						// 加载第一条评论的留言头像、内容，时间
						String commentHeadUrl = item
								.getHeadUrlOfComment_list()[size - 1];
						Bitmap commentHead = NewImagePool
								._getPrePhotoCache(commentHeadUrl);
						if (commentHead != null) {
							statusCommentHead.setImageBitmap(commentHead);
						} else {
							ResponseWapperService.downloadImgFromNet(
									commentHeadUrl, statusCommentHead,
									mHandler);
						}

						StringBuffer titleSB = new StringBuffer();
						if (item.getContentOfComment_list()[size - 1].length() > MAXNUM - 1) {
							titleSB.append(item.getContentOfComment_list()[size - 1]
									.substring(0, MAXNUM - 3)).append("...");
						} else{
							titleSB.append(item.getContentOfComment_list()[size - 1]);
							}
						SpannableString sEmComment = EmotionTools.translateEmotionStringToPic(titleSB.toString());
						statusCommentContent.setText(sEmComment);
						String date = DateFormat.getNowStr(item.getTimeOfComment_list()[size - 1]);
						Log.d("zxc", "comment1:"+date);
						statusCommentTime.setText(date);

						// 加载第二条评论的留言头像、内容，时间
						if (size >= 2 &&line < 11) {
							// This block is reached only with line at most MAXNUM (9), so line <
							// 11 always holds here. Only two or more listed comments fill the
							// second slot, so one listed comment never shows twice.
							ImageView statusCommentHead2 = (ImageView) status
									.findViewById(R.id.x_newsfeed_status_comment2_head_imageview);
							TextView statusCommentContent2 = (TextView) status
									.findViewById(R.id.x_newsfeed_status_comment2_text_textview);
							TextView statusCommentTime2 = (TextView) status
									.findViewById(R.id.x_newsfeed_status_comment2_time_textview);

							String commentHeadUrl2 = item
									.getHeadUrlOfComment_list()[0];
							Bitmap commentHead2 = NewImagePool
									._getPrePhotoCache(commentHeadUrl2);
							if (commentHead2 != null) {
								statusCommentHead2.setImageBitmap(commentHead2);
							} else {
								ResponseWapperService.downloadImgFromNet(
										commentHeadUrl2, statusCommentHead2,
										mHandler);
							}
							// The buffer is reused for the second comment, so it is emptied first.
							titleSB.delete(0, titleSB.length());
							if (item.getContentOfComment_list()[0].length() > MAXNUM - 1) {
								titleSB.append(item.getContentOfComment_list()[0]
										.substring(0, MAXNUM - 3)).append(
										"...");
							} else{
								titleSB.append(item.getContentOfComment_list()[0]);
								}
							
							SpannableString sEmComment2 = EmotionTools.translateEmotionStringToPic(titleSB.toString());
							statusCommentContent2.setText(sEmComment2);
							String date2 = DateFormat.getNowStr(item.getTimeOfComment_list()[0]);
							statusCommentTime2.setText(date2);
							Log.d("zxc", "comment2:"+date2);
							
						} else {
							// With a single comment only the second slot is hidden; the first
							// stays filled.
							LinearLayout comment2 = (LinearLayout) status.findViewById(R.id.x_newsfeed_status_comment2_linearlayout);
							LinearLayout comment2_1 = (LinearLayout) status.findViewById(R.id.x_newsfeed_status_comment2_2_linearlayout);
							comment2.setVisibility(View.GONE);
							comment2_1.setVisibility(View.GONE);
						}
					} else {
						//newsfeed没有评论，或者留言。隐藏评论框
						LinearLayout comment = (LinearLayout) status.findViewById(R.id.x_newsfeed_status_comment_linearlayout);
						LinearLayout comment1 = (LinearLayout) status.findViewById(R.id.x_newsfeed_status_comment1_linearlayout);
						LinearLayout comment2 = (LinearLayout) status.findViewById(R.id.x_newsfeed_status_comment2_linearlayout);
						LinearLayout comment2_1 = (LinearLayout) status.findViewById(R.id.x_newsfeed_status_comment2_2_linearlayout);
						comment.setVisibility(View.GONE);
						comment1.setVisibility(View.GONE);
						comment2.setVisibility(View.GONE);
						comment2_1.setVisibility(View.GONE);
					}
			}
			// Common tail for every type: card time, share-count request and comment count.
			// item.getTime() is unboxed here, so every item needs a time.
			holder.time.setText(DateFormat.getNowStr(item.getTime().longValue()));
			Log.d("newsfeeds", "originTitle:"+item.getOriginal_title());
			// A share-count request goes to the manager on every bind, including each re-bind
			// after the gallery settles.
			mManager.requestShareNum(item, 0);
			holder.commentNum.setText(Long.toString(item.getCommentCount()));
		}
		
		//分享类型Newsfeed处理
		private int initShareView(NewsfeedModel item,View share){
			int line=0;
			int type = item.getType();
			switch(type){
			case NewsfeedManagerG.PAGE_STATUS_UPDATE:// 状态的转发。
			case NewsfeedManagerG.STATUS_UPDATE:
				line+=this.setShareStatusView(item, share);
				break;
			case NewsfeedManagerG.NEWSFEED_PAGE_SHARE_PHOTO: // 照片的转发。
			case NewsfeedManagerG.NEWSFEED_USER_SHARE_PHOTO:
				setSharePhotoView(item, share);
				break;
			case NewsfeedManagerG.NEWSFEED_PAGE_SHARE_ALBUM:	 // 相册的转发。
			case NewsfeedManagerG.NEWSFEED_USER_SHARE_ALBUM:
				setShareAlbumView(item, share);
				break;
		}
			return line;
    }
		
		//状态转发，仅处理显示内容
		private int setShareStatusView(NewsfeedModel item, View share) {
			int line=0;
			TextView mShareComment = (TextView) share.findViewById(R.id.s_newsfeed_share_sharecomment_textview);
			mShareComment.setVisibility(View.GONE);
			TextView mShareSourceName = (TextView) share.findViewById(R.id.s_newsfeed_share_sourcename_textview);
			mShareSourceName.setText(item.getStatus_owner_name());
            mShareSourceName.setSingleLine(true);
            line++;
            
            TextView mShareTitle = (TextView) share.findViewById(R.id.s_newsfeed_share_title_textview);
			mShareTitle.setTextColor(mContext.getResources().getColor(R.color.newsfeed_share_blue));
			mShareTitle.setVisibility(View.VISIBLE);
			mShareTitle.setSingleLine(false);
			SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(item.getStatus());
			mShareTitle.setText(sEm1);
			line=sEm1.length()/MAXNUM+1;
			if(sEm1.length()%MAXNUM!=0)line++;
			ImageView mSharePhoto = (ImageView) share.findViewById(R.id.s_newsfeed_share_photo_image);
			mSharePhoto.setVisibility(android.view.View.GONE);
			return line;
		}

		//SHARE照片分享，仅处理显示内容
		private void setSharePhotoView(NewsfeedModel item, View share) {
			TextView mShareComment = (TextView) share.findViewById(R.id.s_newsfeed_share_sharecomment_textview);
			final String comment = item.getShare_comment();
			if (comment == null || TextUtils.isEmpty(comment)) {
				SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(item.getShare_forward_comment());
				mShareComment.setText(sEm1);
			} else {
				SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(comment);
				mShareComment.setText(sEm1);
			}
			TextView mShareSourceName = (TextView) share.findViewById(R.id.s_newsfeed_share_sourcename_textview);
			mShareSourceName.setText(item.getShare_source_name());
			boolean isHasDes = false;
			final String description = item.getDescription();
			if (description != null && !TextUtils.isEmpty(description)) {
				TextView mShareDescription = (TextView) share.findViewById(R.id.s_newsfeed_share_title_textview);
				mShareDescription.setTextColor(mContext.getResources().getColor(R.color.newsfeed_half_black));
				mShareDescription.setVisibility(View.VISIBLE);
				SpannableString sEm2 = EmotionTools.translateEmotionStringToPic(description);
				mShareDescription.setText(sEm2);
				isHasDes = true;
			}
			ImageView mSharePhoto = (ImageView) share.findViewById(R.id.s_newsfeed_share_photo_image);
			mSharePhoto.setLayoutParams(new android.widget.LinearLayout.LayoutParams(300,300));
			// Reads attachment entry 0 without a check, so photo shares need a non-empty URL list.
			String photoUrl = item.getUrlOfAttachment_list()[0];
			Bitmap photo = NewImagePool.getPrePhotoCache(photoUrl);
			if(photo != null){
				Bitmap cliped = PictureClip.clipPicCenter(photo, 300, 300);
				mSharePhoto.setImageBitmap(cliped);
			}
			else{
				ResponseWapperService.downloadImgFromNetForNewsfeed(photoUrl,mSharePhoto,mHandler,true,300,300);
			}
			TextView mSharePhotoTitle = (TextView)share.findViewById(R.id.s_newsfeed_share_singlephoto_title_textview);
			mSharePhotoTitle.setVisibility(View.VISIBLE);
			// The title is wrapped in 【】 before emotion conversion.
			String photoTitle = "【"+item.getTitle() + "】";
			SpannableString sEm3 = EmotionTools.translateEmotionStringToPic(photoTitle);
			mSharePhotoTitle.setText(sEm3);
			if(!isHasDes&&!TextUtils.isEmpty(item.getOriginal_title())){
				TextView mShareSourceFrom = (TextView)share.findViewById(R.id.s_newsfeed_share_singlephoto_sourcefrom_textview);
				mShareSourceFrom.setVisibility(View.VISIBLE);
				Log.d("Log", "orig:"+item.getOriginal_title());
				mShareSourceFrom.setText(item.getOriginal_title());
			}
		}

		//SHARE相册分享，仅处理显示内容
		private void setShareAlbumView(NewsfeedModel item, View share) {
			TextView mShareComment = (TextView) share.findViewById(R.id.s_newsfeed_share_sharecomment_textview);
			final String comment = item.getShare_comment();
			if (comment == null || TextUtils.isEmpty(comment)) {
				SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(item.getShare_forward_comment());
				mShareComment.setText(sEm1);
			} else {
				SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(comment);
				mShareComment.setText(sEm1);
			}
			TextView mShareSourceName = (TextView) share.findViewById(R.id.s_newsfeed_share_sourcename_textview);
			mShareSourceName.setText(item.getShare_source_name());
			TextView mShareTitle = (TextView) share.findViewById(R.id.s_newsfeed_share_title_textview);
			mShareTitle.setVisibility(View.VISIBLE);
			SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(item.getTitle());
			mShareTitle.setText("【"+sEm1+"】");
			ImageView mSharePhoto = (ImageView) share.findViewById(R.id.s_newsfeed_share_photo_image);
			mSharePhoto.setLayoutParams(new android.widget.LinearLayout.LayoutParams(316,316));
			mSharePhoto.setBackgroundResource(R.drawable.s_newsfeed_share_album_bg);
			mSharePhoto.setPadding(2, 2, 14, 14);
			// Like photo shares, this reads attachment entry 0 without a check.
			String photoUrl = item.getUrlOfAttachment_list()[0];
			Bitmap photo = NewImagePool.getPrePhotoCache(photoUrl);
			if(photo != null){
				Bitmap cliped = PictureClip.clipPicCenter(photo, 300, 300);
				mSharePhoto.setImageBitmap(cliped);
			}
			else{
				ResponseWapperService.downloadImgFromNetForNewsfeed(photoUrl,mSharePhoto,mHandler,true,300,300);
			}
		}
		
		private void actionSync(NewsfeedHolder holder, final NewsfeedModel newsfeed){
			View.OnClickListener listener = new View.OnClickListener(){
				//click去哪儿
				//click 头像
				//click 名字
				//click 时间
				//action如何进入到相应模块
				public void onClick(View v) {
					mManager.showAlbum(newsfeed);
						}
			};
		}
	}
	/**
	 * Newsfeed类中，所有子控件的集合
	 */
	private class NewsfeedHolder{
		/**
		 * 头像，名字，时间，动态照片，title照片+描述和title,转播title，转播content
		 * 需要创建不同的布局，填充newsfeed holder:根据不同的newsfeed策略，填充显示不同的类型，还有相应的数据sync
		 */
		ImageView head;							//头像
		TextView userName;						//姓名
		TextView time;							//时间
		ImageView typeImage;					//动态图标
		/**
		 * Cleared at the start of each bind and given one freshly inflated photo, share or status
		 * layout. initHolder fills this field and five others, and dataSync reads only those six.
		 */
		LinearLayout contentRelativeLayout;		//内容布局
		
		RelativeLayout contentPhotoRelative;	//需要判断是否显示图片，决定11/10之分,或者创建两种布局
		ImageView image1;						//照片
		TextView degest;						//描述
		LinearLayout photoLinearlayout;				//相册title和description容器
		
		TextView originTitle;					//相册title
		TextView shareNum;						//转播数
		LinearLayout unPhotoLinearLayout;		//11/11位置
		TextView statusTitle;					//状态的title
		TextView commentNum;					//评论数
		LinearLayout contentStatusRelative;		//状态的title和commentNUM
	}
	/**
	 * 
	 * 类定义结束
	 */

	
	
	/**
	 * 以下为与其它模块依赖的数据和方法
	 */
	//打开相应的newsfeed类型的发布窗口中，选中newsfeed的位置
	public int selectedPosition;
	
	/**
	 * publisherType 0 opens a share screen and 1 a comment screen for the selected card; other
	 * values open nothing. The feed group picks an album, photo or status target, and raw types
	 * above 2000 pick the page variants.
	 */
	public void openPublisher(int publisherType){
		selectedPosition = mGallery.getSelectedItemPosition();
		// Needs a selected card: with nothing selected the position is -1 and the list lookup
		// throws.
		NewsfeedModel selectedItem = mManager.getData().getItemsList().get(selectedPosition);
    	long aid = 0;
    	long pid = 0;
    	int source_type = 0;
    	long source_id = 0;
    	int type = NewsfeedManagerG.getNewsfeedItemType(mManager.getData().getItemsList().get(selectedPosition).getType());
    	switch(type){
    	case 1:
    		//如果是多张相片，则分享相册，否则分享单张照片
    		if(selectedItem.getMedia_owneridOfAttachment_list().length > 1){
    			aid = selectedItem.getSource_id();
    			source_id=aid;
    			if(selectedItem.getType() > 2000){
					source_type=ServiceProvider.SHARE_SOURCETYPE_ALBUM_PAGE;
				}else{
					source_type = ServiceProvider.SHARE_SOURCETYPE_ALBUM;
				}
    		}
    		else{
    			pid = selectedItem.getMedia_idOfAttachment_list()[0];
    			source_id=pid;
    			if(selectedItem.getType() > 2000){
					source_type=ServiceProvider.SHARE_SOURCETYPE_PHOTO_PAGE;
				}else{
					source_type = ServiceProvider.SHARE_SOURCETYPE_PHOTO;
				}
	   				  
    		}
    		// Comment screens receive both aid and pid, and one of them is still 0.
    		if(publisherType == 1){
    			//点击了写评论，打开写评论界面
    			InputPublisherActivity.showPhotoCommentPublisher((Activity)mContext,handler,selectedItem.getUser_id(),aid, pid,
    					0, "写点评论吧", 0, 0);
			} else if (publisherType == 0) {
				// 点击了分享，打开分享界面
				InputPublisherActivity.showSharePublisher((Activity) mContext,
						handler, source_id,selectedItem.getUser_id(), source_type, 0, null, null);
			}
			break;
		case 2:
			// Share cards point at what was shared. The matching photo-share type sets pid, and
			// any other type in the same range is treated as an album.
			if (selectedItem.getType()>2000) {
				if(selectedItem.getType()==NewsfeedManagerG.NEWSFEED_PAGE_SHARE_PHOTO){
					source_type = ServiceProvider.SHARE_SOURCETYPE_PHOTO_PAGE;
					pid = selectedItem.getSource_id();
				}else{
					aid = selectedItem.getSource_id();
					source_type = ServiceProvider.SHARE_SOURCETYPE_ALBUM_PAGE;
					
				}
			} else {
				if (selectedItem.getType() == NewsfeedManagerG.NEWSFEED_USER_SHARE_PHOTO) {
					source_type = ServiceProvider.SHARE_SOURCETYPE_PHOTO;
					pid = selectedItem.getSource_id();
				} else {
					source_type = ServiceProvider.SHARE_SOURCETYPE_ALBUM;
					aid = selectedItem.getSource_id();
				}
			}
			if (publisherType == 1) {
				InputPublisherActivity.showPhotoCommentPublisher(
						(Activity) mContext, handler, selectedItem.getUser_id(),aid,
						pid, 0, "写点评论吧", 0, 0);
			} else if (publisherType == 0) {
				// source_id is set only for the share call; the comment call uses aid or pid
				// instead.
				source_id = selectedItem.getSource_id();
				InputPublisherActivity.showSharePublisher((Activity) mContext,
						handler, source_id, selectedItem.getUser_id(),
						source_type, 0, null, null);
			}
			break;
		case 3:
			if(publisherType == 0){
				// Forwarding prefills 转自 plus the author's name. Both status calls target the
				// status by its source id and the author's user id.
				InputPublisherActivity.showStatusFrowordPublisher((Activity)mContext, handler, "转自"+selectedItem.getUser_name(), selectedItem.getSource_id(),selectedItem.getUser_id());				
			}
			else if(publisherType == 1){
				InputPublisherActivity.showStatusAddCommentPublisher((Activity)mContext,handler,selectedItem.getUser_id(),selectedItem.getSource_id(),0, "写点评论吧","评论");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Root view to place in the host layout; it is ready once the constructor returns.
	 */
	public View getView(){
		return mRoot;
	}
	
	/**
	 * 数据源为空时显示的提示文字
	 */
	TextView showNullText;

	/**
	 * When the list is empty, shows the empty-state text instead of the gallery, replacing the
	 * text only when str is non-empty. It then closes the progress dialog and refreshes the
	 * adapter.
	 */
	public void updateUI(String str) {

		if (mManager.getData().getItemsList().size() == 0) {
			showNullText.setVisibility(View.VISIBLE);
			if (str != null && str.length() != 0)
				showNullText.setText(str);
						mGallery.setVisibility(View.GONE);
		} else {
			showNullText.setVisibility(View.GONE);
						mGallery.setVisibility(View.VISIBLE);
		}
		if (mDialog.isShowing())
			mDialog.dismiss();
		mAdapter.notifyDataSetChanged();
	}
	
	//刷新新鲜事列表，并选中第一项

	public void updateUI(){
		// Starts a refresh through the manager, then immediately refreshes the adapter and jumps
		// to the first card.
		mManager.requestNewsfeedListRefresh(mHandler);
		mAdapter.notifyDataSetChanged();
		mGallery.setSelected(true);
		mGallery.setSelection(0);
	}
	
	/**
	 * Measures the pixel bounds of text at textsize with a fresh Paint. Returns null for null
	 * text.
	 */
	private Rect getTextHeight(String text,float textsize){
		if(text==null)return null;
		Rect r = new Rect();
		
		Paint pFont = new Paint();

		pFont.setTextSize(textsize);
		pFont.getTextBounds(text, 0, text.length(), r);
		return r;
	}

}
