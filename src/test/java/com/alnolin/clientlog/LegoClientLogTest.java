package com.alnolin.clientlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logcollector.LogCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(ServiceHost.Runner.class)
public class LegoClientLogTest {

    private Application app;
    private LogCollector collector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        collector = ServiceHost.startCollector();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    @Test
    public void initParamsStoresParamsWritesStartLineAndSchedulesAlarm() throws Exception {
        LegoClientLog log = LegoClientLog.getInstance(app);
        log.initParams("app", "dev", "prod", "chan", "1.0", "30.1", "120.2", "5", "6");
        // the writes are started before the strategy service's force send, which moves the file
        while (LegoSendAndWriteService.class.getName().equals(
                shadowOf(app).peekNextStartedService().getComponent().getClassName())) {
            ServiceHost.handleNext(app);
        }
        SharedPreferences sp = app.getSharedPreferences("shared_name", Context.MODE_PRIVATE);
        String[] keys = {"lego_appid", "lego_devid", "lego_productorid", "lego_channelid",
                "lego_version", "lego_lat", "lego_lon", "lego_cityid", "lego_cateid"};
        String[] values = {"app", "dev", "prod", "chan", "1.0", "30.1", "120.2", "5", "6"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], sp.getString(keys[i], null));
        }
        List<String> lines = Files.readAllLines(
                new File(app.getApplicationInfo().dataDir, "openclient.txt").toPath());
        assertEquals(1, lines.size());
        String[] fields = URLDecoder.decode(lines.get(0), "utf-8").split("\u0001");
        assertEquals("start", fields[9]);
        assertEquals("connect", fields[10]);

        ServiceHost.handleAll(app);
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals("com.alnolin.clientlog.receiver",
                shadowOf(alarms.get(0).operation).getSavedIntent().getAction());

        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i] + "-map");
        }
        log.initParams(map);
        ServiceHost.handleAll(app);
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i] + "-map", sp.getString(keys[i], null));
        }
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().size());
    }
}
