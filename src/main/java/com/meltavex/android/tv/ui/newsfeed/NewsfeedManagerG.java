/*
 * Holds the newsfeed request state and maps feed item type codes to display categories and share
 * source types. The constructor builds one NewsfeedData whose type filter is a comma-separated
 * list of nine of the codes. Both list requests pass that same data object, this listener and the
 * caller's handler to ResponseWapperService. Results come back through the BaseListener callbacks,
 * which write into the screen given to bindScreen, so bindScreen must be called before any
 * response arrives. Share requests and photo viewing pick a source type and an id out of a
 * NewsfeedModel.
 */
package com.meltavex.android.tv.ui.newsfeed;

import android.os.Handler;
import android.util.Log;

import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.data.methods.NewsfeedData;
import com.meltavex.android.tv.ui.data.model.NewsfeedModel;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Type;
import com.meltavex.android.tv.utils.Variables;

public class NewsfeedManagerG implements BaseListener{

    private NewsfeedScreenG mScreen;
    private NewsfeedData mData;
    
    /*
     * 用户上传照片
     */
    public final static int NEWSFEED_USER_PHOTO_PUBLISH_ONE = 701;
    /*
     * 用户一次上传多张照片
     */
    public final static int NEWSFEED_USER_PHOTO_PUBLISH_MORE = 709;
    /*
     * 用户分享照片
     */
    public final static int NEWSFEED_USER_SHARE_PHOTO = 103;
    /*
     * 用户分享相册
     */
    public final static int NEWSFEED_USER_SHARE_ALBUM = 104;
    /*
     * 用户更新头像 
     */
    public final static int NEWSFEED_USER_HEAD_UPDATE = 501;
    /*
     * 用户发日志
     */
    public final static int BLOG_PUBLISH = 601;
    /*
     * 用户状态更新
     */
    public final static int STATUS_UPDATE = 502;
    
    /*
     * 公共主页分享照片
     */
    public final static int NEWSFEED_PAGE_SHARE_PHOTO = 2004;
    /*
     * 公共主页分享相册
     */
    public final static int NEWSFEED_PAGE_SHARE_ALBUM = 2009;
    /*
     * 更新头像
     */
    public final static int NEWSFEED_PAGE_HEAD_UPDATE = 2015;
    /*
     * 公共主页上传照片
     */
    public final static int NEWSFEED_PAGE_PHOTO_PUBLISH = 2013;
    /*
     * 公共主页发日志
     */
    public final static int PAGE_BLOG_PUBLISH = 2012;
    /*
     * 公共主页状态更新
     */
    public final static int PAGE_STATUS_UPDATE = 2008;
    
    /**
     * Worked through, the filter reads "103,104,701,709,2004,2009,2013,502,2008"; the head update
     * codes 501 and 2015 and the blog codes 601 and 2012 are not in it.
     */
    private final static String mNewsfeedType = "" + NEWSFEED_USER_SHARE_PHOTO + "," + NEWSFEED_USER_SHARE_ALBUM + ","
            + NEWSFEED_USER_PHOTO_PUBLISH_ONE + "," + NEWSFEED_USER_PHOTO_PUBLISH_MORE + "," + NEWSFEED_PAGE_SHARE_PHOTO + ","
            + NEWSFEED_PAGE_SHARE_ALBUM + "," + NEWSFEED_PAGE_PHOTO_PUBLISH + "," + STATUS_UPDATE + "," + PAGE_STATUS_UPDATE;
    
    public NewsfeedManagerG() {
        mData = new NewsfeedData();
        mData.setType(mNewsfeedType);
    }
    
    public static String getNewsfeedType() {
        return mNewsfeedType;
    }
    
    /*
     * 1: 上传照片/更新头像, 2: 分享, 3: 状态更新, -1: 其他
     */
    public static int getNewsfeedItemType(int type) {
        // For example 709 and 2015 give 1, 2009 gives 2 and 2008 gives 3; the blog codes 601 and
        // 2012 have no case and, like any unknown code, give -1.
        switch (type) {
            case NEWSFEED_USER_PHOTO_PUBLISH_ONE:
            case NEWSFEED_USER_PHOTO_PUBLISH_MORE:
            case NEWSFEED_PAGE_PHOTO_PUBLISH:
            case NEWSFEED_USER_HEAD_UPDATE:
            case NEWSFEED_PAGE_HEAD_UPDATE:
                return 1;
            case NEWSFEED_USER_SHARE_PHOTO:
            case NEWSFEED_USER_SHARE_ALBUM:
            case NEWSFEED_PAGE_SHARE_ALBUM:
            case NEWSFEED_PAGE_SHARE_PHOTO:
                return 2;
            case STATUS_UPDATE:
            case PAGE_STATUS_UPDATE:
                return 3;
            default:
                break;
        }
        return -1;
    }
    
    public void bindScreen(NewsfeedScreenG screen) {
        this.mScreen = screen;
    }
    
    public NewsfeedData getData(){
        return this.mData;
    }
    
    public void requestNewsfeedList(Handler mHandler){
        ResponseWapperService.getNewsfeedList(this, mData, mHandler, false);
    }
    
    /**
     * Identical to requestNewsfeedList except for the final flag, true here; both share the single
     * mData built in the constructor.
     */
    public void requestNewsfeedListRefresh(Handler mHandler){
        ResponseWapperService.getNewsfeedList(this, mData, mHandler, true);
    }
    
    public void requestShare(NewsfeedModel newsfeed,int share){
        int type = newsfeed.getType();
        // Stays 0 for codes with no case below, such as status updates 502 and 2008 or head
        // updates 501 and 2015, and 0 is still sent.
        int requestType = 0;
        switch (type) {
            case NEWSFEED_USER_SHARE_PHOTO:
                requestType = ServiceProvider.SHARE_SOURCETYPE_PHOTO;
                break;
            case NEWSFEED_USER_SHARE_ALBUM:
                requestType = ServiceProvider.SHARE_SOURCETYPE_ALBUM;
                break;
            // A single uploaded photo is shared as a photo and a multi-photo upload (709) as an
            // album; page uploads (2013) count as a page photo.
            case NEWSFEED_USER_PHOTO_PUBLISH_ONE:
                requestType = ServiceProvider.SHARE_SOURCETYPE_PHOTO;
                break;
            case NEWSFEED_USER_PHOTO_PUBLISH_MORE:
                requestType = ServiceProvider.SHARE_SOURCETYPE_ALBUM;
                break;
            case NEWSFEED_PAGE_SHARE_ALBUM:
                requestType = ServiceProvider.SHARE_SOURCETYPE_ALBUM_PAGE;
                break;
            case NEWSFEED_PAGE_SHARE_PHOTO:
                requestType = ServiceProvider.SHARE_SOURCETYPE_PHOTO_PAGE;
                break;
            case NEWSFEED_PAGE_PHOTO_PUBLISH:
                requestType = ServiceProvider.SHARE_SOURCETYPE_PHOTO_PAGE;
                break;
            default:
                break;
        }
        // The first attachment id wins; only a null or empty attachment list falls back to
        // share_source_id, e.g. attachments [55, 56] send 55.
        long id = 0;
        if(newsfeed.getMedia_idOfAttachment_list()!=null && newsfeed.getMedia_idOfAttachment_list().length>0){
            id = newsfeed.getMedia_idOfAttachment_list()[0];
        }else{
            id = newsfeed.getShare_source_id();
        }
        // The item's user_id is passed as the owner together with the chosen source type and the
        // caller's share value.
        ResponseWapperService.sharePublish(id, newsfeed.getUser_id(), requestType, share);
    }
    
    public void requestShareNum(NewsfeedModel newsfeed,int share){
        int type = newsfeed.getType();
        // The switch has no default, so any unlisted code leaves requestType at 0.
        int requestType = 0;
        switch (type) {
            case NEWSFEED_USER_SHARE_PHOTO:
                requestType = ServiceProvider.SHARE_SOURCETYPE_PHOTO;
                break;
            case NEWSFEED_USER_SHARE_ALBUM:
                requestType = ServiceProvider.SHARE_SOURCETYPE_ALBUM;
                break;
            case NEWSFEED_USER_PHOTO_PUBLISH_ONE:
                requestType = ServiceProvider.SHARE_SOURCETYPE_PHOTO;
                break;
            case NEWSFEED_USER_PHOTO_PUBLISH_MORE:
                requestType = ServiceProvider.SHARE_SOURCETYPE_ALBUM;
                break;
            case NEWSFEED_PAGE_SHARE_ALBUM:
                requestType = ServiceProvider.SHARE_SOURCETYPE_ALBUM_PAGE;
                break;
            case NEWSFEED_PAGE_SHARE_PHOTO:
                requestType = ServiceProvider.SHARE_SOURCETYPE_PHOTO_PAGE;
                break;
            case NEWSFEED_PAGE_PHOTO_PUBLISH:
                requestType = ServiceProvider.SHARE_SOURCETYPE_PHOTO_PAGE;
                break;
        }
        long id = 0;
        // Only code 103 sends a request, and it passes source_id rather than the share_source_id
        // read into id; for every other code nothing is sent and only 0 is logged.
        if(newsfeed.getType()==NEWSFEED_USER_SHARE_PHOTO){
            id = newsfeed.getShare_source_id();
            ResponseWapperService.getShare(newsfeed.getSource_id(), newsfeed.getUser_id(), requestType, share);
        }
        
        Log.d("619", id+"");
    }
    
    public void showAlbum(NewsfeedModel model){
        // Every branch, including the final fall-through call, reads the first attachment id, so
        // the item must have a non-null, non-empty attachment list; Variables.activity must be a
        // HorizonalDesktopActivity.
        int type = model.getType();
        // Photo and album shares both open SCAN_ALBUM with the share source and owner ids, head
        // updates open SCAN_ALBUM with 0 and the item's user id, and any other code, such as 701,
        // falls through to SCAN_PHOTO with the item's own source and user ids.
        if(type==NEWSFEED_PAGE_SHARE_PHOTO || type==NEWSFEED_USER_SHARE_PHOTO){
            ((HorizonalDesktopActivity)Variables.activity).scanPhoto(Type.SCAN_ALBUM, model.getMedia_idOfAttachment_list()[0], model.getShare_source_id(), model.getShare_owner_id(),null);
            return;
        }else if(type==NEWSFEED_PAGE_SHARE_ALBUM || type==NEWSFEED_USER_SHARE_ALBUM){
            ((HorizonalDesktopActivity)Variables.activity).scanPhoto(Type.SCAN_ALBUM, model.getMedia_idOfAttachment_list()[0], model.getShare_source_id(), model.getShare_owner_id(),null);
            return;
        }else if(type==NEWSFEED_USER_HEAD_UPDATE || type==NEWSFEED_PAGE_HEAD_UPDATE){
            ((HorizonalDesktopActivity)Variables.activity).scanPhoto(Type.SCAN_ALBUM, model.getMedia_idOfAttachment_list()[0], 0, model.getUser_id(),null);
            return;
        }
        ((HorizonalDesktopActivity)Variables.activity).scanPhoto(Type.SCAN_PHOTO, model.getMedia_idOfAttachment_list()[0], model.getSource_id(), model.getUser_id(),null);
    }

    @Override
    public void onListenerSuccessed() {
        // An empty string is passed on success, while onErrorOccured passes the server message;
        // both throw if bindScreen was never called.
        mScreen.updateUI(""); 
    }

    @Override
    public void onErrorOccured(long errorCode, String errorMsg) {
        mScreen.updateUI(errorMsg);
    }
}
