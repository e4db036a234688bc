/*
 * Loads album lists into one AlbumData that screens read back through getData. The id constructor
 * picks a remote request by type (1 or 3 for one user's albums, 2 for hot photos) and hands the
 * listener, the shared data and a Handler to ResponseWapperService; any other type starts no
 * request. The path constructor keeps only a listener and a folder path, and createLocalAlbumlist
 * later fills the data from that folder's image files and reports success.
 */
package com.meltavex.android.tv.ui.photo;

import android.os.Handler;

import com.meltavex.android.tv.ui.data.methods.AlbumData;
import com.meltavex.android.tv.ui.data.model.AlbumInfo;
import com.meltavex.android.tv.ui.listener.BaseListener;
import com.meltavex.android.tv.ui.responsewrapper.ResponseWapperService;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class AlbumListManager {
	
	/**
	 * Regex of upper-case image suffixes; matches() must cover the whole suffix, so "jpeg"
	 * upper-cased to "JPEG" passes, while "BAK" from "a.jpg.bak" fails.
	 */
	public static String FILE_IMAGE_PATTEN = "JPG|JPEG|TIFF|BMP|GIF|PNG";

	/**
	 * Created along with the manager, so it is bound to the looper of the constructing thread.
	 */
	private Handler handler = new Handler();

	private BaseListener baseListener;
	private AlbumData data = new AlbumData();
	
	private String filePath;
    
    public AlbumListManager(BaseListener listener, int type, long album_id,
            long user_id) {
        if (type == 1 || type == 3) {
            getAlbumlist(album_id, user_id, listener);
        } else if (type == 2) {
            getHotlist(listener);
        }
    }
    
	/**
	 * Keeps only the listener and the folder path; nothing is read until createLocalAlbumlist
	 * runs.
	 */
	public AlbumListManager(BaseListener listener, int type, String fileName,
            long user_id) {
        this.baseListener = listener;
        this.filePath = fileName;
    }

    // 查询用户专辑列表
    private void getAlbumlist(long aid, long uid, BaseListener listener) {
        ResponseWapperService.getAlumb(aid, uid, listener, data, handler);
    }

    // 查询热点专辑
    private void getHotlist(BaseListener listener) {
        ResponseWapperService.getHotPhotos("8", listener, data, handler);
    }
    
    /**
     * description: 		创建本地的相册列表
     * parameter:			none
     * return:				none
     */
    protected void createLocalAlbumlist(){
    	File file = new File(filePath);
    	File[] imagesFiles = file.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File file) {
				// 过滤掉一些文件
				if (file.isFile()) {
					// Accepts regular files only; a file whose last dot sits at index 0 (".png")
					// or that has no dot at all is rejected.
					String fileName = file.getName();
					// The suffix is the text after the last dot in the file name, e.g. "IMG_1.jpg"
					// gives "JPG".
					if(fileName.lastIndexOf(".") > 0) {
						String fileAppend = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());		//文件的后缀
						if (fileAppend.toUpperCase().matches(FILE_IMAGE_PATTEN)) {
							return true;
						}
					}
				}
				return false;
			}
		});
    	
    	List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    	// listFiles returns null when the path is missing or not a directory
    	if (imagesFiles != null) {
	    	for(File imageFile : imagesFiles) {
	    		AlbumInfo albumInfo = new AlbumInfo();
	    		
	    		albumInfo.setAlumbname(imageFile.getName());
	    		albumInfo.setUrl(imageFile.getPath());
	    		
	    		albumInfos.add(albumInfo);
	    	}
    	}
    	
    	// The list is replaced whole, and the success callback fires synchronously even when no
    	// image was found.
    	data.setAlbumList(albumInfos);
    	baseListener.onListenerSuccessed();
    }

	// 取列表数据
    public AlbumData getData() {
        return data;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
