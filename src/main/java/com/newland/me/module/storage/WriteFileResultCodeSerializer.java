/*
 * Maps two-byte write result codes to WriteFileResultCode constants through EnumSerializer, using
 * the byte table passed to its constructor.
 */
package com.newland.me.module.storage;

import com.newland.mtype.module.common.storage.WriteFileResult.WriteFileResultCode;
import com.newland.mtypex.serializer.EnumSerializer;

public class WriteFileResultCodeSerializer extends EnumSerializer {
    public WriteFileResultCodeSerializer() {
        super(WriteFileResultCode.class, new byte[][]{
        });
    }
}
