/*
 * Low-level helpers for the EMV code. They read and write TLV headers and big- or little-endian
 * integers in byte arrays, clean up amount and padding strings, and reach Android system
 * properties by reflection. parseTlvHeader and readShort feed EmvParamLoader's parsing, while
 * shortToBytes and writeLong back encodeTlv. startTransaction and endTransaction share
 * serviceRefCount in EmvConfig and work as a start-then-end pair.
 */
package com.renletro.emv2;

import com.pos.sdk.security.PosSecurityManager;
import com.renletro.logging.Logger;

import java.lang.reflect.Method;

public class PosUtil {
    public static String emptyString = "";

    // Returns {tag, value start offset, value length}, or null if the buffer is too short.
    public static short[] parseTlvHeader(byte[] buf, int offset) {
        // Needs at least three bytes from offset; the longer tag and length forms below can read
        // past this check and then throw.
        if (buf != null && offset >= 0 && buf.length > offset + 2) {
            int offset2 = offset + 1;
            short tag2;
            // A first byte whose low four bits are all set takes the next byte as well: 1F 01 81
            // 90 gives tag 0x1F01, length 144 and value start 4.
            if ((buf[offset] & 15) == 15) {
                tag2 = readShort(buf, offset2 - 1);
                ++offset2;
            } else {
                tag2 = (short)(buf[offset2 - 1] & 255);
            }

            short len = 0;
            int lenByteCnt = 1;
            // With the high bit set, the low seven bits count the length bytes; only a count of 2
            // reads two bytes, and any other count reads one.
            if ((buf[offset2] & 128) == 128) {
                lenByteCnt = buf[offset2] & 127;
                ++offset2;
            }

            if (lenByteCnt == 2) {
                len = readShort(buf, offset2);
                ++offset2;
            } else {
                len = (short)(buf[offset2] & 255);
            }

            ++offset2;
            short valueStartPos = (short) offset2;
            // Offset and length are returned as shorts; callers add tagInfo[1] and tagInfo[2] to
            // reach the next header.
            short[] tagInfo = new short[]{tag2, valueStartPos, len};
            return tagInfo;
        } else {
            return null;
        }
    }

    /**
     * Writes tag, length and value at offset and returns the offset just past the value; buf must
     * have room for the whole encoding.
     */
    public static int encodeTlv(short tagId, byte[] valueBuf, int valuePos, byte[] buf, int offset, int valueLen) {
        byte[] tagBuf = shortToBytes(tagId);
        // Mirrors parseTlvHeader: a high byte with low nibble 0x0F writes both tag bytes, and
        // otherwise only the low byte is written.
        if ((tagBuf[0] & 15) == 15) {
            System.arraycopy(tagBuf, 0, buf, offset, tagBuf.length);
            ++offset;
        } else {
            buf[offset] = tagBuf[1];
        }

        ++offset;
        // Lengths up to 127 take one byte, and up to 255 take 0x81 (-127 as a byte) plus one byte.
        // Anything longer takes 0x82 plus two bytes, e.g. 200 is written 81 C8.
        if (valueLen <= 127) {
            buf[offset] = (byte)(valueLen % 256);
        } else if (valueLen <= 255) {
            buf[offset] = -127;
            ++offset;
            buf[offset] = (byte)(valueLen % 256);
        } else {
            buf[offset] = -126;
            ++offset;
            buf[offset] = (byte)(valueLen / 256);
            ++offset;
            buf[offset] = (byte)(valueLen % 256);
        }

        ++offset;
        System.arraycopy(valueBuf, valuePos, buf, offset, valueLen);
        offset += valueLen;
        return offset;
    }

    // bReverse selects little-endian byte order; otherwise big-endian.
    public static int writeLong(long val, byte[] pbBuffer, int offset, int len, boolean bReverse) {
        long tmp = val;
        if (pbBuffer != null && offset >= 0 && len >= 1 && pbBuffer.length >= offset + len) {
            int last = offset + len;
            if (bReverse) {
                for(int i = offset; i < last; ++i) {
                    pbBuffer[i] = (byte)((int)(tmp & 255L));
                    tmp >>= 8;
                }

                return offset;
            } else {
                for(int i = last - 1; i >= offset; --i) {
                    pbBuffer[i] = (byte)((int)(tmp & 255L));
                    tmp >>= 8;
                }

                return offset;
            }
        } else {
            return -1;
        }
    }

    /**
     * Big-endian, so 0x1F01 gives 1F 01.
     */
    public static byte[] shortToBytes(short value) {
        byte[] buf = new byte[2];
        writeLong((long)value, buf, 0, buf.length, false);
        return buf;
    }

    /**
     * Throws IndexOutOfBoundsException when the array is too short, and NullPointerException for a
     * null array, a negative offset or a len below 1. More than 8 bytes push the first ones out of
     * the result.
     */
    public static long readLong(byte[] pbBuffer, int offset, int len, boolean bReverse) {
        if (pbBuffer != null && offset >= 0 && len >= 1) {
            if (pbBuffer.length < offset + len) {
                throw new IndexOutOfBoundsException("invalid len: " + pbBuffer.length);
            } else {
                long ret = 0L;
                int last = offset + len;
                int i;
                if (!bReverse) {
                    for(i = offset; i < last; ++i) {
                        ret = ret << 8 | (long)(pbBuffer[i] & 255);
                    }

                    return ret;
                } else {
                    for(i = last - 1; i >= offset; --i) {
                        ret = ret << 8 | (long)(pbBuffer[i] & 255);
                    }

                    return ret;
                }
            }
        } else {
            throw new NullPointerException("invalid byte array ");
        }
    }

    public static short readShort(byte[] pbBuffer, int offset) {
        // Big-endian and narrowed to short, so FF 01 gives -255.
        return (short)((int)readLong(pbBuffer, offset, 2, false));
    }

    /**
     * Removes uppercase 'F' padding only, e.g. "1234FF" gives "1234"; null gives "".
     */
    public static String stripTrailingF(String str) {
        if (str != null && str.length() >= 0) {
            int len = str.length();

            while(len > 0 && str.charAt(len - 1) == 'F') {
                --len;
            }

            return len == str.length() ? str : str.substring(0, len);
        } else {
            return "";
        }
    }

    /**
     * Drops the first '.' unless it is at index 0, then strips leading zeros only if at least 4
     * characters remain: "0012.50" gives "1250", "0.05" gives "005" and "00.00" gives "".
     */
    public static String normalizeAmount(String amount) {
        if (amount != null && amount.length() != 0) {
            int dotIndex = amount.indexOf(".");
            String temp;
            if (dotIndex > 0) {
                temp = amount.substring(0, dotIndex) + amount.substring(dotIndex + 1);
            } else {
                temp = amount;
            }

            if (temp.length() < 4) {
                return temp;
            } else {
                int index = 0;

                while(index < temp.length() && temp.charAt(index) == '0') {
                    ++index;
                }

                return temp.substring(index);
            }
        } else {
            return "0";
        }
    }

    /**
     * Runs "setprop key value" through android.os.Tools.system by reflection; any failure, such as
     * the class being absent, is swallowed and nothing happens.
     */
    public static void setSystemProperty(String key, String value) {
        String cmdStr = "";
        cmdStr = "setprop " + key + " " + value;

        try {
            Class<?> clazz = Class.forName("android.os.Tools");
            Method cmdMethod = clazz.getMethod("system", String.class);
            cmdMethod.invoke(clazz, cmdStr);
        } catch (Exception e) {
        }

    }

    /**
     * Reads through android.os.SystemProperties.get by reflection and falls back to defValue on
     * any exception.
     */
    public static String getSystemProperty(String key, String defValue) {
        String result = defValue;

        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method setMethod = clazz.getMethod("get", String.class, String.class);
            Object value = setMethod.invoke(clazz, key, defValue);
            result = (String)value;
        } catch (Exception e) {
        }

        return result;
    }

    public static void startTransaction() {
        Logger.logError(PosUtil.class, "TransStart");
        // Acts only when the count is 0, so a second start before an end changes nothing, and the
        // count never goes above 1.
        if (EmvConfig.getInstance().serviceRefCount == 0) {
            setSystemProperty("cuppos.isworking", "true");
            PosSecurityManager.getDefault().SysSetAppServiceState(true);
            ++EmvConfig.getInstance().serviceRefCount;
            // Logs the persisted service-state property after the change.
            Logger.logError(PosUtil.class, "power键标志:" + getSystemProperty("persist.sys.pos_service_state", (String)null));
        }

    }

    public static void endTransaction() {
        Logger.logError(PosUtil.class, "TransEnd");
        // Acts only when the count is 1, so an end without a prior start does nothing.
        if (EmvConfig.getInstance().serviceRefCount == 1) {
            setSystemProperty("cuppos.isworking", "false");
            PosSecurityManager.getDefault().SysSetAppServiceState(false);
            --EmvConfig.getInstance().serviceRefCount;
            Logger.logError(PosUtil.class, "power键标志:" + getSystemProperty("persist.sys.pos_service_state", (String)null));
        }

    }
}
