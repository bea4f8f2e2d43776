package com.renletro.card;

/**
 * AT88SC153 / AT88SC1608 memory card, transmit code 0x320. transmit reads p2 bytes from
 * address p1.
 */
public class At153Chip extends ChipCommand {
	public At153Chip() {
		this("USERCARD");
	}

	public At153Chip(String name) {
		super(name, 0x00000305, 0x00000320, 0x00000306);
	}
}
