/*
 * Stands in for the terminal firmware's K21 service client, the object that
 * getSystemService("k21_service") returns on the terminal. It carries the serial bytes between the
 * app and the K21 secure processor over a Line, which the K21 device stand-in provides; it holds
 * no device logic of its own. On a terminal the firmware supplies this class.
 */
package android.newland;

public class NlManager {

    /** The serial line to the K21 processor. */
    public interface Line {
        /** Whether the processor is there and answering. */
        boolean isOpen();

        /** Sends len bytes of data; returns how many were sent, or a negative value on error. */
        int write(byte[] data, int len);

        /**
         * Waits up to timeoutMs (without limit when 0 or less) for bytes and reads at most len of
         * them; returns how many were read, 0 when the time ran out, or a negative value on error.
         */
        int read(byte[] buf, int len, int timeoutMs);
    }

    private final Line line;

    public NlManager(Line line) {
        this.line = line;
    }

    public boolean isValid() {
        return line.isOpen();
    }

    /**
     * Sets the line's baud rate, flow control and framing (data bits, parity, stop bits, flags);
     * the stand-in's line has none to set.
     */
    public void setconfig(int baudRate, int flowControl, byte[] config) {
    }

    public int write(byte[] data, int len) {
        return line.write(data, len);
    }

    public int read(byte[] buf, int len, int timeoutMs) {
        return line.read(buf, len, timeoutMs);
    }
}
