/*
 * Packs an enum array into a one-byte bit mask, setting bit n for ordinal n. When read back, each
 * set bit becomes the ModuleType with that ordinal.
 */
package com.newland.me.module.serializer;

import com.newland.mtype.ModuleType;
import com.newland.mtypex.serializer.FieldSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 枚举数组字段，一个字节的位图：第 n 位表示序号为 n 的枚举值。读回时为模块类型
 */
public class ModuleTypesCodec implements FieldSerializer {

    @Override
    public byte[] serialize(Object obj) throws Exception {
        int mask = 0;
        for (Enum e : (Enum[]) obj) {
            // For ordinals 0 and 2 the mask is 0x05. An ordinal of 8 or more falls outside the
            // byte written and is lost. Duplicate values set the same bit.
            mask |= 1 << e.ordinal();
        }
        return new byte[]{(byte) mask};
    }

    @Override
    public Object deserialize(byte[] data, int offset, int length) throws Exception {
        // Walks every ModuleType, so the result is in declaration order whatever order was
        // written. Only data[offset] is read.
        List<ModuleType> types = new ArrayList<ModuleType>();
        for (ModuleType t : ModuleType.values()) {
            if ((data[offset] & (1 << t.ordinal())) != 0) {
                types.add(t);
            }
        }
        return types.toArray(new ModuleType[types.size()]);
    }
}
