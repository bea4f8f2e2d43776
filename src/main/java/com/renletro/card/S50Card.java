package com.renletro.card;

/**
 * Mifare S50/S70 contactless card, transmit code 0x331; transmit reads p2 bytes from block p1.
 */
public class S50Card extends ChipCommand {
	public S50Card(String name) {
		super(name, 0x00000305, 0x00000331, 0x00000306);
	}
}
