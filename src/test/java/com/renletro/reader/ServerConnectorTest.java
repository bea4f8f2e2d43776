/*
 * Opens a ServerConnector to a local ServerSocket that accepts and then closes the link. It checks
 * that a later transmit returns null and that the connector reports states 5, 6 and then 4, in
 * that order, to its callback.
 */
package com.renletro.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renletro.az.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerConnectorTest {

    @Test
    public void aLinkThatFailsIsReportedDisconnected() throws Exception {
        List<Integer> states = new ArrayList<Integer>();
        ServerConnector connector = new ServerConnector(states::add);
        // Port 0 picks a free port; try-with-resources closes the listener after the exchange.
        try (ServerSocket server = new ServerSocket(0)) {
            connector.setServerInfo(new ReaderServerInfo("localhost", server.getLocalPort()));
            assertEquals(0, connector.connect(new ManagerInfo().accessAccount("unicom_china")));
            // Accepting and closing at once leaves the connector with a dead link, so transmit
            // gets no frame back.
            server.accept().close();
            assertNull(connector.transmit(new Frame().setCmd((byte) 0x11)));
        }
        assertEquals(Arrays.asList(5, 6, 4), states);
    }
}
