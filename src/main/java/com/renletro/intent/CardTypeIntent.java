package com.renletro.intent;

import android.content.Intent;

/**
 * The kind of card detected: 258 magnetic stripe, 259 IC, 260 contactless.
 */
public class CardTypeIntent extends IntentHolder
{
	public CardTypeIntent(Intent intent)
	{
		super(intent);
	}

	public void setCardType(int cardType)
	{
		intent.putExtra("cardType", cardType);
	}
}
