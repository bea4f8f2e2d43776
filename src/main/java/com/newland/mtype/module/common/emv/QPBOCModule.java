/*
 * Device module that starts a contactless qPBOC transaction for an amount within a timeout and
 * returns its transaction info. Overloads also take a domain, a transaction type and a cvm flag,
 * and setWorkingMode picks the EMV working mode.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 非接 qPBOC 交易
 */
public interface QPBOCModule extends Module {

	EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit unit);

	EmvTransInfo startQPBOC(int domain, int transType, BigDecimal amount, long timeout, TimeUnit unit);

	EmvTransInfo startQPBOC(int domain, int transType, BigDecimal amount, long timeout, TimeUnit unit, boolean cvm);

	void setWorkingMode(EmvWorkingMode emvWorkingMode);
}
