/*
 * Converts Android bitmaps to PNG bytes and PNG or other image bytes back to bitmaps.
 */
package com.newland.me.module.serializer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.newland.mtypex.serializer.FieldSerializer;

import java.io.ByteArrayOutputStream;

public class BitmapSerializer implements FieldSerializer {

    @Override
    public byte[] serialize(Object obj) throws Exception {
        byte[] ret = null;
        if (obj instanceof Bitmap) {
            ret = encodeBitmap((Bitmap) obj);
        }
        return ret;
    }

    /**
     * 将bitmap编码成byte[]
     *
     * @param bitmap 位图
     * @return 编码后的byte[]
     */
    private static byte[] encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 解码成bitmap对象
     *
     * @param data   编码后的数据
     * @param offset 偏移
     * @param size   数据总长度
     * @return bitmap对象
     */
    public static Bitmap decodeBitmap(byte[] data, int offset, int size) {
        if (data != null) {
            // Decodes size bytes starting at offset; BitmapFactory returns null when those bytes
            // are not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, size);
            return bitmap;
        } else {
            return null;
        }
    }

    @Override
    public Object deserialize(byte[] data, int offset, int size) throws Exception {
        Bitmap ret = null;
        return decodeBitmap(data, offset, size);
    }
}
