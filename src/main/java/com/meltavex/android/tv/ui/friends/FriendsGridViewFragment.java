/*
 * Shows a grid built by FriendsGridViewScreen, passing it the hosting activity as BaseListener. On
 * every resume it tells the activity, through OnMainContentChangeListener, to update its bottom
 * info.
 */
package com.meltavex.android.tv.ui.friends;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.android.tv.ui.OnMainContentChangeListener;
import com.meltavex.android.tv.ui.listener.BaseListener;

public class FriendsGridViewFragment extends Fragment {
	private FriendsGridViewScreen mScreen;
	private BaseListener listener;
	private OnMainContentChangeListener bottomChangeListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onAttach runs before onCreateView, so listener is already set here.
		mScreen = new FriendsGridViewScreen(this, listener, getActivity());
		return mScreen.getView();
	}

	@Override
	public void onAttach(Activity activity) {
		// The hosting activity must implement both interfaces, or these casts throw
		// ClassCastException.
		listener = (BaseListener) activity;
		bottomChangeListener = (OnMainContentChangeListener) activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		bottomChangeListener.changeBottomInfo(3, null);
		super.onResume();
	}
}
