/*
 * Builds the photo detail view: the large image, caption, optional place, comment count, share and
 * comment buttons, and a list of comments fetched from the server. The constructor inflates the
 * layout, fills it from a private copy of the PhotoInfo and starts the first comment request;
 * updataUI repeats that request later. Responses fill commentList through commentHandler and then
 * attach CommentListAdapter, which reads commentList for each row. The hosting Activity must be a
 * PhotoTerminalActivity, because the button and row click handlers cast it to reach its mHandler.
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
import com.meltavex.android.tv.ui.data.model.PhotoInfo;
import com.meltavex.android.tv.ui.publisher.InputPublisherActivity;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;
import com.meltavex.mobile.android.ui.emotion.EmotionTools;

import java.util.ArrayList;

public class DialogScreen {

  /**
   * One parsed entry of the server's comment_list array; time holds the already formatted display
   * string, not the raw number.
   */
  public class CommentInfo {
    public String body;

    public String head_url;

    public long id;

    public String time;

    public long user_id;

    public String user_name;
  }

  /**
   * Reads commentList directly. The list is rebuilt through commentHandler before setAdapter, so
   * getCount and getView see the same contents.
   */
  public class CommentListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return commentList.size();
    }

    @Override
    public Object getItem(int position) {
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Inflates a new row on every call, ignoring the convertView passed in, and stores the row's
     * views in the outer class fields, so after a layout pass those fields point at the last row
     * built. The name field shows user_name and body joined by a colon, with emotion codes turned
     * into images, while the body field shows only the time. For example, a user_name of a and a
     * body of b gives a:b.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      String url = commentList.get(position).head_url;
      Holder holder = new Holder();
      convertView = mInflater.inflate(
          R.layout.z_dialog_photo_commentlist_item, null);
      mCommentImageView = (ImageView) convertView
          .findViewById(R.id.z_dialog_photo_comment_photohead);
      mCommentUserName = (TextView) convertView
          .findViewById(R.id.z_dialog_photo_comment_owennrname);
      mCommentBody = (TextView) convertView
          .findViewById(R.id.z_dialog_photo_comment_detial);
      String content = commentList.get(position).user_name + ":"
          + commentList.get(position).body;
      SpannableString spanString = EmotionTools
          .translateEmotionStringToPic(content);
      mCommentBody.setText(commentList.get(position).time);
      mCommentUserName.setText(spanString);

      // A cached head image is shown at once; otherwise this row's ImageView and the handler are
      // handed to downloadHeadFromNet to load it from the network.
      Bitmap bm = NewImagePool._getHeadPhotoInCacheByUrl(url);
      if (bm == null) {
        ResponseWapperService.downloadHeadFromNet(url, mCommentImageView,
            handler);
      } else {
        mCommentImageView.setImageBitmap(bm);
      }
      return convertView;
    }
  }

  public class Holder {
    public TextView mCommentBody;

    public ImageView mCommentImageView;

    public TextView mCommentUserName;
  }

  private Activity mActivity;

  private LayoutInflater mInflater;

  private View dialogView;

  private ImageView mImageView;

  private TextView mDescription;

  private ListView mListView;

  private TextView mNoComment;

  private TextView mCommentBody;

  private ImageView mCommentImageView;

  private TextView mCommentUserName;

  /**
   * Shared by the adapter, the item click listener and the response handler, and changed only
   * inside commentHandler runnables.
   */
  private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
  /**
   * handler is given to head downloads, and commentHandler posts the response processing. Both are
   * bound to the thread that constructs this object, so that thread needs a Looper.
   */
  private Handler handler = new Handler();
  private Handler commentHandler = new Handler();
  private ProgressBar mProgressBar;

  /**
   * Starts as the photo's own comment_count and is replaced by the server's count on each
   * successful response.
   */
  private long commentCount;

  private TextView mPlaceName;
  private TextView mCommentCount;

  /**
   * info is copied, so later changes to the caller's object do not reach this screen. The progress
   * bar is shown here and stays visible until the first response is handled.
   */
  public DialogScreen(Activity activity, LayoutInflater inflater, PhotoInfo info) {

    this.mInflater = inflater;
    this.mActivity = activity;
    mPhotoInfo = new PhotoInfo(info);
    dialogView = mInflater.inflate(R.layout.z_photoview_dialog, null);
    mProgressBar = (ProgressBar) dialogView
        .findViewById(R.id.z_dialog_comment_list_progressbar);
    mProgressBar.setVisibility(View.VISIBLE);

    mImageView = (ImageView) dialogView
        .findViewById(R.id.z_dialog_photo_imageview);
    mDescription = (TextView) dialogView
        .findViewById(R.id.z_dialog_photo_caption);
    mListView = (ListView) dialogView.findViewById(R.id.z_dialog_comment_list);
    mNoComment = (TextView) dialogView
        .findViewById(R.id.z_dialog_nocomment_text);
    
    
    Log.d("place", "place:" + mPhotoInfo.getPlace());
    // An empty or null place hides the whole place row instead of showing a blank label.
    if(!TextUtils.isEmpty(mPhotoInfo.getPlace())){
        mPlaceName = (TextView) dialogView.findViewById(R.id.x_photodialog_placename_textview);
        mPlaceName.setText(mPhotoInfo.getPlace());
    }else{
        ((LinearLayout)dialogView.findViewById(R.id.x_photodialog_place_linear)).setVisibility(View.GONE); 
    }
    mCommentCount = (TextView) dialogView.findViewById(R.id.x_photodialog_commentcount_textview);
    commentCount = mPhotoInfo.getComment_count();
    // Shows the count followed by a fixed suffix, so a count of 3 becomes 3条评论.
    mCommentCount.setText(commentCount + "条评论");
    mDescription.setText(mPhotoInfo.getCaption());

    mShareButton = (Button) dialogView.findViewById(R.id.y_photo_terminal_share);
    mShareButton.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The cast requires mActivity to be a PhotoTerminalActivity; with any other Activity
            // the click throws ClassCastException.
            InputPublisherActivity.showSharePublisher(
                    mActivity, ((PhotoTerminalActivity) mActivity).mHandler, mPhotoInfo.getId(), mPhotoInfo.getUser_id(), ServiceProvider.SHARE_SOURCETYPE_PHOTO,
                    0, null, null);
        }
    });
    mCommentButton = (Button) dialogView.findViewById(R.id.y_photo_terminal_comment);
    mCommentButton.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            InputPublisherActivity.showPhotoCommentPublisher(mActivity,((PhotoTerminalActivity) mActivity)
                    .mHandler,mPhotoInfo.getUser_id(), 0,
                    mPhotoInfo.getId(),0,"写点评论吧",0,0);
        }
    });
    // Only the local cache is checked for the large image. On a miss, the bundled default picture
    // is shown and nothing is downloaded here.
    Bitmap bm = NewImagePool.getLocalPhotoCache(mPhotoInfo.getImg_large());
    if (bm == null) {
      bm = BitmapFactory.decodeResource(Variables.activity.getResources(),
          R.drawable.photo_default_img);
    }
    // The adapter is created now but attached only when a non-empty comment list arrives.
    adapter = new CommentListAdapter();
    mImageView.setImageBitmap(bm);
    
    // Tapping a comment opens a reply to its author
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("zxc", "user id: " + mPhotoInfo.getUser_id());
            Log.d("zxc", "my user id: " + Variables.user_id);
            Log.d("zxc", "photo id: " + mPhotoInfo.getId());
            Log.d("zxc", "album id: " + mPhotoInfo.getAlbum_id());
            Log.d("zxc", "comment id: " + commentList.get(position).user_id);
            InputPublisherActivity.showPhotoCommentPublisher(mActivity, ((PhotoTerminalActivity)mActivity).mHandler, 
                    mPhotoInfo.getUser_id(), 0, mPhotoInfo.getId(), 
                    commentList.get(position).user_id, "回复" + commentList.get(position).user_name + ":", 0, 0);
        }
    });
    // Sends the first comment request with album id 0 and no password; updataUI sends the same
    // request.
    getComment(mPhotoInfo.getUser_id(), 0, mPhotoInfo.getId(), null);
  }

  private CommentListAdapter adapter;

  private PhotoInfo mPhotoInfo;

  private Button mShareButton;

  private Button mCommentButton;

  public View getView() {
    return dialogView;
  }
  
  public void updataUI(){
      getComment(mPhotoInfo.getUser_id(), 0, mPhotoInfo.getId(), null);
  }

  /**
   * The success path posts its UI changes through commentHandler, which belongs to the thread that built
   * this screen. Every call sends a new request, and when calls overlap, the last response to
   * arrive decides what is shown.
   */
  private void getComment(long uid, long aid, long pid, String password) {

    if (mProgressBar == null) {
      mProgressBar = (ProgressBar) dialogView
          .findViewById(R.id.z_dialog_comment_list_progressbar);
    }
    mProgressBar.setVisibility(View.VISIBLE);

    INetResponse response = new INetResponse() {

      @Override
      public void response(final INetRequest req, JsonValue obj) {

        if (obj instanceof JsonObject) {
          final JsonObject object = (JsonObject) obj;
          commentHandler.post(new Runnable() {

            @Override
            public void run() {
                // The spinner is hidden before the error check, so a failed response still removes
                // it.
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                  mProgressBar.setVisibility(View.GONE);
                }
              if (Methods.noError(req, object)) {
                JsonArray ja = object.getJsonArray("comment_list");
                commentCount = object.getNum("count");
                // With no comments, only the no-comment text is made visible; commentList and the
                // list view keep whatever a previous response put there.
                if (ja == null || ja.size() == 0) {
                  Log.d("ctest", "remove progressbar    ");
                  mNoComment.setVisibility(View.VISIBLE);
                } else {
                  // Clearing first makes each successful response replace the list rather than
                  // append to it. A response with 2 entries that follows one with 5 leaves 2 rows.
                  commentList.clear();
                  for (int i = 0; i < ja.size(); i++) {
                    JsonObject jo = (JsonObject) ja.get(i);
                    CommentInfo info = new CommentInfo();
                    info.id = jo.getNum("id");
                    info.user_id = jo.getNum("user_id");
                    info.user_name = jo.getString("user_name");
                    info.head_url = jo.getString("head_url");
                    info.body = jo.getString("content");
                    info.time = DateFormat.getNowStr(jo.getNum("time"));
                    commentList.add(info);
                  }
                  // Setting the adapter again makes the ListView read the rebuilt commentList from
                  // the start.
                  mListView.setAdapter(adapter);
                  mNoComment.setVisibility(View.INVISIBLE);
                  Log.d("zxc", "Tag here");
                }
                // Runs for empty and non-empty lists alike, so after a successful response the
                // label always follows the server's count.
                mCommentCount.setText(commentCount + "条评论");
              }
            }
          });
        } else {
            // Non-object responses hide the spinner directly on the thread that delivered the
            // response, not through commentHandler.
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
              }
        }
      }
    };
    
    ServiceProvider.getPhotoComments(uid, aid, pid, 0, 200, 0, password,
        response, false);
  }
}
