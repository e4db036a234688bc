/*
 * Fragment wrapper around RadioScreen: it keeps the attaching activity, builds a fresh screen for
 * each view creation and forwards resume, pause, destroy and destroy-view to it. The host activity
 * must implement OnMainContentChangeListener, because onResume casts it to that type.
 */
package com.meltavex.android.tv.ui.radio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.android.tv.ui.OnMainContentChangeListener;

public class RadioFragment extends Fragment {

	public RadioScreen mScreen;
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The screen is built from the activity saved in onAttach, which runs before onCreateView.
		mScreen = new RadioScreen(mActivity);
		mScreen.setListViewFocuse();
		return mScreen.getView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen's onResume starts and binds the radio service; the bottom bar is then
		// switched to mode 4 for this page.
		mScreen.onResume();
		((OnMainContentChangeListener)mActivity).changeBottomInfo(4,null);
	}

	@Override
	public void onPause() {
		super.onPause();
		mScreen.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mScreen.onDestroy();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		mScreen.onDestoryView();
	}
}
