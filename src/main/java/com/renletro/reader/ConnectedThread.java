package com.renletro.reader;

import android.bluetooth.BluetoothSocket;

import com.renletro.bluetooth.ReaderSession;
import com.renletro.az.Frame;
import com.renletro.transport.Transport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ConnectedThread extends Thread {
    private final BluetoothSocket socket;
    final BluetoothReader driver;

    public ConnectedThread(BluetoothReader reader, BluetoothSocket bluetoothSocket) throws IOException {
        super();
        driver = reader;
        AppLog.infoTagged(reader.tag, "create ConnectedThread");
        socket = bluetoothSocket;
        reader.response = new Frame();
        reader.transport = Transport.create(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
        reader.channel = ReaderSession.open(reader.transport.getInput(), reader.transport.getOutput());
    }

    @Override
    public void run() {
        AppLog.infoTagged(driver.tag, "BEGIN mConnectedThread");
        while (true) {
            if (driver.state == 0 || driver.stopFlag != '\u0001') {
                break;
            } else if (driver.responseFlag != '\u0001') {
                try {
                    driver.transport.receive(driver.response);
                    driver.responseFlag = '\u0001';
                    driver.setState(3);
                } catch (IOException e) {
                    AppLog.errorTagged(driver.tag, "Exception during read" + e.getMessage());
                    driver.setState(0);
                    break;
                }
            }
        }
    }

    public void write(Frame frame) {
        try {
            synchronized (this) {
            }
            driver.responseFlag = '\u0000';
            driver.transport.send(frame);
        } catch (IOException e) {
            AppLog.errorTagged(driver.tag, "Exception during write" + e.getMessage());
        }
    }

    public void close2() {
        try {
            socket.close();
        } catch (IOException e) {
            AppLog.errorTagged(driver.tag, "close() of connect bluetoooth socket failed" + e.getMessage());
        }
    }
}
