/*
 * Fetches the current user's profile and turns it into display strings stored in Variables.
 * sendResponse asks ServiceProvider for every field at once, since 255 is the sum of the eight bit
 * flags 1 through 128. The reply is handled on the UI thread: on success getUserInfo fills gender,
 * birth, hometown and network, then the listener's getUserInfoSuccess runs; on an error reply the
 * error_msg text is shown as a toast and getUserInfoError runs. A reply that is null or not a JSON
 * object calls neither method.
 */
package com.meltavex.android.tv.userinfo;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

/**
 * 获取用户信息
 * 
 * 
 */
public class UserInfo {

	// 性别
	private static final int GENDER = 1;

	// 生日
	private static final int BIRTH = 2;

	// 家乡
	private static final int HOMETOWN_INFO = 4;

	// 描述
	private static final int PERSONAL_INFO = 8;

	// 学校列表
	private static final int UNIVERSITY_LIST = 16;

	// 联系方式
	private static final int CONTACT = 32;

	// 工作信息
	private static final int WORKPLACE_LIST = 64;

	// 是否在线
	private static final int IS_ONLINE = 128;

	// 获取全部信息
	private static final int PERSONAL_INFO_ALL = 255;

	/**
	 * Starts empty; getUserInfo appends the parsed parts onto it, as it does for mHomeTown and
	 * mNetWork.
	 */
	private String mBirth = "";

	private String mHomeTown = "";

	private String mUserName = "";

	private String mGender = "";

	private String mNetWork = "";

	private long mUserId;

	private GetUserInfoSuccess mGetuserInfo;

	private Activity mActivity;

	private Dialog mProgressDialog;

	public UserInfo(GetUserInfoSuccess info, Activity aty) {
		this.mGetuserInfo = info;
		this.mActivity = aty;
	}

	/**
	 * 获取用户信息
	 */
	public void sendResponse() {
		INetResponse response = new INetResponse() {
			public void response(final INetRequest req, final JsonValue obj) {
				// Moves parsing, the toast and both callbacks onto the activity's UI thread, so
				// listeners may update views directly.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (obj != null && obj instanceof JsonObject) {
							JsonObject jObject = (JsonObject) obj;
							Log.d("xj", "UserInfo" + jObject.toString());
							if (Methods.noError(req, jObject)) {
								getUserInfo(jObject);
								mGetuserInfo.getUserInfoSuccess();
							} else {
								String error_msg = jObject.getString("error_msg");
								Methods.showToast(error_msg, true, true);
								Log.d("xj", error_msg);
								mGetuserInfo.getUserInfoError();
							}
						}
					}
				});
			}
		};

		Log.d("xj", "" + Variables.user_id);
		ServiceProvider.m_GetUserInfo(PERSONAL_INFO_ALL, response, false);
	}

	/**
	 * 解析获取的json
	 * 
	 * @param jObject
	 */
	private void getUserInfo(JsonObject jObject) {
		mUserId = jObject.getNum("user_id");
		JsonObject jSonHometown = jObject.getJsonObject("hometown_info");
		// Province and city are each optional; province gets a trailing space, so province A with
		// no city yields "A ".
		if (jSonHometown != null) {
			String province = jSonHometown.getString("province");
			String city = jSonHometown.getString("city");
			if (province != null) {
				mHomeTown += province + " ";
			}
			if (city != null) {
				mHomeTown += city;
			}
		}

		JsonObject jBirth = jObject.getJsonObject("birth");
		if (jBirth != null) {
			long year = jBirth.getNum("year");
			Log.d("xj", "birth" + jBirth.toString());
			long month = jBirth.getNum("month");
			long day = jBirth.getNum("day");
			// Zero counts as missing and each part is skipped on its own: year 1990, month 5, day
			// 0 gives 1990年5月.
			if (year != 0) {
				mBirth += String.valueOf(year) + "年";
			}
			if (month != 0) {
				mBirth += String.valueOf(month) + "月";
			}
			if (day != 0) {
				mBirth += String.valueOf(day) + "日";
			}
		}

		mGender = jObject.getString("gender");
		JsonArray jArray = jObject.getJsonArray("university_list");
		// Only the first university entry is read; university X with department Y gives "X Y".
		if (jArray != null && jArray.size() > 0) {
			JsonObject jUniversity = (JsonObject) jArray.get(0);
			if (jUniversity != null) {
				String university = jUniversity.getString("university_name");
				String department = jUniversity.getString("department");
				if (university != null) {
					mNetWork += university + " ";
				}
				if (department != null) {
					mNetWork = mNetWork + department;
				}
			}
		}
		// Publishes the results in Variables, where UserInfoScreen reads them.
		Variables.gender = mGender;
		Variables.birth = mBirth;
		Variables.hometown = mHomeTown;
		Variables.network = mNetWork;
	}

	/**
	 * 获取用户信息成功与否的Interface
	 * 
	 * 
	 */
	public interface GetUserInfoSuccess {
		/**
		 * Called on the UI thread after getUserInfo has stored the parsed fields in Variables.
		 */
		void getUserInfoSuccess();

		/**
		 * Called on the UI thread after the error_msg toast; this reply leaves Variables
		 * unchanged.
		 */
		void getUserInfoError();
	}
}
