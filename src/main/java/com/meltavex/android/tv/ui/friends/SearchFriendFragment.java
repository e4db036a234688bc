/*
 * Hosts a SearchFriendScreen inside a support Fragment and passes it the host activity as its
 * BaseListener.
 */
package com.meltavex.android.tv.ui.friends;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.android.tv.ui.listener.BaseListener;

public class SearchFriendFragment extends Fragment {
    private BaseListener baseListener;
    private SearchFriendScreen mSearchFriendScreen;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen builds its own view from the inflater, and that view is returned as the
        // fragment's content.
        mSearchFriendScreen=new SearchFriendScreen(inflater,baseListener,getActivity());
        return mSearchFriendScreen.getView();
    }

    /**
     * Runs before onCreateView, so baseListener is set by the time the screen is built; an
     * activity that is not a BaseListener fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            baseListener = (BaseListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implements ClickListener");
        }
    }

}
