package com.renletro.intent;

/**
 * Card codes of a transaction, the cash collection amount and the default transaction channel.
 */
public class ResultCodes
{
	public static String ICC_CARD = "icc";

	public static String PICC_CARD = "picc";

	public static String cashAmount;

	/** The contact channel, which a contactless transaction falls back to. */
	public static int CHANNEL_DEFAULT = 1;
}
