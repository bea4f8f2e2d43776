/*
 * Drives the card in an IC slot with three requests: power on, which returns the ATR, an APDU
 * exchange with a caller-given timeout, and power off. Each method builds one request from the
 * slot and card type and hands it to the base module's run or runWithTimeout, then casts the
 * response to its expected type.
 */
package com.newland.me.iccard;

import com.newland.me.command.iccard.ICCardCallRequest;
import com.newland.me.command.iccard.ICCardCallRequest.ICCardCallResponse;
import com.newland.me.command.iccard.ICCardPowerOffRequest;
import com.newland.me.command.iccard.ICCardPowerOnRequest;
import com.newland.me.command.iccard.ICCardPowerOnRequest.ICCardPowerOnResponse;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;

import java.util.concurrent.TimeUnit;

/**
 * IC card reader of the K21: power on, APDU exchange and power off, each sent as a request through
 * run. A failed request throws DeviceRTException with the device's error code.
 */
public class K21ICCardModule extends AbstractDeviceModule implements ICCardModule {

	public K21ICCardModule(DeviceConnection conn) {
		super(conn);
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_ICCARDREADER;
	}

	@Override
	public String getExModuleType() {
		// A standard module, so there is no extended module type name to report.
		return null;
	}

	@Override
	public byte[] powerOn(ICCardSlot slot, ICCardType cardType) {
		// The cast assumes run hands back the response type that matches the power-on request.
		return ((ICCardPowerOnResponse) run(new ICCardPowerOnRequest(slot, cardType))).getAtr();
	}

	@Override
	public byte[] call(ICCardSlot slot, ICCardType cardType, byte[] req, long timeout, TimeUnit unit) {
		// The APDU bytes go into the request as passed, and the timeout and its unit go only to
		// runWithTimeout, not into the request.
		return ((ICCardCallResponse) runWithTimeout(new ICCardCallRequest(slot, cardType, req), timeout, unit))
				.getData();
	}

	@Override
	public void powerOff(ICCardSlot slot, ICCardType cardType) {
		// Nothing is read from the response, because power off returns no data.
		run(new ICCardPowerOffRequest(slot, cardType));
	}
}
