/*
 * Compile-time constants: folder and file names for downloads, the update package, album, avatar,
 * watermark, ID-card and customer-service images, plus boolean switches for crash logging and
 * HTTPS. Being static final strings and booleans, they are inlined into the classes that read
 * them, so a change takes effect only after those classes are recompiled.
 */
package com.iflytek.zhdj.utils;

public class ConfigUtil {
	public static final String ROOT_FILE = "wst";// 下载文件目录
	public static final String UPDATE_PATH = "update";// 更新存放路径
	public static final String DOWN_APK_PATH = "download";// 下载文件存放路径
	public static final String UPDATE_NAME = "SmartXY.apk";// 升级文件名称
	public static final String FILE_IMG = "img";// 相册文件夹
	/**
	 * Two avatar names are kept: the cropped image and the final stored image.
	 */
	public static final String CUT_HEAD_IMAGE = "cutUserHead.jpg";// 用户头像截图名称
	public static final String HEAD_IMAGE = "userHead.jpg";// 用户头像的图片名称
	public static final String HEAD_DIR = "headImg";// 存取用户头像文件夹
	public static final String FILE_TEMP = "temp";// 水印照片
	public static final String CERTIFY_IMG = "certify.jpg";// 识别证件照片名称
	public static final String CERTIFY_IMG_BACK = "certify_back.jpg";// 识别证件照片背面名称
	public static final String CERTIFY_IMG_CUT = "certifyCut.jpg";// 识别证件照片剪切后图片名称
	public static final String CERTIFY_IMG_BACK_CUT = "certify_back_cut.jpg";// 识别证件照片背面剪切后图片名称
	public static final String CERTIFY_IMG_FRONT = "certify_front.jpg";// 识别证件照片名称
	public static final String CERTIFY_IMG_FRONT_CUT = "certify_front_cut.jpg";// 识别证件照片剪切后图片名称
	public static final String CERTIFY_DIR = "certifyImg";// 存取证件照片文件夹
	/** ---- 客服专区配置 ------ start **/
	public static final String WEB_IMAGE = "web.jpg";// 客服的图片名称
	public static final String WEB_DIR = "webImg";// 存取客服图片文件夹
	/** ---- 客服专区配置 ------ end **/

	/** ------------- 配置崩溃日志开关 --开始-------- **/
	public static final boolean ERROR_OPEN = true;
	/**
	 * Both crash-log switches are fixed at compile time and cannot be toggled at runtime.
	 */
	public static final boolean ERROR_LOG = true;
	/** ------------- 配置崩溃日志开关 --结束-------- **/

	/** ------------ 开启https--开始 ---------- **/
	public static final boolean IS_SECURITY = false;
	/** ------------ 开启https--结束 ---------- **/
}
