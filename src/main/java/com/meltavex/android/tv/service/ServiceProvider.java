/*
 * Builds and queues every call this client makes to its HTTP API, plus image, HTML and emoticon
 * downloads, as static helpers around one shared request queue. Most API helpers start from
 * m_buildRequestBundle (api_key, call_id timestamp, client_info and, outside batches,
 * session_key), add their own fields, wrap them with m_buildRequest into an HttpRequestWrapper
 * carrying m_secretKey, and hand that to HttpProviderWrapper. Helpers with a batchRun flag either
 * queue at once and return null, or return the unsent request so up to 15 of them can be merged by
 * m_batchRun into one /batch/run call whose reply is split back by position. Login, verify-code
 * and photo uploads sign their own parameters through getSig, which sorts key=value strings,
 * appends a secret and hashes with MD5. The static key and session fields are shared by every
 * call, so m_sessionKey and m_secretKey must hold the wanted values before the requests that read
 * them are built.
 */
package com.meltavex.android.tv.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.DateFormat;
import com.meltavex.android.tv.commonutils.Md5;
import com.meltavex.android.tv.commonutils.json.JsonArray;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.net.http.HttpProviderWrapper;
import com.meltavex.android.tv.net.http.HttpRequestWrapper;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * 封装与服务器之间的接口
 * 
 */
public class ServiceProvider {
	public static JsonObject info;
	public static final String m_test_apiUrl = "http://api.m.meltavex.com/api";

	public static final String m_test_apiUrl3 = "http://mc1.test.meltavex.com/api";

	public static String imgUrl = "http://ic.m.meltavex.com";

	/** 人人聊天talk地址 */
	private static String chatUrlTalk = "http://talk.m.meltavex.com/talk";
	private static String chatUrlSend = "http://talk.m.meltavex.com/send";

	public static String testUploadAudio = "http://api.m.meltavex.com/api";

	/**
	 * Not read by any request builder in this class; bundles and upload signatures take the
	 * session from m_sessionKey instead.
	 */
	public static String session_key = "";

	/**
	 * Read from string resources during class initialization through Variables.context, so that
	 * context must already be set the first time any member of this class is touched, or
	 * initialization itself fails.
	 */
	public static final String m_apiKey = Variables.context.getResources()
			.getString(R.string.apikey);
	/**
	 * Default signing secret, also loaded once at class initialization and never reassigned;
	 * m_login, getSigForLogin and resetSecretKey always go back to this value rather than to
	 * m_secretKey.
	 */
	private static final String m_concrete_secretKey = Variables.context
			.getResources().getString(R.string.secretkey);
	/**
	 * Secret given to almost every request through setSecretKey and used for the multipart upload
	 * signatures; it is public and mutable, and resetSecretKey puts the default back.
	 */
	public static String m_secretKey = m_concrete_secretKey;
	/**
	 * Session key copied into non-batch bundles by m_buildRequestBundle and into upload
	 * signatures; while it is null or empty the JSON bundles carry no session_key, but the
	 * multipart builders still sign and send it, as the text "null" when it is null.
	 */
	public static String m_sessionKey;

	// 错误代码 网络问题
	public static final int LOCAL_EC_NETWORK = -99;
	/**
	 * Server error_code values matched by the check helpers below; each of those helpers returns
	 * false exactly when a reply carries its own code.
	 */
	public static final int API_EC_ANTISPAM = 10;
	public static final int API_EC_BLACK_LIST_FORBID = 20006;
	public static final int API_EC_PAGE_IS_CLOSED = 20601;
	public static final int API_EC_PERMISSION_DENY = 200;

	public static final int NEWSFEED = 0;
	public static final int MINIFEED = 1;
	public static final int PAGE_SIZE = 20;

	public static final int SHARE_TYPE_SHARE = 0;
	public static final int SHARE_TYPE_COLLECTION = 1;

	/**
	 * Source types for shares; m_sharePublish adds the url field only for SHARE_SOURCETYPE_LINK
	 * (6) and SHARE_SOURCETYPE_LINK_PAGE (21), and sends every other value without a url.
	 */
	public static final int SHARE_SOURCETYPE_BLOG = 1;
	public static final int SHARE_SOURCETYPE_PHOTO = 2;
	public static final int SHARE_SOURCETYPE_ALBUM = 8;
	public static final int SHARE_SOURCETYPE_VIDEO = 10;
	public static final int SHARE_SOURCETYPE_BLOG_PAGE = 20;
	public static final int SHARE_SOURCETYPE_PHOTO_PAGE = 22;
	public static final int SHARE_SOURCETYPE_ALBUM_PAGE = 136;
	public static final int SHARE_SOURCETYPE_VIDEO_PAGE = 23;
	public static final int SHARE_SOURCETYPE_LINK = 6;
	public static final int SHARE_SOURCETYPE_LINK_PAGE = 21;

	/**
	 * Upper bound enforced by m_batchRun; an array longer than this is rejected with
	 * IllegalArgumentException before any envelope is built or sent.
	 */
	private static final int BATCHRUN_MAX_REQUEST_COUNT = 15;

	public static int mLoginCount = 0;
	/**
	 * Sent as need_url by getSearchUrl, so whatever it holds when that request is built decides
	 * the parameter.
	 */
	public static int mPerfectCode = 0;

	/**
	 * 下载图片（headphoto,blogphoto）
	 * 
	 * @param url
	 *            图片url
	 * @param response
	 *            JsonNetResponse
	 */
	public static void downloadImg(String url, INetResponse response,
			int priority) {
		// Image downloads carry no JSON bundle: only URL, response, type, priority and the current
		// m_secretKey are set before queuing.
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setResponse(response);
		// Type 1 is the value every image download here uses; downloadHtml uses 4,
		// downloadEmonticons 3 and the three multipart upload helpers 2.
		request.setType(1);
		request.setPriority(priority);
		request.setSecretKey(ServiceProvider.m_secretKey);

		Log.d("XIAJIA", "add request ");
		// The plain addRequest overload is used, so the priority travels only on the request
		// object; downloadImg4HighPriority also passes it to the queue.
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Same request as downloadImg, except that the priority is also handed to addRequest(request,
	 * priority), so the queue receives it directly; downloadPhotoByUrl4HighPriority reaches this
	 * with priority 1.
	 */
	public static void downloadImg4HighPriority(String url,
			INetResponse response, int priority) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setResponse(response);
		request.setType(1);
		request.setPriority(priority);
		request.setSecretKey(ServiceProvider.m_secretKey);
		HttpProviderWrapper.getInstance().addRequest(request, priority);
	}

	/**
	 * 下载网页
	 * 
	 * @param url
	 *            网页url
	 * @param response
	 *            JsonNetResponse
	 */
	public static void downloadHtml(String url, INetResponse response,
			int priority) {
		// Built exactly like downloadImg except for type 4.
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setResponse(response);
		request.setType(4);
		request.setPriority(priority);
		request.setSecretKey(ServiceProvider.m_secretKey);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	public static void downloadEmonticons(String emontion, String url,
			INetResponse response) {
		// No priority is set here; the only data attached is a small JSON object holding the
		// emoticon key under "emontion", which travels with the request alongside the URL.
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setResponse(response);
		request.setType(3);
		request.setSecretKey(ServiceProvider.m_secretKey);
		JsonObject js = new JsonObject();
		js.put("emontion", emontion);
		request.setData(js);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * 下载头像
	 * 
	 * @param url
	 * @param response
	 */
	public static void downloadHeadPhoto(String url, INetResponse response) {
		// Head photo by explicit URL, queued at priority 0.
		downloadImg(url, response, 0);
	}

	/**
	 * 根据用户id下载头像
	 * 
	 * @param id
	 * @param response
	 */
	public static void downloadHeadPhoto(long id, INetResponse response,
			int priority) {
		// Fixed 50x50 resize: for id 42 the URL is imgUrl followed by
		// "/gn?op=resize&w=50&h=50&p=42".
		String url = new StringBuilder(imgUrl).append("/gn?op=resize&w=50&h=50&p=").append(id).toString();
		Log.d("yzn", "url" + url);
		downloadImg(url, response, priority);
	}

	public static void downloadHeadPhoto(long id, int size,
			INetResponse response, int priority) {
		// Square resize of the given size: size 100 with id 42 gives imgUrl followed by
		// "/gn?op=resize&w=100&h=100&p=42".
		String url = new StringBuilder(imgUrl).append("/gn?op=resize&w=")
				.append(size).append("&h=").append(size).append("&p=")
				.append(id).toString();

		downloadImg(url, response, priority);
	}

	/**
	 * Returns the same URL downloadHeadPhoto(id, response, priority) requests, without queuing
	 * anything.
	 */
	public static String transFormIDToUrl(long id) {
		return new StringBuilder(imgUrl).append("/gn?op=resize&w=50&h=50&p=").append(id).toString();
	}

	/**
	 * @param userId
	 *            博客发布者的ID
	 * @param photoId
	 *            图片ID
	 * @param type
	 *            0->100,1->50,2->100,3->150,4->200,5->300,6->400
	 * @param response
	 */
	public static void downloadPhotoById(long userId, long photoId, int type,
			INetResponse response) {
		// createImageUrlById returns "" for a type outside 0 to 6, and that value is passed on to
		// downloadImg unchanged at priority 1.
		String url = createImageUrlById(userId, photoId, type);
		downloadImg(url, response, 1);
	}

	/**
	 * Maps a size type to a resize query on imgUrl; the p value joins user id and photo id with
	 * '-' and, for types 1 to 6, a suffix. Example: type 2 with userId 5 and photoId 9 gives
	 * imgUrl followed by "/gn?op=resize&q=60&w=100&p=5-9-2". A type outside 0 to 6 matches no case
	 * and the empty string is returned.
	 */
	public static String createImageUrlById(long userId, long photoId, int type) {
		String url = "";
		switch (type) {
		case 0:
			url = new StringBuilder(imgUrl).append("/gn?op=resize&q=80&w=100&p=").append(userId).append("-").append(photoId).toString();
			break;
		case 1:
			url = new StringBuilder(imgUrl).append("/gn?op=resize&q=80&w=50&p=").append(userId).append("-").append(photoId).append("-1").toString();
			break;
		case 2:
			url = new StringBuilder(imgUrl).append("/gn?op=resize&q=60&w=100&p=").append(userId).append("-").append(photoId).append("-2").toString();
			break;
		case 3:
			url = new StringBuilder(imgUrl).append("/gn?op=resize&q=60&w=150&p=").append(userId).append("-").append(photoId).append("-3").toString();
			break;
		case 4:
			url = new StringBuilder(imgUrl).append("/gn?op=resize&q=80&w=200&p=").append(userId).append("-").append(photoId).append("-3").toString();
			break;
		case 5:
			url = new StringBuilder(imgUrl).append("/gn?op=resize&q=60&w=300&p=").append(userId).append("-").append(photoId).append("-4").toString();
			break;
		case 6:
			url = new StringBuilder(imgUrl).append("/gn?op=resize&q=60&w=400&p=").append(userId).append("-").append(photoId).append("-4").toString();
			break;
		}
		return url;
	}

	/**
	 * @param imageUrl
	 *            图片的原始URL
	 * @param type
	 *            图片尺寸类型（1-7）
	 * @param response
	 */
	public static void downloadPhotoByUrl(String imageUrl, int type,
			INetResponse response) {
		// The wrapping URL comes from createImageUrlByUrl, so the same type rules apply, and the
		// download goes out at priority 1 through downloadImg.
		String url = createImageUrlByUrl(imageUrl, type);
		downloadImg(url, response, 1);
	}

	/**
	 * @param imageUrl
	 *            图片的原始URL
	 * @param type
	 *            图片尺寸类型（1-7）
	 * @param response
	 */
	public static void downloadPhotoByUrl4HighPriority(String imageUrl,
			int type, INetResponse response) {
		// Unlike downloadPhotoByUrl, this goes through downloadImg4HighPriority, so priority 1 is
		// also given to the queue itself.
		String url = createImageUrlByUrl(imageUrl, type);
		downloadImg4HighPriority(url, response, 1);
	}

	/**
	 * Wraps an existing image URL in a resize request on imgUrl, appending it verbatim as the url
	 * query value. Example: type 3 with "a.jpg" gives imgUrl followed by
	 * "/gi?s=1&op=resize&q=60&w=150&url=a.jpg". Type 7 returns the input unchanged, and any type
	 * outside 1 to 7 returns "".
	 */
	public static String createImageUrlByUrl(String url, int type) {
		String reUrl = "";
		switch (type) {
		case 1:
			reUrl = new StringBuilder(imgUrl).append("/gi?s=1&op=resize&q=80&w=50&url=").append(url).toString();
			break;
		case 2:
			reUrl = new StringBuilder(imgUrl).append("/gi?s=1&op=resize&q=60&w=100&url=").append(url).toString();
			break;
		case 3:
			reUrl = new StringBuilder(imgUrl).append("/gi?s=1&op=resize&q=60&w=150&url=").append(url).toString();
			break;
		case 4:
			reUrl = new StringBuilder(imgUrl).append("/gi?s=1&op=resize&q=60&w=200&url=").append(url).toString();
			break;
		case 5:
			reUrl = new StringBuilder(imgUrl).append("/gi?s=1&op=resize&q=60&w=300&url=").append(url).toString();
			break;
		case 6:
			reUrl = new StringBuilder(imgUrl).append("/gi?s=1&op=resize&q=60&w=400&url=").append(url).toString();
			break;
		case 7:
			reUrl = url;
			break;
		}
		return reUrl;
	}

	/**
	 * 上传照片
	 * 
	 * @param htf
	 * @param from
	 *            应用id
	 * @param statistic
	 * @param aid
	 *            相册id
	 * @param description
	 *            照片说明
	 * @param placeData
	 *            地点描述
	 * @param response
	 */
	public static void uploadPhoto(byte[] imgData, int uploadType, int htf,
			int from, String statistic, String aid, String description,
			String placeData, INetResponse response) {
		// 这儿包了一层，这次的参数全部封装在"data",
		// 它的值为一个二进制数据，其中为sig签名后的各个参数
		JsonObject bundle = new JsonObject();
		// The whole multipart body, signature included, is prebuilt as bytes and stored under
		// "data"; the int arguments are turned into strings first so the signature and the body
		// see the same text. If buildData fails it returns null, and null is what gets stored.
		bundle.put("data", buildData(aid, String.valueOf(uploadType),
				String.valueOf(htf), String.valueOf(from), statistic,
				description, placeData, imgData));
		INetRequest request = new HttpRequestWrapper();
		// The URL, key and type 2 are set exactly as in uploadHeadPhoto and photo_upload_bin, the
		// three helpers that send prebuilt byte bodies.
		request.setUrl(m_test_apiUrl + "/photos/uploadbin");
		request.setData(bundle);
		request.setResponse(response);
		request.setSecretKey(ServiceProvider.m_secretKey);
		request.setType(2);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	public static void uploadHeadPhoto(byte[] imgData, int from,
			String statistic, String description, INetResponse response) {
		// 这儿包了一层，这次的参数全部封装在"data",
		// 它的值为一个二进制数据，其中为sig签名后的各个参数
		JsonObject bundle = new JsonObject();
		// Uses the four-argument buildHeadData, which signs from, statistic and format along with
		// caption; the two-argument overload is the one photo_upload_bin uses.
		bundle.put("data",
				buildHeadData(String.valueOf(from), statistic, description,
						imgData));
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(m_test_apiUrl + "/photos/uploadHead");
		request.setData(bundle);
		request.setResponse(response);
		request.setSecretKey(ServiceProvider.m_secretKey);
		request.setType(2);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Produces the complete multipart/form-data body for /photos/uploadbin. props and values are
	 * parallel arrays and must keep the same length and order; the last slot, sig, starts empty
	 * and is filled only after signing. Each text part looks like "--" + BOUNDARY + CRLF, a
	 * Content-Disposition line naming the field, a blank line, the value and CRLF. Any exception
	 * is printed and null is returned instead of a body.
	 */
	private static byte[] buildData(String aid, String type, String htf,
			String from, String statistic, String description,
			String placeData, byte[] imgData) {
		byte[] ret = null;

		try {
			String[] props = new String[] { "aid", "api_key", "call_id",
					"caption", "client_info", "statistic", "format", "htf",
					"place_data", "session_key", "upload_type", "v", "from",
					"sig" };
			String[] values = new String[] { aid, m_apiKey,
					String.valueOf(System.currentTimeMillis()), description,
					getClientInfo(), statistic, "json", htf, placeData,
					m_sessionKey, type, "1.0", from, "" };
			// Every slot except the trailing sig is signed. A value longer than 50 characters
			// contributes only its first 50 characters to the signature while the body later
			// carries the full value; a null value becomes the text "null" both in the signature
			// and in the body.
			String[] params = new String[props.length - 1];
			for (int i = 0; i < params.length; ++i) {
				if (values[i] != null && values[i].length() > 50) {
					params[i] = props[i] + "=" + values[i].substring(0, 50);
				} else {
					params[i] = props[i] + "=" + values[i];
				}
			}
			// getSig sorts params in place, but values keeps its original order, so the text parts
			// below still follow props and the computed signature lands in the sig part.
			values[values.length - 1] = getSig(params, m_secretKey);

			// The same literal separates every part below and, followed by "--", closes the body;
			// all three builders use it.
			String BOUNDARY = "FlPm4LpSXsE";
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < props.length; ++i) {
				sb = sb.append("--").append(BOUNDARY).append("\r\n");
				sb = sb.append("Content-Disposition: form-data; name=\""
						+ props[i] + "\"\r\n\r\n");
				sb = sb.append(values[i]).append("\r\n");
			}
			// The file part comes after all text fields; its filename is DateFormat.now() plus
			// ".jpg", and its headers end with a blank line after which the raw image bytes
			// follow.
			sb = sb.append("--").append(BOUNDARY).append("\r\n");
			byte[] begin_data = sb.append(
					"Content-Disposition: form-data;name=\"data\";filename=\""
							+ DateFormat.now() + ".jpg\"\r\n")
					.append("Content-Type: image/jpg\r\n\r\n").toString()
					.getBytes("UTF-8");

			// The leading CRLF ends the binary image data before the closing delimiter that
			// finishes the whole body.
			byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n")
					.getBytes("UTF-8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(begin_data);
			// imgData must be non-null; a null array makes this write throw, the catch below
			// prints it, and the method returns null.
			baos.write(imgData);
			baos.write(end_data);
			ret = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Smaller variant used by photo_upload_bin: it signs and sends only api_key, call_id, caption,
	 * client_info, session_key and v before the image, with the same layout, 50-character signing
	 * rule and null-on-failure handling as buildData.
	 */
	private static byte[] buildHeadData(String description, byte[] imgData) {
		byte[] ret = null;

		try {
			String[] props = new String[] { "api_key", "call_id", "caption",
					"client_info", "session_key", "v", "sig" };
			String[] values = new String[] { m_apiKey,
					String.valueOf(System.currentTimeMillis()), description,
					getClientInfo(), m_sessionKey, "1.0", "" };
			// As in buildData, sig is left out of params, so params is one slot shorter than props
			// and the signature never covers itself.
			String[] params = new String[props.length - 1];
			for (int i = 0; i < params.length; ++i) {
				if (values[i] != null && values[i].length() > 50) {
					params[i] = props[i] + "=" + values[i].substring(0, 50);
				} else {
					params[i] = props[i] + "=" + values[i];
				}
			}
			values[values.length - 1] = getSig(params, m_secretKey);

			String BOUNDARY = "FlPm4LpSXsE";
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < props.length; ++i) {
				sb = sb.append("--").append(BOUNDARY).append("\r\n");
				sb = sb.append("Content-Disposition: form-data; name=\""
						+ props[i] + "\"\r\n\r\n");
				sb = sb.append(values[i]).append("\r\n");
			}
			sb = sb.append("--").append(BOUNDARY).append("\r\n");
			byte[] begin_data = sb.append(
					"Content-Disposition: form-data;name=\"data\";filename=\""
							+ DateFormat.now() + ".jpg\"\r\n")
					.append("Content-Type: image/jpg\r\n\r\n").toString()
					.getBytes("UTF-8");

			byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n")
					.getBytes("UTF-8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(begin_data);
			baos.write(imgData);
			baos.write(end_data);
			ret = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Variant for uploadHeadPhoto that adds statistic, format "json" and from to the signed
	 * fields; the part layout, truncation for signing and failure handling match buildData.
	 */
	private static byte[] buildHeadData(String from, String statistic,
			String description, byte[] imgData) {
		byte[] ret = null;

		try {
			String[] props = new String[] { "api_key", "call_id", "caption",
					"client_info", "statistic", "format", "session_key", "v",
					"from", "sig" };
			String[] values = new String[] { m_apiKey,
					String.valueOf(System.currentTimeMillis()), description,
					getClientInfo(), statistic, "json", m_sessionKey, "1.0",
					from, "" };
			String[] params = new String[props.length - 1];
			for (int i = 0; i < params.length; ++i) {
				if (values[i] != null && values[i].length() > 50) {
					params[i] = props[i] + "=" + values[i].substring(0, 50);
				} else {
					params[i] = props[i] + "=" + values[i];
				}
			}
			// The signature is written into the last values slot before the body loop runs, so the
			// sig part carries the real hash rather than the empty placeholder.
			values[values.length - 1] = getSig(params, m_secretKey);

			String BOUNDARY = "FlPm4LpSXsE";
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < props.length; ++i) {
				sb = sb.append("--").append(BOUNDARY).append("\r\n");
				sb = sb.append("Content-Disposition: form-data; name=\""
						+ props[i] + "\"\r\n\r\n");
				sb = sb.append(values[i]).append("\r\n");
			}
			sb = sb.append("--").append(BOUNDARY).append("\r\n");
			byte[] begin_data = sb.append(
					"Content-Disposition: form-data;name=\"data\";filename=\""
							+ DateFormat.now() + ".jpg\"\r\n")
					.append("Content-Type: image/jpg\r\n\r\n").toString()
					.getBytes("UTF-8");

			byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n")
					.getBytes("UTF-8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(begin_data);
			baos.write(imgData);
			baos.write(end_data);
			ret = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 参数按字典序排序后拼接，再加上密钥取MD5作为签名
	 * 
	 * @param ss
	 * @param secretKey
	 * @return
	 */
	public static String getSig(String[] ss, String secretKey) {
		// Bubble sort in place: each outer pass moves the smallest remaining string down to index
		// i by String.compareTo, so the caller's array is left sorted. Whole "key=value" strings
		// are compared, and '=' sorts before letters, so "v=1.0" comes before "version=x".
		for (int i = 0; i < ss.length; ++i) {
			for (int j = ss.length - 1; j > i; --j) {
				if (ss[j].compareTo(ss[j - 1]) < 0) {
					String temp = ss[j];
					ss[j] = ss[j - 1];
					ss[j - 1] = temp;
				}
			}
		}
		// Sorted strings are joined with no separator and the secret appended last; for the input
		// ["v=1.0", "api_key=k"] the hashed text is "api_key=kv=1.0" followed by the secret.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ss.length; ++i) {
			sb.append(ss[i]);
		}
		sb.append(secretKey);
		return Md5.toMD5(sb.toString());
	}

	/*************************************************************************/
	public static boolean checkPageUnavailable(JsonObject jo) {
		int error_code = (int) jo.getNum("error_code");
		return error_code != API_EC_PAGE_IS_CLOSED;
	}

	public static boolean checkBlackList(JsonObject jo) {
		int error_code = (int) jo.getNum("error_code");
		return error_code != API_EC_BLACK_LIST_FORBID;
	}

	public static boolean checkAntispam(JsonObject jo) {
		int error_code = (int) jo.getNum("error_code");
		return error_code != API_EC_ANTISPAM;
	}

	public static boolean checkPermission(JsonObject jo) {
		int error_code = (int) jo.getNum("error_code");
		return error_code != API_EC_PERMISSION_DENY;
	}

	public static boolean checkErrorNetWork(JsonObject jo) {
		int error_code = (int) jo.getNum("error_code");
		return error_code != LOCAL_EC_NETWORK;
	}

	/**
	 * Unlike the helpers above, true here means error_code is exactly 0.
	 */
	public static boolean checkError(JsonObject jo) {
		int error_code = (int) jo.getNum("error_code");
		return error_code == 0;
	}

	public static String getErrorMessage(JsonObject jo) {
		return jo.getString("error_msg");
	}

	/**
	 * 恢复默认的api调用（加密，解密等的）密钥
	 */
	public static void resetSecretKey() {
		// Only affects requests built after this call; requests already built keep the key string
		// they were given by setSecretKey.
		m_secretKey = ServiceProvider.m_concrete_secretKey;
	}

	/*************************************************************************/

	/**
	 * 发送请求
	 */
	public static void m_sendRequest(INetRequest request) {
		// Public entry for requests built elsewhere, such as the unsent ones the batchRun helpers
		// return; they are queued without any change to their key or data.
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Private shortcut for helpers that always send at once: builds the request with the current
	 * m_secretKey and queues it in one step, returning nothing to the caller.
	 */
	private static void m_sendRequest(String url, JsonObject jo,
			INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setData(jo);
		request.setResponse(response);
		request.setSecretKey(ServiceProvider.m_secretKey);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * Common header for API calls. api_key is reread from resources each time, or left "" when
	 * Variables.context is null, and call_id is the current time in milliseconds. session_key is
	 * skipped for batch members because the /batch/run envelope, built with batchRun false,
	 * carries it once; for example batchRun true with a valid session yields only api_key, call_id
	 * and client_info.
	 */
	private static JsonObject m_buildRequestBundle(boolean batchRun) {
		JsonObject bundle = new JsonObject();
		String api_key = "";
		if (Variables.context != null) {
			api_key = Variables.context.getResources().getString(R.string.apikey);
		}
		bundle.put("api_key", api_key);
		bundle.put("call_id", System.currentTimeMillis());
		if (!batchRun && !TextUtils.isEmpty(m_sessionKey)) {
			bundle.put("session_key", m_sessionKey);
		}
		bundle.put("client_info", getClientInfo());
		return bundle;
	}

	/**
	 * Same header, except that isLogin decides whether client_info is added; getVerifyCode calls
	 * it with (true, false), so that bundle has neither session_key nor client_info.
	 */
	private static JsonObject m_buildRequestBundle(boolean batchRun,
			boolean isLogin) {
		JsonObject bundle = new JsonObject();
		String api_key = "";
		if (Variables.context != null) {
			api_key = Variables.context.getResources().getString(R.string.apikey);
		}
		bundle.put("api_key", api_key);
		bundle.put("call_id", System.currentTimeMillis());
		if (!batchRun && !TextUtils.isEmpty(m_sessionKey)) {
			bundle.put("session_key", m_sessionKey);
		}
		if (isLogin) {
			bundle.put("client_info", getClientInfo());
		}
		return bundle;
	}

	/**
	 * Serializes device and build details into one JSON string sent as client_info, both in
	 * bundles and in the multipart uploads. os joins Build.VERSION.SDK and Build.VERSION.RELEASE
	 * with '_', and the remaining fields are whatever Variables holds at call time.
	 */
	public static String getClientInfo() {
		JsonObject clientInfo = new JsonObject();
		clientInfo.put("model", Build.MODEL);
		clientInfo.put("os", new StringBuilder().append(Build.VERSION.SDK).append("_").append(Build.VERSION.RELEASE).toString());
		clientInfo.put("screen", Variables.screen);
		clientInfo.put("from", Variables.from);
		clientInfo.put("uniqid", Variables.IMEI);
		clientInfo.put("version", Variables.versionName);
		return clientInfo.toJsonString();
	}

	/**
	 * 批量请求
	 * 
	 * @param requests: 请求的个数不可以超过15个
	 */
	public static void m_batchRun(INetRequest[] requests) {
		// A null array throws at once, and an empty one returns without sending anything, so no
		// callback ever runs for it.
		if (requests == null) {
			throw new NullPointerException();
		}
		if (requests.length == 0) {
			return;
		}

		if (requests.length > BATCHRUN_MAX_REQUEST_COUNT) {
			throw new IllegalArgumentException("At most 15 requests!");
		}

		// Each member contributes its own parameter string, and the JSON array of those strings
		// travels as method_feed inside a single envelope bundle.
		JsonArray ja = new JsonArray();
		for (INetRequest request : requests) {
			String param = request.getParamsString();
			ja.add(param);
		}

		String param = ja.toJsonString();
		// The envelope is built with batchRun false, so it carries the session_key the members
		// left out, and gz compression is requested once for the whole batch.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("method_feed", param);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("gz", "compression");

		// Splits the single reply back to the members. A JSON object is taken as one reply for
		// all, and the same object is passed to every member that has a response. A JSON array is
		// read by position: element i is an object keyed by the method name of requests[i], and
		// the value under that key goes to the response of requests[i].
		INetResponse response4BatchRun = new INetResponse() {
			public void response(INetRequest req, JsonValue jv) {
				if (jv instanceof JsonObject) {
					JsonObject ret = (JsonObject) jv;
					assert !Methods.noError(req, ret);
					for (INetRequest request : requests) {
						INetResponse response = request.getResponse();
						if (response != null) {
							response.response(request, ret);
						}
					}
				} else if (jv instanceof JsonArray) {
					JsonArray ja = (JsonArray) jv;
					// The loop follows the reply's length and indexes requests with it, so the
					// server must return elements in request order and no more of them than there
					// were requests; with three members, element 2 always goes to requests[2].
					for (int i = 0; i < ja.size(); i++) {
						INetRequest request = requests[i];
						String method = request.getMethod();
						JsonValue val = ((JsonObject) ja.get(i))
								.getJsonValue(method);
						request.getResponse().response(request, val);
					}
				}
			}
		};

		// Only the envelope is queued; the members themselves are read through getParamsString and
		// getMethod and are never sent on their own.
		INetRequest request = m_buildRequest(
				new StringBuilder(m_test_apiUrl).append("/batch/run").toString(), bundle, response4BatchRun);

		m_sendRequest(request);
	}

	/**
	 * Creates the request without queuing it, so callers decide whether to send it at once or
	 * return it for batching; the secret key is read from m_secretKey at this moment.
	 */
	private static INetRequest m_buildRequest(String url, JsonObject bundle,
			INetResponse response) {
		INetRequest request = new HttpRequestWrapper();
		request.setUrl(url);
		request.setData(bundle);
		request.setResponse(response);
		request.setSecretKey(ServiceProvider.m_secretKey);
		return request;
	}

	public static INetRequest getVerifyCode(String phone_num,
			INetResponse response, boolean batchRun) {
		// Built as a batch member without login info, so there is no session_key and no
		// client_info even when batchRun is false.
		JsonObject bundle = m_buildRequestBundle(true, false);
		bundle.put("v", "1.0");
		bundle.put("phone_num", phone_num);
		bundle.put("format", "json");

		// The signature must be added last: getSigForLogin covers exactly the keys present now, so
		// a field put after this line would be sent but not signed. It always uses the default
		// secret.
		bundle.put("sig", getSigForLogin(bundle));
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl)
				.append("/register/getVerifyCode").toString(), bundle,
				response);
		Log.d("request.getMethod()", String.valueOf(request.getMethod()));
		Log.d("request.getParamsString()",
				String.valueOf(request.getParamsString()));
		Log.d("request.getUrl()", String.valueOf(request.getUrl()));
		Log.d("bundle value", String.valueOf(bundle.toJsonString()));
		System.out.println("value:" + bundle.toString());
		// Shared pattern of the batchRun helpers: when not batching, the request is queued and
		// null returned; with batchRun true it is returned unsent so the caller can gather it for
		// m_batchRun or queue it later with m_sendRequest.
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	// 注册的电话接口
	public static INetRequest phone_verifyCodeRegister(String phone_num,
			String verify_code, String password, INetResponse response,
			boolean batchRun) {
		// Unlike getVerifyCode, no sig field is added here, and session_key and client_info are
		// included when available; the password is sent exactly as given.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("phone_num", phone_num);
		bundle.put("verify_code", verify_code);
		bundle.put("password", password);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/register/withVerifyCode").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * Sends the same fields to the same endpoint as PerfectInformationReturnCode; the two differ
	 * only in the debug log written here.
	 */
	public static INetRequest supplyUserInfo(INetResponse response,
			String userName, String userGender, int year, int month, int day,
			int stage, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("name", userName);
		bundle.put("gender", userGender);
		bundle.put("year", year);
		bundle.put("month", month);
		bundle.put("day", day);
		bundle.put("stage", stage);
		Log.d("xj", "userInfo:" + bundle.toString());
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/user/fillInfo").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	// API 的登陆接口
	public static void m_login(String account, String passwordMd5,
			INetResponse response) {

		// The bundle builder adds session_key when one exists and it is removed again below, so a
		// login request never carries an earlier session; gz is set before signing so it is
		// covered by sig.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		bundle.put("user", account);
		bundle.put("password", passwordMd5);
		bundle.put("uniq_id", Variables.IMEI);
		bundle.remove("session_key");
		bundle.put("gz", "compression");
		// Both the sig field and the request key use the default secret, so a replaced m_secretKey
		// never affects login.
		bundle.put("sig", getSigForLogin(bundle));

		INetRequest request = new HttpRequestWrapper();
		request.setUrl(new StringBuilder(m_test_apiUrl).append("/client/login").toString());

		Log.d("xj", "login");
		request.setData(bundle);
		request.setResponse(response);
		request.setSecretKey(ServiceProvider.m_concrete_secretKey);
		Log.v("xj", "junit add");
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	public static INetRequest accountRegister(String account, String password,
			INetResponse response, boolean batchRun) {
		// Plain account registration; as with phone_verifyCodeRegister no sig field is added here,
		// unlike getVerifyCode and m_login.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("account", account);
		bundle.put("password", password);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/register/byAccount").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * API登陆签名
	 * 
	 * @param data
	 * @return
	 */
	private static String getSigForLogin(JsonObject data) {
		// Turns every key currently in the bundle into "key=value" using the value's toString,
		// cuts values longer than 50 characters for signing only, and hands the list to getSig
		// with the default secret. Example: a 60-character password contributes only its first 50
		// characters to the hash, although the full value is still sent.
		String[] keys = data.getKeys();
		StringBuilder sb = new StringBuilder();
		Vector<String> vecSig = new Vector<String>();

		for (String key : keys) {
			String val = data.getJsonValue(key).toString();
			sb.append(key)
					.append('=')
					.append(URLEncoder.encode(val))
					.append('&');
			if (val.length() > 50) {
				val = val.substring(0, 50);
			}
			vecSig.add(key + '=' + val);
		}
		String[] ss = new String[vecSig.size()];
		vecSig.copyInto(ss);
		return getSig(ss, ServiceProvider.m_concrete_secretKey);
	}

	/**
	 * Same procedure as getSigForLogin, except that the caller supplies the secret passed on to
	 * getSig.
	 */
	private static String getSSOSigForLogin(JsonObject data, String secretkey) {
		String[] keys = data.getKeys();
		StringBuilder sb = new StringBuilder();
		Vector<String> vecSig = new Vector<String>();

		for (String key : keys) {
			String val = data.getJsonValue(key).toString();
			sb.append(key)
					.append('=')
					.append(URLEncoder.encode(val))
					.append('&');
			if (val.length() > 50) {
				val = val.substring(0, 50);
			}
			vecSig.add(key + '=' + val);
		}
		String[] ss = new String[vecSig.size()];
		vecSig.copyInto(ss);
		return getSig(ss, secretkey);
	}

	// 检测更新包
	public static INetRequest getUpdateInfo(int type, INetResponse response,
			String lastTag, boolean batchRun) {
		// Describes the installed build for the update check: version, channel from
		// Variables.from, user agent, os string and pubdate; name, property and subproperty are
		// fixed numbers sent as they are.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("version", Variables.versionName);
		bundle.put("up", type);
		bundle.put("name", 0L);
		bundle.put("property", 14L);
		bundle.put("subproperty", 0L);
		bundle.put("channelId", Variables.from);
		bundle.put("ua", Variables.ua);
		bundle.put("os", new StringBuilder().append(Build.VERSION.SDK).append("_").append(Build.VERSION.RELEASE).toString());
		bundle.put("pubdate", Variables.pubdate);
		// lastTag is optional, and null or "" leaves the key out entirely.
		if (lastTag != null && !lastTag.equals("")) {
			bundle.put("lastTag", lastTag);
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/phoneclient/getUpdateInfo").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static void getPhoneType(INetResponse response, String regex_code) {
		// Always queued at once; there is no batch form and nothing is returned.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("regex_code", regex_code);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/phoneclient/getRegexMsg").toString(), bundle, response);
		m_sendRequest(request);
	}

	/**
	 * 搜索公共主页
	 */
	public static INetRequest searchPage(String keyword, INetResponse response,
			int page, int page_size, boolean batchRun) {
		// Built with batchRun false, so a batched search still carries its own session_key;
		// batching only drops gz.
		JsonObject bundle = m_buildRequestBundle(false);

		bundle.put("v", "1.0");
		bundle.put("keyword", keyword);
		bundle.put("page", page);
		bundle.put("page_size", page_size);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/page/search").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 搜索好友
	 * 
	 * @param keyword
	 * @param response
	 * @param page
	 * @param pageSize
	 */
	public static INetRequest searchFriends(String keyword, INetResponse response,
			int page, int pageSize, boolean batchRun) {
		// This endpoint takes the keyword as name and the size as pageSize in camel case, while
		// most others here use page_size.
		JsonObject bundle = m_buildRequestBundle(false);

		bundle.put("v", "1.0");
		bundle.put("name", keyword);
		bundle.put("hasSharedFriendsCount", 1L);
		bundle.put("hasIsFriend", 1L);
		bundle.put("hasNetwork", 1L);
		bundle.put("page", page);
		bundle.put("pageSize", pageSize);
		bundle.put("head_url_switch", 4L);

		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/search").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取好友列表,用于展示用户的好友列表
	 */
	public static INetRequest getFriendList(long user_id, INetResponse response,
			int page, int page_size, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("hasNetwork", 1L);
		bundle.put("hasGroup", 1L);
		bundle.put("hasGender", 1L);
		bundle.put("hasIsFriend", 1L);
		bundle.put("hasMainHeadUrl", 1L);
		bundle.put("hasSharedFriendsCount", 1L);
		bundle.put("head_url_switch", 4L);
		bundle.put("page", page);
		bundle.put("page_size", page_size);
		// A user_id of 0 leaves userId out of the bundle; any other value is sent.
		if (user_id != 0) {
			bundle.put("userId", user_id);
		}
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		Log.d("getFriendsList", bundle.toJsonString());
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/getFriends").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取推荐好友列表,用于申请加好友
	 */
	public static INetRequest getRecommendFriendList(INetResponse response, int page,
			int page_size, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("page", page);
		bundle.put("page_size", page_size);
		bundle.put("head_url_switch", 4L);
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/recommend").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * @param response
	 * @param userId
	 *            :申请添加好友的用户ID
	 * @param batchRun
	 * @return
	 */
	public static INetRequest requestFriend(INetResponse response, long userId,
			boolean batchRun) {
		// content is always an empty string here; m_friendsRequest is the variant that sends a
		// message text and an htf value.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("uid", userId);
		bundle.put("content", "");
		Log.d("ServiceProvide requestFriend", bundle.toJsonString());
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/request").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * Always queues the request and returns null, whatever the caller intends; uid 0 omits
	 * user_id, and is_online is sent only when onlyOnline is true.
	 */
	public static INetRequest getOnlineFriendList(long uid,
			INetResponse response, int page, int page_size, boolean onlyOnline) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("page", page);
		bundle.put("page_size", page_size);
		bundle.put("hasContact", 1L);
		bundle.put("hasIsFriend", 1L);
		if (onlyOnline) {
			bundle.put("is_online", 1L);
		}
		if (uid != 0) {
			bundle.put("user_id", uid);
		}
		bundle.put("gz", "compression");
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/friends/getOnlineFriends")
				.toString(), bundle, response);
		m_sendRequest(request);
		return null;
	}

	/**
	 * This overload always sends Variables.user_id and also asks for group and gender, and it has
	 * no batch form.
	 */
	public static void getOnlineFriendList(INetResponse response, int page,
			int page_size, boolean onlyOnline) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("page", page);
		bundle.put("page_size", page_size);
		bundle.put("hasContact", 1L);
		bundle.put("hasIsFriend", 1L);
		if (onlyOnline) {
			bundle.put("is_online", 1L);
		}
		bundle.put("user_id", Variables.user_id);
		bundle.put("gz", "compression");
		bundle.put("hasGroup", 1L);
		bundle.put("hasGender", 1L);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/getOnlineFriends").toString(), bundle, response);
		m_sendRequest(request);
	}

	public static INetRequest getFriendsRequest(INetResponse response, int page,
			int page_size, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("page", page);
		bundle.put("page_size", page_size);
		bundle.put("del_news", 1L);
		bundle.put("htf", 433L);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/getRequests").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest acceptFriendRequest(long userId, INetResponse response,
			boolean batchRun) {
		// Accepting also sends htf 525, while denyFriendRequest below sends only user_id.
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");
		sm.put("user_id", userId);
		sm.put("htf", 525L);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/accept").toString(), sm, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;

	}

	public static INetRequest denyFriendRequest(long userId, INetResponse response,
			boolean batchRun) {
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");
		sm.put("user_id", userId);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/deny").toString(), sm, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest areFriend(long one, long two, INetResponse response,
			boolean batchRun) {
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");

		// Each list parameter carries a single id in this helper.
		sm.put("user_id_list_1", one);
		sm.put("user_id_list_2", two);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/areFriends").toString(), sm, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/****************************************** BLOG ******************************************/

	/**
	 * 取博客列表
	 * 
	 * @param uid
	 * @param page
	 * @param count
	 * @param response
	 * @return
	 */
	public static INetRequest m_blogGets(long uid, int page, int count,
			INetResponse response, boolean batchRun) {
		// Here the batchRun flag reaches m_buildRequestBundle, so batched calls omit session_key
		// and depend on the envelope; -1 for page or count leaves that key out, which is what the
		// short overload passes.
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("uid", uid);
		if (page != -1) {
			bundle.put("page", page);
		}
		if (count != -1) {
			bundle.put("page_size", count);
		}
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/blog/gets").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest m_blogGets(long uid, INetResponse response,
			boolean batchRun) {
		return ServiceProvider.m_blogGets(uid, -1, -1, response, batchRun);
	}

	public static INetRequest m_blogAddComment(long blogId, long uid, long rid,
			String content, int type, INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("id", blogId);
		bundle.put("user_id", uid);
		// rid 0 means no reply target and omits the key; type is sent as given.
		if (rid != 0) {
			bundle.put("rid", rid);
		}
		bundle.put("content", content);
		bundle.put("type", type);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/blog/addComment").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 删除博客
	 * 
	 * @param blogId
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_blogDelete(long blogId, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("id", blogId);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/blog/delete").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/******************************************* STATUS ******************************************/

	/**
	 * 取状态列表
	 * 
	 * @param uid
	 * @param page
	 * @param count
	 * @param response
	 * @return
	 */
	public static INetRequest m_statusGets(long uid, int page, int count,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("uid", uid);
		if (page != -1) {
			bundle.put("page", page);
		}
		if (count != -1) {
			bundle.put("page_size", count);
		}
		bundle.put("v", "1.0");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/status/gets").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest m_statusGets(long uid, INetResponse response,
			boolean batchRun) {
		return ServiceProvider.m_statusGets(uid, -1, -1, response, batchRun);
	}

	/**
	 * 获得某个状态的评论
	 * 
	 * @param ownerId
	 * @param statusId
	 * @param page
	 * @param count
	 * @param withStatus
	 * @param sort
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest getStatusComments(long ownerId, long statusId, int page,
			int count, int withStatus, int sort, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("owner_id", ownerId);
		bundle.put("id", statusId);
		bundle.put("page", page);
		bundle.put("page_size", count);
		bundle.put("with_status", withStatus);
		bundle.put("sort", sort);

		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/status/getComments").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest m_statusSet(String status, INetResponse response,
			JsonObject placeData, boolean batchRun, String statistic) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("status", status);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("htf", 422L);
		// statistic is optional, with null or "" leaving it out, and placeData is serialized to a
		// JSON string before it is put in the bundle.
		if (!TextUtils.isEmpty(statistic)) {
			bundle.put("statistic", statistic);
		}
		if (placeData != null) {
			bundle.put("place_data", placeData.toJsonString());
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/status/set").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 转发状态
	 */
	public static INetRequest m_statusForward(String status, long forward_id,
			long forward_owner, boolean isCommentOwner,
			boolean isCommentOrigin, INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("status", status);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("forward_doing_id", forward_id);
		// forward_owner is narrowed to int before sending, so only ids within int range are sent
		// unchanged.
		bundle.put("forward_owner_id", (int) forward_owner);
		bundle.put("sendOwner", isCommentOwner);
		bundle.put("sendOrigin", isCommentOrigin);
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/status/forward")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest m_statusAddComment(long status_id, long owner_id,
			long rid, String content, INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("status_id", status_id);
		bundle.put("owner_id", owner_id);
		if (rid != 0) {
			bundle.put("rid", rid);
		}
		bundle.put("content", content);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/status/addComment").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 删除状态
	 * 
	 * @param status_id
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_statusRemove(long status_id, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("status_id", status_id);
		bundle.put("v", "1.0");
		bundle.put("format", "json");

		if (!batchRun) {
			bundle.put("gz", "compression");
		}

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/status/remove").toString(), bundle, response);

		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/******************************************* PROFILE ******************************************/

	/**
	 * 获得个人信息
	 * 
	 * @param uid
	 * @param type
	 * @param response
	 * @return
	 */
	public static INetRequest m_profileGetInfo(long uid, int type,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("uid", uid);
		bundle.put("type", type);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/profile/getInfo").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/*************************************** USER ******************************************/

	/**
	 * 获取用户信息
	 * 
	 * @param type
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_GetUserInfo(int type, INetResponse response,
			boolean batchRun) {
		// Always built with batchRun false, so session_key stays in the bundle even when the
		// request is returned for batching.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("type", type);

		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/user/getInfo").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取个人隐私信息（只构建参数，不发送请求）
	 * 
	 * @param response
	 * @param userId
	 * @param batchRun
	 */
	public static void getUseInfoPrivate(INetResponse response, long userId,
			boolean batchRun) {
		m_buildRequestBundle(false);
	}

	/********************************** FRIENDS *****************************************8********/

	/**
	 * 两个用户的共同好友
	 * 
	 * @param uid
	 * @param response
	 * @return
	 */
	public static INetRequest m_friendsGetSharedFriends(long uid, int page,
			int count, INetResponse response, boolean batchRun) {
		// This endpoint takes userId and pageSize in camel case, and page and count are always
		// sent, with no -1 sentinel.
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("format", "JSON");
		bundle.put("v", "1.0");
		bundle.put("userId", uid);
		bundle.put("page", page);
		bundle.put("pageSize", count);
		bundle.put("hasHeadImg", 1L);
		bundle.put("hasNetwork", 1L);
		bundle.put("hasGroup", 1L);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/getSharedFriends").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 
	 * @param uid
	 * @param content
	 * @param response
	 * @param batchRun
	 * @param htf
	 * @return
	 */
	public static INetRequest m_friendsRequest(long uid, String content,
			INetResponse response, boolean batchRun, int htf) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("uid", uid);
		bundle.put("htf", htf);
		// A null content leaves the message out; htf is sent as given.
		if (content != null) {
			bundle.put("content", content);
		}
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/friends/request")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/*
	 * 快速加好友
	 */
	public static INetRequest m_quasiFriendRequest(String number,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("phone_number", number);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append(
				"/contact/quasiFriendRequest").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/*************************************** PHOTOS *****************************************8*******/

	/**
	 * 取相册列表
	 * 
	 * @param aid
	 * @param uid
	 * @param response
	 * @return
	 */
	public static INetRequest m_photosGetAlbums(long aid, long uid, int page,
			int count, INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		// -1 for aid, page or count leaves that key out; uid is always sent.
		if (aid != -1) {
			bundle.put("aid", aid);
		}
		bundle.put("uid", uid);
		if (page != -1) {
			bundle.put("page", page);
		}
		if (count != -1) {
			bundle.put("page_size", count);
		}
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/photos/getAlbums").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 上传者最新上传的照片
	 * 
	 * @param uid
	 * @param response
	 * @return
	 */
	public static INetRequest m_getNewUpload(long uid, int page, int count,
			INetResponse response, int with_libs, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("uid", uid);
		if (page != -1) {
			bundle.put("page", page);
		}
		if (count != -1) {
			bundle.put("page_size", count);
		}
		bundle.put("with_libs", with_libs);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");

		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/photos/getNewUploaded").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 相册留言
	 * 
	 * @param aid
	 * @param response
	 * @return
	 */
	public static INetRequest m_photosAddComment_album(long aid, long uid,
			long rid, String content, int isWhisper, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("aid", aid);
		bundle.put("uid", uid);
		if (rid != 0) {
			bundle.put("rid", rid);
		}
		bundle.put("content", content);
		bundle.put("whisper", isWhisper);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/photos/addComment").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取照片评论
	 * 
	 * @param uid
	 * @param aid
	 * @param pid
	 * @param page
	 * @param count
	 * @param sort
	 * @param password
	 * @param response
	 * @return
	 */
	public static INetRequest getPhotoComments(long uid, long aid, long pid,
			int page, int count, int sort, String password,
			INetResponse response, boolean batchRun) {
		JsonObject sm = m_buildRequestBundle(batchRun);
		sm.put("v", "1.0");
		// aid and pid are optional with 0 meaning absent, and a null or empty password is not
		// sent.
		if (aid != 0) {
			sm.put("aid", aid);
		}
		if (pid != 0) {
			sm.put("pid", pid);
		}
		sm.put("uid", uid);
		sm.put("page", page);
		sm.put("page_size", count);
		sm.put("sort", sort);
		if (!batchRun) {
			sm.put("gz", "compression");
		}
		if (password != null && !password.equals("")) {
			sm.put("password", password);
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/photos/getComments").toString(), sm, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 照片留言
	 * 
	 * @param aid
	 * @param pid
	 * @param uid
	 * @param content
	 * @param isWhisper
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_photosAddComment_photo(long aid, long pid,
			long uid, long rid, String content, int isWhisper,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		if (aid != 0) {
			bundle.put("aid", aid);
		}
		if (pid != 0) {
			bundle.put("pid", pid);
		}
		bundle.put("uid", uid);
		if (rid != 0) {
			bundle.put("rid", rid);
		}
		Log.d("zxc", "uid: " + uid);
		Log.d("zxc", "photo id: " + pid);
		Log.d("zxc", "album id: " + aid);
		Log.d("zxc", "rid:" + rid);
		bundle.put("content", content);
		bundle.put("whisper", isWhisper);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");

		Log.d("xj", "request: " + bundle.toJsonString());

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/photos/addComment").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static void photo_upload_bin(String content, byte[] imageDate,
			INetResponse response, boolean batchRun) {
		// The multipart body from the two-argument buildHeadData is placed under data next to the
		// usual header fields; batchRun only decides whether session_key is in this outer bundle,
		// since the request is always queued at once.
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("data", buildHeadData(content, imageDate));

		INetRequest request = new HttpRequestWrapper();
		request.setUrl(new StringBuilder(m_test_apiUrl).append("/photos/uploadbin").toString());
		request.setData(bundle);
		request.setResponse(response);
		request.setSecretKey(ServiceProvider.m_secretKey);
		request.setType(2);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	/**
	 * 删除照片
	 * 
	 * @param pid
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_photosDelete_photo(long pid, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("pid", pid);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/photos/delete").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 删除相册
	 * 
	 * @param aid
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_photosDelete_album(long aid, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		// Same endpoint as m_photosDelete_photo; only the aid key takes the place of pid.
		bundle.put("aid", aid);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/photos/delete").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/********************************************* POI **************************************************/

	/**
	 * 获取指定POI的新鲜事
	 * 
	 * @param pid
	 * @param response
	 * @return
	 */
	public static INetRequest m_getFeedByPid(String pid, int cur_page,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		// method repeats the endpoint name inside the bundle, and page size is fixed at 20.
		bundle.put("pid", pid);
		bundle.put("method", "place.getFeedsByPid");
		bundle.put("page", cur_page);
		bundle.put("page_size", 20L);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getFeedsByPid").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 附近人做的事儿 POI MAIN 列表
	 * 
	 * @param response
	 * @param need2deflect
	 * @param cur_page
	 */
	public static INetRequest m_getNearByFeeds(String pid, long latGps, long lonGps,
			int need2deflect, JsonObject latlon, int cur_page,
			INetResponse response, Context context, boolean useCache,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("method", "place.getNearByFeeds");
		bundle.put("format", "json");
		bundle.put("page", cur_page);
		bundle.put("page_size", 20L);

		if (!TextUtils.isEmpty(pid)) {
			bundle.put("pid", pid);
		}
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		// fillLatlon always writes lat_gps, lon_gps and d, and adds latlon with request_time only
		// for a non-empty latlon object.
		ServiceProvider.fillLatlon(bundle, latGps, lonGps, need2deflect,
				latlon, context, useCache, false);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getNearByFeeds").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取lbs基本信息
	 * 
	 * @param lbsId
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_getLbsBaseInfo(long lbsId, INetResponse response,
			boolean batchRun, int htf, String statistic) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("method", "place.getPoiBaseInfoByLbsId");
		bundle.put("format", "json");
		bundle.put("htf", htf);
		if (!TextUtils.isEmpty(statistic)) {
			bundle.put("statistic", statistic);
		}
		bundle.put("lbs_id", lbsId);
		// gz starts as 0 and is replaced by "compression" only outside a batch, so batch members
		// always carry gz 0.
		bundle.put("gz", 0L);
		bundle.put("ubb", 0L);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getPoiBaseInfoByLbsId").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取POI基本信息
	 * 
	 * @param pid
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_getPoiBaseInfo(String pid, INetResponse response,
			boolean batchRun, int htf, String statistic) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("method", "place.getPoiBaseInfoByPid");
		bundle.put("format", "json");
		bundle.put("htf", htf);
		if (!TextUtils.isEmpty(statistic)) {
			bundle.put("statistic", statistic);
		}
		bundle.put("pid", pid);
		bundle.put("gz", 0L);
		bundle.put("ubb", 0L);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getPoiBaseInfoByPid").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest m_calculateDistance(long latGps, long lonGps,
			int need2deflect, String pid, JsonObject latlon,
			INetResponse response, Context context, boolean useCache,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("method", "place.calculateDistance");
		// d is written here and again inside fillLatlon with the same value.
		bundle.put("d", need2deflect);
		bundle.put("pid", pid);
		ServiceProvider.fillLatlon(bundle, latGps, lonGps, need2deflect,
				latlon, context, useCache, true);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/calculateDistance").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 创建POI
	 * 
	 * @param latGps
	 * @param lonGps
	 * @param need2deflect
	 * @param latlon
	 * @param name
	 * @param address
	 * @param type
	 * @param response
	 * @param context
	 * @param useCache
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_addPoi(long latGps, long lonGps, int need2deflect,
			JsonObject latlon, String name, String address, String type,
			INetResponse response, Context context, boolean useCache,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.addPoi");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("name", name);
		if (address != null) {
			bundle.put("address", address);
		}
		if (type != null) {
			bundle.put("type", type);
		}
		ServiceProvider.fillLatlon(bundle, latGps, lonGps, need2deflect,
				latlon, context, useCache, true);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/addPoi").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 新建相册
	 * 
	 * @param name
	 * @param visible
	 * @param password
	 * @param description
	 * @param location
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_CreateAlbum(String name, int visible,
			String password, String description, String location,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("name", name);
		bundle.put("visible", visible);
		if (password != null) {
			bundle.put("password", password);
		}
		if (description != null) {
			bundle.put("description", description);
		}
		if (location != null) {
			bundle.put("location", location);
		}
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/photos/createAlbum")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获得POI的分类
	 * 
	 * @return
	 */
	public static INetRequest m_getPoiCategory(INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("method", "place.getPoiCategory");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getPoiCategory").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 添加评论（评测）
	 * 
	 * @param pid
	 * @param latGps
	 * @param lonGps
	 * @param need2deflect
	 * @param latlon
	 * @param content
	 * @param privacy
	 * @param response
	 * @param context
	 * @param useCache
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_addEvaluation(String pid, long latGps, long lonGps,
			int need2deflect, JsonObject latlon, String content, int privacy,
			INetResponse response, Context context, boolean useCache,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.addEvaluation");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("pid", pid);
		bundle.put("content", content);
		bundle.put("privacy", privacy);
		// 255000000 表示没有有效的GPS坐标
		if ((latGps != 255000000 && lonGps != 255000000) || latlon != null) {
			// Position fields are added when both GPS values differ from 255000000 or when latlon
			// is given; with latGps 255000000 and latlon null the request carries no lat_gps,
			// lon_gps, d or latlon at all.
			fillLatlon(bundle, latGps, lonGps, need2deflect, latlon, context,
					useCache, true);
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/addEvaluation").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 签到接口
	 * 
	 * @param pid
	 * @param latGps
	 * @param lonGps
	 * @param need2deflect
	 * @param latlon
	 * @param privacy
	 * @param status
	 * @param response
	 * @param context
	 * @param useCache
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_checkin(String pid, long latGps, long lonGps,
			int need2deflect, JsonObject latlon, int privacy, String status,
			INetResponse response, Context context, boolean useCache,
			boolean batchRun, int htf) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.checkin");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("pid", pid);
		bundle.put("htf", htf);
		bundle.put("privacy", privacy);
		// Unlike m_addEvaluation, position is always filled here, whatever the GPS values hold.
		ServiceProvider.fillLatlon(bundle, latGps, lonGps, need2deflect,
				latlon, context, useCache, true);
		if (!TextUtils.isEmpty(status)) {
			bundle.put("status", status);
		}
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/place/checkin")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 向请求参数中填入经纬度信息
	 * 
	 * @param bundle
	 */
	public synchronized static void fillLatlon(JsonObject bundle, long latGps,
			long lonGps, int need2deflect, JsonObject latlon, Context context,
			boolean useCache, boolean checkActivityNotice) {
		// Declared synchronized on the class, so concurrent callers fill their bundles one at a
		// time; the three GPS fields are written unconditionally.
		bundle.put("lat_gps", latGps);
		bundle.put("lon_gps", lonGps);
		bundle.put("d", need2deflect);

		if (latlon != null) {
			String[] keys = latlon.getKeys();
			// An empty latlon object is ignored, so request_time is present only together with
			// latlon.
			if (keys != null && keys.length > 0) {
				bundle.put("latlon", latlon.toJsonString());
				bundle.put("request_time", System.currentTimeMillis());
			}
		}
	}

	/**
	 * 获取POI列表
	 * 
	 * @param cur_page
	 * @param response
	 * @return
	 */
	public static INetRequest m_getPoiList(long cur_page, long latitude,
			long longitude, int need2deflect, JsonObject latlon,
			String keyword, INetResponse response, Context context,
			boolean useCache, boolean batchRun, int htf) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("method", "place.poiList");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("page", cur_page);
		bundle.put("page_size", 20L);

		// A non-empty keyword turns this into a search: it is sent as k and htf becomes 424 in
		// place of the caller's value.
		if (!TextUtils.isEmpty(keyword)) {
			bundle.put("k", keyword);
			bundle.put("htf", 424L);
		} else {
			bundle.put("htf", htf);
		}

		if (!batchRun) {
			bundle.put("gz", "compression");
		}

		ServiceProvider.fillLatlon(bundle, latitude, longitude, need2deflect,
				latlon, context, useCache, true);

		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/place/poiList")
				.toString(), bundle, response);

		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取访客列表
	 * 
	 * @param uid
	 * @param page
	 * @param count
	 * @param response
	 * @return
	 */
	public static INetRequest m_userGetVisitors(long uid, long page, long count,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("uid", uid);
		// type is fixed at 3 for this endpoint, while -1 for page or count leaves that key out.
		bundle.put("type", 3L);

		if (page != -1) {
			bundle.put("page", page);
		}
		if (count != -1) {
			bundle.put("page_size", count);
		}

		bundle.put("v", "1.0");
		bundle.put("format", "json");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/user/getVisitors").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest m_userGetVisitors(long uid, INetResponse response,
			boolean batchRun) {
		return ServiceProvider.m_userGetVisitors(uid, -1, -1, response,
				batchRun);
	}

	/********************************************* PAGE***********************************************8*/
	/**
	 * 获取用户参与的公共主页列表
	 * 
	 * @param uid
	 * @param response
	 * @return request
	 */
	public static INetRequest getPageList(long uid, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		if (uid != 0) {
			bundle.put("user_id", uid);
		}

		// Asks for a fixed first page of up to 2000 entries; the other overload lets the caller
		// choose page and size.
		bundle.put("page", 1L);
		bundle.put("page_size", 2000L);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/page/getList").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取用户参与的公共主页列表
	 * 
	 * @param uid
	 * @param response
	 * @return request
	 */
	public static INetRequest getPageList(long uid, INetResponse response, int page,
			int page_size, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		// This overload always adds htf 432 and sends the caller's page and size.
		bundle.put("htf", 432L);
		if (uid != 0) {
			bundle.put("user_id", uid);
		}
		if (!batchRun) {
			bundle.put("gz", "compression");
		}

		bundle.put("page", page);
		bundle.put("page_size", page_size);
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/page/getList").toString(),
				bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取公共主页详细信息
	 * 
	 * @param pageId
	 *            公共主页id
	 * @param response
	 * @return request
	 */
	public static INetRequest m_pageGetInfo(long pageId, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("page_id", pageId);
		// The requested fields go as one comma-separated string.
		bundle.put("fields",
				"status,desc,base_info,albums_count,blogs_count,fans_count,detail_info,contact_info");

		bundle.put("v", "1.0");
		bundle.put("format", "json");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/page/getInfo").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 判断是否是该公共主页的fans
	 * 
	 * @param userId
	 * @param pageId
	 * @param response
	 * @return request
	 */
	public static INetRequest m_pageIsFans(long userId, long pageId,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("user_id", userId);
		bundle.put("page_id", pageId);

		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/page/isFans")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 成为公共主页的Fans
	 * 
	 * @param pageId
	 * @param response
	 * @return request
	 */
	public static INetRequest m_pageBecomeFan(long pageId, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("page_id", pageId);

		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/page/becomeFan")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 退出公共主页的Fans
	 * 
	 * @param pageId
	 * @param response
	 * @return request
	 */
	public static INetRequest m_pageQuitFans(long pageId, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("page_id", pageId);

		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl)
				.append("/page/quitFans").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 取得粉丝列表
	 * 
	 * @param pageId
	 * @param response
	 * @return request
	 */
	public static INetRequest m_pageGetFansList(long pageId, INetResponse response,
			boolean batchRun) {
		// Passing -1 for page and count leaves both keys out of the request built by the full
		// overload.
		return ServiceProvider.m_pageGetFansList(pageId, -1, -1, response,
				batchRun);
	}

	/**
	 * 取得粉丝列表
	 * 
	 * @param pageId
	 * @param page
	 * @param count
	 * @param response
	 * @return request
	 */
	public static INetRequest m_pageGetFansList(long pageId, int page, int count,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("page_id", pageId);
		if (page != -1) {
			bundle.put("page", page);
		}
		if (count != -1) {
			bundle.put("page_size", count);
		}
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/page/getFansList").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/*************************************** Feed***************************************************/
	/**
	 * 获取新鲜事列表
	 * 
	 * @param type
	 *            新鲜事类型
	 * @param page
	 *            当前页
	 * @param count
	 *            每页条数
	 * @param response
	 */
	public static void getFeedList(String type, int page, int count,
			long uid, INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);

		bundle.put("v", "1.0");
		bundle.put("type", type);
		bundle.put("page", page);
		bundle.put("page_size", count);
		bundle.put("page_size", count);
		bundle.put("head_url_switch", 2L);
		if (uid != 0) {
			bundle.put("uid", uid);
		}

		// The feed is always queued at once with compression; uid 0 leaves uid out.
		bundle.put("gz", "compression");
		Log.v("kxy",
				new StringBuilder("---> feed.get request: ").append(
						bundle.toString()).toString());
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/feed/get")
				.toString(), bundle, response);
	}

	/**
	 * 获取分享首页热点信息
	 * 
	 * @param type
	 *            新鲜事类型
	 * @param page
	 *            当前页
	 * @param count
	 *            每页条数
	 * @param response
	 */
	public static void getShareHots(String type, int page, int count,
			INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("type", type);
		bundle.put("page", page);
		bundle.put("page_size", count);
		bundle.put("gz", "compression");
		Log.v("tag",
				new StringBuilder("---> share.getHots() request: ").append(
						bundle.toString()).toString());
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/share/getHots").toString(), bundle, response);
	}

	/**
	 * 获取新鲜事列表
	 * 
	 * @param type
	 *            新鲜事类型
	 * @param page
	 *            当前页
	 * @param count
	 *            每页条数
	 * @param uid
	 * @param htf
	 * @param response
	 */
	public static void getFeedListFromWidget(String type, int page, int count,
			long uid, int htf, INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("type", type);
		bundle.put("page", page);
		bundle.put("page_size", count);
		if (uid != 0) {
			bundle.put("uid", uid);
		}
		bundle.put("gz", "compression");
		// Same request as getFeedList without head_url_switch.
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/feed/get").toString(), bundle, response);
	}

	/****************************************** SHARE ****************************************/

	/**
	 * 
	 * @param title
	 * @param description
	 * @param url
	 * @param from
	 * @param image
	 * @param comment
	 * @param response
	 */
	public static void sharePublishLink(String title, String description,
			String url, int from, String image, String comment,
			INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("url", url);
		bundle.put("title", title);
		if (description != null) {
			bundle.put("desc", description);
		}
		if (from != 0) {
			bundle.put("from", from);
		}
		bundle.put("format", "JSON");

		if (!TextUtils.isEmpty(image)) {
			bundle.put("thumb_url", image);
		}
		if (!TextUtils.isEmpty(comment)) {
			bundle.put("comment", comment);
		}
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/share/publishLink").toString(), bundle, response);
	}

	/******************************************** news ***************************************************/

	public static void getNewsPushList(INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		// sub_types is one comma-separated list built from fixed pieces; every appended piece ends
		// with a comma except the last, so the result has no trailing comma.
		bundle.put(
				"sub_types",
				new StringBuilder(
						"15,16,17,18,19,24,25,26,27,28,36,129,166,216,217,")
						.append("100001,100002,100003,100004,100005,")
						.append("100006,100007,100008,100009,100010,")
						.append("170,")
						.append("171,")
						.append("172,")
						.append("173,")
						.append("175,")
						.append("196,")
						.append("197,")
						.append("100011,100012,100013,100014,100015,").append("100016,100017,100018,100019,100020")
						.toString());
		bundle.put("gz", "compression");
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/news/push").toString(), bundle, response);
	}

	public static void getNewsList(INetResponse response,
			String newsType) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("type", 3L);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		bundle.put("sub_types", newsType);
		bundle.put("gz", "compression");
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/news/newsList").toString(), bundle, response);
	}

	public static INetRequest getNewsCount(String subType, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);

		// This endpoint is called with v 1.1 rather than the 1.0 used elsewhere, and
		// update_timestamp is fixed at 1.
		bundle.put("v", "1.1");

		bundle.put("format", "JSON");

		bundle.put("sub_types", subType);
		bundle.put("update_timestamp", 1L);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/news/getCount").toString(), bundle, response);

		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static void readNewsBySourceId(
			INetResponse response, long source_id, int type) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		bundle.put("source_id", source_id);
		bundle.put("type", type);
		m_sendRequest(new StringBuilder(
				m_test_apiUrl).append(
				"/news/readNewsBySourceId").toString(), bundle, response);
	}

	// 获取视频信息
	public static void getVideo(INetResponse response, String videoUrl) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		bundle.put("video_url", videoUrl);
		bundle.put("platform", "4");
		bundle.put("gz", "compression");
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/video/get")
				.toString(), bundle, response);
	}

	/**
	 * 获得share内容
	 * 
	 * @param id
	 * @param ownerId
	 * @param type
	 *            sharesourcetype
	 * @param withSource
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_shareGet(long id, long ownerId, int type,
			int withSource, int needHtml, int onlyBr, int onlyDesc,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("id", id);
		bundle.put("uid", ownerId);
		bundle.put("type", type);
		bundle.put("with_source", withSource);
		bundle.put("v", "1.0");
		bundle.put("format", "json");

		// -1 for need_html, only_br or only_desc leaves that flag out.
		if (needHtml != -1) {
			bundle.put("need_html", needHtml);
		}
		if (onlyBr != -1) {
			bundle.put("only_br", onlyBr);
		}
		if (onlyDesc != -1) {
			bundle.put("only_desc", onlyDesc);
		}
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/share/get").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获得分享
	 * 
	 * @param uid
	 * @param type
	 * @param page
	 * @param count
	 * @param response
	 * @return
	 */
	public static INetRequest m_shareGets(long uid, int type, int page, int count,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("uid", uid);
		bundle.put("type", type);
		if (page != -1) {
			bundle.put("page", page);
		}
		if (count != -1) {
			bundle.put("page_size", count);
		}
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/share/gets")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * /share/getComments : 分享评论列表
	 */
	public static void shareGetComments(INetResponse response, long shareId,
			long ownerId, int page, int count, int sort) {
		JsonObject bundle = m_buildRequestBundle(false);

		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		// 0 for the share id or the owner id leaves that key out; sort, page and page_size are
		// always sent.
		if (shareId != 0) {
			bundle.put("id", shareId);
		}
		if (ownerId != 0) {
			bundle.put("user_id", ownerId);
		}
		bundle.put("sort", sort);
		bundle.put("page", page);
		bundle.put("page_size", count);
		bundle.put("gz", "compression");
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/share/getComments").toString(), bundle, response);
	}

	/**
	 * /share/addComment : 添加评论
	 */
	public static void shareAddComment(long ownerId, long rid, long shareId,
			String content, INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);

		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		if (ownerId != 0) {
			bundle.put("user_id", ownerId);
		}
		if (rid != 0) {
			bundle.put("rid", rid);
		}
		if (shareId != 0) {
			bundle.put("id", shareId);
		}
		bundle.put("content", content);
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/share/addComment").toString(), bundle, response);
	}

	/**
	 * 删除分享
	 * 
	 * @param shareId
	 * @param type
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_shareDelete(long shareId, int type,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("id", shareId);
		bundle.put("type", type);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/share/delete").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static INetRequest m_sharePublish(long likeId, long ownerId,
			int sourceType, int type, String url, INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("source_type", sourceType);
		// Only link source types carry a url, and for every other type the url argument is not
		// sent; ownerId is narrowed to int before it goes out as uid.
		switch (sourceType) {
		case SHARE_SOURCETYPE_LINK:
		case SHARE_SOURCETYPE_LINK_PAGE:
			bundle.put("url", url);
			break;
		default:
			break;
		}
		bundle.put("id", likeId);
		bundle.put("uid", (int) ownerId);
		bundle.put("type", type);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/share/publish")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * @param likeId
	 * @param ownerId
	 * @param sourceType
	 * @param type
	 * @param description
	 * @param url
	 * @param owner_id
	 * @param share_id
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_sharePublish(long likeId, long ownerId,
			int sourceType, int type, String description, String url,
			long owner_id, long share_id, INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("source_type", sourceType);
		switch (sourceType) {
		case SHARE_SOURCETYPE_LINK:
		case SHARE_SOURCETYPE_LINK_PAGE:
			bundle.put("url", url);
			break;
		default:
			break;
		}

		// This overload also refers to an earlier share: share_id and share_owner are sent only
		// when nonzero, and description always goes out as comment.
		if (share_id != 0) {
			bundle.put("share_id", share_id);
		}
		if (owner_id != 0) {
			bundle.put("share_owner", owner_id);
		}
		bundle.put("id", likeId);
		bundle.put("uid", (int) ownerId);
		bundle.put("type", type);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("comment", description);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/share/publish").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/******************************************** message ***************************************************/
	/**
	 * /message/get : 获取单个消息
	 */
	public static void getMessage(INetResponse response, long Id, int boxNumber) {
		JsonObject bundle = m_buildRequestBundle(false);

		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		if (Id != 0) {
			bundle.put("id", Id);
		}
		bundle.put("box", boxNumber);
		bundle.put("gz", "compression");
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/message/get").toString(), bundle, response);
	}

	/**
	 * 完善用户信息
	 * 
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest PerfectInformationReturnCode(INetResponse response, String userName, String userGender, int year, int month, int day, int stage, boolean batchRun) {
		// Identical request to supplyUserInfo, without its debug log.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("name", userName);
		bundle.put("gender", userGender);
		bundle.put("year", year);
		bundle.put("month", month);
		bundle.put("day", day);
		bundle.put("stage", stage);
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/user/fillInfo").toString(),
				bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/*********************************** 隐私控制接口**************************************************/
	/**
	 * 获取博客隐私设置
	 * 
	 * @param response
	 * @param blogId
	 *            要查询的blogid
	 * @param batchRun
	 * @return
	 */
	public static INetRequest getBlogPrivacy(INetResponse response, long blogId, long ownerId, boolean batchRun) {
		// Always built with batchRun false, so session_key is kept even in a batch.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("id", blogId);
		bundle.put("owner_id", ownerId);

		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/blog/privacy").toString(),
				bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/****************************** 好友邀请，获取列表************************************************/
	/**
	 * 获取好友请求列表
	 * 
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest getFriendsRequestList(INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("page", 1L);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/friends/getRequests").toString(), bundle, response);
		if (!batchRun) {

			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/********************** 可能认识的人*************************************************/
	/**
	 * 获取上传了我的联系方式的用户列表
	 * 
	 * @param response
	 * @param batchRun
	 * @return
	 */
	public static INetRequest getRecommendContactList(INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");

		// The three exclusion flags are sent as the string "1", not as numbers.
		bundle.put("exclude_friend", "1");
		bundle.put("exclude_friend_request", "1");
		bundle.put("validate_friend_count", "1");

		INetRequest request = m_buildRequest(
				new StringBuilder(m_test_apiUrl).append("/contact/whoUploadMe").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/*********************** 照片权限查询*******************************************/
	/**
	 * 获取照片或相册的隐私设置
	 * 
	 * @param response
	 * @param isAlbum
	 * @param id
	 * @param ownerId
	 * @param batchRun
	 * @return
	 */
	public static INetRequest getPhotoPrivacy(INetResponse response, int isAlbum,
			long id, long ownerId, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("is_album", isAlbum);
		bundle.put("id", id);
		bundle.put("owner_id", ownerId);

		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/photos/privacy")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/***************************** 获取搜索的url ******************************************/
	/**
	 * 获取搜索公共主页和搜索朋友的url
	 */
	public static INetRequest getSearchUrl(INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		// The value comes from the shared mPerfectCode field at build time.
		bundle.put("need_url", mPerfectCode);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/guide/get").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	// 活动推荐
	/**
	 * 获取推荐活动的url
	 */
	public static INetRequest getRecommendActivityUrl(INetResponse response,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/activity/get").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 给指定用户发送站内信
	 * 
	 * @param userId
	 * @param response
	 */
	public static void sendMessage(long userId, long rid, String content,
			String title, int box, INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);

		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		// user_id and rid 0 mean absent; title, content and box are always sent.
		if (userId != 0) {
			bundle.put("user_id", userId);
		}
		if (rid != 0) {
			bundle.put("rid", rid);
		}
		bundle.put("title", title);
		bundle.put("content", content);
		bundle.put("box", box);
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/message/send").toString(), bundle, response);
	}

	/** 获取好友的生日列表 */
	public static void getFriendsBrithdayList(INetResponse response) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		bundle.put("gz", "compression");
		m_sendRequest(
				new StringBuilder(m_test_apiUrl).append(
						"/news/getFriendsBirthdayList").toString(),
				bundle, response);
	}

	/**
	 * 获取站内信列表
	 * 
	 * @param response
	 * @param page
	 * @param pageSize
	 */
	public static void getMessageList(INetResponse response, int page, int pageSize) {
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("format", "JSON");
		bundle.put("box", 1L);
		bundle.put("page", page);
		bundle.put("page_size", pageSize);
		bundle.put("del_news", 1L);
		bundle.put("gz", "compression");
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/message/getList").toString(), bundle, response);
	}

	/****************************************新版人人日记************************** */
	/**
	 * 读取指定用户的一条博客
	 * */
	public static void getBlog3G(long userId, long id, String password,
			int onlyBr, int onlyDesc, INetResponse response) {
		JsonObject sm = m_buildRequestBundle(false);

		sm.put("v", "1.0");
		sm.put("format", "JSON");
		sm.put("user_id", userId);
		sm.put("id", id);
		sm.put("only_br", onlyBr);
		sm.put("only_desc", onlyDesc);
		// A null or empty password is not sent, and need_html is always 1.
		if (password != null && !password.equals("")) {
			sm.put("password", password);
		}
		sm.put("need_html", 1L);
		sm.put("gz", "compression");
		m_sendRequest(new StringBuilder(
				m_test_apiUrl).append("/blog/get").toString(), sm,
				response);
	}

	/**
	 * 读取指定的一条博客的评论列表
	 * */
	public static void getBlogComment(long blogId, long ownerId, int cur_page,
			int pageSize, String password, int sort, INetResponse response) {
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");
		if (blogId != 0) {
			sm.put("id", blogId);
		}
		if (ownerId != 0) {
			sm.put("user_id", ownerId);
		}
		sm.put("page", cur_page);
		sm.put("page_size", pageSize);
		if (password != null && !password.equals("")) {
			sm.put("password", password);
		}
		sm.put("sort", sort);
		sm.put("gz", "compression");
		m_sendRequest(new StringBuilder(m_test_apiUrl)
				.append("/blog/getComments").toString(), sm, response);
	}

	/**
	 * 删除留言或删除和user_id 的互动消息
	 * */
	public static INetRequest m_gossipDelete(long gossip_id, long user_id,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("id", gossip_id);
		bundle.put("user_id", user_id);
		bundle.put("format", "json");
		bundle.put("v", "1.0");

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/gossip/delete").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 新增留言或新增和user_id 的互动消息
	 * */
	public static void postGossip3G(long userId, long reUserId, String content,
			int isWhisper, INetResponse response) {
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");
		sm.put("userId", userId);
		// A reUserId of 0 is sent as an empty string rather than dropped, so the key is always
		// present.
		if (reUserId == 0) {
			sm.put("reUserId", "");
		} else {
			sm.put("reUserId", reUserId);
		}
		sm.put("content", content);
		sm.put("isWhisper", isWhisper);
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/gossip/postGossip").toString(), sm, response);
	}

	/**
	 * 获取留言列表
	 */
	public static INetRequest m_gossipGets(long uid, int page, int count,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("user_id", uid);
		bundle.put("page", page);
		bundle.put("page_size", count);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/gossip/gets")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 新增博客
	 * */
	public static void addBlog3G(String title, String content, long categoryId,
			INetResponse response) {
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");
		sm.put("title", title);
		sm.put("content", content);
		sm.put("categoryId", categoryId);

		m_sendRequest(new StringBuilder(
				m_test_apiUrl).append("/blog/add").toString(), sm,
				response);

	}

	/**
	 * 获取博客分类
	 * */
	public static void getBlog3GCategory(INetResponse response)

	{
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");
		sm.put("format", "JSON");
		m_sendRequest(new StringBuilder(m_test_apiUrl).append("/blog/getCategory").toString(), sm, response);
	}

	public static INetRequest m_getCurrentLocation(JsonObject latlon, long longps,
			long latgps, int uncertainty, INetResponse response,
			Context context, boolean useCache, boolean batchRun) {
		// Same endpoint and method as m_getNearbyActivityNoticeCount, but latlon is added whenever
		// it is non-null, even with no keys, and fillLatlon is not used.
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.getNearbyActivityNoticeCount");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("d", uncertainty);
		bundle.put("lat_gps", latgps);
		bundle.put("lon_gps", longps);
		if (latlon != null) {
			bundle.put("latlon", latlon.toJsonString());
			bundle.put("request_time", System.currentTimeMillis());
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getNearbyActivityNoticeCount").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取附近朋友做的事的数量
	 */
	public static INetRequest m_getNearbyActivityNoticeCount(JsonObject latlon,
			long longps, long latgps, int uncertainty, INetResponse response,
			Context context, boolean useCache, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.getNearbyActivityNoticeCount");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("d", uncertainty);
		bundle.put("lat_gps", latgps);
		bundle.put("lon_gps", longps);
		// latlon and request_time are added only when latlon has keys, the same rule fillLatlon
		// follows.
		if (latlon != null) {
			String[] keys = latlon.getKeys();
			if (keys != null && keys.length > 0) {
				bundle.put("latlon", latlon.toJsonString());
				bundle.put("request_time", System.currentTimeMillis());
			}
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getNearbyActivityNoticeCount").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取附近朋友做的事列表,排除列表
	 * 
	 * @return
	 */
	public static INetRequest m_getPlacesNearbyActivityListByLatLon(
			JsonObject latlon, long longps, long latgps, int uncertainty,
			int cur_page, int limit, int excludeList, INetResponse response,
			Context context, boolean useCache, int htf, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.nearbyActivityListByLatLon");
		bundle.put("v", "1.1");
		bundle.put("format", "json");
		bundle.put("page", cur_page);
		bundle.put("page_size", limit);
		bundle.put("exclude_list", excludeList);
		bundle.put("lat_gps", latgps);
		bundle.put("lon_gps", longps);
		// htf 0 leaves the key out; lat_gps and lon_gps are written here and again by fillLatlon
		// with the same values.
		if (htf != 0) {
			bundle.put("htf", htf);
		}
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		ServiceProvider.fillLatlon(bundle, latgps, longps, uncertainty, latlon,
				context, useCache, false);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/nearbyActivityListByLatLon").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 通过POI获取附近朋友做的事列表
	 * 
	 * @param poiID
	 *            POI的ID
	 * @param cur_page
	 *            当前页
	 * @param limit
	 *            每页多少条
	 * @param excludeList
	 *            排除列表
	 * @param response
	 * @return
	 */
	public static INetRequest m_getPlacesNearbyActivityListByPid(String poiID,
			int cur_page, int limit, int excludeList, INetResponse response,
			int htf, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.nearbyActivityListByPid");
		bundle.put("v", "1.1");
		bundle.put("format", "json");
		bundle.put("pid", poiID);
		bundle.put("page", cur_page);
		bundle.put("page_size", limit);
		bundle.put("exclude_list", excludeList);
		if (htf != 0) {
			bundle.put("htf", htf);
		}
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(
				new StringBuilder(m_test_apiUrl).append(
						"/place/nearbyActivityListByPid").toString(), bundle,
				response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 
	 * 取好友所做的事列表
	 * 
	 * @param latlon
	 * @param longps
	 * @param latgps
	 * @param uncertainty
	 * @param cur_page
	 * @param limit
	 * @param excludeList
	 * @param orderType
	 * @param dataType
	 * @param response
	 * @param context
	 * @param useCache
	 * @param batchRun
	 * @return
	 */
	public static INetRequest m_getPlacesFriendsList(JsonObject latlon, long longps,
			long latgps, int uncertainty, int cur_page, int limit,
			int excludeList, String orderType, String dataType,
			INetResponse response, Context context, boolean useCache,
			boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.friendList");
		bundle.put("v", "1.1");
		bundle.put("format", "json");
		bundle.put("order_type", orderType);
		bundle.put("data_type", dataType);
		bundle.put("page", cur_page);
		bundle.put("page_size", limit);
		bundle.put("exclude_list", excludeList);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		// Only the data type "near" adds position fields, and dataType must be non-null because
		// equals is called on it.
		if (dataType.equals("near")) {
			fillLatlon(bundle, latgps, longps, uncertainty, latlon, context,
					useCache, true);
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/friendList").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取评测评论列表
	 */
	public static INetRequest m_getEvaluationComments(long owner_id, long evaluationId,
			int cur_page, int pageSize, INetResponse response,
			boolean withContent, int sort, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.getEvaluationComments");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("id", evaluationId);
		bundle.put("user_id", owner_id);
		bundle.put("page", cur_page);
		bundle.put("page_size", pageSize);
		bundle.put("sort", sort);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		// with_evaluation is sent only when withContent is true.
		if (withContent) {
			bundle.put("with_evaluation", 1L);
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getEvaluationComments").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 添加评测评论
	 * 
	 * @param onwerId
	 *            评测的发布者ID
	 * @param evaluationId
	 *            评测Id
	 * @param response
	 * @return request
	 */
	public static INetRequest m_addEvaluationComment(long onwerId, long evaluationId,
			String content, long rid, INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.addEvaluationComment");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("owner_id", onwerId);
		bundle.put("id", evaluationId);
		bundle.put("content", content);
		if (rid != 0) {
			bundle.put("rid", rid);
		}

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/addEvaluationComment").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取签到评论
	 */
	public static INetRequest m_getCheckInComments(long SoureceId, long user_id,
			int cur_page, int pageSize, INetResponse response,
			boolean withContent, int sort, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.getCheckinComments");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("id", SoureceId);
		bundle.put("uid", user_id);
		bundle.put("page", cur_page);
		bundle.put("page_size", pageSize);
		bundle.put("sort", sort);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		if (withContent) {
			bundle.put("with_pci", 1L);
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getCheckinComments").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 添加签到评论
	 * 
	 * @param response
	 * @return request
	 */
	public static INetRequest m_addCheckInComment(long checkId, long onwer_id, long rid,
			String content, INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);

		bundle.put("method", "place.addCheckinComment");
		bundle.put("cid", checkId);
		bundle.put("uid", onwer_id);
		if (rid != 0) {
			bundle.put("rid", rid);
		}
		bundle.put("content", content);
		bundle.put("v", "1.0");
		bundle.put("format", "json");

		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/place/addCheckinComment")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 获取评测评论的接口
	 * 
	 * @return request
	 */
	public static INetRequest m_Evaluation(long ownerId, long id,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("method", "place.getEvaluationComments");
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		// Same endpoint and method as m_getEvaluationComments, but the owner goes as ownerId and
		// no paging or sort is sent.
		bundle.put("ownerId", ownerId);
		bundle.put("id", id);
		if (!batchRun) {
			bundle.put("gz", "compression");
		}
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/place/getEvaluationComments").toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 查询照片资源接口
	 */
	public static void getPhotos3G(long albumId, long photId, long userId,
			int cur_page, int pageSize, int all, String password,
			INetResponse response) {
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");
		sm.put("uid", userId);
		if (albumId != 0) {
			sm.put("aid", albumId);
		}
		if (photId != 0) {
			sm.put("pid", photId);
		}
		// 0 for page, page_size or all leaves that key out, while with_lbs is always 1.
		if (cur_page != 0) {
			sm.put("page", cur_page);
		}
		if (pageSize != 0) {
			sm.put("page_size", pageSize);
		}
		if (all != 0) {
			sm.put("all", all);
		}
		sm.put("with_lbs", 1L);
		sm.put("gz", "compression");

		if (password != null && !password.equals("")) {
			sm.put("password", password);
		}
		m_sendRequest(new StringBuilder(m_test_apiUrl)
				.append("/photos/get").toString(), sm, response);
	}

	/**
	 * 获取表情接口
	 */
	public static void getEmoticons3G(INetResponse response, Context context) {
		JsonObject sm = m_buildRequestBundle(false);
		sm.put("v", "1.0");
		sm.put("type", "all");

		m_sendRequest(
				new StringBuilder(m_test_apiUrl).append(
						"/status/getEmoticons").toString(), sm, response);
	}

	/**
	 * 获取好友请求数
	 */
	public static INetRequest m_getFriendsRequestCount(int excludeList,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("excludeList", 1L);
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/friends/getRequests")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 将新鲜事标为已读
	 */
	public static INetRequest m_feedread(long feed_id, INetResponse response,
			int is_mini_feed, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("id", feed_id);
		bundle.put("is_mini_feed", is_mini_feed);
		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/feed/read")
				.toString(), bundle, response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * App活跃度接口
	 */
	public static INetRequest activeClient(String id, int activeType,
			INetResponse response, boolean batchRun) {
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("uniq_id", id);
		// data is a JSON string of a one-element array holding the activity type and a count of 1.
		JsonArray dataArray = new JsonArray();
		JsonObject dataJson = new JsonObject();
		dataArray.add(dataJson);
		dataJson.put("type", activeType);
		dataJson.put("num", 1L);
		bundle.put("data", dataArray.toJsonString());

		INetRequest request = m_buildRequest(
				new StringBuilder(m_test_apiUrl).append(
						"/phoneclient/activeClient").toString(), bundle,
				response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	/**
	 * 记录用户在Android端的操作行为的接口
	 */
	public static INetRequest actionLog(String action, INetResponse response,
			boolean batchRun) {
		// The caller's action text goes in data, while action and screenType are sent as empty
		// strings.
		JsonObject bundle = m_buildRequestBundle(batchRun);
		bundle.put("v", "1.0");
		bundle.put("format", "json");
		bundle.put("data", action);
		bundle.put("fromId", Variables.from);
		bundle.put("terminal", "android");
		bundle.put("version", Variables.versionName);
		bundle.put("action", "");
		bundle.put("screenType", "");

		INetRequest request = m_buildRequest(
				new StringBuilder(m_test_apiUrl).append(
						"/phoneclient/actionLog").toString(), bundle,
				response);
		if (!batchRun) {
			m_sendRequest(request);
			request = null;
		}
		return request;
	}

	public static void getAppInfo(String test_apiKey, String test_secretKey,
			INetResponse response) {
		// Built by hand rather than through m_buildRequestBundle, so it uses the caller's api key
		// and secret, never carries session_key, and leaves the stored keys untouched.
		JsonObject bundle = new JsonObject();
		bundle.put("api_key", test_apiKey);
		bundle.put("call_id", System.currentTimeMillis());
		bundle.put("v", "1.0");
		bundle.put("client_info", getClientInfo());
		bundle.put("format", "JSON");

		INetRequest request = new HttpRequestWrapper();
		request.setUrl(new StringBuilder(m_test_apiUrl).append(
				"/app/getInfo").toString());
		request.setData(bundle);
		request.setResponse(response);
		request.setSecretKey(test_secretKey);
		HttpProviderWrapper.getInstance().addRequest(request);
	}

	public static INetRequest getFreqAtFriends(long userId, INetResponse response,
			int cur_page, int pageSize) {
		// Always queues the request and returns null; only paging and compression are sent besides
		// the header fields.
		JsonObject bundle = m_buildRequestBundle(false);
		bundle.put("v", "1.0");
		bundle.put("page", cur_page);
		bundle.put("page_size", pageSize);
		bundle.put("gz", "compression");
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/at/getFreqAtFriends").toString(), bundle, response);
		m_sendRequest(request);
		return null;
	}

	/**
	 * 获取电台频道列表
	 */
	public static void getRadioHome(INetResponse response) {
		// quality is fixed at "1" and version comes from Variables.versionName.
		JsonObject data = m_buildRequestBundle(false);
		data.put("v", "1.0");
		data.put("version", Variables.versionName);
		data.put("quality", "1");
		INetRequest request = m_buildRequest(
				new StringBuilder(m_test_apiUrl).append("/radio/getHome")
						.toString(), data, response);
		m_sendRequest(request);
	}

	/**
	 * 获取下一首歌
	 */
	public static void getNextSong(long radioID, long songID, long duration,
			INetResponse response) {
		// The radio id, song id and duration are all sent as given.
		JsonObject data = m_buildRequestBundle(false);
		data.put("v", "1.0");
		data.put("quality", "1");
		data.put("radioId", radioID);
		data.put("songId", songID);
		data.put("duration", duration);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/radio/getNextSong").toString(), data, response);
		m_sendRequest(request);
	}

	/**
	 * 获取电台内所有的歌
	 */
	public static void getRadioSongs(long radioID, INetResponse response) {
		JsonObject data = m_buildRequestBundle(false);

		data.put("v", "1.0");
		data.put("radioId", radioID);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/radio/getRadio").toString(), data, response);
		m_sendRequest(request);
	}

	/**
	 * 收藏到默认电台
	 */
	public static void addFav(long songID, INetResponse response) {
		JsonObject data = m_buildRequestBundle(false);

		data.put("v", "1.0");
		data.put("songId", songID);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/radio/addFavorite").toString(), data, response);
		m_sendRequest(request);
	}

	/**
	 * 从默认电台移除
	 */
	public static void removeFav(long songID, INetResponse response) {
		JsonObject data = m_buildRequestBundle(false);

		data.put("v", "1.0");
		data.put("songId", songID);

		INetRequest request = m_buildRequest(new StringBuilder(
				m_test_apiUrl).append("/radio/removeFavorite")
				.toString(), data, response);

		m_sendRequest(request);
	}

	/**
	 * 隐藏歌曲
	 */
	public static void remove(long radioID, long songID, INetResponse response) {
		JsonObject data = m_buildRequestBundle(false);

		data.put("v", "1.0");
		data.put("radioId", radioID);
		data.put("songId", songID);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/radio/remove").toString(), data, response);

		m_sendRequest(request);
	}

	/**
	 * 恢复已经删除的歌曲
	 */
	public static void restore(long radioID, long songID, INetResponse response) {
		JsonObject data = m_buildRequestBundle(false);

		data.put("v", "1.0");
		data.put("radioId", radioID);
		data.put("songId", songID);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/radio/restore").toString(), data, response);
		m_sendRequest(request);
	}

	/**
	 * 分享到人人网
	 */
	public static void shareSong(long songID, INetResponse response) {
		JsonObject data = m_buildRequestBundle(false);

		data.put("v", "1.0");
		data.put("songId", songID);

		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/radio/shareSong").toString(), data, response);
		m_sendRequest(request);
	}

	/**
	 * 分享到人人网
	 */
	public static void shareSong(long songID, String comment,
			INetResponse response) {
		// Same as the one-argument shareSong except that comment is also sent.
		JsonObject data = m_buildRequestBundle(false);
		data.put("v", "1.0");
		data.put("songId", songID);
		data.put("comment", comment);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/radio/shareSong").toString(), data, response);
		m_sendRequest(request);
	}

	/**
	 * 通过歌手名、歌曲名和专辑名 获取歌曲的详细信息
	 */
	public static void getSongByNames(String songName, String artistName,
			String albumName, INetResponse response) {

		JsonObject data = m_buildRequestBundle(false);
		data.put("v", "1.0");
		data.put("songName", songName);
		data.put("artistName", artistName);
		data.put("albumName", albumName);
		INetRequest request = m_buildRequest(new StringBuilder(m_test_apiUrl).append("/radio/getSongByNames").toString(), data, response);
		m_sendRequest(request);
	}

	// 构建好友搜索参数（不发送请求）
	public static void search2Friends(INetResponse response, int pageIndex,
			int pageSize, boolean useCache) {
		JsonObject bundle = m_buildRequestBundle(true);
		bundle.put("v", "1.0");
		bundle.put("head_url_switch", 4L);
		bundle.put("page", pageIndex);
		bundle.put("pageSize", pageSize);
		createSearchCondition(bundle);

	}

	private static void createSearchCondition(JsonObject bundle) {
		bundle.put("search_type", 102L);
		bundle.put("search_type", 102L);
	}
}
