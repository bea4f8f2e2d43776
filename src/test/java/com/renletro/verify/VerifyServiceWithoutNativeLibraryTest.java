package com.renletro.verify;

import com.renletro.config.ServiceManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs in a JVM where libbw_verify cannot be found (surefire execution without-native-stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class VerifyServiceWithoutNativeLibraryTest {

    @Test
    public void withoutTheLibraryRecordsAreDropped() {
        ServiceManager2.getInstance().log("##amount##time##mag##6212345678901234");
    }
}
