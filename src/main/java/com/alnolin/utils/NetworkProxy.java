/*
 * Keeps network state for the whole process in static fields and uses it to route Apache
 * HttpClient requests. setApn sorts an APN name into a code; setHttpProxy reads that code and puts
 * the system default proxy on a request for wap APNs, or removes the proxy otherwise, so requests
 * go direct until setApn reports a wap APN. loopExecuteHttpRequest runs a request, applies the
 * proxy again on each attempt, and tries a second time only when the request's HAS_RETRY parameter
 * is true and retryRequest accepts the outcome. judgeNetworkIsConnected asks ConnectivityManager
 * and caches the answer that isConnected returns.
 */
package com.alnolin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 网络代理设置器
 * 
 * 设置并记录网络连接代理的设置和使用
 * 
 */
public class NetworkProxy {

    private final static String TAG = "NetworkProxy";

    public final static int APN_NOTSET = 0;

    public final static int APN_CMWAP = 1;

    public final static int APN_CMNET = 2;

    public final static int APN_UNIWAP = 3;

    public final static int APN_UNINET = 4;

    public final static int APN_CTWAP = 5;

    public final static int APN_CTNET = 6;

    public final static int APN_3GWAP = 7;

    /**
     * Written only by setApn and read by setHttpProxy and getApn; it starts as APN_NOTSET, so the
     * proxy is removed until setApn is called.
     */
    private static int mApn = APN_NOTSET;

    private static String mApnName = null;

    private static boolean mIsConnected = false;

    /**
     * Limits attempts, not retries: retryRequest refuses once count reaches 2, so a request runs
     * at most twice.
     */
    private static final int RETRY_COUNT = 2;

    /**
     * the name of a boolean extra used to tell that it is a retry
     */
    public static final String HAS_RETRY = "com.wuba.has-retry";

    /**
     * 设置和校验apn值，只区分wap类型，其余均为APN_NOTSET
     * 
     * @param apn
     */
    public static void setApn(String apn) {
        // Saved before lowercasing, so getApnName returns the name exactly as it was passed, e.g.
        // "CMWAP".
        mApnName = apn;
        int newApn = APN_NOTSET;
        if (apn == null || apn.length() == 0) {
            newApn = APN_NOTSET;
        } else {
            // 当传入的不为空或0
            apn = apn.toLowerCase();
            // Only exact wap names match. "CMWAP" lowercases to "cmwap" and gives APN_CMWAP (1),
            // while "cmnet" or "cmwap:1" match nothing and stay APN_NOTSET.
            if ("cmwap".equals(apn)) {
                newApn = APN_CMWAP;
            } else if ("uniwap".equals(apn)) {
                newApn = APN_UNIWAP;
            } else if ("ctwap".equals(apn)) {
                newApn = APN_CTWAP;
            } else if ("3gwap".equals(apn)) {
                newApn = APN_3GWAP;
            }
        }
        if (mApn != newApn) {
            mApn = newApn;
        }
    }

    /**
     * 根据apn设置或移除网络请求的代理
     * 
     * @param httpRequest
     */
    public static void setHttpProxy(HttpRequestBase httpRequest) {
        // The four wap codes fall through to setupNetwork. Any other value, APN_NOTSET included,
        // removes a proxy that an earlier call may have left on the request.
        switch (mApn) {
            case APN_CMWAP:
            case APN_UNIWAP:
            case APN_CTWAP:
            case APN_3GWAP:
                Logger.d(TAG, "apn------------" + mApn);
                setupNetwork(httpRequest);
                break;
            default:
                removeProxy(httpRequest);
                break;
        }
    }

    public static Object[] loopExecuteHttpRequest(HttpClient httpClient,
            HttpRequestBase httpRequest) throws CommException, IOException {
        // Delegates with isHtml set to false.
        return loopExecuteHttpRequest(httpClient, httpRequest, false);
    }

    /**
     * 获取HttpResponse，请求参数设置了HAS_RETRY时按需重试
     */
    public static Object[] loopExecuteHttpRequest(
            HttpClient httpClient,
            HttpRequestBase httpRequest,
            boolean isHtml) throws IOException {
        HttpResponse response = null;
        Exception exception = null;
        int count = 0;

        // try and retry : default is false
        boolean retrySetting = httpRequest.getParams().getBooleanParameter(HAS_RETRY, false);
        boolean isRetry = false;

        do {
            count++;
            // Cleared on each pass, so the check after the loop sees only the last attempt's
            // failure. response is not cleared, so it keeps an earlier attempt's value when a
            // later execute throws.
            exception = null;

            try {
                // Applied again on each attempt, so an APN change between attempts takes effect on
                // the retry.
                setHttpProxy(httpRequest);
                response = executeHttpRequest(httpClient, httpRequest);
            } catch (Exception e) {
                exception = e;
            }
            try {
                isRetry = retryRequest(exception, count, response, isHtml);
            } catch (NullPointerException e) {
                exception = e;
                isRetry = true;
            }
            Logger.d(LogUtil.makeLogTag(NetworkProxy.class), "url=" + httpRequest.getURI()
                    + ";count=" + (count) + "; exception=" + exception);
            // With HAS_RETRY true: attempt 1 throws SocketException and count 1 is below 2, so the
            // loop retries after 200 ms; if attempt 2 fails too, count 2 makes retryRequest return
            // false and the loop ends with that exception. With HAS_RETRY false the body runs
            // exactly once.
            if (retrySetting && isRetry) {
                // 重试前释放上一次响应的内容并稍作等待
                if (response != null && response.getEntity() != null) {
                    try {
                        // Consumes the discarded response's content before the next execute on the
                        // same client; errors here are ignored because that attempt is being
                        // thrown away.
                        response.getEntity().consumeContent();
                    } catch (Exception e) {
                    }
                }
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code further up can still see it; the retry
                    // goes ahead anyway.
                    Thread.currentThread().interrupt();
                }
            }
        } while (retrySetting && isRetry);
        // Only an IOException is thrown, after abort() stops the request. Any other exception,
        // such as a final NullPointerException, is not thrown, and the caller gets whatever
        // response was last set, possibly null.
        if (exception != null && exception instanceof IOException) {
            httpRequest.abort();
            throw (IOException) exception;
        }
        // Slot 1 is always null; callers read the body from the response in slot 0 themselves.
        return new Object[] {
                response, null
            };
    }

    /**
     * 判断是否需要重试
     * 
     * @param e
     * @param count
     * @param httpResponse
     * @param isHtml
     * @return
     */
    private static boolean retryRequest(Exception e,
            int count,
            HttpResponse httpResponse,
            boolean isHtml) {
        // 超过指定次数直接退出
        if (count >= RETRY_COUNT)
            return false;
        // 空指针时重试
        if (e instanceof NullPointerException) {
            return true;
        }
        // 无响应时重试
        if (e instanceof NoHttpResponseException) {
            return true;
        }
        // 连接超时时重试
        if (e instanceof ConnectTimeoutException) {
            return true;
        }
        // Connection resets and other socket-level failures are retried.
        if (e instanceof SocketException) {
            return true;
        }
        // Any other exception is final. Past this point e is null, meaning the attempt got a
        // response.
        if (e != null)
            return false;
        // A response whose content type contains "vnd.wap.wml" is retried. indexOf > 0 means the
        // marker must not start the header: "text/vnd.wap.wml" matches at index 5, but a value
        // that begins with it does not.
        Header header = httpResponse.getEntity().getContentType();
        if (header != null) {
            String type = header.getValue();
            if (type != null && type.indexOf("vnd.wap.wml") > 0) {
                return true;
            }
        }
        // Only 502 and 307 are retried; every other status, including other 3xx and 5xx codes,
        // goes back to the caller as it is.
        switch (httpResponse.getStatusLine().getStatusCode()) {
            case 502:
            case 307: // RedirectRequireException
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Closes expired pooled connections first, so execute does not reuse one whose keep-alive time
     * has passed.
     */
    private static HttpResponse executeHttpRequest(HttpClient httpClient,
            HttpRequestBase httpRequest) throws IOException {
        // 检查过时连接
        httpClient.getConnectionManager().closeExpiredConnections();
        return httpClient.execute(httpRequest);
    }

    /**
     * Sets up the network by setting the default proxy on the request.
     */
    private static void setupNetwork(HttpRequestBase httpRequestOrigin) {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        // With no default proxy, an empty host or port -1, nothing is set, and a proxy set on this
        // request earlier stays in place.
        if (!TextUtils.isEmpty(host) && port != -1) {
            HttpHost proxy = new HttpHost(host, port);
            httpRequestOrigin.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }

    /**
     * 移除http proxy的设置
     * 
     * @param httpRequestOrigin
     */
    private static void removeProxy(HttpRequestBase httpRequestOrigin) {
        httpRequestOrigin.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }

    /**
     * Gets the current APN.
     * 
     * @return
     */
    public static int getApn() {
        return mApn;
    }

    /**
     * Gets name of the current APN.
     * 
     * @return APN name
     */
    public static String getApnName() {
        return mApnName;
    }

    /**
     * Indicates if the application is connected or not.
     * 
     * @return
     */
    public static boolean isConnected() {
        // Returns the value cached by the last judgeNetworkIsConnected call, which is false before
        // any call.
        return mIsConnected;
    }

    /**
     * Checks if the application has a working internet connection.
     * 
     * @param context
     * @return
     */
    public static boolean judgeNetworkIsConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo means there is no active network; it is handled as disconnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            Logger.d(LogUtil.makeLogTag(NetworkProxy.class), "Network Type  = "
                    + networkInfo.getTypeName());
            Logger.d(LogUtil.makeLogTag(NetworkProxy.class), "Network State = "
                    + networkInfo.getState());

            // A network that exists but is still connecting, or is disconnecting, counts as not
            // connected.
            if (networkInfo.isConnected()) {
                Logger.i(LogUtil.makeLogTag(NetworkProxy.class), "Network connected");
                mIsConnected = true;
            } else {
                mIsConnected = false;
            }
        } else {
            Logger.e(LogUtil.makeLogTag(NetworkProxy.class), "Network unavailable");
            mIsConnected = false;
        }
        return mIsConnected;
    }
}
