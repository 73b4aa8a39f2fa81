/*
 * Holds one lazily created instance that parses an INI file into a map from section name to
 * Properties, once, at construction. Every getter goes through getValue. Flag getters return true
 * only when the value equals "true" ignoring case; the others return the raw string. The class
 * also sends broadcasts, one of them with a play mode extra, and caches a session id.
 */
package com.iflytek.mobileXCorebusiness.base.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.log.DebugLog;
import com.iflytek.mobileXCorebusiness.base.log.Logging;
import com.iflytek.mobileXCorebusiness.pluginFramework.parser.IniParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class TestHelper {
	/**
	 * Plain concatenation, so the directory constant must end with a separator for the file to sit
	 * inside that directory.
	 */
	private final String INI_FILE = DebugLog.DIR_EXT_VIAFLY + "speech.ini";
	/**
	 * Section name to its key/value pairs; stays null when the file is missing or reading fails,
	 * and then every getter returns null or false.
	 */
	private Map<String, Properties> mIniFile;

	private final static String TAG = "TestHelper";

	private final static String PRO_MSC = "MSC";
	private final static String PRO_LOG = "LOGFLAG";
	private final static String PRO_VAD = "VAD";
	private final static String PRO_ADDRESS = "ADDRESS";
	
	private final static String PRO_STAT = "STAT";

	private static TestHelper mInstance = null;
	
	private String mCacheSessionId;

	/**
	 * The first call builds the instance and parses the file; later calls reuse it, so later edits
	 * to the file are not seen.
	 */
	public static TestHelper getInstance() {
		if (mInstance == null) {
			mInstance = new TestHelper();
		}
		return mInstance;
	}

	private TestHelper() {
		init();
	}

	private void init() {
		File fp = new File(INI_FILE);
		if (!fp.exists()) {
			Logging.e(TAG, "FileNotFound  " + INI_FILE);
			return;
		}
		try {
			InputStream input = new FileInputStream(fp);
			mIniFile = IniParser.readFile(input);
			Logging.e(TAG, "init file ok " + INI_FILE);
			input.close();
		} catch (FileNotFoundException e) {
			// readFile assigns only on success, but if close() throws after a successful parse,
			// the map is cleared here too.
			mIniFile = null;
			Logging.e(TAG, "FileNotFoundException " + INI_FILE);
		} catch (IOException e) {
			mIniFile = null;
			Logging.e(TAG, "IOException " + INI_FILE);
		}
	}

	public String getURL() {
		return getValue(PRO_MSC, "URL");
	}

	public boolean getVadLogFlag() {
		String flag = getValue(PRO_VAD, "VAD_LOG");
		// For example "TRUE" or "true" gives true, while "yes", "1" or a missing key gives false.
		return (flag != null && flag.equalsIgnoreCase("true")) ? true : false;
	}

	public String getIMEI() {
		return getValue(PRO_MSC, "IMEI");
	}

	public String getIMSI() {
		return getValue(PRO_MSC, "IMSI");
	}

	/**
	 * Null when there is no map, the section is absent, or the key is absent in that section.
	 */
	private String getValue(String properties_key, String property) {
		if (mIniFile != null && mIniFile.get(properties_key) != null) {
			return mIniFile.get(properties_key).getProperty(property);
		}
		return null;
	}

	/* 下面是日志开关 */
	public boolean getCallLogFlag() {
		String flag = getValue(PRO_LOG, "UPLOAD_CALL_LOG");
		return (flag != null && flag.equalsIgnoreCase("true")) ? true : false;
	}

	public boolean getSmsLogFlag() {
		String flag = getValue(PRO_LOG, "UPLOAD_SMS_LOG");
		return (flag != null && flag.equalsIgnoreCase("true")) ? true : false;
	}

	public boolean getMscLogFlag() {
		String flag = getValue(PRO_LOG, "UPLOAD_CONTACT_LOG");
		return (flag != null && flag.equalsIgnoreCase("true")) ? true : false;
	}

	public boolean getAuthLogFlag() {
		String flag = getValue(PRO_LOG, "UPLOAD_AUTH_LOG");
		return (flag != null && flag.equalsIgnoreCase("true")) ? true : false;
	}

	/**
	 * Unlike the other log flags, this one comes from the STAT section.
	 */
	public boolean getStatLogFlag() {
		String flag = getValue(PRO_STAT, "STAT_LOG");
		return (flag != null && flag.equalsIgnoreCase("true")) ? true : false;
	}

	public boolean getScheduleLogFlag() {
		String flag = getValue(PRO_LOG, "UPLOAD_SCHEDULE_LOG");
		return (flag != null && flag.equalsIgnoreCase("true")) ? true : false;
	}

	public boolean getAdbLogFlag() {
		String flag = getValue(PRO_LOG, "UPLOAD_ADB_LOG");
		return (flag != null && flag.equalsIgnoreCase("true")) ? true : false;
	}

	public void sendPlayBeginBroadcast(Context mContext, int playMode) {
		Intent it = new Intent("com.iflytek.cmcc.PLAYBEGIN");
		it.putExtra("playMode", playMode);
		mContext.sendBroadcast(it);
	}

	public void sendPlayInterruptBroadcast(Context mContext) {
		Intent it = new Intent("com.iflytek.cmcc.PLAYINTERRUPT");
		mContext.sendBroadcast(it);
	}

	public void sendPluginInstallBroadcast(Context mContext) {
		Intent it = new Intent("com.iflytek.cmcc.PLUGININSTALL");
		mContext.sendBroadcast(it);
	}

	public void sendPluginUninstallBroadcast(Context mContext) {
		Intent it = new Intent("com.iflytek.cmcc.PLUGINUNINSTALL");
		mContext.sendBroadcast(it);

	}
	
	public void setMscSessionId(String sessionId){
		// Null or empty ids are ignored, so the last non-empty id stays cached; getMscSessionId
		// returns null until one is set.
		if(!TextUtils.isEmpty(sessionId)){
			mCacheSessionId = new String(sessionId);
		}
	}
	
	public String getMscSessionId(){
		return mCacheSessionId;
	}
}
