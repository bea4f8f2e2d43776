/*
 * Lets the caller start a transaction, answer each listener request, and end or cancel it.
 */
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.List;

/**
 * EMV 交易控制
 */
public interface EmvTransController {

	/**
	 * Short form that takes a cashback amount; the other form takes money type and transaction
	 * type explicitly.
	 */
	void startEmv(BigDecimal amount, BigDecimal cashbackAmount, boolean unionpay);

	void startEmv(int moneyType, int emvTransType, BigDecimal amount, BigDecimal otherAmount, boolean unionpay);

	void selectApplication(byte[] selectedApp);

	void sendPinInputResult(byte[] pinBlock);

	void sendAmtInputResult(BigDecimal otherAmount);

	void transferConfirm(boolean accept);

	/**
	 * Hands the online answer back after onRequestOnline.
	 */
	void secondIssuance(SecondIssuanceRequest request);

	void cancelEmv();

	/**
	 * Tells the controller whether the transaction succeeded.
	 */
	void doEmvFinish(boolean success);

	List getPbocLog();
}
