/*
 * Shows one local image file with upload and cancel buttons. The constructor inflates the layout,
 * shows a loading dialog, wires the buttons and creates a handler that finishes the host activity
 * on message 0. loadImageData checks that the path is an image file and then decodes it into the
 * view, or shows an error text. Upload compresses the decoded image to bytes and opens the comment
 * publisher, passing it that handler. Cancel pops the fragment back stack.
 */
package com.meltavex.android.tv.ui.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.io.File;

@SuppressLint("HandlerLeak")
public class LocalPhotoViewScreen {
	
	private ImageView photoImage;
	private View photoDetailView;
	private TextView mNoDataText;
	private Button uploadButton,cancelButton;
	private String fileUrl;
	private Activity mActivity;
	private ProgressDialog mProgressDialog;// 提示正在加载
	private Handler mHandler;
	/**
	 * Quality value passed to Methods.generateByteArray when the image is compressed for upload.
	 */
	private static final int BIT_MAP_COMPRESS_QUALITY = 100;
	private String filePath;
	
	/**
	 * 构造方法
	 * @param inflater
	 * @param mBaseListener 
	 * @param height 
	 * @param width 
	 */
	public LocalPhotoViewScreen(Activity activity, LayoutInflater inflater,String filePath, BaseListener mBaseListener, int width, int height) {
		// fileUrl and filePath hold the same path: the check uses filePath, while decoding and
		// upload use fileUrl.
		this.fileUrl = filePath;
		mActivity = activity;
		photoDetailView =  inflater.inflate( R.layout.z_local_photo_view_detail, null);
		photoImage = (ImageView)photoDetailView.findViewById( R.id.local_photo_imagedetail_view);
		mNoDataText = (TextView)photoDetailView.findViewById( R.id.z_photoview_nodata_textview);
		uploadButton = (Button)photoDetailView.findViewById(R.id.local_photo_upload);
		cancelButton = (Button)photoDetailView.findViewById(R.id.local_photo_upload_cancel);
		
		// Dismissed either in loadLocalImage or in the error branch of loadImageData.
		mProgressDialog = new ProgressDialog(Variables.activity);
		mProgressDialog.setMessage("正在加载...");
		mProgressDialog.show();
		// Must run before the two setOnClickListener calls, since buttonClickListener is null
		// until then.
		initListener();
		this.filePath = filePath;
		uploadButton.setOnClickListener(buttonClickListener);
		cancelButton.setOnClickListener(buttonClickListener);
		// The handler is bound to the constructing thread's looper and is given to the publisher
		// on upload; a message with what 0 finishes the host activity, and other values are
		// ignored.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message message) {
				if (message.what == 0) {
					mActivity.finish();
				} 
			}
		};
		
	}
	
	/**
	 * 加载图片数据
	 */
	void loadImageData(){
	
		if (isAvaliableFile(filePath)) {
			// Posting defers decoding to a later pass of the handler's message queue instead of
			// doing it inside this call.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadLocalImage();
				}
			});
		} else {
			mProgressDialog.dismiss();
			photoImage.setVisibility(View.GONE);
			mNoDataText.setVisibility(View.VISIBLE);
			mNoDataText.setText(getView().getResources().getText(R.string.local_alumn_error_imagefile_disable).toString());
		}
	
	}
	private View.OnClickListener buttonClickListener ;
	
	public void initListener(){
		buttonClickListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			if(v.getId()==R.id.local_photo_upload){

				// The file is decoded again on each click and compressed to a byte array at
				// quality 100.
				byte[] byteArray = Methods.generateByteArray(BitmapFactory.decodeFile(fileUrl),BIT_MAP_COMPRESS_QUALITY);
					InputPublisherActivity.showLocalPhotoCommentPublisher(mActivity, mHandler, Variables.user_id, byteArray);

				}else if(v.getId()==R.id.local_photo_upload_cancel){
					((FragmentActivity) mActivity).getSupportFragmentManager().popBackStack();
				}
			}
		};
	}
	
	/**
	 * Accepts only a regular file, not a directory, whose text after the last dot matches
	 * FILE_IMAGE_PATTEN in upper case.
	 */
	private boolean isAvaliableFile(String filePath){
		
		File file = new File(filePath);
		
		if (file.isFile()) {
				String fileNameStr = file.getName();
				if(fileNameStr.lastIndexOf(".")>0){
					String fileAppend = fileNameStr.substring(fileNameStr.lastIndexOf(".")+1, fileNameStr.length());
					if(fileAppend.toUpperCase().matches(AlbumListManager.FILE_IMAGE_PATTEN)){
						return true;
					}
				}
		}
		
		return false;
	
	}
	
	private void loadLocalImage(){
		// If decoding fails the image is left empty and no error text is shown, though the dialog
		// is still dismissed.
		final Bitmap bitmap = BitmapFactory.decodeFile(fileUrl);
		photoImage.setImageBitmap(bitmap);
		mProgressDialog.dismiss();
		mNoDataText.setVisibility(View.GONE);
	}

	public View getView() {
		return photoDetailView;
	}
	
	
}
