/*
 * Fragment that shows one local image through LocalPhotoViewScreen. The constructors store the
 * path, size and type in the argument Bundle, so the values survive when the system rebuilds the
 * fragment with the no-argument constructor. onAttach keeps the activity and its BaseListener.
 * onCreateView reads the arguments and builds the screen, and onStart loads the image. onResume
 * puts the album title into the host activity's bottom info.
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

public class LocalPhotoViewFragment extends Fragment {
	private int type;
	private Activity mActivity;
	private LocalPhotoViewScreen localPhotoViewScreen;
	private String filePath;
	private int width;
	private int height;
	private BaseListener mBaseListener;
	private String albumTitle;
	/**
	 * The system recreates the fragment with this constructor; the values come back from the
	 * arguments.
	 */
	public LocalPhotoViewFragment() {
	}

	public LocalPhotoViewFragment(int type, String localFileUrl, int width,
			int height) {
		Bundle args = new Bundle();
		args.putString("filePath", localFileUrl);
		args.putInt("width", width);
		args.putInt("height", height);
		args.putInt("type", type);
		// Values live in the arguments rather than only in fields, so onCreateView finds them
		// after recreation too.
		setArguments(args);
	}

	public LocalPhotoViewFragment(int type, String localFileUrl, long user_id,
			int width, int height, String localAlbumTitle) {
		this(type, localFileUrl, width, height);
		// getArguments is only non-null after setArguments, which is why this must follow the
		// delegated constructor call.
		getArguments().putString("albumTitle", localAlbumTitle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		filePath = args.getString("filePath");
		width = args.getInt("width");
		height = args.getInt("height");
		type = args.getInt("type");
		// Null when the four-argument constructor was used, since getString returns null for a
		// missing key.
		albumTitle = args.getString("albumTitle");
		// The screen is created here, and onStart always follows onCreateView, so
		// localPhotoViewScreen is set before loadImageData is called.
		localPhotoViewScreen = new LocalPhotoViewScreen(mActivity, inflater,
				filePath, mBaseListener, width, height);
		return localPhotoViewScreen.getView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so mActivity and mBaseListener are set when the
		// screen is built.
		mActivity = activity;
		try {
			mBaseListener = ((BaseListener) activity);
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "must implements ClickListener");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the image is checked and decoded again each time the fragment
		// becomes visible.
		localPhotoViewScreen.loadImageData();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host activity must also implement OnMainContentChangeListener, or this cast throws.
		OnMainContentChangeListener onMainListener = (OnMainContentChangeListener) mActivity;
		onMainListener.changeBottomInfo(OnMainContentChangeListener.INFO_ALBUM, albumTitle);
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		// Changes only the field; the next onCreateView overwrites it from the arguments.
		this.type = type;
	}



}
