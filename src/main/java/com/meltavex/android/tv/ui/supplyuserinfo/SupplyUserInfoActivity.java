/*
 * Shows the supplementary profile form full screen without a title bar, leaves all form logic to
 * SupplyUserInfoScreen, and treats Back or Home as skipping the form.
 */
package com.meltavex.android.tv.ui.supplyuserinfo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class SupplyUserInfoActivity extends Activity
{
    private static String TAG="xj"; 
       
    private SupplyUserInfoScreen mSupply;
    public static final String SUPPLY_INFO_DATA = "supply_info_data";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        // The window flags and the no-title request both come before setContentView, because
        // requestWindowFeature has to be called before content is set.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSupply = new SupplyUserInfoScreen(this);
        this.setContentView(mSupply.getScreenMainLayout()); 
        
    }    
    protected void onDestroy()
    {
        Log.d(TAG,"SupplyUserInfoActivity onDestroy");
        super.onDestroy();
    }
    
    protected void finalize() throws Throwable
    {
        Log.d(TAG,"SupplyUserInfoActivity finalize");
        super.finalize();
    }    
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // The skip opens the desktop and finishes this activity, and the default key handling
        // still runs afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            mSupply.skipCompleteUserInfo();
        }
        return super.onKeyDown(keyCode,event);
    }
}
