/*
 * Stands in for the OTG ID-card reader on the USB bus: a device with VID 0x2015, PID 0x0008,
 * maker "SUNRISE", interface 0 with an interrupt IN and an interrupt OUT endpoint, added to
 * Robolectric's UsbManager. Its connection (the shadow Connection, named in a test's @Config)
 * takes 64-byte packets on the OUT endpoint, hands each whole frame to the IdReaderDevice and
 * gives its answer back, 64 bytes a packet, on the IN endpoint.
 */
package renletro.reader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UsbIdReader {
    static volatile IdReaderDevice device;

    /** Plugs the reader in, with the app's permission granted or not. */
    public static UsbDevice attach(Context context, IdReaderDevice reader, boolean permitted) {
        device = reader;
        UsbInterface usbInterface = new UsbInterface(0, 0, "reader", UsbConstants.USB_CLASS_HID, 0, 0);
        usbInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 50);
        configuration.setInterfaces(new Parcelable[] {usbInterface});
        UsbDevice usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2015, 0x0008, 0, 0, 0, "SUNRISE",
                "ID reader", "1.0", new UsbConfiguration[] {configuration}, "0001", false, false, false, false,
                false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDevice, permitted);
        return usbDevice;
    }

    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        private final ByteArrayOutputStream request = new ByteArrayOutputStream();
        private final ConcurrentLinkedQueue<byte[]> answer = new ConcurrentLinkedQueue<byte[]>();
        private int expected;

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                byte[] packet = answer.poll();
                if (packet == null)
                    return -1;
                System.arraycopy(packet, 0, buffer, offset, Math.min(length, packet.length));
                return Math.min(length, packet.length);
            }
            if (request.size() == 0) {
                if (buffer[offset] != 0x55 || buffer[offset + 1] != (byte) 0xAA)
                    return length; // not a command frame: the reader ignores it
                expected = ((buffer[offset + 2] & 0xFF) | ((buffer[offset + 3] & 0xFF) << 8)) + 5;
            }
            request.write(buffer, offset, Math.min(length, expected - request.size()));
            if (request.size() == expected) {
                byte[] reply = device.handle(request.toByteArray());
                request.reset();
                for (int i = 0; i < reply.length; i += 64) {
                    byte[] packet = new byte[64];
                    System.arraycopy(reply, i, packet, 0, Math.min(64, reply.length - i));
                    answer.add(packet);
                }
            }
            return length;
        }
    }
}
