/*
 * Caches picture bytes under the decimal hash of their URL. The bytes go to a file in the /pic/
 * folder of external storage when it is mounted, or in the app's files folder otherwise. A row in
 * the picture table maps the hash to that file path and the byte length. Reads look up the row,
 * then fill a buffer of that length from the file. All database work is serialized on
 * Variables.dblock, and each method opens and closes its own database through TVDatabaseHelper.
 */
package com.meltavex.android.tv.newdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.meltavex.android.tv.utils.Variables;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public class PictureDao {
    /**
     * Has a slash at both ends, so the URL hash can be appended straight after it to form a file
     * path.
     */
    private static final String SDCARD_IMAGE = "/pic/";

    // 保存缓存
    public boolean saveImageByUrl(byte[] data, String url) {

        // The hash string is the cache key stored in the url column; for example "abc".hashCode()
        // gives 97*961 + 98*31 + 99 = 96354, so the key is "96354".
        String urlHash = String.valueOf(url.hashCode());

        // The context is needed both for the fallback folder and for the database helper, so
        // without it nothing is touched.
        if (Variables.context == null)
            return false;

        long ret = -1;
        FileOutputStream fout = null;
        String fileStr;
        // The storage location is chosen on every call, so the same URL can map to different paths
        // depending on whether external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            fileStr = Environment.getExternalStorageDirectory() + SDCARD_IMAGE
                    + urlHash;
            File filePath = new File(Environment.getExternalStorageDirectory()
                    + SDCARD_IMAGE);
            // mkdir creates only this last folder level; it must exist before createNewFile can
            // make a file in it.
            if (!filePath.exists())
                filePath.mkdir();
            File file = new File(fileStr);
            // An empty file is created up front; a failure here is only logged, and the later
            // FileOutputStream opens the path again anyway.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            fileStr = Variables.context.getFilesDir().getAbsolutePath() + "/"
                    + urlHash;
            File file = new File(fileStr);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The row is written before the bytes; the database lock is released before the file write
        // starts.
        synchronized (Variables.dblock) {

            SQLiteDatabase db = null;
            TVDatabaseHelper tvh = null;
            Cursor cursor = null;
            try {
                tvh = new TVDatabaseHelper(Variables.context);
                db = tvh.getWritableDatabase();
                // The selection compares the url column with the hash text inlined in quotes.
                cursor = db.query(PictureModel.TABLE_NAME, null, "url='"
                        + urlHash + "'", null, null, null, null);
                // Only the first save for a hash inserts a row; later saves rewrite the file and
                // store its new size in that row.
                if (cursor.getCount() == 0) {
                    ContentValues values = new ContentValues();
                    values.put(PictureModel.URL, urlHash);
                    values.put(PictureModel._DATA, fileStr);
                    values.put(PictureModel.SIZE, data.length);
                    ret = db.insert("picture", null, values);
                    // A -1 result means the insert failed, and the method returns false before any
                    // bytes are written.
                    if ((int) ret == -1) {
                        return false;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put(PictureModel.SIZE, data.length);
                    // Only the size is updated; the stored path stays as it was first recorded.
                    db.update(PictureModel.TABLE_NAME, values, PictureModel.URL + "=?", new String[]{urlHash});
                }
            } catch (Throwable ex) {
                // Any database failure returns false without writing the file; finally still
                // closes the database and cursor.
                ex.printStackTrace();
                return false;
            } finally {
                if (db != null)
                    db.close();
                if (cursor != null)
                    cursor.close();
            }
        }

        // The file write locks the context object rather than dblock, so other threads' database
        // work is not held up by disk I/O.
        synchronized (Variables.context) {
            try {
                // FileOutputStream truncates an existing file, so the new bytes fully replace the
                // earlier content.
                fout = new FileOutputStream(new File(fileStr));
                fout.write(data);
                Log.d("XIAJIA", "sava7");
                // True is returned only after both the row and the file bytes have been written.
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (SecurityException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (fout != null)
                        fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 通过网路图片地址获取imgByte
     */
    public byte[] getImgByUrl(String url) {

        String[] projection = {PictureModel.URL, PictureModel._DATA,
                PictureModel.SIZE};

        Cursor cursor = null;
        SQLiteDatabase db = null;
        FileInputStream fin = null;

        if (Variables.context == null)
            return null;

        synchronized (Variables.dblock) {
            try {
                TVDatabaseHelper tvh = new TVDatabaseHelper(Variables.context);
                db = tvh.getReadableDatabase();
                // The lookup key is url.hashCode() inlined, which is the same form saveImageByUrl
                // stores.
                cursor = db.query(PictureModel.TABLE_NAME, projection,
                        PictureModel.URL + " = '" + url.hashCode() + "'", null,
                        null, null, PictureModel._ID + " ASC", null);
                // With no matching row, moveToFirst is false and null is returned; url is unique,
                // so there is at most one row.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor
                            .getColumnIndex(PictureModel._DATA);
                    String filePath = cursor.getString(columnIndex);
                    columnIndex = cursor.getColumnIndex(PictureModel.SIZE);
                    // The stored size sets the buffer length; a single read call fills up to that
                    // many bytes.
                    int size = cursor.getInt(columnIndex);
                    File f = new File(filePath);
                    fin = new FileInputStream(f);
                    byte[] data = new byte[size];
                    fin.read(data);
                    return data;
                } else {
                    return null;
                }
            } catch (FileNotFoundException e) { // 无缓存
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (fin != null)
                        fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Returns at once and fills the caller's set later on a new thread, so the set may still be
     * empty or partly filled when this method returns.
     */
    public void setImageCacheList(final HashSet<String> imageCacheList) {
        Thread imageCacheListThread = new Thread() {
            public void run() {
                if (Variables.context == null)
                    return;

                synchronized (Variables.dblock) {

                    SQLiteDatabase db = null;
                    TVDatabaseHelper tvh = null;
                    Cursor cursor = null;
                    try {
                        tvh = new TVDatabaseHelper(Variables.context);

                        db = tvh.getWritableDatabase();

                        cursor = db.query(PictureModel.TABLE_NAME, null, null,
                                null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int index = cursor
                                    .getColumnIndex(PictureModel.URL);
                            do {
                                // getInt parses the stored hash text, and String.valueOf gives
                                // back the same decimal form, such as "96354".
                                imageCacheList.add(String.valueOf(cursor
                                        .getInt(index)));
                            } while (cursor.moveToNext());
                        }

                    } catch (Exception ex) {
                        // errors are ignored; the list stays partly filled
                    } finally {
                        if (cursor != null)
                            cursor.close();
                        if (db != null)
                            db.close();
                    }
                }
            }
        };
        imageCacheListThread.start();
    }

    /**
     * 删除图片缓存
     */
    public boolean deleteAllPictureCache() {
        if (Variables.context == null) {
            return false;
        }

        String[] columns = {PictureModel._DATA};

        synchronized (Variables.dblock) {

            SQLiteDatabase db = null;
            TVDatabaseHelper tvh = null;
            Cursor cursor = null;
            try {
                tvh = new TVDatabaseHelper(Variables.context);
                db = tvh.getWritableDatabase();

                cursor = db.query(PictureModel.TABLE_NAME, columns, null, null,
                        null, null, null);
                // Deletes every file named in the table before the rows are removed.
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        int index = cursor
                                .getColumnIndex(PictureModel._DATA);
                        String _data = cursor.getString(index);
                        File file = new File(_data);
                        file.delete();
                        cursor.moveToNext();
                    }
                }
                // File.delete removes a folder only when it is empty, so this succeeds only once
                // the files above are gone and nothing else is inside.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String DiskCaFile = Environment
                            .getExternalStorageDirectory() + SDCARD_IMAGE;
                    File file = new File(DiskCaFile);
                    file.delete();
                }
                // Removes all rows; this runs only if the file steps did not throw.
                db.delete(PictureModel.TABLE_NAME, null, null);

            } catch (Exception ex) {
                // On an exception, false is returned and the rows may remain.
                ex.getStackTrace();
                return false;
            } finally {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            }
            return true;
        }
    }

    /**
     * 删除单个图片的cache
     */

    public boolean deletePictureCache(String urlHash) {

        // The argument is the hash form stored in the url column, not a URL, matching the entries
        // setImageCacheList produces.
        Log.d("xjd", "first " + urlHash);
        if (Variables.context == null) {
            return false;
        }

        String[] columns = {PictureModel._DATA};
        String whereClause = PictureModel.URL + "=?";
        String[] whereArgs = new String[]{urlHash};
        synchronized (Variables.dblock) {

            SQLiteDatabase db = null;
            TVDatabaseHelper tvh = null;
            Cursor cursor = null;
            try {
                tvh = new TVDatabaseHelper(Variables.context);
                db = tvh.getWritableDatabase();
                cursor = db.query(PictureModel.TABLE_NAME, columns,
                        PictureModel.URL + " = ?", whereArgs, null,
                        null, null);
                // Because url is unique, only the first row is needed for the file path.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(PictureModel._DATA);
                    String _data = cursor.getString(index);
                    File file = new File(_data);
                    file.delete();
                }
                // This attempt to remove the /pic/ folder succeeds only when no other cached files
                // are left in it.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String DiskCaFile = Environment
                            .getExternalStorageDirectory() + SDCARD_IMAGE;
                    File file = new File(DiskCaFile);
                    file.delete();
                }
                Log.d("xjd", "db delete");
                // The row is removed even if no file was found for it.
                db.delete(PictureModel.TABLE_NAME, whereClause, whereArgs);

            } catch (Exception ex) {
                ex.getStackTrace();
                return false;
            } finally {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            }

            return true;
        }
    }
}
