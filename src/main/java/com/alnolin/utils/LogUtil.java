/*
 * Builds log tags from a fixed prefix and the class's simple name, e.g. "58_NetworkProxy".
 */
package com.alnolin.utils;

/**
 * 日志tag的生成
 * 
 * 
 */
public class LogUtil {

    public static String makeLogTag(Class cls) {
        return new StringBuilder().append("58_").append(cls.getSimpleName()).toString();
    }
}
