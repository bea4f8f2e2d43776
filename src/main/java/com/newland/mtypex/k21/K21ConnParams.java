/*
 * Supplies fixed default K21 settings as strings under the keys the factory reads. The constructor
 * stores port 30 and baud rate 115200 as decimal text and joins the serial line fields into one
 * config string.
 */
package com.newland.mtypex.k21;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class K21ConnParams implements DeviceConnParams {
    /**
     * Every value put here is a String, and getParam relies on that when it casts; an unknown key
     * yields null.
     */
    Map params = new HashMap();
    private int port = 30;
    private int baudRate = 115200;
    private int dataBits = 8;
    private boolean parityEnabled = false;
    private Parity parity = Parity.None;
    private StopBits stopBits = StopBits.One;
    private boolean flowControl = false;

    public K21ConnParams() {
        this.params.put(K21ConnFactory.PORT_PARAM_KEY, Integer.toString(this.port));
        this.params.put(K21ConnFactory.BAUDRATE_PARAM_KEY, Integer.toString(this.baudRate));
        // serial line settings packed into a single config string
        String config = MessageFormat.format("{0}{1}{2}{3}{4}", new Object[]{Integer.valueOf(this.dataBits), this.parity, this.stopBits, this.flowControl ? "Y" : "N", this.parityEnabled ? "Y" : "N"});
        this.params.put(K21ConnFactory.CONFIG_PARAM_KEY, config);
    }

    @Override
    public DeviceConnType getConnectType() {
        return DeviceConnType.IM81CONNECTOR_V100;
    }

    @Override
    public Set getParamKeys() {
        return this.params.keySet();
    }

    @Override
    public String getParam(String key) {
        return (String) this.params.get(key);
    }
}
