/*
 * Wraps a title bar made of a left frame with an image button, a middle layout with a text view,
 * and a right image button. The bar is either inflated from x_base_title_layout or taken from a
 * LinearLayout the caller supplies. In both cases initWidget then finds the child views by id, and
 * every getter and setter forwards to those views. A supplied layout must contain all five ids;
 * findViewById returns null for a missing one, and the matching setters then throw
 * NullPointerException.
 */
package com.meltavex.android.tv.ui.customwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavex.android.tv.R;

/**
 * 标题布局
 * 
 * 
 */
public class BaseTitleLayout {

    /**
     * Context
     */
    private Context mContext;
    /**
     * 布局主ViewGroup
     */
    private LinearLayout mBaseTitleMainLinearLayout;
    /**
     * 标题布局左侧布局
     */
    private FrameLayout mBaseTitleLeftFrameLayout;
    /**
     * 标题左侧按钮
     */
    private ImageButton mBaseTitleLeftButton;
    /**
     * 标题中间布局
     */
    private LinearLayout mBaseTitleMidLinearLayout;
    /**
     * 标题中间文本
     */
    private TextView mBaseTitleMidTextView;
    /**
     * 标题右侧按钮
     */
    private ImageButton mBaseTitleRightButton;

    /**
     * 构造函数
     * 
     * @param context
     *            Context 父Context对象
     */
    public BaseTitleLayout(Context context) {
        mContext = context;
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied until the bar is added to a parent.
        mBaseTitleMainLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.x_base_title_layout, null);
        initWidget();
    }
    /**
     * 构造函数
     * 
     * @param context
     *            Context 父Context对象
     */
    public BaseTitleLayout(Context context,LinearLayout view) {
        mContext = context;
        // The supplied view must already hold children with the ids that initWidget looks up.
        mBaseTitleMainLinearLayout = view;
        initWidget();
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        // Each lookup searches only the subtree of the main layout, so the ids must be inside it.
        mBaseTitleLeftFrameLayout = (FrameLayout) mBaseTitleMainLinearLayout.findViewById(R.id.x_base_title_left_framelayout);
        mBaseTitleLeftButton = (ImageButton) mBaseTitleMainLinearLayout.findViewById(R.id.x_base_title_left_button);
        mBaseTitleMidLinearLayout = (LinearLayout) mBaseTitleMainLinearLayout.findViewById(R.id.x_base_title_mid_linearlayout);
        mBaseTitleMidTextView = (TextView) mBaseTitleMainLinearLayout.findViewById(R.id.x_base_title_mid_textview);
        mBaseTitleRightButton = (ImageButton) mBaseTitleMainLinearLayout.findViewById(R.id.x_base_title_right_button);
    }

    /**
     * 获取主布局
     * 
     * @return
     */
    public ViewGroup getmBaseTitleMainLinearLayout() {
        return mBaseTitleMainLinearLayout;
    }

    /**
     * 获取标题左侧按钮
     * 
     * @return
     */
    public ImageButton getmBaseTitleLeftButton() {
        return mBaseTitleLeftButton;
    }

    /**
     * 设置主布局的可见性
     * 
     * @param visibility
     */
    public void setMainLayoutVisibility(int visibility) {
        mBaseTitleMainLinearLayout.setVisibility(visibility);
    }

    /**
     * 设置标题左布局背景
     * 
     * @param resid
     */
    public void setBaseTitleLeftFrameLayoutBackground(int resid) {
        // Sets the frame that holds the left button, separately from the button's own background.
        mBaseTitleLeftFrameLayout.setBackgroundResource(resid);
    }

    /**
     * 设置标题左侧按钮显示的图片
     * 
     * @param resid
     */
    public void setBaseTitleLeftButtonBackground(int resid) {
        mBaseTitleLeftButton.setBackgroundResource(resid);
    }

    /**
     * 设置标题左侧按钮监听器
     * 
     * @param l
     */
    public void setBaseTitleLeftButtonOnClickListener(View.OnClickListener l) {
        mBaseTitleLeftButton.setOnClickListener(l);
    }

    /**
     * 获取中间标题布局
     * 
     * @return
     */
    public LinearLayout getmBaseTitleMidLinearLayout() {
        return mBaseTitleMidLinearLayout;
    }

    /**
     * 获取中间标题文本控件
     * 
     * @return
     */
    public TextView getmBaseTitleMidTextView() {
        return mBaseTitleMidTextView;
    }

    /**
     * 设置中间标题文本
     * 
     * @param text
     */
    public void setBaseTitleMidText(String text) {
        mBaseTitleMidTextView.setText(text);
    }

    /**
     * 设置左侧按钮可见性
     * 
     * @param flag
     *            是否可见
     */
    public void setBaseTitleLeftButtonVisibility(boolean flag) {
        // Toggles the enclosing frame, not the button itself.
        if (flag) {
            mBaseTitleLeftFrameLayout.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the frame's space, so the middle title does not shift when the left
            // button is hidden.
            mBaseTitleLeftFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置中间标题文本监听器
     * 
     * @param l
     */
    public void setBaseTitleMidTextOnClickListener(View.OnClickListener l) {
        mBaseTitleMidTextView.setOnClickListener(l);
    }

    /**
     * 设置中间标题布局可见性
     * 
     * @param flag
     */
    public void setBaseTitleMidTextVisibility(boolean flag) {
        if (flag) {
            mBaseTitleMidLinearLayout.setVisibility(View.VISIBLE);
        }
        else {
            // GONE removes the middle layout's space entirely, unlike the left side.
            mBaseTitleMidLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧按钮可见性
     * 
     * @param visibility
     */
    public void setBaseTitleRightButtonVisibility(int visibility) {
        mBaseTitleRightButton.setVisibility(visibility);
    }

    /**
     * 设置右键按钮监听器
     * 
     * @param l
     */
    public void setBaseTitleRightButtonClickListener(View.OnClickListener l) {
        mBaseTitleRightButton.setOnClickListener(l);
    }

    /**
     * 设置标题右侧按钮显示内容
     * 
     * @param text
     */
    public void setBaseTitleRightButtonText(String text) {
    }

    /**
     * 获取右侧按钮
     * 
     * @return
     */
    public ImageButton getmBaseTitleRightButton() {
        return mBaseTitleRightButton;
    }
}
