/*
 * Runs QPBOC transactions: each start call builds a new TransContext from the domain, transaction
 * type, amount and optional CVM bytes, then sends it in a QpbocCommand with the caller's timeout.
 * The required-tag list is computed once at class load from EmvTransInfo's relevant tags with
 * EmvModuleBase.buildTagBytes, and is attached to every context. context is a shared field, so
 * each call replaces the previous one, and subclasses read it right after initTransaction.
 */
package com.newland.me.emv;

import com.newland.me.cmd.emv.QpbocCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.util.Dump;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.TimeUnit;

/**
 * QPBOC模块规范实现类
 *
 */
public class QpbocModuleBase extends AbstractDeviceModule implements QPBOCModule {

	private static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(QpbocModuleBase.class);

	protected TransContext context;
	
	/**
	 * LOGGER is declared above, so it is initialized before the static block that logs this array.
	 */
	protected static byte[] TRANS_CONTEXT = EmvModuleBase.buildTagBytes(EmvTransInfo.getRelativeTags(EmvTransInfo.class));
	
	static {
		LOGGER.debug("trans context:" + Dump.getHexDump(TRANS_CONTEXT));
	}
	
	@Override
	public EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit unit) {
		// Domain 0 and type 0x0b with no CVM; this matches calling the six-argument overload with
		// those values.
		initTransaction(0, 0x0b, amount,false);
		QpbocCommand.QpbocResponse r = runWithTimeout(new QpbocCommand(context), timeout, unit);
		return r.getTransInfo();
	}

	@Override
	public EmvTransInfo startQPBOC(int domain, int transType, BigDecimal amount, long timeout, TimeUnit unit) {
		// Delegates with cvm false, so the context setup lives only in the six-argument overload.
		return startQPBOC(domain, transType, amount, timeout, unit, false);
	}

	@Override
	public EmvTransInfo startQPBOC(int domain, int transType, BigDecimal amount, long timeout, TimeUnit unit,
			boolean cvm) {
		initTransaction(domain, transType, amount, cvm);
		QpbocCommand.QpbocResponse r = runWithTimeout(new QpbocCommand(context), timeout, unit);
		return r.getTransInfo();
	}
	
	protected void initTransaction(int domain, int transType, BigDecimal amount, boolean cvm) {
		// A new context on each call, so fields from an earlier transaction (amount, CVM) never
		// carry over; a null amount leaves the amount unset.
		context = new TransContext();
		context.setDomain(domain);
		context.setTransType(transType);
		if(cvm) {
			// A fixed four-byte CVM configuration, applied only when cvm is true.
			context.setCvmConfig(new byte[]{(byte) 0x036, (byte) 0x080, (byte) 0x000, (byte) 0x080});
		}
		if(amount != null) {
			context.setAmount(formatAmount(amount));
		}
		context.setRequiredTags(TRANS_CONTEXT);
	}
	
	public QpbocModuleBase(DeviceConnection deviceConnection) {
		super(deviceConnection);
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_QPBOC;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public String getExModuleType() {
		return null;
	}
	
	// amount in cents, at most 12 digits
	private String formatAmount(BigDecimal amt) {
		// Rounds half-up to cents and then scales: 12.345 becomes 12.35, then 1235.00, and the
		// result is "1235". Values above twelve nines are rejected.
		long amount = amt.setScale(2,RoundingMode.HALF_UP).multiply(new BigDecimal("100")).toBigInteger().longValue();
		if (amount>999999999999l) {
			throw new IllegalArgumentException("amt out of range:"+amount);
		}
		return Long.toString(amount);
	}

	@Override
	public void setWorkingMode(EmvWorkingMode emvWorkingMode) {
		this.emvWorkingMode = emvWorkingMode;
	}
}
