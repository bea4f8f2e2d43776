package com.renletro.intent;

import android.content.Intent;

/**
 * Electronic cash balance reply: the currency code (tag 9F51, as hex) and the balance in minor
 * units.
 */
public class BalanceReplyBuilder extends IntentHolder
{
	public BalanceReplyBuilder(Intent intent)
	{
		super(intent);
	}

	public void setBalance(String currencyCode, int balance)
	{
		intent.putExtra("currencyCode", currencyCode);
		intent.putExtra("balance", balance);
	}
}
