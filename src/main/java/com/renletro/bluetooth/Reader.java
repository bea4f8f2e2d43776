/*
 * Declares static native entry points of the cmccreader library, which the static block loads once
 * when the class is initialised.
 */
package com.renletro.bluetooth;

import com.renletro.reader.AppLog;

public class Reader {

    public static native void setProtocol(int protocol);

    public static native int setKey(byte[] key);

    public static native byte[] read_cmccid(Object handle, byte[] data);

    public static native byte[] read_cmcc0(Object handle);

    public static native byte[] read_cmcc1(Object handle);

    public static native byte[] read_cmcc2(Object handle, byte[] data);

    public static native byte[] read_cmcc3(Object handle, byte[] data);

    static {
        // A load failure is only logged, so the class still loads, but any native call then throws
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("cmccreader");
        } catch (Throwable e) {
            AppLog.infoTagged("Reader","no cmccreader");
        }

    }
}
