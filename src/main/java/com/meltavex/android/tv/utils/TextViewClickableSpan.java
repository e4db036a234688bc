/*
 * A ClickableSpan that draws its text in the given colour without an underline and passes every
 * click to the View.OnClickListener given at construction.
 */
package com.meltavex.android.tv.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 带颜色、无下划线的可点击文字，点击交给传入的监听器。
 */
public class TextViewClickableSpan extends ClickableSpan {

	private int mColor;
	private View.OnClickListener mListener;

	public TextViewClickableSpan(int color, View.OnClickListener listener) {
		mColor = color;
		mListener = listener;
	}

	@Override
	public void onClick(View widget) {
		mListener.onClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Replaces the default link styling: the text takes mColor and loses the underline
		// ClickableSpan normally draws.
		ds.setColor(mColor);
		ds.setUnderlineText(false);
	}
}
