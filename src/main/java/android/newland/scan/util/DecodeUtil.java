/*
 * Offers two static decoders that return a String: one from a raw byte buffer with width, height
 * and a Rect region, and one from a Bitmap.
 */
package android.newland.scan.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class DecodeUtil
{
    public DecodeUtil() { throw new RuntimeException("Stub!"); }
    
    public static String decode(byte[] mBuffer, int mWidth, int mHeight, Rect rect) { throw new RuntimeException("Stub!"); }
    
    public static String decodeBitmap(Bitmap bitmap) { throw new RuntimeException("Stub!"); }
}
