/*
 * Process-wide manager that owns one device connection and moves it through the DeviceConnState
 * values. init stores the driver and parameters and moves to DISCONNCECTED; connect goes through
 * CONNECTING to CONNECTED; disconnect moves to DISCONNECTING and starts a DisconnectThread.
 * destroy waits for that thread and returns to NOT_INIT. State checks and transitions hold the
 * static logger as a lock, and a call made in the wrong state is logged and returns without
 * acting.
 */
package com.newland.me.device;

import android.content.Context;

import com.newland.me.DeviceManager;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;

public class DeviceManagerImpl implements DeviceManager {
	DeviceConnState connState = DeviceConnState.NOT_INIT;

	Device device;
	private Context ctx;
	private DeviceDriver driver;
	private DeviceConnParams connParams;
	DeviceEventListener eventListener;

	private DisconnectThread disconnectThread;

	private static DeviceManagerImpl instance = null;

	static DeviceLogger logger = DeviceLoggerFactory
			.getLogger(DeviceManagerImpl.class);

	private DeviceManagerImpl() {

	}

	/**
	 * Lazy singleton; creation is guarded by the same logger lock used for state changes, so
	 * concurrent first calls share one instance.
	 */
	public static final DeviceManager getInstance() {
		synchronized (logger) {
			if (instance == null) {
				instance = new DeviceManagerImpl();
			}
		}
		return instance;
	}

	@Override
	public void init(Context ctx, DeviceDriver driver,
			DeviceConnParams connParams, DeviceEventListener listener) {
		// Tears down any earlier session first, which leaves connState at NOT_INIT so the check
		// below normally passes.
		this.destroy();
		synchronized (logger) {
			if (connState != DeviceConnState.NOT_INIT) {
				logger.info("not expected state to init!" + connState);
				return;
			}
			this.driver = driver;
			this.connParams = connParams;
			this.ctx = ctx;
			this.eventListener = listener;
			this.connState = DeviceConnState.DISCONNCECTED;
		}
	}

	@Override
	public void init(Context ctx, String driverClass,
			DeviceConnParams connParams, DeviceEventListener listener) {
		DeviceDriver driver;
		try {

			// A class that fails to load or instantiate is reported as a DeviceRTException with
			// code -100, wrapping the cause.
			Class<DeviceDriver> clazz = (Class<DeviceDriver>) Class
					.forName(driverClass);
			if (clazz == null) {
				throw new DeviceRTException(-100, "driver class not found!"
						+ driverClass);
			}
			driver = clazz.newInstance();
		} catch (Exception e) {
			throw new DeviceRTException(-100, "create driver failed!"
					+ driverClass, e);
		}
		init(ctx, driver, connParams, listener);
	}

	private void startDisconnect(Throwable e) {
		synchronized (logger) {
			// Only a connected or connecting manager may disconnect; from any other state the call
			// is logged and ignored.
			if (connState != DeviceConnState.CONNECTED
					&& connState != DeviceConnState.CONNECTING) {

				logger.info("not expected state to disconnect!" + connState);
				return;
			}
			connState = DeviceConnState.DISCONNECTING;
		}
		disconnectThread = new DisconnectThread(this);
		disconnectThread.start();
		try {
			// Waits at most 300 ms for the thread, so disconnect can return while it is still
			// running; destroy waits for it fully.
			disconnectThread.join(300);
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public Device getDevice() {
		return device;
	}

	@Override
	public void disconnect() {
		this.startDisconnect(null);
	}

	@Override
	public void destroy() {
		this.startDisconnect(null);
		try {
			if (disconnectThread != null) {
				disconnectThread.join();
				disconnectThread = null;
			}
		} catch (InterruptedException e) {
			// Keep waiting until the disconnect thread is done, then restore the interrupt.
			while (disconnectThread.isAlive()) {
				try {
					disconnectThread.join();
				} catch (InterruptedException e2) {
					// keep waiting
				}
			}
			disconnectThread = null;
			Thread.currentThread().interrupt();
		} finally {
			// Runs even when no disconnect thread was started, so destroy always ends in NOT_INIT
			// with the session fields cleared.
			device = null;
			driver = null;
			connParams = null;
			ctx = null;
			connState = DeviceConnState.NOT_INIT;
		}
	}

	@Override
	public void connect() throws Exception {

		synchronized (logger) {
			if (DeviceConnState.DISCONNCECTED != connState) {

				logger.info("not expected state to connect!" + connState);
				return;
			}
			connState = DeviceConnState.CONNECTING;
		}

		try {
			device = driver.connect(ctx, connParams, new ConnectionCloseListener(
					this));
			connState = DeviceConnState.CONNECTED;
		} catch (Exception e) {
			// On failure the state is still CONNECTING, so startDisconnect accepts it before the
			// exception is rethrown.
			this.startDisconnect(e);
			throw e;
		}
	}

	@Override
	public DeviceConnState getDeviceConnState() {
		return connState;
	}

	@Override
	public int getDriverMajorVersion() {
		// Returns 0 when no driver is set, as before init or after destroy.
		if (driver != null) {
			return driver.getMajorVersion();
		}
		return 0;
	}

	@Override
	public int getDriverMinorVersion() {
		if (driver != null) {
			return driver.getMinorVersion();
		}
		return 0;
	}

}
