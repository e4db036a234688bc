/*
 * Names the account table's columns for AccountDao and builds the SQL that creates that table.
 */
package com.meltavex.android.tv.newdao;

public class AccountModel{

	public static final String PRIMARY_KEY = "_id";
	public static final String TABLE_NAME = "account";
	public static final String UID = "uid";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "pwd";
	public static final String USER_NAME = "username";
	public static final String SESSION = "session";
	public static final String SECRET_KEY = "secretkey";
	public static final String TICKET = "tickey";
	public static final String HEAD_URL = "headurl";
	public static final String IS_DEFAULT = "isdefault";
	public static final String LAST_LOGIN = "lastlogin";
	
	public static String getCreatSQL(){
		// IF NOT EXISTS lets the statement run against an existing table without error. _id
		// INTEGER PRIMARY KEY is SQLite's row id, and UNIQUE ON CONFLICT REPLACE on account makes
		// an insert of an existing account delete the old row and add the new one.
		return "CREATE TABLE IF NOT EXISTS "+
				TABLE_NAME + " ("+
				PRIMARY_KEY+" INTEGER PRIMARY KEY,"+
				UID + " INTEGER,"+
				ACCOUNT + " TEXT UNIQUE ON CONFLICT REPLACE,"+
				PASSWORD + " TEXT,"+
				USER_NAME+" TEXT,"+
				SESSION+" TEXT,"+
				TICKET+" TEXT,"+
				SECRET_KEY+" TEXT,"+
				HEAD_URL+" TEXT,"+
				IS_DEFAULT+" INTEGER,"+
				LAST_LOGIN+" INTEGER"+
				");";
	}
}
