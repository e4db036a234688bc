/*
 * Fragment host for AlbumListScreen. The constructor values go into the arguments bundle, and
 * onCreateView reads them back and builds the screen with the activity as listener. onResume
 * passes the album title to the activity's changeBottomInfo.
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

public class AlumbFragment extends Fragment {

    private AlbumListScreen mAlbumListScreen;
    private BaseListener mBaseListener;
    private int type;
    private long user_id;
    private long album_id;
    private int width;
    private int height;
    private String album_title;
    private Activity mActivity;

    /**
     * The system recreates the fragment with this constructor; the values come back from the
     * arguments.
     */
    public AlumbFragment() {
    }

    /**
     * Stores each value in the arguments so that they come back when the system recreates the
     * fragment.
     */
    private AlumbFragment(int type, long albumid, long userid, int width,
            int height) {
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("type", type);
        args.putLong("user_id", userid);
        args.putLong("album_id", albumid);
        setArguments(args);
    }

    public AlumbFragment(int type, long albumid, long userid, int width,
            int height, String title) {
        this(type, albumid, userid, width, height);
        // The title joins the same bundle after setArguments, so it is kept with the rest.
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
        album_id = args.getLong("album_id");
        album_title = args.getString("album_title");
        // onAttach has already run, so mBaseListener holds the activity, which AlbumListScreen
        // also casts to PhotoListHeadImgSelectListener.
        mAlbumListScreen = new AlbumListScreen(inflater, type, album_id,
                user_id, mBaseListener, width, height);
        return mAlbumListScreen.getView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            // The activity must implement BaseListener; a failed cast is rethrown as
            // ClassCastException carrying the activity's text.
            mBaseListener = (BaseListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implements ClickListener");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity must also implement OnMainContentChangeListener; it receives INFO_ALBUM and
        // the title on every resume.
        OnMainContentChangeListener onMainListener = (OnMainContentChangeListener) mActivity;
        onMainListener.changeBottomInfo(OnMainContentChangeListener.INFO_ALBUM, album_title);
    }

}
