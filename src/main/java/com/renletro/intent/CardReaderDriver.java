package com.renletro.intent;

/**
 * The terminal side of the card reader: the merchant name it writes into the kernel parameters.
 */
public class CardReaderDriver
{
	private String merchantName;

	public CardReaderDriver(String merchantName)
	{
		this.merchantName = merchantName;
	}

	public String getMerchantName()
	{
		return merchantName;
	}
}
