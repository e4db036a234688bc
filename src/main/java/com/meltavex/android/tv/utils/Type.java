/*
 * Holds plain int constants grouped by use: album sources, private user fields, effect and scan
 * codes, and image update kinds.
 */
package com.meltavex.android.tv.utils;

public class Type {
    /**
     * Values in different groups overlap, e.g. OWNER_ALUMB, USER_PRIVATE_GENDER and
     * IMAGE_UPDATE_TYPE_PHOTO are all 1, so a value only has meaning within its group.
     */
    public static final int OWNER_ALUMB = 1;// 自己的相册
    public static final int HOTSHARED = 2;// 热点分享的相册
    public static final int FRIEND_ALUMB = 3;
    public static final int LOCAL_ALUMB = 4;

    // 标记用户私人信息
    public static final int USER_PRIVATE_GENDER = 1;// 性别
    public static final int USER_PRIVATE_BIRTH = 2;// 生日


    /**
     * This group runs from 999 to 1010, above every value in the other groups.
     */
    public final static int DEAFULT = 1000;
    public final static int NONE = 999;
    public final static int LPHA = 1001;
    public final static int SCALE = 1002;
    public final static int TRANSLATE = 1003;
    public final static int ROTATE = 1004;
    public final static int ROTATE3D = 1005;
    public final static int ALPHASCALE = 1006;
    public final static int ALPHA = 1007;
    public final static int SCAN_PHOTO = 1008;
    public final static int SCAN_ALBUM = 1009;
    public final static int HEAD_PHOTO = 1010;

    public final static int IMAGE_UPDATE_TYPE_PHOTO = 1;
    public final static int IMAGE_UPDATE_TYPE_ALUMB = 2;
    public final static int IMAGE_UPDATE_TYPE_POI_PHOTO = 3;
    public final static int IMAGE_UPDATE_TYPE_POI_ALUMB = 4;
    public final static int IMAGE_UPDATE_TYPE_OPEN_PLATFORM = 5;
}
