/*
 * Builds a friend-picker view: a list of the user's friends under an edit box holding one "id@ "
 * token per picked friend, each covered by a span built from a name TextView. Text typed after the
 * tokens filters the list by prefix, tapping a row toggles that friend, and deleting a token's
 * text unselects it. The Done button returns the picks as an "@name(id)" string. mSelectedInfoList
 * and idList hold the picks in the same order and mSelectedMap holds their ids; every change
 * rebuilds idListStr, idAndNameStr and the spans from these. getView creates the layout and the
 * AtFriendsManager whose callback fills mList.
 */
package com.meltavex.android.tv.ui.xfriends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtFriendsScreen {
	/**
	 * Holds the full friend list after loading, then the manager's shared search result after each
	 * text change; the adapter reads it directly.
	 */
	public List<AtFriendsManager.FriendInfo> mList;

	/** 已选择的好友列表 */
	public List<TextView> mSelectedList = new ArrayList<TextView>();

	/** 已选择的好友状态 */
	public Map<Long, Boolean> mSelectedMap = new HashMap<Long, Boolean>();

	/** 已选择的好友列表信息 */
	public List<AtFriendsManager.FriendInfo> mSelectedInfoList = new ArrayList<AtFriendsManager.FriendInfo>();

	/** editText中包含的好友id列表 */
	public StringBuffer idListStr;
	public StringBuffer idAndNameStr;
	/**
	 * Ids in the same order as mSelectedInfoList, so one index removes a pick from both lists.
	 */
	private List<Long> idList = new ArrayList<Long>();
	/**
	 * Positions from getIndexList, used to place one span per pick.
	 */
	private List<Integer> indexList;
	public String split = "@";
	public String spaceStr = " ";
	public int splitStrLength = 1;

	private Activity mActivity;
	private View vRoot;
	private LayoutInflater mInflater;
	private BaseFriendsLayout mBaseLayout;
	private ListAdapter mAdapter;

	private Handler mHandler;
	AtFriendsManager.AtFriendsListener listener;
	private AtFriendsManager mManager;
	private ProgressDialog mProgressDialog;

	public AtFriendsScreen(Activity activity, LayoutInflater inflater,
			Handler handler) {
		this.mActivity = activity;
		this.mInflater = inflater;
		this.mHandler = handler;
	}

	/**
	 * Each call builds a new layout, progress dialog and manager, and starts another friend load.
	 */
	public View getView() {
		initView();
		return vRoot;
	}

	private void initView() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("正在加载所有好友....");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		// Stays up until the manager's callback dismisses it; being cancelable lets the user close
		// it early.
		mProgressDialog.show();
		mBaseLayout = new BaseFriendsLayout(mActivity, mInflater);
		vRoot = mBaseLayout.getView();
		// 返回按钮监听
		mBaseLayout.mBaseTitle
				.setBaseTitleLeftButtonOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.finish();
					}

				});
		// 中间的提示文字
		mBaseLayout.mBaseTitle.setBaseTitleMidText("选择好友");
		// 右边完成按钮
		mBaseLayout.mBaseTitle.setBaseTitleRightButtonVisibility(View.VISIBLE);
		mBaseLayout.mBaseTitle.setBaseTitleRightButtonText("完成");
		mBaseLayout.mBaseTitle
				.setBaseTitleRightButtonClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 数据回传
						Intent intent = new Intent();
						// Null until something has been picked, so returning with no picks sends
						// an empty string.
						if (idAndNameStr == null) {
							idAndNameStr = new StringBuffer();
						}
						intent.putExtra("idAndNameStr", idAndNameStr.toString());
						mActivity.setResult(Activity.RESULT_OK, intent);
						mActivity.finish();
					}

				});

		/** editText及listView */
		initEditTextChange();
		initListView();
	}

	/** 初始化listView */
	private void initListView() {
		mAdapter = new ListAdapter();
		listener = new AtFriendsManager.AtFriendsListener() {
			@Override
			public void SearchListener(List<AtFriendsManager.FriendInfo> flist) {
				mList = flist;
				// View work is posted to mHandler rather than done inside the network callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mProgressDialog!=null) mProgressDialog.dismiss();
						mBaseLayout.mListView.setAdapter(mAdapter);
						
					}
				});
			}

		};
		// Constructing the manager sends the friend request.
		mManager = new AtFriendsManager(listener);
	}

	/** 监听输入框事件 */
	private void initEditTextChange() {
		mBaseLayout.mSelectedEditText.addTextChangedListener(new TextWatcher() {

			String beforeStr = "";
			String afterStr = "";
			String[] beforeArray;
			String[] afterArray;
			int deleteCount = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int length = mBaseLayout.mSelectedEditText.getText().toString()
						.length();
				// Only the text after the id tokens is the search term. With idListStr "5@ " and
				// text "5@ zs", s becomes "zs". Text no longer than the tokens gives an empty
				// term, which lists every friend.
				if (!TextUtils.isEmpty(idListStr)) {
					if (length <= idListStr.length()) {
						s = "";
					} else {
						s = s.subSequence(idListStr.length(), length);
					}
				}
				if (!TextUtils.isEmpty(s)) {
					// 在名字首字母中寻找并显示
					mManager.setNameIndex(s.toString().trim());
					mList = mManager.getFriendInfonByNameIndex();
					// Resetting the adapter redraws the list from the new mList.
					mBaseLayout.mListView.setAdapter(mAdapter);
				} else {
					// 在名字首字母中寻找并显示
					mManager.setNameIndex("");
					mList = mManager.getFriendInfonByNameIndex();
					mBaseLayout.mListView.setAdapter(mAdapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeStr = s.toString();
				deleteCount = count;
				// "5@ 17@ " splits into ["5", "17"], because split drops the trailing empty
				// string.
				beforeArray = beforeStr.split(split + spaceStr);
				if (mBaseLayout.mSelectedEditText.getText().toString()
						.equals("")) {
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				afterStr = s.toString();
				Log.d("AtFriend", "after:" + afterStr + "----before:"
						+ beforeStr);
				afterArray = afterStr.split(split + spaceStr);
				if (beforeArray.length > 0 && afterArray.length > 0) {
					String deleteId = null;
					// Treated as a deletion when tokens vanished, the text got shorter, or the
					// first token emptied.
					if ((beforeArray.length > afterArray.length)
							|| (afterStr.length() < beforeStr.length())
							|| (TextUtils.isEmpty(afterArray[0]) && !TextUtils
									.isEmpty(beforeArray[0]))) {
						// One character removed: the changed token is the one new in after.
						// Backspace on "5@ 17@ " gives "5@ 17@", whose token "17@" is missing from
						// before, so deleteId becomes "17".
						if (deleteCount == 1) {
							for (int i = 0; i < afterArray.length; i++) {
								boolean notFound = true;
								for (int j = 0; j < beforeArray.length; j++) {
									if (afterArray[i].equals(beforeArray[j])) {
										notFound = false;
									}
								}
								if (notFound) {
									deleteId = afterArray[i].split(split)[0];
									break;
								}
							}
						} else {
							// Several characters removed: the id is the before token that no
							// longer appears, e.g. "17" when "17@ " goes away.
							for (int i = 0; i < beforeArray.length; i++) {
								boolean notFound = true;
								for (int j = 0; j < afterArray.length; j++) {
									if (beforeArray[i].equals(afterArray[j])) {
										notFound = false;
									}
								}
								if (notFound) {
									deleteId = beforeArray[i];
									break;
								}
							}
						}
						Log.d("AtFriend", deleteId);
						int deleteIndex = 0;
						// A null or non-numeric deleteId ends here without change. For example,
						// backspacing search text "zs" to "z" yields "z". An id that isn't picked
						// gives -1, which deleteOperate ignores.
						try {
							deleteIndex = idList.indexOf(Long
									.parseLong(deleteId));
						} catch (Exception ex) {
							return;
						}
						deleteOperate(Long.parseLong(deleteId), deleteIndex);
					}
					if (mBaseLayout.mSelectedEditText.getText().toString()
							.equals("")) {
					}
				}
			}

		});
	}

	/**
	 * Removes the pick at the same index from both ordered lists and by id from the map. It then
	 * rebuilds the text, which fires the watcher again.
	 */
	private void deleteOperate(Long deleteId, int deleteIndex) {
		if (deleteIndex != -1) {
			mSelectedInfoList.remove(deleteIndex);// 删除被选择人员的信息列表
			idList.remove(deleteIndex);
			mSelectedMap.remove(deleteId);
			// 重新加载编辑框
			setEditText();
		}
	}

	/** 根据点击在列表项中的位置选中或取消选中好友 */
	protected void onItemClick(long position) {
		// position indexes the list currently shown, which may be a filtered result.
		AtFriendsManager.FriendInfo info = mList.get((int) position);
		long id = info.user_id;
		boolean selected = mSelectedMap.containsKey(id);
		if (!selected) {
			// Only key presence marks a pick; the stored value is always false.
			mSelectedMap.put(id, selected);
			idList.add(id);
			mSelectedInfoList.add(info);
		} else {
			mSelectedMap.remove(id);
			// Long.valueOf selects remove(Object); an int would remove by index.
			idList.remove(Long.valueOf(id));
			// Matches by reference, since FriendInfo's equals doesn't override Object's. The
			// instance is found because it came from the same list when it was picked.
			mSelectedInfoList.remove(info);
		}
		setEditText();
	}

	/** 根据id,设置编辑框中显示的人员信息 */
	private void setEditText() {
		generateSelectedStr();
		mBaseLayout.mSelectedEditText.setText(createEditSpan());
		// The cursor goes after the tokens so typing lands in the search part.
		mBaseLayout.mSelectedEditText.setSelection(idListStr.length());
	}

	/** 生成编辑框中的字符串 */
	public void generateSelectedStr() {
		// Rebuilt from scratch in pick order; for ids 5 and 17, idListStr is "5@ 17@ ".
		idListStr = new StringBuffer();
		idAndNameStr = new StringBuffer();
		// 根据选中人员信息生成字符串，编辑框中格式为：id@ ，回传格式为：@name(id)
		for (int i = 0; i < mSelectedInfoList.size(); i++) {
			idListStr.append(mSelectedInfoList.get(i).user_id).append(
					split + spaceStr);
			idAndNameStr.append(split).append(mSelectedInfoList.get(i).user_name)
					.append("(").append(mSelectedInfoList.get(i).user_id)
					.append(")");
		}
	}

	/**
	 * Returns 0 followed by every '@' position after index 0, so "5@ 17@ " gives [0, 1, 5].
	 */
	public List<Integer> getIndexList() {
		List<Integer> indexList = new ArrayList<Integer>();
		indexList.add(0);
		int i = 0;
		while (i > -1 && i < idListStr.length()) {
			i = idListStr.indexOf(split, i + 1);
			if (i > -1) {
				indexList.add(i);
			}
		}
		return indexList;
	}

	/** 创建编辑框中的人员TextView */
	public SpannableString createEditSpan() {
		mBaseLayout.mSelectedEditText.setText(idListStr);
		SpannableString str = new SpannableString(
				mBaseLayout.mSelectedEditText.getText());
		// 获得每个分隔符的位置
		indexList = getIndexList();
		// 获得好友所对应选中TextView
		for (int i = 0, size = indexList.size(); i < size && i < size - 1; i++) {
			final int k = i + 1;
			TextView textView = new TextView(mActivity);
			textView.setBackgroundResource(R.drawable.v5_0_1_at_friend_frame_bg);
			textView.setPadding(12, 4, 12, 4);
			textView.setTextSize(14);
			textView.setTextColor(mActivity.getResources().getColor(
					R.color.v5_0_1_light_gray));
			textView.setClickable(true);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setText(mSelectedInfoList.get(i).user_name);

			mSelectedList.add(textView);

			FriendsDrawableSpan span = new FriendsDrawableSpan(mActivity,
					textView);

			// With [0, 1, 5], pick 0 spans 0..2 ("5@") and pick 1 spans 3..6 ("17@"); the space
			// after each '@' stays outside the span.
			int begin=(i==0)?indexList.get(i):indexList.get(i)+split.length()+spaceStr.length();
			int end = indexList.get(k) + splitStrLength;
			str.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return str;
	}

	/** 先显示默认头像，再从缓存或网络加载 */
	public void setHeadImageByUrl(String headUrl, ImageView head) {
		// The default goes first so a recycled row doesn't keep the previous friend's picture
		// while the new one loads.
		head.setImageResource(R.drawable.widget_default_head);
		if (headUrl != null && headUrl.length() != 0) {
			NewImagePool im=new NewImagePool(Variables.context);
			// A cache hit is shown at once; otherwise the download is given the view and mHandler.
			Bitmap b=im.getHeadPhotoInCacheByUrl(headUrl);
			if(b!=null){
				head.setImageBitmap(b);
			} else {
				ResponseWapperService.downloadHeadFromNet(headUrl,head, mHandler);
			}
		}
	}

	class ListAdapter extends BaseAdapter {
		public ListAdapter() {
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, matching what onItemClick expects.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.s_friends_friend_item, null);
				holder.headImage = (ImageView) convertView
						.findViewById(R.id.s_friends_head_ImageView);
				setHeadImageByUrl(mList.get(position).head_img.toString()
						.trim(), holder.headImage);
				holder.userName = (TextView) convertView
						.findViewById(R.id.s_friends_name_TextView);
				holder.userName.setText(mList.get(position).user_name.toString()
						.trim());
				holder.userName.setTextColor(Color.BLACK);
				convertView.findViewById(R.id.s_friends_gender_TextView)
						.setVisibility(View.GONE);
				convertView.findViewById(R.id.s_friends_group_TextView)
						.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.userName.setText(mList.get(position).user_name.toString()
						.trim());
				holder.userName.setTextColor(Color.BLACK);
				setHeadImageByUrl(mList.get(position).head_img.toString()
						.trim(), holder.headImage);
			}
			// Set on every bind so a recycled row reports the position it now shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(position);
				}
			});
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView headImage;
		TextView userName;
	}
}
