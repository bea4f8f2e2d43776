/*
 * Card reader for the K21 command set, adding the RF card reader to the supported modules and two
 * more listener-based opens. Each open builds a K21OpenCardReaderCommand with the timeout in whole
 * seconds and runs it with a host wait three seconds longer. The blocking open reads reader types
 * from the response; the listener opens clear them and pass a resolver that writes them back when
 * the response arrives. The open and cancel methods use this class's own pendingRequest and
 * lastReaderTypes, which hide the same-named fields of CardReaderBase.
 */
package com.newland.me.c.cardreader;

import com.newland.me.command.cardreader.CloseCardReaderCommand;
import com.newland.me.command.k21.cardreader.K21OpenCardReaderCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.K21CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderResult;
import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.command.CancelableCommand;

import java.util.concurrent.TimeUnit;

public class K21CardReaderModule extends CardReaderBase implements
		K21CardReader {

	private DeviceLogger logger = DeviceLoggerFactory
			.getLogger(K21CardReaderModule.class);

	/**
	 * Hides the base class field, so cancelCardRead here cancels only commands started by this
	 * class's open methods.
	 */
	private CancelableCommand pendingRequest = null;

	/**
	 * Written by this class and by the three resolvers it creates, which hold a
	 * K21CardReaderModule reference and so reach this field rather than the one in CardReaderBase.
	 */
	ModuleType[] lastReaderTypes = null;

	public K21CardReaderModule(DeviceConnection connection) {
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
		return new ModuleType[] { ModuleType.COMMON_SWIPER,
				ModuleType.COMMON_ICCARDREADER, ModuleType.COMMON_RFCARDREADER };
	}

	@Override
	public void closeCardReader() {
		CloseCardReaderCommand closeCardReader = new CloseCardReaderCommand();
		run(closeCardReader);
	}

	@Override
	public void cancelCardRead() {
		if (pendingRequest != null) {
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

		int timeoutSecs = (int) timeunit.toSeconds(timeout);
		logger.debug("start card reader,timeout:" + timeoutSecs);
		K21OpenCardReaderCommand opencard = new K21OpenCardReaderCommand(accountMask,
				subModule, false, manualInput, timeoutSecs);
		// With a 60-second timeout the host waits 63 seconds for the response.
		int declaredTimeout = timeoutSecs + 3;

		this.pendingRequest = opencard;
		K21OpenCardReaderCommand.OpenCardReaderResponse resp = (K21OpenCardReaderCommand.OpenCardReaderResponse) runWithTimeout(
				opencard, declaredTimeout, TimeUnit.SECONDS);

		// A null response returns null without touching lastReaderTypes.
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
		K21OpenCardReaderCommand opencard = new K21OpenCardReaderCommand(accountMask,
				subModule, false, manualInput, timeoutSecs);

		int declaredTimeout = timeoutSecs + 3;

		this.lastReaderTypes = null;

		// OpenCardReaderResolver reports through the common OpenCardReaderEvent, whereas the next
		// overload uses K21CardReaderResolver, which also accepts a CardReaderEventResponse and
		// turns it into a K21CardReaderEvent carrying its event data.
		runAsyncWithTimeout(opencard, declaredTimeout, TimeUnit.SECONDS,
				listener, new OpenCardReaderResolver(this));
		this.pendingRequest = opencard;
	}

	@Override
	public void openCardReader(String accountMask, ModuleType[] subModule,
			boolean openEmvFirst, boolean manualInput, long timeout,
			TimeUnit timeunit, final DeviceEventListener listener) {
		int timeoutSecs = (int) timeunit.toSeconds(timeout);
		logger.debug("start card reader,timeout:" + timeoutSecs);
		K21OpenCardReaderCommand opencard = new K21OpenCardReaderCommand(accountMask,
				subModule, false, manualInput, timeoutSecs);
		int declaredTimeout = timeoutSecs + 3;
		this.lastReaderTypes = null;
		runAsyncWithTimeout(opencard, declaredTimeout, TimeUnit.SECONDS,
				listener, new K21CardReaderResolver(this));
		// Recorded after the start returns, as in the other asynchronous opens.
		this.pendingRequest = opencard;
	}

	/**
	 * Sets this class's field, not the hidden one in CardReaderBase.
	 */
	public void setLastReaderTypes(ModuleType[] types) {
		this.lastReaderTypes = types;
	}

	@Override
	public void openCardReaderAndCheckTrackData(String accountMask,
			ModuleType[] subModule, boolean openEmvFirst, SwiperReadModel[] qpreadModes, long timeout,
			TimeUnit timeunit, DeviceEventListener listener) {
		int timeoutSecs = (int) timeunit.toSeconds(timeout);
		logger.debug("start card reader,timeout:" + timeoutSecs);
		// This constructor takes the swiper read modes in the position where the other opens pass
		// the manual-input flag.
		K21OpenCardReaderCommand opencard = new K21OpenCardReaderCommand(
				accountMask, subModule, false, qpreadModes, timeoutSecs);

		int declaredTimeout = timeoutSecs + 3;

		this.lastReaderTypes = null;

		// K21CardReaderTrackResolver converts the response and stores the reader types back on
		// this module.
		this.runAsyncWithTimeout(opencard, declaredTimeout, TimeUnit.SECONDS,
				listener, new K21CardReaderTrackResolver(this));
		this.pendingRequest = opencard;
	}
}
