/*
 * Guide screen that pages through three background images with the D-pad left and right keys or a
 * horizontal fling. Moving right past the last image opens HorizonalDesktopActivity and finishes
 * this screen. Moving left from the first image shows a toast. Both input paths share the index
 * mBackgroundImage.
 */
package com.meltavex.android.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.utils.Methods;

public class FunctionInfomationActivity extends Activity implements
		View.OnTouchListener {
	private Button mSkipButton = null;
	private LinearLayout mLinearLayoutMain = null;
	/**
	 * Index of the image now shown, kept within 0 to MAX_BACKGROUND_IMG.
	 */
	private int mBackgroundImage = 0;

	/**
	 * The last valid index into the three-entry array, not a count. Right moves advance through
	 * indices 0, 1 and 2, and the move after 2 leaves the screen.
	 */
	private static final int MAX_BACKGROUND_IMG = 2;
	private int[] mBackgroundImageId = {
			R.drawable.v5_0_1_guide_pic1,
			R.drawable.v5_0_1_guide_pic2,
			R.drawable.v5_0_1_guide_pic3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_function_information_layout);
		initWidget();
		// Built after setContentView, so it is ready before any touch arrives.
		mGestureDetector = new GestureDetector( getApplicationContext(), new GestureDetectorListener());
	}

	private void initWidget() {
		mLinearLayoutMain = (LinearLayout) findViewById(R.id.x_functionformation_main);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			Log.d("xjf", "left");
			if (mBackgroundImage == 0) {
				Methods.showToast("已经第一页了！", false);
			} else {
				// The pre-decrement is safe because index 0 was ruled out above; from 1 it shows
				// image 0.
				mLinearLayoutMain
						.setBackgroundResource(mBackgroundImageId[--mBackgroundImage]);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			Log.d("xjf", "right");
			if (mBackgroundImage < MAX_BACKGROUND_IMG) {
				mLinearLayoutMain
						.setBackgroundResource(mBackgroundImageId[++mBackgroundImage]);
			} else {
				Intent IntentDesk = new Intent(
						FunctionInfomationActivity.this,
						HorizonalDesktopActivity.class);
				startActivity(IntentDesk);
				finish();
			}
			break;
		}
		// Passes every key on, including the handled arrows, so other keys such as Back keep their
		// default behaviour.
		return super.onKeyDown(keyCode, event);
	}

	private static String TAG = "xj";

	private GestureDetector mGestureDetector;

	class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling with no horizontal movement (a difference of 0) counts as a right move and
			// advances a page.
			if (e2.getX() - e1.getX() >= 0) {
				Log.d("xj", "right");
				if (mBackgroundImage < MAX_BACKGROUND_IMG) {
					mLinearLayoutMain
							.setBackgroundResource(mBackgroundImageId[++mBackgroundImage]);
				} else {
					Intent IntentDesk = new Intent(
							FunctionInfomationActivity.this,
							HorizonalDesktopActivity.class);
					startActivity(IntentDesk);
					finish();
				}
			} else {
				Log.d("xj", "left");
				if (mBackgroundImage == 0) {
					Toast.makeText(FunctionInfomationActivity.this, "已经是第一页了！",
							Toast.LENGTH_SHORT).show();
				} else {
					mLinearLayoutMain
							.setBackgroundResource(mBackgroundImageId[--mBackgroundImage]);
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity go to the detector, which calls onFling.
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "FunctionInfomationActivity onDestroy");
		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "FunctionInfomationActivity finalize");
		super.finalize();
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A view that uses this listener shares the same detector, so it pages the same way.
		return mGestureDetector.onTouchEvent(event);
	}
}
