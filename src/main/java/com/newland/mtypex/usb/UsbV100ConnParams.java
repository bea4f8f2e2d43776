/*
 * Describes a USB_V100 device connection that carries no parameters: the type getter returns
 * USB_V100, while the key set and every key lookup return null.
 */
package com.newland.mtypex.usb;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

import java.util.Set;

public class UsbV100ConnParams implements DeviceConnParams {

    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.USB_V100;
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
