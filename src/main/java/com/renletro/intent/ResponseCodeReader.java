package com.renletro.intent;

import android.content.Intent;

/**
 * Reads the issuer host's answer to an online request: the response code (field 39), the ARPC
 * and the issuer scripts, both as hex.
 */
public class ResponseCodeReader extends IntentHolder
{
	public ResponseCodeReader(Intent intent)
	{
		super(intent);
	}

	public String getRspCode()
	{
		return intent.getStringExtra("rspCode");
	}

	public String getArpc()
	{
		return intent.getStringExtra("arpc");
	}

	public String getScript()
	{
		return intent.getStringExtra("script");
	}
}
