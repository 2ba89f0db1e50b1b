/*
 * Receives alarm broadcasts and, only for the log-send action, asks LegoReportStrategyService to
 * start a send; any other action is logged and ignored.
 */
package com.alnolin.clientlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolin.constant.LegoConstant;
import com.alnolin.utils.LogUtil;
import com.alnolin.utils.Logger;

/**
 * 
 * Description: receiver 接收器<br>
 * 
 */
public class LegoRecevier extends BroadcastReceiver {

	private static final String TAG = LogUtil.makeLogTag(LegoRecevier.class);

	private static Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		Logger.d(TAG, "onReceive : " + intentAction);
		mContext = context;
		// The action has to match the one startLogAlarm puts on its PendingIntent, or an alarm
		// firing never reaches the send.
		if (LegoConstant.LegoLog.ACTIONLOG_ALARM_SEND
				.equals(intentAction)) {
			LegoClientLog.startSendLog(context);
			return;
		}
	}
}
