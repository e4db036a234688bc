/*
 * Shows one photo at a time from a PhotoInfo list on a black background, centred horizontally and
 * placed vertically above a bottom band. setList supplies the list. setImageUrl(position)
 * allocates a bitmap array sized to the list, starts a 3D rotation, and fills the slot from the
 * local cache or with a default image while a download runs. It then fetches both neighbours on a
 * background thread. Download callbacks write their results into the bitmap field slot by slot,
 * and onDraw reads bitmap[Now_position]. The screen size comes from the constructor, setScreenWH
 * or getScreenWidthHeight.
 */
package com.meltavex.android.tv.ui.customwidget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.animation.AlphaScaleAnimation;
import com.meltavex.android.tv.ui.animation.Rotate3dAnimation;
import com.meltavex.android.tv.ui.data.model.PhotoInfo;
import com.meltavex.android.tv.utils.Methods;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ImageViewEx extends View {

    private Bitmap bitmap_default;
    private int index=0;
    private int m_screenwidth;
    private int m_screenheight;
    private final static String TAG = "xcc";
    private int toppadding = 0;
    private int bottompadding = 0;
    private int leftpadding = 0;
    /**
     * Replaced with a new array on every setImageUrl call; download callbacks index whichever
     * array the field holds when they run.
     */
    private Bitmap[] bitmap;
    private int Now_position = 0;

    /**
     * The bottom band is a fifth of the height, so h = 720 gives bottompadding 144.
     */
    public void setScreenWH(int w, int h) {

        m_screenwidth = w;
        m_screenheight = h;
        bottompadding = m_screenheight / 5;
    }

    private List<PhotoInfo> mlist = new LinkedList<PhotoInfo>();

    private Animation mScaleAnimation;
    private Animation mTranslateAnimation;
    private Animation mAlphaTranslateAnimation;
    private Animation mRotate3dAnimation;
    private Animation alphaAnimation;



    /**
     * Landscape uses a fifth of the height for the band and portrait a third, so a height of 1280
     * gives 426. Any other orientation leaves the fields unchanged.
     */
    public void getScreenWidthHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_screenwidth = dm.widthPixels;
            m_screenheight = dm.heightPixels;
            bottompadding = m_screenheight / 5;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_screenwidth = dm.widthPixels;
            m_screenheight = dm.heightPixels;
            bottompadding = m_screenheight / 3;
        }
    }

    public ImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the screen size directly, with the same one-fifth bottom band as setScreenWH.
     */
    public ImageViewEx(Context context, int w, int h) {
        super(context);
        Log.d(TAG, w + ":" + h);
        m_screenwidth = w;
        m_screenheight = h;
        bottompadding = m_screenheight / 5;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);


        // Once setList has supplied a non-empty list, setImageUrl must run before the first draw,
        // since it allocates the bitmap array read here.
        if (Now_position < mlist.size() && Now_position >= 0) {
            int width = bitmap[Now_position].getWidth();
            int height = bitmap[Now_position].getHeight();
            Log.d(TAG,width+":"+height+":"+ m_screenwidth+":"+m_screenheight);

            // center the image horizontally, and vertically above the bottom padding
            if (m_screenwidth > width) {
                leftpadding = (m_screenwidth - width) / 2;
            }
            Log.d(TAG, "m_screenwidth: "+m_screenwidth);
            Log.d(TAG, "width: "+width);
            Log.d(TAG, "Leftpadding: "+leftpadding);
            if (m_screenheight > height) {
                toppadding = (m_screenheight - bottompadding - height) / 2;
            }
            canvas.drawBitmap(bitmap[Now_position], leftpadding, toppadding, null);

        }
    }


    public void setImageURI(Uri uri) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the caller's list itself; an empty or null list only triggers a toast and is still
     * stored.
     */
    public void setList(List<PhotoInfo> list) {
        mlist = list;
        if (mlist == null || mlist.size() == 0) {
            Methods.showToast("没有数据， 可能会出错", true);
        }
    }

    /**
     * Every call discards bitmaps loaded by earlier calls, because a new array is allocated here.
     */
    public void setImageUrl(int position) {
        bitmap = new Bitmap[mlist.size()];


        Random rand=new Random();
        int randindex=(int) (rand.nextDouble()*4);

            // Every photo change starts the 3D rotation, whichever photo it is.
            setAction(1005);

        // Must be set before downloadImage, which reads Now_position to choose the slot it fills.
        Now_position = position;
        String url = mlist.get(Now_position).getImg_large();

        // The default image is decoded and given its reflection again on each call.
        bitmap_default = BitmapFactory.decodeResource(getResources(), R.drawable.photo_default_img);

        bitmap_default =Methods.createReflectionImage(bitmap_default);
        // A cache hit is given its reflection at once; a miss shows the default image until
        // downloadImage stores the real one and redraws.
        bitmap[Now_position] = NewImagePool.getLocalPhotoCache(url);
        if (bitmap[Now_position] == null) {
            bitmap[Now_position] = bitmap_default;
            downloadImage(url);
        } else if (bitmap[Now_position] != null) {
            bitmap[Now_position] =Methods.createReflectionImage(bitmap[Now_position]);
        }

        preload(Now_position);

    }

    // fetch the neighbouring images in the background
    private void preload(int position) {
        final int i = position;
        new Thread() {
            @Override
            public void run() {
                // At the first and last positions, predownload's own range check rejects the
                // neighbour that lies outside the list.
                if (i != mlist.size()) {
                    predownload(i + 1);
                }
                if (i != 0) {
                    predownload(i - 1);
                }
            }
        }.start();
    }

    /**
     * Fills the slot in the background and does not redraw; the image shows only when a later draw
     * reads that slot.
     */
    private void predownload(int position) {

        if (position >= 0 && position < mlist.size()) {
            String url = mlist.get(position).getImg_large();

            final int download_position = position;
            INetResponse response = new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue obj) {
                    if (obj instanceof JsonObject) {
                        // Counts responses that arrived as JSON objects, only for the log line
                        // below.
                        index++;
                        Log.d("Pre", "index  ::" + index);
                        JsonObject map = (JsonObject) obj;


                        if (Methods.noError(req, map)) {
                            // The downloaded image bytes are read from the "img" key of the
                            // response map.
                            byte[] imageData = map.getBytes("img");
                            // Preloaded bitmaps get the reflection too, like those from setImageUrl
                            // and downloadImage, since the user may already be on that photo.
                            bitmap[download_position] = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                            bitmap[download_position] = Methods.createReflectionImage(bitmap[download_position]);

                        }
                    }
                }
            };
            ServiceProvider.downloadImg(url, response, 0);
        }
    }

    private void downloadImage(String url) {

        // The image belongs to the photo shown when the download starts, even if the user has
        // moved on by the time it arrives.
        final int download_position = Now_position;
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (obj instanceof JsonObject) {
                    JsonObject map = (JsonObject) obj;
                    if (Methods.noError(req, map)) {
                        byte[] imageData = map.getBytes("img");
                        bitmap[download_position] = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

                        bitmap[download_position] =Methods.createReflectionImage(bitmap[download_position]);

                        // postInvalidate can be called from any thread and schedules onDraw to
                        // show the new bitmap.
                        postInvalidate();
                    }
                }
            }
        };
        ServiceProvider.downloadImg(url, response, 0);
    }

    /**
     * Codes 1002, 1003, 1005, 1006 and 1007 start animations; any other code does nothing.
     */
    public void setAction(int action) {
        switch (action) {
            case 1002:
                // Grows from nothing to full size around the view's centre over two seconds.
                mScaleAnimation = new ScaleAnimation(
                        0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mScaleAnimation.setDuration(2000);
                ImageViewEx.this.startAnimation(mScaleAnimation);
                break;
            case 1003:
                // Moves by an absolute 100 pixels right and 100 down.
                mTranslateAnimation = new TranslateAnimation(0, +100, 0, +100);
                mTranslateAnimation.setDuration(2000);
                ImageViewEx.this.startAnimation(mTranslateAnimation);

                break;
            case 1006:
                mAlphaTranslateAnimation = new AlphaScaleAnimation(0, 1.0f, 0, 1.0f, Animation.ABSOLUTE, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 0, 1.0f);
                mAlphaTranslateAnimation.setDuration(500);
                ImageViewEx.this.startAnimation(mAlphaTranslateAnimation);
                break;
            case 1007:
                alphaAnimation = new AlphaAnimation(0.02f,1.0f);
                alphaAnimation.setDuration(2000);
                ImageViewEx.this.startAnimation(alphaAnimation);
                break;
            case 1005:
                // Uses half the stored screen width and height as the centre arguments.
                mRotate3dAnimation = new Rotate3dAnimation(270, 360, m_screenwidth / 2, m_screenheight / 2, 0.0f, true);
                mRotate3dAnimation.setDuration(1000);
                ImageViewEx.this.startAnimation(mRotate3dAnimation);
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
