/*
 * Builds a friends grid whose contents depend on the first friend load. The constructor shows a
 * progress dialog and asks the manager for the user's friends. A non-empty result fills a
 * three-column grid: clicks on friends hand an id and an album title to the host listener, and
 * clicks on other entries send friend requests. An empty result shows a message and loads
 * recommended friends, and clicks on those send requests. A search from the button or from Enter
 * replaces the list. Each list-delivering callback stores its list in friendModels, which the
 * adapter reads on every draw, and view changes are posted through handler.
 */
package com.meltavex.android.tv.ui.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.ui.data.model.FriendModel;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.FriendsListener;
import com.meltavex.android.tv.ui.listener.GetFriendresultListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.PictureClip;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class FriendsGridViewScreen {
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the screen; callbacks post their view work through it whatever thread they arrive on.
     */
    protected Handler handler = new Handler();
    /**
     * Written only by findResult: true when the first friend list is neither null nor empty;
     * initMainLayoutEvent reads it to choose between dismissing the dialog and loading
     * recommendations.
     */
    private boolean hasFriends = false;
    private ProgressDialog mProgressDialog;
    private View mRoot;
    private LayoutInflater mInflater;
    private GetFriendresultListener mListener;
    /**
     * Passed to the head-image download in dataSync; separate from handler but bound to the same
     * constructing thread.
     */
    private Handler mHandler;
    private GridView mFriendListGridView;
    private TextView mNoFriendsText;
    private EditText mSearchEdit;
    private Button searchButton;
    private FriendsListAdapter mAdapter;
    private FriendsGridViewManager mManager;

    private View.OnKeyListener onKeyListener;
    private View.OnClickListener searchButtonClickListener;
    private AdapterView.OnItemClickListener commendfriendItemClickListener;
    private CommendFriendsListener commendFriendsListener;
    private AdapterView.OnItemClickListener friendGridItemClickListener;
    private JudgeFriendListener judgeFriendListener;
    private FriendsListener requestFriendListener;
    private CommendFriendsListener searchResultListener;
    
    /**
     * Replaced, not mutated, by each result callback; the adapter and both item click listeners
     * index into whatever list it holds at the moment they run.
     */
    private List<FriendModel> friendModels;

    /**
     * The dialog is shown first and stays up until a callback dismisses it. initListener must run
     * before any setOn...Listener call below, because every listener field is null until then.
     */
    public FriendsGridViewScreen(Object show, BaseListener listener, Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在加载好友列表......");
        mProgressDialog.show();
        this.mListener=(GetFriendresultListener) listener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = mInflater.inflate(R.layout.s_friendlist_main, null);
        mFriendListGridView = (GridView) mRoot.findViewById(R.id.s_friendlist_GridView);
        mSearchEdit = (EditText) mRoot.findViewById(R.id.s_searchfriend_edittext);
        mNoFriendsText = (TextView) mRoot.findViewById(R.id.s_friendlist_nofriends_textview);
        searchButton = (Button) mRoot.findViewById(R.id.s_searchfriend_searchbutton);
        mHandler= new Handler();
        initListener();
        mManager=new FriendsGridViewManager();
        friendModels=new ArrayList<FriendModel>();
        mAdapter = new FriendsListAdapter(context);
        searchButton.setOnClickListener(searchButtonClickListener);
        mSearchEdit.setFocusable(true);
        mSearchEdit.requestFocus();
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.setOnKeyListener(onKeyListener);
        // Starts the chain: the result lands in judgeFriendListener, which picks the friends path
        // or the recommendations path.
        mManager.getFriendList(judgeFriendListener);// 判断是否有好友
       mFriendListGridView.setOnItemClickListener(friendGridItemClickListener);
    }

    /**
     * onclick listeners定义在此
     * 
     */
    public void initListener(){
        // Active from the constructor onward. An entry with isFriends true sends 0, its user id
        // and the title name + "的相册" to the host listener; any other entry gets a friend request
        // whose outcome requestFriendListener toasts.
        friendGridItemClickListener=new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value=friendModels.get(position).getmUser_Id()+" : "+String.valueOf(friendModels.get(position).isFriends());
                if(friendModels.get(position).isFriends()){
                    Log.d("onItemClick-- onGetFriendresult", value);
                    mListener.onGetFriendresult(0, friendModels.get(position).getmUser_Id(), 
                            friendModels.get(position).getmUser_name()+"的相册");
                }else{
                    Log.d("onItemClick-- friendRequest", value);
                    mManager.friendRequest(requestFriendListener,friendModels.get(position).getmUser_Id());
                }
            }
        };
        
        // Installed by initMainLayoutEvent when there are no friends; every click closes any open
        // dialog and sends a friend request for that entry, with no isFriends check.
        commendfriendItemClickListener=new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mProgressDialog!=null&&mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                
                mManager.friendRequest(requestFriendListener,friendModels.get(position).getmUser_Id());
            }
        };
        // Receives recommended friends: the list is stored at once, while the grid refresh and the
        // dialog dismissal are posted so they run on the handler's thread.
        commendFriendsListener= new CommendFriendsListener() {
            public void receiveResult(List<FriendModel> friendmodels) {
                friendModels=friendmodels;
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        updateUI();
                        mProgressDialog.dismiss();
                    }
                });
            }       
            // Closes the dialog and shows errorInfo in the empty-state text in place of the grid.
            public void receiveNullResult(String errorInfo) {
                disableProgressDialog();
                responseError(errorInfo);
            }
        };
        // friendRequest(id) 的结果提示
        requestFriendListener= new FriendsListener() {
            // Success toasts the commend_friends_requestmsg resource, read through the root view's
            // resources; errors toast the message as received; onResponse does nothing.
            public void onListenerSuccessed() {
                // a Toast
                Methods.showToast(getView().getResources().getText(R.string.commend_friends_requestmsg), false);
            }
            public void onErrorOccured(long errorCode, String errorMesg) {
                Methods.showToast(errorMesg, false);
            }

            @Override
            public void onResponse() {
            }

        };
        // A null list and an empty list both count as no friends. The dialog is dismissed directly
        // in findResult, before any posted work runs.
        judgeFriendListener=new JudgeFriendListener() {
            
            @Override
            public void findResult(List<FriendModel> friendmodels) {
                Log.d("findResult", String.valueOf(friendmodels));
                friendModels=friendmodels;
                hasFriends=!(friendmodels==null||friendmodels.isEmpty());//false为0，true不为0
                mProgressDialog.dismiss();
                if(hasFriends){
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            updateUI();
                        }
                    });
                }else{
                   // Shows the friends_noresult_assitent_content text through logError, then posts
                   // initMainLayoutEvent to load recommendations; the text stays visible until
                   // they arrive and updateUI hides it.
                   logError(getView().getResources().getText(R.string.friends_noresult_assitent_content).toString());
                   // 没有好友: 推荐好友
                   handler.post(new Runnable(){
                       @Override
                       public void run() {
                           initMainLayoutEvent();
                       }
                   });
                }
            }
            
            // Also serves as the error path of the first load: the dialog closes, the grid is
            // hidden and str is shown.
            @Override
            public void logError(String str) {
                disableProgressDialog();
                responseError(str);
                
            }
        };
        // SearchFriend()-listener
        searchButtonClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes an entry of only spaces, e.g. "   ", count as empty, so it only
                // toasts the no-keyword hint.
                String word = mSearchEdit.getText().toString().trim();

                if (TextUtils.isEmpty(word)) {/* search key is empty */
                    Methods.showToast(getView().getResources().getText(R.string.friends_search_errormsg_nokeyword), false);
                } else {
                    // Dismissing and then showing reuses the single dialog, which still carries
                    // the loading message set in the constructor; results go to
                    // searchResultListener.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog.show();
                    mManager.searchFriends(word,searchResultListener);
                }
            }
        };
       
        // Enter in the search box runs the same search as the button, once: on key down. Both
        // Enter actions are consumed.
        onKeyListener= new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    Log.d("TAG", "into---------------enter");
                    final String searchKey = mSearchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(searchKey)) {/* search key is empty */
                        Methods.showToast(getView().getResources().getText(R.string.friends_search_errormsg_nokeyword), false);
                    } else {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog.show();
                        mManager.searchFriends(searchKey,searchResultListener);
                    }
                    return true;
                }
                // Other keys return false so the EditText still handles typing and focus moves.
                return false;
            }
        };
        // Search results replace friendModels and redraw the grid but leave the item click
        // listener unchanged, so clicks follow whichever path the first load chose. A failure only
        // toasts and leaves the previous list on screen.
        searchResultListener=new CommendFriendsListener() {   
            @Override
            public void receiveResult(List<FriendModel> friendmodels) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                friendModels=friendmodels;
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        updateUI();
                        mProgressDialog.dismiss();
                    }
                });
            }       
            public void receiveNullResult(String error) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Methods.showToast(error, false);
            }
        };
    }

   
    public View getView() {
        return mRoot;
    }

    /**
     * In this class it is called only from findResult's empty branch, where hasFriends is false,
     * so the recommendation branch is the one taken there.
     */
    protected void initMainLayoutEvent() {

        if (hasFriends) {
            mProgressDialog.dismiss();
        } else
            /* search recommend friends event */
        {
            mFriendListGridView.setOnItemClickListener(commendfriendItemClickListener);
            mManager.getCommendFriendsList(commendFriendsListener);
        }
    }

    /**
     * This is the only place the adapter is attached, so the grid shows no items until a list has
     * arrived; setting it again on each call makes the grid re-read friendModels from the start.
     */
    public void updateUI() {
        mNoFriendsText.setVisibility(View.GONE);
        mFriendListGridView.setVisibility(View.VISIBLE);
        mFriendListGridView.setAdapter(mAdapter);
        mFriendListGridView.setNumColumns(3);
    }

    /**
     * Dismisses whether or not the dialog is showing; the null check guards only the field.
     */
    public void disableProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Swaps the grid for the text view on the handler's thread. A null or empty info keeps
     * whatever text the view already holds.
     */
    public void responseError(final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mNoFriendsText.setVisibility(View.VISIBLE);
                mFriendListGridView.setVisibility(View.GONE);
                if(info==null||info.length()==0){
                }else{
                    mNoFriendsText.setText(info);
                }
            }
        });
    }

    /**
     * Contract for the first friend load: findResult gets the list, and logError gets a message to
     * show.
     */
    public interface JudgeFriendListener {
        public void findResult(List<FriendModel> friendmodels);

        public void logError(String error);
    }

    /**
     * Shared by the recommendation request and the search request; receiveNullResult carries an
     * error text instead of a list.
     */
    public interface CommendFriendsListener {
        public void receiveResult(List<FriendModel> friendmodels);

        public void receiveNullResult(String error);
    }

   
    protected List<SearchFriendManager.FriendInfo> resultList;
    
    /**
     * Reads the outer friendModels field on every call instead of holding its own list, so a
     * callback that replaces the field changes what the next updateUI draws.
     */
    private class FriendsListAdapter extends BaseAdapter {
        
        private Context context;

        public FriendsListAdapter(Context context) {
            this.context = context;
        }

        
        @Override
        public int getCount() {
            return friendModels.size();
        }

        @Override
        public Object getItem(int position) {
           return friendModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            // Recycled cells come back with their FriendHolder in the tag, so the findViewById
            // lookups in initHolder run once per cell view.
            FriendHolder mHolder;
            if(convertView==null){
                mHolder=new FriendHolder();
                convertView=initHolder(mHolder);
            }else{
                mHolder=(FriendHolder) convertView.getTag();
            }
            dataSync(mHolder, friendModels.get(position));
            return convertView;
        }

        private View initHolder(FriendHolder mHolder) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout root's params are not resolved against the
            // grid.
            View mRootView=mInflater.inflate(R.layout.s_friendlist_item, null);
            mHolder.mHead=(ImageView) mRootView.findViewById(R.id.s_friendlist_item_head_ImageView);
            mHolder.mName=(TextView) mRootView.findViewById(R.id.s_friendlist_item_name_TextView);
            mHolder.mSeeWhat=(TextView) mRootView.findViewById(R.id.s_friendlist_item_seewhat_TextView);
            mRootView.setTag(mHolder);
            return mRootView;
        }

        private void dataSync(FriendHolder mHolder, FriendModel mItem) {
            mHolder.mName.setText(mItem.getmUser_name());
            // A positive shared-friend count fills placeholder {0} of friends_share_friends_msg.
            // The count is passed as a string, so MessageFormat inserts it as is: 1234 stays
            // "1234" rather than becoming a grouped number such as "1,234".
            if(mItem.getShareFriends()>0){
                String tempStr=mRoot.getResources().getText(R.string.friends_share_friends_msg).toString();
                String value= MessageFormat.format(tempStr, String.valueOf(mItem.getShareFriends()));
                mHolder.mSeeWhat.setText(value);
            }else{
                mHolder.mSeeWhat.setText(mRoot.getResources().getText(R.string.friends_noshare_friends));
            }
            // Prefers the main URL when it is non-null and non-empty, and otherwise falls back to
            // the head URL.
            String head_url=(mItem.getMainUrl()!=null&&mItem.getMainUrl().length()>0)?mItem.getMainUrl():mItem.getmHead_url();
            Bitmap headBitmap = NewImagePool._getHeadPhotoInCacheByUrl(head_url);
            // A cached bitmap is center-clipped to 180×180 on every bind. On a miss the default
            // head shows while the download, given mHandler, targets the same ImageView at
            // 180×180.
            if (headBitmap !=null ) { 
                headBitmap = PictureClip.clipPicCenter(headBitmap, 180, 180);
                mHolder.mHead.setImageBitmap(headBitmap);
            } else { 
                mHolder.mHead.setImageResource(R.drawable.widget_default_head);
                ResponseWapperService.downloadImgFromNetForNewsfeed(head_url, mHolder.mHead, mHandler, true, 180, 180);
            }
        }

        /**
         * Per-cell view references stored in the cell's tag.
         */
        private class FriendHolder {
            ImageView mHead;
            TextView mName;
            TextView mSeeWhat;
        }
    }
}
