/*
 * Hosts a full-screen text publisher for a TV client. Static show... helpers build a Bundle of
 * launch settings (publisher tag, title, hint, max length, loading message and target ids), store
 * the caller's Handler in a static field and start this activity. onCreate then hands that Bundle
 * to an InputPublisherFragment. When the activity is started by an external intent that carries an
 * action, onCreate builds default status-publishing settings itself. The fragment is created in
 * onCreate but added to the container only in onStart, and back, D-pad up and the four coloured
 * remote keys are forwarded to the fragment or its screen.
 */
package com.meltavex.android.tv.ui.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.ui.customwidget.BaseTitleLayout;
import com.meltavex.android.tv.ui.friends.SearchFriendFragment;
import com.meltavex.android.tv.ui.friends.SearchFriendManager;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.GetFriendresultListener;
import com.meltavex.android.tv.ui.listener.InputPublishListener;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedFragmentG;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

/**
 * Serves as the GetFriendresultListener and, whenever the static listener slot is empty, as the
 * InputPublishListener given to the fragment; most friend-result callbacks do nothing here.
 */
public class InputPublisherActivity extends FragmentActivity implements
		GetFriendresultListener, InputPublishListener {

	private static final String TAG = "InputPublisherActivity";
	public static final String TAG_ACTIVITY = "tag_activity";
	public static final String TAG_UPDATA_TYPE_KEY = "update_type";

	/**
	 * This is static, so it is shared by every launch and kept between them, until the publisher
	 * that took itself as the listener is destroyed.
	 */
	private static InputPublishListener mInputListener;

	/**
	 * Values stored under TAG_TAG_BUNDLE_KEY to mark which kind of publishing a launch is for;
	 * each show... helper writes exactly one of them.
	 */
	public static String TAG_STATUS_PUBLISHER = "status publisher";
	public static String TAG_STATUS_COMMENT_PUBLISHER = "status comment publisher";
	public static String TAG_COMMENT_PUBLISHER = "comment publisher";

	public static String TAG_PHOTO_COMMENT_PUBLISHER = "photo comment publisher";// 图片评论
	public static String TAG_LOCAL_PHOTO_COMMENT_PUBLISHER = "local photo comment publisher";// 上传本地
																								// 图片
	public static String TAG_SHARE_PUBLISHER = "share publisher";
	public static String TAG_SHARE_COMMENT_PUBLISHER = "share comment publisher";
	public static String TAG_SHARE_STATUS_PUBLISHER = "share status publishser";
	public static String TAG_SHARE_SONG_PUBLISHER = "share song publisher";
	public static String TAG_MESSAGE_PUBLISHER = "message publisher";
	public static String TAG_CHECK_IN_PUBLISHER = "checkin publisher";
	public static String TAG_BLOG_PUBLICHSER = "blog publisher";
	public static String TAG_PLACE_COMMENT_PUBLISHER = "place comment publisher";
	public static String TAG_GOSSIP_COMMENT_PUBLISHER = "gossip comment publisher";
	public static String TAG_STATUS_FORWARD_PUBLISHER = "status forward publisher";
	// BUNDLE_KEY
	public static String TAG_TAG_BUNDLE_KEY = "tag";
	/**
	 * These keys name the entries of the launch Bundle. The helpers and onCreate write them, and
	 * the same Bundle becomes the fragment's arguments, so changing a key string breaks any reader
	 * still using the old one.
	 */
	public static String TAG_HINT_BUNDLE_KEY = "hint";
	public static String TAG_MAXTEXTLENGTH_BUNDLE_KEY = "maxTextLength";
	public static String TAG_TITLT_BUNDLE_KEY = "title";
	public static String TAG_UID_BUNDLE_KEY = "uid";
	public static String TAG_CID_BUNDLE_KEY = "cid";
	public static String TAG_AID_BUNDLE_KEY = "aid";
	public static String TAG_PID_BUNDLE_KEY = "pid";
	public static String TAG_RID_BUNDLE_KEY = "rid";
	public static String TAG_WHISPER_BUNDLE_KEY = "whisper";
	public static String TAG_INITLENGTH_BUNDLE_KEY = "initLength";
	public static String TAG_HTF_BUNDLE_KEY = "htf";
	public static String TAG_LOADINGMSG_BUNDLE_KEY = "loadingmsg";
	public static String TAG_BLOGID_BUNDLE_KEY = "blogid";
	public static String TAG_SHAREID_BUNDLE_KEY = "shareid";
	public static String TAG_SOURCETYPE_BUNDLE_KEY = "source_type";
	public static String TAG_TYPE_BUNDLE_KEY = "type";
	public static String TAG_URL_BUNDLE_KEY = "url";
	public static String TAG_PASSWORD_BUNDLE_KEY = "password";
	public static String TAG_STATUSID_BUNDLE_KEY = "status_id";
	public static String TAG_SONGID_BUNDLE_KEY = "song_id";
	public static String TAG_TEXT_BUNDLE_KEY = "text";
	public static String TAG_FORWARDID_BUNDLE_KEY = "forward_id";
	public static String TAG_AT_BUNDLE_KEY = "at";
	public static final String TAG_IMAGE_FROM_KEY = "image_from";
	/**
	 * Key under which showLocalPhotoCommentPublisher puts the raw image bytes into the launch
	 * Bundle.
	 */
	public static final String TAG_IMAGE_MULTIPART_DATA = "image_multipart_data";
	public static final String TAG_IMAGE_PHOTO_INDEX_KEY = "photo_index";
	public static final String TAG_IMAGE_PHOTO_TOTAL_KEY = "photo_total";
	// 书写文字最大数量限制
	public static int STATUS_WORD_COUNT = 240;
	/**
	 * Limits passed under TAG_MAXTEXTLENGTH_BUNDLE_KEY. showPhotoCommentPublisher uses
	 * COMMENT_WORD_COUNT (240) for replies and COMMENT_WORD_COUNT_NEW (140) for fresh comments,
	 * and onCreate uses STATUS_WORD_COUNT for status posts launched from outside.
	 */
	public static int COMMENT_WORD_COUNT = 240;
	public static int COMMENT_WORD_COUNT_NEW = 140;
	public static int GOSSIPE_PAGE_WORD_COUNT = 2000;// 写给TA
	public static int GOSSIPE_USER_WORD_COUNT = 2000;// 写给TA主页
	public static int MESSAGE_CONTENT_WORD_COUNT = 20000;
	public static int BLOG_TITLE_WORD_COUNT = 100;
	public static int BLOG_CONTENT_WORD_COUNT = 20000;
	public static int SHARE_WORD_COUNT = 240;

	/**
	 * Wraps the inflated title bar; onCreate passes it to the fragment's constructor.
	 */
	public BaseTitleLayout mBaseTitle;
	InputPublisherScreen mInputPublisherScreen;
	private BaseListener mBaseListener;

	/**
	 * Set by the helpers before launching and read back through getHandler. Because it is static,
	 * a launch by showStatusPublisher or by an external intent leaves the previously stored
	 * Handler in place.
	 */
	private static Handler mHandler;

	/**
	 * Launch settings for the fragment: either built in onCreate for an intent with an action, or
	 * the Intent extras written by a helper.
	 */
	Bundle args;
	/**
	 * Created once in onCreate. onStart adds it, and the back, key and result handlers all cast to
	 * or forward to this same instance.
	 */
	Fragment mPublisherF;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen and no title are requested before setContentView, because window features
		// must be set before any content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The root is inflated without a parent and kept in the static mRoot, so each new instance
		// overwrites it.
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = layoutInflater.inflate(
				R.layout.x_publisher_main_layout, null);
		setContentView(mRoot);
		LinearLayout title = (LinearLayout) mRoot
				.findViewById(R.id.x_publisher_title);
		// Built with the global Variables.context rather than with this activity.
		mBaseTitle = new BaseTitleLayout(Variables.context, title);

		// The listener slot is taken only when it is empty. A listener set by showStatusPublisher,
		// or one held by a publisher that is still alive, is kept and passed to the fragment
		// below.
		if (mInputListener == null)
			mInputListener = this;

		Intent intent = getIntent();
		if (intent != null) {
			// An action means the launch came from outside the helpers, such as a share intent or
			// the widget. No prepared extras exist, so a status-publisher Bundle is built here
			// with initial length 0 and STATUS_WORD_COUNT as the limit.
			if(intent.getAction() != null){
				args = new Bundle();
				args.putString(TAG_TAG_BUNDLE_KEY, TAG_STATUS_PUBLISHER);
				args.putString(TAG_TITLT_BUNDLE_KEY, "发布状态");
				args.putString(TAG_HINT_BUNDLE_KEY, "您在干嘛？");
				args.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
				args.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, STATUS_WORD_COUNT);
				args.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在发布状态中......");
				// For ACTION_SEND, the shared EXTRA_TEXT is prefixed with a fixed label and stored
				// as the starting text.
				if(Intent.ACTION_SEND.equals(intent.getAction())) {
				    	String defaultStatus = "分享:";
				    	defaultStatus += intent.getStringExtra(Intent.EXTRA_TEXT);
					args.putString(TAG_TEXT_BUNDLE_KEY, defaultStatus);
				}else if(intent.getAction().equals("pub_from_widget")){
					args.putInt(TAG_HTF_BUNDLE_KEY, 620);
				}
			}else {
				// Helper launches carry their settings as extras, which are used unchanged.
				args = intent.getExtras();
			}
			// The fragment receives whichever listener holds the static slot at this moment.
			mPublisherF = new InputPublisherFragment(mBaseTitle,
					mInputListener);
			mPublisherF.setArguments(args);
		}
	}

	/**
	 * A finished publisher stops being the listener, so the next one launched through a helper
	 * takes itself instead of this destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInputListener == this) {
			mInputListener = null;
		}
	}

	public void onStart() {
		super.onStart();
		// onStart runs again when the activity comes back from the background. Without this check
		// the same fragment would be added a second time.
		if (mPublisherF.isAdded()) {
			return;
		}
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.x_publisher_container, mPublisherF);
		ft.commit();
	}

	@Override
	public void onListenerSuccessed() {
		// Swaps the publisher for a friend search in the same container; replace removes the
		// publisher fragment from that container.
		SearchFriendFragment sf = new SearchFriendFragment();
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.x_publisher_container, sf);
		ft.commit();
	}

	@Override
	public void onGetFriendresult(long albumid, long userid, String userName) {

	}

	@Override
	public void onErrorOccured(long errorCode, String errorMsg) {

	}

	@Override
	public void onFinishInputPublish() {
		// Refreshes a newsfeed only when the fragment found in y_desktop_fragment_container of
		// this activity's manager is a NewsfeedFragmentG; anything else, including no fragment, is
		// ignored.
		Fragment fragment = this.getSupportFragmentManager().findFragmentById(
				R.id.y_desktop_fragment_container);
		if (fragment instanceof NewsfeedFragmentG) {
			Log.d("publisher_debug", "onListenerSuccessed");
			((NewsfeedFragmentG) fragment).getScreen().updateUI();
		}
	}

	@Override
	public void onGetFriendResultPublisher(
			SearchFriendManager.FriendInfo fInfo) {

	}

	/**
	 * Every result is passed on to the publisher fragment with the same codes, after the
	 * activity's own handling has run.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("xxxc", "resultOK");
		super.onActivityResult(requestCode, resultCode, data);
		mPublisherF.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * super is not called, so back does only what the fragment decides; the activity does not
	 * finish here.
	 */
	public void onBackPressed() {
		((InputPublisherFragment) mPublisherF).onBackPressed();
	}

	/**
	 * Only D-pad up is offered to the fragment first. If the fragment returns false, or for any
	 * other key, the default activity handling decides.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (((InputPublisherFragment) mPublisherF).onKeyDown()) {
				handled = true;
				break;
			}
			// not consumed by the fragment: fall through to default handling
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // onKeyUp events carry ACTION_UP. The inner switch maps red, green, yellow and blue to
	    // commit, open emotions, close emotions and clear input on the fragment's screen.
	    switch (event.getAction()) {
	      case KeyEvent.ACTION_UP:
	    	  InputPublisherFragment inputFragment = (InputPublisherFragment)mPublisherF;
		      switch (keyCode) {
		        case KeyEvent.KEYCODE_PROG_RED:
		        	// submit
		        	inputFragment.mScreen.onCommit();
		          break;
		        case KeyEvent.KEYCODE_PROG_GREEN:
		        	// open emotions
		        	inputFragment.mScreen.openEmotions();
		          break;
		        case KeyEvent.KEYCODE_PROG_YELLOW:
		        	// close emotions
		        	inputFragment.mScreen.closeEmotions();
		          break;
		        case KeyEvent.KEYCODE_PROG_BLUE:
		        	// clear input
		        	inputFragment.mScreen.clearInput();
		          break;
		        default:
		    	  break;
		        }
		      break;
	    }
		// The result of default handling is returned even after a coloured key was acted on, so
		// those keys are not reported as consumed here.
		return super.onKeyUp(keyCode, event);
		}

	/**
	 * A reply to the current user (rid equal to Variables.user_id) is refused with a toast before
	 * the handler or intent is touched. rid 0 gives a plain comment titled for commenting with a
	 * limit of 140. A nonzero rid such as 5 gives a reply capped at 240.
	 */
	public static void showPhotoCommentPublisher(Activity context,
			android.os.Handler handler, long uid, long aid, long pid, long rid,
			String hint, int initLength, int htf) {
		if (rid == Variables.user_id) {
			Methods.showToast("不能回复自己哦", false);
			return;
		}
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_PHOTO_COMMENT_PUBLISHER);
		bundle.putString(TAG_HINT_BUNDLE_KEY, hint);
		if (rid != 0) {
			bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
			bundle.putString(TAG_TITLT_BUNDLE_KEY, "回复");
			bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在回复中......");
		} else {
			bundle.putString(TAG_TITLT_BUNDLE_KEY, "评论");
			bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT_NEW);
			bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在评论中......");
		}
		bundle.putLong(TAG_UID_BUNDLE_KEY, uid);
		bundle.putLong(TAG_AID_BUNDLE_KEY, aid);
		bundle.putLong(TAG_PID_BUNDLE_KEY, pid);
		bundle.putLong(TAG_RID_BUNDLE_KEY, rid);
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, initLength);
		bundle.putInt(TAG_HTF_BUNDLE_KEY, htf);
		intent.putExtras(bundle);
		// overridePendingTransition has to come right after startActivity to apply the custom
		// animations to this launch.
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}
	
	/**
	 * Has no reply guard and sets no initial length. Its title, hint and loading text come from
	 * string resources, and the image bytes travel in the intent extras.
	 */
	public static void showLocalPhotoCommentPublisher(Activity context,
			android.os.Handler handler, long uid, byte[] data) {
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_LOCAL_PHOTO_COMMENT_PUBLISHER);
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		bundle.putString(TAG_TITLT_BUNDLE_KEY, context
				.getResources().getText(R.string.local_image_upload_title)
				.toString());
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, context.getResources()
				.getText(R.string.local_image_upload_msg).toString());
		bundle.putString(TAG_HINT_BUNDLE_KEY, context.getResources()
				.getText(R.string.local_image_upload_assient_msg).toString());
		bundle.putByteArray(TAG_IMAGE_MULTIPART_DATA, data);
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * The only helper that takes no Handler and the only one that registers a listener. A calling
	 * activity that implements InputPublishListener replaces the static listener, so onCreate's
	 * null check keeps it and the fragment is given the caller as its listener.
	 */
	public static void showStatusPublisher(Activity context) {
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		if (context instanceof InputPublishListener) {
			mInputListener = ((InputPublishListener) context);
		}
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_STATUS_PUBLISHER);
		bundle.putString(TAG_HINT_BUNDLE_KEY, "您正在干嘛？");
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		bundle.putString(TAG_TITLT_BUNDLE_KEY, "发布状态");
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在发布状态中......");

		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * Uses the same reply guard as the photo publisher. The caller supplies the title and hint,
	 * and the limit is COMMENT_WORD_COUNT.
	 */
	public static void showStatusAddCommentPublisher(Activity context,
			android.os.Handler handler, long uid, long statusId, long rid,
			String hint, String title) {
		if (rid == Variables.user_id) {
			Methods.showToast("不能回复自己哦", false);
			return;
		}
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_STATUS_COMMENT_PUBLISHER);
		bundle.putLong(TAG_UID_BUNDLE_KEY, uid);
		bundle.putLong(TAG_STATUSID_BUNDLE_KEY, statusId);
		bundle.putLong(TAG_RID_BUNDLE_KEY, rid);
		bundle.putString(TAG_HINT_BUNDLE_KEY, hint);
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		bundle.putString(TAG_TITLT_BUNDLE_KEY, title);
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在发布评论中......");
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * Hint, title and limit are fixed; only the blog, owner and reply ids vary between calls.
	 */
	public static void showBlogCommentPublisher(Activity context,
			android.os.Handler handler, long blog_id, long uid, long rid) {
		// Replying to yourself returns without a toast; commenting on your own blog opens.
		if (rid == Variables.user_id) {
			return;
		}
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_BLOG_PUBLICHSER);
		bundle.putLong(TAG_BLOGID_BUNDLE_KEY, blog_id);
		bundle.putLong(TAG_UID_BUNDLE_KEY, uid);
		bundle.putLong(TAG_RID_BUNDLE_KEY, rid);
		bundle.putString(TAG_HINT_BUNDLE_KEY, "写点吧");
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		bundle.putString(TAG_TITLT_BUNDLE_KEY, "发布评论");
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在发布评论中......");
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * Has no reply guard. type 1 selects the favourite title and every other type the share title,
	 * so type 0 opens as a share; url and password are stored as given.
	 */
	public static void showSharePublisher(Activity context,
			android.os.Handler handler, long share_id, long uid,
			int source_type, int type, String url, String password) {
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_SHARE_PUBLISHER);
		bundle.putLong(TAG_SHAREID_BUNDLE_KEY, share_id);
		bundle.putLong(TAG_UID_BUNDLE_KEY, uid);
		bundle.putInt(TAG_SOURCETYPE_BUNDLE_KEY, source_type);
		bundle.putInt(TAG_TYPE_BUNDLE_KEY, type);
		bundle.putString(TAG_URL_BUNDLE_KEY, url);
		bundle.putString(TAG_PASSWORD_BUNDLE_KEY, password);
		bundle.putString(TAG_HINT_BUNDLE_KEY, "写点分享理由吧");
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		if (type == 1) {
			bundle.putString(TAG_TITLT_BUNDLE_KEY, "收藏");
		} else {
			bundle.putString(TAG_TITLT_BUNDLE_KEY, "分享");
		}
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在发布中......");
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * No title is put in the Bundle for this kind, unlike the other comment helpers.
	 */
	public static void showShareAddCommentPublisher(Activity context,
			android.os.Handler handler, long share_id, long uid, long rid) {
		if (rid == Variables.user_id) {
			Methods.showToast("不能回复自己哦", false);
			return;
		}
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_SHARE_COMMENT_PUBLISHER);
		bundle.putLong(TAG_SHAREID_BUNDLE_KEY, share_id);
		bundle.putLong(TAG_UID_BUNDLE_KEY, uid);
		bundle.putLong(TAG_RID_BUNDLE_KEY, rid);
		bundle.putString(TAG_HINT_BUNDLE_KEY, "写点吧");
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在发布中......");
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * Only the song id identifies the target; no uid, rid or title is stored.
	 */
	public static void showShareSongPublisher(Activity context,
			android.os.Handler handler, long song_id) {
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_SHARE_SONG_PUBLISHER);
		bundle.putLong(TAG_SONGID_BUNDLE_KEY, song_id);
		bundle.putString(TAG_HINT_BUNDLE_KEY, "写点吧");
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在分享中......");
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * The check-in id goes under the cid key, alongside uid and rid.
	 */
	public static void showPlaceAddCheckinCommentPublisher(Activity context,
			android.os.Handler handler, long cid, long uid, long rid) {
		if (rid == Variables.user_id) {
			Methods.showToast("不能回复自己哦", false);
			return;
		}
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_PLACE_COMMENT_PUBLISHER);
		bundle.putLong(TAG_CID_BUNDLE_KEY, cid);
		bundle.putLong(TAG_UID_BUNDLE_KEY, uid);
		bundle.putLong(TAG_RID_BUNDLE_KEY, rid);
		bundle.putString(TAG_HINT_BUNDLE_KEY, "写点吧");
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在发布中......");
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * The refusal toast differs from the other reply guards, but the rule is the same: when rid
	 * equals the current user id, nothing opens and the handler is left unchanged.
	 */
	public static void showGossipCommentPublisher(Activity context,
			android.os.Handler handler, long uid, long rid) {
		if (rid == Variables.user_id) {
			Methods.showToast("不能回复自己的留言哦", false);
			return;
		}
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_GOSSIP_COMMENT_PUBLISHER);
		bundle.putLong(TAG_UID_BUNDLE_KEY, uid);
		bundle.putLong(TAG_RID_BUNDLE_KEY, rid);
		bundle.putString(TAG_HINT_BUNDLE_KEY, "写点吧");

		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);

		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在留言中......");

		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * The text to forward is stored both as the starting text and as the hint. statusId goes under
	 * the forward-id key rather than the status-id key.
	 */
	public static void showStatusFrowordPublisher(Activity context,
			android.os.Handler handler, String text, long statusId,
			long forwardUid) {
		setHandler(handler);
		Intent intent = new Intent(context, InputPublisherActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(TAG_TAG_BUNDLE_KEY, TAG_STATUS_FORWARD_PUBLISHER);
		bundle.putString(TAG_TEXT_BUNDLE_KEY, text);
		bundle.putLong(TAG_FORWARDID_BUNDLE_KEY, statusId);
		bundle.putLong(TAG_UID_BUNDLE_KEY, forwardUid);
		bundle.putString(TAG_TITLT_BUNDLE_KEY, "转发状态");
		bundle.putString(TAG_HINT_BUNDLE_KEY, text);
		bundle.putInt(TAG_MAXTEXTLENGTH_BUNDLE_KEY, COMMENT_WORD_COUNT);
		bundle.putInt(TAG_INITLENGTH_BUNDLE_KEY, 0);
		bundle.putString(TAG_LOADINGMSG_BUNDLE_KEY, "正在转发中......");
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.roll_up,
				R.anim.still_when_up);
	}

	/**
	 * Replaces the shared handler for every later reader, including instances that are already
	 * running.
	 */
	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * An instance method that returns the static handler last stored by a helper; it is null if no
	 * helper that takes a Handler has run yet.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Being static, it holds the most recently inflated root across instances and stays referenced
	 * after the activity that created it is destroyed.
	 */
	static View mRoot;

}
