package com.alnolin.clientlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logcollector.LogCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ServiceHost.Runner.class)
public class SendLogTest {

    private Application app;
    private File dataDir;
    private LogCollector collector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dataDir = new File(app.getApplicationInfo().dataDir);
        collector = ServiceHost.startCollector();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    @Test
    public void sendUploadsBothStreamsWithParamsAndCleansUp() throws Exception {
        LegoClientLog log = LegoClientLog.getInstance(app);
        log.initParams("app-9", "dev", "prod", "chan", "2.1", "1.0", "2.0", "5", "6");
        LegoClientLog.writeClientLog(app, "page", "tap", "x");
        ServiceHost.handleAll(app);
        LegoClientLog.writeClientLog(app, "open", "again", null, true);
        LegoClientLog.writeClientLog(app, "page", "swipe", "y");
        log.updateParam("31.5", "121.5", "7", "8");
        LegoClientLog.startSendLog(app);
        ServiceHost.handleAll(app);

        // the collector takes uploads over TLS only
        List<LogCollector.Upload> open = collector.getUploads("/v1/open");
        List<LogCollector.Upload> normal = collector.getUploads("/v1/normal");
        assertEquals(2, open.size());
        assertEquals(2, normal.size());
        LogCollector.Upload last = normal.get(1);
        assertEquals("app-9", last.fields.get("lego_appid"));
        assertEquals("2.1", last.fields.get("lego_version"));
        assertEquals("31.5", last.fields.get("lego_lat"));
        assertEquals("121.5", last.fields.get("lego_lon"));
        assertEquals("chan", last.fields.get("lego_channelid"));
        assertEquals("android", last.fields.get("lego_osv"));
        assertTrue(last.fields.containsKey("lego_devid"));
        assertEquals(1, last.lines.size());
        assertTrue(last.lines.get(0).contains("\u0001page\u0001swipe\u0001"));
        assertTrue(open.get(1).lines.get(0).contains("\u0001open\u0001again\u0001"));
        for (String name : new String[] {"openclient.txt", "marking.txt", "openclientdir",
                "markingdir", "openclient.zip", "marking.zip"}) {
            assertFalse(name, new File(dataDir, name).exists());
        }
    }

    @Test
    public void failedSendKeepsLinesForTheNextSend() throws Exception {
        LegoClientLog.writeClientLog(app, "first", "a");
        collector.stop();
        LegoClientLog.startSendLog(app);
        ServiceHost.handleAll(app);
        assertEquals(1, new File(dataDir, "markingdir").list().length);

        collector = ServiceHost.startCollector();
        LegoClientLog.writeClientLog(app, "second", "b");
        LegoClientLog.startSendLog(app);
        ServiceHost.handleAll(app);
        List<String> lines = collector.getUploads("/v1/normal").get(0).lines;
        assertEquals(2, lines.size());
        assertFalse(new File(dataDir, "markingdir").exists());
    }

    @Test
    public void noLogFileCallsOnNoContent() {
        final List<String> calls = new ArrayList<String>();
        LegoLogHelper.setOnSucessSend(new LegoLogHelper.OnSucessSend() {
            @Override
            public void onSend(Context context, boolean success) {
                calls.add("send " + success);
            }

            @Override
            public void onNoContent(Context context) {
                calls.add("none");
            }
        });
        LegoLogHelper.sendLegoLog(app);
        assertEquals("[none, none, send false]", calls.toString());
        assertTrue(collector.getUploads("/v1/normal").isEmpty());
    }
}
