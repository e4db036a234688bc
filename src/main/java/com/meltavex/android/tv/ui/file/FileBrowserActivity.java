/*
 * Lets the user pick a file or folder on the device, starting at the filesystem root, and returns
 * the chosen path to the caller under the extra "filepath". createFileBrowserTree rebuilds the
 * shared fileItems list and currentPath for one folder, then installs a fresh adapter over that
 * same list, so a list position indexes fileItems directly. Row clicks open folders, follow the
 * two return markers, or confirm a file. The confirm button returns the highlighted row or the
 * folder shown, and Back climbs one level until the root closes the browser.
 */
package com.meltavex.android.tv.ui.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.utils.Methods;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件浏览器基本实现
 */
@SuppressLint("NewApi")
public class FileBrowserActivity extends ListActivity {
	/** 返回到跟目录 */
	final static String RETURN_ROOT_PATH = "return_root_path";
	/** 返回到上层目录 */
	final static String RETURN_PARENT_PATH = "return_parent_path";
	private ListView listView;
	/** 文件浏览控件 */
	private FileBrowserAdapter adapter;
	/** 点击结果按钮监听 */
	private OnClickListener buttonClickListener;
	private TextView textFilePath;
	/** 根目录路径 */
	private static final String ROOT_FILE_PATH = "/";
	/**
	 * Rows of the folder shown: full paths, plus the two return markers below the root. The list
	 * is replaced on every folder change.
	 */
	private List<String> fileItems = new ArrayList<String>();
	/** 当前路径 */
	private String currentPath = ROOT_FILE_PATH;
	/** 选中文件路径 */
	private String selectedFilePath = ROOT_FILE_PATH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_file_browser);
		listView = getListView();
		listView.setFocusable(true);
		listView.requestFocus();
		textFilePath = (TextView) findViewById(R.id.text_filepath_view);
		Button buttonConfirm = (Button) findViewById(R.id.button_file_selected);
		Button buttonCancel = (Button) findViewById(R.id.button_file_cancel);
		// Must run before the two setOnClickListener calls, which would otherwise register a null
		// listener.
		initListener();
		buttonConfirm.setOnClickListener(buttonClickListener);
		buttonCancel.setOnClickListener(buttonClickListener);
		createFileBrowserTree(ROOT_FILE_PATH);
	}

	/**
	 * 显示布局
	 * 
	 * @param filePath
	 */
	private void createFileBrowserTree(String filePath) {
		fileItems = new ArrayList<String>();
		File file = new File(filePath);
		textFilePath.setText(file.getPath());
		// Null when the path is not a readable directory, which leaves only the return markers.
		File[] files = file.listFiles();
		// The root gets no return entries.
		currentPath = filePath;
		if (!ROOT_FILE_PATH.equals(filePath)) {
			fileItems.add(RETURN_ROOT_PATH);
			fileItems.add(RETURN_PARENT_PATH);
		}
		if (files != null) {
			for (File fileItem : files) {
				fileItems.add(fileItem.getPath());
			}
		}
		// 排序
		Collections.sort(fileItems, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				File filelhs = new File(lhs);
				File filerhs = new File(rhs);
				// Folders come first, sorted by name; other entries are sorted by full path; both
				// are in descending order. For example, folders "a" and "b" compare as
				// "b".compareTo("a") > 0, so "b" is listed before "a".
				if (filelhs.isDirectory() && filerhs.isDirectory()) {
					return filerhs.getName().compareTo(filelhs.getName());
				} else if (filelhs.isDirectory() && filerhs.isFile()) {
					return -1;
				} else if (filerhs.isDirectory() && filelhs.isFile()) {
					return 1;
				} else {
					return rhs.compareTo(lhs);
				}
			}
		});
		adapter = new FileBrowserAdapter(this, fileItems);
		setListAdapter(adapter);

	}

	/** 初始结果按钮监听 **/
	private void initListener() {
		buttonClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isCanceled = v.getId() == R.id.button_file_cancel;
				// The list's highlighted row; a return row, or none, stands for the folder shown.
				int position = listView.getSelectedItemPosition();
				// -1 here is ListView.INVALID_POSITION.
				String filePath = position < 0 ? currentPath : fileItems.get(position);
				if (RETURN_ROOT_PATH.equals(filePath) || RETURN_PARENT_PATH.equals(filePath)) {
					filePath = currentPath;
				}
				confirmFilePath(isCanceled, filePath);
			}
		};
	}

	/** 返回结果 */
	private void confirmFilePath(boolean isCanceled, String filePath) {
		// On cancel no result is set, so the caller receives the default RESULT_CANCELED with no
		// path.
		if (!isCanceled) {
			getIntent().putExtra("filepath", filePath);
			setResult(Activity.RESULT_OK, getIntent());
		}
		finish();
	}

	@Override
	protected void onListItemClick(ListView parent, View v, int position,
			long id) {
		String filePath = fileItems.get(position);
		selectedFilePath = filePath;
		Methods.showToast("select path :=" + selectedFilePath, false);
		if (RETURN_ROOT_PATH.equals(filePath)) {
			createFileBrowserTree(ROOT_FILE_PATH);
		} else if (RETURN_PARENT_PATH.equals(filePath)) {
			File file = new File(currentPath);
			// The parent marker is only listed below the root, so currentPath here has a parent;
			// from "/sdcard" this rebuilds "/".
			createFileBrowserTree(file.getParentFile().getPath());
		} else {
			File file = new File(filePath);
			// Anything that is not a directory, including a path that no longer exists, is
			// returned as the choice.
			if (file.isDirectory()) {
				createFileBrowserTree(file.getPath());
			} else {
				// 选择文件
				confirmFilePath(false, filePath);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			fileBorowerBack();
			// Consuming the key stops the default Back handling from closing the activity while
			// below the root.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回按钮 */
	private void fileBorowerBack() {
		// At the root Back closes the browser; elsewhere it goes up from the folder shown.
		if (ROOT_FILE_PATH.equals(currentPath)) {
			finish();
		} else {
			File file = new File(currentPath);
			// getParent is null for a path with no parent; for example, "/sdcard" gives "/".
			if (!TextUtils.isEmpty(file.getParent())) {
				createFileBrowserTree(file.getParent());
			} else {
				finish();
			}
		}
	}

}
