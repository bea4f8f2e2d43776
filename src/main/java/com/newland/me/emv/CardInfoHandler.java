package com.newland.me.emv;

/**
 * Handles the card information and fallback steps. Once the card is read the listener is asked to
 * confirm the transfer and answers with transferConfirm; a fallback result ends the transaction
 * through fallback; any other result is handled as by ResultHandler.
 */
class CardInfoHandler implements ResultCallback {
	final AbstractEmvController controller;

	CardInfoHandler(AbstractEmvController controller) {
		this.controller = controller;
	}

	@Override
	public void handle() {
		Integer rslt = controller.transInfo == null ? null : controller.transInfo.getExecuteRslt();
		if (rslt != null && rslt == AbstractEmvController.RESULT_OK) {
			controller.runInThread(new Runnable() {
				@Override
				public void run() {
					try {
						controller.listener.onRequestTransferConfirm(controller, controller.transInfo);
					} catch (Exception e) {
						controller.handleError(e);
					}
				}
			});
		} else if (rslt != null && rslt == AbstractEmvController.RESULT_FALLBACK) {
			controller.fallback();
		} else {
			new ResultHandler(controller).handle();
		}
	}
}
