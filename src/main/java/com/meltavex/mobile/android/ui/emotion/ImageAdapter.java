/*
 * Supplies adapter-view cells that each show one Emotion's image bytes through an EmotionView, in
 * list order. getCount is the list size, and getView either inflates R.layout.emotion or reuses
 * the recycled LinearLayout, puts a fresh EmotionView in it, tags it with the emotion's name and
 * fixes its cell size. The list is held by reference, and setEmotionArray swaps in another one.
 */
package com.meltavex.mobile.android.ui.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.meltavex.android.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Emotion> emotionList;

	public void setContext(Context c) {
		mContext = c;
	}

	private Map<String, byte[]> pool = new HashMap<>();

	public ImageAdapter(Context c, ArrayList<Emotion> emotionArray) {
		super();

		mContext = c;
		emotionList = emotionArray;
	}

	public void setEmotionArray(ArrayList<Emotion> emotionArray) {
		emotionList = emotionArray;
	}

	@Override
	public int getCount() {

		return emotionList.size();
	}

	@Override
	public Object getItem(int position) {

		// Callers get the Integer position back, not the Emotion at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout mLinearLayout = null;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		byte[] bs = emotionList.get(position).getEmotionImg();

		EmotionView ev = new EmotionView(mContext, bs);

		if (convertView == null) {
			mLinearLayout = (LinearLayout) inflater.inflate(R.layout.emotion,
					null);
		} else {
			mLinearLayout = (LinearLayout) convertView;
			// A recycled layout still holds the EmotionView from its last position, so without
			// this clear the new one would be added beside the old.
			mLinearLayout.removeAllViews();
		}
		mLinearLayout.setMinimumHeight(40);
		mLinearLayout.setMinimumWidth(40);

		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mLinearLayout.addView(ev, lparam);
		// The name tag lets code holding only the cell view recover which emotion it shows.
		mLinearLayout.setTag(emotionList.get(position).getEmotionName());

		// Every cell gets the same fixed 126 by 126 size in the parent, regardless of the image's
		// own size.
		mLinearLayout.setLayoutParams(new AbsListView.LayoutParams(126, 126));
		return mLinearLayout;
	}

}
