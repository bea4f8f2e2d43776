package com.dralero.dev_manager;

/**
 * Java initializes a superclass first, so this library loads before any subclass's own library.
 */
public class Utils {
	private static final String LIB_PATH_PREFIX = "/data/ct/lib/";
	static {
		System.load(LIB_PATH_PREFIX + "libdm_dev_manager.so");
	}

	/**
	 * Two hex digits and a space per byte, with a newline after every 8th; {0x0A, 0xFF} gives "0A
	 * FF ". len must not exceed buff.length.
	 */
	static String formatHex(byte[] buff, int len) {
		String str = new String();
		for (int i = 0; i < len; i++) {
			str += String.format("%02X ", buff[i]);
			if (((i + 1) % 8) == 0) {
				str += '\n';
			}
		}
		return str;
	}

	/*
	 * Loads a JNI library by its full path under LIB_PATH_PREFIX.
	 */
	static void loadJniLib(String libName) {
		System.load(new StringBuilder(LIB_PATH_PREFIX).append(libName).toString());
	}

	/**
	 * Inner class, so it needs a Utils instance. Bytes are read from head and written at tail.
	 */
	public class RingBuffer {
		private byte[] buffer;
		private int head;
		private int tail;

		public RingBuffer(int size) {
			buffer = new byte[size];
			head = 0;
			tail = 0;
		}

		private boolean bufferFull() {
			if ((tail + 1) == head) {
				return true;
			} else if ((tail == buffer.length - 1) && (head == 0)) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Count of stored bytes; with length 8, head 6 and tail 2 it is 8 - (6 - 2) = 4.
		 */
		private int getRestLen() {
			int restLen = 0;
			if (tail >= head) {
				restLen = tail - head;
			} else {
				restLen = buffer.length - (head - tail);
			}
			return restLen;
		}

		public boolean bufferEmpty() {
			if (buffer == null) {
				return true;
			}

			if (getRestLen() > 0) {
				return false;
			}

			return true;
		}

		/**
		 * Keeps only the last buffer.length bytes of data. Size 8, tail 6 and 5 bytes writes 2 at
		 * 6..7 and 3 at 0..2, leaving tail 3.
		 */
		public boolean store(byte[] data) {
			int restLen = 0, headerLen = 0, tailLen = 0, realCopyLen = data.length;
			if (buffer == null) {
				return false;
			}

			// data.length > buffer.length, only store the last buffer.length of
			// data
			if (data.length > buffer.length) {
				realCopyLen = buffer.length;
			}

			// compute the restLen of buffer , and the header & tail flag of buffer.
			// if restLen > data.length, need not to update header flag
			// if restLen < data.length, need to update header flag
			restLen = getRestLen();
			headerLen = (tail + realCopyLen) % buffer.length;
			if ((tail + realCopyLen) <= buffer.length) {
				tailLen = realCopyLen;
				System.arraycopy(data, data.length - realCopyLen, buffer, tail, tailLen);
				tail += tailLen;
			} else {
				tailLen = buffer.length - tail;
				headerLen = realCopyLen - tailLen;
				// store tail buffer
				System.arraycopy(data, data.length - realCopyLen, buffer, tail, tailLen);
				// store header buffer
				System.arraycopy(data, data.length - realCopyLen + tailLen, buffer, 0, headerLen);
				tail = headerLen;
			}
			// When the data fills or exceeds the free space, head moves just past tail and the older
			// bytes are dropped.
			if (realCopyLen > (buffer.length - restLen) || (realCopyLen > 0 && tail == head)) {
				head = (tail + 1) % buffer.length;
			}
			return true;
		}

		/**
		 * Returns at most the stored count, or null when nothing is stored, and advances head past
		 * what it returns.
		 */
		public byte[] read(int readLen) {
			byte[] data;
			int restLen = 0, headerLen = 0, tailLen = 0, realReadLen = readLen;
			if (buffer == null) {
				return null;
			}

			restLen = getRestLen();
			if (restLen == 0) {
				return null;
			}

			if (readLen > restLen) {
				realReadLen = restLen;
			}
			data = new byte[realReadLen];
			if ((head + realReadLen) <= buffer.length) {
				tailLen = realReadLen;
				System.arraycopy(buffer, head, data, 0, tailLen);
				head += tailLen;
			} else {
				tailLen = buffer.length - head;
				headerLen = realReadLen - tailLen;
				// read tail buffer
				System.arraycopy(buffer, head, data, 0, tailLen);
				// read header buffer
				System.arraycopy(buffer, 0, data, tailLen, headerLen);
				head = headerLen;
			}
			return data;
		}

		public byte[] read() {
			if (buffer == null) {
				return null;
			}
			return read(buffer.length);
		}
	}
}
