package com.alnolin.clientlog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alnolin.utils.NetworkProxy;

import java.io.IOException;

import logcollector.LogCollector;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The Android host's part under Robolectric, which records startService and runs nothing: it
 * hands each started intent to the service that it names. It also starts the stubs/ log
 * collector and points the code's APN proxy setting at it.
 */
public class ServiceHost {

    public static LogCollector startCollector() throws IOException {
        LogCollector collector = new LogCollector();
        NetworkProxy.setApn("cmwap");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(collector.getPort()));
        return collector;
    }

    /** Hands the next started intent to its service; false when none is left. */
    public static boolean handleNext(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        if (LegoSendAndWriteService.class.getName().equals(intent.getComponent().getClassName())) {
            ServiceController<LegoSendAndWriteService> service =
                    Robolectric.buildService(LegoSendAndWriteService.class).create();
            service.get().onHandleIntent(intent);
            service.destroy();
        } else {
            ServiceController<LegoReportStrategyService> service =
                    Robolectric.buildService(LegoReportStrategyService.class).create();
            service.get().onHandleIntent(intent);
            service.destroy();
        }
        return true;
    }

    public static void handleAll(Application app) {
        while (handleNext(app)) {
        }
    }
}
