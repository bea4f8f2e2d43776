/*
 * Checks a PosByteArray round trip through a Parcel: the written length comes from the buffer
 * rather than the len field, and an empty PosByteArray reads back as a null buffer with length 0.
 */
package com.pos.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PosByteArrayTest {

    @Test
    public void crossesAParcelWithItsLengthTakenFromTheArray() {
        Parcel p = Parcel.obtain();
        // Two objects are written back to back, so they must be read back in the same order.
        new PosByteArray(new byte[] {1, 2, 3}, 2).writeToParcel(p, 0);
        new PosByteArray().writeToParcel(p, 0);
        p.setDataPosition(0);
        PosByteArray back = PosByteArray.CREATOR.createFromParcel(p);
        // It was built with len 2, but the whole 3-byte array and a length of 3 come back.
        assertArrayEquals(new byte[] {1, 2, 3}, back.buffer);
        assertEquals(3, back.len);
        PosByteArray empty = new PosByteArray(4);
        // readFromParcel replaces the state left by the length-4 constructor.
        empty.readFromParcel(p);
        assertNull(empty.buffer);
        assertEquals(0, empty.len);
        p.recycle();
    }
}
