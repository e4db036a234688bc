/*
 * Hosts the main TV desktop: a column of navigation buttons and one fragment container, into which
 * each screen is swapped with FragmentTransaction.replace. onCreate picks the first screen from
 * the launching intent. That can be a widget photo or album, a terminal screen, the friends grid
 * after registration, or the news feed once the container has been measured. Fragments and pickers
 * call back through the implemented listener interfaces to open albums, photos and local files.
 * They report the visible screen through changeBottomInfo, and onKeyUp uses that recorded type to
 * route the coloured remote keys. Back pops the fragment stack, and on a normal launch with an
 * empty stack it asks before closing.
 */
package com.meltavex.android.tv.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.data.model.PhotoInfo;
import com.meltavex.android.tv.ui.dialogScreen.TerminalActivity;
import com.meltavex.android.tv.ui.file.FileBrowserActivity;
import com.meltavex.android.tv.ui.friends.FriendsGridViewFragment;
import com.meltavex.android.tv.ui.friends.SearchFriendManager;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.GetFriendresultListener;
import com.meltavex.android.tv.ui.listener.InputPublishListener;
import com.meltavex.android.tv.ui.listener.LocalPhotoListSelectListener;
import com.meltavex.android.tv.ui.listener.PhotoListHeadImgSelectListener;
import com.meltavex.android.tv.ui.listener.PhotoSelectListener;
import com.meltavex.android.tv.ui.login.SingleLoginBaseActivity;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedFragmentG;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedManagerG;
import com.meltavex.android.tv.ui.photo.AlbumListManager;
import com.meltavex.android.tv.ui.photo.AlumbFragment;
import com.meltavex.android.tv.ui.photo.LocalAlbumListFragment;
import com.meltavex.android.tv.ui.photo.LocalPhotoViewFragment;
import com.meltavex.android.tv.ui.photo.PhotoListManager;
import com.meltavex.android.tv.ui.photo.PhotoViewFragment;
import com.meltavex.android.tv.ui.photo.PhotoslistFragment;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;
import com.meltavex.android.tv.ui.radio.RadioFragment;
import com.meltavex.android.tv.ui.radio.RadioService;
import com.meltavex.android.tv.ui.setting.SettingFragment;
import com.meltavex.android.tv.ui.supplyuserinfo.SupplyUserInfoActivity;
import com.meltavex.android.tv.utils.CheckServiceRunning;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.RenRenNotification;
import com.meltavex.android.tv.utils.Type;
import com.meltavex.android.tv.utils.Variables;
import com.meltavex.mobile.android.ui.emotion.EmotionTools;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Most of the listener callbacks end by replacing the container content or popping the back stack;
 * onListenerSuccessed and onGetFriendResultPublisher do nothing.
 */
public class HorizonalDesktopActivity extends FragmentActivity implements
		GetFriendresultListener, PhotoListHeadImgSelectListener, PhotoSelectListener,
		OnMainContentChangeListener, InputPublishListener, LocalPhotoListSelectListener {
	/**
	 * Log tag used by the popup button handlers.
	 */
	private String tag = "desk";

	private Button mPublisherButton;
	private Button mNewsFeedButton;
	private Button mAlbumButton;
	private Button mFriendButton;
	private Button mSettingButton;
	private ImageView mHeadPhoto;
	private TextView mNameTextView;
	private PopupWindow mPopupWindow;
	private View mpopView;
	private Button mMyPhotoButton;
	private Button mHotPhotoButton;
	
	private LinearLayout mRenrenLogo;
	private TextView mAlbumInfo;
	/**
	 * Every screen change targets this one container id, so each replace removes whatever screen
	 * was showing before.
	 */
	private final int FRAGMENT_CONTAINER_ID = R.id.y_desktop_fragment_container;
	private FrameLayout mFragmentContainer;
	private FragmentManager mFragmentManager;
	private PhotoListManager manager;
	private NewImagePool mImagepool;
	/**
	 * Last screen type reported through changeBottomInfo. onKeyUp switches on it and casts the
	 * current fragment to match, so it must agree with the fragment actually in the container.
	 */
	private int mFragmentContentType;
	/**
	 * Set only when the activity is launched with the hi_tv widget bundle. It suppresses the exit
	 * dialog in onBackPressed and triggers the refresh broadcast there.
	 */
	private boolean isFromWidget;
	/**
	 * Counts password submissions from the album password dialog in scanPhoto.
	 */
	int password_index = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The full-screen flag and no-title feature are set before setContentView, because
		// requestWindowFeature fails once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.y_horizonal_desktop_layout);
		// 初始化Activity
		if (Variables.activity == null)
			Variables.activity = this.getParent();

		// The two widget bundles are checked in order below: the hi_tv bundle wins when both are
		// present, and a plain launch has neither.
		Intent intent = getIntent();
		Bundle widgetBundle = intent.getBundleExtra("the_widget_data");
	    Bundle hiTvWidgetBundle = intent.getBundleExtra("hi_tv_widget_extra_data");
	    // Defaults to false when the extra is absent, so only the registration flow sets it.
	    isFromRegister = intent.getBooleanExtra(SupplyUserInfoActivity.SUPPLY_INFO_DATA, false);
		mFragmentManager = this.getSupportFragmentManager();
		// Overwrites any parent assigned just above, so after onCreate the shared static activity
		// refers to this desktop.
		Variables.activity = this;

		// Views and listeners must exist before the branches below, which use mFragmentContainer,
		// mHeadPhoto and mNameTextView.
		iniView();
		if (hiTvWidgetBundle != null) {
			this.isFromWidget = true;
			int widgetType = hiTvWidgetBundle.getInt("type");
			// The raw widget code is mapped to an item type for the switch, but the raw code still
			// chooses the scan variant inside cases 1 and 2. Any other mapped type opens no screen
			// here.
			int type = NewsfeedManagerG.getNewsfeedItemType(widgetType);
			long[] mediaIdOfAttachmentList = hiTvWidgetBundle.getLongArray("media_attachment");
			long shareSourceId = hiTvWidgetBundle.getLong("share_source_id");
			long shareOwnerId = hiTvWidgetBundle.getLong("share_owner_id");
			long sourceId = hiTvWidgetBundle.getLong("source_id");
			long userId = hiTvWidgetBundle.getLong("uid");
			Log.d("HorizonalDesktopActivity-- onCreate ", "type : " + type + "-- mediaIdOfAttachmentList := " + Arrays.toString(mediaIdOfAttachmentList));
			switch (type) {
			case 1:
			case 2:
				if (widgetType == 2004 || widgetType == 103 || widgetType == 2009 || widgetType == 104) {
					// Only the first attachment id is used, so the bundle must carry at least one.
					// These codes scan an album identified by the share source and share owner
					// ids.
					scanPhoto(Type.SCAN_ALBUM, mediaIdOfAttachmentList[0], shareSourceId, shareOwnerId, null);
				} else if (widgetType == 2015 || widgetType == 501) {
					// These codes pass album id 0, so scanPhoto first asks the server for the
					// album. For example, widgetType 2015 with uid 42 calls scanPhoto(SCAN_ALBUM,
					// id, 0, 42, null), which goes to getPhotos3G and then re-enters with the
					// album id from the reply.
					scanPhoto(Type.SCAN_ALBUM, mediaIdOfAttachmentList[0], 0, userId, null);
				} else {
					// Every other code treats sourceId as the album and the first attachment as
					// the photo to show.
					scanPhoto(Type.SCAN_PHOTO, mediaIdOfAttachmentList[0], sourceId, userId, null);
				}
				break;
			case 3:
                // The whole widget bundle is forwarded and this activity finishes, so back from
                // the terminal screen does not return here.
                Intent terminalIntent = new Intent(this, TerminalActivity.class);
                terminalIntent.putExtras(hiTvWidgetBundle);
                startActivity(terminalIntent);
                finish();
				break;
			}
		} else if (widgetBundle != null) {
			// The older widget already supplies album, photo and user ids, so they go straight to
			// scanPhoto with the widget's own type.
			int widgetType = widgetBundle.getInt("widgetNewsfeedType");
			long widgetAlbumId = widgetBundle.getLong("widgetAlbumId");
			long widgetPhotoId = widgetBundle.getLong("widgetPhotoId");
			final long widgetUserId = widgetBundle.getLong("widgetUserId");
			this.scanPhoto(widgetType, widgetPhotoId, widgetAlbumId, widgetUserId, null);
		} else {
			// After registration the friends grid opens first, with no back stack entry, so
			// pressing back here leads to the exit dialog.
			if (isFromRegister) {
				//跳转至好友选择界面
		        	FragmentTransaction ft = getSupportFragmentManager()
		    				.beginTransaction();

		    		Fragment f = new FriendsGridViewFragment();
		    		ft.replace(FRAGMENT_CONTAINER_ID, f);
		    		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    		ft.commit();
			} else {
				// 等容器测量完成后再按其尺寸打开新鲜事
	      	mFragmentContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					
					@Override
					public boolean onPreDraw() {
						// Runs before every frame, and by the first call the container has its
						// real size, so the feed is built with the measured width and height.
						// hasMeasured limits the transaction to one run. The listener stays
						// registered and returns true so drawing continues.
						FrameLayout container = (FrameLayout) findViewById(R.id.y_desktop_fragment_container);
						final int width = container.getWidth();
						final int height = container.getHeight();
						if (!hasMeasured) {
							FragmentTransaction ft = getSupportFragmentManager()
									.beginTransaction();
							Fragment f = new NewsfeedFragmentG(width, height);
							ft.replace(FRAGMENT_CONTAINER_ID, f);
							ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
							ft.commit();
							hasMeasured = true;
						}
						return true;
					}	
				});
			}
			// Name and head photo load only on a plain launch; widget launches leave those views
			// as the layout set them.
			loadHeadImg(mHeadPhoto);	
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * Shared by scanPhoto and its password dialog, so a retried PhotoListManager reports to the
	 * same callbacks.
	 */
	BaseListener mBaseListener;
	/**
	 * Guards the one-time feed load in the pre-draw listener set up in onCreate.
	 */
	boolean hasMeasured = false;
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		// Emotion data is refreshed each time the desktop comes back to the foreground, not only
		// at creation.
		EmotionTools.upDateEmotions(Variables.context);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
		/**
		 * Assigned in onCreate from the SUPPLY_INFO_DATA extra; when true, the friends grid opens
		 * instead of the news feed.
		 */
		boolean isFromRegister = false;

	// 初始化控件
	private void iniView() {
		mPublisherButton = (Button) findViewById(R.id.y_navi_publish_button);
		mNewsFeedButton = (Button) findViewById(R.id.y_navi_feed_button);
		mAlbumButton = (Button) findViewById(R.id.y_navi_album_button);
		mFriendButton = (Button) findViewById(R.id.y_navi_friend_button);
		mSettingButton = (Button) findViewById(R.id.y_navi_setting_button);
		mHeadPhoto = (ImageView) findViewById(R.id.y_desktop_head);
		mNameTextView = (TextView) findViewById(R.id.y_desktop_name);
		mRenrenLogo = (LinearLayout) findViewById(R.id.y_desktop_logo);
		mAlbumInfo = (TextView) findViewById(R.id.y_desktop_album_title);
		mFragmentContainer = (FrameLayout) findViewById(R.id.y_desktop_fragment_container);

		// Initial focus goes to the news feed button, so remote navigation starts there.
		mNewsFeedButton.setFocusable(true);
		mNewsFeedButton.requestFocus();
		mNewsFeedButton.setFocusableInTouchMode(true);

		mNewsFeedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Falls back to 70% of the display width and the full display height when the
				// container has not been laid out yet. For example, a 1920x1080 display gives
				// 1344x1080.
				FrameLayout container = (FrameLayout) findViewById(R.id.y_desktop_fragment_container);
				int width = container.getWidth();
				int height = container.getHeight();
				if (height == 0 || width == 0) {
					WindowManager wm = getWindowManager();
					Display dis = wm.getDefaultDisplay();
					width = dis.getWidth()*7/10;
					height = dis.getHeight();
				}
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment f = new NewsfeedFragmentG(width, height);
				ft.replace(FRAGMENT_CONTAINER_ID, f);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// Navigation screens are added to the back stack, so back returns to the previous
				// screen instead of going straight to the exit dialog.
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		mAlbumButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the chooser for my, hot or local albums instead of switching screens
				// directly.
				showAlbumPop();
			}

		});
		mFriendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  FragmentTransaction ft = getSupportFragmentManager()
				    				.beginTransaction();

				    		Fragment f = new FriendsGridViewFragment();
				    		ft.replace(FRAGMENT_CONTAINER_ID, f);
				    		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				    		ft.addToBackStack(null);
				    		ft.commit();
			}
		});
		findViewById(R.id.y_navi_radio_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				Fragment f = new RadioFragment();
				ft.replace(FRAGMENT_CONTAINER_ID, f);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		mPublisherButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The publisher is a separate activity, so the current container screen stays in
				// place underneath it.
				InputPublisherActivity.showStatusPublisher(HorizonalDesktopActivity.this);
			}
		});
		mSettingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike the other navigation buttons, settings is opened with no transition
				// animation.
				SettingFragment settingF = new SettingFragment();
				FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.replace(FRAGMENT_CONTAINER_ID, settingF);
				mFragmentTransaction.addToBackStack(null);
				mFragmentTransaction.commit();
			}
		});
		
		// 初始化mpopView
		LayoutInflater inflater = (LayoutInflater) getApplication()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup content is inflated once here, and every PopupWindow that showAlbumPop creates
		// reuses it.
		mpopView = inflater.inflate(R.layout.y_navigator_pop_layout, null);
		mMyPhotoButton = (Button) mpopView.findViewById(R.id.y_pop_album);
		mMyPhotoButton.setFocusable(true);
		// Button listener
		mMyPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(tag, "my album buton is clicked");
				mPopupWindow.dismiss();
				// The popup is dismissed first so it does not stay over the album screen that
				// opens next.
				HorizonalDesktopActivity.this.openAlumb(Type.OWNER_ALUMB, Variables.albumId, Variables.user_id, "我的相册", true);

			}
		});
		mMyPhotoButton.setOnKeyListener(new View.OnKeyListener() {

			// 监听返回键退出popupwindow
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back only dismisses the popup; returning false leaves the key event unconsumed.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		mHotPhotoButton = (Button) mpopView.findViewById(R.id.y_pop_hot_album);
		mHotPhotoButton.setFocusable(true);
		mHotPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(tag, "hot album button is clicked");
				mPopupWindow.dismiss();
				// The hot album list needs no album or user id, so both are passed as 0.
				HorizonalDesktopActivity.this.openAlumb(Type.HOTSHARED, 0, 0, "热门相册", true);
			}
		});
		mHotPhotoButton.setOnKeyListener(new View.OnKeyListener() {

			// 监听返回键退出popupwindow
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		mpopView.findViewById(R.id.y_pop_local_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(tag, "local album button is clicked");
				mPopupWindow.dismiss();
				// onActivityResult checks for request code 2 to find the path chosen in the file
				// browser.
				startActivityForResult(new Intent(HorizonalDesktopActivity.this, FileBrowserActivity.class), 2);
			}
		});
	}

	/**
	 * start other activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 from the file browser is handled; any other result is ignored after
		// the super call.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			// On success the extras must contain filepath. A directory opens as a local album
			// list, an image file as a single local photo, and anything else gets the
			// unsupported-file toast.
			if (resultCode == RESULT_OK) {
				// 获得文件的路径
				String filename = data.getExtras().getString(
						"filepath");
				File file = new File(filename);
				String localAlumbTitle = this.getResources().getText(
						R.string.local_alumb_title).toString();
				if (file.isDirectory()) {
					this.openLocalAlumb(Type.LOCAL_ALUMB,
							filename, Variables.user_id, localAlumbTitle, true);
					// 解析本地路径
				} else if (file.isFile()) {
					String fileNameStr = file.getName();
					String fileAppend = null;// 文件后缀
					// The suffix is everything after the last dot in the file name: /a.b/c.d.jpg
					// gives jpg. A dot at index 0, or no dot at all, counts as having no suffix.
					// The suffix is upper-cased before it is matched against FILE_IMAGE_PATTEN.
					if (fileNameStr.lastIndexOf(".") > 0) {
						fileAppend = fileNameStr.substring(
								fileNameStr.lastIndexOf(".") + 1,
								fileNameStr.length());
						// 判断后缀是否为图片的方法
						if (fileAppend.toUpperCase().matches(
								AlbumListManager.FILE_IMAGE_PATTEN)) {
							// The title joins the local album title and the file name, e.g.
							// "<local album title>-c.d.jpg" for the path in the example above.
							String title = localAlumbTitle + "-"
									+ file.getName();
							this.openLocalImage(
									Type.LOCAL_ALUMB,
									filename, Variables.user_id, title, true);
						} else {
							Methods
									.showToast(
											this
													.getResources()
													.getText(
															R.string.local_alumn_error_imagefile_disable),
											false);
						}
					} else {
						// Names with no usable suffix get the same toast as non-image suffixes.
						Methods
								.showToast(
										this
												.getResources()
												.getText(
														R.string.local_alumn_error_imagefile_disable),
										false);
					}

				}
			} else {
				// Any result other than OK, such as cancelling the browser, shows the
				// no-file-selected toast.
				Methods
						.showToast(
								this
										.getResources()
										.getText(
												R.string.local_alumn_error_noselected_file),
								false);
			}
		}

		
	}

	/**
	 * 显示退出对话框
	 */
	private void showLogout() {
		// Confirming starts the login screen and finishes this activity, so back cannot return to
		// the desktop; cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					// 跳转到登录页面
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intentLogout = new Intent(
								HorizonalDesktopActivity.this,
								SingleLoginBaseActivity.class);
						dialog.dismiss();
						startActivity(intentLogout);
						finish();
					}
				});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 清除图片缓存对话框, true 表示清除成功, false 表示清除未成功;
	 */
	private void showClearCache() {
		// The positive button reports the boolean from deleteAllPictureCache as either a success
		// toast or a failure toast.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认要清除图片本地缓存吗？");
		builder.setTitle("警告");
		builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {

			// 清除成功, 给出相应提示
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PictureDao picDao = new PictureDao();
				if (picDao.deleteAllPictureCache()) {
					Methods.showToast("清除成功！", true);
				} else {
					Methods.showToast("清除未成功！", true);
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});
		builder.create().show();
	}

	/**
	 * 加载用户头像
	 * @param view - imageview
	 */
	protected void loadHeadImg(final ImageView view) {
		// The name is shown at once from the shared user variables; only the picture may wait on
		// the network.
		mNameTextView.setText(Variables.user_name);
		// Runs when the download finishes. Bitmap decoding, caching and the view update are posted
		// to the UI thread.
		INetResponse response = new INetResponse() {

			@Override
			public void response(final INetRequest req, final JsonValue obj) {
				if (obj instanceof JsonObject) {
					final JsonObject map = (JsonObject) obj;
					if (Methods.noError(req, map)) {
						HorizonalDesktopActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A reply without an img entry leaves the view unchanged.
								byte[] imgData = map.getBytes("img");
								if (imgData != null) {
									Bitmap img = Methods.createImage(this,
											imgData);
									// The rounded bitmap is cached under the request URL. A later
									// call hits the cache only when that URL equals the resize URL
									// built below.
									img = NewImagePool
											.transfromRoundedCornerBitmap(img);
									mImagepool.putPrePhotoCache(
											req.getUrl(), img);
									if (img != null) {
										// The displayed image gets getRoundedCornerBitmap on top
										// of the already rounded copy, whereas a cache hit below
										// shows the cached copy directly.
										view.setImageBitmap(NewImagePool.getRoundedCornerBitmap(img));
									}
								}
							}
						});
					}
				}
			}
		};

		// The pool is assigned before the download starts because the response callback stores
		// into it.
		this.mImagepool = new NewImagePool(this);
		// The cache key asks the image server for a 50x50 resize of the current user's photo.
		String url = ServiceProvider.imgUrl
				+ "/gn?op=resize&w=50&h=50&p="
				+ Variables.user_id;
		Bitmap image = mImagepool.getPrePhotoCache(url);
		if (image != null) {
			view.setImageBitmap(image);
		} else {
			ServiceProvider.downloadHeadPhoto(Variables.user_id, response, 0);
		}
	}

	/**
	 * 显示相册列表popwindow
	 */
	private void showAlbumPop() {
		// A new popup is built only when none exists or the previous one has closed, so a second
		// press while it is showing does nothing. The final true makes it focusable, so remote
		// keys reach its buttons.
		if (mPopupWindow == null || mPopupWindow.isShowing() == false) {
			mPopupWindow = new PopupWindow(mpopView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// The fixed size also sets the offsets. x = (buttonWidth - 314) / 2 centres the popup
			// on the album button, and y = -224 - buttonHeight + 15 lifts it above the button with
			// a 15 px overlap. A 200x60 button gives x = -57 and y = -269.
			int width = 314;
			int height = 224;
			mPopupWindow.setWidth(width);
			mPopupWindow.setHeight(height);
			
			mPopupWindow.showAsDropDown(mAlbumButton, (mAlbumButton
					.getMeasuredWidth() - width) / 2, -height
					- mAlbumButton.getMeasuredHeight() + 15);
			// The dismiss listener only logs; the popup view and buttons stay ready for the next
			// showAlbumPop.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Log.d(tag, "popupwindow on dismiss");
				}
			});
		}
	}

	/**
	 * 我的相册或者热门相册 开启相册
	 * @param type - 参数
	 * @param albumid - 相册id
	 * @param userid - 用户id
	 * @param title - 标题
	 * @param addtobackstack - 是否添加到backstack
	 */
	public void openAlumb(int type, long albumid, long userid, String title, boolean addtobackstack) {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		FrameLayout f = (FrameLayout) findViewById(R.id.y_desktop_fragment_container);
		Log.d("123", f.getHeight() + ":::" + f.getWidth());
		// Width and height start at 0, so the display-based size is used here rather than the
		// container size logged above.
		int width = 0, height = 0;
		if (height == 0 || width == 0) {
			WindowManager wm = getWindowManager();
			Display dis = wm.getDefaultDisplay();
			width = dis.getWidth()*7/10;
			height = dis.getHeight();
		}
		// Callers in this activity pass OWNER_ALUMB, HOTSHARED or FRIEND_ALUMB as type; the
		// fragment receives it unchanged.
		AlumbFragment mAlumbFragment = new AlumbFragment(type, albumid, userid, width, height, title);
		mFragmentTransaction.replace(FRAGMENT_CONTAINER_ID, mAlumbFragment);
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (addtobackstack) {
			mFragmentTransaction.addToBackStack(null);
		}
		mFragmentTransaction.commit();
	}

	/**
	 * @param filename 传入图片的路径
	 */
	private void openLocalImage(int localAlumb, String filename, long user_id,String title, boolean addtobackstack) {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Width and height start at 0, so the size is always 70% of the display width by the full
		// display height.
		int width = 0, height = 0;
		if (height == 0 || width == 0) {
			WindowManager wm = getWindowManager();
			Display dis = wm.getDefaultDisplay();
			width = dis.getWidth()*7/10;
			height = dis.getHeight();
		}
		// Shows one local image by path, titled by the caller.
		LocalPhotoViewFragment localPhotoViewFragment = new LocalPhotoViewFragment(
				Type.LOCAL_ALUMB, filename, user_id,
				width, height, title);
		mFragmentTransaction.replace(FRAGMENT_CONTAINER_ID,localPhotoViewFragment);
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (addtobackstack) {
			mFragmentTransaction.addToBackStack(null);
		}
		mFragmentTransaction.commit();
	}

	/**
	 * @param type - 参数
	 * @param fileName - 图片路径
	 * @param userid - 用户id
	 * @param title - 标题
	 * @param addtobackstack - 是否添加到backstack
	 */
	public void openLocalAlumb(int type, String fileName, long userid,String title, boolean addtobackstack) {
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Sized the same way as openLocalImage: 70% of the display width by its full height.
		int width = 0, height = 0;
		if (height == 0 || width == 0) {
			WindowManager wm = getWindowManager();
			Display dis = wm.getDefaultDisplay();
			width = dis.getWidth()*7/10;
			height = dis.getHeight();
		}
		LocalAlbumListFragment localAlbumListFragment = new LocalAlbumListFragment(type, fileName, userid, width, height, title);
		mFragmentTransaction.replace(FRAGMENT_CONTAINER_ID,
				localAlbumListFragment);
		mFragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		if (addtobackstack) {
			mFragmentTransaction.addToBackStack(null);
		}
		mFragmentTransaction.commit();
	}

	@Override
	public void onListenerSuccessed() {
	}

	/*
	 * 出现这些错误码时退回上一页
	 */
	@Override
	public void onErrorOccured(long errorCode, String errorMsg) {
		// For the listed error codes one back stack entry is popped, leaving the failed screen;
		// any other code leaves the current screen in place.
		if (errorCode == -1L
				|| errorCode == 200L
				|| errorCode == 20001L
				|| errorCode == 20003L
				|| errorCode == 20006L
				|| errorCode == 20107L) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.popBackStack();
		}
	}

	@Override
	public void onPhotoListHeadImgSelected() {
		// Uses the container size when it is known, falling back to 70% of the display width and
		// the full display height otherwise.
		FrameLayout container = (FrameLayout) findViewById(R.id.y_desktop_fragment_container);
		int width = container.getWidth();
		int height = container.getHeight();
		if (height == 0 || width == 0) {
			WindowManager wm = getWindowManager();
			Display dis = wm.getDefaultDisplay();
			width = dis.getWidth()*7/10;
			height = dis.getHeight();
		}
		PhotoslistFragment f = new PhotoslistFragment(width, height);
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragmentTransaction.replace(FRAGMENT_CONTAINER_ID, f);
		mFragmentTransaction.addToBackStack(null);
		mFragmentTransaction.commit();
	}

	@Override
	public void onPhotoSelected(PhotoListManager manager, int position) {
		// The container size is used as measured, with no display fallback.
		FrameLayout container = (FrameLayout) findViewById(R.id.y_desktop_fragment_container);
		int width = container.getWidth();
		int height = container.getHeight();
		// The manager and position come from the caller, so the viewer pages through the same list
		// the user picked from.
		PhotoViewFragment f = new PhotoViewFragment(manager, position, width, height);
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		mFragmentTransaction.replace(FRAGMENT_CONTAINER_ID, f);
		mFragmentTransaction.addToBackStack(null);
		mFragmentTransaction.commit();
	}

	@Override
	public void onLocalPhotoSelected(String filepath) {
		File file = new File(filepath);
		String localAlumbTitle = this.getResources().getText(
				R.string.local_alumb_title).toString();
		// The title is built the same way as for an image picked in onActivityResult.
		String title = localAlumbTitle + "-" + file.getName();
		this.openLocalImage(Type.LOCAL_ALUMB, filepath,
				Variables.user_id, title, true);
	}

	@Override
	public void onGetFriendresult(long albumid, long userid, String title) {
		// Friend albums reuse the album screen with the FRIEND_ALUMB type and the ids from the
		// friend search.
		this.openAlumb(Type.FRIEND_ALUMB, albumid, userid, title, true);
	}

	/**
	 * 扫描照片
	 * @param type  - 扫描类型, 主要是由Newsfeed传过来
	 * @param photo_id - photo_id
	 * @param album_id - album_id
	 * @param user_id - user_id
	 * @param password - password
	 */
	public void scanPhoto(final int type, final long photo_id, final long album_id, final long user_id, final String password) {
		// With a known album, the photo list is loaded through PhotoListManager and mBaseListener.
		// With album_id 0, the server is first asked which album holds photo_id, and scanPhoto
		// runs again with that album.
		if (album_id != 0) {
			mBaseListener = new BaseListener() {
				public void onListenerSuccessed() {
					FrameLayout container = (FrameLayout) findViewById(R.id.y_desktop_fragment_container);
					int width = container.getWidth();
					int height = container.getHeight();
					// Position stays 0 when photo_id is 0 or not found, so the viewer opens on the
					// first photo; if the id appears more than once, the last match wins.
					int position = 0;

					if (photo_id != 0) {
						// Reads the manager field, so after a password retry it uses the
						// PhotoListManager created by the dialog.
						List<PhotoInfo> list = manager.getData().getPhotolist();
						for(int i = 0; list != null && i < list.size(); i++){
							if(list.get(i).getId() == photo_id) {
								position = i;
								Log.d("zxc","Position : "+position);
							}
						}
					}
						
					PhotoViewFragment f = new PhotoViewFragment(manager, position, width, height);
					FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
					mFragmentTransaction.replace(FRAGMENT_CONTAINER_ID, f);
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.commit();
		
				}
				
				public void onErrorOccured(long errorCode, String errorMsg) {
					// Only these two codes open the password prompt; other errors open no screen
					// and show nothing.
					if (errorCode == 20003L || errorCode == 20105L) {
			    	   
						   LayoutInflater factory = HorizonalDesktopActivity.this.getLayoutInflater();
						   final View dialogView = factory.inflate(R.layout.z_password_dialog, null);
						   // The dialog is built on Variables.activity, which onCreate sets to
						   // this activity.
						   Dialog dialog = new AlertDialog.Builder(Variables.activity)
						   .setTitle("") // 提示框标题
						   
						   .setMessage("") // 提示内容
						   .setView(dialogView)
						   .setPositiveButton(R.string.z_ensure, new DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog, int which) { // 确定按钮的响应事件
								   EditText edit = (EditText) dialogView.findViewById(R.id.z_dialog_photopassword);
								   String password = edit.getText().toString().trim();
								   // Retries the same album with the trimmed password the user
								   // typed and the same listener; an empty entry is passed as an
								   // empty string.
								   manager = new PhotoListManager(album_id, 0, user_id,password, mBaseListener);
								   password_index++;
							   }
							   })
						   .setNegativeButton(R.string.z_cancle, new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialog,int which) {
								   }
						   }).create();// 创建
						   dialog.show();
				}
					
				}
			};
			
			// Creating the manager starts the load; results come back through mBaseListener.
			manager = new PhotoListManager(album_id, 0, user_id, password, mBaseListener);
		} else {
			INetResponse response = new INetResponse() {
				@Override
				public void response(INetRequest req, final JsonValue obj) {
					// Only successful JSON replies continue; errors end the scan without any
					// message.
					if (obj instanceof JsonObject
							&& Methods.noError(req, (JsonObject) obj)) {
						HorizonalDesktopActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								JsonObject temp = (JsonObject) obj;
								long tmp_albumid = temp.getNum("album_id");
								// Re-enters on the UI thread with the album id from the reply,
								// which sends a non-zero id into the PhotoListManager branch.
								scanPhoto(0, photo_id, tmp_albumid, user_id, password);
							}

						});

					}
				}
			};
			ServiceProvider
					.getPhotos3G(album_id, photo_id, user_id, 0, 200, 0, password, response);
		}

	}
	
	@Override
	public void onBackPressed() {

		// 退出程序对话框,当从widget扫屏进入的应用,点击back,直接返回widget界面
		if (!isFromWidget && mFragmentManager.getBackStackEntryCount() == 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("您确定要退出吗？");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// SharedPreferences返回标记
							SharedPreferences pre = getSharedPreferences(
									"MY_PREF", Context.MODE_PRIVATE);
							// is_back_clear defaults to false, so the picture cache is kept unless
							// that preference was set.
							boolean isClear = pre.getBoolean(
									"is_back_clear", false);
							if (isClear) {
								PictureDao picDao = new PictureDao();
								picDao.deleteAllPictureCache();
							}

						// When the radio service is running, is_continue_play decides whether it
						// keeps playing after exit or is stopped and its notification removed.
						// Without a running service the flag has no effect.
						boolean isRadioBack = pre.getBoolean("is_continue_play", false);
						if (CheckServiceRunning.getRunningState("com.meltavex.android.tv.ui.radio.RadioService")) {
							if (isRadioBack) {
								Methods.showToast("电台后台播放！", false);	
								HorizonalDesktopActivity.this.finish();
							} else {
								Intent intent = new Intent(HorizonalDesktopActivity.this, RadioService.class);
								HorizonalDesktopActivity.this.stopService(intent);
								RenRenNotification.cancelNotification(HorizonalDesktopActivity.this);
								HorizonalDesktopActivity.this.finish();
							}
						}	
							// Reached on every confirm path, so the activity finishes whatever the
							// radio state.
							HorizonalDesktopActivity.this.finish();
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			// The default handling pops the top fragment or, with an empty stack, finishes the
			// activity.
			super.onBackPressed();
			 if (isFromWidget) {
	             // Sent on every back press of a widget launch, including presses that only pop a
	             // fragment.
	             sendBroadcast(new Intent("android.tv.action.REFRESH.PAGE"));
	         }
		}

	}

	@Override
	public void onGetFriendResultPublisher(SearchFriendManager.FriendInfo fInfo) {
		
	}

	RadioFragment mRadioFragment;

	@Override
	public void changeBottomInfo(int info, String title) {
		LayoutInflater bottomInflater = this.getLayoutInflater();
		// Recorded first so onKeyUp routes the colour keys for this screen.
		mFragmentContentType = info;
		switch (info) {
		case INFO_FEED:
			bottomInflater.inflate(R.layout.y_bottom_info_feed, null);
			// Focus moves into the container so the remote drives the new screen.
			mFragmentContainer.requestFocus();
			showLogo();
			break;
		case INFO_ALBUM:
			bottomInflater.inflate(R.layout.y_bottom_info_album, null);
			// Album and photo list screens replace the logo with the given title.
			showAndSetAlbumTitle(title);
			mFragmentContainer.requestFocus();
			break;
		case INFO_PHOTOLIST:
			bottomInflater.inflate(R.layout.y_bottom_info_album, null);
			showAndSetAlbumTitle(title);
			mFragmentContainer.requestFocus();
			break;
		case INFO_FRIEND:
			bottomInflater.inflate(R.layout.y_bottom_info_album, null);
			showLogo();
			mFragmentContainer.requestFocus();
			break;
		case INFO_RADIO:
			bottomInflater.inflate(R.layout.y_bottom_info_radio, null);
			showLogo();
			mFragmentContainer.requestFocus();
			break;
		case INFO_SETTING:
			bottomInflater.inflate(R.layout.y_bottom_info_setting, null);
			showLogo();
			mFragmentContainer.requestFocus();
			break;
		// The photo view keeps whatever logo or title the bottom area already showed.
		case INFO_PHOTOVIEW:
			bottomInflater.inflate(R.layout.y_bottom_info_album, null);
			mFragmentContainer.requestFocus();
			break;
		}
	}

	private void showLogo() {
		mRenrenLogo.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the title's space reserved, while showAndSetAlbumTitle uses GONE for the
		// logo so the title takes its place.
		mAlbumInfo.setVisibility(View.INVISIBLE);
	}

	private void showAndSetAlbumTitle(String title) {
		mRenrenLogo.setVisibility(View.GONE);
		mAlbumInfo.setText(title);
		mAlbumInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Keys are mapped per recorded screen type, so the same colour key does different things
		// on each screen.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (mFragmentContentType) {
			case INFO_FEED:
				switch (keyCode) {
				case KeyEvent.KEYCODE_PROG_RED:
					// Red reloads the feed in place with no back stack entry, sized like the feed
					// button's handler.
					FrameLayout container = (FrameLayout) findViewById(R.id.y_desktop_fragment_container);
					int width = container.getWidth();
					int height = container.getHeight();
					if (height == 0 || width == 0) {
						WindowManager wm = getWindowManager();
						Display dis = wm.getDefaultDisplay();
						width = dis.getWidth()*7/10;
						height = dis.getHeight();
					}
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					Fragment f = new NewsfeedFragmentG(width, height);
					ft.replace(FRAGMENT_CONTAINER_ID, f);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.commit();
					break;
				case KeyEvent.KEYCODE_PROG_GREEN:
					// The container must hold a NewsfeedFragmentG whenever the feed type is
					// recorded, because the result is cast and used with no check.
					NewsfeedFragmentG temp = (NewsfeedFragmentG) mFragmentManager.findFragmentById(R.id.y_desktop_fragment_container);
					// Green and yellow both open the feed's publisher, passing 1 and 0
					// respectively.
					temp.getScreen().openPublisher(1);
					break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
					NewsfeedFragmentG tempshare = (NewsfeedFragmentG) mFragmentManager
							.findFragmentById(R.id.y_desktop_fragment_container);
					tempshare.getScreen().openPublisher(0);
					break;
				case KeyEvent.KEYCODE_PROG_BLUE:
					InputPublisherActivity.showStatusPublisher(this);
					break;
				}
				break;
			case INFO_ALBUM:
				switch (keyCode) {
				case KeyEvent.KEYCODE_PROG_RED:
					// Red on the album screen only logs.
					Log.d("key", "album red");
					break;
				case KeyEvent.KEYCODE_PROG_GREEN:
					InputPublisherActivity.showStatusPublisher(this);
					break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
					mFragmentContainer.requestFocus();
					break;
				case KeyEvent.KEYCODE_PROG_BLUE:
					mNewsFeedButton.requestFocus();
					break;
				}
				break;
			case INFO_PHOTOLIST:
				switch (keyCode) {
				case KeyEvent.KEYCODE_PROG_GREEN:
					InputPublisherActivity.showStatusPublisher(this);
					break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
					mFragmentContainer.requestFocus();
					break;
				case KeyEvent.KEYCODE_PROG_BLUE:
					mNewsFeedButton.requestFocus();
					break;
				}
				break;
			case INFO_FRIEND:
				switch (keyCode) {
				case KeyEvent.KEYCODE_PROG_GREEN:
					InputPublisherActivity.showStatusPublisher(this);
					break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
					mFragmentContainer.requestFocus();
					break;
				case KeyEvent.KEYCODE_PROG_BLUE:
					mNewsFeedButton.requestFocus();
					break;
				}
				break;

			case INFO_RADIO:
				// Fetched before the inner switch, so the container must hold a RadioFragment
				// whenever the radio type is recorded, even for blue.
				RadioFragment radioTemp = (RadioFragment) mFragmentManager
						.findFragmentById(R.id.y_desktop_fragment_container);
				switch (keyCode) {
				case KeyEvent.KEYCODE_PROG_RED:
					radioTemp.mScreen.setLike();
					break;
				case KeyEvent.KEYCODE_PROG_GREEN:
					radioTemp.mScreen.setPlayAndPause();
					break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
					radioTemp.mScreen.setNextSong();
					break;
				case KeyEvent.KEYCODE_PROG_BLUE:
					InputPublisherActivity.showStatusPublisher(this);
					break;
				}
				break;
			case INFO_SETTING:
				// Fetched before the inner switch, so the container must hold a SettingFragment
				// whenever the setting type is recorded.
				SettingFragment settingTemp = (SettingFragment) mFragmentManager
						.findFragmentById(R.id.y_desktop_fragment_container);
				switch (keyCode) {
				case KeyEvent.KEYCODE_PROG_RED:
					settingTemp.help();
					break;
				case KeyEvent.KEYCODE_PROG_GREEN:
					settingTemp.update();
					break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
					settingTemp.mScreen.showClearCache();
					break;
				case KeyEvent.KEYCODE_PROG_BLUE:
					settingTemp.mScreen.showLogout();
					break;
				}
				break;
			case INFO_PHOTOVIEW:
				switch (keyCode) {
				case KeyEvent.KEYCODE_PROG_GREEN:
					InputPublisherActivity.showStatusPublisher(this);
					break;
				case KeyEvent.KEYCODE_PROG_YELLOW:
					mFragmentContainer.requestFocus();
					break;
				case KeyEvent.KEYCODE_PROG_BLUE:
					mNewsFeedButton.requestFocus();
					break;
				}
				break;
			}
		}
		// Always returns the super result, so this method never reports the colour keys as
		// consumed on its own.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onFinishInputPublish() {
		// After a publish the feed is refreshed only when it is the current screen; other screens
		// are left alone.
		Fragment temp = mFragmentManager.findFragmentById(R.id.y_desktop_fragment_container);
		if (temp instanceof NewsfeedFragmentG) {
			Log.d("michael", "onListenerSuccessed");
			((NewsfeedFragmentG)temp).getScreen().updateUI();
		}
	}
}
