package com.newland.me.emv;

import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;

import java.util.List;

/**
 * Runs the steps of a contact transaction on the device's EMV module: each step is a start
 * transaction command for its PBOC step, the online answer goes in a second issuance command, and
 * the end of the transaction is told to the device with the finish flag.
 */
public class EmvTransControllerImpl extends AbstractEmvController {

	public EmvTransControllerImpl(Device device, EmvControllerListener listener, List steps) {
		super(device, listener, steps);
	}

	@Override
	protected EmvModuleBase getModule() {
		return (EmvModuleBase) getDevice().getStandardModule(ModuleType.COMMON_EMV);
	}

	@Override
	protected void startTransaction(EmvTransParams transParams) {
	}

	@Override
	public EmvTransInfo runTransaction(EmvTransParams params, EmvTransInfo info) {
		return getModule().startTransaction(params, info);
	}

	@Override
	protected EmvTransInfo runSecondIssuance(EmvTransParams params, SecondIssuanceRequest request, EmvTransInfo info) {
		return getModule().startSecondIssuance(request, info);
	}

	@Override
	protected void finishTransaction(EmvTransParams params, boolean success) {
		getModule().setFlag(success);
	}

	@Override
	protected void onReaderReady(boolean needAmount) {
	}
}
