package com.renletro.card;

import com.renletro.util.ByteCallback;
import com.renletro.util.IntCallback;
import com.renletro.carderror.CardException;

/**
 * A card in the master controller's slot, as CardRegistry hands it out.
 */
public interface CardInterface {
	int transmit(ByteCallback byteCallback, IntCallback intCallback) throws CardException;
}
