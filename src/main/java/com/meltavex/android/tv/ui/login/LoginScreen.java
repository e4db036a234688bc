/*
 * Builds and drives a login form: it inflates the layout, prefills account and password from
 * LoginManager's current account, and shows a drop-down of the saved accounts held in
 * Variables.usersInfo, where each row can be selected or deleted. A text watcher on the account
 * field asks LoginManager.searchAccount about each edit; a match puts a masked placeholder in the
 * password field, while shortening the text or entering an unknown name clears the password and
 * the avatar. Avatars come from NewImagePool's cache, or are downloaded through
 * ResponseWapperService using the shared Handler. The constructor order matters, because
 * initWidget must inflate the views before initWidgetData and addEditTextChange touch them.
 */
package com.meltavex.android.tv.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.newpool.NewImagePool;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.customwidget.MyEditText;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;
import com.meltavex.android.tv.utils.Listener;
import com.meltavex.android.tv.utils.Variables;

public class LoginScreen {
	public Activity mActivity;
	private View mViewMain;
	private ImageView mHeadImage = null;
	private MyEditText mAccountEdit = null;
	private EditText mPasswordEdit = null;
	private Button mLoginButton = null;
	private InputMethodManager mIMM = null;
	private LoginManager mLoginManager;
	private Handler mHandler;

	/**
	 * Login progress dialog; it is built in initWidget and rebuilt lazily in setDialogStatus if it
	 * is null.
	 */
	private Dialog mProgressDialog = null;// 弹出登录Dialog

	private RelativeLayout mAccountLayoutMain = null;// 用来将账号drapList显示在密码编辑的上面
	private ScrollView mAccountScrollList = null;// 账号列表
	private LinearLayout mAccountListView = null;
	private LinearLayout mAccountDeleteView = null;
	private TextView mRegisterTextView = null;

	private Listener mAccountListListener = null;// 账号下拉按钮监听
	private View.OnClickListener mLoginButtonListener = null;// 登录按钮监听
	/**
	 * True while the saved-account drop-down is open; the drop-down listener either rebuilds and
	 * opens the list or closes it, depending on this flag.
	 */
	private boolean isAccountListShow = false;// 控制账号list显示
	/**
	 * Masked text shown in the password field when a saved account is matched or picked; on row
	 * selection the stored password itself goes to LoginManager.setCurrentAccount.
	 */
	private static final String PASSWORDTAG = "*********";
	/**
	 * Static, so it is shared across instances: the account text before the latest edit, compared
	 * in afterTextChanged to detect a deletion.
	 */
	private static String beforeAccount = "";
	/**
	 * Static; true after the typed text matched a saved account, which stops a one-character
	 * insert from overwriting beforeAccount.
	 */
	private static boolean isSelect = false;
	private static String TAG = "xj";

	public LoginScreen(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;

		// Opened with from=from_welcome skips the reload; any other or missing value refreshes the
		// saved accounts first.
		String str_from = mActivity.getIntent().getStringExtra("from");

		if (str_from == null || !str_from.equals("from_welcome"))
			loadUserData();

		mLoginManager = new LoginManager(mActivity, LoginScreen.this);
		initWidget();
		initWidgetData();
		addEditTextChange();
	}

	public View getView() {
		return mViewMain;
	}

	private void addEditTextChange() {

		mAccountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The old text is recorded on a one-character insert only when the current text
				// did not come from a match, and always on a deletion (after is 0); for example,
				// typing "c" into "ab" with isSelect false stores "ab".
				if (after == 1 && isSelect == false) {
					beforeAccount = s.toString().trim();
				}
				if (after == 0) {
					beforeAccount = s.toString().trim();
				}

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				isSelect = false;
				// For example, beforeAccount "abc" and a field now holding "ab" is shorter, so the
				// password and avatar reset and no lookup runs.
				if (s.toString().trim().length() < beforeAccount.trim().length()) {
					mPasswordEdit.setText("");
					mHeadImage.setImageResource(R.drawable.widget_default_head);
					return;
				}
				{
					if (s != null && s.length() != 0) {

						// isSelect records the match so that the next beforeTextChanged keeps the
						// pre-match text in beforeAccount.
						if (mLoginManager.searchAccount(s.toString().trim())) {
							mPasswordEdit.setText(PASSWORDTAG);
							isSelect = true;
						} else {
							isSelect = false;
							mPasswordEdit.setText("");
							mHeadImage
									.setImageResource(R.drawable.widget_default_head);
						}

					}
				}
			}
		});

	}

	public void setAccountEdit(String str) {
		mAccountEdit.setText(str);
	}

	public void setAccountEditSelect(int start, int stop) {
		mAccountEdit.setSelection(start, stop);
	}

	/**
	 * Updates the default and last-login flags for Variables.account through AccountDao, then
	 * caches every stored account into Variables.usersInfo, which the drop-down and the delete
	 * code read.
	 */
	private void loadUserData() {
		AccountDao lAccountDao = new AccountDao();
		lAccountDao.updataIsdefault(mActivity);
		lAccountDao.updataLastLogin(mActivity, Variables.account);
		Variables.usersInfo = lAccountDao.queryAll(mActivity);
	}

	/*************** 初始化界面 *****************/
	public void initWidget() {

		// Inflated with no parent; getView hands this root to the caller to attach.
		mViewMain = mActivity.getLayoutInflater().inflate(
				R.layout.x_login_layout, null);

		// 实例化控件
		mAccountLayoutMain = (RelativeLayout) mViewMain
				.findViewById(R.id.x_login_main_relativelayout);
		mHeadImage = (ImageView) mViewMain
				.findViewById(R.id.x_login_account_headimage);
		mAccountEdit = (MyEditText) mViewMain
				.findViewById(R.id.x_accountInput_login_MyEditText);
		mPasswordEdit = (EditText) mViewMain
				.findViewById(R.id.x_password_login_editText);
		mLoginButton = (Button) mViewMain.findViewById(R.id.x_login_button);
		mAccountLayoutMain = (RelativeLayout) mViewMain
				.findViewById(R.id.x_login_main_relativelayout);
		mAccountScrollList = (ScrollView) mViewMain
				.findViewById(R.id.x_accountInput_login_scrollView);
		mAccountListView = (LinearLayout) mViewMain
				.findViewById(R.id.x_account_login_linearLayout);
		mRegisterTextView = (TextView) mViewMain
				.findViewById(R.id.x_login_regist_textview);

		mIMM = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mProgressDialog = new Dialog(mActivity, R.style.logindialog);
		mProgressDialog.setContentView(R.layout.y_login_dialog_layout);
		// Wraps the existing label text in u tags so that it renders underlined.
		mRegisterTextView.setText(Html.fromHtml("<u>"
				+ mRegisterTextView.getText().toString() + "<u>"));
		mRegisterTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "register");
				mActivity.finish();
			}
		});

		TextView visitor = (TextView) mViewMain
				.findViewById(R.id.x_login_visitor_textview);
		visitor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Visitor mode opens the desktop with the extra visitor=true and finishes this
				// activity.
				Intent intent = new Intent(mActivity,
						HorizonalDesktopActivity.class);
				intent.putExtra("visitor", true);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});

	}

	/*************** 初始化界面数据 *****************/
	private void initWidgetData() {
		// An empty account name disables the drop-down arrow of the custom edit.
		Account currentAccount = mLoginManager.getCurrentAccount(false);
		mAccountEdit.setText(currentAccount.account);
		mPasswordEdit.setText(currentAccount.pwd);
		if (currentAccount.account.length() == 0) {
			mAccountEdit.setDisableArrow();
		}
		Log.d(TAG, currentAccount.account + "--" + currentAccount.headurl);
		setHeadImageByUrl(currentAccount.headurl, mHeadImage);

		// 初始化账号下拉监听
		initAccountListListener();
		// 初始化登录按钮监听
		initLoginButtonClick();
		// 设置EditText监听
		mAccountEdit.setAccountListListener(mAccountListListener);
		// Tapping the account field collapses the drop-down and makes the password field focusable
		// again.
		mAccountEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPasswordEdit.setFocusable(true);
				mPasswordEdit.setFocusableInTouchMode(true);
				mAccountScrollList.setVisibility(View.GONE);
				isAccountListShow = false;
			}
		});
		mLoginButton.setOnClickListener(mLoginButtonListener);
	}

	/**
	 * Each avatar setter first shows the default head, then, for a non-empty URL or a non-zero
	 * uid, uses a cached bitmap if one exists or starts a download into the same view via the
	 * Handler; the uid variants turn the id into a URL with ServiceProvider.transFormIDToUrl.
	 */
	public void setHeadImageByUrl(String url) {
		mHeadImage.setImageResource(R.drawable.widget_default_head);
		if (url != null && !url.equals("")) {
			NewImagePool im = new NewImagePool(mActivity);
			Bitmap b = im.getHeadPhotoInCacheByUrl(url);
			if (b != null) {
				mHeadImage.setImageBitmap(b);
			} else
				ResponseWapperService
						.downloadHeadFromNet(url, mHeadImage, mHandler);
		}
	}

	public void setHeadImageByUid(long uid) {
		mHeadImage.setImageResource(R.drawable.widget_default_head);
		if (uid != 0) {
			String url = ServiceProvider.transFormIDToUrl(uid);
			NewImagePool im = new NewImagePool(mActivity);
			Bitmap b = im.getHeadPhotoInCacheByUrl(url);
			if (b != null) {
				mHeadImage.setImageBitmap(b);
			} else
				ResponseWapperService
						.downloadHeadFromNet(url, mHeadImage, mHandler);
		}
	}

	public void setHeadImageByUrl(String url, ImageView imgView) {
		imgView.setImageResource(R.drawable.widget_default_head);
		if (url != null && url.length() != 0) {
			Log.d(TAG, "setHead");
			NewImagePool im = new NewImagePool(mActivity);
			Bitmap b = im.getHeadPhotoInCacheByUrl(url);
			if (b != null) {
				Log.d(TAG, "headImage DB");
				imgView.setImageBitmap(b);
			} else {
				Log.d(TAG, "headImage Net");
				ResponseWapperService.downloadHeadFromNet(url, imgView, mHandler);
			}
		}
	}

	public void setHeadImageByUid(long uid, ImageView imgView) {
		imgView.setImageResource(R.drawable.widget_default_head);
		if (uid != 0) {
			String url = ServiceProvider.transFormIDToUrl(uid);
			NewImagePool im = new NewImagePool(mActivity);
			Bitmap b = im.getHeadPhotoInCacheByUrl(url);
			if (b != null) {
				imgView.setImageBitmap(b);
			} else
				ResponseWapperService.downloadHeadFromNet(url, imgView, mHandler);
		}
	}

	// 弹出登录dialog
	public void setDialogStatus(boolean status) {
		// True shows the dialog, creating it if needed; false dismisses it if it exists.
		if (status) {
			if (mProgressDialog == null) {
				mProgressDialog = new Dialog(mActivity, R.style.logindialog);
				mProgressDialog.setContentView(R.layout.y_login_dialog_layout);
			}
			mProgressDialog.show();
		} else {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}
	}

	/******************** 初始化UI EVENT ********************/

	private void initLoginButtonClick() {
		mLoginButtonListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed before being handed over, so the password may be the
				// placeholder text.
				String account = mAccountEdit.getText().toString().trim();
				String password = mPasswordEdit.getText().toString().trim();
				mLoginManager.loginButtonEvent(account, password);
			}
		};
	}

	private void initAccountListListener() {
		// 点击账号Edittext下拉按钮
		mAccountListListener = new Listener() {
			@Override
			public void click() {
				// The keyboard is hidden so that it does not cover the list.
				mIMM.hideSoftInputFromWindow(mAccountEdit.getWindowToken(), 0);
				final LayoutInflater layoutInflater = mActivity
						.getLayoutInflater();
				// Opening rebuilds the whole list from Variables.usersInfo every time; closing
				// only hides it.
				if (isAccountListShow == false) { // 将ListView显示在其它控角的上面
					// Raised within the RelativeLayout so that the list overlaps the password
					// field.
					mAccountLayoutMain.bringChildToFront(mAccountScrollList);
					mAccountListView.removeAllViews();
					// A null usersInfo yields an empty list.
					for (int i = 0; Variables.usersInfo != null
							&& i < Variables.usersInfo.size(); i++) {
						Account tempAccount = Variables.usersInfo.get(i);
						final String account = tempAccount.account.trim();
						final String password = tempAccount.pwd.trim();
						final long uid = tempAccount.uid;

						final LinearLayout tempAccountView = (LinearLayout) layoutInflater
								.inflate(R.layout.x_login_account_item,
										null);

						ImageView headImageView = (ImageView) tempAccountView
								.findViewById(R.id.x_account_item_headimg);
						setHeadImageByUid(tempAccount.uid, headImageView);
						final TextView accountText = (TextView) tempAccountView
								.findViewById(R.id.x_account_item_name);
						accountText.setText(tempAccount.account);
						accountText.setFocusable(false);
						ImageView deleteAccount = (ImageView) tempAccountView
								.findViewById(R.id.x_account_item_detelebutton);
						deleteAccount.setClickable(true);
						deleteAccount.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// The row to remove is passed to deleteAccountItem through the
								// mAccountDeleteView field.
								mAccountDeleteView = tempAccountView;
								deleteAccountItem(account);
								// When no saved account is left, the list is hidden and focus is
								// restored to the form.
								if (Variables.usersInfo == null
										|| Variables.usersInfo.size() == 0) {
									mAccountScrollList
											.setVisibility(View.INVISIBLE);
									mAccountEdit.setFocusable(true);
									mPasswordEdit.setFocusable(true);
									mLoginButton.setFocusable(true);
									isAccountListShow = false;
								}
							}
						});
						tempAccountView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Setting new account text fires the text watcher as well;
								// setCurrentAccount then stores the chosen account's password and
								// avatar URL.
								if (account.equals(mAccountEdit.getText()
										.toString().trim())) {
									mPasswordEdit.setText(PASSWORDTAG);
								} else {
									mAccountEdit.setText(account);
									mPasswordEdit.setText(PASSWORDTAG);
								}
								mLoginManager.setCurrentAccount(account,
										password,
										ServiceProvider.transFormIDToUrl(uid));
								setHeadImageByUid(uid, mHeadImage);
								mAccountEdit.setFocusable(true);
								mAccountEdit.selectAll();
								mAccountScrollList.setVisibility(View.INVISIBLE);
								mPasswordEdit.setFocusable(true);
								mPasswordEdit.setFocusableInTouchMode(true);
								mLoginButton.setFocusable(true);
								isAccountListShow = false;
							}

						});
						tempAccountView.setFocusable(true);
						// The entry equal to Variables.account goes to the top, the others are
						// appended, and dividers separate rows; for example, saved a, b, cur gives
						// a, then a divider and b, then cur at 0 with a divider at 1, ending as
						// cur, div, a, div, b.
						if (mAccountListView.getChildCount() >= 1
								&& !tempAccount.account
										.equals(Variables.account)) {
							View view = new View(mActivity);
							view.setBackgroundResource(R.drawable.login_account_divide);
							mAccountListView.addView(view);
						}
						if (tempAccount.account.equals(Variables.account)) {
							if (mAccountListView.getChildCount() >= 1) {
								mAccountListView.addView(tempAccountView, 0);
								View view = new View(mActivity);
								view.setBackgroundResource(R.drawable.login_account_divide);
								mAccountListView.addView(view, 1);
							} else
								mAccountListView.addView(tempAccountView, 0);
						} else {
							mAccountListView.addView(tempAccountView);
						}
					}
					// While the list is open, the password field and the button lose focusability
					// so that D-pad focus stays in the list.
					mPasswordEdit.setFocusable(false);
					mLoginButton.setFocusable(false);
					isAccountListShow = true;
					mAccountScrollList.setVisibility(View.VISIBLE);
				} else {
					mAccountScrollList.setVisibility(View.GONE);
					mAccountEdit.setFocusable(true);
					mPasswordEdit.setFocusable(true);
					mLoginButton.setFocusable(true);
					isAccountListShow = false;
				}
			}
		};
	}

	/**
	 * Removes the row and one neighbouring divider: the view just above it, or, for the top row,
	 * the view that moves to index 0; for example, cur, div, a, div, b minus a leaves cur, div, b.
	 * It then deletes the account through AccountDao and removes the first matching entry from
	 * Variables.usersInfo.
	 */
	private void deleteAccountItem(String account) {
		int index = mAccountListView.indexOfChild(mAccountDeleteView);
		mAccountListView.removeView(mAccountDeleteView);
		if (index != 0)
			mAccountListView.removeViewAt(index - 1);
		else {
			if (mAccountListView.getChildCount() > 0)
				mAccountListView.removeViewAt(0);
			else
				mAccountListView.removeAllViews();
		}
		AccountDao accountDao = new AccountDao();
		accountDao.delete(mActivity, account);
		for (int i = 0; i < Variables.usersInfo.size(); i++) {
			Account ac = Variables.usersInfo.get(i);
			if (ac.account.equals(account)) {
				Variables.usersInfo.remove(i);
				break;
			}
		}
		// Only when the deleted account is the one in the edit field: if none remain, everything
		// is cleared, including Variables; otherwise the first remaining account is shown, with an
		// empty URL passed to setCurrentAccount and the avatar taken from its uid.
		TextView itemText = (TextView) mAccountDeleteView
				.findViewById(R.id.x_account_item_name);
		String accountEdit = mAccountEdit.getText().toString().trim();
		if (accountEdit != null
				&& accountEdit.equals(itemText.getText().toString().trim())) {
			if (Variables.usersInfo.size() == 0) {
				mAccountEdit.setText("");
				mPasswordEdit.setText("");
				mHeadImage.setImageResource(R.drawable.widget_default_head);
				Variables.clear();
			} else {
				mAccountEdit.setText(Variables.usersInfo.get(0).account);
				mPasswordEdit.setText(PASSWORDTAG);
				mAccountEdit.selectAll();
				String lastAccount = Variables.usersInfo.get(0).account;
				String lastPassword = Variables.usersInfo.get(0).pwd;
				mLoginManager.setCurrentAccount(lastAccount, lastPassword,
						"");
				setHeadImageByUid(Variables.usersInfo.get(0).uid, mHeadImage);
			}
		}
	}

	protected void finalize() throws Throwable {
		Log.d(TAG, "LoginScreen finalize");
		super.finalize();
	}
}
