/*
 * Exercises the alarm-driven send strategy under Robolectric. Starting observation schedules one
 * alarm, and the alarm leads to the strategy service. A forced send clears or keeps the
 * single-actionlog flag depending on upload success, and certain sources clear that flag.
 * ServiceHost hands each queued intent to the service it names, so tests step through the chain
 * with handleNext or drain it with handleAll, while a fresh collector per test takes the uploads.
 */
package com.alnolin.clientlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alnolin.utils.PersistentUtils;

import java.util.List;

import logcollector.LogCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(ServiceHost.Runner.class)
public class ReportStrategyTest {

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

    /**
     * Reads the alarms held by Robolectric's shadow AlarmManager afresh on each call.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
    }

    @Test
    public void alarmReachesReceiverWhichStartsTheSend() throws Exception {
        // With source -1, draining the queued intents must leave exactly one alarm scheduled.
        LegoClientLog.startActionLogObserv(app, -1);
        ServiceHost.handleAll(app);
        assertEquals(1, alarms().size());

        // Firing the PendingIntent broadcasts to the receiver; idling the main looper delivers it,
        // and the receiver then starts LegoReportStrategyService with state 14.
        alarms().get(0).operation.send();
        ShadowLooper.idleMainLooper();
        Intent strategy = shadowOf(app).peekNextStartedService();
        assertEquals(LegoReportStrategyService.class.getName(),
                strategy.getComponent().getClassName());
        assertEquals(14, strategy.getIntExtra("state", -1));
        // Running the strategy service queues the send intent, named actionlog_send_process, which
        // is only peeked at, not run.
        ServiceHost.handleNext(app);
        assertEquals("actionlog_send_process",
                shadowOf(app).peekNextStartedService().getStringExtra("action_name"));
    }

    @Test
    public void cancelRemovesTheAlarm() {
        // No intent is handled between start and cancel; handleAll then runs whatever both queued,
        // and no alarm may remain.
        LegoClientLog.startActionLogObserv(app, -1);
        LegoClientLog.cancelAlarmObserv(app);
        ServiceHost.handleAll(app);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void forcedSendStopsAfterSuccessAndDelaysAfterFailure() {
        LegoClientLog.writeClientLog(app, "page", "a");
        LegoClientLog.startForceSendAndCanelAlarmObserv(app);
        // After the first two queued intents are handled the flag is already set. Draining the
        // rest performs the upload, which clears the flag, leaves no alarm and puts one upload at
        // /v1/normal.
        ServiceHost.handleNext(app);
        ServiceHost.handleNext(app);
        assertTrue(PersistentUtils.isSingleActionlog(app));
        ServiceHost.handleAll(app);
        assertFalse(PersistentUtils.isSingleActionlog(app));
        assertTrue(alarms().isEmpty());
        assertEquals(1, collector.getUploads("/v1/normal").size());

        // With the collector stopped the upload fails, so the flag stays set and one alarm is
        // scheduled about ten seconds ahead. The 9000 to 11000 ms window allows for the time
        // handleAll takes.
        collector.stop();
        LegoClientLog.writeClientLog(app, "page", "b");
        LegoClientLog.startForceSendAndCanelAlarmObserv(app);
        long start = System.currentTimeMillis();
        ServiceHost.handleAll(app);
        assertTrue(PersistentUtils.isSingleActionlog(app));
        assertEquals(1, alarms().size());
        long delay = alarms().get(0).triggerAtTime - start;
        assertTrue("delay " + delay, delay >= 9000 && delay <= 11000);
    }

    @Test
    public void homeAndLaunchSourcesClearTheSingleFlag() {
        // Each of 23 and 25 is passed as the source after the flag is set, and each must clear it.
        for (int source : new int[] {23, 25}) {
            PersistentUtils.setSingleActionLog(app, true);
            LegoClientLog.startActionLogObserv(app, source);
            ServiceHost.handleAll(app);
            assertFalse(PersistentUtils.isSingleActionlog(app));
        }
    }
}
