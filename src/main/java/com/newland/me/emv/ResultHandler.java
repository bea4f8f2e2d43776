package com.newland.me.emv;

import com.newland.mtype.module.common.emv.ProcessEmvStepException;

/**
 * Default reaction to a device step result. shouldRetry and onRetry are hooks for subclasses and
 * do nothing here.
 */
class ResultHandler implements ResultCallback{
	final AbstractEmvController controller;
	ResultHandler(AbstractEmvController controller){
		this.controller = controller;
	}
	
	protected boolean shouldRetry(int execResult){
		return false;
	}
	protected void onRetry(int execResult){
	}
	private boolean isCardRemoved(int rslt){
	    return (rslt == AbstractEmvController.RESULT_CARD_REMOVED);
	}
    
    @Override
    public void handle(){
        // A missing result cannot be classified, so the transaction ends with error code -1.
        if(controller.transInfo == null || controller.transInfo.getExecuteRslt() == null){
            controller.handleError(new ProcessEmvStepException(-1, "processing meet unknown rslt:" + (controller.transInfo == null ? "transInfo == null" : "processCode == null")));
            return;
        }
        Integer processingCode = controller.transInfo.getExecuteRslt();
        // Integer against int unboxes, so these tests compare values. CONFIRMED only counts during
        // PROCESSING, where it makes processStep go online.
        if(controller.currentStep == EmvStep.PROCESSING && processingCode == AbstractEmvController.RESULT_CONFIRMED){
            
            controller.confirmed = true;
            controller.processStep();
        }
        else if(processingCode == AbstractEmvController.RESULT_DECLINED || processingCode == AbstractEmvController.RESULT_TIMEOUT || processingCode == AbstractEmvController.RESULT_UNKNOWN_ERROR || processingCode == AbstractEmvController.RESULT_ABORTED){
        	
            // These codes end the transaction as failed at any step.
            controller.finishEmv(false);
        }
        else if(controller.currentStep == EmvStep.PROCESSING && processingCode == AbstractEmvController.RESULT_APPROVED){
            controller.finishEmv(true);
        }
        else if(processingCode == AbstractEmvController.RESULT_OK){
            if(shouldRetry(processingCode)){
                controller.runInThread(new RetryTask(this, processingCode));
            }
            else{
                controller.processStep();
            }
        }
        else if(isCardRemoved(processingCode)) {
            controller.fallback();
        }
        else{
            // Also reached for RESULT_FALLBACK; processStep's catch turns this into handleError.
            throw new ProcessEmvStepException(processingCode, "unknown processingCode:" + processingCode + ",currentStep:" + controller.currentStep);
        }
    }
}
