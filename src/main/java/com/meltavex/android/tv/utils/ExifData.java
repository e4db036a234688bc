/*
 * Carries a photo's EXIF values and writes them onto image files. writeExifInfo copies the fields
 * into an ExifInterface, skipping empty strings and a zero width or length, while orientation,
 * whiteBalance and flash are always written. toString lists the same fields as name, tab, value
 * lines. saveImageByByte stores JPEG bytes on external storage, adds a MediaStore entry for the
 * file, then applies and saves the EXIF values, returning the file path, or null on any failure.
 */
package com.meltavex.android.tv.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ExifData {
	
	/**
	 * Shared by the getDateTime/getTime and setDateTime/setTime pairs, which all read or write
	 * this one field.
	 */
	public  String dateTime;
	public  int flash;
	public  String latitude;
	public  String latitudeRef;
	public  String longitude;
	public  String longitudeRef;
	public  String make;
	public  String model;
	/*
	 * Horizontal.normal=1; mirror horizontal =2; rotate 180 =3; mirror vertical
	 * =4; mirror horizontal and rotate 270 CW =5; rotate 90 CW =6; mirror
	 * horizontal and rotate 90 CW =7; rotate 270 CW =8;
	 */
	public  int orientation;
	public  int whiteBalance;
	/**
	 * Written to EXIF only when both are nonzero.
	 */
	public  int width, length;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getFlash() {
		return flash;
	}

	public void setFlash(int flash) {
		this.flash = flash;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitudeRef() {
		return latitudeRef;
	}

	public void setLatitudeRef(String latitudeRef) {
		this.latitudeRef = latitudeRef;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitudeRef() {
		return longitudeRef;
	}

	public void setLongitudeRef(String longitudeRef) {
		this.longitudeRef = longitudeRef;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getWhiteBalance() {
		return whiteBalance;
	}

	public void setWhiteBalance(int whiteBalance) {
		this.whiteBalance = whiteBalance;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getTime() {
		return dateTime;
	}

	public void setTime(String time) {
		this.dateTime = time;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
	
	
	public void writeExifInfo(ExifInterface exif) {
		// Both must be nonzero: width 640 with length 0 writes neither tag.
		if(width!=0 && length!=0) {
			exif.setAttribute("ImageLength", String.valueOf(length));
			exif.setAttribute("ImageWidth", String.valueOf(width));
		}
		if(!TextUtils.isEmpty(model)) {
			exif.setAttribute("Model", model);
		}
		if(!TextUtils.isEmpty(make)) {
			exif.setAttribute("Make", make);
		}
		if(!TextUtils.isEmpty(dateTime)) {
			exif.setAttribute("DateTime", dateTime);
		}
		if(!TextUtils.isEmpty(latitude)) {
			exif.setAttribute("GPSLatitude", String.valueOf(latitude));
		}
		if(!TextUtils.isEmpty(latitudeRef)) {
			exif.setAttribute("GPSLatitudeRef", String.valueOf(latitudeRef));
		}
		if(!TextUtils.isEmpty(longitude)) {
			exif.setAttribute("GPSLongitude", String.valueOf(longitude));
		}
		if(!TextUtils.isEmpty(longitudeRef)) {
			exif.setAttribute("GPSLongitudeRef", String.valueOf(longitudeRef));
		}
		// These ints are always written, so a value never set goes out as 0.
		exif.setAttribute("Orientation", String.valueOf(orientation));
		exif.setAttribute("WhiteBalance", String.valueOf(whiteBalance));
		exif.setAttribute("Flash", String.valueOf(flash));
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Null or empty strings get no line, so praseExifInfo leaves them null and writeExifInfo
		// skips them.
		if(!TextUtils.isEmpty(dateTime)) {
			buffer.append("dateTime\t").append(dateTime).append("\n");
		}
		// Int fields always get a line, even when 0, because they have no empty state.
		buffer.append("flash\t").append(flash).append("\n");
		if(!TextUtils.isEmpty(latitude)) {
			buffer.append("latitude\t").append(latitude).append("\n");
		}
		if(!TextUtils.isEmpty(latitudeRef)) {
			buffer.append("latitudeRef\t").append(latitudeRef).append("\n");
		}
		if(!TextUtils.isEmpty(longitude)) {
			buffer.append("longitude\t").append(longitude).append("\n");
		}
		if(!TextUtils.isEmpty(longitudeRef)) {
			buffer.append("longitudeRef\t").append(longitudeRef).append("\n");
		}
		buffer.append("width\t").append(width).append("\n");
		buffer.append("length\t").append(length).append("\n");
		if(!TextUtils.isEmpty(make)) {
			buffer.append("make\t").append(make).append("\n");
		}
		if(!TextUtils.isEmpty(model)) {
			buffer.append("model\t").append(model).append("\n");
		}
		buffer.append("orientation\t").append(orientation).append("\n");
		buffer.append("whiteBalance\t").append(whiteBalance).append("\n");
		return buffer.toString();
	}
	
	public static String saveImageByByte(byte[] bytes, ContentResolver cr, ExifData exifData) {
		String dst_path = null;
		try {

		    ContentValues contentV = new ContentValues();
		    //sd卡根目录如：/sdcard/
		    String sd_path =  Environment.getExternalStorageDirectory()+"/Renren/tmp"+"/";
		    File filePath = new File(sd_path);
		    if(!filePath.exists())
		    	filePath.mkdirs();
			
		    // Fixed file name, so each call replaces the image saved by the one before.
		    File f = new File(filePath , "test4"+".jpg");
			
			if(f != null){
				FileOutputStream fileOutputStream = new FileOutputStream(f);
				// The stream is closed in finally, even if the write throws.
				try {
					fileOutputStream.write(bytes);
				} finally {
					fileOutputStream.close();
				}
				
				contentV.put(MediaStore.Images.Media.DATA, f.getPath());
				contentV.put(MediaStore.Images.Media.DESCRIPTION,"Image from renren_android");
				contentV.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				// The MediaStore row points at the file's path with a JPEG MIME type and is added
				// before the EXIF tags are written.
				cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						    contentV);
				
			}
			// EXIF is applied after the bytes are on disk; saveAttributes rewrites the file with
			// the new tags.
			ExifInterface exifNew = new ExifInterface(f.getPath());
			exifData.writeExifInfo(exifNew);
			exifNew.saveAttributes();
			dst_path = f.getPath();
		} catch (Exception e) {
			// Any failure is printed and swallowed; dst_path is set only after saveAttributes
			// succeeds, so an earlier failure returns null even if the file or MediaStore row
			// already exists.
			e.printStackTrace();
		}

		return dst_path;
	}
}
