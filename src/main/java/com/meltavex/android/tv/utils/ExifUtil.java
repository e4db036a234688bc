/*
 * Reads EXIF metadata from an image file once, in the constructor, and hands it out through
 * getters, through an ExifData built by readExifInfo, or, statically, through an ExifData rebuilt
 * from tab-separated text. The constructor also fills the latitude/longitude pair that getLat and
 * getLon read. If reading the file throws, exif stays null, and getTime and readExifInfo then
 * return null.
 */
package com.meltavex.android.tv.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * 用来纪录exif信息。
 * 
 */

public class ExifUtil {

	private ExifInterface exif = null;

	/**
	 * 255 lies outside any valid latitude or longitude. getLatLong overwrites both entries only
	 * when the file has GPS tags, so a remaining 255 means no position.
	 */
	private float[] latlon = { 255, 255 };

	public ExifUtil(String filename) {
		try {
			exif = new ExifInterface(filename);
			if (exif!=null) {
				exif.getLatLong(latlon);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getWidth() {

		return exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
	}

	public int getLength() {
		return exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
	}

	public String getModel() {
	
		return exif.getAttribute(ExifInterface.TAG_MODEL);
	}

	/**
	 * Returns latitude in millionths of a degree, e.g. 0.5 gives 500000. Both the 255 marker and
	 * an exact 0 give 255e6 as the no-position value.
	 */
	public long getLat() {
		if (latlon[0] != 255 && latlon[0] != 0) {
			return (long) (latlon[0] * 1e6f);
		} else {
			return (long) (255e6);
		}
	}

	/***
	 * 返回值单位为μ度
	 */
	public long getLon() {
		if (latlon[1] != 255 && latlon[1] != 0) {
			return (long) (latlon[1] * 1e6f);
		} else {
			return (long) 255e6;
		}
	}

	/**
	 * 返回的String型表示的时间,最好转换成java.util.date处理
	 * 
	 **/
	public String getTime() {
		String time = null;
		if (exif != null) {
			time = exif.getAttribute(ExifInterface.TAG_DATETIME);
		}
		return time;
	}

	/**
	 * Returns null when the file could not be read. Otherwise flash, orientation and white balance
	 * default to -1 when absent, and width and length default to 0. GPS values stay raw EXIF
	 * strings.
	 */
	public ExifData readExifInfo() {
		ExifData exifData = null;
		if (exif != null) {
			exifData = new ExifData();

			exifData.setLength(getLength());
			exifData.setWidth(getWidth());
			exifData.setModel(getModel());
			exifData.setTime(getTime());
			exifData.setMake(exif.getAttribute(ExifInterface.TAG_MAKE));
			exifData.setFlash(exif.getAttributeInt(ExifInterface.TAG_FLASH, -1));
			exifData.setLatitude(exif
					.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
			exifData.setLatitudeRef(exif
					.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
			exifData.setLongitude(exif
					.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
			exifData.setLongitudeRef(exif
					.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
			exifData.setOrientation(exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
			exifData.setWhiteBalance(exif.getAttributeInt(
					ExifInterface.TAG_WHITE_BALANCE, -1));
		}

		return exifData;
	}

	/**
	 * Expects one key, a tab and a value per line, e.g. width, tab, 640 sets width to 640. Unknown
	 * keys are skipped, and null or empty input gives an empty ExifData. A known key with no tab,
	 * or a non-numeric value for an integer field, throws.
	 */
	public static ExifData praseExifInfo(String exifInfo) {
		ExifData exifData = new ExifData();

		if (exifInfo != null && !"".equals(exifInfo)) {
			String[] infos = exifInfo.split("\n");
			for (int i = 0; i < infos.length; i++) {
				String[] info = infos[i].split("\t");
				if (info[0] != null && "length".equals(info[0])) {
					exifData.setLength(Integer.valueOf(info[1]));
				} else if (info[0] != null && "width".equals(info[0])) {
					exifData.setWidth(Integer.valueOf(info[1]));
				} else if (info[0] != null && "dateTime".equals(info[0])) {
					exifData.setDateTime(info[1]);
				} else if (info[0] != null && "flash".equals(info[0])) {
					exifData.setFlash(Integer.valueOf(info[1]));
				} else if (info[0] != null && "latitude".equals(info[0])) {
					exifData.setLatitude(info[1]);
				} else if (info[0] != null && "latitudeRef".equals(info[0])) {
					exifData.setLatitudeRef(info[1]);
				} else if (info[0] != null && "longitude".equals(info[0])) {
					exifData.setLongitude(info[1]);
				} else if (info[0] != null && "longitudeRef".equals(info[0])) {
					exifData.setLongitudeRef(info[1]);
				} else if (info[0] != null && "make".equals(info[0])) {
					exifData.setMake(info[1]);
				} else if (info[0] != null && "model".equals(info[0])) {
					exifData.setModel(info[1]);
				} else if (info[0] != null && "orientation".equals(info[0])) {
					exifData.setOrientation(Integer.valueOf(info[1]));
				} else if (info[0] != null && "whiteBalance".equals(info[0])) {
					exifData.setWhiteBalance(Integer.valueOf(info[1]));
				}
			}
		}

		return exifData;
	}

}
