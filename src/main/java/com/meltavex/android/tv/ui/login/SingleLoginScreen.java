/*
 * Builds and drives the login screen view for an activity, routing every login attempt to
 * SingleLoginManager and keeping the on-screen fields in step with the stored accounts. The
 * constructor must run its steps in order: it optionally wipes stored accounts, then creates the
 * manager, inflates and decorates the layout, fills the fields from the manager's current account,
 * and only then attaches the account text watcher. The watcher, the saved-account list and the
 * delete handler all share mAccountEdit, mPasswordEdit, mHeadImage and the global account list in
 * Variables.usersInfo. Avatars come from the NewImagePool cache or are downloaded through
 * ResponseWapperService with mHandler. recycle() frees the decoration bitmaps once the view is no
 * longer shown.
 */
package com.meltavex.android.tv.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.register.RegisterActivity;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Listener;
import com.meltavex.android.tv.utils.PictureClip;
import com.meltavex.android.tv.utils.Variables;

import java.util.Random;

public class SingleLoginScreen 
{
    private View mViewMain;
    private ImageView mHeadImage = null;  // 头像
    private EditText mAccountEdit = null;  // 账号输入框
    private EditText mPasswordEdit = null;  // 密码输入框
    private ImageButton mLoginButton = null;  // 登陆按钮
    private InputMethodManager mIMM = null;
    /**
     * Request code passed to startActivityForResult for the register screen, so the hosting
     * activity can recognise the result.
     */
    protected static final int START_REGISTER_ACTIVITY = 1 ;
    private SingleLoginManager mLoginManager ;
    private Dialog mProgressDialog = null;

    private RelativeLayout mAccountLayoutMain = null;
    private RelativeLayout mNewsfeedLayout = null;
    private LinearLayout mLoginBoxLayout = null;
    private LinearLayout mPhotoLayout = null;
    private ImageView mFrontLeftImage = null;
    private ImageView mFrontRightImage = null;
    private ImageView mBottomLeftImage = null;
    private ImageView mBottomRightImage = null;
    
    /**
     * Decoded bitmaps are kept in fields so recycle() can free them directly, not only through
     * their views.
     */
    private Bitmap mMiddleImgBM = null;
    private Bitmap mFrontLeftBM = null;
    private Bitmap mFrontRightBM = null;
    private Bitmap mBottomLeftBM = null;
    private Bitmap mBottomRightBM = null;
    private Bitmap mLoginBoxBM = null;
    private Bitmap mLoginLayoutBM = null;

    private ScrollView mAccountScrollList = null;  // 帐号列表
    private LinearLayout mAccountListView = null;

    private LinearLayout mAccountDeleteView = null ;

    private TextView mRegisterTextView = null;

    private Listener mAccountListListener = null ;
    private View.OnClickListener mLoginButtonListener = null;

    /**
     * Tracks whether the saved-account dropdown is open; each click of the list listener flips it.
     */
    private boolean isAccountListShow = false;
    /**
     * Placeholder shown in the password box for a stored account, so the real password is never
     * typed or displayed; it is still what login reads from the box.
     */
    private static final String PASSWORDTAG = "*********" ;

    public Activity mActivity;
    private static String TAG = "xj";

    private Handler mHandler ;
    Random r = new Random();

    /**
     * The "from" extra decides whether stored accounts are kept: only the exact value
     * "from_welcome" skips the wipe, and a missing extra falls through to it.
     */
    public SingleLoginScreen(Activity activity, Handler handler)
    {
        this.mActivity = activity;
        this.mHandler  = handler;
        String str_from = mActivity.getIntent().getStringExtra("from");

        if (str_from != null && str_from.equals("from_welcome")) {   		
        } else {
        	loadUserData();
        }
        // The manager must exist before initWidgetData, which asks it for the current account.
        mLoginManager = new SingleLoginManager(mActivity, SingleLoginScreen.this);
        initWidget();
        initWidgetData();
        // The watcher is attached last, so the initial setText calls in initWidgetData do not
        // trigger the search-and-clear logic.
        addEditTextChange();
    }

    public View getView()
    {
        return this.mViewMain;
    }

    /**
     * These are static, so every instance of this screen shares one remembered account text and
     * one match flag.
     */
    private static String beforeAccount = "";
    private static boolean isSelect = false;
    
    /**
     * Watches the account box so typing a stored account's name fills the password placeholder,
     * and shortening the name clears it.
     */
    private void addEditTextChange(){
    	mAccountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// after == 1 means one character is about to be inserted; the old text is
				// remembered unless the current text is an auto-matched account. after == 0 is a
				// deletion, which always records the old text.
				if(after == 1 && !isSelect)
				   beforeAccount = s.toString().trim();
				if(after == 0)
				   beforeAccount = s.toString().trim();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The match flag is reset first, so it stays true only if this very edit matches a
				// stored account.
				isSelect = false;
				// Worked case: beforeAccount is "abc" and the user deletes to "ab"; 2 < 3, so the
				// password and avatar are reset.
				if (s.toString().trim().length() < beforeAccount.trim().length()) {
					mPasswordEdit.setText("");
					mHeadImage.setImageResource(R.drawable.x_login_new_default_head);
				} else {
					if(s == null || s.length() == 0)
						return;
					else{
						// On a match the placeholder stands in for the stored password; the
						// manager decides which account that is.
						if(mLoginManager.searchAccount(s.toString().trim())){					
							mPasswordEdit.setText(PASSWORDTAG);
							isSelect = true;
							
					    }else{
					    	isSelect = false;
					    	mPasswordEdit.setText("");
					    	mHeadImage.setImageResource(R.drawable.x_login_new_default_head);
					    }				  
					}											   
			  }
			}
		});	
    }
 
    public void setAccountEdit(String username){
    	mAccountEdit.setText(username);
    }
 
    public void setAccountEditSelect(int start, int stop){
    	mAccountEdit.setSelection(start, stop);
    }
    
    /**
     * Deletes every stored account and clears the shared Variables state; it runs before the
     * manager is created.
     */
    private void loadUserData(){
		AccountDao lAccountDao = new AccountDao();			
		lAccountDao.deleteAll(mActivity);
		Variables.clear();
	}

    /**
     * Inflates the layout, caches every view that later methods use, and creates the progress
     * dialog; it must run before any other method touches the views.
     */
    public void initWidget()
    {
        mViewMain = mActivity.getLayoutInflater().inflate(R.layout.x_login_new_layout, null);
        mLoginBoxLayout = (LinearLayout) mViewMain.findViewById(R.id.login_box_layout);  // 用户信息Layout(头像、登陆框)
        mHeadImage = (ImageView) mViewMain.findViewById(R.id.x_login_new_head_imageview);  // 头像
        mAccountEdit = (EditText) mViewMain.findViewById(R.id.x_login_new_username_edittext);  // 账号输入框
        mAccountEdit.setFocusable(true);
        mAccountEdit.requestFocus();
        mPasswordEdit = (EditText) mViewMain.findViewById(R.id.x_login_new_pw_edittext);  // 密码输入框
        mLoginButton = (ImageButton) mViewMain.findViewById(R.id.x_login_new_login_button); // 登陆按钮
        // 注册按钮: SingleLoginBaseActivity closes itself when registration returns RESULT_OK
        mViewMain.findViewById(R.id.x_login_new_register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivityForResult(new Intent(mActivity, RegisterActivity.class), START_REGISTER_ACTIVITY);
            }
        });

        // Each decoration image is decoded into a field, then wrapped in a BitmapDrawable below;
        // recycle() relies on both.
        mMiddleImgBM = PictureClip.readBitMap(mActivity, R.drawable.x_login_left_img);
        mFrontLeftBM = PictureClip.readBitMap(mActivity, R.drawable.x_login_left_top);
        mFrontRightBM = PictureClip.readBitMap(mActivity, R.drawable.x_login_right_top);
        mBottomLeftBM = PictureClip.readBitMap(mActivity, R.drawable.x_login_left_botton);
        mBottomRightBM = PictureClip.readBitMap(mActivity, R.drawable.x_login_right_botton);
        mLoginBoxBM = PictureClip.readBitMap(mActivity, R.drawable.x_login_new_login_bg);
        mLoginLayoutBM = PictureClip.readBitMap(mActivity, R.drawable.y_desktop_bg);

        mPhotoLayout = (LinearLayout) mViewMain.findViewById(R.id.x_login_new_photo_layout);
        mFrontLeftImage = (ImageView) mViewMain.findViewById(R.id.x_login_new_photo_front1_image);
        mFrontRightImage = (ImageView) mViewMain.findViewById(R.id.x_login_new_photo_front2_image);
        mBottomLeftImage = (ImageView)mViewMain.findViewById(R.id.x_login_new_photo_bottom1_image);
        mBottomRightImage = (ImageView)mViewMain.findViewById(R.id.x_login_new_photo_bottom2_image);

        mPhotoLayout.setBackgroundDrawable(new BitmapDrawable(mMiddleImgBM));	
        mFrontLeftImage.setImageDrawable(new BitmapDrawable(mFrontLeftBM));	
        mFrontRightImage.setImageDrawable(new BitmapDrawable(mFrontRightBM));	
        mBottomLeftImage.setImageDrawable(new BitmapDrawable(mBottomLeftBM));	
        mBottomRightImage.setImageDrawable(new BitmapDrawable(mBottomRightBM));	

        mLoginBoxLayout.setBackgroundDrawable(new BitmapDrawable( mLoginBoxBM));	
        mViewMain.setBackgroundDrawable(new BitmapDrawable(mLoginLayoutBM));
        
        // Used only to hide the soft keyboard when the account list opens.
        mIMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        mProgressDialog = new Dialog(mActivity, R.style.logindialog);
        mProgressDialog.setContentView(R.layout.y_login_dialog_layout);

        // Enter in the password box becomes a second way to log in, next to the button.
        setPasswordEditKeyDown();
    }
    
    /**
     * The view's drawable must be a BitmapDrawable or the cast throws; the callback is detached
     * before recycling so the drawable no longer refers back to the view.
     */
    private void recycleBitmap(ImageView imgView){
		if (imgView != null){	    	
    		BitmapDrawable bd = ((BitmapDrawable)(imgView).getDrawable());
    		if (bd != null){
    			bd.setCallback(null);    			
    			if (!bd.getBitmap().isRecycled())
    			   bd.getBitmap().recycle();
    		}
    	}
	}
    
    /**
     * Needs initWidget to have run, since it reads the view backgrounds without null checks. After
     * this the screen must not be drawn again, because Android refuses to draw recycled bitmaps.
     */
    public void recycle(){
    	mViewMain.getBackground().setCallback(null);
    	mLoginBoxLayout.getBackground().setCallback(null);
    	mPhotoLayout.getBackground().setCallback(null);
    	if (mLoginLayoutBM != null && !mLoginLayoutBM.isRecycled()){
    		mLoginLayoutBM.recycle();
    	}
    	if (mLoginBoxBM != null && !mLoginBoxBM.isRecycled()){
    		mLoginBoxBM.recycle();
    	}	
    	if (mMiddleImgBM != null && !mMiddleImgBM.isRecycled()){
    		mMiddleImgBM.recycle();    	
    	}
    	// The four corner images are freed through their views, since the view's drawable holds
    	// the bitmap.
    	recycleBitmap(mFrontLeftImage);
    	recycleBitmap(mFrontRightImage);
    	recycleBitmap(mBottomLeftImage);
    	recycleBitmap(mBottomRightImage);
    	System.gc();
    }

    /**
     * Only ENTER key-down events are consumed and start a login; the matching key-up and all other
     * keys return false and go on to normal handling.
     */
    private void setPasswordEditKeyDown() {
        mPasswordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean hasTouch = false;
                if (KeyEvent.KEYCODE_ENTER == keyCode)
                {
                    if (event.getAction() == KeyEvent.ACTION_DOWN )
                    {
                        String account = mAccountEdit.getText().toString().trim();
                        String password = mPasswordEdit.getText().toString().trim();
                        mLoginManager.loginButtonEvent(account, password);
                        hasTouch = true;
                    }
                }
                return hasTouch;
            }
        });
    }

    /**
     * Assumes getCurrentAccount returns a non-null Account; its stored password text goes straight
     * into the password box.
     */
    private void initWidgetData(){
        Account currentAccount = mLoginManager.getCurrentAccount(false);
        // 初始化用户最近一次登陆的账号
        mAccountEdit.setText(currentAccount.account);
        mPasswordEdit.setText(currentAccount.pwd);
        // 初始化头像
        setHeadImageByUrl(currentAccount.headurl, mHeadImage);
        // 设置登陆按钮的单击事件
        initLoginButtonClick();
        mLoginButton.setOnClickListener(mLoginButtonListener);
    }

    /**
     * Returns a value from 0 to upBound - 1, for example 0 to 3 for upBound 4; upBound must be
     * positive or nextInt throws.
     */
    private int getRandom(int upBound){
        int iRandom = r.nextInt(upBound);
        Log.d("random", "random:"+iRandom);
        return iRandom;
    }

    /**
     * The default head is set first so a stale avatar never stays up while a download is pending;
     * a null or empty URL leaves only the default.
     */
    public void setHeadImageByUrl(String url){
    	mHeadImage.setImageResource(R.drawable.x_login_new_default_head);
        if (url != null && !url.equals("")){
            NewImagePool im = new NewImagePool(mActivity);
            // A new NewImagePool is made on each call; a cache hit is shown at once, otherwise the
            // download is handed the view and handler.
            Bitmap b = im.getHeadPhotoInCacheByUrl(url);
            if (b != null) // 该头像已经下载
                mHeadImage.setImageBitmap(b);
            else
                ResponseWapperService.downloadHeadFromNet(url, mHeadImage, mHandler);
        }
    }

    /**
     * Same as the URL version, but the URL comes from the user id; an id of 0 means no avatar and
     * keeps the default.
     */
    public void setHeadImageByUid(long id){
    	mHeadImage.setImageResource(R.drawable.x_login_new_default_head);
        if (id != 0){
            String url = ServiceProvider.transFormIDToUrl(id);
            NewImagePool im = new NewImagePool(mActivity);
            Bitmap b = im.getHeadPhotoInCacheByUrl(url);
            if (b != null) // 该头像已经下载
                mHeadImage.setImageBitmap(b);
            else
                ResponseWapperService.downloadHeadFromNet(url, mHeadImage, mHandler);
        }
    }

    /**
     * Works on any ImageView, so account-list rows can load their own avatars the same way as the
     * main head image.
     */
    public void setHeadImageByUrl(String url, ImageView imgView){
    	imgView.setImageResource(R.drawable.x_login_new_default_head);
        if (url != null && url.length() != 0){
            Log.d(TAG, "setHead");
            NewImagePool im = new NewImagePool(mActivity);
            Bitmap b = im.getHeadPhotoInCacheByUrl(url);
            if (b != null) // 该头像已经下载
            {
                Log.d(TAG, "headImage DB");
                imgView.setImageBitmap(b);
            }
            else
            {
                Log.d(TAG, "headImage Net");
                ResponseWapperService.downloadHeadFromNet(url, imgView, mHandler);
            }
        }
    }

    /**
     * Id-based variant for any ImageView, used for each row of the account list.
     */
    public void setHeadImageByUid(long id, ImageView imgView){
    	imgView.setImageResource(R.drawable.x_login_new_default_head);
        if (id != 0){
            String url = ServiceProvider.transFormIDToUrl(id);
            NewImagePool im = new NewImagePool(mActivity);
            Bitmap b = im.getHeadPhotoInCacheByUrl(url);
            if (b != null) // 该头像已经下载
                imgView.setImageBitmap(b);
            else
                ResponseWapperService.downloadHeadFromNet(url, imgView, mHandler);
        }
    }

    //开启,关闭进度条.
    public void setDialogStatus(boolean status) {
        // Showing recreates the dialog if it is missing; hiding is a no-op when there is none.
        if (status) {
            if (mProgressDialog == null) {
                mProgressDialog = new Dialog(mActivity, R.style.logindialog);
                mProgressDialog.setContentView(R.layout.y_login_dialog_layout);
            }
            mProgressDialog.show();
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    // 初始化登陆按钮的事件
    private void initLoginButtonClick()
    {
        mLoginButtonListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clickLoginButton();  // 单击登陆按钮
            }
        };
    }

    /**
     * Public so the activity can start a login the same way the button and the Enter key do; both
     * fields are trimmed, and the password may be the placeholder.
     */
    public void clickLoginButton(){
        String account = mAccountEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();
        mLoginManager.loginButtonEvent(account, password);
    }

    // 初始化帐号列表的事件
    private void initAccountListListener(){
        // Each call toggles the dropdown: opening rebuilds every row from Variables.usersInfo, and
        // closing just hides it and restores focus.
        this.mAccountListListener = new Listener() {  // 帐号列表监听
            @Override
            public void click() {  // 根据显示不同的帐号列表
                mIMM.hideSoftInputFromWindow(mAccountEdit.getWindowToken(), 0);
                LayoutInflater layoutInflater = mActivity.getLayoutInflater();
                // While the list is open, the password box and button lose focus, so D-pad
                // navigation stays inside the list.
                if (!isAccountListShow){ // 显示状态
                    mAccountLayoutMain.bringChildToFront(mAccountScrollList);
                    mAccountListView.removeAllViews();
                    // A null usersInfo list gives zero rows.
                    for (int i = 0; (Variables.usersInfo!=null && i<Variables.usersInfo.size()); i++)
                    {
                        final Account tempAccount = Variables.usersInfo.get(i);
                        final String account = tempAccount.account.trim();
                        final String password = tempAccount.pwd.trim();
                        final long uid = tempAccount.uid;
                        final LinearLayout tempAccountView = (LinearLayout)layoutInflater.inflate(R.layout.x_login_account_item,null);
                        ImageView headImageView = (ImageView)tempAccountView.findViewById(R.id.x_account_item_headimg);
                        setHeadImageByUid(tempAccount.uid, headImageView);
                        TextView accountText = (TextView)tempAccountView.findViewById(R.id.x_account_item_name);
                        accountText.setText(tempAccount.account);
                        accountText.setFocusable(false);
                        ImageView deleteAccount = (ImageView)tempAccountView.findViewById(R.id.x_account_item_detelebutton);
                        deleteAccount.setClickable(true);
                        deleteAccount.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                // The delete handler reads mAccountDeleteView, so it is set to
                                // this row before the call.
                                mAccountDeleteView = tempAccountView ;
                                deleteAccountItem(account);
                                // When the last account is removed the list is hidden and normal
                                // focus restored, as if it had been toggled closed.
                                if (Variables.usersInfo==null || Variables.usersInfo.size() == 0){
                                    mAccountScrollList.setVisibility(View.INVISIBLE);
                                    mAccountEdit.setFocusable(true);
                                    mPasswordEdit.setFocusable(true);
                                    mLoginButton.setFocusable(true);
                                    isAccountListShow = false;
                                }
                            }
                        });
                        tempAccountView.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                // If the name already matches, only the password is set, so the
                                // account box's watcher is not triggered again.
                                if (account.equals(mAccountEdit.getText().toString().trim())){
                                    mPasswordEdit.setText(PASSWORDTAG);
                                } else			{
                                	mAccountEdit.setText(account);
                           	        mPasswordEdit.setText(PASSWORDTAG);
                           	    }
                        		
                           	    // The avatar URL is derived from the uid, so the manager gets the
                           	    // same URL that the head image loads from.
                           	    mLoginManager.setCurrentAccount(account, password, ServiceProvider.transFormIDToUrl(uid));
                                setHeadImageByUid(uid, mHeadImage);
                                mAccountEdit.setFocusable(true);
                                mAccountEdit.selectAll();
                            	mAccountScrollList.setVisibility(View.INVISIBLE);
                                mPasswordEdit.setFocusable(true);
                                mPasswordEdit.setFocusableInTouchMode(true);
                                mLoginButton.setFocusable(true);
                                isAccountListShow = false;
                                
                            }
                        });
                        tempAccountView.setFocusable(true);
                        // 当前登陆的帐号放在第一个位置上，这里忽略它的分隔条
                        if((mAccountListView.getChildCount() >= 1) && (! tempAccount.account.equals(Variables.account))){
                            View view = new View(mActivity);
                            view.setBackgroundResource(R.drawable.login_account_divide);
                            mAccountListView.addView(view);
                        }
                        // 当前帐号始终在list的最上面
                        if (tempAccount.account.equals(Variables.account)){
                        	if(mAccountListView.getChildCount() >= 1){
                            mAccountListView.addView(tempAccountView, 0);
                            View view = new View(mActivity);
                            view.setBackgroundResource(R.drawable.login_account_divide);
                            mAccountListView.addView(view, 1);
                            }else{
                            mAccountListView.addView(tempAccountView, 0);	
                            }
                        } else{
                        mAccountListView.addView(tempAccountView);
                        }
                    }
                    mPasswordEdit.setFocusable(false);
                    mLoginButton.setFocusable(false);
                    isAccountListShow = true;
                    mAccountScrollList.setVisibility(View.VISIBLE);
                }
                else{ // 不显示状态
                    // Closing uses GONE, while the close after a row pick or the last delete uses
                    // INVISIBLE.
                    mAccountScrollList.setVisibility(View.GONE);
                    mAccountEdit.setFocusable(true);
                    mPasswordEdit.setFocusable(true);
                    mLoginButton.setFocusable(true);
                    isAccountListShow = false;
                }
            }
        };
    }

    /**
     * Expects mAccountDeleteView to be a row now in the list and Variables.usersInfo to be
     * non-null.
     */
    private void deleteAccountItem(String account) {
        int index = mAccountListView.indexOfChild(mAccountDeleteView);
        mAccountListView.removeView(mAccountDeleteView);
        // Removes the divider that belonged to the deleted row. From [B, div, A, div, C], deleting
        // A at index 2 leaves [B, div, div, C], then index 1 goes, giving [B, div, C]. Deleting B
        // at index 0 leaves [div, A, div, C], and index 0 goes.
        if (index != 0) {
            mAccountListView.removeViewAt(index - 1);
        } else if (mAccountListView.getChildCount() > 0) {
            mAccountListView.removeViewAt(0);
        } else {
            // Reached only when the deleted row was the sole child, so the list is already empty.
            mAccountListView.removeAllViews();
        }
        AccountDao accountDao = new AccountDao();
        accountDao.delete(mActivity, account);
        // Only the first entry with this account name is removed from the global list.
        for(int i = 0;i<Variables.usersInfo.size();i++)
        {
            Account ac = Variables.usersInfo.get(i);
            if(ac.account.equals(account))
            {
                Variables.usersInfo.remove(i);
                break ;
            }

        }
        TextView itemText = (TextView) mAccountDeleteView.findViewById(R.id.x_account_item_name);
        String accountEdit = mAccountEdit.getText().toString().trim();
        // The edit box is changed only if it showed the deleted account.
        if(accountEdit != null && accountEdit.equals(itemText.getText().toString().trim()))
        {
        	// With no accounts left everything is cleared, including the shared Variables state.
        	if (Variables.usersInfo.size() == 0) {
                mAccountEdit.setText("");
                mPasswordEdit.setText("");
                mHeadImage.setImageResource(R.drawable.widget_default_head);
                Variables.clear();
            } else {
                mAccountEdit.setText(Variables.usersInfo.get(0).account) ;
                mPasswordEdit.setText(PASSWORDTAG);
                mAccountEdit.selectAll();
                String lastAccount = Variables.usersInfo.get(0).account;
                String lastPassword = Variables.usersInfo.get(0).pwd;
                // The next account becomes current with an empty avatar URL; its avatar is then
                // loaded by uid instead.
                mLoginManager.setCurrentAccount(lastAccount, lastPassword, "");
                setHeadImageByUid(Variables.usersInfo.get(0).uid, mHeadImage);
            }
        }
    }
    
    /**
     * Logs when the garbage collector finalizes this screen; the JVM does not guarantee when, or
     * whether, that happens.
     */
    @Override
	protected void finalize() throws Throwable {
    	Log.d(TAG, "LoginScreen finalize");
    	super.finalize();
	} 
}
