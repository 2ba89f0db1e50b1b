/*
 * Looks up the active network through ConnectivityManager and returns its type name.
 */
package com.alnolin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 * 
 */
public class NetUtils {

    /**
     * 当前网络的类型名，如WIFI、MOBILE；无网络时为空串
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that becomes an empty
        // string.
        return info == null ? "" : info.getTypeName();
    }
}
