/*
 * Persists Account rows in the account table through TVDatabaseHelper. Every method builds its own
 * helper, opens a writable database, runs one step and closes it, and most hold Variables.dblock
 * for that whole span so calls from different threads run one at a time. Failures are printed and
 * returned as false or null, except where the database is opened or queried outside the try block.
 * The account text is the key for lookup, update and delete, and saveAccount chains
 * updataIsdefault then insert so the saved row is the only one left marked default.
 */
package com.meltavex.android.tv.newdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.meltavex.android.tv.utils.Variables;

import java.util.ArrayList;

public class AccountDao {
	
	/**
	 * 将该账号存到数据库，首先将其他账号默认设置为false
	 */
	public boolean saveAccount(Account account, Context context){	
		// The && chain stops at the first false: a null context skips both steps, and a failed
		// updataIsdefault means insert never runs, so no row is added.
		boolean result = false;
		if(context != null && updataIsdefault(context) && insert(account, context)){
			result = true;
		}
		return result;
	}
	
	/**
	 * 将数据库中的默认帐号设为非默认
	 */
	public boolean updataIsdefault(Context context){
		boolean result = false;
		if(context != null){
			SQLiteDatabase db = null;
			synchronized (Variables.dblock) {
				try {
					TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put(AccountModel.IS_DEFAULT,0);
					// Only rows with isdefault 1 are rewritten to 0; result is true even when no
					// row matched, because the count returned by update is ignored.
					db.update(AccountModel.TABLE_NAME, cv, AccountModel.IS_DEFAULT+" =1", null);//更新所有默认帐号项
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(db != null)
						db.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * 更新数据库最近登录
	 */
	public boolean updataLastLogin(Context context,String account){
		boolean result = false;
		SQLiteDatabase db = null;
		if(context!=null){
			synchronized (Variables.dblock) {
				try {
					TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					ContentValues cv = new ContentValues();
					//将所有帐号最近登录模式都修改为0（非最近登录）
					cv.put(AccountModel.LAST_LOGIN, 0);
					// Clearing every last-login flag before setting one leaves exactly the named
					// row at 1 when it exists, since account is unique; when no row matches, every
					// row ends at 0 and result is still true.
					db.update(AccountModel.TABLE_NAME, cv, AccountModel.LAST_LOGIN+"=1", null);
					
					cv.clear();
					//设置最近登录帐号为true
					cv.put(AccountModel.LAST_LOGIN, 1);
					// String.valueOf turns a null account into the text "null", so the update then
					// matches only a row whose account is that text.
					db.update(AccountModel.TABLE_NAME, cv, AccountModel.ACCOUNT+"=?", new String[] { String.valueOf(account) });
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(db != null)
						db.close();
				}
			}
		}	
		return result;
	}

	public boolean insert(Account account, Context context){
		boolean result = false;
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		synchronized (Variables.dblock) {
			// getWritableDatabase runs before the try, so an exception from opening the database
			// reaches the caller instead of returning false.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				ContentValues cv = new ContentValues();
				// A null account throws NullPointerException here, inside the try, so the
				// Throwable handler catches it and logs "insert fail".
				cv.put(AccountModel.UID, account.uid);
				cv.put(AccountModel.ACCOUNT, account.account);
				cv.put(AccountModel.PASSWORD, account.pwd);
				cv.put(AccountModel.USER_NAME, account.username);
				cv.put(AccountModel.HEAD_URL, account.headurl);
				cv.put(AccountModel.SECRET_KEY, account.secretkey);
				cv.put(AccountModel.SESSION, account.session);
				cv.put(AccountModel.TICKET, account.ticket);
				cv.put(AccountModel.IS_DEFAULT, account.isdefault);
				cv.put(AccountModel.LAST_LOGIN, account.last_login);
				// insert returns -1 on failure, which maps to false. Because the account column is
				// UNIQUE ON CONFLICT REPLACE, inserting an account text that already exists
				// deletes the old row and stores this one as a new row, which counts as success.
				result = db.insert(AccountModel.TABLE_NAME, null, cv) != -1;
			} catch (Throwable t) {
				Log.d("db","insert fail");
				t.printStackTrace();
			} finally {
				db.close();
			}
			if(result){
				Log.d("db","insert success");
			}
		}
		return result;
	}
	public boolean delete(Context context, String account) {
		// result starts true and only an exception makes it false, so deleting an account that has
		// no row still returns true.
		boolean result = true;
		synchronized (Variables.dblock) {
			TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.delete(AccountModel.TABLE_NAME, AccountModel.ACCOUNT
						+ "=?", new String[] { account });
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				db.close();
			}
		}
		return result;
	}
	
	//删除所有帐号
	public boolean deleteAll(Context context){
		boolean result = true;
		synchronized (Variables.dblock) {
			TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				// A null where clause and null args delete every row of the table.
				db.delete(AccountModel.TABLE_NAME, null, null);
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Returns null when no row matches or reading throws; the account column is unique, so
	 * moveToFirst reaches the only possible match.
	 */
	public Account query(Context context, String account) {
		Cursor cursor = null;
		Account acc = null;
		TVDatabaseHelper helper = new TVDatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Columns are later found by name with getColumnIndex, so the order of this projection
			// does not matter.
			cursor = db.query(AccountModel.TABLE_NAME, new String[] { AccountModel.ACCOUNT,
					AccountModel.HEAD_URL, AccountModel.IS_DEFAULT, AccountModel.PASSWORD,
					AccountModel.SECRET_KEY,AccountModel.SESSION,AccountModel.TICKET,
					AccountModel.UID, AccountModel.USER_NAME,AccountModel.LAST_LOGIN }, AccountModel.ACCOUNT
					+ "=?", new String[] { account }, null, null, null);
			if (cursor.moveToFirst()) {
				String cAccount = cursor.getString(cursor
						.getColumnIndex(AccountModel.ACCOUNT));
				String cHeadurl = cursor.getString(cursor
						.getColumnIndex(AccountModel.HEAD_URL));
				int cIsDefault = cursor.getInt(cursor
						.getColumnIndex(AccountModel.IS_DEFAULT));
				String cPwd = cursor.getString(cursor
						.getColumnIndex(AccountModel.PASSWORD));
				String cSecretKey = cursor.getString(cursor
						.getColumnIndex(AccountModel.SECRET_KEY));
				String cSession = cursor.getString(cursor
						.getColumnIndex(AccountModel.SESSION));
				String cTicket = cursor.getString(cursor
						.getColumnIndex(AccountModel.TICKET));
				String cUsername = cursor.getString(cursor
						.getColumnIndex(AccountModel.USER_NAME));
				long cUid = cursor.getLong(cursor
						.getColumnIndex(AccountModel.UID));
				int cLastLogin = cursor.getInt(cursor.getColumnIndex(AccountModel.LAST_LOGIN));
				acc = new Account(cUid,cAccount, cPwd, cUsername, cSession, cTicket, cSecretKey, cHeadurl,cIsDefault, cLastLogin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			db.close();
		}
		return acc;
	}

	public ArrayList<Account> queryAll(Context context) {
		Cursor cursor = null;
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		synchronized (Variables.dblock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ArrayList<Account> result = new ArrayList<Account>();
			// The query runs before the try, so an exception here reaches the caller; only
			// failures while reading rows are caught.
			cursor = db.query(AccountModel.TABLE_NAME, new String[] { AccountModel.ACCOUNT,
					AccountModel.HEAD_URL, AccountModel.IS_DEFAULT, AccountModel.PASSWORD,
					AccountModel.SECRET_KEY,AccountModel.SESSION,AccountModel.TICKET,
					AccountModel.UID, AccountModel.USER_NAME,AccountModel.LAST_LOGIN }, null, null,
					null, null, null);
			try {
				// An empty table skips the loop and returns an empty list, while a failure partway
				// through drops the rows read so far and returns null.
				while (cursor.moveToNext()) {
					String cAccount = cursor.getString(cursor
							.getColumnIndex(AccountModel.ACCOUNT));
					String cHeadurl = cursor.getString(cursor
							.getColumnIndex(AccountModel.HEAD_URL));
					int cIsDefault = cursor.getInt(cursor
							.getColumnIndex(AccountModel.IS_DEFAULT));
					String cPwd = cursor.getString(cursor
							.getColumnIndex(AccountModel.PASSWORD));
					String cSecretKey = cursor.getString(cursor
							.getColumnIndex(AccountModel.SECRET_KEY));
					String cSession = cursor.getString(cursor
							.getColumnIndex(AccountModel.SESSION));
					String cTicket = cursor.getString(cursor
							.getColumnIndex(AccountModel.TICKET));
					String cUsername = cursor.getString(cursor
							.getColumnIndex(AccountModel.USER_NAME));
					long cUid = cursor.getLong(cursor
							.getColumnIndex(AccountModel.UID));
					int cLastLogin = cursor.getInt(cursor.getColumnIndex(AccountModel.LAST_LOGIN));		
					result.add(new Account(cUid,cAccount, cPwd, cUsername, cSession, cTicket, cSecretKey, cHeadurl, cIsDefault,cLastLogin));
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			} finally {
				cursor.close();
				db.close();
			}
			return result;
		}
	}

	/**
	 * Every column, including uid and both flags, is overwritten from the passed object; the row
	 * is found by account.account, and when no row matches nothing is written yet the result stays
	 * true.
	 */
	public boolean update(Context context, Account account) {
		boolean result = true;
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		synchronized (Variables.dblock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				ContentValues cv = new ContentValues();
				cv.put(AccountModel.UID, account.uid);
				cv.put(AccountModel.ACCOUNT, account.account);
				cv.put(AccountModel.PASSWORD, account.pwd);
				cv.put(AccountModel.USER_NAME, account.username);
				cv.put(AccountModel.HEAD_URL, account.headurl);
				cv.put(AccountModel.SECRET_KEY, account.secretkey);
				cv.put(AccountModel.SESSION, account.session);
				cv.put(AccountModel.TICKET, account.ticket);
				cv.put(AccountModel.IS_DEFAULT, account.isdefault);
				cv.put(AccountModel.LAST_LOGIN, account.last_login);
				db.update(AccountModel.TABLE_NAME, cv, AccountModel.ACCOUNT
						+ "=?", new String[] { account.account });
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				db.close();
			}
			return result;
		}
	}
}
