/*
 * Builds the friend-search view: an EditText whose every change reruns a name search in
 * SearchFriendManager, and a ListView that shows the matches. A progress dialog appears during
 * construction and is dismissed once the manager delivers the loaded list through the Handler.
 * Clicking a row passes the chosen friend to the GetFriendresultListener and hides the soft
 * keyboard. resultList is shared by the search, the adapter and the click handler, so row
 * positions index whichever list was assigned last.
 */
package com.meltavex.android.tv.ui.friends;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.listener.GetFriendresultListener;
import com.meltavex.android.tv.utils.Variables;

import java.util.List;

public class SearchFriendScreen {
	private View searchView;
	private EditText mSearchEdit;
	private ListView mFriendsListView;
	private InputMethodManager mIMM;
	BaseListener clicklistener = null;
	private GetFriendresultListener mFriendresultListener;
	private LayoutInflater mInflater;
	private List<SearchFriendManager.FriendInfo> resultList;
	private ListAdapter adapter;
	/**
	 * Bound to the looper of the constructing thread; the load callback posts view updates through
	 * it.
	 */
	private Handler handler = new Handler();
	private ProgressDialog mProgressDialog;
	private Activity mActivity;
	private SearchFriendManager mSearchFriend;
	private SearchFriendManager.FriendSearchListener searchlistener;

	public SearchFriendScreen() {

	}

	/**
	 * @param inflater
	 *            实例化好友搜索界面需要的布局
	 */
	public SearchFriendScreen(LayoutInflater inflater, BaseListener listener, Activity activity) {
		// The listener must be a GetFriendresultListener, or this cast throws ClassCastException.
		this.mFriendresultListener = (GetFriendresultListener) listener;
		mInflater = inflater;
		mActivity = activity;

		searchView = inflater.inflate(R.layout.z_friendsearch, null);
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("正在加载所有好友....");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		// Shown before init so it covers the friend-list load that init starts.
		mProgressDialog.show();
		init(searchView);
	}

	private void init(View view) {
		mIMM = (InputMethodManager) Variables.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mSearchEdit = (EditText) view.findViewById(R.id.z_searchfriend_edittext);
		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Depends on mSearchFriend, which is created at the end of init; the text is
				// trimmed, so " zs " searches "zs".
				mSearchFriend.setNameIndex(mSearchEdit.getText().toString().trim());
				resultList = mSearchFriend.getFriendInfonByNameIndex();
				// Setting the adapter again makes the ListView re-read getCount and getView
				// against the new resultList.
				mFriendsListView.setAdapter(adapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mFriendsListView = (ListView) view.findViewById(R.id.z_friendslist_listview);
		mFriendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Type 0, the friend's id, and a title made of the name followed by a fixed
				// suffix.
				mFriendresultListener.onGetFriendresult(0, resultList.get(position).user_id, resultList.get(position).user_name + "的相册");
				mFriendresultListener.onGetFriendResultPublisher(resultList.get(position));
				mIMM = (InputMethodManager) Variables.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				mIMM.hideSoftInputFromWindow(mFriendsListView.getWindowToken(), 0);
			}
		});
		adapter = new ListAdapter();
		searchlistener = new SearchFriendManager.FriendSearchListener() {

			@Override
			public void SearchReturnNull(String errorNotification) {
			}

			@Override
			public void SearchListener(List<SearchFriendManager.FriendInfo> list) {
				// Points resultList at the manager's full friend list, so every friend is listed
				// before any typing.
				resultList = list;
				// View changes are posted because this callback comes from the network response.
				handler.post(new Runnable() {

					@Override
					public void run() {
						mFriendsListView.setAdapter(adapter);
						mProgressDialog.dismiss();
					}
				});

			}
		};
		// Constructing the manager starts the load, so this runs last, after the adapter and
		// callbacks exist.
		mSearchFriend = new SearchFriendManager(searchlistener);
	}

	private class ViewHolder {
		TextView name;
	}

	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not a FriendInfo; the click handler reads resultList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated and its TextView cached in the tag; a recycled row reuses the
			// cached TextView.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.s_friends_friend_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.s_friends_name_TextView);
				holder.name.setText(resultList.get(position).user_name.toString().trim());
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.name.setText(resultList.get(position).user_name.toString().trim());
			}
			return convertView;
		}

	}

	public View getView() {
		return searchView;
	}
}
