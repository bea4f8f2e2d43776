/*
 * Maps two-byte read result codes to ReadFileResultCode constants through EnumSerializer, using
 * the byte table passed to its constructor.
 */
package com.newland.me.module.storage;

import com.newland.mtype.module.common.storage.ReadFileResult;
import com.newland.mtypex.serializer.EnumSerializer;

public class ReadFileResultCodeSerializer extends EnumSerializer {
    public ReadFileResultCodeSerializer() {
        super(ReadFileResult.ReadFileResultCode.class, new byte[][]{
        });
    }
}
