/*
 * Keeps image bitmaps in static in-memory maps keyed by URL, backed by a database that is read
 * only for URLs whose hash string is registered in mImageCacheList. The download methods mark a
 * URL as in flight and ask ServiceProvider for the image. Their responses are posted to a Handler
 * made in the constructor, where the bytes are decoded and cached and the view or adapter is
 * refreshed before the in-flight mark is removed. Head photos and other photos use separate pools,
 * and a pool is wholly cleared together with its in-flight record once it grows past its limit.
 * All this state is static, so every instance shares it.
 */
package com.meltavex.android.tv.newpool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 本地图片缓存机制
 */
public class NewImagePool {

	public interface NewsfeedBaseItem {
		public String getHeadUrl();

		/**
		 * 当一个入口，有自己的ID的时候，用这个函数。
		 */
		public long getId();
		/** 返回新鲜事在Listview中的位置 */
		public int getPosition();
	}

	/**
	 * Pools are emptied only when a put finds size above the limit, so a pool can reach limit plus
	 * one entries (101 head photos, 51 photos) before the next put clears it.
	 */
	public static final int MAX_HEAD_PHOTO_NUM = 100;
	public static final int MAX_PHOTO_NUM = 50;
//屏幕分辨率的大小
	public static final int IMAGE_SMALL = 240 * 640;
	public static final int IMAGE_HIGH = 960 * 640;
	public static final int IMAGE_LARGE = 600 * 640;
	
	/**
	 * When false, every download method returns at once without a request.
	 */
	public boolean mIsDownLoad = true;
	/**
	 * When false, downloads still fill the caches but no ImageView or adapter is updated.
	 */
	public boolean isSet = true;

	public static HashMap<String, Bitmap> mHeadPool = new HashMap<String, Bitmap>();
	/**
	 * A key maps to null while its head download is pending, and only key presence matters: it
	 * blocks duplicate requests for that URL.
	 */
	public static HashMap<String, List<NewsfeedBaseItem>> mRequestHeadPhotoListPool = new HashMap<String, List<NewsfeedBaseItem>>();
	public static HashSet<String> mRequestPhotoList = new HashSet<String>();
	public static HashMap<String, Bitmap> mPhotoPool = new HashMap<String, Bitmap>();
	//系统所有缓存的图片的列表
	public static HashSet<String> mImageCacheList  = new HashSet<String>();
	public Context mContext;
	private Handler mHandler;
	
	public static int getDownloadPhotoType(){//设置要下载的图片的类型
		int type ;
		if(Variables.screenResolution<IMAGE_SMALL){
			type = 1;
		}else if(Variables.screenResolution<IMAGE_HIGH){
			type = 2;
		}else if(Variables.screenResolution<IMAGE_LARGE){
			type = 3;
		}else{
			type = 4;
		}
		return type;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return bitmap;//去掉圆角的功能
	}
	
	public static Bitmap transfromRoundedCornerBitmap(Bitmap bitmap) {
		
		return bitmap;//去掉圆角的功能
	}

	/**
	 * The caller's response gets the result, so this overload neither caches the bitmap nor
	 * removes the in-flight entry itself.
	 */
	public synchronized void downloadPhotoByUrl(String url, final INetResponse response) {
		if (mIsDownLoad == false) return;
		if (!mRequestPhotoList.contains(String.valueOf(url.hashCode()))) {
			mRequestPhotoList.add(url);
			ServiceProvider.downloadHeadPhoto(url, response);
		}
	}

	/**
	 * The ImageView to update is found by a view tag equal to the request URL, so list views must
	 * be tagged with that URL.
	 */
	public synchronized void downloadPhotoByUrl(final String url, final ListView listView) {
		if (mIsDownLoad == false) return;
		if (!mRequestPhotoList.contains(url)) {
			mRequestPhotoList.add(url);
			final INetResponse response = new INetResponse() {
				@Override
				public void response(final INetRequest req, final JsonValue obj) {
					if (obj instanceof JsonObject) {
							// Handler() binds to the thread that built this pool, so decoding and
							// view updates run there, not on the network callback thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									final JsonObject map = (JsonObject)obj;
									if (Methods.noError(req, map)) {
										byte[] imgData = map.getBytes("img");
										if (imgData != null) {
											final Bitmap img = Methods.createImage("LayoutBuilder", imgData);
											if (img != null) {
												// The key is the request's URL as reported by
												// req.getUrl(), which must match the tag the view
												// lookup below uses.
												putPrePhotoCache(req.getUrl(), img);
												if( isSet ){
													ImageView imageView = (ImageView)listView.findViewWithTag(req.getUrl());
													if( imageView != null ){
														imageView.setImageBitmap(img);
													}
												}
											}
										}
										// Removal happens only when noError passes, so a failed
										// URL stays marked and is not requested again until the
										// list is cleared.
										mRequestPhotoList.remove(req.getUrl());
									}
								}
							});
					}
				}
			};
			ServiceProvider.downloadImg(url, response, 1);
		}
	}
	
	
	public NewImagePool(Context context) {
		mContext = context;
		mHandler = new Handler();
	}

	/**
	 * Null or empty URLs are ignored. Instead of a single view, the whole adapter is notified once
	 * the image is cached.
	 */
	public synchronized void downloadHeadByUrl(final String headUrl, final BaseAdapter adapter) {
		if (mIsDownLoad == false || headUrl == null || headUrl.equals("")) return;
		if (!mRequestHeadPhotoListPool.containsKey(headUrl)) {
			mRequestHeadPhotoListPool.put(headUrl, null);
			final INetResponse response = new INetResponse() {
				@Override
				public void response(final INetRequest req, final JsonValue obj) {
					if (obj instanceof JsonObject) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								final JsonObject map = (JsonObject)obj;
								if (Methods.noError(req, map)) {
									byte[] imgData = map.getBytes("img");
									if (imgData != null) {
										Bitmap img = Methods.createImage(this, imgData);
										img = transfromRoundedCornerBitmap(img);
										if (img != null) {
											putHeadPhotoCache(headUrl, img);
											if( isSet ){
												if( adapter != null )
													adapter.notifyDataSetChanged();
											}
										}
									}
								}
								// This runs for every JsonObject response, including errors, so a
								// failed head URL can be requested again; any other response type
								// leaves the key in place.
								mRequestHeadPhotoListPool.remove(headUrl);
							}
						});
					}
				}
			};
			ServiceProvider.downloadHeadPhoto(headUrl, response);
		}
	}

	/**
	 * An id of 0 is ignored. Cache and in-flight keys use the URL from transFormIDToUrl(id), so a
	 * URL request for that same URL shares the entry.
	 */
	public synchronized void downloadHeadById(final long id, final BaseAdapter adapter) {
		if (mIsDownLoad == false || id == 0L) return;
		if (!mRequestHeadPhotoListPool.containsKey(ServiceProvider.transFormIDToUrl(id))) {
			mRequestHeadPhotoListPool.put(ServiceProvider.transFormIDToUrl(id), null);
			final INetResponse response = new INetResponse() {
				@Override
				public void response(final INetRequest req, final JsonValue obj) {
					if (obj instanceof JsonObject) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								final JsonObject map = (JsonObject)obj;
								if (Methods.noError(req, map)) {
									byte[] imgData = map.getBytes("img");
									if (imgData != null) {
										Bitmap img = Methods.createImage(this, imgData);
										img = transfromRoundedCornerBitmap(img);
										if (img != null) {
											putHeadPhotoCache(ServiceProvider.transFormIDToUrl(id), img);
											if( isSet ){
												if( adapter != null )
													adapter.notifyDataSetChanged();
											}
										}
									}
								}
								mRequestHeadPhotoListPool.remove(ServiceProvider.transFormIDToUrl(id));
							}
						});
					}
				}
			};
			ServiceProvider.downloadHeadPhoto(id, response, 0);
		}
	}

	public synchronized static void putHeadPhotoCache(String url, Bitmap bitmap) {
		// Clearing the in-flight map too lets pending URLs be requested again after the reset.
		if (mHeadPool.size() > MAX_HEAD_PHOTO_NUM) {
			mHeadPool.clear();
			mRequestHeadPhotoListPool.clear();
		}
		Log.i("XIAJIA", "putHeadPhotoInCache");
		mHeadPool.put(url, bitmap);
	}
	public synchronized static void _putHeadPhotoCache(String url, Bitmap bitmap) {
		if (mHeadPool.size() > MAX_HEAD_PHOTO_NUM) {
			mHeadPool.clear();
			mRequestHeadPhotoListPool.clear();
		}
		mHeadPool.put(url, bitmap);
	}
	/**
	 * Memory is checked first, then the database; a database hit is copied into the head pool so
	 * the next call finds it in memory.
	 */
	public Bitmap getHeadPhotoInCacheByUrl(String url) {
		Log.i("XIAJIA","getHeadPhotoInCacheByUrl");
		Bitmap bitmap = mHeadPool.get(url);
		if (bitmap == null) {
			bitmap = getLocalPhotoCache(url);
			//只有从本地拿才有这个东西
			if (bitmap !=null)
				putHeadPhotoCache(url, bitmap);
			else 
				bitmap = null;
		}
		return bitmap;
	}
	/**
	 * Static counterpart of the method above, with the same lookup order but no logging.
	 */
	public static Bitmap _getHeadPhotoInCacheByUrl(String url) {
		Bitmap bitmap = mHeadPool.get(url);
		if (bitmap == null) {
			bitmap = getLocalPhotoCache(url);
			//只有从本地拿才有这个东西
			if (bitmap !=null)
				_putHeadPhotoCache(url, bitmap);
			else 
				bitmap = null;
		}
		return bitmap;
	}

	public synchronized static void putPrePhotoCache(String url, Bitmap img) {
		if (mPhotoPool.size() > MAX_PHOTO_NUM) {
			mPhotoPool.clear();
			mRequestPhotoList.clear();
		}
		Log.i("XIAJIA", "putPrePhotoCache");
		mPhotoPool.put(url, img);
	}
	public synchronized static void _putPrePhotoCache(String url, Bitmap img) {
		if (mPhotoPool.size() > MAX_PHOTO_NUM) {
			mPhotoPool.clear();
			mRequestPhotoList.clear();
		}
		mPhotoPool.put(url, img);
	}

	/**
	 * Same memory-then-database lookup as for head photos, but a database hit goes into the photo
	 * pool.
	 */
	public static Bitmap getPrePhotoCache(String url) {
		Log.i("XIAJIA", "getPrePhotoCache->"+url);
		Bitmap bitmap = mPhotoPool.get(url);
		if (bitmap == null) {
			Log.i("XIAJIA", "getLocalPrePhotoCache");
			bitmap = getLocalPhotoCache(url);
			if (bitmap !=null)
				putPrePhotoCache(url, bitmap);
			else 
				bitmap = null;
		}
		return bitmap;
	}
	/**
	 * Looks only in memory and never reads the database.
	 */
	public static Bitmap _getPrePhotoCache(String url) {
		Bitmap bitmap = mPhotoPool.get(url);
		if (bitmap == null) {
			bitmap = null;
		}
		return bitmap;
	}
	
	//删除某一张具体的图片
	public static void deleteImage(String url){
		// The database entry is deleted only if its hash is registered, and only after it is
		// unregistered.
		String urlHash = String.valueOf(url.hashCode());
		if(mPhotoPool!=null&&mPhotoPool.containsKey(url))
			mPhotoPool.remove(url);
		if(mImageCacheList!=null&&mImageCacheList.contains(urlHash)){
			mImageCacheList.remove(urlHash);
			PictureDao picDao = new PictureDao();
			picDao.deletePictureCache(urlHash);
		}
	}
	
	public static void clearPhotoCache(){
		if(mPhotoPool!=null)
			mPhotoPool.clear();
	}
	public static void clearHeadPhotoCache(){
		if(mHeadPool!=null)
			mHeadPool.clear();
	}
	
	public static void clearMImageCacheList(){
		if(mImageCacheList!=null)
			mImageCacheList.clear();
	}
	
	public static void clearRequestPhotoList(){
		if(mRequestPhotoList!=null)
			mRequestPhotoList.clear();
	}
	
	//共有四个地方要清除
	public static void clear(){
		if(mHeadPool!=null)
			mHeadPool.clear();
		if(mPhotoPool!=null)
			mPhotoPool.clear();
		if(mRequestPhotoList!=null)
			mRequestPhotoList.clear();
		if(mImageCacheList!=null)
			mImageCacheList.clear();
	}
	
	//这个方法就是去数据库里面  拿图片的
	public static Bitmap getLocalPhotoCache(String url) {
		Bitmap bitmap = null;
		// Null or empty URLs return null before hashing, which would otherwise fail on null.
		if( TextUtils.isEmpty(url)){
			return bitmap;
		}
		//如果mImageCacheList中没有这张图片 就不会去数据库里面找
		String urlHash = String.valueOf(url.hashCode());
		Log.i("XIAJIA", "getLocalPhotoCache_urlHash->"+urlHash);
		Log.i("XIAJIA", "getLocalPhotoCache_url->"+url);
		Log.d("eee", "ImageCacheList size:"+mImageCacheList.size());
		// Unregistered URLs skip the database read entirely.
		if( !mImageCacheList.contains(urlHash) ){
			return bitmap;
		}
		else{
			Log.i("XIAJIA", "->get local photo from database");
			PictureDao picDao = new PictureDao();
			// The query uses the full URL, while registration and deletion use its hash string.
			byte[] bytes = picDao.getImgByUrl(url);
			if( bytes != null ){
				bitmap = Methods.createImage("ServiceProvider", bytes);
				if (bitmap == null) {
					bitmap = null;
				}else{
					Log.i("XIAJIA", "success");
				}
			}
			return bitmap;
		}
	}
	
	
	//把url 的hashCode缓存到mImageCacheList中  这样才能去数据库去找
	public synchronized static void addImageCacheInList(String url){
		Log.i("XIAJIA", ""+url.hashCode());
		mImageCacheList.add(String.valueOf(url.hashCode()));
	}
	
	/**
	 * Returns false for null or empty URLs, which are never hashed.
	 */
	public static boolean isUrlInImageCacheList(String url){
		if( TextUtils.isEmpty(url)){
			return false;
		}
		String urlHash = String.valueOf(url.hashCode());
		return mImageCacheList.contains(urlHash);
	}
}
