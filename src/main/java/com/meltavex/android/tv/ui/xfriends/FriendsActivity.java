/*
 * Gives AtFriendsScreen an activity to live in: onCreate builds the screen from this activity, its
 * inflater and a main-thread Handler, then shows the screen's view as the content.
 */
package com.meltavex.android.tv.ui.xfriends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 选择要@的好友。AtFriendsScreen sets RESULT_OK with "idAndNameStr" and finishes by itself.
 */
public class FriendsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is made here, on the UI thread, because the screen posts adapter updates to
		// it.
		AtFriendsScreen screen = new AtFriendsScreen(this, getLayoutInflater(),
				new Handler());
		setContentView(screen.getView());
	}
}
