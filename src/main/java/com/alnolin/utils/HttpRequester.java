/*
 * Sends multipart/form-data POST requests and returns the response body as a String. post sends
 * one FormFile and postByPostPormEntity sends an array of them, but both build the request the
 * same way: a PostFormEntity from params and files, the proxy chosen by NetworkProxy's current
 * APN, a client from HttpClientUtils, then NetworkProxy.loopExecuteHttpRequest. Every failure
 * reaches the caller as an unchecked RuntimeException that wraps the cause.
 */
package com.alnolin.utils;

import android.content.Context;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * http请求的公用类
 * 
 */
public class HttpRequester {

    /**
     * 发送post 请求, 使用apache
     * 
     * @param actionUrl
     * @param params
     * @param formFile
     * @param context
     * @return
     */
    public static String post(String actionUrl,
            Map<String, String> params,
            FormFile formFile,
            Context context) {
        Logger.d("lego", "actionUrl = " + actionUrl);

        HttpResponse response;
        try {
            // 模拟Post请求数据的浏览器边界
            final String BOUNDARY = "---------7d4a6d158c9";
            final String MULTIPART_FORM_DATA = "multipart/form-data";

            HttpPost httpPost = new HttpPost(actionUrl);
            httpPost.setHeader("Charset", "UTF-8");
            httpPost.setHeader("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
            // The single file is wrapped in a one-element array so that both methods use the same
            // PostFormEntity constructor.
            PostFormEntity req = new PostFormEntity(params, new FormFile[] {
                formFile
            });
            httpPost.setEntity(req);

            // 设置代理并执行请求
            NetworkProxy.setHttpProxy(httpPost);
            DefaultHttpClient httpClient = HttpClientUtils.createHttpClient();

            Object[] requestObjs = NetworkProxy.loopExecuteHttpRequest(httpClient, httpPost);
            response = (HttpResponse) requestObjs[0];
            String content = (String) requestObjs[1];
            // loopExecuteHttpRequest always puts null in slot 1, so the body is always read here.
            // If a failure other than IOException left response null, getEntity throws, and the
            // catch below turns that into a RuntimeException.
            if (content == null) {
                content = EntityUtils.toString(response.getEntity());
            }
            return content;
        } catch (Exception e) {
            Logger.e("lego", "", e);
            // Logs the error, then rethrows it unchecked with the cause attached, so callers have
            // no checked exception to declare.
            throw new RuntimeException(e);
        }
    }

    /*
     * 多个文件提交
     */
    public static String postByPostPormEntity(String actionUrl,
            Map<String, String> params,
            FormFile[] formFiles,
            Context context) {
        try {
            final String BOUNDARY = "---------7d4a6d158c9";
            final String MULTIPART_FORM_DATA = "multipart/form-data";
            HttpPost httpPost = new HttpPost(actionUrl);

            // Same steps as post, but this method does not log before rethrowing.
            PostFormEntity req = new PostFormEntity(params, formFiles);
            httpPost.setHeader("Charset", "UTF-8");
            httpPost.setHeader("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
            httpPost.setEntity(req);

            // 设置代理并执行请求
            NetworkProxy.setHttpProxy(httpPost);
            DefaultHttpClient httpClient = HttpClientUtils.createHttpClient();

            Object[] requestObjs = NetworkProxy.loopExecuteHttpRequest(httpClient, httpPost);
            HttpResponse response = (HttpResponse) requestObjs[0];
            String content = (String) requestObjs[1];

            if (content == null) {
                content = EntityUtils.toString(response.getEntity());
            }
            return content;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } catch (OutOfMemoryError oom) {
            // An OutOfMemoryError while building or reading the body is also wrapped, so a caller
            // that catches RuntimeException handles it like a network failure.
            throw new RuntimeException(oom);
        }
    }

}
