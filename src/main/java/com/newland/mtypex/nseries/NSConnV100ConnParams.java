/*
 * Only names the NSCONNECTOR_V100 connection type and carries no parameters, so getParamKeys and
 * getParam both return null.
 */
package com.newland.mtypex.nseries;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

import java.util.Set;

public class NSConnV100ConnParams  implements DeviceConnParams{
    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.NSCONNECTOR_V100;
    }

    @Override
    public Set getParamKeys() {
        return null;
    }

    @Override
    public String getParam(String key) {
        return null;
    }
}
