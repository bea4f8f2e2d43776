package com.renletro.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renletro.PhotographService;

@RunWith(RobolectricTestRunner.class)
public class PhotographProxyTest {

    @Test
    public void callsReachTheServiceAndItsResultComesBack() throws Exception {
        PhotographService service = new PhotographService();
        Photograph photo = PhotographStub.asInterface(service);
        final String[] received = new String[2];
        PhotographCallbackStub callback = new PhotographCallbackStub() {
            @Override
            public void onResult(int result, String msg) {
                received[0] = String.valueOf(result);
                received[1] = msg;
            }
        };

        photo.setFlashEnabled(true);
        photo.setShutterSound(false);
        photo.registerCallback(callback);
        service.photoTaken("/sdcard/photo.jpg");

        assertTrue(photo instanceof PhotographProxy);
        assertTrue(service.flashEnabled);
        assertFalse(service.shutterSound);
        assertEquals("1", received[0]);
        assertEquals("/sdcard/photo.jpg", received[1]);
    }
}
