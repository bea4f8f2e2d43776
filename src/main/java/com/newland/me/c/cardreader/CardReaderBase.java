/*
 * Drives a card reader through open and close commands on a device connection, with a blocking
 * form and a listener-based form. Both open paths convert the caller's timeout to whole seconds,
 * build an OpenCardReaderCommand, record it in pendingRequest so cancelCardRead can cancel it, and
 * run it with a host-side wait three seconds longer. The blocking path stores the reader types
 * from the response itself. The listener path clears them and leaves CardReaderOpenResolver to
 * store them when the response is resolved.
 */
package com.newland.me.c.cardreader;

import com.newland.me.command.cardreader.CloseCardReaderCommand;
import com.newland.me.command.cardreader.OpenCardReaderCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderResult;
import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.command.CancelableCommand;

import java.util.concurrent.TimeUnit;

public class CardReaderBase extends AbstractDeviceModule implements CardReader {

    private DeviceLogger logger = DeviceLoggerFactory
            .getLogger(CardReaderBase.class);

    /**
     * Most recent open command, kept so cancelCardRead can cancel it; that cancel sets it back to
     * null.
     */
    private CancelableCommand pendingRequest = null;

    /**
     * Package-private so CardReaderOpenResolver can write it; null until an open completes, and
     * reset to null when an asynchronous open starts.
     */
    ModuleType[] lastReaderTypes = null;

    public CardReaderBase(DeviceConnection connection) {
        super(connection);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_CARDREADER;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType[] getSupportCardReaderModule() {
        return new ModuleType[]{ModuleType.COMMON_SWIPER,
                ModuleType.COMMON_ICCARDREADER};
    }

    @Override
    public void closeCardReader() {
        CloseCardReaderCommand closeCardReader = new CloseCardReaderCommand();
        run(closeCardReader);
    }

    @Override
    public void cancelCardRead() {
        if (pendingRequest != null) {
            // Copies and clears the field before cancelling, so a repeated call finds null and
            // does nothing.
            CancelableCommand p1 = pendingRequest;
            pendingRequest = null;
            p1.cancel();
        }
    }

    @Override
    public ModuleType[] getLastReaderTypes() {
        return lastReaderTypes;
    }

    @Override
    public OpenCardReaderResult openCardReader(String accountMask,
                                               ModuleType[] subModule, RFCardType[] rfcardTypes,
                                               boolean openEmvFirst, boolean manualInput,
                                               long timeout, TimeUnit timeunit) {

        // Converts to whole seconds by truncation, so 1500 milliseconds becomes 1 and anything
        // under a second becomes 0.
        int timeoutSecs = (int) timeunit.toSeconds(timeout);
        logger.debug("start card reader,timeout:" + timeoutSecs);
        OpenCardReaderCommand opencard = new OpenCardReaderCommand(accountMask,
                subModule, rfcardTypes, openEmvFirst, manualInput, timeoutSecs);
        // The host waits three seconds beyond the device-side timeout, so a 30-second read is
        // given 33 seconds.
        int declaredTimeout = timeoutSecs + 3;

        // Set before the blocking run so another thread can cancel the read while this one waits.
        this.pendingRequest = opencard;
        OpenCardReaderCommand.OpenCardReaderResponse resp = (OpenCardReaderCommand.OpenCardReaderResponse) runWithTimeout(
                opencard, declaredTimeout, TimeUnit.SECONDS);

        // A null response returns null and leaves lastReaderTypes unchanged.
        if (resp == null) {
            return null;
        }
        this.lastReaderTypes = resp.getReaderTypes();
        return resp.getResult();
    }

    @Override
    public void openCardReader(String accountMask, ModuleType[] subModule,
                               RFCardType[] rfcardTypes, boolean openEmvFirst, boolean manualInput, long timeout,
                               TimeUnit timeunit, DeviceEventListener listener) {

        int timeoutSecs = (int) timeunit.toSeconds(timeout);
        logger.debug("start card reader,timeout:" + timeoutSecs);
        OpenCardReaderCommand opencard = new OpenCardReaderCommand(accountMask,
                subModule, rfcardTypes, openEmvFirst, manualInput, timeoutSecs);

        int declaredTimeout = timeoutSecs + 3;

        // Cleared first so a caller polling getLastReaderTypes does not see types from an earlier
        // read while this one is pending.
        this.lastReaderTypes = null;

        runAsyncWithTimeout(opencard, declaredTimeout, TimeUnit.SECONDS,
                listener, new CardReaderOpenResolver(this));
        // Set only after the asynchronous start returns, so a cancel issued before then finds the
        // previous command or null.
        this.pendingRequest = opencard;
    }
}
