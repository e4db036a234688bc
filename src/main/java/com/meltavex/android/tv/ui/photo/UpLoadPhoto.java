/*
 * Compresses one bitmap to JPEG and uploads it with album and description settings through
 * ServiceProvider.uploadPhoto. The setters must run before upload. Compression happens the first
 * time the bytes are needed, and a toast reports a failed response.
 */
package com.meltavex.android.tv.ui.photo;

import android.graphics.Bitmap;
import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;

import java.io.ByteArrayOutputStream;

public class UpLoadPhoto 
{
	private int htf = 366;
	private long album_id;
	private String from;
	private String description = "";
	private String placeData;
	private int upload_type;
	private byte[] imgdata = null;
	private Bitmap mBitmap = null;
	private int quality = 80;
	
	public UpLoadPhoto(Bitmap bitmap)
	{
		this.mBitmap = bitmap;
	}
	
	public void setAlbumID(long albumid)
	{
		this.album_id = albumid;
	}
	
	public void setDescription(String str)
	{
		this.description = str;
	}
	
	public void setPlaceData(String str)
	{
		this.placeData = str;
	}
	
	public void setHtf(int htf)
	{
		this.htf = htf;
	}
	
	public void setUploadType(int type)
	{
		this.upload_type = type;
	}
	
	public void setQuality(int quality)
	{
		this.quality = quality;
	}
	
	/**
	 * Compresses again on each call, so the size always matches the current quality setting and
	 * replaces the stored bytes.
	 */
	public int getSizeOfBitmap()
	{	
		changtoByte();
		return imgdata.length;
	}
	
	private void changtoByte()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		imgdata = baos.toByteArray();
	}
	
	public void upload()
	{
		
		INetResponse response = new INetResponse(){
			@Override
			public void response(INetRequest req, JsonValue obj) 
			{
				if(!Methods.noError(req, (JsonObject)obj))
				{
					Methods.showToast("你好，程序错误", true);
				}
			}
		};
		// Compresses only when no bytes exist yet, so after getSizeOfBitmap a later setQuality
		// does not change what is uploaded.
		if(imgdata == null)
		{
			changtoByte();
		}
		// The album id goes out as a decimal string, for example 42 becomes "42".
		ServiceProvider.uploadPhoto(imgdata, upload_type, 0, this.htf, from, String.valueOf(this.album_id), this.description, this.placeData, response);
	}
	
	protected void finalize() throws Throwable 
    {
        Log.d("zxc", getClass().toString() + ": finalize()");
        super.finalize();
    }
}
