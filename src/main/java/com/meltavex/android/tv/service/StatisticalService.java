/*
 * Background service that uploads collected statistics. On each start it first sends the log saved
 * in preferences under activeLog. A worker thread then checks once a second and uploads the
 * in-memory statistics when more than five seconds have passed since the last successful upload
 * and no upload is pending. The uploadLogNow flag and mTimeNow are shared between the worker and
 * the response callback, and a success records Last_Upload_Time. On destroy the in-memory
 * statistics are saved to activeLog for the next start.
 */
package com.meltavex.android.tv.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.utils.Methods;

public class StatisticalService extends Service {
	private static final int LOADSLEEP = 1000;
	private static final int INTERVALUPLOAD = 5 * 1000;// 每次上传露数据的时间间隔（ms）
	private long mTimeNow;
	
	private Thread mTimeRunThread = null;
	/**
	 * Set when a request is sent and cleared in the response callback, so the worker never sends
	 * two uploads at once.
	 */
	private boolean uploadLogNow = false;

	private SharedPreferences mPre = null;
	private boolean threadIsRun = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("xjs", "service oncreate");
		mPre =  this.getSharedPreferences("MY_PREF", MODE_PRIVATE);		
		initTimeRunThread();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// onDestroy nulls the thread, so a later start needs a fresh one.
		if (mTimeRunThread == null) {
			initTimeRunThread();
		}
		threadIsRun = true;
		
		if (mPre == null) {
			mPre =  this.getSharedPreferences("MY_PREF", MODE_PRIVATE);			
		}
		String data = mPre.getString("activeLog", "");
		uploadLog(data, true);
		
		// Only the first start command launches the worker; later commands find it alive.
		if( !mTimeRunThread.isAlive()){
			mTimeRunThread.start();
		}
		Log.d("xjs", "service start");
	}

	@Override
	public void onDestroy() {
		Log.d("xj", "service destory");
		if (mTimeRunThread != null) {
			threadIsRun = false;
			mTimeRunThread.interrupt();
			mTimeRunThread = null;
		}
		
		savePre();

		super.onDestroy();
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d("xj", "service finalize");
		super.finalize();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	private void savePre() {
		if (mPre == null) {
			mPre =  this.getSharedPreferences("MY_PREF", MODE_PRIVATE);			
		}
		SharedPreferences.Editor mEditor = mPre.edit();
		String data = Methods.getLocalStatistics();
		mEditor.putString("activeLog", data == null ? "" : data);
		mEditor.commit();
		// activeLog now holds them: the next start sends them from there, not from memory too
		Methods.clearLocalStatistics();
	}
	
	private void uploadLog(String data, final boolean isFirst) {
		INetResponse mResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				JsonObject jObject = (JsonObject) obj;
				if (jObject != null
						&& Methods.noError(req, jObject)) {
					// Only a result of 1 counts as success. Any other reply leaves
					// Last_Upload_Time unchanged, so the worker tries again on its next tick.
					if (jObject.getNum("result") == 1) {
						Log.d("xjs", "staticalService OK");
						if ( mPre == null) { 
							mPre =  StatisticalService.this.getSharedPreferences("MY_PREF", MODE_PRIVATE);			
						}
						SharedPreferences.Editor mEditor = mPre.edit();
						// mTimeNow is the worker's latest loop time, not the time the response
						// arrived.
						mEditor.putLong("Last_Upload_Time", mTimeNow);
						mEditor.commit();
						//不是第一次上传 清除本地统计数据信息
						if( !isFirst ){
							Methods.clearLocalStatistics();
						}
					}
				}
				// Cleared whatever the outcome, so a failed upload can be retried.
				uploadLogNow = false;
			}
		};
		
		Log.d("xjs", "static data:" + data);
		// Empty or null data sends nothing and leaves uploadLogNow unchanged.
		if( data != null && !data.equals("")){
			ServiceProvider.actionLog( data, mResponse, false);
			uploadLogNow = true;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// Once stopped, the system does not recreate the service, so statistics wait in activeLog
		// until the next explicit start.
		return START_NOT_STICKY; 
	}
	
	private void initTimeRunThread () {
		mTimeRunThread = new Thread() {
			@Override
			public void run() {
				while (threadIsRun) {
					mTimeNow = System.currentTimeMillis();
					if( mPre == null ) {
						mPre =StatisticalService.this.getSharedPreferences("MY_PREF", MODE_PRIVATE);				
					}
					long lastTime = mPre.getLong("Last_Upload_Time", 0);
					// Example: with the last upload at 10,000 ms, a tick at 15,000 gives 5,000,
					// which is not above 5,000, so it waits; a tick at 15,001 uploads.
					if (  ((mTimeNow - lastTime) > INTERVALUPLOAD) && !uploadLogNow) {
						uploadLog(Methods.getLocalStatistics(), false);
					}
					try {
						sleep(LOADSLEEP);
					} catch (InterruptedException e) {
						// The interrupt from onDestroy ends the loop here, even while it is
						// sleeping.
						return;
					}
				}
			}
		};
	}

}
