/*
 * Checks that constructing an ExceptionLogger, with nothing thrown, writes exactly one crash file
 * into StorageHelper's log directory, whose text begins with the logger's class name and its
 * message.
 */
package com.renletro.crashlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renletro.emv2.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExceptionLoggerTest {

    @Test
    public void creatingOneWritesItsStackToACrashFile() throws Exception {
        new ExceptionLogger("reader lost");

        File[] logs = StorageHelper.getLogDirectory().listFiles();
        assertEquals(1, logs.length);
        // The name must be the fixed prefix, a run of digits and dashes, a dash and a number, then
        // .log.
        assertTrue(logs[0].getName().matches("bw-exception-[0-9-]+-\\d+\\.log"));
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith(ExceptionLogger.class.getName() + ": reader lost"));
    }
}
