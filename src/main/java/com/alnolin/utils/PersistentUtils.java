/*
 * Stores and reads the shared single-actionlog flag through SharePersistentUtils' boolean helpers,
 * so the flag lives in the same preferences file those helpers use. The class also records the
 * platform SDK level once at load time and keeps a static map of preferences instances.
 */
package com.alnolin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alnolin.constant.LegoConstant;

import java.util.HashMap;

/**
 * 此工具类，只应用于公共lib库的保存，同时其中的保存内容为公共信息 <br>
 * <br>
 * 
 */
public class PersistentUtils {

	private static final String MAIN_NAME = "wuba_main";
	/** preference name */
	public static final String SHARED_NAME = "com.wuba";
	public static final String SHARED_NAME_PROCESS = "com.wuba_process";
	/** android SDK 版本 */
	private static int SDK_LEVEL;
	static {
		try {
			SDK_LEVEL = android.os.Build.VERSION.SDK_INT; // 1.5 = 3 1.6 = 4,
															// 2.1 = 7
		} catch (Exception e) {
			// If reading the build version throws, the level falls back to 0.
			SDK_LEVEL = 0;
		}
	}


	/** the SP cache */
	private static final HashMap<String, SharedPreferences> mPrefsMap = new HashMap<String, SharedPreferences>();
	
    public static boolean isSingleActionlog(Context context) {
    	// Yields false until setSingleActionLog has stored a value.
    	return SharePersistentUtils.getBoolean(context, LegoConstant.Application.ACTIONLOG_SINGLE_FLAG);
    }
    
	public static void setSingleActionLog(Context context, boolean singled) {
		SharePersistentUtils.saveBoolean(context, LegoConstant.Application.ACTIONLOG_SINGLE_FLAG, singled);
	}	
}
