/*
 * Keeps a shared in-memory cache of emoticons read from the local SQLite "emotion" table and turns
 * parenthesised names such as "(微笑)" in text into image spans or HTML img tags. init rebuilds the
 * static map and lists from the database while holding Variables.dblock. Most converters first
 * compare emotionsMap's size with allEmotionAmount and call init again when they differ, then look
 * names up and get spans from getEmotion, which keeps decoded bitmaps in emotionTable. The table
 * is seeded from 31 bundled asset images on first login, and downloadEmonticons reconciles it with
 * a server list, fetching images asynchronously and saving the new count and download day in
 * shared preferences.
 */
package com.meltavex.mobile.android.ui.emotion;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.newdao.EmonticonsModel;
import com.meltavex.android.tv.newdao.EmoticonsDao;
import com.meltavex.android.tv.newdao.TVDatabaseHelper;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class EmotionTools {
	/**
	 * Suffix of the preferences key for the last download time; needUpdateEmonticons and
	 * downlodeEmonticons both prefix it with Variables.appid, so each app id keeps its own
	 * timestamp.
	 */
	private static final String LastDownlodeTime = "lastDownlodeEmonticons";
	/**
	 * Key is the full name including its parentheses, e.g. "(微笑)", which is exactly the substring
	 * the converters cut out of text before looking it up.
	 */
	public static HashMap<String, Emotion> emotionsMap = new HashMap<String, Emotion>();
	/**
	 * getSysEmotion returns this same list object, and init clears and refills it in place, so
	 * anything holding the reference sees the reload.
	 */
	public static ArrayList<Emotion> sysEmotion = new ArrayList<Emotion>();
	/**
	 * Every row with a non-null image, in cursor order; after a load that found rows, its size
	 * becomes allEmotionAmount.
	 */
	public static ArrayList<Emotion> allEmotion = new ArrayList<Emotion>();
	/**
	 * Built lazily by getAllEmotionAdapter and getSysEmotionAdapter and dropped by clear().
	 */
	public static ImageAdapter allEmotionAdapter;
	public static ImageAdapter sysEmotionAdapter;
	/**
	 * Count of bundled default emoticons; the emotion and emotionUrl arrays each hold this many
	 * entries, matched by index.
	 */
	public static final int SYS_EMOTION_MOUNT = 31;
	/**
	 * Extra pixels added to the 30-pixel side of each emoticon drawable; 0 also means not yet
	 * computed, so getDis recomputes while it stays 0.
	 */
	public static int dis = 0;
	/**
	 * Expected number of emoticons; init, downlodeEmonticons and getEmotionAmount overwrite it,
	 * and a mismatch with emotionsMap's size makes the converters reload.
	 */
	public static int allEmotionAmount = 31;
	/**
	 * Set by getEmotionString and translateEmotionStringToPic: this one when any known name
	 * matched, hasImageSpan only when a span was actually built. Being static, both reflect only
	 * the most recent call.
	 */
	public static boolean hasEmotion = false;
	public static boolean hasImageSpan = false;
	/**
	 * Assigned in needUpdateEmonticons.
	 */
	private static SharedPreferences sp;

	/**
	 * Drops and recreates the emotion table under the shared lock, discarding downloaded emoticons
	 * as well as defaults; a failing statement is printed and the database is still closed. The
	 * in-memory collections are untouched, and since init clears them only when rows exist, they
	 * keep their old contents until new rows are loaded.
	 */
	public static void clearEmotionDB(Context context) {
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		synchronized (Variables.dblock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				db.execSQL("DROP TABLE IF EXISTS emotion");
				db.execSQL(EmonticonsModel.getCreateSql());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
			Log.d("devlog", "clearingDB");
		}
	}

	/**
	 * Rebuilds emotionsMap, allEmotion and sysEmotion from every row of the table. The collections
	 * are cleared only once moveToFirst finds a row, so an empty table leaves the previous
	 * contents in place. Any exception inside the loop ends it without a trace, leaving the
	 * collections with the rows read so far.
	 */
	public static void init(Context context) {
		// Computes dis before anything is drawn, so spans made after this load get their final
		// size.
		getDis();
		synchronized (Variables.dblock) {
			TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query("emotion", null, null, null, null, null, null);
			// Column indexes are looked up once for the whole cursor.
			int colIndexImg = cursor.getColumnIndex("img");
			int colUrl = cursor.getColumnIndex("url");
			int colEmotion = cursor.getColumnIndex("emotion");
			try {
				if (cursor.moveToFirst()) {
					int rowIndex = 0;
					emotionsMap.clear();
					sysEmotion.clear();
					allEmotion.clear();
					Log.d("devlog", "Emotion init.....");
					do {
						byte[] data = cursor.getBlob(colIndexImg);
						if (data == null) {
							rowIndex++;
							continue;
						}
						// A later row with the same name replaces the earlier entry in
						// emotionsMap.
						Emotion emotion = new Emotion(cursor.getString(colEmotion));
						emotion.setEmotionUrl(cursor.getString(colUrl));
						emotion.setEmotionImg(data);
						emotionsMap.put(emotion.getEmotionName(), emotion);
						if (!allEmotion.contains(emotion)) {
							allEmotion.add(emotion);
						}
						if (!sysEmotion.contains(emotion)) {
							// Rows whose image is null still advance rowIndex, so the system list
							// holds only image rows found among the first 31 rows in cursor order.
							// With no ORDER BY, that order is whatever the query returns.
							if (rowIndex < SYS_EMOTION_MOUNT) {
								sysEmotion.add(emotion);
							}
						}
						rowIndex++;
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {

			} finally {
				cursor.close();
				db.close();
			}
		}
		// The expected count becomes what was actually loaded, once there were rows: a load that
		// found none leaves it, so the callers that compare emotionsMap.size() against it load
		// again once the rows are there. A name-keyed map that holds fewer entries than the list
		// also triggers another reload.
		if (!allEmotion.isEmpty()) {
			allEmotionAmount = allEmotion.size();
		}
	}

	/**
	 * Default names as they appear in text, parentheses included; entry i pairs with emotionUrl[i]
	 * and the asset file (i+1).png in getDefaultEmonticons.
	 */
	public static String[] emotion = { "(谄笑)", "(吃饭)", "(调皮)", "(尴尬)", "(汗)", "(惊恐)", "(囧)", "(可爱)", "(酷)", "(流口水)", "(色)", "(生病)",
			"(叹气)", "(淘气)", "(舔)", "(偷笑)", "(吐)", "(吻)", "(晕)", "(住嘴)", "(大笑)", "(害羞)", "(口罩)", "(哭)", "(困)", "(难过)", "(生气)", "(书呆子)",
			"(微笑)", "(不)", "(惊讶)" };
	/**
	 * Remote image address stored with each default emoticon, in the same index order as the
	 * emotion array.
	 */
	public static String[] emotionUrl = { "http://img.example/imgpro/emotions/tie/2.png?ver=1",
			"http://img.example/imgpro/emotions/tie/3.png?ver=1", "http://img.example/imgpro/emotions/tie/4.png?ver=1",
			"http://img.example/imgpro/emotions/tie/5.png?ver=1", "http://img.example/imgpro/emotions/tie/6.png?ver=1",
			"http://img.example/imgpro/emotions/tie/7.png?ver=1", "http://img.example/imgpro/emotions/tie/8.png?ver=1",
			"http://img.example/imgpro/emotions/tie/9.png?ver=1", "http://img.example/imgpro/emotions/tie/10.png?ver=1",
			"http://img.example/imgpro/emotions/tie/11.png?ver=1", "http://img.example/imgpro/emotions/tie/13.png?ver=1",
			"http://img.example/imgpro/emotions/tie/14.png?ver=1", "http://img.example/imgpro/emotions/tie/15.png?ver=1",
			"http://img.example/imgpro/emotions/tie/16.png?ver=1", "http://img.example/imgpro/emotions/tie/17.png?ver=1",
			"http://img.example/imgpro/emotions/tie/18.png?ver=1", "http://img.example/imgpro/emotions/tie/19.png?ver=1",
			"http://img.example/imgpro/emotions/tie/20.png?ver=1", "http://img.example/imgpro/emotions/tie/21.png?ver=1",
			"http://img.example/imgpro/emotions/tie/23.png?ver=1", "http://img.example/imgpro/statusface/16.png?ver=1",
			"http://img.example/imgpro/icons/statusface/15.png?ver=1", "http://img.example/imgpro/icons/statusface/17.png",
			"http://img.example/imgpro/icons/statusface/3.png?ver=1", "http://img.example/imgpro/icons/statusface/14.png?ver=1",
			"http://img.example/imgpro/icons/statusface/6.png?ver=1", "http://img.example/imgpro/icons/statusface/5.png?ver=1",
			"http://img.example/imgpro/icons/statusface/13.png?ver=1", "http://img.example/imgpro/icons/statusface/1.png?ver=1",
			"http://img.example/imgpro/emotions/tie/1.png", "http://img.example/imgpro/icons/statusface/4.png?ver=1" };

	/**
	 * The emotion's url is used for both the src and _mce_src attributes of the tag.
	 */
	private static String buildEmotion(Emotion emotion) {
		return "<img class=\"mceItem emotion\"" + " src=\"" + emotion.getEmotionUrl() + "\"" + " _mce_src=\"" + emotion.getEmotionUrl()
				+ "\"" + " border=\"0\"" + " alt=\" \"" + " />";
	}

	/**
	 * Replaces each known "(name)" with the tag from buildEmotion. Null, empty, or text without
	 * ')' comes back unchanged. For each ')' the loop takes the last '(' after the previous ')',
	 * so "((微笑)" yields "(微笑)". Example "a(微笑)b": the first ')' is at 4, the only '(' at 1, so
	 * substring 1..4 is looked up and replaced.
	 */
	public static String translateImageTag(String imgTag) {
		if (imgTag == null || imgTag.length() <= 0) {
			return imgTag;
		}
		int p = imgTag.indexOf(')');
		if (p < 0) {
			return imgTag;
		}
		StringBuffer sb = new StringBuffer(imgTag);
		String temp;
		int indexFrom = -1;
		int indexTo;
		int indexTemp;
		// Reloads from the database when the loaded count differs from the expected one; this uses
		// the global Variables.context, not a caller's context.
		if (emotionsMap.size() != allEmotionAmount) {
			init(Variables.context);
		}
		while (true) {
			// Searches resume from the previous ')'; after a replacement imgTag is reset to sb, so
			// indexes into imgTag and sb stay the same.
			indexTo = imgTag.indexOf(')', indexFrom + 1);
			if (indexTo < 0) {
				break;
			}
			indexTemp = indexFrom;
			boolean flag = false;
			indexFrom = imgTag.indexOf('(', indexTemp + 1);
			// Walks forward over every '(' before this ')', leaving indexTemp on the last one;
			// flag stays false when there is none, and the ')' is skipped.
			while (indexFrom >= 0 && indexFrom < indexTo) {
				indexTemp = indexFrom;
				indexFrom = imgTag.indexOf('(', indexTemp + 1);
				flag = true;
			}
			indexFrom = indexTo;

			if (flag) {
				temp = sb.substring(indexTemp, indexFrom + 1);
				if (emotionsMap.containsKey(temp)) {
					Log.d("devlog", temp);
					Emotion emotion = emotionsMap.get(temp);
					String replace = buildEmotion(emotion);
					sb.replace(indexTemp, indexFrom + 1, replace);
					imgTag = sb.toString();
				}
			}
		}
		Log.d("devlog", imgTag);
		return sb.toString();
	}

	/**
	 * Returns null unless a '(' occurs before the last ')'; otherwise a builder holding the whole
	 * value with spans over each known "(name)". It does not call init, so it relies on
	 * emotionsMap already being loaded. A second '(' inside a group is just collected, so "((微笑)"
	 * becomes the key "((微笑)" and gets no span.
	 */
	public static SpannableStringBuilder getStr(String value) {
		int start_left_begin;
		int end_right_last;
		SpannableStringBuilder strBuilder = new SpannableStringBuilder();
		start_left_begin = value.indexOf('(');
		if (start_left_begin < 0)
			return null;
		if (value.indexOf(")") < 0)
			return null;
		end_right_last = value.lastIndexOf(")");
		if (start_left_begin > end_right_last)
			return null;
		strBuilder.append(value);
		// 为了建立两次索引的对应, 做了相应的妥协, subString一下字串, 利用新的索引进行操作.
		String subStr = value.substring(start_left_begin, end_right_last + 1);
		// 这里的索引, 都是相对于, subStr, 而非value.
		StringBuffer sb = new StringBuffer();
		boolean canIappend = false;
		// Example "ab(微笑)": start_left_begin is 2 and subStr is "(微笑)"; at i=3 sb has length 4, so
		// the span runs from 2+3-4+1=2 to 6 in value.
		for (int i = 0; i < subStr.length(); i++) {
			char a = subStr.charAt(i);
			if (!canIappend) {
				if (a == '(') {
					canIappend = true;
					sb.append(a);
				}
			} else {
				sb.append(a);
				if (a == ')') {
					if (emotionsMap.containsKey(sb.toString())) {
						ImageSpan span = getEmotion(sb.toString());
						// 必须要加上这个点的对应, 不能只利用i-; 因为, 传入span, 必须以value的索引进行.
						strBuilder.setSpan(span, start_left_begin + i - sb.toString().length() + 1, start_left_begin + i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
					canIappend = false;
					sb.delete(0, sb.length());
				}
			}
		}
		return strBuilder;
	}

	/**
	 * Copies value piece by piece into a new builder: the head before the first '(', every
	 * character and closed group in between, then the tail after the last ')'. The resulting text
	 * equals the input. Each group is spanned from its own start in the builder. Example "x(微笑)y":
	 * head "x", group of length 4 spanned over 1..5, then tail "y". Without a usable '(' and ')'
	 * pair the value is returned as is.
	 */
	public static SpannableStringBuilder getEmotionString2(String value) {
		int start_left_begin;
		int end_right_last;
		SpannableStringBuilder subStr = new SpannableStringBuilder();
		subStr.append(value);

		start_left_begin = value.indexOf("(");
		if (start_left_begin < 0)
			return subStr;
		// Reuses start_left_begin only to test that a ')' exists; the next line restores the first
		// '(' index.
		start_left_begin = value.indexOf(")");
		if (start_left_begin < 0)
			return subStr;
		start_left_begin = value.indexOf("(");
		end_right_last = value.lastIndexOf(")");
		if (start_left_begin <= end_right_last) {
			subStr.clear();
			subStr.append(value.substring(0, start_left_begin));
			String tail = value.substring(end_right_last + 1);
			value = value.substring(start_left_begin, end_right_last + 1);

			boolean canIappend = false;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < value.length(); i++) {
				char a = value.charAt(i);
				// The slice always ends with ')', so any group opened here is closed before the
				// loop ends.
				if (canIappend == true) {
					sb.append(a);
					if (a == ')') {
						subStr.append(sb.toString());
						if (emotionsMap.containsKey(sb.toString())) {
							ImageSpan span = getEmotion(sb.toString());
							subStr.setSpan(span, subStr.length() - sb.length(), subStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						canIappend = false;
						sb.delete(0, sb.length());
					}

				} else {
					if (a == '(') {
						canIappend = true;
						sb.append(a);
					} else {
						subStr.append(a);
					}
				}
			}
			subStr.append(tail);
		}
		return subStr;
	}

	/**
	 * 验证字串中, 是否含有(,)的情况.;若含有, 则视为想要输入表情, 例如调笑, (调笑);则视为验证通过.
	 */
	public static boolean contain(String value) {
		boolean flag;
		int start_left_begin;
		int end_right_last;

		flag = false;
		start_left_begin = value.indexOf("(");
		if (start_left_begin < 0)
			return flag;
		// Example ")(": both characters exist, but the first '(' at 1 comes after the last ')' at
		// 0, so the result is false.
		start_left_begin = value.indexOf(")");
		if (start_left_begin < 0)
			return flag;
		// 第一个(不在最后一个)之后, 才视为验证通过;
		start_left_begin = value.indexOf("(");
		end_right_last = value.lastIndexOf(")");
		if (start_left_begin <= end_right_last) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 先定位(与)的位置, 再按表情名设置对应的ImageSpan;
	 */
	public static SpannableStringBuilder getEmotionString(String value) {
		// Flags are reset first so they describe only this call.
		hasEmotion = false;
		hasImageSpan = false;
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(value);
		int start = value.indexOf('(');
		// end is the index just past the first ')' after start, or 0 when there is none; with
		// start at -1 the search begins at 0.
		int end = value.indexOf(')', start + 1) + 1;
		// 验证全部的符合性;
		if (!(start >= 0 && end > 0 && start < end)) {
			return strBuilder;
		}
		// 需要处理本段落;
		if (emotionsMap.size() != allEmotionAmount) {
			init(Variables.context);
		}

		// Each pass examines one segment from a '(' to the next ')', both included; there is no
		// ')' inside it before its last character.
		while (start >= 0 && end >= 0 && start < end && end <= value.length()) {
			String subStr;
			// 目前开始与结尾都是有效的;
			subStr = value.substring(start, end);
			// 筛选表情;
			if (emotionsMap.containsKey(subStr)) {
				hasEmotion = true;
				ImageSpan span = getEmotion(subStr);
				if (span != null) {
					strBuilder.setSpan(span, start, end,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					hasImageSpan = true;
				}
			}
			// 整段不是表情时, 从其中的(开始取子串再匹配;
			else {
				// start+1 is an index in value but is applied to subStr, so the search back covers
				// the whole segment only when start+1 reaches its end. Example value "x((微笑)":
				// start 1, subStr "((微笑)", lastIndexOf('(', 2) gives 1, so "(微笑)" is spanned from
				// 2 to 6. subend is always subStr's length.
				int substart = subStr.lastIndexOf('(', start + 1);
				int subend = subStr.indexOf(')') + 1;
				String subStr2 = subStr.substring(substart, subend);
				// 验证子串的合理性;
				if (emotionsMap.containsKey(subStr2)) {
					hasEmotion = true;
					ImageSpan span = getEmotion(subStr2);
					if (span != null) {
						// getEmotion runs a second time, but the bitmap comes from emotionTable,
						// so only a new drawable and span are created.
						strBuilder.setSpan(getEmotion(subStr2), start + substart, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						hasImageSpan = true;
					}
				}
			}

			// Example "(微笑)ab": end is 4 and the length is 6, so 4 >= 4 returns without scanning
			// the last two characters.
			if (end >= value.length() - 2) {
				return strBuilder;
			}
			// No further '(' sets start to -1; a '(' with no later ')' sets end to 0; either way
			// the loop condition ends the scan.
			start = value.indexOf('(', end);
			end = value.indexOf(')', start + 1) + 1;
		}

		return strBuilder;
	}

	/**
	 * Same scan as getEmotionString, except null becomes "", the result is a SpannableString, and
	 * spans are EXCLUSIVE_EXCLUSIVE.
	 */
	public static SpannableString translateEmotionStringToPic(String value) {
		hasEmotion = false;
		hasImageSpan = false;
		if (value == null)
			value = "";
		SpannableString strBuilder = new SpannableString(value);
		int start = value.indexOf('(');
		int end = value.indexOf(')', start + 1) + 1;
		// 验证全部的符合性;
		if (!(start >= 0 && end > 0 && start < end)) {
			return strBuilder;
		}
		// 需要处理本段落;
		if (emotionsMap.size() != allEmotionAmount) {
			init(Variables.context);
		}

		while (start >= 0 && end >= 0 && start < end && end <= value.length()) {
			String subStr;
			// 目前开始与结尾都是有效的;
			subStr = value.substring(start, end);
			// 筛选表情;
			if (emotionsMap.containsKey(subStr)) {
				hasEmotion = true;
				ImageSpan span = getEmotion(subStr);
				if (span != null) {
					strBuilder.setSpan(span, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					hasImageSpan = true;
				}
			}
			// 整段不是表情时, 从其中的(开始取子串再匹配;
			else {
				int substart = subStr.lastIndexOf('(', start + 1);
				int subend = subStr.indexOf(')') + 1;
				String subStr2 = subStr.substring(substart, subend);
				// 验证子串的合理性;
				if (emotionsMap.containsKey(subStr2)) {
					hasEmotion = true;
					ImageSpan span = getEmotion(subStr2);
					if (span != null) {
						strBuilder.setSpan(getEmotion(subStr2), start + substart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						hasImageSpan = true;
					}
				}
			}

			if (end >= value.length() - 2) {
				return strBuilder;
			}
			start = value.indexOf('(', end);
			end = value.indexOf(')', start + 1) + 1;
		}

		return strBuilder;
	}

	/**
	 * Checks only the shape: a '(' followed later by a ')', e.g. "(x)" is true even when the name
	 * is unknown; it reads and writes none of the static state.
	 */
	public static boolean hasEmotion(String value) {
		int start = value.indexOf('(');
		int end = value.indexOf(')', start + 1) + 1;
		// 验证全部的符合性;
		return start >= 0 && end > 0 && start < end;
	}

	/**
	 * Decoded bitmaps by name, emptied only by clear(). Entries outlive init, so an image changed
	 * in the database keeps its old bitmap here, and a null decode result is stored as well and
	 * not retried.
	 */
	public static Map<String, Bitmap> emotionTable = new HashMap<String, Bitmap>();

	/**
	 * The name must be in emotionTable or emotionsMap, because emotionsMap.get is dereferenced
	 * directly; callers test containsKey first. Returns null when decoding produced no bitmap.
	 * Each call makes a new drawable and span that share the cached bitmap.
	 */
	public static ImageSpan getEmotion(String emotionName) {

		Bitmap mBitmap = null;
		if (emotionTable.containsKey(emotionName))
			mBitmap = emotionTable.get(emotionName);
		else {
			Emotion emotion = emotionsMap.get(emotionName);
			mBitmap = BitmapFactory.decodeByteArray(emotion.getEmotionImg(), 0, emotion.getEmotionImg().length);
			emotionTable.put(emotionName, mBitmap);
		}

		ImageSpan span = null;
		if (mBitmap != null) {
			Drawable drawable = new BitmapDrawable(mBitmap);
			Log.d("emotion", drawable.getIntrinsicHeight() + ":" + drawable.getIntrinsicWidth());
			// Square bounds of dis+30 pixels, e.g. dis 15 gives 45 by 45, whatever the bitmap's
			// own size.
			drawable.setBounds(0, 0, dis + 30, dis + 30);
			span = new ImageSpan(drawable);
		}
		return span;
	}

	/**
	 * Leaves allEmotionAmount and dis as they are, so the next converter call sees size 0 against
	 * a non-zero amount and reloads.
	 */
	public static void clear() {
		emotionTable.clear();
		emotionsMap.clear();
		sysEmotion.clear();
		allEmotion.clear();
		allEmotionAdapter = null;
		sysEmotionAdapter = null;
	}

	private static ArrayList<Emotion> getSysEmotion(Context context) {
		return sysEmotion;
	}

	public static ArrayList<Emotion> getAllEmotion(Context context) {
		return allEmotion;
	}

	/**
	 * Example: after a download sets the amount to 40 while 31 rows are loaded, this stays true
	 * until init sees all 40.
	 */
	public static boolean isAllEmotionUpdating() {
		return allEmotion.size() != allEmotionAmount;
	}

	public static boolean isSysEmotionUpdating() {
		return sysEmotion.size() != SYS_EMOTION_MOUNT;
	}

	/**
	 * 获得系统默认的表情Adapter
	 */
	public static ImageAdapter getSysEmotionAdapter(Context context) {
		// The adapter is created once; later calls re-point it at the caller's context and reload
		// only when its count is not 31.
		if (sysEmotionAdapter == null) {
			ArrayList<Emotion> tlist = getSysEmotion(context);
			if (tlist == null || tlist.size() != SYS_EMOTION_MOUNT) {
				init(context);
			}
			sysEmotionAdapter = new ImageAdapter(context, getSysEmotion(context));
		} else {
			if (sysEmotionAdapter.getCount() != SYS_EMOTION_MOUNT) {
				sysEmotionAdapter.setContext(context);
				init(context);
				sysEmotionAdapter.setEmotionArray(getSysEmotion(context));
			} else {
				sysEmotionAdapter.setContext(context);
			}
		}
		return sysEmotionAdapter;

	}

	/**
	 * 首次登录时, 在后台线程中清空表情库并载入本地默认表情
	 */
	public static void upDateEmotions(Context context) {
		// The first-login flag is stored per app id and defaults to true. The background thread
		// clears the table and loads defaults only on first login; the flag is committed false
		// right away on the calling thread, without waiting for that thread.
		SharedPreferences sp = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		String key = "fristlogin" + Variables.appid;
		boolean firstLogin = sp.getBoolean(key, true);
		Variables.showToast = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (firstLogin) {
					clearEmotionDB(context);
					getDefaultEmonticons(context);
				}
			}
		}).start();
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}

	/**
	 * 获得本地表情，加载到数据库
	 */
	public static void getDefaultEmonticons(Context context) {
		// Reads assets 1.png to 31.png, pairs file i with emotion[i-1] and emotionUrl[i-1], and
		// inserts all rows in one call at the end. Any exception, such as a missing asset, skips
		// the insert for the whole batch and is ignored.
		InputStream is = null;
		try {
			AssetManager am = context.getAssets();
			String fileName = "";
			Vector<ContentValues> cVVector = new Vector<ContentValues>();
			ContentValues[] items;
			for (int i = 1; i <= SYS_EMOTION_MOUNT; i++) {
				fileName = i + ".png";
				is = am.open(fileName);
				byte[] imgdata = new byte[is.available()];
				is.read(imgdata);
				ContentValues cv = new ContentValues();
				cv.put("url", emotionUrl[i - 1]);
				cv.put("img", imgdata);
				cv.put("size", imgdata.length);
				cv.put("emotion", emotion[i - 1]);
				cv.put("_data", "");
				cVVector.add(cv);
			}
			items = new ContentValues[cVVector.size()];
			cVVector.copyInto(items);
			EmoticonsDao.insertEmoticons(context, items);
		} catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 表情更新机制 1. 更新频率控制：24H
	 */
	private static boolean needUpdateEmonticons(Context context) {
		// Returns true when no time is stored, after storing today's midnight, or when more than
		// 24 hours have passed since the stored time. Since the stored value is a midnight, the
		// period counts from the start of that day: stored midnight, now 23:00 the same day gives
		// false; 01:00 the next day gives true.
		boolean flag = true;

		sp = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		// 存储时间的Key
		String key_last_downloadTime = Variables.appid + LastDownlodeTime;
		// 获取最后一次更新的时间
		long mLastDownloadTime = sp.getLong(key_last_downloadTime, -1L);
		// 当前时间
		GregorianCalendar mCurrentLoginDay = new GregorianCalendar();
		// AM with HOUR 0 sets the time to midnight of the current day; milliseconds are not
		// cleared.
		mCurrentLoginDay.set(Calendar.AM_PM, Calendar.AM);
		// HOUR is the 12-hour field, so it only means midnight because AM_PM is set to AM on the
		// previous line.
		mCurrentLoginDay.set(Calendar.HOUR, 0);
		mCurrentLoginDay.set(Calendar.MINUTE, 0);
		mCurrentLoginDay.set(Calendar.SECOND, 0);
		if (mLastDownloadTime < 0) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key_last_downloadTime, mCurrentLoginDay.getTimeInMillis());
			editor.commit();
		} else {
			// 做逻辑比较，看是否需要更新
			GregorianCalendar mCurrentTime = new GregorianCalendar();
			long diff = mCurrentTime.getTimeInMillis() - mLastDownloadTime;

			// 24*60*60*1000 is 86,400,000, which fits in an int.
			if (diff <= 24 * 60 * 60 * 1000)// 小时，分，秒，毫秒
				flag = false;
		}
		return flag;
	}

	/**
	 * 根据表情url更新表情
	 */
	public static void downlodeEmonticons(final Context context) {

		// 第一步获得表情的url;
		INetResponse getEmonticonsRResponse = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject json = (JsonObject) response;
					Log.d("emotion", json.toJsonString());
					if (Methods.noError(req, json)) {
						String base_url = json.getString("base_url");
						JsonArray emoticon_list = json.getJsonArray("emoticon_list");
						JsonObject emotions[] = new JsonObject[emoticon_list.size()];
						emoticon_list.copyInto(emotions);
						ArrayList<String> downloadEmotionList = new ArrayList<String>();
						ArrayList<String> downloadEmotionUrlList = new ArrayList<String>();
						ArrayList<String> cursorEmotionList = new ArrayList<String>();
						ArrayList<String> cursorEmotionUrlList = new ArrayList<String>();
						ArrayList<Integer> cursorEmotionIdList = new ArrayList<Integer>();
						for (int i = 0; i < emotions.length; i++) {
							downloadEmotionList.add(emotions[i].getString("emotion"));
							downloadEmotionUrlList.add(base_url + emotions[i].getString("icon"));
						}
						TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
						synchronized (Variables.dblock) {
							SQLiteDatabase db = dbHelper.getWritableDatabase();
							// The lists read here are a snapshot; rows inserted or updated below
							// are not added to them.
							Cursor c = db.query("emotion", null, null, null, null, null, null);
							try {
								if (c != null) {
									if (c.moveToFirst()) {
										int emotionIndex = c.getColumnIndex("emotion");
										int urlIndex = c.getColumnIndex("url");
										int _idIndex = c.getColumnIndex("_id");
										do {
											cursorEmotionList.add(c.getString(emotionIndex));
											cursorEmotionUrlList.add(c.getString(urlIndex));
											cursorEmotionIdList.add(c.getInt(_idIndex));
										} while (c.moveToNext());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								c.close();
								db.close();
							}
						}
						// 名称与url都已存在则跳过; 两者都不存在则插入; 只存在其一则更新对应记录.
						for (int i = 0; i < emotions.length; i++) {
							// A name and url that both exist locally are skipped even when they
							// belong to different rows.
							if (!cursorEmotionList.contains(downloadEmotionList.get(i)) || !cursorEmotionUrlList.contains(downloadEmotionUrlList.get(i))) {
								if (!cursorEmotionList.contains(downloadEmotionList.get(i)) && !cursorEmotionUrlList.contains(downloadEmotionUrlList.get(i))) {
									insertEmotion(context, downloadEmotionList.get(i), downloadEmotionUrlList.get(i));
								} else if (!cursorEmotionList.contains(downloadEmotionList.get(i)) && cursorEmotionUrlList.contains(downloadEmotionUrlList.get(i))) {
									// The id list is aligned with the cursor order, so the index
									// of the first row with this url picks its id.
									int position = cursorEmotionUrlList.indexOf(downloadEmotionUrlList.get(i));
									updateEmotion(context, downloadEmotionList.get(i), downloadEmotionUrlList.get(i), cursorEmotionIdList.get(position));
								} else if (cursorEmotionList.contains(downloadEmotionList.get(i)) && !cursorEmotionUrlList.contains(downloadEmotionUrlList.get(i))) {
									int position = cursorEmotionList.indexOf(downloadEmotionList.get(i));
									updateEmotion(context, downloadEmotionList.get(i), downloadEmotionUrlList.get(i), cursorEmotionIdList.get(position));
								}
							}
						}
						// 删除服务器列表中已不存在的本地表情；
						for (int i = 0; i < cursorEmotionList.size(); i++) {
							if (!downloadEmotionList.contains(cursorEmotionList.get(i))) {
								int _id = cursorEmotionIdList.get(i);
								EmoticonsDao.deleteEmotion(context, _id);
							}
						}
						// 获取更新完成后，更新表情数量
						int size = emotions.length;
						// An empty server list leaves the count and the stored day unchanged.
						// Otherwise the count is set at once, while inserts still wait on image
						// downloads, so the converters keep reloading until the rows arrive.
						if (size > 0) {
							allEmotionAmount = size;
							putEmotionAmount(context);
							GregorianCalendar mCurrentTime = new GregorianCalendar();
							mCurrentTime.set(Calendar.AM_PM, Calendar.AM);
							mCurrentTime.set(Calendar.HOUR, 0);
							mCurrentTime.set(Calendar.MINUTE, 0);
							mCurrentTime.set(Calendar.SECOND, 0);
							// Stored under the app-id prefixed key that needUpdateEmonticons reads.
							SharedPreferences.Editor editor = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).edit();
							editor.putLong(Variables.appid + LastDownlodeTime, mCurrentTime.getTimeInMillis());
							editor.commit();
						}
					}
				}
			}

		};
		ServiceProvider.getEmoticons3G(getEmonticonsRResponse, context);
	}

	/**
	 * 数据库更新表情
	 */
	public static void updateEmotion(final Context context, final String emotion, final String emotionurl, final int _id) {
		// 拿图片.
		INetResponse updateEmotionResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject json = (JsonObject) response;
					if (Methods.noError(req, json)) {
						byte[] img = json.getBytes("img");
						ContentValues values = new ContentValues();
						values.put("emotion", emotion);
						values.put("url", emotionurl);
						values.put("img", img);
						EmoticonsDao.updateEmotion(context, values, _id);
					}
				}

			}
		};
		ServiceProvider.downloadEmonticons(emotion, emotionurl, updateEmotionResponse);
	}

	/**
	 * 数据库插入表情
	 */
	public static void insertEmotion(final Context context, final String emotion, final String emotionurl) {
		// 拿图片.
		INetResponse insertEmotionResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject json = (JsonObject) response;
					if (Methods.noError(req, json)) {
						byte[] img = json.getBytes("img");
						EmoticonsDao.insertEmotion(context, emotion, emotionurl, img);
					}
				}

			}
		};
		ServiceProvider.downloadEmonticons(emotion, emotionurl, insertEmotionResponse);
	}

	/**
	 * When Variables.density is 0, getDis sees neither 0.75 nor 1, so dis becomes 15 (if not
	 * already set) and that value is stored into Variables.density.
	 */
	public static ImageAdapter getAllEmotionAdapter(Context context) {
		if (Variables.density == 0) {
			getDis();
			Variables.density = dis;
		}
		if (allEmotionAdapter == null) {
			ArrayList<Emotion> tlist = getAllEmotion(context);
			// Reloads when the list size differs from allEmotionAmount; an existing adapter is
			// reloaded and given the list again only when its count differs.
			if (tlist == null || tlist.size() != allEmotionAmount) {
				init(context);
			}
			allEmotionAdapter = new ImageAdapter(context, getAllEmotion(context));
		} else {
			if (allEmotionAdapter.getCount() != allEmotionAmount) {
				allEmotionAdapter.setContext(context);
				init(context);
				allEmotionAdapter.setEmotionArray(getAllEmotion(context));
			} else {
				allEmotionAdapter.setContext(context);
			}
		}
		return allEmotionAdapter;

	}

	/**
	 * Maps density by exact float equality: 0.75 gives 0, 1 gives 3, anything else 15. Once
	 * non-zero, dis is never recomputed; for 0.75 it stays 0, so this reruns on every call with
	 * the same result.
	 */
	public static int getDis() {
		if (dis == 0) {
			if (Variables.density == ((float) 3 / 4)) {
				dis = 0;
			} else if (Variables.density == 1) {
				dis = 3;
			} else {
				dis = 15;
			}
		}
		return dis;
	}

	public static class Position {
		int start;
		int end;
	}

	/**
	 * Persists allEmotionAmount in its own preferences file, separate from "MY_PREF".
	 */
	public static void putEmotionAmount(Context context) {
		SharedPreferences mSp = context.getSharedPreferences("emotion_mount_prefer", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSp.edit();
		mEditor.putInt("all_emotion_mount", allEmotionAmount);
		mEditor.commit();
	}

	/**
	 * Overwrites allEmotionAmount with the stored value, defaulting to 31, as well as returning
	 * it.
	 */
	public static Integer getEmotionAmount(Context context) {
		SharedPreferences mSp = context.getSharedPreferences("emotion_mount_prefer", Context.MODE_PRIVATE);
		allEmotionAmount = mSp.getInt("all_emotion_mount", SYS_EMOTION_MOUNT);
		return allEmotionAmount;
	}
}
