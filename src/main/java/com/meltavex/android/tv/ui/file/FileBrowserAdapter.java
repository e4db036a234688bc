/*
 * Shows one row per entry of the list it is given, which the activity also reads by position, so
 * the list must not change while bound. The two return markers get their own string labels and
 * both use the pre_layer image. Other entries show their file name with a folder or document icon
 * chosen by isDirectory. The four bitmaps are decoded once in the constructor and shared by all
 * rows.
 */
package com.meltavex.android.tv.ui.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.android.tv.R;

import java.io.File;
import java.util.List;

/**
 * 文件浏览控件 当前只有显示单选效果
 */
public class FileBrowserAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> fileItems;
	private Bitmap fileReturnRoot, fileReturnParent, fileNodeFolder,
			fileNodeDoc;

	public FileBrowserAdapter(Context context, List<String> fileItems) {
		this.fileItems = fileItems;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 本地图片
		fileReturnRoot = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pre_layer);
		fileReturnParent = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pre_layer);
		// 文件夹
		fileNodeFolder = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.file_folder);
		fileNodeDoc = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.file_node_image);
	}

	@Override
	public int getCount() {
		return fileItems.size();
	}

	@Override
	public Object getItem(int position) {
		return fileItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; the ViewHolder stored
			// as the tag saves later findViewById lookups.
			convertView = mInflater.inflate(R.layout.x_file_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Markers are checked before any path handling, since they are not real paths.
		if (FileBrowserActivity.RETURN_ROOT_PATH.equals(fileItems.get(position))) {
			holder.setIcon(fileReturnRoot);
			holder.setText(convertView.getResources()
					.getText(R.string.fileborwser_return_rootpath).toString());
		} else if (FileBrowserActivity.RETURN_PARENT_PATH.equals(fileItems
				.get(position))) {
			holder.setIcon(fileReturnParent);
			holder.setText(convertView.getResources()
					.getText(R.string.fileborwser_return_parentpath).toString());
		} else {
			// Paths that no longer exist are not directories, so they get the document icon.
			File file = new File(fileItems.get(position));
			holder.setText(file.getName());
			if (file.isDirectory()) {
				holder.setIcon(fileNodeFolder);
			} else {
				holder.setIcon(fileNodeDoc);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView text;
		ImageView icon;

		public void setText(String text) {
			this.text.setText(text);
		}

		public void setIcon(Bitmap icon) {
			this.icon.setImageBitmap(icon);
		}
	}

}
