package com.alnolin.clientlog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alnolin.utils.NetworkProxy;

import logcollector.LogCollector;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The Android host's part under Robolectric, which records startService and runs nothing: it
 * hands each started intent to the service that it names. It also starts the stubs/ log
 * collector, points the code's APN proxy setting at it and trusts its certificate.
 */
public class ServiceHost {

    /**
     * Runs a test with all of org.apache.http from httpclient, as an app has it from one library:
     * android-all's own few org.apache.http classes would otherwise leave https untunnelled.
     */
    public static class Runner extends RobolectricTestRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Not acquiring the package makes its classes load from the normal class path, outside
            // Robolectric's instrumentation.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    public static LogCollector startCollector() throws Exception {
        LogCollector collector = new LogCollector();
        // A wap APN makes NetworkProxy route through the http.proxyHost and http.proxyPort set
        // next, that is, the collector's CONNECT port.
        NetworkProxy.setApn("cmwap");
        // These properties are JVM-wide and stay set after the collector stops; each call
        // overwrites them with its new port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(collector.getPort()));
        // getKeyStore gives the same file on every call, so a later collector still matches the
        // trust store the JVM first loaded.
        System.setProperty("javax.net.ssl.trustStore", LogCollector.getKeyStore());
        System.setProperty("javax.net.ssl.trustStorePassword", LogCollector.PASSWORD);
        return collector;
    }

    /** Hands the next started intent to its service; false when none is left. */
    public static boolean handleNext(Application app) {
        // getNextStartedService removes the intent, so each one is handled once, in start order.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        // Any intent not for LegoSendAndWriteService goes to LegoReportStrategyService, whatever
        // component it names.
        if (LegoSendAndWriteService.class.getName().equals(intent.getComponent().getClassName())) {
            ServiceController<LegoSendAndWriteService> service =
                    Robolectric.buildService(LegoSendAndWriteService.class).create();
            // Runs on this thread; services started from here are only queued for later handleNext
            // calls.
            service.get().onHandleIntent(intent);
            // A new instance per intent, so no field state carries over between intents.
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
        // Intents started while handling are picked up too, until the queue is empty; a service
        // that always restarts itself would loop forever.
        while (handleNext(app)) {
        }
    }
}
