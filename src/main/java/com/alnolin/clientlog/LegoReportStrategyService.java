/*
 * Turns state requests from LegoClientLog into AlarmManager changes or log-send requests. Each
 * intent runs on the IntentService worker thread: an optional source may first clear the persisted
 * single-send flag, then the state picks the action. Sending goes through LegoLogHelper.sendLog.
 * LegoLogHelper.sendLegoLog reports back through the listener this service registers, which
 * cancels the alarm and then either clears the single-send flag or schedules a delayed retry.
 */
package com.alnolin.clientlog;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.alnolin.constant.LegoConstant;
import com.alnolin.utils.LogUtil;
import com.alnolin.utils.Logger;
import com.alnolin.utils.PersistentUtils;

import java.text.SimpleDateFormat;

/**
 * Description: Action_log 上报策略 service<br>
 * 
 */
public class LegoReportStrategyService extends IntentService {

	private static final String TAG = LogUtil
			.makeLogTag(LegoReportStrategyService.class);

	public LegoReportStrategyService() {
		super("LegoReportStrategyService");
		// The listener is kept in a static field of LegoLogHelper, so each new instance of this
		// service replaces the one registered before it.
		LegoLogHelper.setOnSucessSend(onSend);
	}

	private LegoLogHelper.OnSucessSend onSend = new LegoLogHelper.OnSucessSend() {

		@Override
		public void onSend(Context context, boolean successful) {
			LegoClientLog.cancelAlarmObserv(context);
			Logger.d(TAG, "**ActionLogObservService send listener onSend "
					+ (isSingledActionlog(context) && successful));
			// Only a successful send while the single-send flag is set ends the cycle by clearing
			// the flag. A failure, or any send while the flag is clear, reschedules through
			// STATE_DELAY_OPEN.
			if (isSingledActionlog(context) && successful) {
				setSingleActionLog(context, false);
			} else {
				// 延迟后再次发送
				LegoClientLog.startDelayActionLogObserv(context);
			}
		}

		@Override
		public void onNoContent(Context context) {
			Logger.d(TAG,
					"**ActionLogObservService send listener onNoContent "
							+ isSingledActionlog(context));
			LegoClientLog.cancelAlarmObserv(context);
			// With the single-send flag set, an empty log ends the cycle with no alarm left.
			// Otherwise polling goes on after the delay.
			if (!isSingledActionlog(context)) {
				LegoClientLog.startDelayActionLogObserv(context);
			}
		}
	};

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		int state = intent.getIntExtra("state",-1);
		int source = intent.getIntExtra("source",
				-1);
		// The source comes from startActionLogObserv. For HOME_FRONT or LAUNCH_CLIENT the flag is
		// cleared before the state is handled, so a single-send cycle becomes periodic again.
		switch (source) {
		case LegoConstant.LegoLog.HOME_FRONT:
		case LegoConstant.LegoLog.LAUNCH_CLIENT:
			Logger.d("liunz", "**startActionlog source=" + source);
			Logger.d(TAG, "**startActionlog source=" + source);
			setSingleActionLog(this, false);
			break;

		default:
			break;
		}
		switch (state) {
		case LegoConstant.LegoLog.STATE_OPEN:
			// STATE_OPEN drops any pending alarm and schedules one due at the current time.
			cancelAlarm(this);
			startLogAlarm(this, true);
			break;

		case LegoConstant.LegoLog.STATE_CANCEL:
			Logger.d(TAG, "**ActionLogObservService state cancel");
			cancelAlarm(this);
			break;

		case LegoConstant.LegoLog.STATE_FORCE_STOPNEXT_SEND:
			Logger.d(TAG, "**ActionLogObservService state force & stopnext send");
			// These three cases have no break. STATE_FORCE_STOPNEXT_SEND sets the flag,
			// STATE_FORCE_SEND and the case above also queue a cancel, and all three reach
			// sendLog.
			setSingleActionLog(this, true);
		case LegoConstant.LegoLog.STATE_FORCE_SEND:
			Logger.d(TAG, "**ActionLogObservService state force send");
			// cancelAlarmObserv starts this service with STATE_CANCEL, so the cancel runs as a
			// later intent, after this one finishes.
			LegoClientLog.cancelAlarmObserv(getApplicationContext());
		case LegoConstant.LegoLog.STATE_SEND:
			Logger.d(TAG, "**ActionLogObservService state send");
			LegoLogHelper.sendLog(this);
			break;

		case LegoConstant.LegoLog.STATE_DELAY_OPEN:
			Logger.d(TAG, "**ActionLogObservService state delay open");
			startLogAlarm(this, false);
			break;

		default:
			break;
		}
	}

	/**
	 * Checks if is singled actionlog.
	 * 
	 * @param context
	 *            the context
	 * @return true, if is singled actionlog
	 */
	private boolean isSingledActionlog(Context context) {
		return PersistentUtils.isSingleActionlog(context);
	}

	/**
	 * Sets the single actionlog flag.
	 * 
	 * @param context
	 *            the context
	 * @param value
	 *            the value
	 */
	private void setSingleActionLog(Context context, boolean value) {
		PersistentUtils.setSingleActionLog(context, value);
	}

	/**
	 * 启动Alarm send action_log mUrl.
	 * 
	 * @param context
	 *            the context
	 * @param soon
	 *            the soon
	 */
	private void startLogAlarm(Context context, boolean soon) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(
				LegoConstant.LegoLog.ACTIONLOG_ALARM_SEND);
		// Request code 1 and this action must match cancelAlarm, or the cancel would not find the
		// alarm.
		PendingIntent pi = PendingIntent.getBroadcast(
				context.getApplicationContext(), 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Time time = new Time();
		// When soon is true the alarm is due now; otherwise it is due one LOG_ALARM_INTERVAL from
		// now.
		if (soon) {
			time.set(System.currentTimeMillis());
		} else {
			time.set(System.currentTimeMillis()
					+ LegoConstant.LegoLog.LOG_ALARM_INTERVAL);
		}
		long triggerAtMillis = time.toMillis(true);
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis,
				LegoConstant.LegoLog.LOG_ALARM_INTERVAL, pi);
		// Both calls use the same PendingIntent, and AlarmManager replaces an alarm set with an
		// equal PendingIntent. The one-shot alarm therefore takes the place of the repeating one
		// at the same trigger time.
		am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSSZ");
		Logger.d("power_analysis", "startLogAlarm triggerAtTime = "
				+ sdf.format(triggerAtMillis));
	}

	/**
	 * 取消定时.
	 * 
	 * @param context
	 *            the context
	 */
	private void cancelAlarm(Context context) {
		// Any failure is logged and swallowed, so a cancel request never ends the handler with an
		// exception.
		try {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(
					LegoConstant.LegoLog.ACTIONLOG_ALARM_SEND);
			PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(pi);
		} catch (Exception e) {
			Logger.e("cancelalarm", "cancel alarm", e);
		}

	}

}
