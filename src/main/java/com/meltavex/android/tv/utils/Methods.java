/*
 * Static helpers shared across the app: they open URLs through intents, count named events in a
 * shared JSON object, map a response's error code to a toast message, load the default stored
 * account into global state, and decode or reshape bitmaps. They also replace emoticon text with
 * img tags and read or write JSON fields with fallback defaults. Most UI and storage helpers act
 * through fields of Variables, such as the context, the handler and the shared toast, so those
 * must be set before the helpers have any visible effect. noError reports each recognised error
 * through showToast, which posts its work to Variables.handler.
 */
package com.meltavex.android.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.newdao.Account;
import com.meltavex.android.tv.newdao.AccountDao;
import com.meltavex.android.tv.newdao.TVDatabaseHelper;
import com.meltavex.android.tv.service.ServiceProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Methods {

	private static final String TAG = "renren";
	/**
	 * Gates logOnFile and log; while it is false, both return without doing anything.
	 */
	public static boolean logMode = false;// 是否开启内部log

	public static void loadMethods() {
	}

	/**
	 * Does nothing when Variables.context is null. The new-task flag is needed because that
	 * context may not be an Activity, and Android refuses to start an activity from a non-Activity
	 * context without it.
	 */
	public static void runBrowser(String url) {
		if (Variables.context != null) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Variables.context.startActivity(intent);
		}
	}

	public static int computePixelsWithDensity(int oldPixs) {
		// Rounds to the nearest pixel by adding 0.5 before the int cast truncates: with density
		// 1.5, 15 becomes 22.5 + 0.5 = 23.
		return (int) ((oldPixs * Variables.density) + 0.5);
	}

	/**
	 * Counter object for addLocalStatistics, keyed by event name. clearLocalStatistics sets it to
	 * null, and the next add recreates it.
	 */
	public static JSONObject data = new JSONObject();

	/**
	 * Monitor shared by the three statistics methods. data itself cannot serve as the lock because
	 * it is replaced and set to null.
	 */
	public static String StatisticsLock = "lock";

	public static void addLocalStatistics(String key) {
		synchronized (StatisticsLock) {
			if (data == null) {
				data = new JSONObject();
			}
			try {
				// optInt yields 0 for an absent key, so the first call for a key stores 1 and each
				// later call adds one.
				int value = data.optInt(key) + 1;
				data.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * No new-task flag is added here, so the context passed must be able to start activities
	 * directly, as an Activity can.
	 */
	public static void startDownloadWithBrowser(String url,Context activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	};

	/**
	 * Returns null both after clearLocalStatistics and when nothing has been counted, so callers
	 * see null rather than an empty "{}".
	 */
	public static String getLocalStatistics() {
		synchronized (StatisticsLock) {
			if (data == null) {
				return null;
			}
			if (data.length() == 0) {
				return null;
			}
			return data.toString();
		}
	}

	/**
	 * Setting the field to null instead of emptying it makes getLocalStatistics report null until
	 * the next addLocalStatistics recreates the object.
	 */
	public static void clearLocalStatistics() {
		synchronized (StatisticsLock) {
			data = null;
		}
	}

	/**
	 * Installs a factory that makes centred, horizontally padded TextViews and sets fade in and
	 * fade out animations, so each setText cross-fades. The factory must be set before the
	 * switcher is given any text.
	 */
	public static void setTextSwitcher(TextSwitcher view, final Activity activity) {
		view.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView t = new TextView(activity);
				t.setPadding(5, 0, 5, 0);
				t.setGravity(Gravity.CENTER);
				return t;
			}
		});
		Animation in = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
		view.setInAnimation(in);
		view.setOutAnimation(out);
	}

	public static void logOnFile(String string) {
		if (logMode) {
			try {
				// Appends to log/log.txt under external storage. Each entry is preceded by a CRLF,
				// so entries start on new lines.
				String sdFilePath = Environment.getExternalStorageDirectory() + "/log/";
				String fileName = sdFilePath + "log.txt";
				String content = "\r\n" + string;
				File filePath = new File(sdFilePath);
				if (!filePath.exists()) {
					filePath.mkdir();
				}
				File file = new File(fileName);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// Rotation is coarse. Once the file passes 100000 bytes, it is deleted and
					// recreated empty before the new entry is appended, so all old entries are
					// lost at once.
					if (file.length() > 100000) {
						try {
							file.delete();
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Append mode keeps earlier entries. The finally closes the stream even if write
				// throws, and the outer catch swallows every failure, so logging never passes an
				// error to the caller.
				FileOutputStream fos = new FileOutputStream(file, true);
				try {
					fos.write(content.getBytes());
				} finally {
					fos.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void logInfo(Object object, String string) {
	}

	public static void logError(Object object, String string) {
	}

	/** 是否是主页id */
	public static boolean isPage(long userId) {
		// Ids in the half-open range from 600000000 up to 700000000 count as pages: 600000000 is
		// included and 700000000 is not.
		return userId >= 600000000 && userId < 700000000;
	}

	/**
	 * 检测错误信息.
	 * 
	 * @param request
	 *            请求
	 * @param rsp
	 *            请求响应
	 * @return true:成功 false:失败
	 */
	public static boolean noError(INetRequest request, JsonObject rsp) {
		// Passes cancelable as true, so the toast for a recognised error code is actually shown.
		return noError(request, rsp, true);
	}

	/**
	 * 检测错误信息.
	 * 
	 * @param request
	 *            请求
	 * @param rsp
	 *            请求响应
	 * @param cancelable
	 *            是否显示提示
	 * @return true:成功 false:失败
	 */
	public static boolean noError(INetRequest request, JsonObject rsp, boolean cancelable) {

		// Starts false, and only the default branch sets it to true. Every listed code, including
		// the silent -9000 and -90, therefore counts as an error.
		boolean noError = false;

		// The code is narrowed to int before the switch. Any value that matches no case is treated
		// as success.
		int error_code = (int) rsp.getNum("error_code");
		String error_msg = rsp.getString("error_msg");// 提示错误信息

		switch (error_code) {
		case 1:
			showToast("系统服务出错(1)", false, cancelable);
			break;
		case 3:
			showToast("系统服务出错(3)", false, cancelable);
			break;
		case 6:
			showToast("系统服务出错，请稍候重试(6)", false, cancelable);
			break;
		case 4:
			showToast("您的操作过于频繁，请歇一会儿再试(4)", false, cancelable);
			break;
		case 5:
			showToast("系统服务出错，请稍候重试(5)", false, cancelable);
			break;
		case -97:
			showToast("无法连接网络，请检查您的网络设置...", false, cancelable);
			break;
		case -99:
			showToast("无法连接网络，请检查您网络设置...", false, cancelable);
			break;
		// 以下两种错误不提示
		case -9000:
			break;
		case -90:
			break;
		case 100:
			showToast("系统服务出错，请重新登录(100)", false, cancelable);
			break;
		case 101:
			showToast("系统服务出错，请重新登录(101)", false, cancelable);
			break;
		case 102:
			showToast("登录失效，请重新登录(102)", false, cancelable);
			break;
		case 103:
			showToast("系统服务出错，请重新登录(103)", false, cancelable);
			break;
		case 104:
			// Code 104 is the only one shown with the long toast duration.
			showToast("登录失效，请重新登录(104)", true, cancelable);
			break;
		case 105:
			showToast("系统服务出错，请稍候重试(105)", false, cancelable);
			break;
		case 10000:
			showToast("登录失败，请重试", false, cancelable);
			break;
		case 10001:
			showToast("帐号或密码输入有误，请重新输入", false, cancelable);
			break;
		case 10002:
			showToast("帐号或密码输入错误，请检查后再试", false, cancelable);
			break;
		case 10003:
			showToast("您的帐号由于存在安全问题，已被暂时冻结。如需恢复，建议在电脑登录处理，或联系管理员(010-12345678)咨询恢复使用！", false, cancelable);
			break;
		case 10004:
			showToast("您的帐号因使用不当已停止使用。如需恢复，建议在电脑登录处理，或联系管理员(010-12345678)咨询恢复使用哦！", false, cancelable);
			break;
		case 10005:
			showToast("您的帐号已注销或停止使用。如需恢复，建议在电脑登录处理，或联系管理员(010-12345678)即可原地复活继续使用！", false, cancelable);
			break;
		case 10201:
			showToast("系统服务出错(10201)", false, cancelable);
			break;
		case 10202:
			showToast("系统服务出错(10202)", false, cancelable);
			break;
		case 10204:
			showToast("系统服务出错(10204)", false, cancelable);
			break;
		case 10205:
			showToast("系统服务出错(10205)", false, cancelable);
			break;
		case 10206:
			showToast("系统服务出错(10206)", false, cancelable);
			break;
		case 10207:
			showToast("系统服务出错(10207)", false, cancelable);
			break;
		case 10403:
			showToast("状态已被删除，无法转发", false, cancelable);
			break;

		case 10:// 显示服务端返回的错误信息，去掉括号及之后的部分
			int end = error_msg.indexOf("(");
			// Using end > 0 rather than >= 0 keeps the whole text when it starts with a
			// parenthesis. For example, "busy(12)" becomes "busy", while "(12)" stays whole.
			// error_msg must be non-null here, or indexOf throws.
			if (end > 0) {
				error_msg = error_msg.substring(0, end);
			}
			showToast(error_msg, false, cancelable);
			break;
		case 200: // 没有权限
			showToast("对方设置了权限，您暂时无法查看此内容！", false, cancelable);
			break;
		case 20001:
			showToast("您查看的内容不存在或已被作者删除", false, cancelable);
			break;
		case 20002:
			showToast("您发布的字数超过限制，请重试", false, cancelable);
			break;
		case 20003:
			showToast("您输入的密码错误，请重试", false, cancelable);
			break;
		case 20004:
			showToast("系统服务出错，请稍后再试(20004)", false, cancelable);
			break;
		case 20006:
			showToast("对方设置了权限，您暂时无法操作", false, cancelable);
			break;
		case 20007:
			showToast("您所输入的内容含有非法字符，请检查", false, cancelable);
			break;
		case 20008:
			showToast("您当天的操作已达上限，暂时无法继续操作", false, cancelable);
			break;
		case 20100:
			showToast("您所选择的相册已删除，请重新选择相册", false, cancelable);
			break;
		case 20101:
			showToast("上传照片失败，请稍后重试", false, cancelable);
			break;
		case 20102:
			showToast("暂不支持此格式照片，请重新选择(20102)", false, cancelable);
			break;
		case 20103:
			showToast("暂不支持此格式照片，请重新选择(20103)", false, cancelable);
			break;
		case 20105:
			showToast("请输入相册密码", false, cancelable);
			break;
		case 20106:
			showToast("相册已满，请选择其它相册(20106)", false, cancelable);
			break;
		case 20107:
			showToast("照片获取失败，请稍后重试(20107)", false, cancelable);
			break;
		case 20109:
			showToast("这张照片已经被别人当作头像啦，换一张吧！", false, cancelable);
			break;
		case 20110:
			showToast("这张图片太小啦，换一张吧！", false, cancelable);
			break;
		case 20200:
			showToast("暂时无法查看此内容，请稍后重试(20200)", false, cancelable);
			break;
		case 20201:
			showToast("暂时无法查看此内容，请稍后重试(20201)", false, cancelable);
			break;
		case 20202:
			showToast("暂时无法查看此内容，请稍后重试(20202)", false, cancelable);
			break;
		case 20203:
			showToast("暂时无法查看此内容，请稍后重试(20203)", false, cancelable);
			break;
		case 20300:
			showToast("对方设置了权限，您暂时无法操作", false, cancelable);
			break;
		case 20301:
			showToast("暂不支持分享此类型(20301)", false, cancelable);
			break;
		case 20400:
			showToast("签到失败", false, cancelable);
			break;
		case 20500:
			showToast("您无法加自己为好友(20500)", false, cancelable);
			break;
		case 20501:
			showToast("您的好友数已达上限，无法添加好友", false, cancelable);
			break;
		case 20502:
			showToast("对方好友数已达上限，无法添加好友", false, cancelable);
			break;
		case 20503:
			showToast("客户端无法收到此请求", false, cancelable);
			break;
		case 20504:
			showToast("由于对方隐私设置，暂时不能加为好友", false, cancelable);
			break;
		case 20601:
			showToast("您所查看公共主页已关闭", false, cancelable);
			break;
		case 20701:
			showToast("请输入日志密码", false, cancelable);
			break;
		case 20901:
			showToast("您已经超过站内信当天可发送数量，成为星级用户后可继续发送", false, cancelable);
			break;
		case 21101:
			showToast("解密错误", false, cancelable);
			break;
		case 21102:
			showToast("通讯录服务错误(21102)", false, cancelable);
			break;
		case 452:
			showToast("对不起，没有搜索到好友(452)", false, cancelable);
			break;
		// Any code not listed, including 0, is success and shows nothing.
		default:
			noError = true;
			break;
		}
		return noError;
	}

	/**
	 * Replaces Variables.usersInfo with every stored account. It then copies the first account
	 * whose isdefault equals 1 into the login globals and the ServiceProvider keys. If no account
	 * is default, it returns false and leaves those globals unchanged.
	 */
	public static boolean loadUserData(Context context) {
		boolean flag = false;
		AccountDao lAccountDao = new AccountDao();
		Variables.usersInfo = lAccountDao.queryAll(context);
		if (Variables.usersInfo != null && Variables.usersInfo.size() > 0) {
			for (int i = 0; i < Variables.usersInfo.size(); i++) {
				Account lAccount = Variables.usersInfo.get(i);
				if (lAccount.isdefault == 1) {
					Variables.user_id = lAccount.uid;
					Variables.account = lAccount.account;
					Variables.password = lAccount.pwd;
					Variables.user_name = lAccount.username;
					Variables.ticket = lAccount.ticket;
					Variables.head_url = lAccount.headurl;
					ServiceProvider.m_secretKey = lAccount.secretkey;
					ServiceProvider.m_sessionKey = lAccount.session;
					// A null stored session becomes the empty string, so later readers of
					// m_sessionKey get a non-null value. The secret key gets no such substitution.
					if (ServiceProvider.m_sessionKey == null)
						ServiceProvider.m_sessionKey = "";
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/** 释放图片资源 */
	public static void recycleBitmap(Bitmap img) {
		// The guard makes null input and repeat calls harmless. System.gc is requested only when a
		// bitmap was actually recycled.
		if (img != null && !img.isRecycled()) {
			img.recycle();
			System.gc();
		}
	}

	/** 生成图片 */
	public static Bitmap createImage(Object object, byte[] data) {
		Bitmap bitmap = null;
		try {
			// Decodes at full size first. When the input is over 51200 bytes, the result is
			// replaced by a decode at inSampleSize 2, which halves width and height. For example,
			// a 60 KB 800x600 image yields 400x300, a quarter of the pixels.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (data.length > (1024 * 50)) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// size为2，表示出来的图片大小为宽高都为原来的1/2大小
				opts.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			}
		} catch (Exception e) {
			Methods.recycleBitmap(bitmap);
			bitmap = null;
			Methods.logError(object, e.getMessage());
		} catch (OutOfMemoryError e) {
			Methods.recycleBitmap(bitmap);
			bitmap = null;
			Methods.logError(object, e.getMessage());
		}
		return bitmap;
	}

	public static Bitmap CompressBitmap(Bitmap bitmap,int length){
		return null;
	}
	
	/** 加载图片 */
	public static Bitmap loadImage(Context context, int resId) {
		Bitmap bitmap = null;
		try {
			// Same failure handling as createImage: any exception or OutOfMemoryError yields null.
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (Exception e) {
			Methods.recycleBitmap(bitmap);
			bitmap = null;
			Methods.logError(context, e.getMessage());
		} catch (OutOfMemoryError e) {
			Methods.recycleBitmap(bitmap);
			bitmap = null;
			Methods.logError(context, e.getMessage());
		}
		return bitmap;
	}

	public static void showToast(final CharSequence text, final boolean lengthLong, final boolean cancelable) {
		// Does nothing when cancelable is false or Variables.handler is null. Otherwise the work
		// runs on the handler's thread, so callers on any thread can use this method.
		if (cancelable) {
			Runnable update = new Runnable() {
				@Override
				public void run() {
					// One toast is reused, so a new message replaces the one on screen instead of
					// queueing behind it. Null text cancels the current toast.
					if (Variables.gToast != null) {
						if (text == null) {
							Variables.gToast.cancel();
						} else {
							Variables.gToast.setText(text);
							Variables.gToast.setDuration(lengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
							Variables.gToast.show();
						}
					} else {
						// The first toast is created lazily from Variables.context with the
						// requested duration. On this path the text is passed to makeText as
						// given, even when it is null.
						Variables.gToast = Toast.makeText(Variables.context, text, lengthLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
						Variables.gToast.show();
					}
				}
			};
			if (Variables.handler != null)
				Variables.handler.post(update);
		}
	}

	/** 提示 */
	public static void showToast(final CharSequence text, final boolean lengthLong) {
		showToast(text, lengthLong, true);
	}

	/**
	 * Null becomes empty. Each key of Variables.emonticonsMap is then wrapped as an img tag
	 * through replace. Without a map, the text is returned unchanged.
	 */
	public static String parseStatus(String status) {
		if (status == null) {
			status = "";
		}
		if (Variables.emonticonsMap != null) {
			// The keys are copied into an array because replace takes a String[]. Their order
			// follows the map's key iteration.
			int s = Variables.emonticonsMap.size();
			String[] emotion = new String[s];
			Variables.emonticonsMap.keySet().toArray(emotion);
			if (status != null) {
				status = replace(emotion, status);
			}
		}

		return status;
	}

	/**
	 * 将文本中出现的每个表情替换成对应的img标签
	 * 
	 * @param eFrom
	 *            表情字符串数组
	 * @param oldText
	 *            源文本字符串
	 * @return 新文本字符串
	 */
	public static String replace(String[] eFrom, String oldText) {
		// Each pass works on the output of the previous pass. Keys that contain one another
		// therefore interact, and the array order decides the final text.
		for (int i = 0; i < eFrom.length; i++) {
			oldText = oldText.replace(eFrom[i], "<img src=\"" + eFrom[i] + "\">");
		}
		return oldText;
	}

	/**
	 * Clears the map, then refills it from every row of the emotion table, decoding each img blob
	 * through createImage. The query runs under Variables.dblock so it does not overlap other
	 * database work that holds that lock.
	 */
	public static void getEmonticonsMap(final Context context) {
		Variables.emonticonsMap.clear();
		TVDatabaseHelper dbHelper = new TVDatabaseHelper(context);
		synchronized (Variables.dblock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query("emotion", null, null, null, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					final int emotionColumn = cursor.getColumnIndexOrThrow("emotion");
					final int imgColumn = cursor.getColumnIndexOrThrow("img");
					do {
						byte[] imgData = cursor.getBlob(imgColumn);
						Bitmap emotion = Methods.createImage(context, imgData);
						// createImage can return null for a bad blob. Even then, a drawable is
						// built and stored under the emotion key.
						Drawable emotionDrawable = new BitmapDrawable(emotion);
						Variables.emonticonsMap.put(cursor.getString(emotionColumn), emotionDrawable);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				// The cursor and database are closed in finally. An exception mid-loop is
				// swallowed, leaving the map partly filled but both resources released.
				cursor.close();
				db.close();
			}
		}
	}

	/**
	 * 检查是否达到了指定版本.
	 */
	public static boolean fitApiLevel() {
		try {
			// Build.VERSION.SDK holds the SDK level as a string. A parse failure is printed and
			// treated as not reaching level 7.
			if (Integer.parseInt(Build.VERSION.SDK) >= 7) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean fitApiLevel(int apiLevel) {
		try {
			// Returns true when the running level is at least apiLevel, and false when it is lower
			// or cannot be parsed.
			int currentApi = Integer.parseInt(Build.VERSION.SDK);
			if (currentApi >= apiLevel) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Close failures are only printed, so cleanup in finally blocks never throws. Null is ignored.
	 */
	public static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * OutputStream counterpart of the method above, with the same null and failure handling.
	 */
	public static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null input returns null without reading. Otherwise it reads to end of stream through a 100
	 * KB buffer and closes the input even if a read throws, so the caller must not use the stream
	 * afterwards.
	 */
	public static byte[] toByteArray(InputStream input) throws Exception {
		byte[] bs = null;
		if (input == null) {
			return bs;
		}

		ByteArrayOutputStream output = null;
		try {
			output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 100];

			int n = 0;
			// read returns -1 only at end of stream. Each chunk is copied with its actual length
			// n, so a short final read adds no stale bytes.
			while (-1 != (n = input.read(buffer))) {
				output.write(buffer, 0, n);
			}
			bs = output.toByteArray();
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}
		return bs;
	}

	public static void logForRuntime(Object object, String methodName) {
	}

	/** @return jo中String类型的iKey对应的值 */
	public static String getStringValue(JSONObject jo, String iKey) {
		// The fallback is the string "0.0", not null or empty. It is returned when the key is
		// missing or the value cannot be read as a string.
		String ss = "0.0";
		try {
			ss = jo.getString(iKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ss;
	}

	/** @return jo中long类型的iKey对应的值 */
	public static long getLongValue(JSONObject jo, String iKey) {
		// Returns 0 when the key is absent or the value cannot be converted to long.
		long lon = 0;
		try {
			lon = jo.getLong(iKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lon;
	}

	/** 设置jo中iKey对应的String值iString */
	public static void setStringValue(JSONObject jo, String iKey, String iString) {
		if (jo.has(iKey))
			jo.remove(iKey);
		try {
			// Null is stored as the empty string, so the key stays present and readers get a
			// string rather than a missing value.
			if (iString == null) {
				jo.put(iKey, "");
			} else {
				jo.put(iKey, iString);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 设置jo中iKey对应的Double值iDouble */
	public static void setDoubleValue(JSONObject jo, String iKey, double iDouble) {
		if (jo.has(iKey))
			jo.remove(iKey);
		try {
			// Values within one millionth of zero, such as 1e-9 or -0.0, are stored as exactly
			// 0.0. NaN or infinite values make put throw; that is only printed, and the key stays
			// removed.
			if (iDouble >= -0.000001 && iDouble <= 0.000001) {
				jo.put(iKey, 0.0d);
			} else {
				jo.put(iKey, iDouble);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 设置jo中iKey对应的Int值iInt */
	public static void setIntValue(JSONObject jo, String iKey, int iInt) {
		if (jo.has(iKey))
			jo.remove(iKey);
		try {
			// put cannot fail for an int, so the key always ends up holding iInt.
			jo.put(iKey, iInt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param s
	 *            要转换成Long的字符串
	 * @return
	 */
	public static long string2Long(String s) {
		// Null, non-numeric text, or a value outside long range yields 0; for example, "12a" gives
		// 0.
		long l = 0;
		try {
			l = Long.parseLong(s);
		} catch (Exception e) {
			e.printStackTrace();
			Methods.logInfo(null, "===string 2 long error=" + s);
		}
		return l;
	}

	/** 设置span */
	public static void setTextSpan(SpannableString content, int color, int fromIndex, int length, View.OnClickListener listener) {
		// Nothing is attached without a listener. The parameter named length is passed to setSpan
		// as the end index, so callers must supply fromIndex plus the span's length.
		if (listener != null) {
			TextViewClickableSpan clickspan = new TextViewClickableSpan(color, listener);
			content.setSpan(clickspan, fromIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 将Bitmap转换成上传照片用的byte数组
	 * 
	 * @param bm
	 *            位图
	 * @param quality
	 *            质量
	 * @return 图片的byte数组
	 */
	public static byte[] generateByteArray(Bitmap bm, int quality) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Always encodes JPEG, so any alpha channel is dropped. quality goes straight to compress,
		// which accepts 0 to 100.
		bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		byte[] imgByteArray = bos.toByteArray();
		closeQuietly(bos);
		return imgByteArray;
	}

	public static void log(Object object, String methodName, String msg) {
		if (logMode) {
			StringBuilder str = new StringBuilder("=====:");
			if (object != null) {
				// A String object is appended as given; any other object contributes only its
				// class name.
				if (object instanceof String) {
					str.append(object);
				} else {
					str.append(object.getClass().getName());
				}

			}
			str.append("----->").append(msg);
		}
	}

	/** @return 返回 html编码后的字符串 */
	public static String htmlEncoder(String source) {
		// Escapes HTML special characters such as < and &. Null passes through as null rather than
		// becoming empty.
		if (source != null) {
			return TextUtils.htmlEncode(source);
		} else {
			return null;
		}
	}

	/** @return 返回 html解析后的字符串 */
	public static String htmlDecoder(String source) {
		if (source != null) {
			// Parses tags and entities and keeps only the plain text. Null passes through
			// unchanged.
			return Html.fromHtml(source).toString();
		} else {
			return null;
		}
	}

	/** 判断sd卡中是否有足够的空间 */
	public static boolean isAvaiableSpace(int sizeMb) {
		boolean flag = false;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free space in whole megabytes, rounded down. It is computed in long so large volumes
			// do not overflow: 2,000,000 blocks of 4096 bytes give 7812 MB. An unmounted card
			// leaves flag false.
			long spare = availableBlocks * blockSize / (1024 * 1024);
			if (sizeMb <= spare)
				flag = true;
		}

		return flag;
	}

	/**
	 * Builds a taller bitmap with the source on top, a strip drawn with a default paint, then the
	 * source's lower half flipped vertically, faded by a gradient. The source is recycled on
	 * success, so callers must keep only the returned bitmap. On OutOfMemoryError the source is
	 * returned unrecycled; null or recycled input yields null.
	 */
	public static Bitmap createReflectionImage(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			Bitmap reflectionImage = null;
			Bitmap bitmapWithReflection = null;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			Matrix matrix = new Matrix();
			// preScale(1, -1) mirrors vertically, so the copied lower half appears upside down
			// beneath the original.
			matrix.preScale(1, -1);

			reflectionImage = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);

			try {
				// The result adds half the source height: a 200x300 source gives a 200x450 bitmap.
				bitmapWithReflection = Bitmap.createBitmap(width, height / 2 + height, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				showToast("内存溢出", false);
				return bitmap;
			}
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(bitmap, 0, 0, null);

			Paint defaultPaint = new Paint();
			canvas.drawRect(0, height, width, height + 4, defaultPaint);

			canvas.drawBitmap(reflectionImage, 0, height + 4, null);

			Paint paint = new Paint();
			// The gradient runs from the source's bottom edge to 4 pixels past the result's
			// bottom, with alpha going from 0x70 to 0. Under DST_IN only that alpha counts, so the
			// reflection keeps at most about 44 percent of its opacity and fades out downward.
			LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0, bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP);
			paint.setShader(shader);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4, paint);

			// The input bitmap is recycled here, so any caller still holding it must not draw it
			// again.
			recycleBitmap(bitmap);
			recycleBitmap(reflectionImage);
			Log.d("xxx", "create reflectImage");
			return bitmapWithReflection;
		} else {
			Log.d("ttt", "createReflectionImage bitmap is recycled,so bitmap is Default");
			return null;
		}
	}

	public static Bitmap createReflectionImage(Bitmap bitmap, int rate) {
		if (bitmap != null && !bitmap.isRecycled()) {
			Bitmap reflectionImage = null;
			Bitmap bitmapWithReflection = null;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);

			// Same steps as the one-argument version, but the reflected strip is height / rate
			// rows, taken from row height / rate. For example, rate 3 on a 300-row source flips
			// rows 100 to 199 and yields a 400-row result. Rate 2 matches the other version, and
			// rate 0 throws ArithmeticException.
			reflectionImage = Bitmap.createBitmap(bitmap, 0, height / rate, width, height / rate, matrix, false);

			try {
				bitmapWithReflection = Bitmap.createBitmap(width, height / rate + height, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				showToast("内存溢出", false);
				return bitmap;
			}
			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(bitmap, 0, 0, null);

			Paint defaultPaint = new Paint();
			canvas.drawRect(0, height, width, height + 4, defaultPaint);

			canvas.drawBitmap(reflectionImage, 0, height + 4, null);

			Paint paint = new Paint();
			LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0, bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP);
			paint.setShader(shader);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4, paint);

			recycleBitmap(bitmap);
			recycleBitmap(reflectionImage);
			Log.d("xxx", "create reflectImage");
			return bitmapWithReflection;
		} else {
			Log.d("ttt", "createReflectionImage bitmap is recycled,so bitmap is Default");
			return null;
		}
	}

	public static String SubString(String source, int beginIndex, int endIndex) {
		String result = "";
		try {
			// Out-of-range indices or a null source give the empty string instead of an exception.
			result = source.substring(beginIndex, endIndex);
		} catch (IndexOutOfBoundsException e) {

		} catch (NullPointerException e) {
		}
		return result;
	}
	
	/**
	 * This is the only instance method here, so calling it needs a Methods object. It returns true
	 * when index is at least 0 and below length.
	 */
	public boolean tryBound(int index, int length){
		return (index >= 0 && index < length);
	}
	
	public static Bitmap getSquareBitmap(Bitmap bitmap) {
		// The shorter side becomes the square's size, and the crop is centred on the longer axis.
		// For 300x200, size is 200, the x offset is -(200-300)/2 = 50, and the y offset is 0.
		int size = (bitmap.getWidth() > bitmap.getHeight()) ? bitmap.getHeight() :  bitmap.getWidth();
		Log.d("TTT", "BEFORE " + bitmap.getWidth() + " :" + bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, -(size - bitmap.getWidth())/2, -(size - bitmap.getHeight())/2, size, size);
	}
	
	/*
	 * rate = height / width
	 */
	public static Bitmap getClipBitmap(Bitmap bitmap, float rate) {
		float widthTemp, heightTemp, width, height; //(width, height) for crop
		widthTemp = bitmap.getWidth();
		heightTemp = bitmap.getHeight();
		width = widthTemp;
		height = heightTemp;
		// An image taller than rate keeps its full width and has its height trimmed; a wider one
		// keeps its height and has its width trimmed; the crop is always centred. For example,
		// rate 0.5 on 400x400 gives height 200, cropped from y = 100. rate must be positive.
		if ((heightTemp / widthTemp) > rate) {
			height = width * rate;
		}
		else if ((heightTemp / widthTemp) < rate) {
			width = height / rate;
		}
		return Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() - width) / 2, (int) (bitmap.getHeight() - height) / 2, (int) width, (int) height);
	}
}
