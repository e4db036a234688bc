/*
 * Shows a settings list inside an AlertDialog: two checkbox rows, followed by text rows for
 * logout, feedback, update and about. The dialog is held in a static field so that row listeners
 * can close it through settingDismiss() before acting. SettingAdapter picks each row's layout by
 * position, sets its label from items and attaches click listeners to the four text rows. An
 * update check runs behind a ProgressDialog that the request callback dismisses.
 */
package com.meltavex.android.tv.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.net.http.HttpProviderWrapper;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.login.LoginBaseActivity;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Variables;

/****
 * 设置视图
 */

public class SettingView {
	
	/**
	 * Labels indexed by list position; getCount and the position switches in SettingAdapter assume
	 * exactly six entries in this order.
	 */
	public static String[] items ={"我是大大","我是小小","注销登陆","用户反馈","更新","关于"};
	/**
	 * Holds only the most recently shown dialog; show() overwrites it and settingDismiss() clears
	 * it to null.
	 */
	private static AlertDialog alertDialog;
	
	/****
	 * 显示设置界面
	 * @param context
	 */
	public static void show(Context context){
		
		ListView list=new ListView(context);
		list.setAdapter(new SettingAdapter(context));
		
		alertDialog=new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("设置")
		.setView(list)
		.create();
		
		alertDialog.show();	
	}
	
	/***
	 * dismiss the settingDialog
	 */
	private static void settingDismiss(){
		
		alertDialog.dismiss();
		alertDialog=null;
	}
	
	/***
	 * 
	 * 设置选项列表适配器
	 *
	 */
	private static class SettingAdapter extends BaseAdapter implements BaseListener{
			
		/**定义两个视图类型常量**/
		private final int TEXT=0;
		private final int CHECK=1;
		
		private Context mContext;
		private LayoutInflater mInflater;
		private ProgressDialog mDialog;
		
		/**
		 * Cancelling the progress dialog stops the shared HTTP provider, which ends a running
		 * update check.
		 */
		public SettingAdapter(Context context){
			this.mContext=context;
			this.mInflater=LayoutInflater.from(mContext);
			
			mDialog=new ProgressDialog(mContext);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					HttpProviderWrapper.getInstance().stop();
				}
			});
			
		}

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Layout, text and listener are set only when a new view is inflated; a recycled
			// convertView is returned as it is.
			if(convertView==null){	
				
				switch (getItemViewType(position)) {
				case TEXT:
					convertView=mInflater.inflate(R.layout.s_setting_list_item1, null);
					break;
				case CHECK:
					convertView=mInflater.inflate(R.layout.s_setting_list_item2, null);
					break;
				default:
					break;
				}

				//为TextView和CheckBox设置文本
				if(convertView instanceof TextView){
					((TextView)convertView).setText(SettingView.items[position]);
				}else {
					((CheckBox)convertView).setText(SettingView.items[position]);
				}
				
				//设置监听器
				setListener(position, convertView);
			}
			return convertView;
		}
		
		/****
		 * 设置item点击监听器
		 * @param position
		 * @param convertView
		 */
		private void setListener(int position,View convertView){
			
			// Positions 0 and 1 are checkbox rows and get no listener here; positions 2 to 5 map
			// to logout, feedback, update and about, matching items.
			switch (position) {
			case 2:
				convertView.setOnClickListener(logoutListener);
				break;
			case 3:
				convertView.setOnClickListener(feedbackListener);
				break;
			case 4:
				convertView.setOnClickListener(updateListener);
				break;
			case 5:
				convertView.setOnClickListener(aboutListener);
				break;
			default:
				break;
			}
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			// Positions 0 and 1 use the checkbox layout (CHECK) and all others the text layout
			// (TEXT), which is why getViewTypeCount returns 2.
			return position<2?CHECK:TEXT;
		}
		@Override
		public void onErrorOccured(long id, String reqUrl) {
			
		}
		@Override
		public void onListenerSuccessed() {
			// Called on success because the adapter is passed as the update request's listener; it
			// closes the progress dialog opened by updateListener.
			mDialog.dismiss();
		}
		
		private View.OnClickListener aboutListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingDismiss();
				View view=mInflater.inflate(R.layout.s_setting_aboutbox, null);
				new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("关于")
				.setView(view)
				.show();
			}
		};
		
		private View.OnClickListener updateListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The settings dialog closes first, and the progress dialog then stays up until
				// onListenerSuccessed runs or the user cancels it.
				settingDismiss();
				mDialog.setMessage("正在检查更新");
				mDialog.show();
			    ResponseWapperService.getUpdateInfo(SettingAdapter.this,Variables.handler);
			}
		};
		
		private View.OnClickListener logoutListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mContext must be an Activity, because it is cast so that it can be finished
				// after the login screen starts.
				Intent switchIntent=new Intent(mContext,LoginBaseActivity.class);
				settingDismiss();
				mContext.startActivity(switchIntent);
				((Activity)mContext).finish();
			}
		};
		
		private View.OnClickListener feedbackListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingDismiss();
				// Same query as SettingScreen.feedback(), but it is opened with ACTION_VIEW by
				// whichever app handles the URI, not in an in-app web view.
				Uri uri=Uri.parse("https://3g.social.example/ep.do?c=8000097&sid=" 
						+ Variables.ticket
						+ "&mode=" + android.os.Build.MODEL+"-"+android.os.Build.VERSION.SDK+ "-" + android.os.Build.VERSION.RELEASE + "&ver=" + Variables.versionName 
						+ "&stage=client&device=android");
				mContext.startActivity(new Intent(Intent.ACTION_VIEW,uri));
			}
		};
	}	
}
