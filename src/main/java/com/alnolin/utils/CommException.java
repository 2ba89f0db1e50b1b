/*
 * Checked exception that carries a message and an optional extra string; getExtra returns null
 * when the one-argument constructor was used.
 */
package com.alnolin.utils;

/**
 * 通信框架异常处理类
 * 
 * 
 */
public class CommException extends Exception {
    private static final long serialVersionUID = 1L;

    private String mExtra;

    public CommException(String msg) {
        super(msg);
    }

    public CommException(String msg, String extra) {
        super(msg);

        mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }

    public CommException sendLogToService(String url, String message) {
        return this;
    }
}
