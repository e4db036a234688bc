/*
 * Builds the login screen's hot-photo view and requests that list as soon as it is constructed.
 * The constructor inflates the layout, creates the album listener, and starts getHotPhotos with
 * it. It then shows a loading dialog that the listener's alumbListener callback dismisses.
 * getComment separately requests a photo's comments into commentData and shows the first one,
 * using the image cache before downloading the commenter's head image.
 */
package com.meltavex.android.tv.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.DateFormat;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.ui.data.methods.AlbumData;
import com.meltavex.android.tv.ui.data.model.AlbumInfo;
import com.meltavex.android.tv.ui.data.model.CommentModel;
import com.meltavex.android.tv.ui.listener.AlbumListener;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;

import java.util.ArrayList;
import java.util.List;

public class SingleLoginNewsfeed{

	private Context mContext;
	private LayoutInflater mInflater;
	private View mRoot;
	private View mNewsfeedContent;
	private ImageView mHeadImage;
	private TextView mUserName;
	private TextView mTime;
	private ImageView mTypeImage;//类型图标，发表日志...等
	private TextView mDescription;
	private ImageView mPhotoImage;
	private TextView mShareNum;
	private TextView mCommentNum;
	private ImageView mCommentHeadImage;
	private TextView mCommentTime;
	private TextView mCommentContentText;
	private RelativeLayout mContentRelative;
	private LinearLayout mCommentLinearlayout;

	private AlbumData data = new AlbumData();
	private AlbumListener listener = null;
	private AlbumInfo albumInfo = null;

	private SingleLoginScreen mScreen;
	/**
	 * Created on the constructing thread's Looper; every request in this class receives it.
	 */
	private Handler mHandler;
	private ProgressDialog mProgress = null;
	/**
	 * Passed to getHotPhotosComment and read by its success callback; only element 0 is displayed.
	 */
	List<CommentModel> commentData = new ArrayList<CommentModel>();

	public SingleLoginNewsfeed(Context context, SingleLoginScreen screen) {
		mContext = context;
		mScreen = screen;
		mHandler = new Handler();
		mProgress = new ProgressDialog(mContext);
		mProgress.setMessage("正在加载...");
		// Order matters: the widgets and the listener must exist before getHotlist, or the request
		// would get a null listener. The dialog is shown after the request starts.
		initWidget();
		initListener();
		getHotlist(listener);
		mProgress.show();
	}

	private void initListener() {
		listener = new AlbumListener() {

			@Override
			public void onListenerSuccessed() {

			}

			@Override
			public void onErrorOccured(long errorCode, String errorMsg) {

			}

			@Override
			public void uploadnewListener() {

			}

			@Override
			public void hotPhotoListener() {

			}

			// Closes the loading dialog that the constructor opened.
			@Override
			public void alumbListener() {
				mProgress.dismiss();
			}
		};
	}

	protected void getComment(long id, long uid) {
		BaseListener commentListener = new BaseListener() {

			@Override
			public void onListenerSuccessed() {
				// An empty comment list leaves the comment views untouched.
				if (commentData.size() > 0) {
					mCommentContentText
							.setText(commentData.get(0).getContent());
					String time = DateFormat
							.getNowStr(commentData.get(0).getTime());
					mCommentTime.setText(time);

					String head_url = commentData.get(0).getHeadUrl();
					// A cached bitmap for the URL is used directly; only on a cache miss is the
					// image downloaded into mCommentHeadImage.
					Bitmap cachedBitmap = NewImagePool.getPrePhotoCache(head_url);
					if (cachedBitmap != null) {
						mCommentHeadImage.setImageBitmap(cachedBitmap);
					} else {
						ResponseWapperService.downloadImgFromNet(head_url,
								mCommentHeadImage, mHandler);
					}
				}
			}

			@Override
			public void onErrorOccured(long errorCode, String errorMsg) {
			}
		};

		ResponseWapperService.getHotPhotosComment(id, uid, commentData,
				commentListener, mHandler);
	}

	private void initWidget() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so whoever calls getView must attach the root.
		mRoot = mInflater.inflate(R.layout.x_login_new_newsfeed_layout, null);
		mPhotoImage = (ImageView) mRoot.findViewById(R.id.x_login_new_newsfeed_image);
		mDescription = (TextView) mRoot.findViewById(R.id.x_login_new_newsfeed_description_text);
	}

	private void getHotlist(BaseListener listener) {
		// Uses the listener field set by initListener, so this must run after it.
		ResponseWapperService.getHotPhotos("8", 2, listener, data,
				mHandler);
	}

	public View getView() {
		return mRoot;
	}
}
