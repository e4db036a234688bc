/*
 * Builds the settings panel from a layout, wires its buttons to one shared click listener, and
 * keeps two on/off toggles in step with the private "MY_PREF" preferences. The constructor reads
 * both flags so the button labels show the stored state, and each toggle click flips its in-memory
 * flag, relabels its button and commits the new value. The other buttons open confirmation dialogs
 * for logging out and clearing the picture cache, a feedback web page, or a help dialog. update()
 * asks the server for update info and shows a toast or a dialog depending on the reply's type.
 */
package com.meltavex.android.tv.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newdao.PictureDao;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.login.SingleLoginBaseActivity;
import com.meltavex.android.tv.ui.radio.RadioService;
import com.meltavex.android.tv.utils.CheckServiceRunning;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.RenRenNotification;
import com.meltavex.android.tv.utils.Variables;

/****
 * 设置布局类
 */
public class SettingScreen {
	
	/**返回视图**/
	private View mRoot;
	private LayoutInflater mInflater;
	
	/**注销用户**/
	private Button mLogoutButton;
	/**清除缓存**/
	private Button mClearCacheButton;
	/**clear all cache**/
	private Button mClearAllCacheButton;
	/**退出后继续播放电台**/
	private Button mContinuePlayButton;
	/**帮助**/
	private View mHelp;
	/**Activity**/
	private Activity mActivity;
	/**listener**/
	private OnClickListener listener;
	
	/**
	 * The help dialog, kept so that help() can avoid opening a second copy while one is showing.
	 */
	private Dialog dialog;
	
	private View mFeedback;
	private View mUpdate;
	private TextView mUserNameText;
	
	/**设置**/
	private SharedPreferences pre=null;
	
	/**是否继续播放以及切入后台时是否清除缓存**/
	private boolean isConRadio;
	/**
	 * Both flags mirror the stored preferences and are false when no value has been saved; the
	 * click listener flips them and writes them back.
	 */
	private boolean isClearCache;

	
	
	public SettingScreen(Activity activity,LayoutInflater mInflater){
		
		this.mActivity=activity;
		this.mInflater=mInflater;
		
		// Inflated with no parent, so the caller must attach the view returned by getView()
		// itself.
		mRoot=mInflater.inflate(R.layout.x_setting_layout, null);
		
		mLogoutButton=(Button)mRoot.findViewById(R.id.x_setting_logout_button);
		mClearCacheButton=(Button)mRoot.findViewById(R.id.x_setting_clearcache_button);
		mClearAllCacheButton=(Button)mRoot.findViewById(R.id.x_setting_clearAllcache_button);
		mContinuePlayButton=(Button)mRoot.findViewById(R.id.x_setting_continueplay_button);
		mFeedback=mRoot.findViewById(R.id.x_setting_feedback_button);
		
		mHelp=mRoot.findViewById(R.id.x_setting_help);
		
		mHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				help();
			}
		});
		
		//初始化监听器
				initClickListener();
		//设置监听器
				mLogoutButton.setOnClickListener(listener);
				// listener was created by initClickListener() just above; registering before that
				// call would pass null and leave these buttons without click handling.
				mClearCacheButton.setOnClickListener(listener);
				mClearAllCacheButton.setOnClickListener(listener);
				mContinuePlayButton.setOnClickListener(listener);
				mFeedback.setOnClickListener(listener);
		//相关设置
				pre=mActivity.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE);
			    // Both toggles fall back to false (off) when the key is absent, and the next two
			    // lines make the labels match, e.g. a stored true for IS_CONTINUE_PLAY shows "开"
			    // on the continue-play button.
			    isConRadio=pre.getBoolean(Setting.IS_CONTINUE_PLAY,false);
				isClearCache=pre.getBoolean(Setting.IS_BACK_CLEAR,false);
				setClearButtonState(isClearCache);
				mContinuePlayButton.setText(isConRadio?"开":"关");
	}
	
	/****
	 * initialize CLickListener
	 */
	private void initClickListener(){
		
		// One listener serves every button and dispatches on the clicked view's id; ids not listed
		// fall through to default and do nothing.
		listener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.x_setting_logout_button:
					showLogout();
					break;
				case R.id.x_setting_clearcache_button:
					// Flips the back-clear flag, relabels the button and commits at once, so the
					// stored value already matches the label when the screen is left.
					if(isClearCache){
						isClearCache=false;
					}else{
						isClearCache=true;
					}
					setClearButtonState(isClearCache);
				    SharedPreferences.Editor editorC=pre.edit();
					editorC.putBoolean(Setting.IS_BACK_CLEAR,isClearCache);
					editorC.commit();
					
					break;
				case R.id.x_setting_continueplay_button:
					// Same flip, relabel and commit steps for continue-play: off becomes on ("开")
					// and on becomes off ("关").
					isConRadio=!isConRadio;
					mContinuePlayButton.setText(isConRadio?"开":"关");
					SharedPreferences.Editor editorP=pre.edit();
					editorP.putBoolean(Setting.IS_CONTINUE_PLAY,isConRadio);
					editorP.commit();
					break;
				case R.id.x_setting_clearAllcache_button:
					showClearCache();
					break;
				case R.id.x_setting_feedback_button:
					feedback();
					break;
				default:
					break;
				}
			}
		};
	}
	

	
	/****
	 * 设置清除手机缓存按钮的状态
	 * @param isClearCache 是否清除缓存
	 */
	private void setClearButtonState(boolean isClearCache){
		// Only the label changes here; persisting the value is left to the click listener.
		if(isClearCache){
			mClearCacheButton.setText("开");
		}else{
			mClearCacheButton.setText("关");
		}
	}
	
	/**
	 * Only the positive button logs out; the negative button just closes the prompt.
	 */
	public void showLogout(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setMessage("确认要注销吗？");
		
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				//电台服务在运行时将其停止
				if(CheckServiceRunning.getRunningState("com.meltavex.android.tv.ui.radio.RadioService")){
					Intent intent=new Intent(mActivity,RadioService.class);
					mActivity.stopService(intent);
					// The notification is cancelled together with the service, and both steps are
					// skipped when the service is not running.
					RenRenNotification.cancelNotification(mActivity);
				}
				
				// Variables is cleared before the logout broadcast is sent and the login screen is
				// started.
				Variables.clear();
				//发送用户注销广播
			   mActivity.sendBroadcast(new Intent("android.tv.action.user.Logout"));
			   
			   Intent intentLogout=new Intent(mActivity,SingleLoginBaseActivity.class);
		       dialog.dismiss();
		       // The login activity is started and the current one finished, so Back does not
		       // return to this settings screen.
		       mActivity.startActivity(intentLogout);
		       mActivity.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Confirming deletes all picture cache entries through PictureDao and reports its boolean
	 * result as a toast; cancelling changes nothing.
	 */
	public void showClearCache(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setMessage("确认要清除缓存吗？");
		
		builder.setTitle("警告");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PictureDao picDao=new PictureDao();
				if(picDao.deleteAllPictureCache()){
					Methods.showToast("清除成功！", true);
				}else{
					Methods.showToast("清除未成功！", true);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/***
	 * 得到用户界面视图
	 * @return
	 */
	public View getView(){
		
		return mRoot;
	}
	
	public void feedback(){
		
		// The feedback address is built from Variables.ticket as sid, the device model, SDK and
		// release joined with "-", and Variables.versionName, then passed to WebViewActivity under
		// the "url" extra.
		String ticket = Variables.ticket;
		String model = Build.MODEL;
		String sdk = Build.VERSION.SDK;
		String release = Build.VERSION.RELEASE;
		String versionName = Variables.versionName;
		String url = "https://3g.social.example/ep.do?c=8000097&sid=" 
				+ ticket
				+ "&mode=" + model+"-"+sdk+ "-" + release + "&ver=" + versionName 
				+ "&stage=client&device=android";
		Intent intent=new Intent(mActivity,WebViewActivity.class);
		intent.putExtra("url", url);
		mActivity.startActivity(intent);
		
	}

    public void update(){
    	
    	// View work is posted through runOnUiThread, so the toast or dialog is shown on the UI
    	// thread whichever thread delivers the reply; replies that are not a JsonObject are
    	// ignored.
    	final INetResponse response=new INetResponse(){
			@Override
			public void response(final INetRequest req,final JsonValue obj) {
				
				if(obj instanceof JsonObject){
					
					mActivity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							JsonObject	map= (JsonObject) obj;
								// Nothing is shown when Methods.noError rejects the reply.
								if(Methods.noError(req, map)){
									int type =(int) map.getNum("type");
									final String info=map.getString("info");
									final String url=map.getString("url");									
									// Button labels start from string resources. A configInfo
									// object may override them, with a null or empty leftKey or
									// rightKey falling back to the resource, and it also supplies
									// the title, which stays empty without it.
									String leftKey=Variables.context.getResources().getString(R.string.z_ensure);
									String rightKey=Variables.context.getResources().getString(R.string.z_cancle);
									String title="";
									//按钮显示动态配置
									JsonObject object=map.getJsonObject("configInfo");
									if(object!= null){
										leftKey=object.getString("leftKey");
										if(leftKey==null||leftKey.equals(""))
											leftKey=Variables.context.getResources().getString(R.string.z_ensure);
										rightKey=object.getString("rightKey");
										if(rightKey== null||rightKey.equals(""))
											rightKey=Variables.context.getResources().getString(R.string.z_cancle);
										title=object.getString("title");
									}
									// type picks the presentation: 0 shows info as a toast, 1 a
									// dialog with only the confirm button, and 2 adds a cancel
									// button that just closes. Any other value shows nothing. In
									// cases 1 and 2, confirming starts a browser download only
									// when url is non-empty.
									switch(type){
									case 0:
									    Methods.showToast(info,false);
									    break;
									case 1:
										    new AlertDialog.Builder(mActivity)
											.setTitle(title)
											.setMessage(info)
											.setPositiveButton(leftKey,new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													if (url != null && !url.equals("")) {
														Methods.startDownloadWithBrowser(url,mActivity);
													}
												}
											}).show();
									    break;
									case 2:
										new AlertDialog.Builder(mActivity)
										.setTitle(title)
										.setMessage(info)
										.setPositiveButton(leftKey,new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (url != null && !url.equals("")) {
													Methods.startDownloadWithBrowser(url,mActivity);
												}
											}
										})
										.setNegativeButton(rightKey,null)
										.show();
									    break;
									}
								} 
						}
					});
				}
				
			}};
		ServiceProvider.getUpdateInfo(0,response,"",false);
    }
    	
   public void help(){
		
		// A new dialog is built only when none exists or the last one is no longer showing, so
		// repeated clicks while it is open do nothing.
		if(dialog==null||(!dialog.isShowing())){
			dialog = new Dialog(mActivity, R.style.logindialog);
			View dialogView = mActivity.getLayoutInflater().inflate(R.layout.y_help_dialog,null);
		    Button button=(Button)dialogView.findViewById(R.id.y_help_confirm_button);
		    
		    button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(dialogView);
			Window dialogWindow =dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// The window is centred and given a fixed pixel size instead of wrapping its content.
			lp.width = 1334;
			lp.height = 616;
			dialogWindow.setAttributes(lp);
			dialog.show();
		}
	      
	}
}
