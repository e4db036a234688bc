/*
 * Fragment that shows the full-size photo viewer for a PhotoListManager and a start position. The
 * fragment gets the manager through its constructor and keeps the numbers in its arguments. On
 * creation it builds a PhotoViewScreen. On resume it sets the activity's bottom bar to photo-view
 * mode.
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

public class PhotoViewFragment extends Fragment 
{
	private PhotoListManager manager ;
	private PhotoViewScreen mPhotoViewScreen;
	private int position;
	private Activity mActivity;
	private int width;
	private int height;
	/**
	 * The system recreates the fragment with this constructor; the values come back from the
	 * arguments. The manager cannot go into them and stays null then, so the viewer goes back to
	 * the list it was opened from.
	 */
	public PhotoViewFragment()
	{
	}
	
	/**
	 * Only the position and size go into the arguments; the manager is held in the field.
	 */
	public PhotoViewFragment(PhotoListManager manager, int position, int w, int h)
	{
		this.manager = manager ;
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putInt("width", w);
		args.putInt("height", h);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		Bundle args = getArguments();
		position = args.getInt("position");
		width = args.getInt("width");
		height = args.getInt("height");
		// Without a manager there is nothing to show, so the fragment leaves the back stack and
		// returns no view.
		if (manager == null) {
			getFragmentManager().popBackStack();
			return null;
		}
		mPhotoViewScreen = new PhotoViewScreen(inflater, manager, position, width, height, mActivity) ;
		return mPhotoViewScreen.getView() ;
	}
	
    protected void finalize() throws Throwable 
    {
        Log.d("zxc", getClass().toString() + ": finalize()");
        super.finalize();
}
    
    @Override
    public void onAttach(Activity activity) 
    {
    	mActivity = activity;
    	super.onAttach(activity);
    }
    
    @Override
	public void onResume() 
	{
		super.onResume();
		// The activity must implement OnMainContentChangeListener, or this cast throws; no title
		// is passed in this mode.
		OnMainContentChangeListener myActivity = (OnMainContentChangeListener)mActivity ;
		myActivity.changeBottomInfo(OnMainContentChangeListener.INFO_PHOTOVIEW, null);
	}
}
