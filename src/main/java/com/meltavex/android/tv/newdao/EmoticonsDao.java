/*
 * Static helpers that read and write the emotion table defined by EmonticonsModel. Each call
 * builds its own TVDatabaseHelper and holds Variables.dblock while it opens, uses and closes a
 * writable database. Exceptions are only printed, so the write methods give callers no sign of
 * failure. Update and delete address rows by _id, while inserts rely on the unique emotion column
 * to replace earlier rows with the same text.
 */
package com.meltavex.android.tv.newdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavex.android.tv.utils.Variables;
import com.meltavex.mobile.android.ui.emotion.Emotion;

import java.util.ArrayList;

public class EmoticonsDao {
	
	public static ArrayList<Emotion> queryAllEmotionFromDB(Context context){
		TVDatabaseHelper mDbHelper = new TVDatabaseHelper(context);
		Cursor cursor = null;
		// Stays null when the table is empty or reading throws, so callers must handle null as
		// well as a filled list.
		ArrayList<Emotion> emotions = null;
		synchronized (Variables.dblock) {
			SQLiteDatabase db = null;
			try{
				db = mDbHelper.getWritableDatabase();
				String[] columns = {EmonticonsModel.EMOTION,EmonticonsModel.URL,EmonticonsModel.IMG};
				cursor = db.query(EmonticonsModel.TABLE_NAME, columns, null, null, null, null, null);
				// moveToFirst followed by do-while reads every row once, starting at the first; an
				// empty cursor skips the loop and leaves emotions null.
				if(cursor != null && cursor.moveToFirst()){
					emotions = new ArrayList<Emotion>();
					int emotionIndex;
					int urlIndex;
					int imgIndex;
					do {
						emotionIndex = cursor.getColumnIndex(EmonticonsModel.EMOTION);
						String emotion = cursor.getString(emotionIndex);
						Emotion em = new Emotion(emotion);
						urlIndex = cursor.getColumnIndex(EmonticonsModel.URL);
						String url = cursor.getString(urlIndex);
						em.setEmotionUrl(url);
						imgIndex = cursor.getColumnIndex(EmonticonsModel.IMG);
						byte[] img = cursor.getBlob(imgIndex);
						em.setEmotionImg(img);
						emotions.add(em);
					} while (cursor.moveToNext());
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null)
					cursor.close();
				if(db != null)
					db.close();
			}
		}
		return emotions;
	}
	
	//插入一条表情数据
	public static void insertEmotion(Context context,String emotion,String emotionUrl,byte[] img){
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		ContentValues values = new ContentValues();
		values.put(EmonticonsModel.EMOTION, emotion);
		values.put(EmonticonsModel.URL, emotionUrl);
		values.put(EmonticonsModel.IMG,img);
		// img.length runs outside the try, so a null img throws NullPointerException to the caller
		// before the database opens; a 2048-byte image stores size 2048.
		values.put(EmonticonsModel.SIZE, img.length);
		values.put(EmonticonsModel._DATA, "");
		synchronized (Variables.dblock) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				db.insert(EmonticonsModel.TABLE_NAME, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null)
					db.close();
			}
		}
    }
	
	//插入多条表情数据
	public static void insertEmoticons(Context context,ContentValues[] values){
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		synchronized (Variables.dblock) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				// All rows go in one transaction that commits once setTransactionSuccessful is
				// reached. SQLiteDatabase.insert reports a failed row as -1 rather than throwing,
				// so such rows do not stop the commit. Repeated emotion values in the batch leave
				// only the last one.
				db.beginTransaction();
				for (int i = 0; i < values.length; i++) {
					db.insert(EmonticonsModel.TABLE_NAME, null, values[i]);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null)
					db.close();
			}
		}
    }
	
	//更新一条表情数据
	public static void updateEmotion(Context context,ContentValues values,int _id){
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		synchronized (Variables.dblock) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				// With _id 5 this builds _id='5'; the INTEGER affinity of _id converts the quoted
				// text, so it matches row 5.
				String whereClause = EmonticonsModel._ID+"='"+_id+"'";
				db.update(EmonticonsModel.TABLE_NAME, values, whereClause, null);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null)
					db.close();
			}
		}
    }
	
	//删除一条表情数据
	public static void deleteEmotion(Context context,int _id){
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		synchronized (Variables.dblock) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
				// Same where clause form as updateEmotion; an _id with no row deletes nothing and
				// reports nothing.
				String whereClause = EmonticonsModel._ID+"='"+_id+"'";
				db.delete(EmonticonsModel.TABLE_NAME, whereClause, null);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null)
					db.close();
			}
		}
    }
}
