/*
 * Builds an Intent of numbered records through chained calls. putRecord(2, r) stores r under
 * "record2", and setRecordNum stores the count under "record_num".
 */
package com.renletro.intent;

import android.content.Intent;

public class RecordIntent extends IntentHolder  {

	public RecordIntent()
	{
		super(new Intent());
	}
	
	public RecordIntent(Intent intent)
	{
		super(intent);
	}
	
	public RecordIntent putRecord(int index, String record )
	{
		intent.putExtra("record" + index, record);
		return this;
	}
	
	public RecordIntent setRecordNum( int size )
	{
		intent.putExtra("record_num", size);
		return this;
	}
}
