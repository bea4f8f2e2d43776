/*
 * Opens a K21 device from connection parameters. A per-driver factory makes the link, and a
 * DeviceConnection wraps it together with the connection listener. Eight modules are registered on
 * that connection: IC card, card reader, swiper, storage, security, scanner, contact EMV and
 * qPBOC. Only the two types in CONN_TYPES are reported as supported. The driver reports version
 * 1.0.
 */
package com.newland.me;

import android.content.Context;

import com.newland.me.c.cardreader.K21CardReaderModule;
import com.newland.me.emv.ContactEmvModule;
import com.newland.me.emv.QpbocModule;
import com.newland.me.iccard.K21ICCardModule;
import com.newland.me.scanner.BarcodeScannerManagerImpl;
import com.newland.me.security.K21SecurityModuleImpl;
import com.newland.me.storage.StorageModule;
import com.newland.me.swiper.K21SwiperModule;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.k21.K21ConnFactory;
import com.newland.mtypex.k21.K21ConnParams;
import com.newland.mtypex.transport.DeviceTransport;

import java.util.Arrays;

/**
 * Driver of the K21 secure processor, loaded by name through DeviceManager.init. It opens the
 * K21 line through K21ConnFactory and returns a device holding the K21 modules.
 */
public class K21Driver implements DeviceDriver {
	/**
	 * Exactly two connector types; isSupportedConnType checks against these.
	 */
	private static final DeviceConnType[] CONN_TYPES = {DeviceConnType.IM81CONNECTOR_V100,
			DeviceConnType.NSCONNECTOR_V100};

	/**
	 * Created with the driver and reused by every connect call on it.
	 */
	private final K21ConnFactory factory = new K21ConnFactory(new DeviceTransport());

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public DeviceConnType[] getSupportConnType() {
		// A copy is returned, so callers cannot change CONN_TYPES.
		return CONN_TYPES.clone();
	}

	@Override
	public boolean isSupportedConnType(DeviceConnType deviceConnType) {
		// A null or unlisted type yields false.
		return Arrays.asList(CONN_TYPES).contains(deviceConnType);
	}

	@Override
	public Device connect(Context context, DeviceConnParams connParams, DeviceEventListener connEventListener)
			throws Exception {
		// The N-series connector carries no parameters: it reaches the terminal's own K21 line at
		// its default settings.
		if (connParams.getConnectType() == DeviceConnType.NSCONNECTOR_V100) {
			connParams = new K21ConnParams();
		}
		// Other connector types pass their parameters to the factory unchanged.
		DeviceConnection device = new DeviceConnection(factory.connect(context, connParams), connEventListener);
		// Every module is built on this one connection, so they all share the same link.
		device.addModule(new K21ICCardModule(device));
		device.addModule(new K21CardReaderModule(device));
		device.addModule(new K21SwiperModule(device));
		device.addModule(new StorageModule(device));
		device.addModule(new K21SecurityModuleImpl(device));
		device.addModule(new BarcodeScannerManagerImpl(device));
		device.addModule(new ContactEmvModule(device));
		device.addModule(new QpbocModule(device));
		return device;
	}

	@Override
	public Device connect(Context context, DeviceConnParams connParams, DeviceEventListener connEventListener,
			DeviceEventListener batteryLowEventListener) throws Exception {
		// The battery-low listener is ignored, so this behaves exactly like the three-argument
		// connect.
		return connect(context, connParams, connEventListener);
	}
}
