/*
 * Each call returns a new DefaultHttpClient with default parameters.
 */
package com.alnolin.utils;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpClient的创建
 * 
 */
public class HttpClientUtils {

    public static DefaultHttpClient createHttpClient() {
        return new DefaultHttpClient();
    }
}
