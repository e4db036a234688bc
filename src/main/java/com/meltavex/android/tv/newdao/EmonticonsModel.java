/*
 * Column names and create SQL for the emotion table: each emotion text is unique, a repeated
 * insert replaces the earlier row, img holds the picture bytes and size their count.
 */
package com.meltavex.android.tv.newdao;

public class EmonticonsModel{
	
	public static final String _ID = "_id";
	public static final String EMOTION = "emotion";
	public static final String URL = "url";
	public static final String IMG = "img";
	public static final String SIZE = "size";
	public static final String _DATA = "_data";
	public static final String TABLE_NAME = "emotion";
	
	public static String getCreateSql(){
		return "CREATE TABLE IF NOT EXISTS "+
		TABLE_NAME + " ("+
		_ID+" INTEGER PRIMARY KEY,"+
		URL + " TEXT,"+
		EMOTION + " TEXT  UNIQUE ON CONFLICT REPLACE,"+
		IMG + " BLOB,"+
		SIZE+" INTEGER,"+
		_DATA+" TEXT"+
		");";
	}
}
