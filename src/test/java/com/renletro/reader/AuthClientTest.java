/*
 * Drives the shared AuthClient.INSTANCE through its servers map and static port. An empty map
 * gives -10, and a server with nothing listening gives -3. When an AuthServer answers,
 * authenticate returns that server's code. The map is copied when the test object is built and
 * restored after each test, because the tests change the singleton's map in place.
 */
package com.renletro.reader;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import renletro.reader.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class AuthClientTest {
    /**
     * A copy of the servers map, taken when the test object is built and before any test changes
     * it.
     */
    private final Map<String, String> settings = new HashMap<String, String>(AuthClient.INSTANCE.servers);
    private final ManagerInfo info = new ManagerInfo().appid("app");

    @After
    public void restoreSettings() {
        AuthClient.INSTANCE.servers.clear();
        AuthClient.INSTANCE.servers.putAll(settings);
    }

    @Test
    public void emptyServerListOrNoAnswerRefuses() throws Exception {
        AuthClient.INSTANCE.servers.clear();
        assertEquals(-10, AuthClient.INSTANCE.authenticate(info));

        AuthClient.INSTANCE.servers.put("localhost", "");
        // Binding port 0 gets a free port; closing it at once leaves a port with no listener,
        // which gives -3.
        ServerSocket closed = new ServerSocket(0);
        AuthClient.port = closed.getLocalPort();
        closed.close();
        assertEquals(-3, AuthClient.INSTANCE.authenticate(info));
    }

    @Test
    public void serverCodeIsTheAnswer() throws Exception {
        // The AuthServer answers with code 21 and keeps the JSON request it got, whose APP_ID is
        // the ManagerInfo appid.
        AuthServer licence = new AuthServer();
        try {
            assertEquals(21, AuthClient.INSTANCE.authenticate(info));
            assertEquals("app", licence.lastRequest.getString("APP_ID"));
        } finally {
            // Stopped in finally so the listener is released even when an assertion fails.
            licence.stop();
        }
    }
}
