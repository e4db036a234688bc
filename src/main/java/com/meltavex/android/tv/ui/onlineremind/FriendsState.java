/*
 * Polls the online friend list from a background thread and announces friends who have come online
 * since the previous poll. Each pass of the thread sleeps 10 seconds and calls loadFromInet, which
 * clears mAllowed so the loop waits on mlock until the response callback calls unLock. A response
 * fills newFriendList with online ids and the map with every friend's name. From the second
 * response on, compare yields ids not in oldFriendList, and a Message carries them to the handler,
 * which shows a toast for each. newFriendList then replaces oldFriendList, which getOnlineFriends
 * returns.
 */
package com.meltavex.android.tv.ui.onlineremind;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsState {
	
	private OnlineThread thread;
	private Handler handler;
	private boolean mAllowed = true;
	private boolean mPolled = false;
	private Object mlock = new Object();
	private List<Long> newFriendList;
	private List<Long> oldFriendList;
	private Map <Long,String> map ;
	private static final int page = 0;
	private static final int page_size = 2000;
	
	
	public FriendsState(){
		thread = new OnlineThread();
		newFriendList = new ArrayList();
		oldFriendList = new ArrayList();
		map = new HashMap();
		Log.d("fxw", "init....");
		 // The no-argument Handler binds to the looper of the constructing thread, so the object
		 // must be built on a thread that has one; messages from the polling thread are then
		 // handled there.
		 handler = new Handler() {
			/* (non-Javadoc)
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				List<Long> list = (ArrayList<Long>)msg.obj;
				NotificationManager manager = 
					(NotificationManager) Variables.context.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent it = new Intent(Variables.context,HorizonalDesktopActivity.class);
				PendingIntent pit = PendingIntent.getActivity(Variables.context, 0, it, 0);
				Notification mNotification = new Notification();
				mNotification.defaults = Notification.DEFAULT_ALL;
				for(int i =0;i<list.size();i++){
					String name = map.get(list.get(i));
					Toast toast = Toast.makeText(Variables.context, name+"  上线了", Toast.LENGTH_LONG);
					Log.d("fxw", "上线：："+name+list.get(i).toString());
					toast.show();
					mNotification.tickerText = name+"上线了";
					mNotification.setLatestEventInfo(Variables.context, "好友上线 ", name +"上线了", pit);
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Thread.start may only be called once, so a second startTask on the same object throws
	 * IllegalThreadStateException.
	 */
	public void startTask() {
		Log.d("fxw", "start Thread....");
		thread.isRunning = true;
		thread.start();
	}
	
	/**
	 * The loop reads the flag only at the top of each pass, so one more sleep and request may
	 * still run; a thread waiting on mlock stays there until unLock is called.
	 */
	public void endTask() {
		thread.isRunning = false;
	}
	
	/**
	 * Set without mlock because the polling thread itself calls this in loadFromInet just before
	 * sending the request.
	 */
	public void lock() {
		Log.d("fxw", "Locked .... ");
		mAllowed = false;
	}
	
	public void unLock() {
		Log.d("fxw", "Unlocked... ");
		synchronized (mlock) {
			mAllowed = true;
			mlock.notifyAll();

		}
	}
	/*
	 * 返回在线好友列表
	 */
	public List<Long> getOnlineFriends(){
		return oldFriendList;
	}
	public class OnlineThread extends Thread {

		public boolean isRunning;

		public void run() {
			while (isRunning) {
				// The flag is checked under the lock that unLock takes, so its notifyAll cannot
				// come between the check and the wait.
				synchronized (mlock) {
					if (!mAllowed) {
						try {
							mlock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Checked again because wait can return on an interrupt with mAllowed still false;
				// the loop then goes round and waits again.
				if (mAllowed) {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loadFromInet();
				}
			}
		}
	}
	
	
	/**
	 * Locking first makes the thread wait for this response before the next sleep; each branch of
	 * the callback calls unLock, so a malformed or empty reply still lets polling continue.
	 */
	public void loadFromInet(){
		lock();
		INetResponse response = new INetResponse(){

			@Override
			public void response(INetRequest req, JsonValue obj) {
				if(obj instanceof JsonObject){
					JsonArray ja = ((JsonObject) obj).getJsonArray("friend_list");
					if(ja==null){
						unLock();
						return;
					}
					for(int i =0;i<ja.size();i++){
						JsonObject jo = (JsonObject)ja.get(i);
						// Any nonzero is_online counts as online; the name is stored for every
						// friend, online or not, so the handler can look ids up in the map.
						if(jo.getNum("is_online")!=0){
							newFriendList.add(jo.getNum("user_id"));
						}
						map.put(jo.getNum("user_id"), jo.getString("user_name"));
					}
					// No message is sent for the first poll, so friends already online then are
					// not announced.
					if(!mPolled){
						
					}else{
						Message msg = new Message();
						// For example old [1, 2] and new [2, 3] produce [3]; compare returns an
						// empty list rather than null when nobody new is online, so a message is
						// still sent.
						msg.obj = compare(newFriendList ,oldFriendList);
						if (msg.obj!=null){
							handler.sendMessage(msg);
						}						
					}
					unLock();
					if(oldFriendList==null ||oldFriendList.size()==0){
						
					}else{
						oldFriendList.clear();
					}
					// The new ids are copied into the old list and the new list emptied, so the
					// next response starts from nothing; after the example above, old becomes [2,
					// 3].
					for(int i =0;i < newFriendList.size();i++){
						oldFriendList.add(newFriendList.get(i));
					}
					newFriendList.clear();
					mPolled = true;
				}else{
					unLock();
				}
			}
		};
		// Asks for page 0 with up to 2000 friends of Variables.user_id.
		ServiceProvider.getOnlineFriendList(Variables.user_id, response, page, page_size,true);
	}
	
	/**
	 * Keeps newlist order and any duplicates in it; contains scans oldlist each time, so the cost
	 * grows with the product of both sizes.
	 */
	public List<Long> compare(List<Long> newlist,List<Long> oldlist){
		for(int i =0;i<newlist.size();i++){}
		if (newlist==null || oldlist==null){
			return null;
		}
		List<Long> retlist = new ArrayList<Long>();
		for(int i =0;i<newlist.size();i++){
			if(!oldlist.contains(newlist.get(i))){
				retlist.add(newlist.get(i));
			}
		}
		return retlist;
	}
	
	
	public class FriendInfo{
		public long user_id;
		public String gender;
		public String head_img;
		public String user_name;
		public String user_name_headchar;
		public String network;
		
		/**
		 * An overload taking FriendInfo, not an override of equals(Object), so collections do not
		 * use it; two infos match when their user_id is the same.
		 */
		public boolean equals(FriendInfo info){
			return info.user_id==user_id?true:false;
		}
	}
	
	public interface FriendStateChangeListener{
		public void FriendStateChanged(List<FriendInfo> list);
	}
	
	protected void finalize() throws Throwable {
		Log.d("zxc", getClass().toString()+": finalize()");
		super.finalize();
	}
	
	
}
