/*
 * Small string helpers for blank checks, swapping null or empty input for a default, and turning a
 * string map into JSON text.
 */
package com.alnolin.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title: StringUtils.java
 * @Describe 字符串工具类，处理string
 * 
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Trimming makes whitespace-only input count as empty, e.g. "  " gives true.
		if (null == str || "".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isEmptyNull(String str) {
		// Also treats the exact literal "null" as empty; this check is not trimmed, so " null "
		// gives false.
		if (null == str || "".equals(str.trim()) || "null".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	public static String nvl(String param) {
		// TextUtils.isEmpty does not trim, so " " is returned unchanged.
		return TextUtils.isEmpty(param) ? "" : param;
	}

	public static String nvl(int param) {
		return String.valueOf(param);
	}

	public static String parseString(String param) {
		return TextUtils.isEmpty(param) ? "-" : param;
	}
	
	/**
	 * 
	 * @Description 将输入的Map转换成防止到Json中
	 * @param dataMap
	 * @return
	 */
	public static String getJsonFromMap(Map<String,String> dataMap){
	    // A null map gives an empty string, while an empty map gives "{}".
	    if(dataMap==null)
	        return "";
	    JSONObject dataJson=new JSONObject();
	    Iterator<Entry<String, String>> it=dataMap.entrySet().iterator();
	    while(it.hasNext()){
	        Entry<String, String> entry=it.next();
	        try {
                // An entry whose put throws is skipped, and the remaining entries are still added.
                dataJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                
            }
	    }
	    return dataJson.toString();
	}
}
