/*
 * Shows one album as a grid of photo thumbnails and reports what happens to the hosting listener.
 * The static album fields set by setInfo are read by the constructor, which starts a
 * PhotoListManager request and waits for its callback. A successful load attaches the adapter.
 * Errors either ask for a password and retry, or are passed up to the select listener. The loader
 * is locked while the grid moves by key or scroll, and loadImage unlocks it for the visible range.
 */
package com.meltavex.android.tv.ui.photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.customwidget.AnimationImageView;
import com.meltavex.android.tv.ui.data.model.AlbumInfo;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.PhotoSelectListener;
import com.meltavex.android.tv.ui.responsewrapper.SycImageLoader;
import com.meltavex.android.tv.utils.ErrorCode;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 有图片视图
 * 
 */
public class PhotoListScreen 
{

	/**
	 * Replaced when a password retry starts, and the adapter and click handlers read this field
	 * each time, so they always use the newest manager.
	 */
	private PhotoListManager manager;
	private LayoutInflater mInflater;
	private View photoView;
	private GridView mGridView;
	private PhotoslistAdapter adapter;
	private BaseListener listener;
	/**
	 * Shared by every instance, so setInfo must run before the constructor for the intended album
	 * to be requested.
	 */
	private static String album_title ;
	private static long alumb_id ;
	private static long user_id ;
	private static long haspassword ;
	private static String password ;
	private int password_index = 0;
	private TextView mNoDataText;
	private Bitmap bitmapDefault;
	
	private ProgressDialog mProgressDialog;
	private PhotoSelectListener mSelectListener ;
	private static final int COL = 4;
	private static final int TOTAL = 3;
	private static final int SPACE = 100;
	static String TAG = "fuck" ;
	
	private int mWidth;
	private final int EVENT_LOCK = 0x100;
	private int ImageViewWidth = 200;
	private int mHeight;
	private NewTimeTask mTimerTask;
    private Timer mTimer;
	/**
	 * Created on the thread that builds the screen, so timer messages sent from the Timer thread
	 * end up calling loadImage on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == EVENT_LOCK)
			{
				loadImage();
			}
		};
	};
	private SycImageLoader syncImageLoader = new SycImageLoader();
	

	
	public PhotoListScreen(LayoutInflater inflater,
			final BaseListener listener, int width, int height) 
	{
		mWidth = width;
		mHeight = height;
		// Shown before the request starts; both the success and the error callback dismiss it.
		mProgressDialog = new ProgressDialog(Variables.activity) ;
		mProgressDialog.setMessage("正在加载...");
		mProgressDialog.show();
		mTimer = new Timer();
		mSelectListener = (PhotoSelectListener) listener ;
		adapter = new PhotoslistAdapter();

		// Callbacks for the list request; they use mGridView and mNoDataText, which are assigned
		// later in this constructor, so they must not arrive before it returns.
		this.listener = new BaseListener() {

			
			@Override
			public void onListenerSuccessed() 
			{
				mNoDataText.setVisibility(View.GONE);
				// The adapter is attached only here, because getCount reads manager.getData() and
				// needs the loaded list.
				mGridView.setAdapter(adapter) ;
				mProgressDialog.dismiss();
			}

			@Override
			public void onErrorOccured(long errorCode, String errorMsg) 
			{
				mProgressDialog.dismiss();
				// For a wrong or missing password, a dialog asks for one; each check below is a
				// separate if, so a code is compared against every case.
				if(errorCode == ErrorCode.PASSWORD_ERROR || errorCode == ErrorCode.PHOTO_ENCRYPTION)
				{
					final View dialogView = mInflater.inflate(R.layout.z_password_dialog, null) ;
					
					Dialog dialog = new AlertDialog.Builder(Variables.activity)
					.setTitle("")
					.setMessage("")
					.setView(dialogView)
					.setPositiveButton(R.string.z_ensure, new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							EditText edit = (EditText)dialogView.findViewById(R.id.z_dialog_photopassword);
							// Starts a fresh request with the typed password and the same
							// listener, so the success or error path runs again for the new
							// manager.
							manager = new PhotoListManager(alumb_id, 0, user_id, edit.getText().toString().trim(), PhotoListScreen.this.listener);
							password_index++ ;
						}
					})
					.setNegativeButton(R.string.z_cancle, new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							//点击了取消按钮
							// Cancelling is reported upward as error -1.
							mSelectListener.onErrorOccured(-1, "点击了取消按钮");
						}
					}).create();
					dialog.show();
				}
				// These codes are passed to the select listener unchanged, with no message of
				// their own.
				if(errorCode == 20001)
				{
					mSelectListener.onErrorOccured(errorCode, errorMsg);
				}
				if(errorCode == ServiceProvider.API_EC_BLACK_LIST_FORBID)
				{
					mSelectListener.onErrorOccured(errorCode, errorMsg);
				}
				if(errorCode == 20107)
				{
					mSelectListener.onErrorOccured(errorCode, errorMsg);
				}
				if(errorCode == ServiceProvider.API_EC_PERMISSION_DENY)
				{
					Methods.showToast("没有权限", false);
					mSelectListener.onErrorOccured(errorCode, errorMsg);
				}
				if(errorCode == 201)
				{
					Methods.showToast("相册为空", false);
					// An empty album gets a toast, and the code is reported upward as -1 instead
					// of 201.
					mSelectListener.onErrorOccured(-1, errorMsg);
				}
				if(errorCode == ServiceProvider.LOCAL_EC_NETWORK || errorCode == -97)
				{
					// Network failures keep the grid screen and show the error message in place of
					// the photos.
					mNoDataText.setVisibility(View.VISIBLE);
					mNoDataText.setText(errorMsg);
				}
			}
		};

		// Uses the static id, user and password from setInfo; the page argument is 0.
		manager = new PhotoListManager(alumb_id, 0, user_id, password,
				this.listener);	
		
		// One default bitmap is shared by every cell while its real image loads.
		bitmapDefault = BitmapFactory.decodeResource(Variables.activity.getResources(), R.drawable.photo_default_img);
		this.mInflater = inflater;
		photoView = mInflater.inflate(R.layout.z_photolist_grid, null);
		mGridView = (GridView) photoView.findViewById(R.id.Alumb_grid);
		mNoDataText = (TextView) photoView.findViewById(R.id.z_photolist_nodata_textview);
		

		
		mGridView.setFadingEdgeLength(0);
		// Takes focus so the remote's key events reach the key listener below.
		mGridView.requestFocus();

		mGridView.setOnKeyListener(new View.OnKeyListener() 
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 switch (event.getAction()) {
                 case KeyEvent.ACTION_DOWN:
	            	 	// Each key press locks the loader and restarts the one-second timer, so
	            	 	// images load again only after the keys have been still for a second.
	            	 	syncImageLoader.lock();
	            	 	StartTimer();
                 default:
                         break;
				 }
				
				// Returning false leaves the key to the grid, so selection still moves.
				return false;
			}
			
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				mSelectListener.onPhotoSelected(manager, position);
			}
		});
		
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                    // When the grid comes to rest, loading resumes for the visible cells; flinging
                    // and touch scrolling only lock.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    	loadImage();
                            break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    	syncImageLoader.lock();
                            //手指抛动时  
                            break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    	syncImageLoader.lock();
                            //触屏移动时  
                            break ;
                    }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            
        });
		

		
		
	}
	
	public String getTitle()
	{
		Log.d("alb", "  get " + album_title) ;
		return album_title ;	
	}
	
	public View getView() {
		return photoView;
	}
	
	public static void setInfo(AlbumInfo info)
	{
		alumb_id = info.getId() ;
		album_title = info.getTitle();
		Log.d("alb", "   " +  PhotoListScreen.class + "   " + album_title) ;
		info.getTitle() ;
		user_id = info.getUser_id() ;
		haspassword = info.getHas_password();
		password = info.getPassword();
	}
	
	
	 /**
	  * The adapter fills only itemImage and description; the count fields are not set in this
	  * file.
	  */
	 public  class PhotoViewHolder
	 {
		AnimationImageView itemImage ;
		TextView description ;
		TextView scanCount ;
		TextView shareCount ;
		TextView evaluateCount ;
	 }
	
	public class PhotoslistAdapter extends BaseAdapter
	{
		 String imageUrl;
		 public void notifyDataSetChanged() 
		 {
		      super.notifyDataSetChanged();
		 }
		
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
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			  // The URL is read before the view is chosen, so both new and recycled cells load the
			  // picture for this position.
			  imageUrl = manager.getData().getPhotolist().get(position).getImg_main();
	
			  if (convertView == null) {
				PhotoViewHolder holder = new PhotoViewHolder() ;
				convertView = mInflater.inflate(R.layout.z_animation_photolist_photo_item,null);
				holder.itemImage  = (AnimationImageView) convertView.findViewById(R.id.z_animation_photos_img);
				holder.description  = (TextView) convertView.findViewById(R.id.z_photoname_photoview);
				// Recycled cells are reset to the default bitmap too, so the previous photo does
				// not stay visible while the new one loads.
				holder.itemImage.setImageBitmap(bitmapDefault);
				syncImageLoader.loadImage(imageUrl, holder.itemImage, position);
				convertView.setTag(holder);
			}else
			{
				PhotoViewHolder mHolder  = (PhotoViewHolder) convertView.getTag(); 
				mHolder.itemImage.setImageBitmap(bitmapDefault);
				syncImageLoader.loadImage(imageUrl, mHolder.itemImage, position);
			}
			
			// Four columns and two rows with margins; on a 1280 by 720 area each cell is 1280/4-75
			// = 245 by 720/2-25 = 335.
			convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth / COL - 75, mHeight / 2 - 25)) ;
			convertView.setClickable(true);
			// Each cell gets its own click handler, which selects the same photo as the grid's
			// item click.
			setOnClickListener(convertView, position);
			return convertView;
		}
	}
	
	private void setOnClickListener(View view, final int position)
	{
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				mSelectListener.onPhotoSelected(manager, position);
			}
			
		});
		
	}
	

	
	 private class NewTimeTask extends TimerTask
	    {

			@Override
	        public void run()
	        {
	        	// Locks before the UI thread's loadImage can unlock, never after it.
	        	syncImageLoader.lock();
	        	Message msg = new Message();
	        	msg.what = EVENT_LOCK;
	        	handler.sendMessage(msg);
	        }

	    }
	    /**
	     * Cancels any pending task before scheduling a new one-shot task, so only the last key
	     * press counts; mTimer is never null after the constructor.
	     */
	    public void StartTimer()
	    {
	    	if(mTimer != null)
	    	{
	            if (mTimerTask != null) {
	            	mTimerTask.cancel();
	            }
	            mTimerTask = new NewTimeTask();
	            mTimer.schedule(mTimerTask,1000);
	    	}
	}
	    
	    public void loadImage() 
	    {
	        // Limits loading to the cells now on screen, then lets the loader run.
	        int start = mGridView.getFirstVisiblePosition();
	        int end = mGridView.getLastVisiblePosition();
	        // With 12 items and positions 8 to 15 reported, end becomes 11.
	        if (end >= mGridView.getCount()) {
	                end = mGridView.getCount() -1;
	        }
	        // With nothing laid out the last position is -1 and end becomes the item count, for
	        // example 10 for ten items.
	        if (end == -1) {
	                end = mGridView.getCount();
	        }
	        syncImageLoader.setLoadLimit(start, end);
	        syncImageLoader.unlock();
	}
    
    protected void finalize() throws Throwable {
    	super.finalize();
    }
    public interface onPhotoClickListener
	{
		public void onClickListener();
	}
}
