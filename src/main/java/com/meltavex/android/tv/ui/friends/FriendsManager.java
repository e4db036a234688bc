/*
 * Loads the friend list into a FriendData model and acts as the listener for that request. On
 * success it reorders the model's list in place, putting online friends first and sorting each
 * block by pinyin, and then tells the bound FriendsScreen to redraw. Because the screen is reached
 * through mScreen, bindScreen must run before a success arrives. Errors and bare responses are
 * ignored.
 */
package com.meltavex.android.tv.ui.friends;

import android.os.Handler;

import com.meltavex.android.tv.ui.data.methods.FriendData;
import com.meltavex.android.tv.ui.data.model.FriendModel;
import com.meltavex.android.tv.ui.listener.FriendsListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;

import java.util.List;

/**
 * 好友管理类
 * 
 */
public class FriendsManager implements FriendsListener {

    private FriendData mData;
    private FriendsScreen mScreen;
    /**
     * First index of the offline block; sortOnline writes it and sortName reads it to sort the two
     * blocks apart.
     */
    private int mSeperateOfflineIndex=0;
    
    public FriendsManager() {
        mData =new FriendData();
    }
    
    /**
     * 绑定所需UI类
     * 
     * @param screen
     */
    public void bindScreen(FriendsScreen screen) {
        mScreen =screen;
    }

    /**
     * 获得数据Model类
     * @return
     */
    public FriendData getData() {
        return mData;
    }
    
    /**
     * 发起获得好友列表网络请求 
     * 
     */
    public void RequestFriendsList(Handler mHandler ){
        // Passes this as the listener and mData as the target, so the outcome comes back to the
        // FriendsListener methods below.
        ResponseWapperService.getFriendList(this, mData, mHandler);
    }
    
    // 将在线好友提前
    private void sortOnline(List<FriendModel> list) {
        if (list.isEmpty()) {
            return;
        }
        // Trace [offA, onB, offC, onD]: B swaps into 0 and the scan stops onlineIndex at 1 on A; D
        // then swaps into 1 with A, and onlineIndex moves to 2. The result is [B, D, C, A] with
        // the separator at 2. If no entry is online, the separator field is not written here.
        int onlineIndex = 0;
        FriendModel temp = list.get(0);
        FriendModel mShift;
        for (int i = 0; i < list.size(); i++) {
            mShift = list.get(i);
            // Swaps the online entry into onlineIndex, then advances onlineIndex to the next
            // offline slot. temp holds the entry there for the next swap. Entries before
            // onlineIndex are already in the online block.
            if (mShift.getmIs_online() != 0 && i >= onlineIndex) {// 在线
                list.set(onlineIndex, mShift);
                list.set(i, temp);
                // find offline index
                while (onlineIndex < list.size()-1) {
                    onlineIndex++;
                    if (list.get(onlineIndex).getmIs_online() == 0) {
                        break;
                    }
                }
                temp = list.get(onlineIndex);
                // no offline slot left: every friend is online
                mSeperateOfflineIndex = temp.getmIs_online() == 0 ? onlineIndex : list.size();
            }
        }
    }
    
    // 按名字排序
    private void sortName(List<FriendModel> list) {
        // Sorts [0, sep-1] and [sep, size-1] separately so names never cross the online/offline
        // boundary; an empty range such as 0..-1 does nothing in sort.
        sort(list, 0, mSeperateOfflineIndex-1);
        sort(list, mSeperateOfflineIndex, list.size() - 1);
    }

    // 快速排序
    private void sort(List<FriendModel> arr, int first, int last) {
        int pos;
        if (first < last) {
            pos = partition(arr, first, last);
            sort(arr, first, pos - 1);
            sort(arr, pos + 1, last);
        }
    }

    private int partition(List<FriendModel> arr, int first, int last) {
        // Quicksort partition with the first element as pivot, ordering ascending by
        // getmPinyin().compareTo; the inner scans stop on entries equal to the pivot, and the
        // pivot is written back at the meeting index, which is returned.
        FriendModel tmp = arr.get(first);
        while (first < last) {
            while (first < last && arr.get(last).getmPinyin().compareTo(tmp.getmPinyin()) > 0) {
                --last;
            }
            if (first < last) {
                FriendModel temp = arr.get(first);
                arr.set(first,arr.get(last));
                arr.set(last,temp);
                ++first;
            }
            while (first < last && arr.get(first).getmPinyin().compareTo(tmp.getmPinyin()) < 0) {
                ++first;
            }
            if (first < last) {
                FriendModel temp = arr.get(last);
                arr.set(last,arr.get(first));
                arr.set(first,temp);
                --last;
            }
        }
        arr.set(first,tmp);
        return first;
    }

    @Override
    public void onListenerSuccessed() {
        // The online pass must come first, because sortName depends on the separator it sets.
        sortOnline(mData.getItemsList());
        sortName(mData.getItemsList());
        // call UI
        mScreen.updateUI();
    }


    @Override
    public void onErrorOccured(long errorCode, String errorMesg) {
    }

    @Override
    public void onResponse() {
    }
}
