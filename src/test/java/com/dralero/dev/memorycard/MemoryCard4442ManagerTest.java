/*
 * Drives MemoryCard4442Manager through reset, password verification, reads, writes, protection
 * bits and password change against MemoryCard4442Service, and checks how wrong passwords use up
 * attempts until the card locks. Each test rebuilds the manager for its own service, and errorOf
 * turns an expected verify failure into its error id so the lock sequence reads as plain values.
 */
package com.dralero.dev.memorycard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dralero.dev.error.DeviceArgsException;
import com.dralero.dev.error.Memory4442CardException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dralero.MemoryCard4442Service;

@RunWith(RobolectricTestRunner.class)
public class MemoryCard4442ManagerTest {

	/**
	 * The password the service accepts at start; the first test verifies with it before any write.
	 */
	private static final byte[] PSC = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };

	private MemoryCard4442Service service;
	private MemoryCard4442Manager manager;

	@Before
	public void setUp() {
		ReflectionHelpers.setStaticField(MemoryCard4442Manager.class, "mInstance", null);
		service = MemoryCard4442Service.register();
		manager = MemoryCard4442Manager.getManager(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the error id of a verify that must throw; the trailing return only satisfies the
	 * compiler, since fail() throws first.
	 */
	private short errorOf(byte[] password) throws Exception {
		try {
			manager.verify((byte) 3, password);
		} catch (Memory4442CardException e) {
			return (short) e.getErrorId();
		}
		fail();
		return 0;
	}

	@Test
	public void verifiesWritesProtectsAndChangesPassword() throws Exception {
		assertEquals(1, manager.state());
		assertArrayEquals(MemoryCard4442Service.ATR, manager.readAtrData());
		assertTrue(manager.reset());
		// Verification comes before the writes: the second test shows that a write without it
		// fails with NOT_VERIFIED.
		assertTrue(manager.verify((byte) 3, PSC));
		assertTrue(manager.write((byte) 0x20, new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, manager.read((byte) 0x20, (byte) 3));

		assertTrue(manager.write((byte) 0x04, new byte[] { 9, 9 }));
		assertTrue(manager.writeProtectData((byte) 0x04, new byte[] { 9, 9 }));
		// 0xCF is 0xFF with bits 4 and 5 cleared, one for each of the two bytes protected at 0x04
		// and 0x05.
		assertArrayEquals(new byte[] { (byte) 0xCF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }, manager.readProtectData());
		manager.write((byte) 0x04, new byte[] { 7, 7 });
		// The return value of the write of 7, 7 is not checked; the protected bytes keep 9, 9.
		assertArrayEquals(new byte[] { 9, 9 }, manager.read((byte) 0x04, (byte) 2));

		manager.changePassword(new byte[] { 0x12, 0x34, 0x56 });
		// The first secure byte reads 0x07 here and drops to 0x03 after one wrong try in the next
		// test, while the bytes after it show the new password.
		assertArrayEquals(new byte[] { 0x07, 0x12, 0x34, 0x56 }, manager.readSecureData());
		try {
			manager.changePassword(new byte[] { 1, 2 });
			fail();
		} catch (DeviceArgsException expected) {
		}
	}

	@Test
	public void wrongPasswordCostsTriesThenLocks() throws Exception {
		assertEquals(MemoryCard4442Service.WRONG_PASSWORD, errorOf(new byte[] { 1, 2, 3 }));
		// After a failed verify the password bytes read back as zeros.
		assertArrayEquals(new byte[] { 0x03, 0, 0, 0 }, manager.readSecureData());
		try {
			manager.write((byte) 0x20, new byte[] { 1 });
			fail();
		} catch (Memory4442CardException e) {
			assertEquals(MemoryCard4442Service.NOT_VERIFIED, e.getErrorId());
		}
		assertEquals(MemoryCard4442Service.WRONG_PASSWORD, errorOf(new byte[] { 1, 2, 3 }));
		// Two wrong tries report WRONG_PASSWORD, the third reports LOCKED, and after that even the
		// right PSC is refused.
		assertEquals(MemoryCard4442Service.LOCKED, errorOf(new byte[] { 1, 2, 3 }));
		assertEquals(MemoryCard4442Service.LOCKED, errorOf(PSC));
	}
}
