/*
 * Writes key-value pairs to app preferences in one of two ways. The indirect way starts
 * LegoSendAndWriteService with an Intent carrying the key, the value and an action name. The
 * direct way opens the preferences file named "shared_name" in private mode on each call. init
 * only sets the static authority and name fields, and the direct read and write methods do not
 * read them, so they need no init call first.
 */
package com.alnolin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnolin.clientlog.LegoSendAndWriteService;
import com.alnolin.constant.LegoConstant;

/**
 * 
 * @Description: sharepreference工具类，负责操作本地存储，简化代码
 * 
 */
public class SharePersistentUtils {
	@SuppressWarnings("unused")
	private static final String TAG = SharePersistentUtils.class.getSimpleName();
	private static String AUTHORITY = null;
	private static String SHARED_NAME = "";

	public static void init(String authority) {
		AUTHORITY = authority;
	}

	public static void init(String shared_name, String authority) {
		AUTHORITY = authority;
		SHARED_NAME = shared_name;
	}

	public static void saveStringInSevice(Context context, String key, String value) {
		Intent i = new Intent(context, LegoSendAndWriteService.class);
		i.putExtra(LegoConstant.LegoLog.ACTIONLOG_KEY, key);
		i.putExtra(LegoConstant.LegoLog.ACTIONLOG_VALUE, value);
		// The action-name extra tells the service which kind of write to perform; the string and
		// boolean variants differ only here.
		i.putExtra(LegoConstant.LegoLog.LOG_ACTIONNAME, LegoConstant.LegoLog.ACTIONLOG_SAVESTRING);
		context.startService(i);
	}

	/**
	 * The value is passed as a String even for a boolean, and the service parses it.
	 */
	public static void saveBooleanInSevice(Context context, String key, String value) {
		Intent i = new Intent(context, LegoSendAndWriteService.class);
		i.putExtra(LegoConstant.LegoLog.ACTIONLOG_KEY, key);
		i.putExtra(LegoConstant.LegoLog.ACTIONLOG_VALUE, value);
		i.putExtra(LegoConstant.LegoLog.LOG_ACTIONNAME, LegoConstant.LegoLog.ACTIONLOG_SAVEBOOLEAN);
		context.startService(i);
	}

	public static void saveString(Context context, String key, String value) {
		String shareName = "shared_name";
		SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes to storage synchronously on the calling thread, so a later read sees the
		// value.
		edit.commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		String shareName = "shared_name";
		SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		String shareName = "shared_name";
		SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// A key that was never saved reads as false.
		return sp.getBoolean(key, false);
	}

	public static String getStringWithValue(Context context, String key, String value) {
		String shareName = "shared_name";
		SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		// The value argument is the fallback returned when the key is absent.
		return sp.getString(key, value);
	}

}
