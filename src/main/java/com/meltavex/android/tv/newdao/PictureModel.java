/*
 * Holds the column names and the create statement for the picture cache table, which maps a URL
 * hash to a file path and its byte length.
 */
package com.meltavex.android.tv.newdao;

import android.provider.SyncStateContract;

public class PictureModel implements SyncStateContract.Columns {

    public static final String TABLE_NAME = "picture";
    public static final String URL = "url";
    public static final String _DATA = "_data";
    public static final String SIZE = "size";

    public static String getCreateSql() {

        // Because of UNIQUE ON CONFLICT REPLACE, inserting an existing url hash replaces its row
        // instead of failing, so each hash has at most one row.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY," + URL
                + " TEXT UNIQUE ON CONFLICT REPLACE," + _DATA + " TEXT,"
                + SIZE + " INTEGER);";
    }
}
