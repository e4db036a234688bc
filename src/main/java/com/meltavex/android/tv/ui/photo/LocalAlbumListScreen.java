/*
 * Shows the image files of one local directory as a grid on the TV and reports the path of the
 * chosen file. The constructor inflates the layout, shows a loading dialog and wires the grid
 * listeners. loadImageData then checks that the directory holds at least one file with an image
 * extension and hands AlbumListManager the albumListener. When that listener's success callback
 * runs, the dialog closes and the adapter is attached. From then on the cells and clicks read
 * entries from manager.getData().getAlbumList(). The manager is null until loadImageData creates
 * it, so nothing that reads the list may run before then.
 */
package com.meltavex.android.tv.ui.photo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.ui.customwidget.AnimationImageView;
import com.meltavex.android.tv.ui.listener.AlbumListener;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.LocalPhotoListSelectListener;
import com.meltavex.android.tv.ui.listener.PhotoSelectListener;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.io.File;

public class LocalAlbumListScreen {

	private LayoutInflater mInflater;
	private TextView mNoDataText;
	private AlbumListener albumListener;
	private LocalAlumbGridAdapter adapter;// 适配器
	private ProgressDialog mProgressDialog;// 提示正在加载
	private View alumbView;
	private AlbumListManager manager;
	private String filePath;
	private GridView mGridview;
	private long userId;
	private int type;
	/**
	 * Names longer than this are cut to 12 characters plus "...", so "holiday_photo_01.jpg" (20
	 * characters) is shown as "holiday_phot...".
	 */
	private static final int IMAGE_LENGTH = 12;
	private int mWidth;
	private int mHeight;
	/**
	 * Field initializers run before the constructor body, so Variables.context must already be set
	 * when this class is created; the bitmap is decoded once and reused as the placeholder for
	 * recycled cells.
	 */
	private Bitmap bitmapDefault = BitmapFactory.decodeResource(
			Variables.context.getResources(), R.drawable.photo_default_img);
	private LocalPhotoListSelectListener localPhotoListSelectListener;



	/**
	 * 构造方法,初始化view
	 * 
	 * @param width
	 */
	public LocalAlbumListScreen(LayoutInflater inflater, int type,
			String localFileName, long user_id, BaseListener l, int width,
			int height) {
		this.mWidth = width;
		this.mHeight = height;
		this.filePath = localFileName;
		this.type = type;
		this.userId = user_id;
		this.mInflater = inflater;
		// The BaseListener given here must also be a LocalPhotoListSelectListener, otherwise
		// construction fails with ClassCastException.
		localPhotoListSelectListener = (LocalPhotoListSelectListener) l;
		alumbView = inflater.inflate(R.layout.z_photolist_grid, null);
		mGridview = (GridView) alumbView.findViewById(R.id.Alumb_grid);
		mNoDataText = (TextView) alumbView
				.findViewById(R.id.z_photolist_nodata_textview);
		// The dialog stays up until either the success callback or the no-image branch of
		// loadImageData dismisses it.
		mProgressDialog = new ProgressDialog(Variables.activity);
		mProgressDialog.setMessage("正在加载...");
		mProgressDialog.show();
		mGridview.requestFocus();
		// Must run before the three setOn...Listener calls below, because the listener fields are
		// null until initListener assigns them.
		initListener();
		mGridview.setOnItemClickListener(gridViewCilckListener);
		mGridview.setOnKeyListener(gridViewKeyListener);
		mGridview.setOnScrollListener(gridViewScrollListener);
		// The adapter is created here but attached only in onListenerSuccessed, since getCount
		// reads manager, which is still null at this point.
		adapter = new LocalAlumbGridAdapter();

	}

	/**
	 * 加载图片数据-列表
	 */
	public void loadImageData() {
		if (isAvaliableFile(filePath)) {
			manager = new AlbumListManager(albumListener,type,filePath,userId);
			// The Handler is bound to the calling thread's looper, so the list is built in a later
			// pass of that thread's message queue rather than inside this call.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					manager.createLocalAlbumlist();
				}
			});
		} else {
			// Reached when the path is not a readable directory or holds no file with an image
			// extension.
			mProgressDialog.dismiss();
			mNoDataText.setVisibility(View.VISIBLE);
			mNoDataText.setText(getView().getResources().getText(R.string.local_alumn_error_director_disable).toString());
		}
	}

	/**
	 * 判断目录中是否包含图片文件
	 */
	private boolean isAvaliableFile(String fileName) {
		File file = new File(fileName);
		// File.list returns null when the path is not a directory or cannot be read, which leads
		// straight to false.
		String[] fileNames = file.list();
		if (fileNames != null) {
			for (String fileNameStr : fileNames) {
				// Names starting with a dot give index 0 and are skipped. The extension is
				// everything after the last dot, so "a.b.jpg" is tested as "JPG".
				if (fileNameStr.lastIndexOf(".") > 0) {
					String fileAppend = fileNameStr.substring(
							fileNameStr.lastIndexOf(".") + 1,
							fileNameStr.length());
					if (fileAppend.toUpperCase().matches(
							AlbumListManager.FILE_IMAGE_PATTEN)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 初始化所有监听器
	 */
	private void initListener() {

		gridViewCilckListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same album list the adapter shows; this only fires once the
				// adapter is attached, so manager is set by then.
				localPhotoListSelectListener.onLocalPhotoSelected(manager
						.getData().getAlbumList().get(position).getUrl());
			}
		};

		gridViewKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves every key to the grid's own handling, so D-pad movement
				// and OK keep working.
				return false;
			}
		};

		gridViewScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};

		// Only the success callback changes the screen; the other callbacks are empty.
		albumListener = new AlbumListener() {

			@Override
			public void onListenerSuccessed() {
				mProgressDialog.dismiss();
				mNoDataText.setVisibility(View.GONE);
				mGridview.setAdapter(adapter);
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

			@Override
			public void alumbListener() {
			}
		};

	}

	public View getView() {
		return alumbView;
	}

	/* 适配器 */
	private class LocalAlumbGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The cell count is the current size of the manager's album list.
			return manager.getData().getAlbumList().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the list entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view gets a fresh holder stored as its tag; a recycled view reuses its holder
			// and is reset to bitmapDefault before the new file is decoded into it.
			final String imageUrl = manager.getData().getAlbumList().get(position).getUrl();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.z_local_photolist_photo_item, null);
				PhotoViewHolder holder = new PhotoViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.z_animation_photos_img);
				holder.description = (TextView) convertView.findViewById(R.id.z_photoname_photoview);
				holder.description.setText(replaceLongImageName(manager.getData().getAlbumList().get(position).getAlumbname()));
				loadLocalImage(imageUrl, holder.image);
				convertView.setTag(holder);
			} else {

				PhotoViewHolder mHolder = (PhotoViewHolder) convertView.getTag();
				mHolder.description.setText(replaceLongImageName(manager.getData().getAlbumList().get(position).getAlumbname()));
				mHolder.image.setImageBitmap(bitmapDefault);

				loadLocalImage(imageUrl, mHolder.image);

			}
			// Each cell is a quarter of the given width and half the height minus 100, so 1920 x
			// 1080 gives 480 x 440 cells.
			convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth / 4,
					mHeight / 2 - 100));
			convertView.setClickable(true);
			// The click listener is set again on every bind so that it captures the position now
			// shown in this view.
			setOnClickListener(convertView, position);
			return convertView;
		}

		private void loadLocalImage(String imageUrl, ImageView image) {

			// Decodes the whole file at full size on the calling thread; decodeFile returns null
			// for an unreadable file, which leaves the image empty.
			final Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
			image.setImageBitmap(bitmap);

		}

		private void setOnClickListener(View view, final int position) {
			// A click on a cell reports its file path; OK on the remote does the same through the
			// grid's item click.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The path is shown as a toast before it is passed to the select listener.
					Methods.showToast(manager.getData().getAlbumList()
							.get(position).getUrl(), false);
					localPhotoListSelectListener
							.onLocalPhotoSelected(manager.getData()
									.getAlbumList().get(position).getUrl());
				}
			});
		}

	}
	

	private AdapterView.OnItemClickListener gridViewCilckListener;
	private View.OnKeyListener gridViewKeyListener;
	private AbsListView.OnScrollListener gridViewScrollListener;
	private PhotoSelectListener mSelectListener;

	/* 名称过长时截断并加省略号 */
	private String replaceLongImageName(String source) {

		if (!TextUtils.isEmpty(source)) {
			if (source.length() > IMAGE_LENGTH) {
				source = source.substring(0, IMAGE_LENGTH) + "...";
			}
		} else {

			source = "";

		}
		return source;
	}

	private class PhotoViewHolder {
		public FrameLayout itemFrameLayout;
		public AnimationImageView itemImage;
		public TextView description;
		public ImageView image;
	}
}
