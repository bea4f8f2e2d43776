/*
 * Background task that aligns, pads and cuts an RGB_565 copy of the owner's image, then ends the
 * owner's processing state.
 */
package com.dralero.mid.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class ConvertProcess extends AsyncTask<Void, Void, Void> {
	final BitMapHandler owner;

	private Bitmap bmp;

	public ConvertProcess(BitMapHandler mBitMapHandler, Bitmap bmp) {
		owner = mBitMapHandler;
		this.bmp = bmp.copy(Bitmap.Config.RGB_565, true);
	}

	@Override
	protected Void doInBackground(Void... params) {

		bmp = owner.align(bmp);
		bmp = owner.imAdd(bmp);

		owner.cutImage(bmp,owner.printMode,new ConvertProcessCallback(this));
		
		// processing is cleared before waiters are woken, so next sees that no more bands are
		// coming.
		owner.processing = false;
		
		owner.releaseLocker();
		
		return null;
	}

}
