/*
 * Serializes DispType fields through the library's EnumSerializer.
 */
package com.newland.me.module.serializer;

import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtypex.serializer.EnumSerializer;

public class DispTypeCodec extends EnumSerializer {
    public DispTypeCodec() {
        super(DispType.class, new byte[][]{});
    }
}
