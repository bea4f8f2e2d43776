package com.renletro.intent;

import android.content.Intent;

/**
 * Result of the contactless card-information read.
 */
public class QpbocResultIntent extends IntentHolder
{
	public QpbocResultIntent(Intent intent)
	{
		super(intent);
	}
}
