/*
 * Shared constants for the photo flow: a limit of three photos, two request codes that tell camera
 * results from crop results, a folder path and an extra key name.
 */
package com.rennemex.common;

public class ExtraKey {
	/** 图片的最大数量*/
	public static final int MAX_PHOTO_NUMBER =3;
	
	/** 请求码-图片来自相机*/
	public static final int REQUEST_CODE_GETIMAGE_BYCAMERA    =   1;
	/** 请求码-图片来自裁剪*/
	public static final int REQUEST_CODE_GETIMAGE_BYCROP      =   2;
	/** 工作基地址 */
	public static final String WORKPLACE_SDCARD_PATH          =   "/MY_PHOTO/";
	/** 相册名称*/
	public static final String LOCAL_FOLDER_NAME              = "local_folder_name";


}
