package com.renletro.reader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.renletro.az.Frame;
import com.renletro.ba.HexUtil2;
import com.renletro.bluetooth.BytePayload;
import com.renletro.bluetooth.ReaderSession;
import com.renletro.transport.Transport;

import java.io.IOException;

/**
 * 蓝牙(SPP)阅读器连接: 命令帧经 ConnectedThread 收发, 原始指令经 channel 收发
 */
public class BluetoothReader {
    String tag = "BluetoothReader";
    Frame response;
    Transport transport;
    ReaderSession channel;
    volatile int state = 0;
    volatile char stopFlag = '\u0000';
    volatile char responseFlag = '\u0000';

    private final ReaderStateListener stateListener;
    private BluetoothSocket socket;
    private ConnectedThread connectedThread;

    public BluetoothReader(ReaderStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        if (stateListener != null) {
            stateListener.stateChanged(state);
        }
    }

    /**
     * 以 SPP 连接阅读器
     *
     * @return 0 成功, -1 失败
     */
    public int connect(String mac) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                return -1;
            }
            socket = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(IdCardReaderDriver.sppUuid);
            socket.connect();
            responseFlag = '\u0001';
            stopFlag = '\u0001';
            connectedThread = new ConnectedThread(this, socket);
            setState(3);
            connectedThread.setDaemon(true);
            connectedThread.start();
            return 0;
        } catch (IOException | SecurityException e) {
            AppLog.errorTagged(tag, "connect " + mac + ": " + e.getMessage());
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
            }
            setState(0);
            return -1;
        }
    }

    public void disconnect() {
        stopFlag = '\u0000';
        if (connectedThread != null) {
            connectedThread.close2();
            connectedThread = null;
        }
        setState(0);
    }

    /**
     * 发送命令帧并等待应答, 5 秒无应答返回 null
     */
    public Frame sendAndWait(Frame frame) {
        if (connectedThread == null || state == 0) {
            return null;
        }
        connectedThread.write(frame);
        long end = System.currentTimeMillis() + 5000;
        while (responseFlag != '\u0001') {
            if (System.currentTimeMillis() > end || state == 0) {
                return null;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return response;
    }

    /**
     * 发送原始指令并读取应答
     */
    public byte[] send_cmd_to_reader(byte[] cmd) {
        try {
            AppLog.debugTagged(tag, "send to reader:" + HexUtil2.bytesToHex(cmd, 0, 0, cmd.length));
            channel.send(new BytePayload().setData(cmd));
            BytePayload ret = channel.receive();
            return ret == null ? null : ret.toBytes();
        } catch (Exception e) {
            ReaderLog.log("recive from reader fail:" + e.getMessage());
            return null;
        }
    }

    /**
     * 读卡结束时查询阅读器状态(0x91)
     */
    public void sendStatusQuery() {
        sendAndWait(new Frame().setCmd((byte) 0x91).setFlag((byte) 0x00).setChecksum((byte) 0x91));
    }
}
