package com.renletro.card;

/**
 * SLE4428 memory card, transmit code 0x322. transmit reads p2 bytes from address p1.
 */
public class Sim4428Card extends ChipCommand {
	public Sim4428Card() {
		this("USERCARD");
	}

	public Sim4428Card(String name) {
		super(name, 0x00000305, 0x00000322, 0x00000306);
	}
}
