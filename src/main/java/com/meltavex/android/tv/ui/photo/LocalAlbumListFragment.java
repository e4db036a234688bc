/*
 * Fragment host for a LocalAlbumListScreen built from a folder path. The constructor values go
 * into the arguments bundle, and onCreateView rebuilds the screen from them. onStart asks the
 * screen to load its image data, and onResume passes the title to the activity's changeBottomInfo.
 */
package com.meltavex.android.tv.ui.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.android.tv.ui.OnMainContentChangeListener;
import com.meltavex.android.tv.ui.listener.BaseListener;

/*****************************************************************
 * description:	    本地相册列表
 ****************************************************************/
public class LocalAlbumListFragment extends Fragment {

	private Activity mActivity;
	
    private int type;		
    private long user_id;		
    private int width;		
    private int height;
    private String fileName;		//是文件夹的路径
    private String album_title;
 
    private BaseListener mBaseListener;

    private LocalAlbumListScreen localAlbumListScreen;
    
    /**
     * The system recreates the fragment with this constructor; the values come back from the
     * arguments.
     */
    public LocalAlbumListFragment(){};
    
	/**
	 * Stores each value in the arguments so that a recreated fragment gets them back through
	 * onCreateView.
	 */
	private LocalAlbumListFragment(int type, String fileName, long userid,
			int width, int height) {
		Bundle args = new Bundle();
		args.putInt("width", width);
		args.putInt("height", height);
		args.putInt("type", type);
		args.putLong("user_id", userid);
		args.putString("fileName", fileName);
		setArguments(args);
	}

    public LocalAlbumListFragment(int type, String fileName, long userid, int width,
            int height, String title) {
        this(type, fileName, userid, width, height);
        // Added to the bundle already set on the fragment, so the title survives recreation too.
        getArguments().putString("album_title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Bundle args = getArguments();
    	width = args.getInt("width");
    	height = args.getInt("height");
    	type = args.getInt("type");
    	user_id = args.getLong("user_id");
    	fileName = args.getString("fileName");
    	album_title = args.getString("album_title");
    	// mBaseListener is set by onAttach, which runs before onCreateView.
    	localAlbumListScreen = new LocalAlbumListScreen(inflater, type, fileName,
                user_id, mBaseListener, width, height);
        return localAlbumListScreen.getView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        try {
            // The activity must implement BaseListener; a failed cast is rethrown as
            // ClassCastException.
            mBaseListener = (BaseListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implements ClickListener");
        }
    }

    /**
     * onStart follows onCreateView, so localAlbumListScreen exists here; each time the fragment is
     * restarted, this calls loadImageData again.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	localAlbumListScreen.loadImageData();
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the activity to implement OnMainContentChangeListener; the title is reported on
        // every resume.
        OnMainContentChangeListener onMainListener = (OnMainContentChangeListener) mActivity;
        onMainListener.changeBottomInfo(OnMainContentChangeListener.INFO_ALBUM, album_title);
    }

}
