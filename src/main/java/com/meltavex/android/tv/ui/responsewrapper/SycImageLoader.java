/*
 * Loads images into ImageViews on background threads, gated by a lock flag and by a window of list
 * positions. Each loadImage call starts a thread that waits on mlock while loading is locked, then
 * loads only if its position lies in the window set by setLoadLimit or the loader is still in its
 * first-load state. A loading thread first shows a cached bitmap from NewImagePool, cropped to a
 * centred square, and then requests a download whose result is rounded, cropped and shown as well.
 * lock clears both flags, unlock re-allows loading and wakes the waiting threads, and restore
 * returns to the first-load state.
 */
package com.meltavex.android.tv.ui.responsewrapper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;

/**
 * @desc 图片加载器，负责加载图片，按位置范围控制图片是否加载
 */
public class SycImageLoader {

	/**
	 * new Handler() binds to the looper of the thread that builds the loader, so both handlers
	 * post the view updates there.
	 */
	public Handler handler = new Handler();
	public Handler mHandler = new Handler();

	/**
	 * Both limits stay 0 until setLoadLimit is called, so before then only position 0 or the
	 * first-load state lets an image load.
	 */
	private int mStartLoadLimit;
	private int mStopLoadLimit;

	public Object mlock = new Object();
	public boolean ismAllowload() {
		return mAllowload;
	}
	/**
	 * volatile because loader threads read this flag without holding mlock in the check after the
	 * wait.
	 */
	private volatile boolean mAllowload = true;
	private boolean isFirstload = true;
	public void restore()
	{
		mAllowload = true;
		isFirstload = true;
	}

	/**
	 * Only the allow flag is given back by unlock; the first-load flag stays false until restore,
	 * so after the first lock only the position window decides.
	 */
	public void lock() {
		mAllowload = false;
		isFirstload = false;
	}

	public void unlock() {
		synchronized (mlock) {
			mAllowload = true;
			mlock.notifyAll();
		}
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// An inverted range is ignored and the previous window stays in effect.
		if (startLoadLimit > stopLoadLimit)
			return;
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void loadImage(final String url, final ImageView mView, int position) {

        final int currposition = position;
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (mlock)
				{
					// The thread waits at most once; after it wakes, the allow flag is checked
					// again in the load condition, so a thread woken while loading is still locked
					// skips its image.
					if (!mAllowload){
						try {
							mlock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Example: with the window 10 to 20 after a lock, position 15 loads and position
				// 25 is skipped; before any lock, the first-load state lets position 25 load too.
				if ((mAllowload
						&& currposition <= mStopLoadLimit && currposition >= mStartLoadLimit)
                        ||(mAllowload&&isFirstload)) {
					final Bitmap img = NewImagePool.getLocalPhotoCache(url);
					if (img != null) {
                        mHandler.post(new Runnable() {

							@Override
							public void run() {
                                // 从中心截取正方形
                                int height = img.getWidth() > img.getHeight() ? img.getHeight() : img.getWidth();
                                Bitmap imgtmp = Bitmap.createBitmap(img, -(height-img.getWidth()) / 2, -(height-img.getHeight()) / 2, height, height);
                                mView.setImageBitmap(imgtmp);
                            }
						});

                    }

					// The download is requested even after a cache hit, so the view can be set
					// twice, first from the cache and then from the network.
					downloadImageByURL(url, mView);

                }
			}
		}).start();
	}

	/**
	 * synchronized on the loader, so threads submit their download requests one at a time.
	 */
	private synchronized void downloadImageByURL(String url,
            final ImageView photosItem) {
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				if (obj instanceof JsonObject) {
					JsonObject map = (JsonObject) obj;
					if (Methods.noError(req, map)) {
						final byte[] imageData = map.getBytes("img");
						if (imageData != null) {
							final Bitmap img = NewImagePool.transfromRoundedCornerBitmap(Methods.createImage(SycImageLoader.this,imageData));
							handler.post(new Runnable() {

								@Override
								public void run() {
									// The view and decoded bitmap are checked again here because
									// this code runs later on the handler's thread and the decode
									// may return null.
									if (photosItem != null && img != null) {
                                        int height = img.getWidth() > img.getHeight() ? img.getHeight() : img.getWidth();
                                        Bitmap imgtmp = Bitmap.createBitmap(img, -(height-img.getWidth()) / 2, -(height-img.getHeight()) / 2, height, height);
                                        photosItem.setImageBitmap(imgtmp);
									}

								}
							});
						}
					}
				}
			}
		};
		ServiceProvider.downloadImg(url, response, 0);

	}
}
