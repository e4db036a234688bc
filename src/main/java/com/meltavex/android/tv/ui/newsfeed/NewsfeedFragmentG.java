/*
 * Shows the newsfeed screen inside a support fragment. The two-argument constructor stores the
 * screen size in the fragment arguments, and onCreateView reads it back to build a NewsfeedScreenG
 * whose view becomes the fragment's view. The attached activity is kept from onAttach; it is
 * handed to the screen and, on every resume, cast to OnMainContentChangeListener. Gallery moves
 * are forwarded to the screen.
 */
package com.meltavex.android.tv.ui.newsfeed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.android.tv.ui.OnMainContentChangeListener;

public class NewsfeedFragmentG extends Fragment {
    private int                   width;
    private int                   height; 
    private Activity              mActivity;
    private NewsfeedScreenG       mScreen;
    
    /**
     * Used by the system when it recreates the fragment; the size comes back from the arguments.
     */
    public NewsfeedFragmentG() {
        super();
    }

    /**
     * The size goes into the arguments bundle rather than fields because a system recreation goes
     * through the no-argument constructor and only the arguments survive.
     */
    public NewsfeedFragmentG(int screenWidth, int screenHeight) {
        super();
        Bundle args = new Bundle();
        args.putInt("width", screenWidth);
        args.putInt("height", screenHeight);
        setArguments(args);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }
    
    @Override
    public void onResume() {
        // The attached activity must implement OnMainContentChangeListener or this cast throws; 0
        // and null are sent each time the fragment resumes.
        super.onResume();
        ((OnMainContentChangeListener) mActivity).changeBottomInfo(0, null);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        width = getArguments().getInt("width");
        height = getArguments().getInt("height");
        mScreen = new NewsfeedScreenG(mActivity, width, height);
        return mScreen.getView();
    }
    
    /**
     * mScreen is null until onCreateView has run, so this getter returns null and moveGalleryItem
     * throws if called earlier.
     */
    public NewsfeedScreenG getScreen() {
        return mScreen;
    }
    
    public void moveGalleryItem() {
        mScreen.moveGalleryItem();
    }
}
