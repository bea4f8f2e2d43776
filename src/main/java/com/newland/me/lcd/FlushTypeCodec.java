/*
 * Serializes FlushType fields through the library's EnumSerializer.
 */
package com.newland.me.lcd;

import com.newland.mtype.module.common.lcd.FlushType;
import com.newland.mtypex.serializer.EnumSerializer;

public class FlushTypeCodec extends EnumSerializer {
    public FlushTypeCodec() {
        super(FlushType.class, new byte[][]{});
    }
}
