/*
 * Shows the photos of a PhotoListManager in a gallery of large images, starting at a given
 * position. The adapter builds each image view from the local photo cache. When the photo is not
 * cached it shows a reflected default bitmap and starts a network download. Selecting an item
 * shows its caption below the gallery, and clicking one opens PhotoTerminalActivity with that
 * photo's info. The lock and load methods control a SycImageLoader of their own.
 */
package com.meltavex.android.tv.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.ui.customwidget.AnimationImageView;
import com.meltavex.android.tv.ui.customwidget.SlowGallery;
import com.meltavex.android.tv.ui.dialogScreen.PhotoTerminalActivity;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.ui.responsewrapper.SycImageLoader;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

public class PhotoViewScreen {
	private View Photoview;
	private SlowGallery mGallery ;
	private PhotoListManager manager;
	/**
	 * Static, so it is shared by all instances and holds the last start position given.
	 */
	private static int Now_position = 0;
	private Bitmap bitmapDefault ;
	private TextView mDescriptiontext ;
	private SycImageLoader mSycImageLoader = new SycImageLoader() ; 

	
	private Handler handler = new Handler() ;
	private static final int SPACE = 100; 
	private static final int HEAP_SIZE = 6 * 1024 * 1024;
	
	private int ImageViewWidth = SPACE;
	private int ImageViewHeight = SPACE;
	
	private Activity mActivity ;
	@SuppressWarnings("deprecation")
	public PhotoViewScreen(LayoutInflater inflater, final PhotoListManager manager,
			int position, int width, int height, Activity activity) {
	
		mActivity = activity;
		bitmapDefault = BitmapFactory.decodeResource(Variables.context.getResources(), R.drawable.photo_default_img);
		// The default bitmap gets the same reflection as cached photos, so both kinds of item look
		// alike.
		bitmapDefault = Methods.createReflectionImage(bitmapDefault);
		// Each item is a third of the width and two thirds of the height, for example 426 by 480
		// on 1280 by 720.
		ImageViewWidth = width / 3 ;
		ImageViewHeight = height * 2 / 3;
		Now_position = position;
		this.manager = manager;
		Photoview = inflater.inflate(R.layout.z_photogallery, null);
		
		mGallery = (SlowGallery) Photoview.findViewById(R.id.z_photo_gallery);
		mDescriptiontext = (TextView) Photoview.findViewById(R.id.z_photo_describtion);
		mGallery.setSpacing(SPACE);
		
		
		
		PhotoViewAdapter adapter = new PhotoViewAdapter();
		
		mGallery.setAdapter(adapter);
		// The start position is selected before focus is requested, so the gallery opens on the
		// photo chosen in the list.
		mGallery.setSelection(Now_position);
		mGallery.requestFocus();
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				Bundle bundle = new Bundle() ;
				
				// The photo's info is passed as a Parcelable extra under "photoinfo" for the
				// activity to read.
				bundle.putParcelable("photoinfo", manager.getData().getPhotolist().get(position));
				Intent intent = new Intent(mActivity, PhotoTerminalActivity.class);
				intent.putExtras(bundle) ;

				mActivity.startActivity(intent);
			}
		});
		
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The caption under the gallery follows the selected item, not the clicked one.
				mDescriptiontext.setText(manager.getData().getPhotolist().get(position).getCaption());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{	
			}
		});
	}
	public View getView() {
		return Photoview;
	}

	public class PhotoViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return manager.getData().getPhotolist().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// No view is recycled: each call builds a new AnimationImageView for the large image
			// URL.
			String url = manager.getData().getPhotolist().get(position)
					.getImg_large();
			AnimationImageView imageView = new AnimationImageView(
					Variables.context);
			imageView.setDrawingCacheEnabled(true);

			Bitmap bitmapG = NewImagePool.getLocalPhotoCache(url);
			// A missing or recycled cache entry falls back to the default bitmap and starts a
			// download for this view with the position.
			if (bitmapG == null || bitmapG.isRecycled()) 
			{
				
				bitmapG = bitmapDefault;
				imageView.setImageBitmap(bitmapG);
				imageView.setText(manager.getData().getPhotolist().get(position).getCaption(), 0, 200, 30, 30, 200, false);
				ResponseWapperService.downloadImgFromNet(url, imageView,
						handler, true, false, null, position);
			} else 
			{
				// A cached photo is shown with a reflection added.
				Bitmap bitmapDb = Methods
						.createReflectionImage(bitmapG);
				imageView.setImageBitmap(bitmapDb);	
				imageView.setText(manager.getData().getPhotolist().get(position).getCaption(), 0, 200, 30, 30, 200, false);
			}
			imageView.setLayoutParams(new Gallery.LayoutParams(ImageViewWidth,
					ImageViewHeight));
			return imageView;
		}
	}

	protected void finalize() throws Throwable 
    {
        super.finalize();
    }
	
	public boolean tryBound(int i, int Length)
	{
		return i >= 0 && i < Length ;
	}
	
	public void loadImage() 
    {
        // The visible range is clamped the same way as in the list grid; with no items laid out,
        // end becomes the item count.
        int start = mGallery.getFirstVisiblePosition();
        int end = mGallery.getLastVisiblePosition();
        if (end >= mGallery.getCount()) {
                end = mGallery.getCount() -1;
        }
        if (end == -1) {
                end = mGallery.getCount();
        }
        mSycImageLoader.setLoadLimit(start, end);
        mSycImageLoader.unlock();
	}
	
	/**
	 * Locks the loader during fast movement; onQuickFlowEnd unlocks it without setting a new
	 * range.
	 */
	public void onQuickFlowStart()
	{
		mSycImageLoader.lock();
	}
	
	public void onQuickFlowEnd()
	{
		mSycImageLoader.unlock();
	}
	
}
