/*
 * Builds a screen's root vertical LinearLayout by inflating x_screen_layout, optionally adding a
 * BaseTitleLayout bar as its first child. Content views passed to setContent are appended after
 * it, so they sit below the title in the order given. The Activity is held until clear, and finish
 * goes through it, so finish has to be called before clear.
 */
package com.meltavex.android.tv.ui.customwidget;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meltavex.android.tv.R;

/**
 * 主屏幕布局
 * 
 * 
 */
public class BaseScreenLayout {
    /**
     * Activity
     */
    private Activity mActivity;
    /**
     * 布局实例化器
     */
    private LayoutInflater mLayoutInflater;
    /**
     * 主布局
     */
    private LinearLayout mScreenMainLayout;
    /**
     * 标题布局
     */
    private BaseTitleLayout mTitleLayout;
    private RelativeLayout mRelativeLayout;

    /**
     * 默认构造函数
     * 
     * 默认带标题
     * 
     * @param activity
     */
    public BaseScreenLayout(Activity activity) {
        // The title is added here, before any setContent call, which keeps it first in the layout.
        mActivity = activity;
        mTitleLayout = new BaseTitleLayout(mActivity);
        mLayoutInflater = LayoutInflater.from(mActivity);
        mRelativeLayout = new RelativeLayout(mActivity);
        // The cast requires the root element of x_screen_layout to be a LinearLayout.
        mScreenMainLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.x_screen_layout, null);
        mScreenMainLayout.addView(mTitleLayout.getmBaseTitleMainLinearLayout());
    }

    /**
     * 构造函数
     * 
     * hasTitle 为true：带标题为false：不带标题
     * 
     * @param activity
     */
    public BaseScreenLayout(Activity activity, boolean hasTitle) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mActivity);
        mRelativeLayout = new RelativeLayout(mActivity);
        mScreenMainLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.x_screen_layout, null);
        // With hasTitle false no title is created, and getTitleLayout returns null.
        if (hasTitle) {
            mTitleLayout = new BaseTitleLayout(mActivity);
            mScreenMainLayout.addView(mTitleLayout.getmBaseTitleMainLinearLayout());
        }
    }

    /**
     * 设置内容布局
     * 
     * @param view
     */
    public void setContent(View view) {
        // Fills the parent in both directions; each call appends another child rather than
        // replacing the previous one.
        this.setContent(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    /**
     * 设置内容布局
     * 
     * @param view
     * @param params
     */
    public void setContent(View view, LinearLayout.LayoutParams params) {
        mScreenMainLayout.addView(view, params);
    }

    /**
     * 获取标题布局Layout
     * 
     * @return
     */
    public BaseTitleLayout getTitleLayout() {
        return mTitleLayout;
    }

    /**
     * 获取主屏幕布局
     * 
     * @return
     */
    public LinearLayout getScreenMainLayout() {
        return mScreenMainLayout;
    }

    /**
     * Drops the held references; finish called after this throws NullPointerException because
     * mActivity is null.
     */
    public void clear() {
        mActivity = null;
        mTitleLayout = null;
    }
    public void finish(){
           mActivity.finish();
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs the class name when the object is collected.
        Log.d("zxc", this.getClass().toString() + ": finalize()");
        super.finalize();
    }
}
