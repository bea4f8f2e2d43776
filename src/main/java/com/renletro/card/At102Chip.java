package com.renletro.card;

/**
 * AT88SC102 memory card; its mode is added to the transmit code 0x318. transmit reads p2
 * bytes from address p1.
 */
public class At102Chip extends ChipCommand {
	public At102Chip(int mode) {
		this(mode, "USERCARD");
	}

	public At102Chip(int mode, String name) {
		super(name, 0x00000305, 0x00000318 + mode, 0x00000306);
	}
}
