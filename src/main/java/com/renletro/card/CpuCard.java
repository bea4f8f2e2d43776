package com.renletro.card;

import com.landicorp.android.eptapi.DeviceService;
import com.renletro.data.BytesHolder;
import com.renletro.data.PowerOnInfo;
import com.renletro.exception.RequestException;

/**
 * A CPU (T=0/T=1) card in the terminal's contact reader, reached through the DeviceService
 * session: power on in the set slot and card mode, APDUs, power off.
 */
public class CpuCard extends Card {
	private int slotMode;
	private int cardMode;

	public void setSlotMode(int slotMode) {
		this.slotMode = slotMode;
	}

	public void setCardMode(int cardMode) {
		this.cardMode = cardMode;
	}

	/** Puts the answer to reset in atr. */
	public void powerOn(BytesHolder atr, PowerOnInfo info) throws RequestException {
		byte[] answer = DeviceService.getReader().powerOn(slotMode, cardMode);
		if (answer == null)
			throw new RequestException("card did not answer power on");
		atr.setBytes(answer);
	}

	/** Puts the card's response, status word included, in response. */
	public void transmit(byte[] apdu, BytesHolder response) throws RequestException {
		byte[] answer = DeviceService.getReader().transmit(apdu);
		if (answer == null)
			throw new RequestException("card not powered");
		response.setBytes(answer);
	}

	public void powerOff() throws RequestException {
		DeviceService.getReader().powerOff();
	}
}
