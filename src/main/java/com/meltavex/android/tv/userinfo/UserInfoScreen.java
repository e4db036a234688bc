/*
 * Profile screen built on BaseScreenLayout: the title shows only the middle text 资料 with the left
 * button hidden, and the inflated x_userinfo_layout becomes the content. Each field's text is set
 * once in the constructor from Variables, so values changed there later appear only on a newly
 * built screen.
 */
package com.meltavex.android.tv.userinfo;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.ui.customwidget.BaseScreenLayout;
import com.meltavex.android.tv.utils.Variables;

/**
 * 信息展示页面
 * 
 * 
 */
public class UserInfoScreen extends BaseScreenLayout {

	private LinearLayout mMainLayout;

	private Activity mActivity;

	private TextView mUserNameText;

	private TextView mGenderText;

	private TextView mBirthText;

	private TextView mHometownText;

	private TextView mNetworkText;

	public UserInfoScreen(Activity activity) {
		super(activity);
		mActivity = activity;
		getTitleLayout().setBaseTitleLeftButtonVisibility(false);
		getTitleLayout().setBaseTitleMidTextVisibility(true);
		getTitleLayout().setBaseTitleMidText("资料");
		mMainLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.x_userinfo_layout, null);
		initWidget();
		setContent(mMainLayout);
		Log.d("xj","setContent after");
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		// Each label keeps its layout text, trimmed, then a colon and the value; label 生日 with
		// birth 1990年5月 shows 生日:1990年5月, and an empty value leaves just 生日:.
		mUserNameText = (TextView) mMainLayout.findViewById(R.id.x_user_info_user_name_textview);
		mUserNameText.setText(mUserNameText.getText().toString().trim() + ":" + Variables.user_name);
		mGenderText = (TextView) mMainLayout.findViewById(R.id.x_user_info_gender_textview);
		mGenderText.setText(mGenderText.getText().toString().trim() + ":" + Variables.gender);
		mBirthText = (TextView) mMainLayout.findViewById(R.id.x_user_info_birthday_textview);
		mBirthText.setText(mBirthText.getText().toString().trim() + ":" + Variables.birth);
		mHometownText = (TextView) mMainLayout.findViewById(R.id.x_user_info_hometown_textview);
		mHometownText.setText(mHometownText.getText().toString().trim() + ":" + Variables.hometown);
		mNetworkText = (TextView) mMainLayout.findViewById(R.id.x_user_info_network_textview);
		mNetworkText.setText(mNetworkText.getText().toString().trim() + ":" + Variables.network);
	}

}
