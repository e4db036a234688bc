/*
 * Shows a view, such as a chosen friend's button, inline in text by drawing it into a bitmap. The
 * constructor wraps the view in a FrameLayout; getDrawable measures and lays out that frame at its
 * natural size, then wraps its drawing cache in a BitmapDrawable that the span draws.
 */
package com.meltavex.android.tv.ui.xfriends;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 已选择的好友横向展示
 * 
 * 
 */
public class FriendsDrawableSpan extends DynamicDrawableSpan {

	/**
	 * With MeasureSpec.UNSPECIFIED, the frame measures at whatever size its child asks for.
	 */
	private static final int MESEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

	private final FrameLayout mFrame;

	private final Context mContext;

	private final Resources mResource;

	/**
	 * View,可以是TextView，也可以是其他View
	 * 
	 * @param context
	 * @param btn
	 */
	public FriendsDrawableSpan(Context context, View btn) {
		mContext = context;
		mResource = mContext.getResources();
		mFrame = new FrameLayout(context);
		mFrame.addView(btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return;
			}
		});
		// Enabled so getDrawingCache in getDrawable renders the frame and returns its bitmap.
		mFrame.setDrawingCacheEnabled(true);
	}

	@Override
	public Drawable getDrawable() {
		// The frame sits in no window, so nothing else measures or lays it out; without these two
		// steps its size is zero and the cache holds no image.
		mFrame.measure(MESEASURE_SPEC, MESEASURE_SPEC);

		final int measuredWidth = mFrame.getMeasuredWidth();
		final int measuredHeight = mFrame.getMeasuredHeight();

		mFrame.layout(0, 0, measuredWidth, measuredHeight);
		final Bitmap bitmap = mFrame.getDrawingCache();
		final BitmapDrawable drawable = new BitmapDrawable(mResource, bitmap);
		final int width = drawable.getIntrinsicWidth();
		final int height = drawable.getIntrinsicHeight();
		// Bounds match the bitmap drawable's intrinsic size, which is the room the span takes in
		// the line.
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
}
