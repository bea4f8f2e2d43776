/*
 * Stands in for the Landi terminal SDK's device service entry. login() opens the app's session
 * with the terminal's device service; the card classes (com.renletro.search, com.renletro.card)
 * reach the terminal's contact card reader through that session. The reader is a Reader that a
 * device stand-in provides with setReader; without one, login fails as it does on a device that
 * is no Landi terminal. On a terminal the maker's SDK supplies this class.
 */
package com.landicorp.android.eptapi;

import android.content.Context;

import com.renletro.carderror.ServiceException;
import com.renletro.exception.LoginException;
import com.renletro.exception.ProcessException;
import com.renletro.exception.RequestException;

public class DeviceService {

    /** The terminal's contact card reader. */
    public interface Reader {
        /** Whether a card is in the slot. */
        boolean cardPresent();

        /** Powers the card in the slot; returns its answer to reset, or null when it does not answer. */
        byte[] powerOn(int slotMode, int cardMode);

        /** Sends an APDU to the powered card; returns its response, or null when it is not powered. */
        byte[] transmit(byte[] apdu);

        void powerOff();
    }

    private static Reader reader;
    private static Context session;

    public static void setReader(Reader terminalReader) {
        reader = terminalReader;
        session = null;
    }

    public static void login(Context context) throws ServiceException, LoginException, ProcessException {
        if (reader == null)
            throw new ServiceException("device service not found");
        if (context == null)
            throw new LoginException("no context to log in from");
        session = context;
    }

    /** The card reader of the logged-in session. */
    public static Reader getReader() throws RequestException {
        if (session == null)
            throw new RequestException("not logged in");
        return reader;
    }
}
