package com.alnolin.clientlog;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import logcollector.LogCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: an app's use of the library, run under Robolectric as its Android host by
 * {@code mvn -q test -Dtest=ClientLogExample}. It prints what the log collector received.
 */
@RunWith(ServiceHost.Runner.class)
public class ClientLogExample {

    @Test
    public void run() throws Exception {
        LogCollector collector = ServiceHost.startCollector();
        Application app = RuntimeEnvironment.getApplication();

        LegoClientLog.getInstance(app).initParams("demo-app", "dev-1", "prod-1", "channel-1",
                "1.0.0", "39.90", "116.40", "1", "2");
        Map<String, String> data = new HashMap<String, String>();
        data.put("item", "42");
        LegoClientLog.writeClientLog(app, "list", "click", data);
        LegoClientLog.writeClientLog(app, "home", "show", "banner");
        LegoClientLog.startSendLog(app);
        ServiceHost.handleAll(app);

        for (String path : new String[] {"/v1/open", "/v1/normal"}) {
            for (LogCollector.Upload upload : collector.getUploads(path)) {
                System.out.println("collector got " + path + " from app "
                        + upload.fields.get("lego_appid") + " " + upload.fields.get("lego_version"));
                for (String line : upload.lines) {
                    System.out.println("  " + line.replace('\u0001', '|'));
                }
            }
        }
        collector.stop();
    }
}
