/*
 * Checks how bitmaps become printer command pieces: the background handler that cuts an image into
 * pieces, the static raster builder, and the stretched builder. The handler test starts
 * processing, waits for the processing flag to clear, and then drains pieces through hasNext and
 * next. Each piece is read as a GS * header (0x1d 0x2a, width in 8-dot units, height in 8-dot
 * units) followed by column data.
 */
package com.dralero.mid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dralero.dev.Await;
import com.dralero.mid.bean.PrintCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitMapHandlerTest {

	/** A 384 x 80 image, white but for a black first column. */
	private static Bitmap image() {
		Bitmap bmp = Bitmap.createBitmap(384, 80, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		for (int y = 0; y < 80; y++) {
			bmp.setPixel(0, y, Color.BLACK);
		}
		return bmp;
	}

	@Test
	public void handlerCutsAndConvertsPiecesInBackground() throws Exception {
		BitMapHandler handler = new BitMapHandler();
		handler.setBitmapResouce(image());
		handler.setMode(PrintCmd.PRINT_BMP_MODE_DEFAULT);
		handler.process();
		// Waits for the processing flag to clear, so all pieces are queued before draining;
		// draining early could end the loop while pieces are still being made.
		Await.until(() -> !handler.processing);
		List<byte[]> pieces = new ArrayList<>();
		while (handler.hasNext()) {
			pieces.add(handler.next());
		}
		// 1800-byte units: pieces of 32 rows, column-ordered GS * with the top dot in the high bit
		assertEquals(3, pieces.size());
		byte[] first = pieces.get(0);
		// 384 columns times 4 bytes per column (32 rows / 8) is 1536 bytes, which is also 48 * 32,
		// plus the 4 header bytes.
		assertEquals(4 + 48 * 32, first.length);
		assertEquals(0x1d, first[0]);
		assertEquals(0x2a, first[1]);
		assertEquals(48, first[2]);
		assertEquals(4, first[3]);
		// The black first column fills the first 8 dots of column 0, so the first data byte is all
		// ones.
		assertEquals((byte) 0xFF, first[4]);
		// With 4 bytes per column, offset 4 + 4 is the first byte of column 1, which is white.
		assertEquals(0, first[4 + 4]);
		assertFalse(handler.hasNext());
		// Once the pieces are used up, next gives null rather than throwing.
		assertNull(handler.next());
	}

	@Test
	public void handleBuildsRasterChunks() {
		// 2000-byte units: two pieces of 40 rows, column-ordered GS * with the top dot in the high bit
		ArrayList chunks = BitMapHandle.createPrintBmp(image(), PrintCmd.PRINT_BMP_MODE_DEFAULT);
		// 80 rows in pieces of 40 give exactly 2 pieces; each column takes 5 bytes, so offset 4 +
		// 5 again lands on white column 1.
		assertEquals(2, chunks.size());
		byte[] first = (byte[]) chunks.get(0);
		assertEquals(4 + 384 * 5, first.length);
		assertEquals(48, first[2]);
		assertEquals(5, first[3]);
		assertEquals((byte) 0xFF, first[4]);
		assertEquals(0, first[4 + 5]);
	}

	@Test
	public void stretchedSmallImageMatchesItsHeader() {
		// 100 x 10 dots stretched: padded to 104 x 16, i.e. 13 x 2 units of 8
		ArrayList chunks = BitMapHandle.createPrintBmp1(image(), 0, 100, 10);
		assertEquals(1, chunks.size());
		byte[] data = (byte[]) chunks.get(0);
		assertEquals(13, data[2]);
		assertEquals(2, data[3]);
		// 104 columns times 2 bytes per column is 208 data bytes.
		assertEquals(4 + 13 * 8 * 2, data.length);
	}

	@Test
	public void interruptedNextReturnsNull() {
		BitMapHandler handler = new BitMapHandler();
		// With the flag set and the thread interrupted, next must stop waiting and give null while
		// keeping the interrupt.
		handler.processing = true;
		Thread.currentThread().interrupt();
		try {
			assertNull(handler.next());
			assertTrue(Thread.currentThread().isInterrupted());
		} finally {
			// Clears the interrupt flag so it cannot reach later tests on this thread.
			Thread.interrupted();
		}
	}
}
