/*
 * Shows albums as a grid and opens the one the user picks. The constructor inflates the layout,
 * shows a progress dialog and wires the grid listeners. It then creates the adapter and an
 * AlbumListManager, whose request answers through the AlbumListener built here: a success callback
 * attaches the adapter, and an error shows the message. Cover loading through SycImageLoader is
 * throttled: scrolling and key presses lock it, and an idle scroll, or a timer one second after
 * the last key press, calls loadImage to limit it to the visible cells and unlock it. A picked
 * album passes through checkAlbumState before openSelectedAlbum hands it on.
 */
package com.meltavex.android.tv.ui.photo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.customwidget.AnimationImageView;
import com.meltavex.android.tv.ui.data.model.AlbumInfo;
import com.meltavex.android.tv.ui.listener.AlbumListener;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.PhotoListHeadImgSelectListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.ui.responsewrapper.SycImageLoader;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlbumListScreen {

    private int mWidth;
    private int mHeight;

    private AlumbGridAdapter adapter;
    /**
     * Placeholder cover shown in recycled cells until their own image loads; it is decoded once
     * per screen.
     */
    private Bitmap bitmapDefault = BitmapFactory.decodeResource(
            Variables.context.getResources(), R.drawable.photo_default_img);
    private View alumbView;
    private int album_type;
    private LayoutInflater mInflater;
    private GridView mGridview;
    private TextView mNoDataText;

    private PhotoListHeadImgSelectListener mPhotoSelectListener;

    private Handler handler;
    private SycImageLoader syncImageLoader = new SycImageLoader();

    /**
     * Message code sent by the timer task; handleMessage answers it with loadImage, which unlocks
     * the loader.
     */
    private final int EVENT_LOCK = 256;

    /**
     * mTimer holds at most one pending NewTimeTask at a time, kept in mTimerTask so that a newer
     * key press can cancel it.
     */
    private Timer mTimer;
    private NewTimeTask mTimerTask;

    private ProgressDialog mProgressDialog;

    private AlbumListener listener;

    private int ImageViewWidth;

    /**
     * Owns the AlbumData behind the adapter, the click handlers and the cell views; it is assigned
     * last in the constructor.
     */
    private AlbumListManager manager;

    /**
     * l must also implement PhotoListHeadImgSelectListener, or the cast below throws
     * ClassCastException; width and height size each cell.
     */
    public AlbumListScreen(LayoutInflater inflater, int type, long albumid,
            long user_id, BaseListener l, int width, int height) {
        // Built in the constructor, so its messages run on the constructing thread; this is what
        // lets the timer thread trigger loadImage there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                case EVENT_LOCK:
                    loadImage();
                    break;
                default:
                    break;
                }
            }
        };

        listener = new AlbumListener() {

            @Override
            public void uploadnewListener() {
            }

            @Override
            public void onListenerSuccessed() {
            }

            // Shows the error text in place of the grid; the progress dialog is closed on error as
            // well as on success.
            @Override
            public void onErrorOccured(long errorCode, String errorMsg) {
                mNoDataText.setVisibility(View.VISIBLE);
                mNoDataText.setText(errorMsg);
                mProgressDialog.dismiss();
            }

            // Both success callbacks attach the adapter only now, so the grid first asks for cells
            // after the request has answered.
            @Override
            public void hotPhotoListener() {
                mProgressDialog.dismiss();
                mNoDataText.setVisibility(View.GONE);
                mGridview.setAdapter(adapter);
            }

            @Override
            public void alumbListener() {
                mProgressDialog.dismiss();
                mNoDataText.setVisibility(View.GONE);
                mGridview.setAdapter(adapter);
            }
        };
        this.mWidth = width;
        this.mHeight = height;

        mTimer = new Timer();
        ImageViewWidth = 300;
        mPhotoSelectListener = (PhotoListHeadImgSelectListener) l;
        album_type = type;
        mInflater = inflater;
        alumbView = inflater.inflate(R.layout.z_alumblist_grid, null);
        mGridview = (GridView) alumbView.findViewById(R.id.Alumb_grid);
        mNoDataText = (TextView) alumbView
                .findViewById(R.id.z_album_nodata_textview);
        mProgressDialog = new ProgressDialog(Variables.activity);
        mProgressDialog.setMessage("正在加载...");
        mProgressDialog.show();
        // With no adapter the grid has no cells, so the last visible position is -1 and loadImage
        // falls back to getCount().
        loadImage();
        mGridview.requestFocus();

        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Copies the picked entry's six fields into a fresh AlbumInfo, so a password set
                // later touches only the copy.
                AlbumInfo mAlbumInfo = new AlbumInfo();
                mAlbumInfo.setId(manager.getData().getAlbumList().get(position)
                        .getId());
                mAlbumInfo.setUser_id(manager.getData().getAlbumList()
                        .get(position).getUser_id());
                mAlbumInfo.setHas_password(manager.getData().getAlbumList()
                        .get(position).getHas_password());
                mAlbumInfo.setVisible(manager.getData().getAlbumList()
                        .get(position).getVisible());
                mAlbumInfo.setSize(manager.getData().getAlbumList()
                        .get(position).getSize());
                mAlbumInfo.setTitle(manager.getData().getAlbumList()
                        .get(position).getTitle());
                checkAlbumState(mAlbumInfo);
                // Unlocks the loader again for the visible cells after the click.
                loadImage();
            }
        });

        mGridview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key-down locks loading and restarts the one-second timer; returning false
                // lets the grid still move its selection.
                switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    syncImageLoader.lock();
                    StartTimer();
                    break;
                }
                return false;
            }
        });
        mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading stays locked while the grid scrolls by touch or fling, and resumes for
                // the visible cells once the grid is idle.
                switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    loadImage();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    syncImageLoader.lock();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    syncImageLoader.lock();
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

        // The adapter must exist before the manager starts its request, because the success
        // callbacks hand it to the grid.
        adapter = new AlumbGridAdapter();
        manager = new AlbumListManager(listener, type, albumid, user_id);
    }

    /**
     * Debounces key presses: each call cancels the pending task and schedules a new one 1000 ms
     * out, so a held key delays loading until one second after the last press.
     */
    public void StartTimer() {
        if (mTimer != null) {
            if (mTimerTask != null)
                mTimerTask.cancel();
            mTimerTask = new NewTimeTask();
            mTimer.schedule(mTimerTask, 1000);
        }
    }

    public View getView() {
        return alumbView;
    }

    /**
     * Cuts titles longer than seven characters to their first seven plus "...": "Summer Holiday"
     * becomes "Summer ...", while a seven-character title is kept as is.
     */
    private String getAlbumName(String totalName) {
        if (totalName.length() > 7)
            return totalName.substring(0, 7) + "...";
        else
            return totalName;
    }

    /**
     * Called for each bound cell with its current position, replacing the previous listener so
     * that a recycled view opens the album it now shows.
     */
    public void setOnClickListener(View view, final int position) {
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlbumInfo mAlbumInfo = new AlbumInfo();
                mAlbumInfo.setId(manager.getData().getAlbumList().get(position)
                        .getId());
                mAlbumInfo.setUser_id(manager.getData().getAlbumList()
                        .get(position).getUser_id());
                mAlbumInfo.setHas_password(manager.getData().getAlbumList()
                        .get(position).getHas_password());
                mAlbumInfo.setVisible(manager.getData().getAlbumList()
                        .get(position).getVisible());
                mAlbumInfo.setSize(manager.getData().getAlbumList()
                        .get(position).getSize());
                mAlbumInfo.setTitle(manager.getData().getAlbumList()
                        .get(position).getTitle());
                Log.d("alb",
                        "   original title on click"
                                + getAlbumName(manager.getData().getAlbumList()
                                        .get(position).getTitle()));
                checkAlbumState(mAlbumInfo);
            }
        });
    }

    /**
     * Own albums open at once. Otherwise, a password album asks for the password first, an album
     * with visible == 1 opens only after a successful friendship check, and any other album opens
     * directly.
     */
    public void checkAlbumState(final AlbumInfo info) {

        if (info.getSize() == 0 && album_type != 2) {
        }
        // A match with Variables.user_id skips the password and visibility checks.
        if (info.getUser_id() == Variables.user_id) {
            openSelectedAlbum(info);
        } else {
            if (info.getHas_password() == 1) {
                final View dialogView = mInflater.inflate(
                        R.layout.z_password_dialog, null);
                Dialog dialog = new AlertDialog.Builder(Variables.activity)
                        .setTitle("")
                        .setMessage("")
                        .setView(dialogView)
                        .setPositiveButton(
                                R.string.z_ensure,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // The trimmed text is stored on the copy and travels with
                                        // it to PhotoListScreen; nothing is checked here.
                                        EditText edit = (EditText) dialogView
                                                .findViewById(R.id.z_dialog_photopassword);
                                        info.setPassword(edit.getText()
                                                .toString().trim());
                                        openSelectedAlbum(info);
                                    }
                                })
                        .setNegativeButton(R.string.z_cancle,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                    }
                                }).create();
                dialog.show();
            } else {
                if (info.getVisible() == 1) {
                    // Created on the calling thread, so the success case runs openSelectedAlbum
                    // there whichever thread delivers the response.
                    final Handler handler = new Handler();
                    INetResponse response = new INetResponse() {

                        @Override
                        public void response(INetRequest req, JsonValue obj) {
                            Log.d("friends", obj.toJsonString());
                            if (Methods.noError(req, (JsonObject) obj)) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        openSelectedAlbum(info);
                                    }
                                });
                            } else {
                                // On failure the album stays closed; the list's second entry is
                                // shown as a toast, and a NullPointerException from showing it is
                                // ignored.
                                List<String> list = ResponseWapperService
                                        .getErrorCodeAndMsg((JsonObject) obj);
                                if (list != null && list.size() >= 1) {
                                    try {
                                        Methods.showToast(list.get(1), false);
                                    } catch (NullPointerException e) {

                                    }
                                }
                            }
                        }
                    };
                    ServiceProvider.areFriend(Variables.user_id,
                            info.getUser_id(), response, false);
                } else {
                    openSelectedAlbum(info);
                }
            }
        }
    }

    /**
     * Stores the album through the static PhotoListScreen.setInfo first, then notifies the
     * selection listener.
     */
    public void openSelectedAlbum(AlbumInfo info) {
        Log.d("alb", "setInfo");
        PhotoListScreen.setInfo(info);
        mPhotoSelectListener.onPhotoListHeadImgSelected();
    }

    /**
     * Restricts loading to the visible positions and unlocks the loader. For example, cells 4 to
     * 11 of 12 stay 4 to 11, while a reported end of 12 is clamped to 11.
     */
    public void loadImage() {

        int start = mGridview.getFirstVisiblePosition();
        int end = mGridview.getLastVisiblePosition();

        if (end >= mGridview.getCount()) {
            end = mGridview.getCount() - 1;
        }
        // -1 means no cell is laid out; the end then becomes getCount().
        if (end == -1) {
            end = mGridview.getCount();
        }
        syncImageLoader.setLoadLimit(start, end);
        syncImageLoader.unlock();
    }

    /**
     * Cell data is read by position straight from manager's AlbumData; getItem and getItemId both
     * return the position itself.
     */
    public class AlumbGridAdapter extends BaseAdapter {
        private String imageUrl = null;

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return manager.getData().getAlbumList().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Types 1 and 3 show the main image and type 2 the image field; any other type keeps
            // the previous imageUrl.
            if (album_type == 1
                    || album_type == 3) {
                imageUrl = manager.getData().getAlbumList().get(position)
                        .getMain_img();
            } else if (album_type == 2) {
                imageUrl = manager.getData().getAlbumList().get(position)
                        .getImg();
            }

            // New cells get a view holder in their tag; recycled cells reuse it and are reset to
            // the placeholder before their cover loads.
            if (convertView == null) {

                PhotoViewHolder holder = new PhotoViewHolder();
                convertView = mInflater.inflate(
                        R.layout.z_animation_album_photo_item, null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.y_album_cover);
                holder.description = (TextView) convertView
                        .findViewById(R.id.z_photoname_photoview);

                holder.description.setText(getAlbumName(manager.getData()
                        .getAlbumList().get(position).getTitle()));
                Log.d("alb",
                        "   list "
                                + getAlbumName(manager.getData().getAlbumList()
                                        .get(position).getTitle()));
                syncImageLoader.loadImage(imageUrl, holder.image, position);
                convertView.setTag(holder);

            } else {

                PhotoViewHolder mHolder = (PhotoViewHolder) convertView
                        .getTag();
                mHolder.description.setText(getAlbumName(manager.getData()
                        .getAlbumList().get(position).getTitle()));
                mHolder.image.setImageBitmap(bitmapDefault);
                syncImageLoader.loadImage(imageUrl, mHolder.image, position);
            }

            // Four columns, each cell half the height minus 100 px; for example, 1920 x 1080 gives
            // 480 x 440.
            convertView.setLayoutParams(new GridView.LayoutParams(
                    mWidth / 4, mHeight / 2 - 100));
            convertView.setClickable(true);
            setOnClickListener(convertView, position);

            return convertView;
        }
    }

    /**
     * Kept in each cell's tag so that recycled cells reach their cover and title views without
     * findViewById.
     */
    private class PhotoViewHolder {
        public AnimationImageView itemImage;
        public ImageView image;
        public FrameLayout itemFrameLayout;
        public TextView description;
    }

    /**
     * Fires on the Timer's own thread, so it hands loadImage to handler through an EVENT_LOCK
     * message.
     */
    private class NewTimeTask extends TimerTask {

        @Override
        public void run() {
            // Locks before the UI thread's loadImage can unlock, never after it.
            syncImageLoader.lock();
            Message msg = new Message();
            msg.what = EVENT_LOCK;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
