/*
 * Receives each step of an EMV transaction, and most steps expect the caller to answer on the
 * controller.
 */
package com.newland.mtype.module.common.emv;

/**
 * EMV 交易过程的回调，每个回调在各自的线程上
 */
public interface EmvControllerListener {

	/**
	 * The caller answers with selectApplication on the given controller.
	 */
	void onRequestSelectApplication(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

	/** 读到卡片信息后，由调用者以 transferConfirm 决定是否继续 */
	void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

	/**
	 * The caller answers with sendPinInputResult.
	 */
	void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

	/** 需要联机时，由调用者以 secondIssuance 交回联机应答 */
	void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

	/**
	 * Reports the final outcome without a controller, since no further answer is expected.
	 */
	void onEmvFinished(boolean success, EmvTransInfo transInfo) throws Exception;

	void onFallback(EmvTransInfo transInfo) throws Exception;

	/**
	 * Unlike most callbacks here, neither onError nor onRequestAmountEntry declares a checked
	 * exception.
	 */
	void onError(EmvTransController controller, Exception e);

	/**
	 * The caller answers with sendAmtInputResult.
	 */
	void onRequestAmountEntry(EmvTransController controller, EmvTransInfo transInfo);
}
