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

    @Override
    public Object deserialize(byte[] bytes, int i, int i1) throws Exception {
        if(Arrays.equals(Const.PidLists.ME30, bytes)){
            return DeviceType.ME30;
        }else if(Arrays.equals(Const.PidLists.ME31, bytes)){
            return  DeviceType.ME31;
        }else if(Arrays.equals(Const.PidLists.ME11, bytes)){
            return  DeviceType.ME11;
        }else if(Arrays.equals(Const.PidLists.IM81, bytes)){
            return  DeviceType.IM81;
        }else if (Arrays.equals(Const.PidLists.ME30C,bytes)){
            return  DeviceType.ME30C;
        }else if(Arrays.equals(Const.PidLists.ME30S,bytes)){
            return  DeviceType.ME30S;
        }else if(Arrays.equals(Const.PidLists.ME31_NEW,bytes)){
            return  DeviceType.ME31_NEW;
        }else {
            return  DeviceType.UNKNOWN;
        }
    }
}
