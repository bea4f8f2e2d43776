/*
 * Stands in for the ID-card module on a built-in serial line: a Robolectric shadow of
 * android_serialport_api.SerialPort (tests name it in @Config(shadows = ...)). A port opened on the
 * path a module was attached to carries the command frames the app writes to that module's
 * IdReaderDevice and its answers back; opening any other path fails as a missing device node does.
 */
package renletro.reader;

import android_serialport_api.SerialPort;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(SerialPort.class)
public class SerialIdReader {
    private static final Map<String, IdReaderDevice> modules = new ConcurrentHashMap<String, IdReaderDevice>();
    private IdReaderDevice device;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private final ByteArrayOutputStream answers = new ByteArrayOutputStream();
    private int read;

    public static void attach(String path, IdReaderDevice device) {
        modules.put(path, device);
    }

    @Resetter
    public static void reset() {
        modules.clear();
    }

    @Implementation
    protected void __constructor__(File file, int baudrate, int flags) throws FileNotFoundException {
        device = modules.get(file.getPath());
        if (device == null)
            throw new FileNotFoundException(file + " (No such file or directory)");
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected InputStream getInputStream() {
        return new InputStream() {
            public int read() {
                synchronized (SerialIdReader.this) {
                    byte[] data = answers.toByteArray();
                    return read < data.length ? data[read++] & 0xFF : -1;
                }
            }

            public int available() {
                synchronized (SerialIdReader.this) {
                    return answers.size() - read;
                }
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return new OutputStream() {
            public void write(int b) {
                received((byte) b);
            }
        };
    }

    /** Collects one frame (55 AA first) and queues the module's answer to it. */
    private synchronized void received(byte b) {
        if (command.size() == 0 && b != 0x55)
            return;
        command.write(b);
        byte[] c = command.toByteArray();
        if (c.length >= 4 && c.length == ((c[2] & 0xFF) | (c[3] & 0xFF) << 8) + 5) {
            command.reset();
            byte[] answer = device.handle(c);
            answers.write(answer, 0, answer.length);
        }
    }
}
