/*
 * Without the native library, isPaxDevice follows the build model alone, and sending a command
 * reaches the missing native code and throws UnsatisfiedLinkError.
 */
package com.pax.idcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Runs in a JVM where libpaxidcardjni cannot be found (surefire execution without-native-stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class IdCardReaderWithoutNativeLibraryTest {

    @Test
    public void withoutTheLibraryOnlyTheA920IsAPaxDeviceAndCommandsFail() {
        IdCardReader reader = IdCardReader.getInstance();
        assertFalse(reader.isPaxDevice());
        // Setting the build model through ShadowBuild turns isPaxDevice true, and the detect mode
        // is then 0x01 instead of 'B' as with the library loaded.
        ShadowBuild.setModel("A920");
        assertTrue(reader.isPaxDevice());
        assertEquals(0x01, reader.getDetectMode());
        // assertThrows makes the test pass only if the command throws that error.
        assertThrows(UnsatisfiedLinkError.class, () -> reader.exePiccCommand(new byte[] {0x05}));
    }
}
