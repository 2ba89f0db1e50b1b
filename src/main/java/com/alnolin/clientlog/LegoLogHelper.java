package com.alnolin.clientlog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnolin.constant.LegoConstant;
import com.alnolin.utils.DeviceUtils;
import com.alnolin.utils.FileUtils;
import com.alnolin.utils.FormFile;
import com.alnolin.utils.HttpRequester;
import com.alnolin.utils.LogUtil;
import com.alnolin.utils.Logger;
import com.alnolin.utils.NetUtils;
import com.alnolin.utils.SharePersistentUtils;
import com.alnolin.utils.StringUtils;
import com.alnolin.utils.ZipDecompression;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 埋点处理
 * 
 */
public class LegoLogHelper {

	private final static String TAG = LogUtil.makeLogTag(LegoLogHelper.class);

	private static final String CLIENT_IP = "58IPv4ht";

	private static final String LOG_CODE = "2,7_lego";

	private static final String LOG_VERSION = "v1.0.0";

	/** 文本分割符. */
	private static final String LOG_SPLIT = "\u0001";

	private static final String LOG_EMPTY_VALUE = "-";

	/** The s process name. */
	public static String sProcessName;

	/** The s log session. */
	public static String sLogSession;

	/** The s package name. */
	public static String sPackageName;

	private static OnSucessSend mOnSucessListener;

	/**
	 * Description: 发送成功监听接口.
	 */
	public interface OnSucessSend {

		/**
		 * 发送完毕回调。
		 * 
		 * @param success
		 *            是否发送成功
		 */
		void onSend(Context context, boolean success);

		/**
		 * 无内容发送回调.
		 */
		void onNoContent(Context context);

	}

	/**
	 * 设置发送回调.
	 * 
	 * @param listener
	 *            the listener
	 */
	public static void setOnSucessSend(OnSucessSend listener) {
		mOnSucessListener = listener;
	}

	/**
	 * Creates the lego log bundle.
	 * 
	 * @param pagetype
	 *            the pagetype
	 * @param actiontype
	 *            the actiontype
	 * @param datapool
	 *            the datapool
	 * @param cityid
	 *            the cityid
	 * @param cateid
	 *            the cateid
	 * @return the bundle
	 */
	public static Bundle createLegoLogBundle(String pagetype,
			String actiontype, String datapool, String cityid, String cateid) {
		Bundle bundle = new Bundle();
		bundle.putString(LegoConstant.LegoLog.ACTIONTYPE, actiontype);
		bundle.putString(LegoConstant.LegoLog.PAGETYPE, pagetype);
		bundle.putString(LegoConstant.LegoLog.DATAPOOL, datapool);
		bundle.putString(LegoConstant.LegoLog.CITY_ID, cityid);
		bundle.putString(LegoConstant.LegoLog.CATE_ID, cateid);
		return bundle;
	}

	/**
	 * Creates the lego log bundle.
	 * 
	 * @param pagetype
	 *            the pagetype
	 * @param actiontype
	 *            the actiontype
	 * @param datapool
	 *            the datapool
	 * @return the bundle
	 */
	public static Bundle createLegoLogBundle(String pagetype,
			String actiontype, String datapool) {
		return createLegoLogBundle(pagetype, actiontype, datapool, "", "");
	}

	/**
	 * 将bundle写入到log文件中.
	 * 
	 * @param legoLoggerContext
	 * @param bundle
	 */
	public static void write(Context legoLoggerContext, Bundle bundle,
			boolean isOpenclient) {
		if (legoLoggerContext == null) {
			return;
		}
		if (bundle != null) {
			String action = "|"
					+ bundle.getString(LegoConstant.LegoLog.PAGETYPE)
					+ "|"
					+ bundle.getString(LegoConstant.LegoLog.ACTIONTYPE)
					+ "|"
					+ bundle.getString(LegoConstant.LegoLog.DATAPOOL);
			Logger.d_a(TAG, "action=" + action);
		}
		Intent intent = new Intent(legoLoggerContext,
				LegoSendAndWriteService.class);
		intent.putExtra(LegoConstant.LegoLog.BUNDLE_CONTENT, bundle);
		intent.putExtra(LegoConstant.LegoLog.LOG_ACTIONNAME, LegoConstant.LegoLog.ACTIONLOG_WRITE_BUNDLE);
		intent.putExtra(LegoConstant.LegoLog.LEGO_ISOPENCLIENT, isOpenclient);
		legoLoggerContext.startService(intent);
	}

	/**
	 * Send log.
	 * 
	 * @param legoLoggerContext
	 *            the c
	 */
	public static void sendLog(Context legoLoggerContext) {
		Intent intent = new Intent(legoLoggerContext,
				LegoSendAndWriteService.class);
		intent.putExtra(LegoConstant.LegoLog.LOG_ACTIONNAME, LegoConstant.LegoLog.ACTIONLOG_SEND_PROCESS);
		legoLoggerContext.startService(intent);
	}

	/**
	 * 汇总所有日志(openclient和非openclient),发送服务器.
	 * 
	 * @param context
	 *            the context
	 */
	public static void sendLegoLog(Context context) {
		String dataDir = SharePersistentUtils.getStringWithValue(context,
				LegoConstant.LegoLog.DATA_DIR, context
						.getApplicationInfo().dataDir);

		// open client material temp log place & send url & zip path
		String legoLogSourceFilePathOpenClient = dataDir
				+ LegoConstant.LegoLog.LEGO_OEPNCLIENT_FILENAME;
		String legoLogDirOpenClient = dataDir
				+ LegoConstant.LegoLog.LEGO_OEPNCLIENT_DIR_PATH;
		String legoLogZipPathOpenClient = dataDir
				+ LegoConstant.LegoLog.LEGO_OEPNCLIENT_ZIP_PATH;
		String legoSendUrlOpenClient = "https://logs.example/v1/open";

		// normal material temp log place & send url & zip path
		String legoLogSourceFilePath = dataDir
				+ LegoConstant.LegoLog.LEGO_NORMAL_FILENAME;
		String legoLogDir = dataDir + LegoConstant.LegoLog.LEGO_NORMAL_DIR_PATH;
		String legoLogZipPath = dataDir
				+ LegoConstant.LegoLog.LEGO_NORMAL_ZIP_PATH;
		String legoSendUrl = "https://logs.example/v1/normal";

		// sucessful send log
		boolean isSucess = false;
		// open client first; with no open client log there is nothing to fail
		boolean hasOpenClient = new File(legoLogSourceFilePathOpenClient).exists();
		isSucess = sendLegoLog(context, legoLogSourceFilePathOpenClient,
				legoLogDirOpenClient, legoLogZipPathOpenClient,
				legoSendUrlOpenClient) || !hasOpenClient;

		// then common file; a failed open client send keeps the whole send failed
		isSucess = sendLegoLog(context, legoLogSourceFilePath, legoLogDir,
				legoLogZipPath, legoSendUrl) && isSucess;

		// send sucessful listener
		if (mOnSucessListener != null) {
			mOnSucessListener.onSend(context, isSucess);
		}
	}

	/**
	 * Send lego log.
	 * 
	 * @param context
	 *            the context
	 * @param legoLogSourceFilePath
	 *            the lego log source file path
	 * @param legoLogDir
	 *            the lego log dir
	 * @param legoLogZipPath
	 *            the lego log zip path
	 * @param legoSendUrl
	 *            the lego send url
	 * @return true, if successful
	 */
	public static boolean sendLegoLog(Context context,
			String legoLogSourceFilePath, String legoLogDir,
			String legoLogZipPath, String legoSendUrl) {
		boolean isSucess = false;

		try {

			File logDir = new File(legoLogDir);
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			Logger.d(TAG, "logDir" + logDir);

			File file = new File(legoLogSourceFilePath);
			if (file == null || !file.exists()) {
				// send listener no content
				if (mOnSucessListener != null) {
					mOnSucessListener.onNoContent(context);
				}
				return isSucess;
			}
			// move to dir
			File dirFile = new File(legoLogDir + File.separator
					+ System.currentTimeMillis() + ".txt");
			file.renameTo(dirFile);

			// get zip file ,if exist delete first
			File zipFile = new File(legoLogZipPath);
			if (zipFile.exists()) {
				FileUtils.delete(legoLogZipPath);
			}
			// zip the log dir
			ZipDecompression.zipCompressionDirectory(legoLogDir
					+ File.separator, legoLogZipPath);

			String response = sendToServer(context, legoLogZipPath,
					legoSendUrl);
			Logger.d(TAG, "**sendNewLogMessage response=" + response);
			if ("true"
					.equals(response)) {
				isSucess = true;
				Logger.d(TAG, "send successful");
				boolean deleted = FileUtils.delete(legoLogZipPath);
				Logger.d(TAG, "send success zipfile delete:" + deleted);

				boolean delete = FileUtils.delete(legoLogDir);
				Logger.d(TAG, "fileDelete delete:" + delete);
			} else {
				isSucess = false;
				Logger.d(TAG, "send failed");
				boolean deleted = FileUtils.delete(legoLogZipPath);
				Logger.d(TAG, "send failed zipfile delete:" + deleted);
			}

		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		return isSucess;
	}

	/**
	 * Send to server.
	 * 
	 * @param context
	 *            the context
	 * @param zipPath
	 *            the action zip file path
	 * @param legoSendUrl
	 *            the url
	 * @return the string
	 * @throws Exception
	 *             the exception
	 */
	private static String sendToServer(Context context, String zipPath,
			String legoSendUrl) throws Exception {
		String response = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try {
			Logger.d(TAG, "url" + legoSendUrl);

			Map<String, String> bodyText = new HashMap<String, String>();

			String productModel = StringUtils.nvl(Build.MODEL);
			String productVersion = StringUtils.nvl(Build.VERSION.RELEASE);
			String version = StringUtils.nvl(SharePersistentUtils
					.getStringWithValue(context,
							LegoConstant.LegoLog.SOFTWARE_VERSION, ""));
			String productor = Build.BRAND;
			String apn = NetUtils.getNetType(context);
			apn = StringUtils.nvl(apn);

			String resolution = DeviceUtils.getDisplay(context);
			String devId = DeviceUtils.getImei(context);
			String productorId = SharePersistentUtils
					.getStringWithValue(context,
							LegoConstant.LegoLog.PRODUCT_ID, "");
			productorId = StringUtils.nvl(productorId);
			String channelId = SharePersistentUtils
					.getStringWithValue(context,
							LegoConstant.LegoLog.CHANNEL_ID, "");
			channelId = StringUtils.nvl(channelId);
			String appId = SharePersistentUtils
					.getStringWithValue(context,
							LegoConstant.LegoLog.APP_ID, "");
			appId = StringUtils.nvl(appId);

			String lat = "";
			lat = SharePersistentUtils.getStringWithValue(context,
					LegoConstant.LegoLog.LAT_ID, "");
			lat = StringUtils.nvl(lat);

			String lon = "";
			lon = SharePersistentUtils.getStringWithValue(context,
					LegoConstant.LegoLog.LON_ID, "");
			lon = StringUtils.nvl(lon);

			String ak47 = "";

			String platform = "android";
			bodyText.put(LegoConstant.LegoLog.RESOLUTION, resolution);
			bodyText.put(LegoConstant.LegoLog.DEV_ID, devId);
			bodyText.put(LegoConstant.LegoLog.PRODUCT_ID, productorId);
			bodyText.put(LegoConstant.LegoLog.CHANNEL_ID, channelId);
			bodyText.put(LegoConstant.LegoLog.UA,
					URLEncoder.encode(productModel, "utf-8"));
			bodyText.put(LegoConstant.LegoLog.SOFTWARE_VERSION, version);
			bodyText.put(LegoConstant.LegoLog.OS, platform);
			bodyText.put(LegoConstant.LegoLog.OSV,
					URLEncoder.encode(productVersion, "utf-8"));
			bodyText.put(LegoConstant.LegoLog.LAT_ID, lat);
			bodyText.put(LegoConstant.LegoLog.LON_ID, lon);
			bodyText.put(LegoConstant.LegoLog.APP_ID, appId);
			bodyText.put(LegoConstant.LegoLog.AK47, ak47);
			bodyText.put(LegoConstant.LegoLog.BRAND, productor);
			bodyText.put(LegoConstant.LegoLog.MACADDRESS,
					DeviceUtils.getMacAddress(context));
			bodyText.put(LegoConstant.LegoLog.NETTYPE,
					URLEncoder.encode(apn, "utf-8"));
			bodyText.put(LegoConstant.LegoLog.TIME,
					String.valueOf(System.currentTimeMillis()));
			bodyText.put(LegoConstant.LegoLog.FLAG, "58");

			bis = new BufferedInputStream(new FileInputStream(zipPath));
			bos = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int size = 0;
			while ((size = bis.read(data)) > 0) {
				bos.write(data, 0, size);
			}

			data = bos.toByteArray();
			// 上传的文件 只上传一个文件
			FormFile fm = new FormFile(zipPath, data,
					"logfile", "application/octet-stream", "");
			response = HttpRequester.post(legoSendUrl, bodyText, fm, context);
			Logger.d(TAG, "response: = " + response);
		} catch (Exception e) {
			throw e;
		} finally {
			if(bos != null){
				bos.flush();
				bos.close();
			}
			if(bis != null){
			bis.close();
			}
		}
		return response;
	}

	/**
	 * Write lego log.
	 * 
	 * @param context
	 *            the context
	 * @param bundle
	 *            the bundle
	 */
	public static void writeLegoLog(Context context, Bundle bundle,
			boolean isOpenclient) {
		try {
			String lego_actionlog_cateid = StringUtils.parseString(bundle
					.getString(LegoConstant.LegoLog.CATE_ID));
			String lego_actionlog_cityid = StringUtils.parseString(bundle
					.getString(LegoConstant.LegoLog.CITY_ID));
			String actionlog_pagetype = StringUtils.parseString(bundle
					.getString(LegoConstant.LegoLog.PAGETYPE));
			String actionlog_actiontype = StringUtils.parseString(bundle
					.getString(LegoConstant.LegoLog.ACTIONTYPE));
			String actionlog_datapool = StringUtils.parseString(bundle
					.getString(LegoConstant.LegoLog.DATAPOOL));

			StringBuffer content = new StringBuffer();
			content.append(StringUtils.parseString(LOG_EMPTY_VALUE))
					.append(LOG_SPLIT)
					// appid
					.append(StringUtils.parseString(LOG_EMPTY_VALUE))
					.append(LOG_SPLIT)
					// ip
					.append(CLIENT_IP)
					.append(LOG_SPLIT)
					// logcode
					.append(LOG_CODE).append(LOG_SPLIT)
					// version
					.append(LOG_VERSION)
					.append(LOG_SPLIT)
					// createtime
					.append(StringUtils.parseString(String
							.valueOf(System.currentTimeMillis())))
					.append(LOG_SPLIT)
					// cateid
					.append(StringUtils.parseString(lego_actionlog_cateid))
					.append(LOG_SPLIT)
					// cityid
					.append(StringUtils.parseString(lego_actionlog_cityid))
					.append(LOG_SPLIT)
					// userid
					.append(LOG_EMPTY_VALUE)
					.append(LOG_SPLIT)
					// pagetype
					.append(StringUtils.parseString(actionlog_pagetype))
					.append(LOG_SPLIT)
					// action
					.append(StringUtils.parseString(actionlog_actiontype))
					.append(LOG_SPLIT)
					// productor
					.append(StringUtils.parseString(LOG_EMPTY_VALUE))
					.append(LOG_SPLIT)
					// session
					.append(LOG_EMPTY_VALUE)
					.append(LOG_SPLIT)
					// datapool
					.append(StringUtils.parseString(actionlog_datapool));

			String logInfo = content.toString().trim();

			Logger.d(TAG, "writelog content** " + logInfo);

			writeLogToFile(context, logInfo, isOpenclient);
		} catch (Exception e) {
			Logger.e(TAG, "", e);
		}
	}

	/**
	 * Write log to file.
	 * 
	 * @param context
	 *            the context
	 * @param logInfo
	 *            the log info
	 */
	public static void writeLogToFile(Context context, String logInfo,
			boolean isOpenclient) {
		try {
			if (!TextUtils.isEmpty(logInfo)) {
				String fileDir = "";
				String dataDir = SharePersistentUtils.getStringWithValue(
						context, LegoConstant.LegoLog.DATA_DIR, context
								.getApplicationInfo().dataDir);
				if (isOpenclient) {
					fileDir = dataDir
							+ LegoConstant.LegoLog.LEGO_OEPNCLIENT_FILENAME;
				} else {
					fileDir = dataDir
							+ LegoConstant.LegoLog.LEGO_NORMAL_FILENAME;
				}
				String logEncode = URLEncoder.encode(logInfo,
						"utf-8");
				StringBuffer b = new StringBuffer();
				b.append(logEncode).append("\r\n");
				FileUtils.saveContentToFile(fileDir, b.toString());
			}
		} catch (IOException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
	}
}
