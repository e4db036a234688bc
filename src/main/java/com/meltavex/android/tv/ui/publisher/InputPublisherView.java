/*
 * Inflates the publisher layout without attaching it to a parent and looks up its child views
 * once, exposing them as public fields that InputPublisherScreen and the themes read and wire
 * directly.
 */
package com.meltavex.android.tv.ui.publisher;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.android.tv.R;

public class InputPublisherView {

	public LinearLayout mRoot;
	
	public EditText mPublisherInputTextEdittext;

	public TextView mPublisherTextNumTextView;

	public ImageButton mPublisherVoiceButton;

	public ImageButton mPublisherCameraButton;
	
	public ImageButton mPublisherAtfriendButton;
	
	public ImageButton mPublisherEmotionButton;
	
	public GridView mPublisherEmotionGridView;
	
	public LinearLayout mPublisherEmotionLinearLayout;
	
	/**
	 * The constructor does not look this view up.
	 */
	public ImageView mPublisherDiviceImage;
	
	public CheckBox mWhispperCheckBox;

	public InputPublisherView(LayoutInflater inflater, ViewGroup container) {		
		// attachToRoot is false, so the container only supplies layout parameters and may be null;
		// the caller adds mRoot itself.
		mRoot = (LinearLayout) inflater.inflate(R.layout.x_publisher_content_layout, container, false);
		
		
		mPublisherInputTextEdittext = (EditText) mRoot.findViewById(R.id.x_publisher_inputtext_edittext);
		
		mPublisherTextNumTextView = (TextView) mRoot.findViewById(R.id.x_publisher_textnum_textview);
		mPublisherVoiceButton = (ImageButton) mRoot.findViewById(R.id.x_publisher_voice_button);
		mPublisherCameraButton = (ImageButton) mRoot.findViewById(R.id.x_publisher_camera_button);
		mPublisherAtfriendButton = (ImageButton) mRoot.findViewById(R.id.x_publisher_atfriend_button);
		mPublisherEmotionButton = (ImageButton) mRoot.findViewById(R.id.x_publisher_emotion_button);
		mPublisherEmotionGridView = (GridView) mRoot.findViewById(R.id.x_publisher_emotion_gridview);
		mPublisherEmotionLinearLayout = (LinearLayout) mRoot.findViewById(R.id.x_publisher_emotion_linearlayout);
		mWhispperCheckBox = (CheckBox) mRoot.findViewById(R.id.x_publisher_whispper_checkbox);
		
	}

	/**
	 * Convenience form for inflating with no parent container.
	 */
	public InputPublisherView(LayoutInflater inflater) {
		this(inflater, null);
	}
	
}
