/*
 * Hosts a StatusDialogScreen full screen for one status. onCreate builds a NewsfeedModel from the
 * intent extras and gives it to the screen. mHandler is created first because the screen's buttons
 * pass it to the publishers; a message with what 0 reloads the comments. The coloured remote keys
 * reload, comment, forward or open a new post.
 */
package com.meltavex.android.tv.ui.dialogScreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.meltavex.android.tv.ui.data.model.NewsfeedModel;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;

public class TerminalActivity extends Activity{


	
	StatusDialogScreen dialogscreen;
	NewsfeedModel info ;
	/**
	 * Public so StatusDialogScreen can reach it through a cast and pass it to publishers.
	 */
	public Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Must run before the screen is built so mHandler is non-null when the buttons use it.
		initHandler();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Activity must be started with extras, otherwise bundle is null and the reads below
		// throw.
		Bundle bundle = getIntent().getExtras();
		info = new NewsfeedModel();
		info.setUser_name(bundle.getString("user_name"));
		info.setId(bundle.getLong("id"));
		info.setSource_id(bundle.getLong("source_id"));
		info.setUser_id(bundle.getLong("uid"));
		info.setHeadURL(bundle.getString("head_url"));
		info.setTime(bundle.getLong("time"));
		info.setTitle(bundle.getString("title"));
		info.setStatus(bundle.getString("status_forward"));
		info.setStatus_owner_name(bundle.getString("source_name"));
		info.setStatus(bundle.getString("status"));
		info.setPosition(bundle.getString("pname"));
		info.setCommentCount(bundle.getLong("comment_count"));
		info.setHeadUrlOfComment_list(bundle.getStringArray("headurl_comment"));
		info.setUserNameOfComment_list(bundle.getStringArray("username_comment"));
		info.setTimeOfComment_list(bundle.getLongArray("time_comment"));
		info.setContentOfComment_list(bundle.getStringArray("content_comment"));
		info.setUidOfComment_list(bundle.getLongArray("uid_comment"));
		info.setType(bundle.getInt("type"));
		dialogscreen = new StatusDialogScreen(TerminalActivity.this, getLayoutInflater(),info);
		setContentView(dialogscreen.getView());
	}
	
	private void initHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only what 0 triggers a reload; every message still reaches super.handleMessage.
				if(msg.what == 0){
					dialogscreen.updataUI();
				}
			
				super.handleMessage(msg);
			}
		};
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_PROG_RED://红键
				dialogscreen.updataUI();
				break;
			case KeyEvent.KEYCODE_PROG_GREEN://绿键
				InputPublisherActivity.showStatusAddCommentPublisher(TerminalActivity.this,
						mHandler,
						info.getUser_id(),
						info.getSource_id(),
	                	0L,
	                	"写点评论吧", "评论");
				
				break;
			case KeyEvent.KEYCODE_PROG_YELLOW://黄键
				InputPublisherActivity.showStatusFrowordPublisher(TerminalActivity.this, mHandler,
						"转自"+info.getUser_name(),
						info.getSource_id(),
						info.getUser_id());
				break;
			case KeyEvent.KEYCODE_PROG_BLUE://蓝键
				InputPublisherActivity.showStatusPublisher(TerminalActivity.this);//发新鲜事
				break;
	
			}//switch
		}
		// The super result is returned after every key, so default key handling still runs.
		return super.onKeyUp(keyCode, event);
	}
	
}
