/*
 * Exercises the MasterControllerClient singleton against a MasterControllerService registered for
 * each test. The service's holder field names the package that currently holds the controller. Its
 * grantable, busy and forceQuit hooks make it refuse or drop a connection. Because the client is
 * process-wide, tearDown disconnects it so that a binding left by one test does not make the next
 * connect return false.
 */
package com.renletro.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renletro.carderror.CardAccessException;
import com.renletro.carderror.CardLockedException;
import com.renletro.carderror.CardTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renletro.MasterControllerService;

@RunWith(RobolectricTestRunner.class)
public class MasterControllerClientTest {

    /**
     * The process-wide client; its bound state outlives each test unless tearDown clears it.
     */
    private final MasterControllerClient client = MasterControllerClient.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private MasterControllerService service;

    @Before
    public void setUp() {
        // A new service object for each test; the tests set its fields directly to choose its
        // replies.
        service = MasterControllerService.register();
    }

    @After
    public void tearDown() {
        // Returns false when nothing is bound, which is the case after tests that end unbound.
        client.disconnect();
    }

    @Test
    public void connectHoldsTheControllerUntilDisconnect() throws Exception {
        assertTrue(client.connect(context));
        assertEquals(context.getPackageName(), service.holder);
        // A second connect while already bound returns false rather than binding again.
        assertFalse(client.connect(context));

        assertTrue(client.disconnect());
        assertNull(service.holder);
        // Once unbound, a further disconnect returns false.
        assertFalse(client.disconnect());
    }

    @Test
    public void connectWithPermissionsAsksForEachPermission() throws Exception {
        // Only usercard.read is grantable, so the two-permission request throws
        // CardAccessException and the controller stays unheld.
        service.grantable.add("usercard.read");
        assertThrows(CardAccessException.class,
                () -> client.connectWithPermissions(context, new String[] { "usercard.read", "usercard.write" }));
        assertNull(service.holder);

        assertTrue(client.connectWithPermissions(context, new String[] { "usercard.read" }));
        assertEquals(context.getPackageName(), service.holder);
    }

    @Test
    public void lockedAndTimeoutRepliesLeaveTheClientUnbound() throws Exception {
        // Another package holds the controller, so connect throws CardLockedException.
        service.holder = "other.app";
        assertThrows(CardLockedException.class, () -> client.connect(context));
        service.holder = null;
        // With busy set, the service's reply surfaces in the client as CardTimeoutException.
        service.busy = true;
        assertThrows(CardTimeoutException.class, () -> client.connect(context));

        service.busy = false;
        // Neither refusal left the client bound, so a later connect succeeds.
        assertTrue(client.connect(context));
    }

    @Test
    public void forcedQuitUnbindsWithoutCallingTheService() throws Exception {
        client.connect(context);
        // The service drops the client from its own side.
        service.forceQuit();

        // The client already counts itself unbound, so disconnect returns false and a new connect
        // succeeds.
        assertFalse(client.disconnect());
        assertTrue(client.connect(context));
    }
}
