/*
 * Maps a product id byte array to a DeviceType for decoding only; encoding throws
 * UnsupportedOperationException.
 */
package com.newland.me.auth;

import com.newland.mtype.DeviceType;
import com.newland.mtype.common.Const;
import com.newland.mtypex.serializer.FieldSerializer;

import java.util.Arrays;

public class DeviceTypeSerializer implements FieldSerializer {
    @Override
    public byte[] serialize(Object o) throws Exception {
        throw new UnsupportedOperationException("not support this method!");
    }

    /**
     * Compares the whole data array against each known id in turn, so offset and length play no
     * part and the first equal entry wins. Any array that matches no entry gives UNKNOWN.
     */
    @Override
    public Object deserialize(byte[] data, int offset, int length) throws Exception {
        if(Arrays.equals(Const.PidLists.ME30, data)){
            return DeviceType.ME30;
        }else if(Arrays.equals(Const.PidLists.ME31, data)){
            return  DeviceType.ME31;
        }else if(Arrays.equals(Const.PidLists.ME11, data)){
            return  DeviceType.ME11;
        }else if(Arrays.equals(Const.PidLists.IM81, data)){
            return  DeviceType.IM81;
        }else if (Arrays.equals(Const.PidLists.ME30C,data)){
            return  DeviceType.ME30C;
        }else if(Arrays.equals(Const.PidLists.ME30S,data)){
            return  DeviceType.ME30S;
        }else if(Arrays.equals(Const.PidLists.ME31_NEW,data)){
            return  DeviceType.ME31_NEW;
        }else {
            return  DeviceType.UNKNOWN;
        }
    }
}
