/*
 * Fragment that hosts the album grid of PhotoListScreen. onAttach keeps the activity as its
 * BaseListener. onCreateView builds the screen from the stored width and height and reads the
 * album title. onResume shows that title in the activity's bottom bar in photo-list mode.
 */
package com.meltavex.android.tv.ui.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.android.tv.ui.OnMainContentChangeListener;
import com.meltavex.android.tv.ui.listener.BaseListener;

public class PhotoslistFragment extends Fragment 
{
	private PhotoListScreen mPhotolistScreen ;
	private Activity mActivity;
	private BaseListener mListener;
	private String title;
	private int width ;
	private int height;
	/**
	 * The system recreates the fragment with this constructor; the values come back from the
	 * arguments.
	 */
	public PhotoslistFragment()
	{
	}
	
	public PhotoslistFragment(int width, int height)
	{
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = activity;
		try {
			// The activity is handed to PhotoListScreen, which also casts it to
			// PhotoSelectListener, so it must implement both interfaces, as well as
			// OnMainContentChangeListener for onResume.
			mListener = (BaseListener)activity;
		}catch(Exception e)
		{
			throw new ClassCastException(activity.toString() + "must implements onPhotoClickListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		Bundle args = getArguments();
		width = args.getInt("width");
		height = args.getInt("height");
		mPhotolistScreen = new PhotoListScreen(inflater, mListener, width, height);
		// The title comes from the static album info set by PhotoListScreen.setInfo, so it is
		// fixed when the view is created.
		title = mPhotolistScreen.getTitle();
		Log.d("alb", "  get title in view  " + title) ;
		return mPhotolistScreen.getView();
	}
	
    protected void finalize() throws Throwable {
        Log.d("zxc", getClass().toString() + ": finalize()");
        super.finalize();
}
    
    @Override
	public void onResume() 
	{
		super.onResume();
		OnMainContentChangeListener onMainListener = (OnMainContentChangeListener)mActivity ;
		onMainListener.changeBottomInfo(OnMainContentChangeListener.INFO_PHOTOLIST, title);
	}
}
