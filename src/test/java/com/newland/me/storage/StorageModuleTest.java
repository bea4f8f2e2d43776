/*
 * Tests the storage module against the device's record and file stores. Records are fixed-length
 * entries in a named store, looked up by number or by two text fields; files are byte arrays
 * written and read at offsets. Failures show up in three forms checked here: result enums, a false
 * from initializeRecord, and a DeviceRTException carrying the device's code for an unknown store.
 */
package com.newland.me.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.newland.me.K21TestBase;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.storage.ReadFileResult;
import com.newland.mtype.module.common.storage.ReadFileResult.ReadFileResultCode;
import com.newland.mtype.module.common.storage.Storage;
import com.newland.mtype.module.common.storage.StorageResult;
import com.newland.mtype.module.common.storage.WriteFileResult.WriteFileResultCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import k21.K21Storage;

@RunWith(RobolectricTestRunner.class)
public class StorageModuleTest extends K21TestBase {
    private Storage storage;

    @Before
    public void setUp() {
        storage = module(ModuleType.COMMON_STORAGE);
    }

    @Test
    public void recordsAreAddedCountedUpdatedAndFetched() {
        // 8-byte records searched by the text in bytes 0-3 and 4-7.
        assertTrue(storage.initializeRecord("TXN", 8, 0, 4, 4, 4));
        assertEquals(StorageResult.SUCCESS, storage.addRecord("TXN", "0001AAAA".getBytes()));
        assertEquals(StorageResult.SUCCESS, storage.addRecord("TXN", "0002BBBB".getBytes()));
        // "short" is 5 bytes, not the record length of 8, so it is refused and the count stays at
        // 2.
        assertEquals(StorageResult.FAILED, storage.addRecord("TXN", "short".getBytes()));
        assertEquals(2, storage.fetchRecordCount("TXN"));

        // With record number 0, the record is expected to be found by its first field, "0002", and
        // replaced whole.
        assertEquals(StorageResult.SUCCESS, storage.updateRecord("TXN", 0, "0002", "", "0002CCCC".getBytes()));
        // Record numbers count from 1: number 2 is the second record added, and number 3 is past
        // the two stored, so it gives null.
        assertArrayEquals("0002CCCC".getBytes(), storage.fetchRecord("TXN", 2, "", ""));
        // Number 0 with only the second field "AAAA" is expected to find the first record.
        assertArrayEquals("0001AAAA".getBytes(), storage.fetchRecord("TXN", 0, "", "AAAA"));
        assertNull(storage.fetchRecord("TXN", 3, "", ""));
    }

    @Test
    public void unknownStoreFailsWithTheDeviceCode() {
        try {
            storage.fetchRecordCount("NONE");
            fail();
        } catch (DeviceRTException e) {
            assertEquals(K21Storage.NO_SUCH_STORE, e.getCode());
        }
        k21.setOnline(false);
        // With the device offline, initializeRecord reports false rather than throwing.
        assertFalse(storage.initializeRecord("TXN", 8, 0, 4, 4, 4));
    }

    @Test
    public void filesAreWrittenAndReadAtOffsets() {
        assertEquals(WriteFileResultCode.CMD_SUCCESS, storage.writeFile("param.dat", 0, "hello".getBytes()).getResultCode());
        // The write at offset 5 lands right after the 5 bytes of "hello", making "hello k21", 9
        // bytes long.
        assertEquals(WriteFileResultCode.CMD_SUCCESS, storage.writeFile("param.dat", 5, " k21".getBytes()).getResultCode());
        // Offset 20 lies past the end of the 9-byte file, so CMD_OFFSET_EXCEED is expected.
        assertEquals(WriteFileResultCode.CMD_OFFSET_EXCEED, storage.writeFile("param.dat", 20, new byte[1]).getResultCode());

        // Reading 4 bytes from offset 3 of "hello k21" gives "lo k", while getFileLength reports
        // the whole 9 bytes.
        ReadFileResult r = storage.readFile("param.dat", 3, 4);
        assertEquals(ReadFileResultCode.CMD_SUCCESS, r.getResultCode());
        assertEquals(9, r.getFileLength());
        assertArrayEquals("lo k".getBytes(), r.getContent());
        assertEquals(ReadFileResultCode.CMD_FILE_NOT_EXIST, storage.readFile("none", 0, 1).getResultCode());
    }
}
