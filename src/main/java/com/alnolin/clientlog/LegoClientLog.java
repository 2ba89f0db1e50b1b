package com.alnolin.clientlog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alnolin.constant.LegoConstant;
import com.alnolin.utils.LogUtil;
import com.alnolin.utils.Logger;
import com.alnolin.utils.SharePersistentUtils;
import com.alnolin.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Description: Statistic Log API<br>
 * 
 */
public class LegoClientLog {

	private static final String TAG = LogUtil.makeLogTag(LegoClientLog.class);

	/**
	 * The single shared instance. Only the context from the first getInstance call is kept, and
	 * later calls return it unchanged.
	 */
	private static LegoClientLog legoClientLog;

	private Context mContext;

	/**
	 * 获取对象.
	 * 
	 * @param mContext
	 *            the m context
	 * @return the instance
	 */
	public static LegoClientLog getInstance(Context mContext) {
		// The second null check inside the lock stops two callers racing here from both building
		// an instance.
		if (legoClientLog == null) {
			synchronized (LegoClientLog.class) {
				if (legoClientLog == null) {
					synchronized (LegoClientLog.class) {
						legoClientLog = new LegoClientLog(mContext);
					}
				}
			}
		}
		return legoClientLog;
	}

	/**
	 * Instantiates a new lego client log.
	 * 
	 * @param mContext
	 *            the m context
	 */
	private LegoClientLog(Context mContext) {
		super();
		this.mContext = mContext;
		// Stores the app data directory. LegoLogHelper builds the log file and zip paths from this
		// saved value and falls back to dataDir when it is absent.
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.DATA_DIR,
				mContext.getApplicationInfo().dataDir);

	}

	/**
	 * 初始化参数.
	 * 
	 * @param appid
	 *            the appid
	 * @param devId
	 *            the dev id
	 * @param productorId
	 *            the productor id
	 * @param channelId
	 *            the channel id
	 * @param version
	 *            the version
	 * @param lat
	 *            the lat
	 * @param lon
	 *            the lon
	 * @param cityId
	 *            the city id
	 * @param cateId
	 *            the cate id
	 */
	public void initParams(String appid, String devId, String productorId,
			String channelId, String version, String lat, String lon,
			String cityId, String cateId) {
		// App id, product id, channel id, version, lat and lon are read back at upload time as
		// form fields. City id and cate id are only stored here.
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.APP_ID, appid);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.DEV_ID, devId);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.PRODUCT_ID,
				productorId);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.CHANNEL_ID,
				channelId);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.SOFTWARE_VERSION, version);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.LAT_ID, lat);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.LON_ID, lon);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.CITY_ID, cityId);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.CATE_ID, cateId);
		// Writes a start/connect entry to the open-client log file, asks the strategy service for
		// an immediate send, then reschedules the periodic alarm.
		writeClientLog(mContext,
				"start",
				"connect", null, true);
		startForceAlarmObserv(mContext);
		// -1 is the same value the service reads when no source extra is present, so the
		// single-actionlog flag is left as it is.
		startActionLogObserv(mContext, -1);
	}

	/**
	 * Inits the params.
	 * 
	 * @param dataMap
	 *            the data map
	 */
	public void initParams(Map<String, String> dataMap) {
		// Each value is read under the same constant it is saved under, so callers must key the
		// map with the LegoConstant.LegoLog names.
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.APP_ID,
				dataMap.get(LegoConstant.LegoLog.APP_ID));
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.DEV_ID,
				dataMap.get(LegoConstant.LegoLog.DEV_ID));
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.PRODUCT_ID,
				dataMap.get(LegoConstant.LegoLog.PRODUCT_ID));
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.CHANNEL_ID,
				dataMap.get(LegoConstant.LegoLog.CHANNEL_ID));
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.SOFTWARE_VERSION,
				dataMap.get(LegoConstant.LegoLog.SOFTWARE_VERSION));
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.LAT_ID,
				dataMap.get(LegoConstant.LegoLog.LAT_ID));
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.LON_ID,
				dataMap.get(LegoConstant.LegoLog.LON_ID));
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.CITY_ID,
				dataMap.get(LegoConstant.LegoLog.CITY_ID));
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.CATE_ID,
				dataMap.get(LegoConstant.LegoLog.CATE_ID));
		writeClientLog(mContext,
				"start",
				"connect", null, true);
		startForceAlarmObserv(mContext);
		startActionLogObserv(mContext, -1);
	}

	/**
	 * 更新cityId，cateId，lat，lon参数.
	 * 
	 * @param cityId
	 *            the city id
	 * @param cateId
	 *            the cate id
	 * @param lat
	 *            the lat
	 * @param lon
	 *            the lon
	 */
	public void updateParam(String lat, String lon, String cityId, String cateId) {
		// Only these four values change. Ids saved by initParams stay, and nothing is logged or
		// sent.
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.CITY_ID, cityId);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.LAT_ID, lat);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.LON_ID, lon);
		SharePersistentUtils.saveStringInSevice(mContext, LegoConstant.LegoLog.CATE_ID, cateId);
	}

	/**
	 * Write client log.
	 * 
	 * @param title
	 *            the title
	 * @param action
	 *            the action
	 * @param dataMap
	 *            the data map
	 * @param isOpenClient
	 *            the is open client
	 */
	public static void writeClientLog(Context context, String title,
			String action, Map<String, String> dataMap, boolean isOpenClient) {
		// The title becomes the pagetype, the action becomes the actiontype and the map becomes
		// JSON in the datapool. City and cate ids go into the bundle as empty strings.
		// isOpenClient picks which of the two log files receives the entry.
		Bundle bundle = LegoLogHelper.createLegoLogBundle(
				StringUtils.parseString(title), StringUtils.parseString(action),
				StringUtils.getJsonFromMap(dataMap));
		LegoLogHelper.write(context, bundle, isOpenClient);
	}

	/**
	 * Write client log.
	 * 
	 * @param title
	 *            the title
	 * @param action
	 *            the action
	 * @param value
	 *            the value
	 */
	public static void writeClientLog(Context context, String title,
			String action, String value) {
		Map<String, String> map = new HashMap<String, String>();
		// The value goes under the key "param", even when it is null.
		map.put("param", value);
		writeClientLog(context, title, action, map);
	}

	/**
	 * Write client log.
	 * 
	 * @param title
	 *            the title
	 * @param action
	 *            the action
	 * @param value
	 *            the value
	 * @param map
	 *            the data map
	 */
	public static void writeClientLog(Context context, String title,
			String action, String value, HashMap<String, String> map) {
		// A caller's map is changed in place: "param" is added, or overwritten if present.
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put("param", value);
		writeClientLog(context, title, action, map);
	}

	/**
	 * Write client log.
	 * 
	 * @param title
	 *            the title
	 * @param action
	 *            the action
	 * @param dataMap
	 *            the data map
	 */
	public static void writeClientLog(Context context, String title,
			String action, Map<String, String> dataMap) {
		// Entries written through this overload go to the normal log file, not the open-client
		// one.
		writeClientLog(context, title, action, dataMap, false);
	}

	/**
	 * Write client log.
	 * 
	 * @param title
	 *            the title
	 * @param action
	 *            the action
	 */
	public static void writeClientLog(Context context, String title,
			String action) {
		// null, null resolves to the String/HashMap overload, because null cannot be a boolean.
		// The entry therefore carries "param" mapped to null.
		writeClientLog(context, title, action, null, null);
	}

	/**
	 * 移除send任务.
	 */
	public static void cancelAlarmObserv(Context context) {
		// Only cancels the pending alarm. Nothing is sent.
		Logger.d(TAG, "**ActionLogObservService cancelAlarmObserv()");
		Intent stopIntent = new Intent(context, LegoReportStrategyService.class);
		stopIntent.putExtra("state", LegoConstant.LegoLog.STATE_CANCEL);
		context.startService(stopIntent);
	}

	/**
	 * 取消send任务，并强制发送.
	 */
	public static void startForceSendAndCanelAlarmObserv(Context context) {
		// Sets the single-actionlog flag, cancels the alarm and sends. After a successful send the
		// flag is cleared and no delayed alarm follows.
		Logger.d(TAG, "**ActionLogObservService startForceSendAndCanelAlarmObserv()");
		Intent stopIntent = new Intent(context, LegoReportStrategyService.class);
		stopIntent.putExtra("state", LegoConstant.LegoLog.STATE_FORCE_STOPNEXT_SEND);
		context.startService(stopIntent);
	}

	/**
	 * 强制发送.
	 * 
	 * @param context
	 *            the context
	 */
	public static void startForceAlarmObserv(Context context) {
		// Cancels the alarm, then sends. The send result then decides whether a delayed alarm is
		// scheduled.
		Intent sendIntent = new Intent(context, LegoReportStrategyService.class);
		sendIntent.putExtra("state", LegoConstant.LegoLog.STATE_FORCE_SEND);
		context.startService(sendIntent);
	}

	/**
	 * Start send log.
	 * 
	 * @param context
	 *            the context
	 */
	public static void startSendLog(Context context) {
		// Sends without touching the alarm schedule. The alarm receiver uses this path.
		Intent sendIntent = new Intent(context, LegoReportStrategyService.class);
		sendIntent.putExtra("state", LegoConstant.LegoLog.STATE_SEND);
		context.startService(sendIntent);
	}

	/**
	 * 上场时执行,第一次启动.
	 * 
	 * @param source
	 *            the source
	 */
	public static void startActionLogObserv(Context context, int source) {
		// Cancels any alarm, then schedules one that fires now and repeats every
		// LOG_ALARM_INTERVAL.
		Intent intent = new Intent(context, LegoReportStrategyService.class);
		intent.putExtra("state", LegoConstant.LegoLog.STATE_OPEN);
		intent.putExtra("source", source);
		context.startService(intent);
	}

	/**
	 * 延迟执行.
	 */
	public static void startDelayActionLogObserv(Context context) {
		// The first firing is one interval from now. It reuses the same alarm PendingIntent, so it
		// replaces an existing schedule rather than adding one.
		Logger.d(TAG, "**ActionLogObservService startDelayActionLogObserv()");
		Intent nextSendIntent = new Intent(context,
				LegoReportStrategyService.class);
		nextSendIntent.putExtra("state", LegoConstant.LegoLog.STATE_DELAY_OPEN);
		context.startService(nextSendIntent);
	}
}
