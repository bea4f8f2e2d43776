/*
 * Checks that ReaderLog appends one line per log call to btreader_log.txt in StorageHelper's log
 * directory when logging is on and external storage is mounted. It also checks that no file is
 * written when storage is removed. Each line holds four tab-separated fields, with the tag from
 * setLogTag first and the message last. The static logEnabled flag and the tag are reset after
 * every test, since they outlive it.
 */
package com.renletro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.renletro.emv2.StorageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderLogTest {

    @Before
    public void enable() {
        // Logging does nothing unless this static flag is set.
        ReaderLog.logEnabled = true;
    }

    @After
    public void disable() {
        ReaderLog.logEnabled = false;
        // Clears the tag so that the next test starts untagged.
        ReaderLog.setLogTag(null);
    }

    private static File logFile() {
        // The same path the logger writes to, read back directly.
        return new File(StorageHelper.getLogDirectory(), "btreader_log.txt");
    }

    @Test
    public void logAppendsTaggedLinesToItsFile() throws Exception {
        // Storage must report mounted for anything to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReaderLog.setLogTag("otg");
        ReaderLog.log("open id");
        ReaderLog.log("read info");

        List<String> lines = Files.readAllLines(logFile().toPath(), StandardCharsets.UTF_8);
        // Two calls give two lines, appended in call order.
        assertEquals(2, lines.size());
        String[] fields = lines.get(0).split("\t");
        // Four fields: the tag, two middle fields not checked here, then the message.
        assertEquals(4, fields.length);
        assertEquals("otg", fields[0]);
        assertEquals("open id", fields[3]);
        assertTrue(lines.get(1).endsWith("\tread info"));
    }

    @Test
    public void nothingIsWrittenWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ReaderLog.log("open id");

        assertFalse(logFile().exists());
    }
}
