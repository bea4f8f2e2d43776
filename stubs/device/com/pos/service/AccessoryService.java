/*
 * Stands in for the terminal's accessory service "com.pos.service.accessory": keeps the LED,
 * flash, beeper, clock and RF register state it was set to, answers version queries and raw MCU
 * commands from what it holds, and sends the raw-command answer event to its listeners.
 */
package com.pos.service;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.pos.sdk.accessory.IPosAccessoryListener;
import com.pos.sdk.accessory.IPosAccessoryService;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AccessoryService extends IPosAccessoryService.Stub {
    public static final int ERR_NO_ANSWER = -5;
    /** Tag of the TLV object that wraps the RF register groups in getRFRegister's answer. */
    public static final int RF_TLV_TAG = 0x01;

    /** LED colour to on (true) or off. */
    public final Map<Integer, Boolean> leds = new HashMap<Integer, Boolean>();
    /** LED colour to {onTime, offTime} in ms. */
    public final Map<Integer, int[]> flashes = new HashMap<Integer, int[]>();
    /** The last beep: {isFreq ? 1 : 0, Hz, ms}; null before any. */
    public int[] beep;
    /** Version type (PosAccessoryManager.VERSION_TYPE_*) to version string. */
    public final Map<Integer, String> versions = new HashMap<Integer, String>();
    /** The attack log the security processor reports. */
    public byte[] attackedLogs = new byte[0];
    /** The PSAM last switched to over I2C; null before any. */
    public byte[] i2cPsam;
    /** RF register type (0x3D for A, 0x3E for B) to register address to value. */
    private final Map<Integer, TreeMap<Integer, Integer>> rf = new TreeMap<Integer, TreeMap<Integer, Integer>>();
    private final Map<String, byte[]> rawAnswers = new HashMap<String, byte[]>();
    private final List<IPosAccessoryListener> listeners = new ArrayList<IPosAccessoryListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private byte[] dateTime = new byte[6];

    /** The MCU answers the raw command cmd with rsp. */
    public void answerRaw(byte[] cmd, byte[] rsp) {
        rawAnswers.put(Arrays.toString(cmd), rsp);
    }

    @Override
    public void setDateTime(byte[] time) {
        dateTime = time.clone();
    }

    @Override
    public byte[] getDateTime() {
        return dateTime.clone();
    }

    @Override
    public String getSpVersion() {
        return versions.get(0x01);
    }

    @Override
    public String getApVersion() {
        return versions.get(0x03);
    }

    @Override
    public String getSdkVersion() {
        return versions.get(0x05);
    }

    @Override
    public String getVersion(int versionType) {
        return versions.get(versionType);
    }

    @Override
    public void setLed(int color, boolean onOff) {
        leds.put(color, onOff);
        flashes.remove(color);
    }

    @Override
    public void setLedFlash(int color, int onTime, int offTime) {
        flashes.put(color, new int[] {onTime, offTime});
    }

    @Override
    public void setBeep(boolean isFreq, int freHz, int duratMs) {
        beep = new int[] {isFreq ? 1 : 0, freHz, duratMs};
    }

    @Override
    public void setRFRegister(int type, int regAddr, int value) {
        TreeMap<Integer, Integer> regs = rf.get(type);
        if (regs == null) {
            regs = new TreeMap<Integer, Integer>();
            rf.put(type, regs);
        }
        regs.put(regAddr, value);
    }

    /**
     * One TLV object, tag RF_TLV_TAG, that holds a TLV per register type with its address and
     * value byte pairs; only the addresses in addr, or all when addr is null.
     */
    @Override
    public int getRFRegister(byte[] addr, PosByteArray retBuf) {
        ByteArrayOutputStream groups = new ByteArrayOutputStream();
        for (Map.Entry<Integer, TreeMap<Integer, Integer>> type : rf.entrySet()) {
            ByteArrayOutputStream pairs = new ByteArrayOutputStream();
            for (Map.Entry<Integer, Integer> reg : type.getValue().entrySet()) {
                if (addr == null || asked(addr, reg.getKey())) {
                    pairs.write(reg.getKey());
                    pairs.write(reg.getValue());
                }
            }
            byte[] tlv = PosTlv.constructTlvObject(type.getKey(), pairs.toByteArray());
            groups.write(tlv, 0, tlv.length);
        }
        CardService.fill(retBuf, PosTlv.constructTlvObject(RF_TLV_TAG, groups.toByteArray()));
        return 0;
    }

    private static boolean asked(byte[] addr, int reg) {
        for (byte a : addr) {
            if ((a & 0xFF) == reg) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getAttackedLogs(byte[] input, PosByteArray output) {
        CardService.fill(output, attackedLogs.clone());
        return 0;
    }

    /** Switches the I2C line to the PSAM psamId; the status is that PSAM's id. */
    @Override
    public int switchI2CInteractive(byte[] psamId, PosByteArray switchStatus) {
        i2cPsam = psamId;
        CardService.fill(switchStatus, psamId);
        return 0;
    }

    /**
     * isSync true sends the answer later through onTransmitRawCmdRet; false returns it in rspBuf.
     */
    @Override
    public int transmitRawCmd(boolean isSync, byte[] rawCmd, PosByteArray rspBuf) {
        final byte[] rsp = rawAnswers.get(Arrays.toString(rawCmd));
        if (rsp == null) {
            return ERR_NO_ANSWER;
        }
        if (!isSync) {
            CardService.fill(rspBuf, rsp.clone());
            return 0;
        }
        handler.post(new Runnable() {
            public void run() {
                for (IPosAccessoryListener l : new ArrayList<IPosAccessoryListener>(listeners)) {
                    try {
                        l.onTransmitRawCmdRet(rsp.clone());
                    } catch (RemoteException e) {
                        // a listener that has gone away misses the event
                    }
                }
            }
        });
        return 0;
    }

    /** The register's value, or -1 when it was never set. */
    @Override
    public int getRFRegisterValue(int cmmand, int addr) {
        TreeMap<Integer, Integer> regs = rf.get(cmmand);
        Integer v = (regs != null) ? regs.get(addr) : null;
        return (v != null) ? v : -1;
    }

    @Override
    public void registerListener(IPosAccessoryListener listener) {
        unregisterListener(listener);
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(IPosAccessoryListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).asBinder() == listener.asBinder()) {
                listeners.remove(i);
            }
        }
    }

    /** Listeners registered now. */
    public int listenerCount() {
        return listeners.size();
    }
}
