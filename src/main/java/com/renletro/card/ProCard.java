package com.renletro.card;

/**
 * Contactless CPU card, transmit code 0x330; transmit returns the card's answer to select.
 */
public class ProCard extends ChipCommand {
	public ProCard(String name) {
		super(name, 0x00000305, 0x00000330, 0x00000306);
	}
}
