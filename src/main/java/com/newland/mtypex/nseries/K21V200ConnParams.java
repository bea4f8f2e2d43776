/*
 * Only names the IM81CONNECTOR_V200 connection type and carries no parameters, so getParamKeys and
 * getParam both return null.
 */
package com.newland.mtypex.nseries;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

import java.util.Set;

public class K21V200ConnParams  implements DeviceConnParams{
    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.IM81CONNECTOR_V200;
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
