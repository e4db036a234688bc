/*
 * Extends the framework scale animation with a fade. Each frame sets the scale first and then the
 * alpha on the same Transformation.
 */
package com.meltavex.android.tv.ui.animation;

import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * 缩放的同时渐变透明度的动画。前八个参数与ScaleAnimation相同，最后两个是起止透明度。
 */
public class AlphaScaleAnimation extends ScaleAnimation {

	private float mFromAlpha;
	private float mToAlpha;

	public AlphaScaleAnimation(float fromX, float toX, float fromY, float toY,
			int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue, float fromAlpha, float toAlpha) {
		super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType,
				pivotYValue);
		mFromAlpha = fromAlpha;
		mToAlpha = toAlpha;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Linear in the interpolated time: from 0.2 to 1.0, time 0.5 gives 0.2 + 0.8 × 0.5 = 0.6.
		t.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * interpolatedTime);
	}
}
