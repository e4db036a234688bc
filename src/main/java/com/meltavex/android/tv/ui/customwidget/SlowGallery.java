/*
 * Replaces the Gallery's fling scrolling with one key step per fling.
 */
package com.meltavex.android.tv.ui.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只移动一张照片的Gallery。
 */
public class SlowGallery extends Gallery {

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A fling becomes a single left or right step, as the remote's arrow keys do, whatever its
	 * speed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A positive velocityX, a swipe to the right, maps to DPAD_LEFT, the previous item.
		// Returning true consumes the fling, so no momentum scroll follows.
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}
}
