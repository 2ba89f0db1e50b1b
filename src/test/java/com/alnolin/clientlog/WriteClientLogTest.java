package com.alnolin.clientlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alnolin.utils.StringUtils;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ServiceHost.Runner.class)
public class WriteClientLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String[] fields(String file, int index) throws Exception {
        List<String> lines = Files.readAllLines(
                new File(app.getApplicationInfo().dataDir, file).toPath());
        return URLDecoder.decode(lines.get(index), "utf-8").split("\u0001");
    }

    @Test
    public void writeClientLogAppendsLinesToTheirStreams() throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        data.put("id", "7");
        LegoClientLog.writeClientLog(app, "detail", "click", data);
        LegoClientLog.writeClientLog(app, "start", "open", null, true);
        LegoClientLog.writeClientLog(app, "list", "show");
        ServiceHost.handleAll(app);

        String[] first = fields("marking.txt", 0);
        assertEquals("detail", first[9]);
        assertEquals("click", first[10]);
        assertEquals("{\"id\":\"7\"}", first[13]);
        assertEquals("list", fields("marking.txt", 1)[9]);
        String[] open = fields("openclient.txt", 0);
        assertEquals("start", open[9]);
        assertEquals("open", open[10]);
        assertEquals(1, Files.readAllLines(
                new File(app.getApplicationInfo().dataDir, "openclient.txt").toPath()).size());
    }

    @Test
    public void stringRules() {
        assertEquals("", StringUtils.getJsonFromMap(null));
        assertEquals("{}", StringUtils.getJsonFromMap(new HashMap<String, String>()));
        assertEquals("-", StringUtils.parseString(null));
        assertEquals("-", StringUtils.parseString(""));
        assertEquals("a", StringUtils.parseString("a"));
        assertTrue(StringUtils.isEmptyNull("null"));
        assertTrue(StringUtils.isEmptyNull(" "));
        assertFalse(StringUtils.isEmptyNull("NULL"));
    }
}
