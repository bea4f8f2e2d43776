/*
 * Adapts MEMCardDevInf to a 4442 memory card by forwarding each call to the MemoryCard4442Manager
 * fetched in the constructor, changing only argument shapes and return types. No state is held
 * besides the manager, so this class imposes no call order of its own.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;

import com.dralero.dev.memorycard.MemoryCard4442Manager;
import com.dralero.mid.inf.MEMCardDevInf;

/**
 * 4442 memory card access through MemoryCard4442Manager; open and close do nothing. write and
 * writeProtectData take an address and the one byte to write there.
 */
public class MEMCardDevSocketImp implements MEMCardDevInf {

    private MemoryCard4442Manager memoryCardManager = null;

    public MEMCardDevSocketImp(Context context) throws Exception {
        super();
        // Fetched once; every method below works through this manager.
        memoryCardManager = MemoryCard4442Manager.getManager(context);
    }

    @Override
    public void open() throws Exception {
    }

    @Override
    public void close() throws Exception {
    }

    @Override
    public boolean reset() throws Exception {
        return memoryCardManager.reset();
    }

    @Override
    public byte[] read(byte block, byte offset) throws Exception {
        return memoryCardManager.read(block, offset);
    }

    @Override
    public boolean write(byte block, byte offset) throws Exception {
        // The interface's second byte is the data, wrapped in a one-element array: write(0x20,
        // 0x55) asks the manager to write {0x55} at 0x20.
        return memoryCardManager.write(block, new byte[] { offset });
    }

    @Override
    public byte status() throws Exception {
        // The cast keeps only the low 8 bits of the manager's state: a state of 0x101 would report
        // as 0x01.
        return (byte) memoryCardManager.state();
    }

    @Override
    public byte[] readProtectData() throws Exception {
        return memoryCardManager.readProtectData();
    }

    @Override
    public boolean writeProtectData(byte block, byte offset) throws Exception {
        // Wraps the data byte the same way as write.
        return memoryCardManager.writeProtectData(block, new byte[] { offset });
    }

    @Override
    public byte[] readSecurityData() throws Exception {
        // Maps to the manager's readSecureData.
        return memoryCardManager.readSecureData();
    }

    @Override
    public boolean verify(byte security_data_verify, byte[] security_content) throws Exception {
        return memoryCardManager.verify(security_data_verify, security_content);
    }

    @Override
    public byte[] readAtrData() throws Exception {
        return memoryCardManager.readAtrData();
    }

    @Override
    public boolean changePassword(byte[] set_content) throws Exception {
        // Whatever the manager returns is not used: this method gives true whenever changePassword
        // does not throw.
        memoryCardManager.changePassword(set_content);
        return true;
    }
}
