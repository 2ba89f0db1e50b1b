/*
 * Checks NetworkProxy and HttpRequester against local servers. The proxy is set on a request under
 * the cmwap APN and removed under cmnet, and HAS_RETRY makes loopExecuteHttpRequest send a failing
 * request a second time. postByPostPormEntity must deliver every zipped file of one upload, and
 * judgeNetworkIsConnected must follow the active network's state. startCollector sets the APN to
 * cmwap and points the http proxy properties at the collector's CONNECT port, which the first and
 * third tests rely on.
 */
package com.alnolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnolin.clientlog.ServiceHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import logcollector.LogCollector;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(ServiceHost.Runner.class)
public class NetworkProxyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void proxyOnlyForWapApns() throws Exception {
        LogCollector collector = ServiceHost.startCollector();
        // The host in this URL is never contacted; only the proxy parameter set on the request is
        // checked.
        HttpPost post = new HttpPost("http://logs.example/v1/normal");
        NetworkProxy.setHttpProxy(post);
        // The expected proxy is the host and port that startCollector wrote to http.proxyHost and
        // http.proxyPort.
        assertEquals(new HttpHost("127.0.0.1", collector.getPort()),
                post.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
        // Calling again under cmnet must clear the proxy set by the first call, not just skip
        // setting one.
        NetworkProxy.setApn("cmnet");
        NetworkProxy.setHttpProxy(post);
        assertNull(post.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
        collector.stop();
    }

    @Test
    public void retrySettingTriesA502Twice() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; each request is counted and answered with a
        // 502.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                // A length of -1 sends the response with no body.
                exchange.sendResponseHeaders(502, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            // A null APN keeps any proxy off this plain HTTP call to the local server.
            NetworkProxy.setApn(null);
            HttpPost post = new HttpPost("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            post.getParams().setBooleanParameter(NetworkProxy.HAS_RETRY, true);
            // The first element of the returned array is the final HttpResponse; with retry on,
            // the 502 request goes out twice and the second 502 is returned.
            HttpResponse response = (HttpResponse) NetworkProxy.loopExecuteHttpRequest(
                    HttpClientUtils.createHttpClient(), post)[0];
            assertEquals(502, response.getStatusLine().getStatusCode());
            assertEquals(2, hits.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Builds an in-memory zip with one entry holding the line plus CRLF, wrapped as a file part
     * named logfile; the collector reads it back as one log line. The file name comes from the
     * line, so "one" gives one.zip.
     */
    private static FormFile zipOf(String line) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("log.txt"));
        zip.write((line + "\r\n").getBytes("utf-8"));
        zip.close();
        return new FormFile(line + ".zip", bytes.toByteArray(), "logfile",
                "application/octet-stream", "");
    }

    @Test
    public void postByPostPormEntitySendsEveryFile() throws Exception {
        LogCollector collector = ServiceHost.startCollector();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lego_appid", "a1");
        // The https URL goes through the CONNECT proxy to the collector, whose certificate the
        // trust store set by startCollector accepts; "true" is the collector's answer for a
        // readable upload.
        String answer = HttpRequester.postByPostPormEntity("https://logs.example/v1/normal",
                params, new FormFile[] {zipOf("one"), zipOf("two")}, app);
        assertEquals("true", answer);
        LogCollector.Upload upload = collector.getUploads("/v1/normal").get(0);
        assertEquals("a1", upload.fields.get("lego_appid"));
        // Both file parts land in one upload, with their lines in send order.
        assertEquals("[one, two]", upload.lines.toString());
        collector.stop();
    }

    @Test
    public void judgeNetworkIsConnectedFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow replaces the active network: a connected WiFi network gives true, a
        // disconnected one gives false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        assertTrue(NetworkProxy.judgeNetworkIsConnected(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkProxy.judgeNetworkIsConnected(app));
        // No active network at all also gives false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkProxy.judgeNetworkIsConnected(app));
    }
}
