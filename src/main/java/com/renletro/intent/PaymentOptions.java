/*
 * Reads a caller's payment request parameters from Intent extras and supplies a default for each
 * absent key.
 */
package com.renletro.intent;

import android.content.Intent;

import com.renletro.logging.Logger;

/**
 * 客户端请求支付的时候，传入附加参数
 */
public class PaymentOptions extends IntentHolder{
	
	public PaymentOptions()
	{
		super(new Intent());
	}
	
	public PaymentOptions( Intent customIntent )
	{
		super( customIntent );
	}
	
	/**
	 * 是否支持EC
	 */
	public boolean isSupportEc()
	{
		return intent.getBooleanExtra( "isSupportEC", false);
	}
	
	public long getAmount()
	{
		int amount = 0;
		try
		{
			// An int extra is widened to long. For a long extra, getIntExtra returns the default 0
			// on the type mismatch, so the long read follows: a long extra of 150 gives 0 here and
			// then 150.
			amount = intent.getIntExtra("amount", 0);
			if( amount == 0 )
				return intent.getLongExtra("amount", 0);
			else
				return amount;
		}
		catch( Exception e )
		{
			// Reached only if a read throws; the long read then gives the amount, or 0.
			return intent.getLongExtra("amount", 0);
		}
	}
	
	/**
	 * 获取客户端支付超时时间
	 */
	public int getTimeout()
	{
		// Sixty when the caller sets no timeout.
		return intent.getIntExtra("timeout", 60);
	}
	
	/**
	 * 是否支持QPBOC
	 */
	public boolean isSupportQuickPass()
	{
		// Defaults to true, unlike isSupportEc, which defaults to false.
		return intent.getBooleanExtra("isSupportQ", true);
	}
	
	// "use_device" is a bit mask: 1 magnetic, 2 IC, 4 contactless; 7 enables all.
	public boolean isMagneticEnabled()
	{
		// For example, with flag 5: 5 & 1 is 1, so this returns true; isIcEnabled gets 5 & 2 = 0,
		// so false; isNfcEnabled gets 5 & 4 = 4, so true.
		int flag = intent.getIntExtra("use_device", 7);
		
		Logger.logError(PaymentOptions.class, "flag = " + flag );
		if( (flag & 1) > 0 )
			return true;
		return false;
	}
	
	public boolean isIcEnabled()
	{
		int flag = intent.getIntExtra("use_device", 7);
		Logger.logError(PaymentOptions.class, "flag = " + flag );
		
		if( (flag & 2) > 0 )
			return true;
		return false;
	}
	
	public boolean isNfcEnabled()
	{
		int flag = intent.getIntExtra("use_device", 7);
		
		Logger.logError(PaymentOptions.class, "flag = " + flag );
		
		if( (flag & 4) > 0 )
			return true;
		return false;
	}
	
	public boolean isEmvLoadSpec()
	{
		return intent.getBooleanExtra("ifEMV_LOAD_SPEC", false);
	}
	
	public boolean isEmvLoadUnspec()
	{
		return intent.getBooleanExtra("ifEMV_LOAD_UNSPEC", false);
	}
}
