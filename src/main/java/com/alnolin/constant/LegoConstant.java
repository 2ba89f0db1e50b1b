/*
 * Collects the string keys, numeric codes, file paths and addresses shared by the log client.
 * LegoSendAndWriteService picks its work by comparing the LOG_ACTIONNAME extra, ignoring case,
 * with ACTIONLOG_WRITE_BUNDLE, ACTIONLOG_SEND_PROCESS, ACTIONLOG_SAVESTRING or
 * ACTIONLOG_SAVEBOOLEAN. It then reads its payload from BUNDLE_CONTENT, LEGO_ISOPENCLIENT,
 * ACTIONLOG_KEY and ACTIONLOG_VALUE, so a sender must use these exact names. PreferencesCP holds
 * the authority, URI, type codes and column keys of a preferences ContentProvider.
 */
package com.alnolin.constant;

import android.net.Uri;

import java.io.File;

/**
 * Only constants in nested classes; every value is a compile-time constant except BASE_URI, which
 * is parsed when PreferencesCP is first initialised.
 */
public final class LegoConstant {

    /**
     * app 信息，进程相关常量
     */
    public static final class Application {
        
        /**
         * cp中，判断全局是否为单点的标记
         */
        public static final String ACTIONLOG_SINGLE_FLAG = "actionlog_singled";

    }

    /**
     * lego 相关常量
     */
    public static final class LegoLog {
        /**
         * Keys for device and environment values; every string here is different from the others,
         * so all of them can sit in one Bundle or map without overwriting each other.
         */
        public static final String APP_ID = "lego_appid";
        public static final String DEV_ID = "lego_devid";
        public static final String CITY_ID = "lego_cityid";
        public static final String CATE_ID = "lego_cateid";
        public static final String PRODUCT_ID = "lego_productorid";
        public static final String CHANNEL_ID = "lego_channelid";
        public static final String SOFTWARE_VERSION = "lego_version";
        public static final String LAT_ID = "lego_lat";
        public static final String LON_ID = "lego_lon";
        public static final String UA = "lego_ua";
        public static final String OS = "lego_osv";
        public static final String OSV = "lego_os";
        public static final String RESOLUTION = "lego_resolution";
        public static final String AK47 = "lego_ak47";
        public static final String BRAND = "lego_brand";
        public static final String MACADDRESS = "lego_mac";
        public static final String NETTYPE = "lego_apn";
        public static final String TIME = "lego_clienttime";
        public static final String FLAG = "f";
        public static final String DATA_DIR = "lego_data_dir";
        public static final String LOCATION_TEXT = "location_text";
        /**
         * Declared long so it can go straight to APIs that take long intervals; its unit is fixed
         * by the code that uses it.
         */
        public static final long LOG_ALARM_INTERVAL = 10000;

        /**
         * The first extra the service reads. A missing or unrecognised value matches no branch,
         * because equalsIgnoreCase returns false for null, and so the service does nothing for
         * that Intent.
         */
        public static final String LOG_ACTIONNAME = "action_name";
        public static final String LOG_SEND = "actionlog_send";
        public static final String LOG_SEND_ENTER_APP = "actionlog_send_enter_app";
        public static final String LOG_URL = "action_url";

        /**
         * BUNDLE_CONTENT carries the log Bundle. ACTIONLOG_WRITE_BUNDLE makes the service pass
         * that Bundle to LegoLogHelper.writeLegoLog, together with the LEGO_ISOPENCLIENT flag,
         * which is false when absent.
         */
        public static final String BUNDLE_CONTENT = "bundle_content";
        public static final String ACTIONLOG_WRITE_BUNDLE = "actionlog_write_bundle";

        /**
         * 环境变量参数名(在bundle中)
         */
        public static final String ACTIONLOG_COOKIEID = "actionlog_cookieid";
        public static final String ACTIONLOG_CATE = "actionlog_cate";
        public static final String PAGETYPE = "actionlog_pagetype";
        public static final String ACTIONLOG_REQUEST = "actionlog_request";
        public static final String ACTIONLOG_TRACKURL = "actionlog_trackurl";
        public static final String ACTIONLOG_OPERATE = "actionlog_operate";
        public static final String ACTIONLOG_BACKUP = "actionlog_backup";
        public static final String ACTIONLOG_FORCESEND = "actionlog_forcesend";

        /**
         * Action value that makes the service call LegoLogHelper.sendLegoLog; no other extra is
         * read for it.
         */
        public static final String ACTIONLOG_SEND_PROCESS = "actionlog_send_process";
        public static final String LEGO_ISOPENCLIENT = "lego_isopenclient";
        
        public static final String ACTIONLOG_ADDRESS = "actionlog_address";
        public static final String ACTIONTYPE = "actionlog_actiontype";
        public static final String DATAPOOL = "actionlog_datapool";
        
        /*-------------SharePreference值的校验与获取------------*/
        public static final String ACTIONLOG_SAVESTRING = "lego_savestring";
        //lego存储的key值
        public static final String ACTIONLOG_KEY = "lego_service_key";
        /**
         * Carry the preference key and value for both save actions. The value always travels as a
         * String; for ACTIONLOG_SAVEBOOLEAN it goes through Boolean.parseBoolean, so "TRUE" or
         * "true" gives true and anything else, null included, gives false.
         */
        public static final String ACTIONLOG_VALUE = "lego_service_value";
        public static final String ACTIONLOG_SAVEBOOLEAN = "lego_saveboolean";
        /*-------------SharePreference值的校验与获取------------*/
        
        public static final int STATE_OPEN = 11; //数据写入文件中
        /**
         * The state codes 11 to 16 and the trigger codes 23 to 25 are all distinct values.
         */
        public static final int STATE_CANCEL = 12; //数据不写入文件中
        public static final int STATE_FORCE_STOPNEXT_SEND = 13; //强制发送，循环结束
        public static final int STATE_SEND = 14; //正常发送
        public static final int STATE_DELAY_OPEN = 15; //延时开启
        public static final int STATE_FORCE_SEND = 16; //强制发送，不循环
 
        public static final int HOME_FRONT = 23;        //进入HOME页
        public static final int NETWORK_RECOVER = 24;   //网络恢复
        public static final int LAUNCH_CLIENT = 25;     //launch-client
        
        /**
         * File names begin with "/" and directory names with File.separator, so each can be
         * appended to a base path, e.g. base + LEGO_NORMAL_DIR_PATH + LEGO_NORMAL_FILENAME. Normal
         * and openclient data each get their own directory, text file and zip name.
         */
        public static final String LEGO_NORMAL_FILENAME = "/marking.txt"; //常规数据保存的文件名字
        public static final String LEGO_NORMAL_DIR_PATH = File.separator + "markingdir";
        public static final String LEGO_NORMAL_ZIP_PATH = "/marking.zip";
        public static final String LEGO_OEPNCLIENT_FILENAME = "/openclient.txt"; //openclient数据保存的文件名字
        public static final String LEGO_OEPNCLIENT_DIR_PATH = File.separator + "openclientdir";
        public static final String LEGO_OEPNCLIENT_ZIP_PATH = "/openclient.zip";
        /**
         * Action string of the send broadcast; a receiver only gets it if its filter uses this
         * exact value.
         */
        public static final String ACTIONLOG_ALARM_SEND = "com.alnolin.clientlog.receiver"; //发送的广播常量
 
    }

    /**
     * 通信框架常量
     */
    public static final String CLIENTLOG_URL = "http://log-collector.example/v1/coke";
    public static final String CLIENTLOG_OPENCLIENT_URL = "http://log-collector.example/v1/blood";
    public static final String NET_EXCEPTION = "网络有问题，请重试";
    public static final String SERVER_EXCEPTION = "系统出问题了，正在抢修";
    public static final String DATA_EXCEPTION = "数据错误，请反馈一下吧";
    public static final String RETRY_EXCEPTION = "网络连接失败，请重试。";
 
    /**
     * 操作SharedPreferences的ContentProvider的相关常量
     */
    public static final class PreferencesCP {
        /**
         * URI部分
         */
        public static final String AUTHORITY = "com.alnolin.android.provider.preference";
        /**
         * Ends with "/", so a path segment can be appended to it directly.
         */
        public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");
        public static final String TYPE_BOOLEAN = "boolean";
        public static final int CODE_BOOLEAN = 1;
        public static final String TYPE_INT = "int";
        public static final int CODE_INT = 2;
        public static final String TYPE_LONG = "long";
        public static final int CODE_LONG = 3;
        public static final String TYPE_STRING = "string";
        public static final int CODE_STRING = 4;

        /**
         * 键值部分
         */        
        public static final String SHARED_NAME = "shared_name";
       
        /**
         * KEY and VALUE, plus one VALUE_ column for each of the four TYPE_ names above.
         */
        public static final String KEY = "key";
        public static final String VALUE = "value";
        public static final String VALUE_BOOLEAN = "value_boolean";
        public static final String VALUE_INT = "value_int";
        public static final String VALUE_LONG = "value_long";
        public static final String VALUE_STRING = "value_string";

        
    }

}
