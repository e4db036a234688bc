/*
 * Static bitmap helpers that center-crop to a target aspect ratio, resize through a scaling
 * matrix, and decode a raw resource as RGB_565.
 */
package com.meltavex.android.tv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪类
 * 
 * 
 */

public class PictureClip {


	/**
	 * 按所需宽高比裁剪中间部分
	 * 
	 * @param img
	 * @param width
	 * @param height
	 * @return
	 */

	public static Bitmap clipPicCenter(Bitmap img, int width, int height) {

		if (img == null) {
			return null;
		}

		int w = img.getWidth();
		int h = img.getHeight();

		float fw = (float) w;
		float fh = (float) h;

		float ratio1 = fw / fh;
		float ratio2 = (float) width / (float) height;

		// Example: cropping 1920x1080 to 4:3 gives ratios 1.78 ≥ 1.33, so the width becomes
		// 1080*1.333=1440 and the crop starts at x=(1920-1440)/2=240 with full height. Only the
		// ratio of width to height matters, not their size.
		Bitmap new_img = img;
		// 图片比所需比例更宽，保留全部高度，裁剪两侧
		if (ratio1 >= ratio2) {
			w = (int) ((float) h * ratio2);
			new_img = Bitmap.createBitmap(img, (img.getWidth() - w) / 2, 0, w,
					h);
		}
		// 图片比所需比例更高，保留全部宽度，裁剪上下
		else if (ratio1 < ratio2) {
			h = (int) ((float) w / ratio2);
			new_img = Bitmap.createBitmap(img, 0, (img.getHeight() - h) / 2, w,
					h);
		}
		Log.d("picccc", "height:" +  new_img.getHeight());

		return new_img;
	}

	/**
	 * 改变图片大小
	 * 
	 * @param bitmap
	 * @param desWidth
	 * @param desHeight
	 * @return
	 */
	public static Bitmap scaleImg(Bitmap bitmap, int desWidth, int desHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scaleWidth = (float) desWidth / width;
		float scaleHeight = (float) desHeight / height;
		Matrix matrix = new Matrix();
		// Example: 100x100 to 50x200 gives scales 0.5 and 2. This branch keeps the width and only
		// stretches the height, giving 100x200. In the other mixed case only the width changes;
		// otherwise both axes scale.
		if (scaleWidth < 1 && scaleHeight > 1) {
			matrix.setScale(1f, scaleHeight);
		} else if (scaleWidth > 1 && scaleHeight < 1) {
			matrix.setScale(scaleWidth, 1f);
		} else if (scaleWidth > 1 && scaleHeight > 1) {
			matrix.setScale(scaleWidth, scaleHeight);
		} else {
			matrix.setScale(scaleWidth, scaleHeight);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}


	/***
	 * 以RGB_565、可清除的方式读取资源图片
	 * 
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha. The stream is closed in finally even
		// when decoding throws.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
