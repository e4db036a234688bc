/*
 * Extends ImageView with two optional features: character-by-character text drawn over the image,
 * and a preset animation chosen by an integer code. setText stores the text, its origin, spacing,
 * row width and on/off flag in fields, and onDraw reads them on the next draw pass. setImageBitmap
 * and setWH record a width and height that only the 3D rotation case of setAction uses. Each
 * setAction call builds a new Animation, keeps it in a field and starts it right away.
 */
package com.meltavex.android.tv.ui.customwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.meltavex.android.tv.ui.animation.Rotate3dAnimation;
import com.meltavex.android.tv.utils.Variables;

public class AnimationImageView extends ImageView {
	
	private Animation mScaleAnimation;
	private Animation mTranslateAnimation;
	private Animation mAlphaAnimation;
	private Animation mRotateAnimation;
	private Animation mRotate3dAnimation;
	/**
	 * Set by setImageBitmap or setWH and read only by the 1005 case of setAction; both are 0 until
	 * one of those runs.
	 */
	private int width,height;
	private String text;
	private int x,y;
	private int horizontalSpace;
	private int verticalSpace;
	private int textwidth;
	private boolean isDrawText =false;
	
	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private AnimationImageView(Context context,int action) {
		super(context);
		
	}

	public AnimationImageView(Context context) {
		super(context);
	}

	public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(isDrawText){
			Paint mPaint = new Paint();
			float density= Variables.density;
			// Divides the base size by the screen density, so density 2.0 gives a 10-unit text
			// size and density 1.0 gives 20.
			mPaint.setTextSize(20/density);
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.STROKE);
			
			// Works on copies so that x and y stay the start of every row, which the wrap step
			// returns to.
			int tmp_x = x;
			int tmp_y = y;
			 int length=0 ;
			if(text!=null&&text.length()>0){
				canvas.save();
				Log.d("zxcc", " L:  " +text.length());
				Log.d("zxcc", text);
				int strNum = text.length();
				for (int i = 0; i < strNum; i++) {
					
					canvas.drawText(text.charAt(i) + "", tmp_x, tmp_y,
							mPaint);

					// Each glyph's pen position moves by the fixed horizontalSpace, but the wrap
					// test adds up the measured glyph widths. With horizontalSpace 20, textwidth
					// 50 and 12-pixel glyphs, the totals are 12, 24, 36, 48 and 60, so the row
					// breaks after the fifth character.
					tmp_x += horizontalSpace;
					length+=mPaint.measureText(text.charAt(i)+"");
					// wrap to the next line once the row reaches the allowed width
					if (length >= textwidth) {
						tmp_x = x;
						tmp_y += verticalSpace;
						length=0;
					}
					
				}
				canvas.restore();
			}
			
		
		}
		
		
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// bm must not be null, because its size is read before the superclass call.
		width = bm.getWidth();
		height = bm.getHeight();
		super.setImageBitmap(bm);
	}

	@Override
	public void setAnimation(Animation animation) {
		super.setAnimation(animation);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		
		super.setLayoutParams(params);
	}
	
	//设置文字
	//参数1 String text     文字
	//参数2 x               文字显示的x坐标
	//参数3 y				       文字显示的y坐标
	//参数4 verticalSpace   换行时的行距
	//参数5 horizontalSpace 文字间距
	//参数6 width           每行最宽允许值
	//参数7 isdrawtext	        是否需要画出
		
	public void setText(String text,int x,int y ,int verticalSpace,int horizontalSpace,int width,boolean isdrawtext){
		// Only stores the values; nothing here asks for a redraw, so the text appears on the next
		// onDraw.
		this.text = text;
		this.horizontalSpace =horizontalSpace ;
		this.verticalSpace =verticalSpace;
		this.textwidth=width; 
		this.x = x;
		this.y = y;
		this.isDrawText = isdrawtext;
	}

	/**
	 * Overrides the size taken from the last setImageBitmap, which changes what the 1005 rotation
	 * receives.
	 */
	public void setWH(int w,int h) {
	    
        this.width =w;
        this.height =h;
    }
	
	/**
	 * Codes 1002, 1003, 1004, 1005 and 1007 each start one animation; any other code does nothing.
	 * A new call replaces the running animation with a newly built one.
	 */
	public void setAction(int action){
		switch (action) {
		case 1002:
			// Grows from nothing to 1.5 times the view's size, around its centre, over two
			// seconds.
			mScaleAnimation = new ScaleAnimation(
					0,
		            1.5f, 0, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			mScaleAnimation.setDuration(2000);
			AnimationImageView.this.startAnimation(mScaleAnimation);
			break;
		case 1003:
			// Moves by an absolute 100 pixels right and 100 down.
			mTranslateAnimation = new TranslateAnimation (0, +100,0,+100);
			mTranslateAnimation.setDuration(2000);
			AnimationImageView.this.startAnimation(mTranslateAnimation);
			
			break;
		case 1007:
			mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
			mAlphaAnimation.setDuration(2000);
			AnimationImageView.this.startAnimation(mAlphaAnimation);
			break;
		case 1004:
			// One full turn around the view's centre over three seconds.
			mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		    mRotateAnimation.setDuration(3000);
		    AnimationImageView.this.startAnimation(mRotateAnimation);
		    break;
		case 1005:
			// Passes the stored width and height, which are 0 if neither setImageBitmap nor setWH
			// has run.
			mRotate3dAnimation = new Rotate3dAnimation(270, 360, width,height, 310.0f, false);
            mRotate3dAnimation.setDuration(1000);
            AnimationImageView.this.startAnimation(mRotate3dAnimation);
            break;
		default:
			break;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
