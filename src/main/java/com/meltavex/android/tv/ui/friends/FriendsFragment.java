/*
 * Hands this list fragment and its activity to a FriendsScreen once the activity exists, keeping
 * no reference to it.
 */
package com.meltavex.android.tv.ui.friends;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

public class FriendsFragment extends ListFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new FriendsScreen(this, getActivity());
	}
}
