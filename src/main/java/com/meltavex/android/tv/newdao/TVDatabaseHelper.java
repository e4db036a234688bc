/*
 * Opens the tvdatabase file and creates the emotion, account and picture tables in one step;
 * PictureDao builds a new helper for each call.
 */
package com.meltavex.android.tv.newdao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TVDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "tvdatabase";
    public static final int VERSION = 5;

    public TVDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EmonticonsModel.getCreateSql());
        db.execSQL(AccountModel.getCreatSQL());
        db.execSQL(PictureModel.getCreateSql());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables by name and rebuilds them, so every stored row
        // is lost; raising VERSION is what triggers this.
        db.execSQL("DROP TABLE IF EXISTS emotion");
        db.execSQL("DROP TABLE IF EXISTS account");
        db.execSQL("DROP TABLE IF EXISTS " + PictureModel.TABLE_NAME);
        onCreate(db);
    }
}
