/*
 * Saves a string and a boolean through the service-based setters, runs the queued intents with
 * ServiceHost.handleAll, then reads both values back directly.
 */
package com.alnolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alnolin.clientlog.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ServiceHost.Runner.class)
public class SharePersistentUtilsTest {

    @Test
    public void valuesSavedThroughTheServiceReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        SharePersistentUtils.saveStringInSevice(app, "name", "lego");
        SharePersistentUtils.saveBooleanInSevice(app, "flag", "true");
        // The saves are only queued as service intents, so without this step the reads would not
        // see them.
        ServiceHost.handleAll(app);
        assertEquals("lego", SharePersistentUtils.getStringWithValue(app, "name", null));
        assertTrue(SharePersistentUtils.getBoolean(app, "flag"));
    }
}
