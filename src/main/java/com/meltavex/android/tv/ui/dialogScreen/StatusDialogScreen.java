/*
 * Shows one status item on a TV screen and loads its comments. The constructor fills the header
 * (avatar, name, time, emoji-converted text), shows or hides the place row and the reshared-status
 * block, wires the buttons, then calls updataUI to fetch comments. The network callback posts its
 * work to commentHandler, which clears and refills commentList; CommentListAdapter reads that same
 * list, and the item-click listener indexes into it. Every button and list click casts mActivity
 * to TerminalActivity to get its mHandler, so the screen must be hosted by a TerminalActivity.
 */
package com.meltavex.android.tv.ui.dialogScreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.DateFormat;
import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.data.model.NewsfeedModel;
import com.meltavex.android.tv.ui.data.model.PhotoInfo;
import com.meltavex.android.tv.ui.newsfeed.NewsfeedManagerG;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;
import com.meltavex.mobile.android.ui.emotion.EmotionTools;

import java.util.ArrayList;

public class StatusDialogScreen {

	private LayoutInflater mInflater ;
	private View dialogView;
	private NewsfeedModel mStatusInfo;
	private ImageView mHeadImage;
	private TextView mUserNameText;
	private TextView mTime;
	private TextView mContent;
	private ListView mListView;
	private Activity mActivity;
	private TextView mCommentCount;
	private TextView mTitle;
	private PhotoInfo mPhotoInfo;
	private TextView mPlaceName;
	private Button	mShareButton;
	private Button  mCommentButton;
	private ProgressBar mProgressBar;
	private TextView mNoComment;
	
	/**
	 * The only data source for the adapter and the row-click listener; each comment response
	 * clears and refills it.
	 */
	private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	private TextView mCommentUserName;
	private TextView mCommentBody;
	private ImageView mCommentImageView;
	
	private CommentListAdapter adapter;
	/**
	 * Passed to downloadHeadFromNet for comment avatars that are not yet cached.
	 */
	private Handler handler = new Handler();
	private Handler commentHandler = new Handler();
	private boolean isShare = false;
	/**
	 * Taken from the response's "count" field rather than the list size, so the label can show a
	 * larger number than the rows listed, e.g. 350 when only 200 rows were requested.
	 */
	private long commentCount;
	
	public StatusDialogScreen(Activity activity, LayoutInflater inflater,NewsfeedModel info){
		
		mInflater = inflater;
		mActivity = activity;
		mStatusInfo = info;

		// Inflated without a parent; the host Activity attaches it through getView.
		dialogView = mInflater.inflate(R.layout.x_status_dialogscreen,null);
		mProgressBar = (ProgressBar) dialogView.findViewById(R.id.x_status_dialog_comment_list_progressbar);
		mProgressBar.setVisibility(View.VISIBLE);
		mTitle = (TextView) dialogView.findViewById(R.id.x_status_dialog_title_textview);
		mTitle.setText(mStatusInfo.getUser_name()+"的状态");
		mHeadImage = (ImageView) dialogView.findViewById(R.id.x_status_dialog_head_imageView);
		mUserNameText = (TextView) dialogView.findViewById(R.id.x_status_dialog_userName_textView);
		mTime = (TextView) dialogView.findViewById(R.id.x_status_dialog_time_textView);
		
		// The cached avatar is looked up by head URL, with a bundled default image as the
		// fallback; the fallback uses Variables.activity's resources, so that must already be set.
		Bitmap bm = NewImagePool.getLocalPhotoCache(mStatusInfo.getHeadURL());
		if(bm == null){
			bm = BitmapFactory.decodeResource(Variables.activity.getResources(), R.drawable.photo_default_img);
		}
		mHeadImage.setImageBitmap(bm);
		mUserNameText.setText(mStatusInfo.getUser_name());
		mTime.setText(DateFormat.getNowStr(mStatusInfo.getTime()));
		
		mContent = (TextView) dialogView.findViewById(R.id.x_status_dialog_content_textview);
		SpannableString spanString = EmotionTools.translateEmotionStringToPic(mStatusInfo.getTitle());
		mContent.setText(spanString);

		// The reshare block is inflated when either the shared text or its owner name is present,
		// but initShareView fills it only for the two status-update types.
		if(!TextUtils.isEmpty(mStatusInfo.getStatus())
				||!TextUtils.isEmpty(mStatusInfo.getStatus_owner_name())){
			LinearLayout statusShareLinear = (LinearLayout)dialogView.findViewById(R.id.x_status_dialog_source_linearlayout);
			statusShareLinear.setVisibility(View.VISIBLE);
			View statusShare = mInflater.inflate(R.layout.x_dialog_share_layout, null);
			statusShareLinear.addView(statusShare);
			initShareView(mStatusInfo, statusShare);
			isShare = true;
		}

		mListView = (ListView) dialogView.findViewById(R.id.x_status_dialog_comment_list);

		// With no position, the whole place row is hidden and mPlaceName stays null.
		if(!TextUtils.isEmpty(mStatusInfo.getPosition())){
			mPlaceName = (TextView) dialogView.findViewById(R.id.x_status_dialog_placename_textview);
			mPlaceName.setText(mStatusInfo.getPosition());
		}else{
			LinearLayout placeLinear =(LinearLayout) dialogView.findViewById(R.id.x_status_dialog_place_linear);
			placeLinear.setVisibility(View.GONE);
		}
		
		mNoComment = (TextView)dialogView.findViewById(R.id.x_dialog_nocomment_text);
		
		mCommentCount = (TextView)dialogView.findViewById(R.id.x_status_dialog_commentcount_textview);
		
		mShareButton = (Button)dialogView.findViewById(R.id.x_status_dialog_terminal_share);
		mShareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast throws ClassCastException if this screen is hosted by any other
				// Activity.
				InputPublisherActivity.showStatusFrowordPublisher(mActivity, 
						((TerminalActivity)mActivity).mHandler,
						"转自"+mStatusInfo.getUser_name(),
						mStatusInfo.getSource_id(),
						mStatusInfo.getUser_id());
				
			}
		});
		
		mCommentButton = (Button)dialogView.findViewById(R.id.x_status_dialog_terminal_comment);
		mCommentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 0L is passed where a row click passes the commenter's user_id, so this opens a
				// plain comment rather than a reply.
				InputPublisherActivity.showStatusAddCommentPublisher(mActivity,
						((TerminalActivity)mActivity).mHandler,
						mStatusInfo.getUser_id(),
	                	mStatusInfo.getSource_id(),
	                	0L,
	                	"写点评论吧", "评论");
				
			}
		});
		
		// The adapter is created here but attached to the list only when a comment response
		// arrives.
		adapter = new CommentListAdapter();//为评论列表设置adapater
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps directly to commentList because the list has no header rows.
				InputPublisherActivity.showStatusAddCommentPublisher(mActivity,
						((TerminalActivity)mActivity).mHandler,
						mStatusInfo.getUser_id(),
	                	mStatusInfo.getSource_id(),
	                	commentList.get(position).user_id,
	                	"回复"+commentList.get(position).user_name+":", "回复");
				
			}
		});
		
		// First comment load; later reloads come from TerminalActivity.
		updataUI();
		
	}
	
	public View getView(){
		return dialogView;
	}
	
	/**
	 * For any other type the inflated share layout keeps its default contents.
	 */
	private void initShareView(NewsfeedModel item, View root){
		final int type = item.getType();
		switch(type){

		case NewsfeedManagerG.STATUS_UPDATE:
		case NewsfeedManagerG.PAGE_STATUS_UPDATE:
			setShareStatusView(item, root);
			break;
		}
	}
	
	private void setShareStatusView(NewsfeedModel item, View root){
		TextView mShareComment = (TextView) root.findViewById(R.id.xx_dialog_share_sharecomment_textview);
		mShareComment.setVisibility(View.GONE);
		
		TextView mShareSourceName = (TextView) root.findViewById(R.id.xx_dialog_share_sourcename_textview);
		float dis = Variables.density;
		// The size is 39 divided by screen density, truncated to int: density 1.5 gives 26 and
		// density 2.0 gives 19.
		mShareSourceName.setTextSize((int)(39/dis));
		mShareSourceName.setText(item.getStatus_owner_name());
		
		TextView mShareTitle = (TextView) root.findViewById(R.id.xx_dialog_share_title_textview);
		mShareTitle.setVisibility(View.VISIBLE);
		mShareTitle.setTextSize((int)(39/dis));
		mShareTitle.setSingleLine(false);
		
		SpannableString sEm1 = EmotionTools.translateEmotionStringToPic(item.getStatus());
		mShareTitle.setText(sEm1);
		ImageView mSharePhoto = (ImageView) root.findViewById(R.id.xx_dialog_share_photo_image);
		mSharePhoto.setVisibility(View.GONE);
	}
	
	/**
	 * Public entry point for reloading; TerminalActivity calls it on the red key and on handler
	 * message 0.
	 */
	public void updataUI(){
		getComment();
	}
	
	/**
	 * Shows the progress bar and requests the comments for this status's user and source ids; the
	 * result is handled asynchronously in the response object.
	 */
	private void getComment(){
		if(mProgressBar == null){
			mProgressBar = (ProgressBar) dialogView.findViewById(R.id.x_status_dialog_comment_list_progressbar);
		}
		mProgressBar.setVisibility(View.VISIBLE);
		INetResponse response = new INetResponse()
		{
			@Override
			public void response(final INetRequest req, final JsonValue obj)
			{
				Log.d("status", obj.toJsonString());
				// A response that is not a JsonObject is ignored, so the progress bar stays
				// visible.
				if (obj instanceof JsonObject)
				{
						// View changes are posted through commentHandler, which was created on the
						// thread that built this screen, rather than made on the callback's
						// thread.
						commentHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mProgressBar.getVisibility() == View.VISIBLE){
								mProgressBar.setVisibility(View.GONE);
							}
							// An error response is treated like an empty one: the "no comment"
							// text is shown and the list is emptied.
							if(Methods.noError(req, (JsonObject) obj))
							{
								JsonArray ja = ((JsonObject) obj).getJsonArray("comment_list");
								
								commentCount = ((JsonObject) obj).getNum("count");
								if(ja == null || ja.size() == 0){
						
									Log.d("ctest", "remove progressbar    ");
									
									mNoComment.setVisibility(View.VISIBLE);
									// comments shown by an earlier load go too
									commentList.clear();
									// Re-attaching the adapter makes the list redraw from the
									// now-empty commentList.
									mListView.setAdapter(adapter);
									
								}else{
									
								commentList.clear(); 
								
								for(int i=0;i<ja.size();i++){
									// Each array element is cast to JsonObject, so a non-object
									// entry throws ClassCastException.
									JsonObject jo = (JsonObject) ja.get(i);
									CommentInfo info = new CommentInfo();
									info.id= jo.getNum("id");
									info.user_id = jo.getNum("user_id");
									info.user_name = jo.getString("user_name");
									info.head_url = jo.getString("head_url");
									info.body = jo.getString("content");
									// The time is stored as an already formatted string, not as
									// the raw number.
									info.time = DateFormat.getNowStr(jo.getNum("time"));
									commentList.add(info);
								}
								// Re-attaching the adapter rebuilds every row from the refilled
								// list.
								mListView.setAdapter(adapter);

								// INVISIBLE hides the text but keeps its layout space, unlike
								// GONE.
								mNoComment.setVisibility(View.INVISIBLE);
								
								Log.d("zxc", "Tag here");
						}
								// The count label changes only on a successful response; after an
								// error it keeps its previous text.
								mCommentCount.setText(commentCount+"条评论");
								
							}
							else
							{
							
								Log.d("ctest", "remove progressbar    ");
								
								mNoComment.setVisibility(View.VISIBLE);
								commentList.clear();
								mListView.setAdapter(adapter);
							}
						}
					});
				}
			}
		};
		ServiceProvider.getStatusComments(mStatusInfo.getUser_id(), mStatusInfo.getSource_id(), 1, 200, 0,0, response,false);
		
	}
	
	/**
	 * One row of comment_list; body comes from the "content" field and time is a formatted string.
	 */
	public class CommentInfo
	{
		public long id;
		public long user_id;
		public String user_name;
		public String head_url;
		public String body;
		public String time;
	}

	/**
	 * Reads commentList directly; getItem and getItemId both return the position, not the
	 * CommentInfo.
	 */
	public class CommentListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			String url = commentList.get(position).head_url;
			Holder holder = new Holder();
			convertView = mInflater.inflate(R.layout.z_dialog_photo_commentlist_item, null);
			mCommentImageView = (ImageView)convertView.findViewById(R.id.z_dialog_photo_comment_photohead);
			mCommentUserName = (TextView)convertView.findViewById(R.id.z_dialog_photo_comment_owennrname);
			mCommentBody =  (TextView)convertView.findViewById(R.id.z_dialog_photo_comment_detial);
			
			// The user-name view gets "name:body" with emoji converted, and the detail view gets
			// the formatted time.
			String content = commentList.get(position).user_name + ":" + commentList.get(position).body;
			SpannableString spanString = EmotionTools.translateEmotionStringToPic(content);
			mCommentBody.setText(commentList.get(position).time);
			mCommentUserName.setText(spanString);
			
			// On a cache hit the bitmap is set at once; on a miss, the download is started with
			// this row's just-inflated image view and the shared handler.
			Bitmap bm = NewImagePool._getHeadPhotoInCacheByUrl(url);//获得新的头像
			if(bm == null){
				ResponseWapperService.downloadHeadFromNet(url, mCommentImageView, handler);
			}else{
				mCommentImageView.setImageBitmap(bm);
			}
			return convertView;
		}
	}
	
	public class Holder{
		public TextView mCommentBody ;
		public ImageView mCommentImageView;
		public TextView mCommentUserName;
	}
}
