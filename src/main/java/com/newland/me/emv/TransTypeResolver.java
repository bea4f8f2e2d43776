package com.newland.me.emv;

/**
 * Gives the EMV transaction type for a money type when the caller names none.
 */
class TransTypeResolver {

	private TransTypeResolver() {
	}

	/** Every money type is a goods and services purchase, type 0x00. */
	static int resolve(int moneyType) {
		return 0x00;
	}
}
