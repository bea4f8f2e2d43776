package com.renletro.card;

/**
 * AT24C01 to AT24C64 EEPROM card (size 0 to 6); the size is added to the transmit code
 * 0x310, so the controller addresses the chip by its size. transmit reads p2 bytes from address p1.
 */
public class At24cChip extends ChipCommand {
	public At24cChip(int size) {
		this(size, "USERCARD");
	}

	public At24cChip(int size, String name) {
		super(name, 0x00000305, 0x00000310 + size, 0x00000306);
	}
}
