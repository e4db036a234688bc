/*
 * Full-screen Activity that shows one photo's detail screen and maps the remote's colour keys to
 * actions. It reads the PhotoInfo passed under the photoinfo extra and hands it to DialogScreen.
 * It then creates mHandler, which reloads the comments when it receives a message with what 0 and
 * is passed to the comment and share publishers opened from here. The red key triggers the same
 * reload directly.
 */
package com.meltavex.android.tv.ui.dialogScreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.data.model.PhotoInfo;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;

public class PhotoTerminalActivity extends Activity {
    
    private DialogScreen dialogscreen;
    PhotoInfo info;
    public Handler mHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws; here it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The starting Intent must carry a PhotoInfo under photoinfo, because DialogScreen copies
        // it immediately.
        info = getIntent().getParcelableExtra("photoinfo");
        // mHandler is assigned after this, in initHandler. DialogScreen reads it only on clicks,
        // and those come after onCreate returns.
        dialogscreen = new DialogScreen(this, getLayoutInflater(), info);
        setContentView(dialogscreen.getView());
        initHandler();
    }
    private void initHandler() {
        // Message 0 asks for the comment list to be reloaded
        mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // Messages with any other what value get only the default handling.
                if(msg.what==0){
                    dialogscreen.updataUI();
                }
                super.handleMessage(msg);
            }
            
        };
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only key-up events act, and every key, handled or not, is still passed to super.onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_PROG_BLUE:
                InputPublisherActivity.showStatusPublisher(this);
                break;
            case KeyEvent.KEYCODE_PROG_GREEN:
                InputPublisherActivity.showPhotoCommentPublisher(this,mHandler,info.getUser_id(),0,info.getId(),0,"写点评论吧",0,0);
                break;
            case KeyEvent.KEYCODE_PROG_YELLOW:
                InputPublisherActivity.showSharePublisher(this, mHandler, info.getId(), info.getUser_id(),ServiceProvider.SHARE_SOURCETYPE_PHOTO , 0, null, null);
                break;
            case KeyEvent.KEYCODE_PROG_RED:
            	dialogscreen.updataUI();
                break;
            default:
                break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
