/*
 * Tests the EMV kernel interface through its Binder proxy, obtained from ServiceManager, against
 * an EmvKernelService registered for each test. The report stub records every callback as
 * type:data. The tests check which steps each flow reports, in what order, and what data reaches
 * the service.
 */
package com.dralero.dev.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.IInterface;
import android.os.ServiceManager;

import com.dralero.dev.DeviceService;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dralero.EmvKernelService;

@RunWith(RobolectricTestRunner.class)
public class IICCardFinancialKernelCmdTest {

	private EmvKernelService service;
	private IICCardFinancialKernelCmd kernel;
	private final List<String> reports = new ArrayList<>();

	/** The caller's report callback, reached through its Proxy as from the kernel's process. */
	private final IICCardKernelMsgReport report = new IICCardKernelMsgReport$Stub() {
		@Override
		public void kernelMsgReport(byte msgType, byte[] msgData) {
			// msgType prints as a decimal number and null data as null, giving entries such as
			// 3:null.
			reports.add(msgType + ":" + (msgData == null ? null : new String(msgData)));
		}

		@Override
		public IInterface queryLocalInterface(String descriptor) {
			return null;
		}
	};

	@Before
	public void setUp() {
		service = EmvKernelService.register();
		kernel = IICCardFinancialKernelCmd$Stub.asInterface(ServiceManager.getService(DeviceService.DEVICE_EMV_SERVICE_NAME));
	}

	@Test
	public void contactAndContactlessFlowsReportEachStep() throws Exception {
		assertEquals(0, kernel.standardDebitAndCreditStartProcInf("start".getBytes(), report));
		assertEquals(0, kernel.standardDebitAndCreditKernelProcInf("kernel".getBytes(), report));
		assertEquals(0, kernel.inputOnlineRespDataInf("8A023030".getBytes(), report));
		assertEquals(0, kernel.standardDebitAndCreditCompleteProcInf("done".getBytes(), report));
		// Each step of the contact flow reports its own message type, 1 to 4, with the data it was
		// given.
		assertEquals(Arrays.asList("1:start", "2:kernel", "3:8A023030", "4:done"), reports);

		// The kernel is reset and the list cleared so the contactless flow is checked on its own.
		assertEquals(0, kernel.resetKernel((byte) 0));
		reports.clear();
		assertEquals(0, kernel.rfPretreatmentProcess("pre".getBytes(), report));
		assertEquals(0, kernel.rfStartProcInf("rf".getBytes(), report));
		assertEquals(0, kernel.rfKernelProcInf(null, report));
		assertEquals(0, kernel.rfCompleteProcInf("end".getBytes(), null));
		// rfCompleteProcInf had a null report, so only three entries appear, yet its data still
		// reached the service.
		assertEquals(Arrays.asList("1:pre", "2:rf", "3:null"), reports);
		assertArrayEquals("end".getBytes(), service.given.get("rfCompleteProcInf"));
	}

	@Test
	public void readsKernelDataLogsAndBalances() throws Exception {
		// Stored records are keyed as the method name, a colon, then the index.
		service.records.put("readCardLog:1", "log".getBytes());
		assertArrayEquals("log".getBytes(), kernel.readCardLog((byte) 1, report).getData());
		BinderRet none = kernel.readCardOfflineDoubleBalance((byte) 1, report);
		// A missing record comes back as an ERROR_UNKOWN ret rather than an exception, and both
		// reads still report, giving two entries.
		assertEquals(DeviceErrorHandler.ERROR_UNKOWN, none.getRet());
		assertEquals(2, reports.size());
	}
}
