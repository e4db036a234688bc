/*
 * Clickable text span holding a URL and a context. Its onClick is empty, so tapping it does
 * nothing.
 */
package com.meltavex.android.tv.utils;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

public class RenRenUrlSpan extends ClickableSpan  {
	private Context context;
	private String mUrl;

	public RenRenUrlSpan(String url, Context context) {
		mUrl = url;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
	}
	
}
