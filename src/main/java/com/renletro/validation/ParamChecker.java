/*
 * Base for argument checks that throw a plain Exception, whose message LanguageHelper picks from a
 * Chinese text and an English text.
 */
package com.renletro.validation;

import android.content.Context;

import com.renletro.language.LanguageHelper;

abstract public class ParamChecker
{
	protected Context context = null;
	
	public void checkNotNull( Object test,String name ) throws Exception
	{
		if( test == null )
			throw new Exception( LanguageHelper.getInstance().translate("参数" + name + "不可为null", "parameter " + name + " not null") );
		
	}
	
	public void checkMinValue( int test,String name,int min ) throws Exception
	{
		// The minimum is inclusive: test 5 with min 5 passes, and test 4 throws.
		if( test < min )
			throw new Exception( LanguageHelper.getInstance().translate("参数" + name + "[int]不可小于" + min, "parameter" + name + "[int]" + "greater than or equal to " + min) );
	}
}
