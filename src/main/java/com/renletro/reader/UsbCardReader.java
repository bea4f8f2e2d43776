/*
 * Drives a USB card reader through Android's USB host API. findDevice finds the device with the
 * expected vendor and product ids, asks for permission if needed and opens its interface, after
 * which data moves over two interrupt endpoints in 64-byte packets. sendApdu writes a Frame for a
 * fixed set of command bytes and parses the reply that readFrameLe reads, while send_cmd_to_reader
 * writes raw bytes and reads the reply with readFrameBe. The two readers differ in the byte order
 * of the length field and in how that length becomes the frame size. release drops the connection,
 * after which reads and writes give their failure results.
 */
package com.renletro.reader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.renletro.ba.HexUtil2;
import com.renletro.az.Frame;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class UsbCardReader {
    private Context context;
    private UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    private PendingIntent permissionIntent;

    private ReaderStateListener stateListener;

    /**
     * Last state code passed to setState, which also logs it and forwards it to the listener when
     * one is set.
     */
    private int state = 0;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        ReaderLog.log("READER_STATE:" + state);
        this.state = state;
        if (this.stateListener != null)
            stateListener.stateChanged(state);
    }

    public UsbCardReader(Context context) {
        super();
        this.context = context;
    }

    /**
     * Also clears the endpoints, so openInterface starts fresh and a failed open leaves no
     * endpoints from an earlier device behind.
     */
    public void release() {
        if (connection != null) {
            connection.close();
        }
        connection = null;
        inEndpoint = null;
        outEndpoint = null;
    }

    /**
     * Uses only interface 0 and its first two endpoints. Each endpoint counts only if it is an
     * interrupt endpoint, and its direction decides whether it becomes the in or the out endpoint.
     * Returns true only when both directions were found, the device opened and the interface was
     * claimed with force.
     */
    private boolean openInterface(UsbDevice device) {
        release();
        UsbInterface usbInterface = device.getInterface(0);
        UsbEndpoint ep0 = usbInterface.getEndpoint(0);
        UsbEndpoint ep1 = usbInterface.getEndpoint(1);

        if (ep0 == null || ep1 == null) {
            return false;
        }

        if (ep0.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {

            if (ep0.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = ep0;
            }

            if (ep0.getDirection() == UsbConstants.USB_DIR_OUT) {
                outEndpoint = ep0;
            }
        }

        if (ep1.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {

            if (ep1.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = ep1;
            } else if (ep1.getDirection() == UsbConstants.USB_DIR_OUT) {
                outEndpoint = ep1;
            }
        }

        if (inEndpoint == null || outEndpoint == null) {
            return false;
        }

        if (device != null) {
            // 具体的读写数据需要用到Usb请求
            UsbDeviceConnection connection = usbManager.openDevice(device);
            if (connection != null
                    && connection.claimInterface(usbInterface, true)) {
                AppLog.debugTagged("hidreader", "open SUCCESS");
                this.connection = connection;

            } else {
                AppLog.debugTagged("hidreader", "open FAIL");
                this.connection = null;
            }
        }

        return this.connection != null;
    }

    /**
     * Scans attached devices for vendor id 0x2015 and product id 8 and acts on the first match.
     * Without permission it sends a permission request and returns false, so a later call is
     * needed once permission is granted; with permission it returns openInterface's result. No
     * match or any exception also gives false.
     */
    public boolean findDevice() {
        try {
            usbManager = (UsbManager) context
                    .getSystemService(Context.USB_SERVICE);
            // 获取到设备列表
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            UsbDevice connDevice = null;

            // 判断是否有授权
            if (deviceList != null && !deviceList.isEmpty()) {
                Iterator<UsbDevice> deviceIterator = deviceList.values()
                        .iterator();
                while (deviceIterator.hasNext()) {
                    UsbDevice device = deviceIterator.next();
                    if (device.getVendorId() == 0x2015
                            && device.getProductId() == 8) {
                        connDevice = device;

                        if (!usbManager.hasPermission(connDevice)) {
                            // The permission result is delivered as a broadcast built from this
                            // intent.
                            permissionIntent = PendingIntent
                                    .getBroadcast(
                                            context,
                                            0,
                                            new Intent(
                                                    "android.hardware.usb.action.USB_DEVICE_ATTACHED"),
                                            0);
                            usbManager.requestPermission(connDevice,
                                    permissionIntent);
                            return false;
                        } else {
                            return openInterface(connDevice);
                        }
                    }
                }
            }

            return false;
        } catch (Exception excep) {
            excep.printStackTrace();
            return false;
        }
    }

    /**
     * Polls up to 10000 times for a non-empty transfer into a 64-byte buffer, each waiting up to 5
     * seconds, and returns null unless the first packet is a full 64 bytes. The length is byte 2
     * as the low and byte 3 as the high byte, plus 5: bytes 0x10, 0x00 give a 21-byte frame copied
     * from the first packet alone.
     */
    private byte[] readFrameLe() { 	// LE 先低字节 后高字节
        byte[] buf = new byte[64];
        byte[] frame = null;
        int result = 0;

        int time = 0;
        while (true) {
            for (int i = 0; i < 10000; i++) {
                if (connection == null) {
                    return null;
                }
                result = connection.bulkTransfer(inEndpoint, buf, buf.length,
                        5000);
                if (result != 0) {
                    break;
                }
            }
            if (result != 64) {
                break;
            }
            if (time == 0) {
                int frameLength = (((buf[3] & 0xFF) << 8) + (buf[2] & 0xFF)) + 5;
                frame = new byte[frameLength];
                if (frameLength < 64) { //数据包小于64直接拷贝返回
                    System.arraycopy(buf, 0, frame, 0, frameLength);
                    break;
                }
                // Longer frames read more 64-byte packets and copy only what is still needed from
                // the last; a length of 0x0110 gives 277 bytes, read as 64 plus four more packets
                // with 21 bytes taken from the last. A short follow-up packet or a lost connection
                // gives null.
                System.arraycopy(buf, 0, frame, 0, 64);
                int sz = frameLength;
                for (int i = 64; i < sz; i += 64) {
                    byte[] temp = new byte[64];
                    if (connection == null) {
                        return null;
                    }
                    result = connection.bulkTransfer(inEndpoint, temp,
                            temp.length, 5000);
                    if (result != 64) {
                        return null;
                    }
                    if (sz - i < 64) {
                        System.arraycopy(temp, 0, frame, i, sz - i);
                    } else {
                        System.arraycopy(temp, 0, frame, i, 64);
                    }
                }
                break;
            }
            time++;
        }
        return frame;
    }

    /**
     * Writes in 64-byte packets with a 100 ms timeout each, returning 0 on success and -1 on a
     * missing connection or a failed transfer. A frame under 64 bytes is zero-padded to one packet
     * and must transfer all 64 bytes; longer frames succeed if each packet transfers at least one
     * byte.
     */
    private int writeFrame(byte[] frame) {
        byte[] wri = new byte[64];
        int len = frame.length;
        if (connection == null) {
            return -1;
        }
        if (frame.length < 64) {
            System.arraycopy(frame, 0, wri, 0, frame.length);
            int nn = connection.bulkTransfer(outEndpoint, wri, 64, 100);
            if (nn == 64) {
                return 0;
            } else {
                return -1;
            }
        } else {

            for (int i = 0; i < frame.length; i += 64) {
                // len tracks the bytes still unsent, so the last packet copies only its remainder
                // into the reused buffer.
                if (len < 64) {
                    System.arraycopy(frame, i, wri, 0, len);
                } else {
                    System.arraycopy(frame, i, wri, 0, 64);
                }
                int nn = 0;
                if (connection == null) {
                    return -1;
                }
                nn = connection.bulkTransfer(outEndpoint, wri, 64, 100);
                if (nn > 0) {
                    len -= 64;
                    continue;
                } else {
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * Returns null at once unless the frame's checksum is 0, and also returns null, without
     * touching the device, for any command byte outside the list below.
     */
    public Frame sendApdu(Frame apdu) {

        try {
            if (apdu.getChecksum() != (byte) 0x00) {
                return null;
            }

            Frame ret = null;

            byte[] recvBytes = null;

            if ((apdu.getCmd() == (byte) 0x90 || apdu.getCmd() == (byte) 0xA4
                    || apdu.getCmd() == (byte) 0xA5 || apdu.getCmd() == (byte) 0x91)
                    || (apdu.getCmd() == (byte) 0x11) || (apdu.getCmd() == (byte) 0x12)
                    || (apdu.getCmd() == (byte) 0x26) || (apdu.getCmd() == (byte) 0x28)
                    || (apdu.getCmd() == (byte) 0x19) || (apdu.getCmd() == (byte) 0x13) || (apdu.getCmd() == (byte) 0xF4)) {

                // Frames over 64 bytes are cut into 64-byte pieces, each sent by its own
                // writeFrame call; the last piece is zero-filled because temp is freshly
                // allocated.
                if (apdu.toBytes().length > 64) {

                    for (int i = 0; i < apdu.toBytes().length; i += 64) {
                        byte[] temp = new byte[64];
                        if (apdu.toBytes().length - i < 64) {
                            System.arraycopy(apdu.toBytes(), i, temp, 0,
                                    apdu.toBytes().length - i);
                            if (writeFrame(temp) != 0) return null;
                        } else {
                            System.arraycopy(apdu.toBytes(), i, temp, 0, temp.length);
                            if (writeFrame(temp) != 0) return null;
                        }

                    }
                } else {
                    if (writeFrame(apdu.toBytes()) != 0) return null;

                }

                // The reply is read with the low-byte-first length reader and parsed into a new
                // Frame; a null read gives null.
                recvBytes = readFrameLe();

                if (recvBytes == null) {
                    return null;
                }

                ret = new Frame();

                ret.parse(recvBytes);

                AppLog.debugTagged("OTGCardReader",
                        HexUtil2.bytesToHex(ret.toBytes(), 0, 0,
                                ret.toBytes().length));

            }

            return ret;

        } catch (IOException e) {
            AppLog.debugTagged("OTGCardReader", e.getMessage());
        }
        return null;
    }

    /**
     * Sends raw bytes without sendApdu's command filter and reads the reply with readFrameBe; it
     * returns those bytes, or null if anything throws.
     */
    public byte[] send_cmd_to_reader(byte[] cmd) {

        try {
            byte[] recvBytes = null;
            AppLog.debugTagged("OTGCardReader", "send to reader:"
                    + HexUtil2.bytesToHex(cmd, 0, 0, cmd.length));
            writeFrame(cmd);
            recvBytes = readFrameBe();

            if (recvBytes == null) {
                ReaderLog.log("recive from reader fail:" + HexUtil2.bytesToHex(cmd, 0, 0, cmd.length));
                return null;
            }

            AppLog.debugTagged("OTGCardReader", "recive from reader:"
                    + HexUtil2.bytesToHex(recvBytes, 0, 0, recvBytes.length));
            return recvBytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns the reply frame's bytes, or null if anything throws.
     */
    public byte[] readCardData() {
        try {
            Frame ret = null;
            Frame frame = new Frame().setCmd((byte) 0x91).setFlag((byte) 0x00)
                    .setChecksum((byte) 0x91);

            ret = this.sendApdu(frame);
            return ret.toBytes();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads packets the same way as readFrameLe, but the length is byte 2 as the high and byte 3
     * as the low byte and is the whole frame size with nothing added: bytes 0x00, 0x20 give 32
     * bytes.
     */
    private byte[] readFrameBe() { 			// BE 先高字节 后低字节
        byte[] buf = new byte[64];
        byte[] frame = null;
        int result = 0;

        int time = 0;
        while (true) {
            for (int i = 0; i < 10000; i++) {

                if (connection == null) {
                    return new byte[1];
                }
                result = connection.bulkTransfer(inEndpoint, buf, buf.length,
                        5000);
                if (result != 0) {
                    break;
                }
            }
            // Each failure here, including a lost connection or a short follow-up packet, returns
            // a one-byte array instead of null, so callers always get a non-null array.
            if (result != 64) {   // 如果数据不足64 只能返回1
                return new byte[1];
            }
            if (time == 0) {
                int frameLength = 0;
                frameLength = ((buf[2] & 0xFF) << 8) + (buf[3] & 0xFF);
                frame = new byte[frameLength];
                if (frameLength < 64) { // 数据长度小于64
                    System.arraycopy(buf, 0, frame, 0, frameLength);
                    break;
                }

                System.arraycopy(buf, 0, frame, 0, 64);
                int sz = frameLength;
                for (int i = 64; i < sz; i += 64) {
                    byte[] temp = new byte[64];

                    if (connection == null) {
                        return new byte[1];
                    }

                    result = connection.bulkTransfer(inEndpoint, temp,
                            temp.length, 5000);
                    if (result != 64) {
                        return new byte[1];
                    }
                    if (sz - i < 64) {
                        System.arraycopy(temp, 0, frame, i, sz - i);
                    } else {
                        System.arraycopy(temp, 0, frame, i, 64);
                    }
                }
                break;
            }
            time++;
        }
        return frame;
    }

}
