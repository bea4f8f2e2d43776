package com.renletro.intent;

/**
 * One numbered field of a message (for example field 55, the IC data): whether it is set, its
 * bytes and their count.
 */
public class AidParam
{
	public boolean exists;

	public byte[] data;

	public int length;
}
