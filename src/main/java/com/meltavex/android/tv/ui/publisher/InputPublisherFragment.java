/*
 * Hosts an InputPublisherScreen, which is built with the view and owns the publisher UI. The
 * fragment passes the activity's back, key and result events to it and stops its emotion thread on
 * destroy. The title and listener come from the two-argument constructor or, when missing, from
 * the activity in onAttach.
 */
package com.meltavex.android.tv.ui.publisher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.android.tv.ui.customwidget.BaseTitleLayout;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.InputPublishListener;

/**
 * 发布器的Fragment。The host must be an InputPublisherActivity, which InputPublisherScreen casts
 * to, and which forwards Back, DPAD_UP and activity results here.
 */
public class InputPublisherFragment extends Fragment {

	public InputPublisherScreen mScreen;
	private BaseTitleLayout mBaseTitle;
	private InputPublishListener mInputListener;

	/**
	 * Needed by the framework to re-create the fragment; onAttach then supplies the missing
	 * fields.
	 */
	public InputPublisherFragment() {
	}

	public InputPublisherFragment(BaseTitleLayout baseTitle,
			InputPublishListener listener) {
		this.mBaseTitle = baseTitle;
		this.mInputListener = listener;
	}

	/**
	 * A fragment re-created through the no-arg constructor takes the title and listener from its
	 * activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mBaseTitle == null) {
			// Throws ClassCastException if the host is not an InputPublisherActivity, or further
			// down, not an InputPublishListener.
			mBaseTitle = ((InputPublisherActivity) activity).mBaseTitle;
		}
		if (mInputListener == null) {
			mInputListener = (InputPublishListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Activity activity = getActivity();
		// The activity must also implement BaseListener. A new screen replaces mScreen each time
		// the view is made.
		mScreen = new InputPublisherScreen(activity, getArguments(),
				(BaseListener) activity, mBaseTitle, mInputListener);
		return mScreen.getView();
	}

	public void onBackPressed() {
		// Relies on onCreateView having set mScreen.
		mScreen.onBackPressed();
	}

	/**
	 * DPAD_UP that no view used: from the text box, focus goes up to the title's send button, the
	 * reverse of the send button's DOWN key.
	 * 
	 * @return true if the key was used
	 */
	public boolean onKeyDown() {
		if (mScreen != null && mScreen.mViews.mPublisherInputTextEdittext.isFocused()) {
			mBaseTitle.getmBaseTitleRightButton().requestFocus();
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == InputPublisherScreen.REQUSET_AT_FRIEND
				&& resultCode == Activity.RESULT_OK && data != null) {
			// Passes the idAndNameStr extra to the screen; other request codes, cancels and a
			// missing intent are ignored.
			mScreen.initAtEdittext(data.getStringExtra("idAndNameStr"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mScreen stays null if no view was ever made.
		if (mScreen != null) {
			mScreen.stopEmotionThread();
		}
	}
}
