package com.renletro.intent;

import com.pos.sdk.utils.PosByteArray;

/**
 * The answer of a card to one APDU: its response data and its status word.
 */
public class ApduResult
{
	private PosByteArray response;

	private PosByteArray status;

	public ApduResult(PosByteArray response, PosByteArray status)
	{
		this.response = response;
		this.status = status;
	}

	public PosByteArray getResponse()
	{
		return response;
	}
}
