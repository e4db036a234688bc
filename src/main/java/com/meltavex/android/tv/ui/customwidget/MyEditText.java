/*
 * Extends EditText with a drop-down arrow drawable on its right, taken from two styleable
 * attributes for the normal and pressed images. A press in the rightmost 40 pixels calls the
 * account-list listener and shows the pressed image; the matching release restores the normal
 * image without passing the touch to EditText. All other touches go to EditText. setDisableArrow
 * removes the arrow and turns off the hit test.
 */
package com.meltavex.android.tv.ui.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.utils.Listener;

public class MyEditText extends EditText {
	private  Bitmap bmDefault;
	private  BitmapDrawable bdDefault;
	private  Bitmap bmHover;
	private  BitmapDrawable bdHover;
	private int backgroudDeafult;
	private int backgroudHover;
	
	private Listener mAccountListListener = null;
	
	private boolean isShowArrow = true;
	/** Whether the current press began on the arrow; its release then skips EditText too. */
	private boolean mArrowPressed = false;
	/**
	 * @param context
	 * @param attrs
	 */
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);
		// Both attributes must name bitmap drawables; an id of 0 makes getDrawable throw, and any
		// other drawable type fails the cast.
		backgroudDeafult = params.getResourceId(R.styleable.MyEditText_img_background_default, 0);
		backgroudHover = params.getResourceId(R.styleable.MyEditText_img_background_hover, 0);
		
		bdDefault = (BitmapDrawable) getResources().getDrawable(backgroudDeafult);
		bmDefault = bdDefault.getBitmap();
		// setCompoundDrawables uses each drawable's existing bounds, so the bounds are set here to
		// the bitmap's size.
		bdDefault.setBounds(0, 0, bmDefault.getWidth(),bmDefault.getHeight());
		
		bdHover = (BitmapDrawable) getResources().getDrawable(backgroudHover);
		bmHover = bdHover.getBitmap();
		bdHover.setBounds(0, 0, bmHover.getWidth(), bmHover.getHeight());
		
		setHintTextColor(Color.GRAY);
		
		setCompoundDrawables(null, null, bdDefault , null);
		
		// Returns the TypedArray once both ids have been read.
		params.recycle();
	}
	
	public void setAccountListListener(Listener l) {
		mAccountListListener = l;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Stays true for an arrow press, so the view keeps receiving the rest of that gesture.
		boolean isParent = true;
		
		float x = event.getX();
		// touches in the rightmost 40 pixels hit the arrow
		float arrowLeft = this.getWidth() - 40;
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With a width of 300 the arrow zone is 260 to 300, so x = 270 hits the arrow and x =
			// 250 goes to EditText. After setDisableArrow nothing hits.
			mArrowPressed = x > arrowLeft && x < this.getWidth() && isShowArrow;
			if(mArrowPressed) {
				if(null != mAccountListListener) {
					mAccountListListener.click();
				}
				
				setCompoundDrawables(null, null, bdHover , null);
			} else {
				isParent = super.onTouchEvent(event);
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			// Restores the normal image on every release; after setDisableArrow bdDefault is null,
			// so no drawable comes back.
			setCompoundDrawables(null, null, bdDefault , null);
			// An arrow release is consumed here and never reaches EditText.
			if(mArrowPressed) {
				
			} else {
				isParent = super.onTouchEvent(event);
			}
			
			break;
		default:
			// Moves and cancels reach EditText, so drag selection works and a cancelled press
			// clears its pressed state.
			isParent = super.onTouchEvent(event);
			break;
		}
			
		return isParent;
	}
	
	public void setDisableArrow() {
        setCompoundDrawables(null, null, null , null);
        // Clearing bdDefault keeps ACTION_UP from putting the arrow back.
        bdDefault = null;
        isShowArrow = false;
	}
}
