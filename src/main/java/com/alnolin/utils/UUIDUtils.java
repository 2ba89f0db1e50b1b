/*
 * Produces a random UUID string with its hyphens removed.
 */
package com.alnolin.utils;

import java.util.UUID;

/**
 * 
 * @Title: UUIDUtils.java
 * @Describe 生成uuid
 * 
 */
public class UUIDUtils {
	private static final String TAG = LogUtil.makeLogTag(UUIDUtils.class);

	/**
	 * 生成去掉连字符的32位uuid，参数未使用
	 */
	public static String getUUID(int count) {
		try {
			UUID uuid = UUID.randomUUID();
			String str = uuid.toString();
			// The canonical form has hyphens at indices 8, 13, 18 and 23, so these five slices
			// join 8+4+4+4+12 = 32 hex characters.
			StringBuilder builder = new StringBuilder(str.substring(0, 8));
			builder.append(str.substring(9, 13));
			builder.append(str.substring(14, 18));
			builder.append(str.substring(19, 23));
			builder.append(str.substring(24));
			return builder.toString();
		} catch (Exception e) {
			Logger.e(TAG, "get uuid exception : ", e);
			// A failure is logged and returned to the caller as null.
			return null;
		}
	}

}
