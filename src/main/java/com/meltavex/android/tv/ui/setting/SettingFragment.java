/*
 * Hosts the settings screen as a support fragment. onAttach keeps the activity, onCreateView
 * builds a SettingScreen from it and the inflater and returns that screen's view, and help and
 * update forward to the screen. Each resume tells the host activity to show the settings bottom
 * info.
 */
package com.meltavex.android.tv.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.android.tv.ui.OnMainContentChangeListener;

/**
 * 设置页。The host activity must implement OnMainContentChangeListener, because onResume casts
 * it unchecked.
 */
public class SettingFragment extends Fragment {

	/**
	 * Null until onCreateView has run, so help or update called before the view exists throws
	 * NullPointerException.
	 */
	public SettingScreen mScreen;
	private Activity mActivity;

	public SettingFragment() {
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Relies on mActivity, which onAttach has already set because the fragment lifecycle
		// attaches before it creates the view.
		mScreen = new SettingScreen(mActivity, inflater);
		return mScreen.getView();
	}

	@Override
	public void onResume() {
		super.onResume();
		((OnMainContentChangeListener) mActivity).changeBottomInfo(
				OnMainContentChangeListener.INFO_SETTING, null);
	}

	/** 帮助 */
	public void help() {
		mScreen.help();
	}

	/** 检查更新 */
	public void update() {
		mScreen.update();
	}
}
