/*
 * Stands in for android_serialport_api.SerialPort, the serial-port class that apps on terminals with
 * a built-in serial module ship: opens the device node for reading and writing, hands out its
 * streams and closes them; a node it may not read and write is refused, never created. Baud rate
 * and flags are left as the system set the line: plain Java cannot set them.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private final FileInputStream in;
    private final FileOutputStream out;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite())
            throw new SecurityException("cannot read and write " + device);
        RandomAccessFile port = new RandomAccessFile(device, "rw");
        in = new FileInputStream(port.getFD());
        out = new FileOutputStream(port.getFD());
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
