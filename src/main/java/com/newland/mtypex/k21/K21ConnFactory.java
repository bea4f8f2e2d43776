/*
 * Opens a connection to the K21 device for its single supported type. connect checks the requested
 * type and passes it to connectK21. connectK21 reads the baud rate and config string from the
 * parameters, gets the NlManager system service and checks that it is valid. It then applies the
 * serial settings and wraps the manager with the shared transport in a K21Connection.
 */
package com.newland.mtypex.k21;

import android.content.Context;
import android.newland.NlManager;

import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.NotSupportedConnTypeException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.transport.DeviceTransport;
import com.newland.mtypex.connection.DeviceConnection;
import com.newland.mtypex.connection.DeviceConnFactory;

import java.io.IOException;

public class K21ConnFactory implements DeviceConnFactory {
    private DeviceLogger logger = DeviceLoggerFactory.getLogger(K21ConnFactory.class);
    public static final String PORT_PARAM_KEY = "PARAM_K21_PORT";
    public static final String BAUDRATE_PARAM_KEY = "PARAM_K21_BAUDRATE";
    public static final String CONFIG_PARAM_KEY = "PARAM_K21_CONFIG";

    /**
     * Set once at construction and handed to every K21Connection this factory creates.
     */
    private DeviceTransport transport;

    public K21ConnFactory(DeviceTransport transport) {
        this.transport = transport;
    }

    @Override
    public DeviceConnType[] getSupportedConnTypes() {
        return new DeviceConnType[]{DeviceConnType.IM81CONNECTOR_V100};
    }

    @Override
    public DeviceConnection connect(Context context, DeviceConnParams connParams) throws Exception {
        // Only IM81CONNECTOR_V100 gets through, which matches the single entry in
        // getSupportedConnTypes.
        switch (connParams.getConnectType()) {
            case IM81CONNECTOR_V100:
                return connectK21(context, connParams);
            default:
                throw new NotSupportedConnTypeException(connParams.getConnectType(), "not support : " + connParams.getConnectType());
        }
    }

    private DeviceConnection connectK21(Context context, DeviceConnParams connParams) throws ClassNotFoundException, IllegalArgumentException, InstantiationException, IOException {
        // Parameters arrive as strings, so a missing or non-numeric baud rate throws
        // NumberFormatException before the service is fetched.
        int baudRate = Integer.parseInt(connParams.getParam(BAUDRATE_PARAM_KEY));
        String config = connParams.getParam(CONFIG_PARAM_KEY);
        NlManager nlManager = (NlManager) context.getSystemService("k21_service");
        if (this.logger.isDebugEnabled()) {
            this.logger.debug("{isValid}" + nlManager.isValid());
        }
        // Validity is checked before any settings are written, so an offline device fails with
        // DeviceOutofLineException.
        if (!nlManager.isValid()) {
            this.logger.error("Failed to open device!");
            throw new DeviceOutofLineException("k21 can not connected");
        }
        nlManager.setconfig(baudRate, 0, config.getBytes());
        return new K21Connection(this.transport, nlManager);
    }

}
