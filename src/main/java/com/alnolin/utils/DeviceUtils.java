/*
 * Reads device properties for upload: screen size as "width*height", the telephony device id and
 * the Wi-Fi MAC address. The two identifier getters pass platform values through StringUtils.nvl,
 * and on SecurityException they log under TAG and return an empty string.
 */
package com.alnolin.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息：分辨率、设备号、mac地址。平台不给的值为空串，不影响上传
 * 
 */
public class DeviceUtils {

    private static final String TAG = LogUtil.makeLogTag(DeviceUtils.class);

    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses pixels of the current display metrics, so 1080 wide by 1920 high gives "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return StringUtils.nvl(tm.getDeviceId());
        } catch (SecurityException e) {
            Logger.e(TAG, "no device id", e);
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // A null connection info becomes an empty string rather than a NullPointerException on
            // getMacAddress.
            return info == null ? "" : StringUtils.nvl(info.getMacAddress());
        } catch (SecurityException e) {
            Logger.e(TAG, "no mac address", e);
            return "";
        }
    }
}
