/*
 * Stands in for the imagpay POS SDK's Bluetooth discovery receiver (part of the SDK stand-in, see
 * SppHandler): reports the devices that discovery finds, and the start and end of discovery, to
 * its listeners.
 */
package com.imagpay.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BTReceiver extends BroadcastReceiver {
    private final Context context;
    private final List<SppListener> listeners = new CopyOnWriteArrayList<SppListener>();
    /** Whether pairing asks the user for the POS's PIN (the system's pairing screen) */
    private boolean needsPin;

    public BTReceiver(Context context) {
        this.context = context;
    }

    public void addSppListener(SppListener listener) {
        listeners.add(listener);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(this, filter);
    }

    public void setNeedsPin(boolean needsPin) {
        this.needsPin = needsPin;
    }

    /** Starts discovery. */
    public void start() {
        try {
            BluetoothAdapter.getDefaultAdapter().startDiscovery();
        } catch (SecurityException e) {
            Log.e("BTReceiver", "discovery: " + e);
        }
    }

    /** Stops discovery. */
    public void stop() {
        try {
            BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        } catch (SecurityException e) {
            Log.e("BTReceiver", "discovery: " + e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        for (SppListener l : listeners) {
            if (BluetoothDevice.ACTION_FOUND.equals(action))
                l.onFindReader((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
                l.onStartedDiscovery();
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
                l.onFinishedDiscovery();
        }
    }
}
