/*
 * Serializes SwipResultType fields through the library's EnumSerializer.
 */
package com.newland.me.module.serializer;

import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtypex.serializer.EnumSerializer;

public class SwipResultTypeCodec extends EnumSerializer {
    public SwipResultTypeCodec() {
        super(SwipResultType.class, new byte[][]{});
    }
}
