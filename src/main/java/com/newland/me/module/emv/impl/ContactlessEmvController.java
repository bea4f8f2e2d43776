package com.newland.me.module.emv.impl;

import com.newland.me.emv.AbstractEmvController;
import com.newland.mtype.Device;
import com.newland.mtype.module.common.emv.EmvControllerListener;

import java.util.List;

/**
 * An EMV controller for contactless cards: when the RF reader read the card, the transaction
 * first powers the card on.
 */
public abstract class ContactlessEmvController extends AbstractEmvController {

	protected ContactlessEmvController(Device device, EmvControllerListener listener, List supportedSteps) {
		super(device, listener, supportedSteps);
	}
}
