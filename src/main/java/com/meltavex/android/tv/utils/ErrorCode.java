/*
 * Named numeric error codes, some noted with their meaning, for code that compares returned error
 * values.
 */
package com.meltavex.android.tv.utils;

public class ErrorCode {

	public static final int INVALID_SESSION_KEY = 102;// session_key失效
	
	public static final int BLOG_ENCRYPTION = 20701;
	
	public static final int CONTENT_PRIVATE = 200;
	
	public static final int PHOTO_ENCRYPTION = 20105;//用户图片是加密的
	
    public static final int LocationErrorCode = 20401; //当前地理位置不能被识别
	
	public static final int PASSWORD_ERROR =20003;//密码错误
	
}
