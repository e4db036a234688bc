/*
 * Builds a friends screen: a BaseScreenLayout with its title bar, an inflated row holding the edit
 * text for the chosen friends, and an inflated list view for all friends. Nothing is built until
 * getView runs, so mBaseScreenLayout, mBaseTitle, mSelectedEditText and mListView stay null before
 * that call.
 */
package com.meltavex.android.tv.ui.xfriends;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.ui.customwidget.BaseScreenLayout;
import com.meltavex.android.tv.ui.customwidget.BaseTitleLayout;

/**
 * 创建所选好友界面、所有好友Listview页面的父Layout
 * 
 * 
 */
public class BaseFriendsLayout {

	/** BaseScreen布局 */
	public BaseScreenLayout mBaseScreenLayout;

	/** 标题布局 */
	public BaseTitleLayout mBaseTitle;

	/** 用于显示所选好友的edittext */
	public EditText mSelectedEditText;

	/** 用于显示所有好友的listview */
	public ListView mListView;

	/** 好友界面Screen的root布局 */
	public LinearLayout mBaseFriendsRoot;

	public Activity mActivity;

	public LayoutInflater mInflater;

	/**
	 * Only stores the activity and inflater; the views are created later by getView.
	 */
	public BaseFriendsLayout(Activity activity, LayoutInflater inflater) {
		this.mActivity = activity;
		this.mInflater = inflater;
	}

	/**
	 * Each call runs initView again, so a new screen is built and the public view fields then
	 * point at the new widgets.
	 */
	public View getView() {
		initView();
		return this.mBaseScreenLayout.getScreenMainLayout();
	}

	private void initView() {
		mBaseScreenLayout = new BaseScreenLayout(mActivity);
		mBaseTitle = mBaseScreenLayout.getTitleLayout();
		// Inflated with a null parent, so the root's XML layout params are dropped and lpEdit
		// supplies them when the row is added.
		LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.x_selected_friends_layout, null);
		mSelectedEditText = (EditText) layout.findViewById(R.id.x_friends_selected_edittext);
		LinearLayout.LayoutParams lpEdit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout listviewLayout = (LinearLayout) mInflater.inflate(R.layout.x_friends_listview_layout, null);
		mListView = (ListView) listviewLayout.findViewById(R.id.x_friends_listview);
		mBaseScreenLayout.setContent(layout, lpEdit);
		mBaseScreenLayout.setContent(listviewLayout);
	}
}
