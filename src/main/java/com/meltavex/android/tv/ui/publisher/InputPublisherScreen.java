/*
 * Builds and runs the text publisher screen hosted by an InputPublisherActivity. The constructor
 * takes the activity's Handler and inflates InputPublisherView. It reads the Bundle to pick a
 * PublisherBaseTheme by tag, then wires the title bar and input widgets. The chosen theme is
 * shared by the title's send button and onCommit: both attach the InputPublishListener for three
 * theme types and call sendPublish with the Handler. A text watcher caps input at mMaxLength and
 * keeps the count label current. The emotion panel and soft keyboard are toggled so that showing
 * one hides the other, while a background thread keeps redrawing the emotion grid until
 * stopEmotionThread is called.
 */
package com.meltavex.android.tv.ui.publisher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.ui.customwidget.BaseTitleLayout;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.GetFriendresultListener;
import com.meltavex.android.tv.ui.listener.InputPublishListener;
import com.meltavex.android.tv.ui.xfriends.FriendsActivity;
import com.meltavex.android.tv.ui.xfriends.FriendsDrawableSpan;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;
import com.meltavex.mobile.android.ui.emotion.EmotionTools;

import java.util.HashMap;

/**
 * 发布器界面，负责输入内容、@好友和表情等功能。
 * 
 */
public class InputPublisherScreen {

	/**
	 * Request code for FriendsActivity started by the at-friend button; the host activity's result
	 * handling must use the same value.
	 */
	public static final int REQUSET_AT_FRIEND = 1;
	
	public int mHtf;
    public String mThemeTag; 
	/**
	 * Hard cap on input length enforced by the text watcher; if the Bundle lacks the key it stays
	 * 0 and every typed character is deleted.
	 */
	public int mMaxLength;
        public int mInitLength;
	public String mTitle;
	public String mHint;
	public long mUserId;
	public String mLoadingMessages;
	/**
	 * Null when no loading message was supplied, so every show and dismiss, here and in the
	 * themes, checks for null first.
	 */
	public ProgressDialog mProgressDialog;

	public InputPublisherView mViews;	
	public Activity mActivity;
	
	/**
	 * Tracks whether the emotion panel is open; it must be flipped together with setEmotionStatus
	 * so the toggle button and openEmotions/closeEmotions agree.
	 */
	private boolean mEmotionIsShow;

	private InputPublishListener mInputPublishListener;
	
	/*所在界面的Handler*/
	private Handler mhandler;
	
	private InputMethodManager mIMM;
	
	private BaseTitleLayout mBaseTitle;
	
	private View.OnClickListener mOnClickListener;
	
	GetFriendresultListener mGetFriendListener;
	/**
	 * Static, so each tag maps to one theme object shared by every screen instance; setExtra and
	 * initView overwrite that object's state for the newest screen.
	 */
	private static HashMap<String, PublisherBaseTheme> mThemeMap = null;
	/**
	 * Order matters: views are inflated before getExtras because getExtras calls
	 * mTheme.initView(this), and getExtras runs before initTitle and initViews because they read
	 * mTitle, mHint, mMaxLength, mLoadingMessages and mTheme.
	 */
	public InputPublisherScreen(Activity activity, Bundle args, BaseListener listener,BaseTitleLayout baseTitle,InputPublishListener inputlistener) {
		this.mActivity = activity;
		this.mBaseTitle = baseTitle;
		setHandler();
		mGetFriendListener = (GetFriendresultListener) listener;
		mInputPublishListener = inputlistener;
		LayoutInflater inflater = mActivity.getLayoutInflater();
		mViews = new InputPublisherView(inflater, null);		
		this.args = args;
		getExtras(args);
		initTitle();
		initViews();
	}
	Bundle args;

	static {
		mThemeMap = new HashMap<String, PublisherBaseTheme>();
		// 照片点评
		mThemeMap.put(InputPublisherActivity.TAG_PHOTO_COMMENT_PUBLISHER,
				new PhotoCommentPublisherTheme());
		//状态编辑器
		mThemeMap.put(InputPublisherActivity.TAG_STATUS_PUBLISHER, new StatusSetPublisherTheme());
		//分享发布器
		mThemeMap.put(InputPublisherActivity.TAG_SHARE_PUBLISHER, new SharePublisherTheme());
		//分享回复
		mThemeMap.put(InputPublisherActivity.TAG_SHARE_COMMENT_PUBLISHER, new ShareCommentPublisherTheme());
		//评论日志
		mThemeMap.put(InputPublisherActivity.TAG_BLOG_PUBLICHSER, new BlogCommentPublisherTheme());
		//回复状态
		mThemeMap.put(InputPublisherActivity.TAG_STATUS_COMMENT_PUBLISHER, new StatusCommentPublisherTheme());
		//分享音乐到状态
		mThemeMap.put(InputPublisherActivity.TAG_SHARE_SONG_PUBLISHER, new ShareSongPublisherTheme());
		//分享签到至状态和回复签到
		mThemeMap.put(InputPublisherActivity.TAG_PLACE_COMMENT_PUBLISHER, new PlaceAddCheckinCommentPublisherTheme());
		//回复Gossip
		mThemeMap.put(InputPublisherActivity.TAG_GOSSIP_COMMENT_PUBLISHER, new GossipCommentPublisherTheme());
		//转发状态
		mThemeMap.put(InputPublisherActivity.TAG_STATUS_FORWARD_PUBLISHER, new StatusForwardPublisherTheme());
		// 本地照片点评
		mThemeMap.put(InputPublisherActivity.TAG_LOCAL_PHOTO_COMMENT_PUBLISHER,
				new LocalPhotoCommentPublisherTheme());
	}

	PublisherBaseTheme mTheme;
	public void setHandler(){
		// Casts the host to InputPublisherActivity, so this screen can only be built inside that
		// activity.
		mhandler = ((InputPublisherActivity)mActivity).getHandler();
	}

	public Handler getHandler(){
		return mhandler;
	}
	/**
	 * 获得界面的LinearLayout.
	 * 
	 * @return 界面的主布局。
	 */
	public LinearLayout getView() {
		return mViews.mRoot;
	}

	private void getExtras(Bundle args) {
		// With a null Bundle nothing is read, so mTheme stays null and the numeric fields keep
		// their zero defaults.
		if (args != null) {
			mThemeTag = args.getString(InputPublisherActivity.TAG_TAG_BUNDLE_KEY);
			//设置各类编辑器的样式
			mTheme = mThemeMap.get(mThemeTag);
			// An unknown or missing tag falls back to a fresh StatusSetPublisherTheme rather than
			// the shared map entry.
			if (mTheme == null){
				mTheme = new StatusSetPublisherTheme();
			}
			// The local photo theme needs the activity for string resources in sendPublish, so it
			// is given the activity before setExtra and initView.
			if (mTheme instanceof LocalPhotoCommentPublisherTheme) {
				((LocalPhotoCommentPublisherTheme) mTheme).setActivity(mActivity);
			}
			mTheme.setExtra(args);
			// initView runs before mTitle, mHint and the lengths below are read, so a theme cannot
			// rely on them here.
			mTheme.initView(this);
			mUserId = args.getLong(InputPublisherActivity.TAG_UID_BUNDLE_KEY);
			mTitle = args.getString(InputPublisherActivity.TAG_TITLT_BUNDLE_KEY);
			mHint = args.getString(InputPublisherActivity.TAG_HINT_BUNDLE_KEY);
			mInitLength = args.getInt(InputPublisherActivity.TAG_INITLENGTH_BUNDLE_KEY);
			mMaxLength = args.getInt(InputPublisherActivity.TAG_MAXTEXTLENGTH_BUNDLE_KEY);
			
			mLoadingMessages =args.getString(InputPublisherActivity.TAG_LOADINGMSG_BUNDLE_KEY);
			mHtf = args.getInt(InputPublisherActivity.TAG_HTF_BUNDLE_KEY);
		}
	}

	private boolean mRefreshEmotion = true;
	/**
	 * Posts an invalidate to the emotion grid every 150 ms so its images are redrawn; it loops
	 * until mRefreshEmotion is cleared, and any exception, including interruption of the sleep, is
	 * ignored and the loop continues.
	 */
	private Thread mEmotionThread = new Thread() {
		public void run() {
			while (mRefreshEmotion) {
				try {
					mViews.mPublisherEmotionGridView.postInvalidate();
					Thread.sleep(150);
					Thread.yield();
				} catch (Exception exception) {
				}
			}
		};
	};

	public void initAtEdittext(String atFriendStr) {
		if (!TextUtils.isEmpty(atFriendStr)) {
			String[] friends = atFriendStr.split("@");
			for (int i = 1; i < friends.length; i++) {
				String friendInfo = "@" + friends[i];
				String name = friendInfo.split("\\(")[0];
				SpannableString spannable = new SpannableString(friendInfo);
				TextView textView = new TextView(mActivity);
				textView.setBackgroundResource(R.drawable.v5_0_1_at_friend_frame_bg);
				textView.setPadding(12, 4, 12, 4);
				textView.setTextSize(14 / Variables.density);
				textView.setTextColor(mActivity.getResources().getColor(R.color.v5_0_1_light_gray));
				textView.setGravity(Gravity.CENTER);
				textView.setText(name);
				FriendsDrawableSpan span = new FriendsDrawableSpan(mActivity, textView);
				spannable.setSpan(span, 0, friendInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				int cur = mViews.mPublisherInputTextEdittext.getSelectionStart();
				Editable editable = mViews.mPublisherInputTextEdittext.getText();
				// Inserts at the current cursor and then moves the cursor past the chip, so each
				// chip follows the one before it.
				editable.insert(cur, spannable);
				Selection.setSelection(editable, (cur + spannable.length()));
			}
		}
	}

	private void initViews() {
		// A Thread can be started only once, so initViews must run only once per instance.
		mEmotionThread.start();
		initOnClickListener();
		mIMM = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hint is set from the original mHint before it is cleared, so the hint text still
		// shows for every theme.
		mViews.mPublisherInputTextEdittext.setHint(mHint);
		//只有转发状态保留提示文字作为初始内容
		if(mTheme instanceof StatusForwardPublisherTheme){
		}else{
			mHint = "";
		}
		mViews.mPublisherInputTextEdittext.setText(mHint);
		// Puts the cursor at the start, so text typed in forward mode goes before the prefilled
		// text.
		mViews.mPublisherInputTextEdittext.setSelection(0);
		// The counter shows current length over the cap, for example "0/140" for an empty field
		// with a cap of 140.
		mViews.mPublisherTextNumTextView.setText(mViews.mPublisherInputTextEdittext.length() + "/" + mMaxLength);
		mViews.mPublisherVoiceButton.setOnClickListener(mOnClickListener);
		mViews.mPublisherCameraButton.setOnClickListener(mOnClickListener);
		mViews.mPublisherAtfriendButton.setOnClickListener(mOnClickListener);
		mViews.mPublisherEmotionButton.setOnClickListener(mOnClickListener);

		initEditTextChange();
		mViews.mPublisherEmotionGridView.setSelection(0);
		mViews.mPublisherEmotionGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int cursor = mViews.mPublisherInputTextEdittext.getSelectionStart();
				// The grid cell's tag holds the emotion name, which EmotionTools turns into a
				// picture span inserted at the cursor.
				String emoname = (String) view.getTag();
				SpannableString ss = EmotionTools.translateEmotionStringToPic(emoname);
				mViews.mPublisherInputTextEdittext.getText().insert(cursor, ss);
				mEmotionIsShow = false;
				setEmotionStatus(false);
				// Returning focus to the edit text triggers its focus listener, which hides the
				// panel again and shows the keyboard.
				mViews.mPublisherInputTextEdittext.requestFocus();
			}
		});
		
		// The progress dialog exists only when a loading message was supplied; otherwise
		// publishing runs with no spinner.
		if(!TextUtils.isEmpty(mLoadingMessages))
		{		
			mProgressDialog= new ProgressDialog(mActivity);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(mLoadingMessages);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);			
		}
		else
		{
			mProgressDialog =null;
		}
	}

	/**
	 * 初始化界面的 标题部分。包括按钮的监听。
	 * 
	 */
	private void initTitle() {
		mBaseTitle.setBaseTitleLeftButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mBaseTitle.setBaseTitleMidText(mTitle);
		mBaseTitle.setBaseTitleRightButtonVisibility(View.VISIBLE);
		// Send button: runs the same steps as onCommit.
		mBaseTitle.setBaseTitleRightButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mProgressDialog!=null)
				{
					mProgressDialog.show();
				}
				
				if(mhandler==null)
				{
					// A Handler created here binds to the current thread's looper, which is the UI
					// thread for a click callback.
					mhandler = new Handler();
				}
				if(mTheme instanceof StatusSetPublisherTheme)
				{
					((StatusSetPublisherTheme)mTheme).setInputListener(mInputPublishListener);
				}
				if(mTheme instanceof SharePublisherTheme)
				{
					((SharePublisherTheme)mTheme).setInputListener(mInputPublishListener);
				}
				if(mTheme instanceof StatusForwardPublisherTheme)
				{
					((StatusForwardPublisherTheme)mTheme).setInputListener(mInputPublishListener);
				}
				
				mTheme.sendPublish(mhandler);
			}
		});
		ImageButton mRightBtn =	mBaseTitle.getmBaseTitleRightButton();
		// Pressing D-pad down on the send button moves focus into the edit text with the cursor at
		// the end; only the key-down action is consumed, and other keys return false and pass
		// through.
		mRightBtn.setOnKeyListener(new OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean toReturn = false;
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction()==KeyEvent.ACTION_DOWN) {
					mViews.mPublisherInputTextEdittext.requestFocus();
					Editable text = mViews.mPublisherInputTextEdittext.getText();
					Selection.setSelection(text, text.length());
					toReturn = true;
				} 				
				return toReturn;
			}
		});
	}

	/**
	 * Same steps as the title's send button, for callers outside the title bar.
	 */
	public void onCommit(){
		if(mProgressDialog!=null)
		{
			mProgressDialog.show();
		}
		
		if(mhandler==null)
		{
			mhandler = new Handler();
		}
		
		if(mTheme instanceof StatusSetPublisherTheme)
		{
			((StatusSetPublisherTheme)mTheme).setInputListener(mInputPublishListener);
		}
		if(mTheme instanceof SharePublisherTheme)
		{
			((SharePublisherTheme)mTheme).setInputListener(mInputPublishListener);
		}
		if(mTheme instanceof StatusForwardPublisherTheme)
		{
			((StatusForwardPublisherTheme)mTheme).setInputListener(mInputPublishListener);
		}
		mTheme.sendPublish(mhandler);
	}
	
	/**
	 * Shows a toast instead of reopening when the panel is already open; closeEmotions mirrors
	 * this for closing.
	 */
	public void openEmotions(){
		if (mEmotionIsShow) {
			Methods.showToast("您已经打开了表情列表", false);
		} else {
			mEmotionIsShow = true;
			setEmotionStatus(true);
		}
	}
	
	public void closeEmotions(){
		if (mEmotionIsShow) {
			mEmotionIsShow = false;
			setEmotionStatus(false);
		}else{
			Methods.showToast("您已经关闭了表情列表", false);
		}	
	}
	
	public void clearInput() {
		mViews.mPublisherInputTextEdittext.setText("");
	}
	
	public void onBackPressed() {
		// Content is trimmed, so whitespace-only input exits without asking.
		String content = mViews.mPublisherInputTextEdittext.getText().toString().trim();
		
		// 有未发布的内容时先确认再退出
		if (!TextUtils.isEmpty(content)) {
			// Positive finishes the activity; negative only dismisses the dialog and keeps the
			// draft.
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("提示");
			builder.setMessage("是否取消发布？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mActivity.finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			mActivity.finish();
		}
	}

	/**
	 * 内容变化
	 */
	private void initEditTextChange() {
		mViews.mPublisherInputTextEdittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Warns once the length is within 40 of the cap. With a cap of 140, lengths 100
				// through 140 each show a toast such as "还能输入40个字" at 100.
				if (s.length()+40 >= mMaxLength && s.length() <= mMaxLength) {
					Methods.showToast("还能输入" + (mMaxLength - s.length()) + "个字", false);
				}
				// This can briefly show a length over the cap; afterTextChanged then deletes the
				// excess, which fires this again with the corrected length.
				mViews.mPublisherTextNumTextView.setText(s.length() + "/" + mMaxLength);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Truncates to the first mMaxLength characters. Pasting to reach 150 with a cap of
				// 140 deletes 140..150 and puts the cursor at 140. The deletion re-enters the
				// watcher at exactly the cap, so it stops there.
				if (s.length() > mMaxLength) {
					s.delete(mMaxLength, s.length());
					Methods.showToast("您不能再输入了！", true);
					mViews.mPublisherInputTextEdittext.setSelection(mMaxLength);
				}
			}
		});

		mViews.mPublisherInputTextEdittext.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Collapses any selection to its end, then hides the emotion panel and shows
					// the keyboard.
					mViews.mPublisherInputTextEdittext.setSelection(mViews.mPublisherInputTextEdittext.getSelectionEnd());
					mViews.mPublisherEmotionLinearLayout.setVisibility(View.GONE);
					mIMM.showSoftInput(mViews.mPublisherInputTextEdittext, 0);
				} else {
					mIMM.hideSoftInputFromWindow(mViews.mPublisherInputTextEdittext.getWindowToken(), 0);
				}
			}
		});
		// Repeats the focus-gain steps for taps while the field is already focused, when no focus
		// change fires.
		mViews.mPublisherInputTextEdittext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViews.mPublisherInputTextEdittext.setSelection(mViews.mPublisherInputTextEdittext.getSelectionEnd());
				mViews.mPublisherEmotionLinearLayout.setVisibility(View.GONE);
				mIMM.showSoftInput(mViews.mPublisherInputTextEdittext, 0);
			}
		});
	}

	/**
	 * 初始化按钮监听
	 */
	private void initOnClickListener() {
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dispatches on view id: at-friend opens FriendsActivity for a result, and the
				// emotion button toggles the panel. Other ids fall to default.
				switch (v.getId()) {
				case R.id.x_publisher_atfriend_button:
					Intent intent = new Intent(mActivity, FriendsActivity.class);
					mActivity.startActivityForResult(intent, REQUSET_AT_FRIEND);
					break;
				case R.id.x_publisher_emotion_button:
					if (mEmotionIsShow) {
						mEmotionIsShow = false;
						setEmotionStatus(false);
					} else {
						mEmotionIsShow = true;
						setEmotionStatus(true);
					}

					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 设置表情的显示与隐藏
	 */
	protected void setEmotionStatus(boolean isShow) {
		if (isShow) {
			// Hides the keyboard before showing the panel, and a new adapter is set each time it
			// opens. Hiding the panel does not bring the keyboard back.
			mIMM.hideSoftInputFromWindow(mViews.mPublisherInputTextEdittext.getWindowToken(), 0);
			mViews.mPublisherEmotionLinearLayout.setVisibility(View.VISIBLE);
			mViews.mPublisherEmotionGridView.setAdapter(EmotionTools.getAllEmotionAdapter(mActivity));
		} else {
			mViews.mPublisherEmotionLinearLayout.setVisibility(View.GONE);
		}
	}
	
	public void stopEmotionThread(){
		// The loop exits after its current sleep; the host must call this, or the redraw thread
		// keeps running.
		mRefreshEmotion = false;
	}
}
