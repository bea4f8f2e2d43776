/*
 * Adapts the EMV operations to a configurable working mode by rebuilding every device command from
 * the mode-aware command package, passing the inherited workingMode field into each one. Key, AID
 * and terminal-parameter writes turn any exception into a false return, while fetches let
 * exceptions reach the caller. The package-level transaction hooks (start, second issuance, flag
 * and tag fetch) block for up to 60 seconds and copy the device response into a caller-supplied or
 * returned info object. setWorkingMode changes the mode used by every command built afterwards.
 */
package com.newland.me.emv;

import com.newland.me.cmd.mode.emv.AidCommand;
import com.newland.me.cmd.mode.emv.CaPublicKeyCommand;
import com.newland.me.cmd.mode.emv.FetchTagsCommand;
import com.newland.me.cmd.mode.emv.FlagCommand;
import com.newland.me.cmd.mode.emv.LastTradeInfoCommand;
import com.newland.me.cmd.mode.emv.SecondIssuanceCommand;
import com.newland.me.cmd.mode.emv.StartTransactionCommand;
import com.newland.me.cmd.mode.emv.TerminalConfigCommand;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvDataType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtypex.DeviceConnection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ContactEmvModule extends EmvModuleBase
		implements EmvModule {

	/**
	 * Timeout for the transaction start, second issuance and tag-fetch commands; configuration
	 * writes go through run with no explicit timeout.
	 */
	private static final int DEFAULT_TIMEOUT_SECONDS = 60;

	public ContactEmvModule(DeviceConnection deviceConnection) {
		super(deviceConnection);
	}

	@Override
	public boolean clearCAPublicKeyByRid(byte[] rid) {
		// Any exception from the command round trip is reported only as false; the same pattern
		// repeats for every boolean setter below.
		try {
			run(CaPublicKeyCommand.clearByRid(workingMode, rid));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean clearAllCAPublicKey() {
		try {
			// Uses the same clear-by-RID command as clearCAPublicKeyByRid, and the null RID is the
			// only difference.
			run(CaPublicKeyCommand.clearByRid(workingMode, null));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean deleteCAPublicKey(byte[] rid, int capki) {
		try {
			run(CaPublicKeyCommand.delete(workingMode, rid, capki));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public CAPublicKey fetchSpecifiedCAPublicKey(byte[] rid, int capki) {
		CaPublicKeyCommand.CaPublicKeyResponse result;
		// Not guarded: a failed command throws to the caller instead of producing a null key.
		result = run(CaPublicKeyCommand.fetchSpecified(workingMode, rid, capki));
		return result.getCAPublicKey();
	}

	@Override
	public boolean addCAPublicKey(byte[] rid, CAPublicKey ca) {
		try {
			run(CaPublicKeyCommand.add(workingMode, rid, ca));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean addCAPublicKeyWithDataSource(byte[] source) {
		try {
			run(CaPublicKeyCommand.addWithDataSource(workingMode, source));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public List<CAPublicKey> fetchAllCAPublicKey() {
		CaPublicKeyCommand.CaPublicKeyResponse result;
		result = run(CaPublicKeyCommand.fetchAll(workingMode));
		return result.getCAPublicKeys();
	}

	@Override
	public boolean clearAllAID() {
		try {
			run(AidCommand.clearAll(workingMode));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean addAID(AIDConfig aidConfig) {
		try {
			run(AidCommand.add(workingMode, aidConfig));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean addAIDWithDataSource(byte[] source) {
		try {
			run(AidCommand.addWithDataSource(workingMode, source));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean deleteAID(byte[] aid) {
		try {
			run(AidCommand.delete(workingMode, aid));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public AIDConfig fetchSpecifiedAID(byte[] aid) {
		AidCommand.AidResponse aidResult;
		aidResult = run(AidCommand.fetchSpecified(workingMode, aid));
		return aidResult.getAid();
	}

	@Override
	public List<AIDConfig> fetchAllAID() {
		AidCommand.AidResponse aidResult;
		aidResult = run(AidCommand.fetchAll(workingMode));
		return aidResult.getAids();
	}

	@Override
	public boolean setTrmnlParams(TerminalConfig trmnlParams) {
		try {
			run(new TerminalConfigCommand(workingMode, trmnlParams));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public EmvTransController getEmvTransController(EmvControllerListener listener) {
		// A new controller is built on each call with EmvStep.modeSteps(), whereas the base class
		// uses EmvStep.defaultSteps().
		return new EmvTransControllerImpl(getOwner(), listener, EmvStep.modeSteps());
	}

	@Override
	public byte[] fetchLastTradeInfo(EmvDataType type) {
		LastTradeInfoCommand.LastTradeInfoResponse r = run(new LastTradeInfoCommand(type, workingMode));
		return r.getTradeInfo();
	}

	@Override
	public void setWorkingMode(EmvWorkingMode emvWorkingMode) {
		// Every method reads workingMode when it builds its command, so only commands created
		// after this assignment carry the new mode.
		this.workingMode = emvWorkingMode;
	}
	
	@Override
	EmvTransInfo startSecondIssuance(SecondIssuanceRequest secondIssuanceRequest, EmvTransInfo emvTransInfo) {
		// Blocks up to 60 seconds; the response writes its fields into the passed emvTransInfo,
		// and fillTransInfo's return value is handed back.
		SecondIssuanceCommand.SecondIssuanceResponse r = runWithTimeout(new SecondIssuanceCommand(workingMode, secondIssuanceRequest), DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return r.fillTransInfo(emvTransInfo);
		
	}
	@Override
	EmvTransInfo startTransaction(EmvTransParams context, EmvTransInfo emvInfo) {
		StartTransactionCommand.StartTransactionResponse r = runWithTimeout(new StartTransactionCommand(workingMode, context), DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return r.fillTransInfo(emvInfo);

	}
	
	@Override
	void setFlag(boolean flag) {
		// Runs with no explicit timeout and returns nothing, so a failure shows up only as an
		// exception from run.
		run(new FlagCommand(workingMode, flag));
	}
	
	@Override
	EmvTransInfo startTransWithTags(Set<Integer> tagList ,EmvTransInfo emvInfo){
		// The HashSet merges caller tags with the tags a fresh EmvTransInfo declares relevant and
		// drops duplicates: {A, B} plus {B, C} gives three tags. buildTagBytes encodes them in set
		// iteration order.
		Set<Integer> contextTags = new HashSet<>();
		contextTags.addAll(tagList);
		contextTags.addAll(new EmvTransInfo().getRelativeTags());
		FetchTagsCommand.FetchTagsResponse r = runWithTimeout(new FetchTagsCommand(workingMode, buildTagBytes(contextTags)),
				DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return r.fillTransInfo(emvInfo);
	}
	
	@Override
	EmvCardInfo fetchCardInfo(Set<Integer> tagList) {
		Set<Integer> contextTags = new HashSet<>();
		contextTags.addAll(tagList);
		// Same merge as startTransWithTags but with EmvCardInfo's relevant tags, and the result
		// comes from getCardInfo rather than filling a passed-in object.
		contextTags.addAll(EmvCardInfo.getRelativeTags(EmvCardInfo.class));
		FetchTagsCommand.FetchTagsResponse r = runWithTimeout(new FetchTagsCommand(workingMode, buildTagBytes(contextTags)), DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return r.getCardInfo();
	}
	
	
}
