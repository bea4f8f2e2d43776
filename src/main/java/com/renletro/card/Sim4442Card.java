package com.renletro.card;

/**
 * SLE4442 memory card, transmit code 0x321. transmit reads p2 bytes from address p1.
 */
public class Sim4442Card extends ChipCommand {
	public Sim4442Card() {
		this("USERCARD");
	}

	public Sim4442Card(String name) {
		super(name, 0x00000305, 0x00000321, 0x00000306);
	}
}
