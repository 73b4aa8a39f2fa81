/*
 * Finds the first line of /proc/cpuinfo that contains "Features", keeps it in a static cache, and
 * reports NEON support from it. Both public methods read the file only while the cache is null, so
 * when no such line exists or reading fails, each later call reads the file again.
 */
package com.iflytek.mobileXCorebusiness.base.system;

import com.iflytek.mobileXCorebusiness.base.log.Logging;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/** 获取cpu特征值，确定是否支持neon指令
 */
public class CpuFeature {
	private static final String TAG = "SPEECH_CpuFeature";
	private static String mCpuFeature = null;

	/** 检查是否支持neon指令
	 */
	public static boolean isARM_NEON() {
		if (mCpuFeature == null) readCpuInfo();
		
		if (null != mCpuFeature) {
			// Only the all-lower or all-upper spelling matches; a line like "Features : half thumb
			// neon" gives true.
			if (mCpuFeature.contains("neon") || mCpuFeature.contains("NEON")) {
				return true;
			}
		}
		return false;
	}
	
	public static String getCpuFeature() {
		if (mCpuFeature == null) readCpuInfo();
		return mCpuFeature;
	}

	/** 读取CPU信息
	 */
	private static void readCpuInfo() {
        try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			
			while (text != null) {
				
				if (null != text && text.contains("Features")) {
					mCpuFeature = text;
					break;
				}
				text = br.readLine();
			}
			
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        Logging.d(TAG, "CPU INFO:" + mCpuFeature);
	}
}
