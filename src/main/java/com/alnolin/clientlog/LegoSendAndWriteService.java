package com.alnolin.clientlog;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.alnolin.constant.LegoConstant;
import com.alnolin.utils.Logger;
import com.alnolin.utils.SharePersistentUtils;

/**
 * 重写IntentService，通过Service来管理sendLog和writeLog
 * 
 */
public class LegoSendAndWriteService extends IntentService {

	private static final String TAG = "ActionLogService";
	
	public LegoSendAndWriteService() {
		super("LegoSendAndWriteService");
	}

	/**
	 * 第一次开启Service时调用
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 每次start一次Service，All requests are handled on a single worker
	 * thread -- they may take as long as necessary (and will not block the
	 * application's main loop), but only one request will be processed at a
	 * time.
	 * 根据action_name写日志、发送日志或保存SharePreference值
	 * @param intent
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// An exception thrown by any branch, such as a null intent, is logged and swallowed, so a
		// failed request never stops the worker thread.
		try {
			// The action name is compared case-insensitively; a null or unknown name matches no
			// branch and the intent is ignored.
			String actionName = intent.getStringExtra(LegoConstant.LegoLog.LOG_ACTIONNAME);
			if (LegoConstant.LegoLog.ACTIONLOG_WRITE_BUNDLE.equalsIgnoreCase(actionName)) {
                Bundle bundle = intent.getBundleExtra(LegoConstant.LegoLog.BUNDLE_CONTENT);
                // The openclient flag defaults to false, so a writer that omits it gets the normal
                // log stream.
                boolean isOpenclient = intent.getBooleanExtra(LegoConstant.LegoLog.LEGO_ISOPENCLIENT, false);
                LegoLogHelper.writeLegoLog(this, bundle, isOpenclient);
                
            } else if (LegoConstant.LegoLog.ACTIONLOG_SEND_PROCESS.equalsIgnoreCase(actionName)) {
                Logger.d(TAG, "onHandleIntent - ACTIONLOG_SEND_PROCESS");
                LegoLogHelper.sendLegoLog(this);
            }else if(LegoConstant.LegoLog.ACTIONLOG_SAVESTRING.equalsIgnoreCase(actionName)){
            	Logger.d(TAG, "onHandleIntent - ACTIONLOG_SHAREPREFERENCE");
            	String key = intent.getStringExtra(LegoConstant.LegoLog.ACTIONLOG_KEY);
            	String value =intent.getStringExtra(LegoConstant.LegoLog.ACTIONLOG_VALUE);
            	SharePersistentUtils.saveString(this, key, value);
            	// This reads the saved key back only to log it; the value passed is the fallback
            	// if the key is missing.
            	Logger.d(TAG, "getString=" + SharePersistentUtils.getStringWithValue(this, key, value));
            }else if(LegoConstant.LegoLog.ACTIONLOG_SAVEBOOLEAN.equalsIgnoreCase(actionName)){
            	Logger.d(TAG, "onHandleIntent - ACTIONLOG_SHAREPREFERENCE");
            	String key = intent.getStringExtra(LegoConstant.LegoLog.ACTIONLOG_KEY);
            	// The value comes as a String, as saveBooleanInSevice puts it, and is parsed; a
            	// missing one gives false.
            	boolean value =Boolean.parseBoolean(intent.getStringExtra(LegoConstant.LegoLog.ACTIONLOG_VALUE));
            	SharePersistentUtils.saveBoolean(this, key, value);
            }
		} catch (Exception e) {
			Logger.d(TAG, "onHandleIntent" + e.getMessage(), e);
		}

	}

	/**
	 * Service销毁时调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
