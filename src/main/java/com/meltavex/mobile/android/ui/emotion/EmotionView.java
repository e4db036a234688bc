/*
 * Draws one emoticon from raw image bytes: GIF data is decoded into a Movie and animated, and
 * anything else becomes a Bitmap. onMeasure sizes the view to whichever one decoded, or 0×0 if
 * neither did. onDraw either paints the bitmap or picks the movie frame from elapsed uptime and
 * schedules its own next frame.
 */
package com.meltavex.mobile.android.ui.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * 显示一个表情：PNG画成Bitmap，GIF用Movie逐帧播放。The view is as large as the image.
 */
public class EmotionView extends View {

	/** GIF帧间隔，与表情栏的刷新间隔相同 */
	private static final int GIF_FRAME_DELAY = 150;

	private Bitmap mBitmap;
	private Movie mMovie;
	private long mMovieStart;

	public EmotionView(Context context, byte[] emotionImg) {
		super(context);
		// A GIF that Movie cannot decode leaves mMovie null and falls through to BitmapFactory
		// below.
		if (isGif(emotionImg)) {
			mMovie = Movie.decodeByteArray(emotionImg, 0, emotionImg.length);
		}
		if (mMovie != null) {
			// Movie cannot draw on a hardware-accelerated canvas.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} else {
			mBitmap = BitmapFactory.decodeByteArray(emotionImg, 0, emotionImg.length);
		}
	}

	private static boolean isGif(byte[] data) {
		// Needs at least four bytes and checks for the "GIF8" header shared by GIF87a and GIF89a.
		return data.length > 3 && data[0] == 'G' && data[1] == 'I'
				&& data[2] == 'F' && data[3] == '8';
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (mMovie != null) {
			width = mMovie.width();
			height = mMovie.height();
		} else if (mBitmap != null) {
			width = mBitmap.getWidth();
			height = mBitmap.getHeight();
		}
		// The measure specs are ignored, so a parent can neither stretch nor shrink the view.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			// The playback clock starts at the first draw, not at construction.
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int duration = mMovie.duration();
			// The frame time wraps by the duration: with a duration of 1000 and 2350 ms elapsed,
			// the frame time is 350. A zero duration always shows time 0, and then no redraw is
			// scheduled.
			mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
			mMovie.draw(canvas, 0, 0);
			if (duration > 0) {
				// Only the grid is invalidated from outside, which does not redraw its children
				// on a hardware-accelerated window, so the view asks for its next frame itself.
				postInvalidateDelayed(GIF_FRAME_DELAY);
			}
		} else if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}
}
