/*
 * Holds one user entry for friend lists and search results as mutable fields with getters and
 * setters. It can be built empty and filled through setters, or seeded from a search result, which
 * fills only gender, head image, name and id. Relationship state lives in friendFlag and is read
 * through isFriends. The head image address can be set through two setters that write the same
 * field.
 */
package com.meltavex.android.tv.ui.data.model;

import android.util.Log;

import com.meltavex.android.tv.ui.friends.SearchFriendManager;

public class FriendModel {
    
    private String mGender;
    private long mUser_Id;
    private String mPinyin;
    private String mUser_name;
    private String mHead_url;
    private String mGroup;
    private int mIs_online;
    private String mMainHeadUrl;
    private long shareFriends;
    private String netWork;
    private long friendFlag;//是否是好友1为好友，0为非好友
    private String mainUrl;
    public FriendModel() {
        
    }
    
    /**
     * Copies only four values from the search result, and every other field keeps its default.
     * Pinyin, group and the URLs stay null, mIs_online stays 0, and friendFlag stays 0, so
     * isFriends returns false.
     */
    public FriendModel(SearchFriendManager.FriendInfo info){
        this.mGender = info.gender;
        this.mHead_url = info.head_img;
        this.mUser_name = info.user_name;
        this.mUser_Id = info.user_id;
    }
    
    public long getmUser_Id() {
        return mUser_Id;
    }
    
    public void setmUser_Id(long mUser_Id) {
        this.mUser_Id = mUser_Id;
    }
    public String getmPinyin() {
        return mPinyin;
    }
    public void setmPinyin(String mPinyin) {
        this.mPinyin = mPinyin;
    }
    public String getmUser_name() {
        return mUser_name;
    }
    public void setmUser_name(String mUser_name) {
        this.mUser_name = mUser_name;
    }
    
    public String getmHead_url() {
        return mHead_url;
    }
    public void setmHead_url(String mHead_url) {
        this.mHead_url = mHead_url;
    }
    public String getmGroup() {
        return mGroup;
    }
    public void setmGroup(String mGroup) {
        this.mGroup = mGroup;
    }
    public String getmGender() {
        return mGender;
    }
    public void setmGender(String mGender) {
        this.mGender = mGender;
    }
    public int getmIs_online() {
        return mIs_online;
    }
    public void setmIs_online(int mIs_online) {
        this.mIs_online = mIs_online;
    }

    /**
     * Writes the same field as setmMainHeadUrl and adds a debug log line; getMainHeadUrl and
     * getmMainHeadUrl both read that field back.
     */
    public void setMainHeadUrl(String mainHeadUrl) {
        Log.d("friend", "  set url " + mainHeadUrl);
        this.mMainHeadUrl = mainHeadUrl;
    }
    public String getMainHeadUrl(){
        return mMainHeadUrl;
    }

    public String getmMainHeadUrl() {
        return mMainHeadUrl;
    }

    public void setmMainHeadUrl(String mMainHeadUrl) {
        this.mMainHeadUrl = mMainHeadUrl;
    }

    public long getShareFriends() {
        return shareFriends;
    }

    public void setShareFriends(long shareFriends) {
        this.shareFriends = shareFriends;
    }

    public String getNetWork() {
        return netWork;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public long getFriendFlag() {
        return friendFlag;
    }

    public void setFriendFlag(long friendFlag) {
        this.friendFlag = friendFlag;
    }
    
    /**
     * True only when friendFlag is exactly 1; 0 and any other value, such as 2 or -1, give false.
     */
    public boolean isFriends(){
        boolean tag = false;
        if(friendFlag == 1){
            tag = true;
        }
        return tag;
    }

    /**
     * mainUrl is a separate field from mMainHeadUrl, so setting one leaves the other unchanged.
     */
    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }
    

}
