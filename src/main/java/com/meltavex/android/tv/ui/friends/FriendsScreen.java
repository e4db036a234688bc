/*
 * Shows the user's friends in a ListFragment. The constructor creates a FriendsManager, binds
 * itself as that manager's screen, builds an adapter over the model's item list and starts the
 * request. On success the manager sorts the model's list and calls updateUI, which attaches the
 * adapter. Each row shows a name, a group, a gender, an online marker and a cached or downloaded
 * head picture.
 */
package com.meltavex.android.tv.ui.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.ui.data.model.FriendModel;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;

import java.util.List;

/**
 * 好友列表UI类
 */

public class FriendsScreen{

    /**
     * Bound to the constructing thread's looper; handed to the list request and to the head
     * downloads.
     */
    private Handler mHandler=new Handler();
    private FriendsManager mManager;
    /**
     * Cast to ListFragment in updateUI, so it must be one.
     */
    private Object mShow;
    private FriendsListAdapter mAdapter;

    public FriendsScreen(Object show, Context context) {
        mManager = new FriendsManager();
        // Binding before the request means the success callback finds this screen already set.
        mManager.bindScreen(this);
        mShow=show;
        // The adapter keeps the list object returned here and reads it on every call, so it is
        // built before the request starts.
        mAdapter=new FriendsListAdapter(context, mManager.getData().getItemsList());
        mManager.RequestFriendsList(mHandler);
    }

    /**
     * 更新UI
     */
    public void updateUI(){
        ((ListFragment) mShow).setListAdapter(mAdapter);
    }

    private class FriendsListAdapter extends BaseAdapter {
        private List<FriendModel> itemList;
        private Context context;

        public FriendsListAdapter(Context context, List<FriendModel> list) {
            this.itemList=list;
            this.context=context;
        }

        @Override
        public int getCount() {
            return itemList.size();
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
            // Recycled rows carry their FriendHolder in the tag, so the view lookups run once per
            // row view.
            FriendHolder mHolder;
            if(convertView==null){
                mHolder=new FriendHolder();
                convertView=initHolder(mHolder);
            }else{
                mHolder=(FriendHolder) convertView.getTag();
            }
            dataSync(mHolder, itemList.get(position));
            return convertView;
        }

        private View initHolder(FriendHolder mHolder) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mRootView=mInflater.inflate(R.layout.s_friends_friend_item, null);
            mHolder.mName=(TextView) mRootView.findViewById(R.id.s_friends_name_TextView);
            mHolder.mHead=(ImageView) mRootView.findViewById(R.id.s_friends_head_ImageView);
            mHolder.mGender=(TextView) mRootView.findViewById(R.id.s_friends_gender_TextView);
            mHolder.mOnline=(ImageView) mRootView.findViewById(R.id.s_friends_online_ImageView);
            mHolder.mGroup=(TextView) mRootView.findViewById(R.id.s_friends_group_TextView);
            mRootView.setTag(mHolder);
            return mRootView;
        }

        private void dataSync(FriendHolder mHolder, FriendModel mItem) {
            mHolder.mName.setText(mItem.getmUser_name());
            // Group and gender get their label prefixes only when the value is not the empty
            // string; otherwise the row shows nothing for them.
            mHolder.mGroup.setText("".equals(mItem.getmGroup()) ? "" : ("群组： "+mItem.getmGroup()));
            mHolder.mGender.setText("".equals(mItem.getmGender()) ? "" : ("我是"+mItem.getmGender()));
            // A non-zero online flag shows the online drawable; resource 0 clears the image, so a
            // recycled row drops an old marker.
            mHolder.mOnline.setImageResource(mItem.getmIs_online()!=0 ? R.drawable.friend_online_state : 0);
            String head_url=mItem.getmHead_url();
            // On a cache hit the bitmap is set unclipped; on a miss the default head shows while
            // downloadHeadFromNet targets the same ImageView.
            Bitmap headBitmap = NewImagePool._getHeadPhotoInCacheByUrl(head_url);
            if (headBitmap !=null ) {
                mHolder.mHead.setImageBitmap(headBitmap);
            } else { 
                mHolder.mHead.setImageResource(R.drawable.widget_default_head);
                ResponseWapperService.downloadHeadFromNet(head_url, mHolder.mHead, mHandler);
            }
        }

        private class FriendHolder {
            TextView mGroup;
            ImageView mOnline;
            TextView mGender;
            ImageView mHead;
            TextView mName;
        }
    }

}
