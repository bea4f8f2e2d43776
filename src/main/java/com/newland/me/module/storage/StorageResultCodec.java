/*
 * Serializes StorageResult fields through the library's EnumSerializer.
 */
package com.newland.me.module.storage;

import com.newland.mtype.module.common.storage.StorageResult;
import com.newland.mtypex.serializer.EnumSerializer;

public class StorageResultCodec extends EnumSerializer {
    public StorageResultCodec() {
        super(StorageResult.class, new byte[][]{});
    }
}
