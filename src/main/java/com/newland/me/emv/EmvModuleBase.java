/*
 * Implements the EMV module contract by turning each call into a device command executed through
 * the inherited run or runWithTimeout. Configuration writes for CA keys, AIDs and terminal
 * parameters return false on any exception, while fetches propagate failures. fetchPbocLog drives
 * a complete EMV flow with a PbocLogListener and polls the shared pbocRunning flag until a
 * listener callback clears it. The static buildTagBytes encoding is also used by QpbocModuleBase
 * to build its required-tag list. readEncryptResult maps a swipe response onto a SwipResult, and
 * the raw get/set EMV data calls always throw.
 */
package com.newland.me.emv;

import com.newland.me.cmd.emv.AidCommand;
import com.newland.me.cmd.emv.CaPublicKeyCommand;
import com.newland.me.cmd.emv.FetchTagsCommand;
import com.newland.me.cmd.emv.FlagCommand;
import com.newland.me.cmd.emv.LastTradeInfoCommand;
import com.newland.me.cmd.emv.SecondIssuanceCommand;
import com.newland.me.cmd.emv.StartTransactionCommand;
import com.newland.me.cmd.emv.TerminalConfigCommand;
import com.newland.me.cmd.swiper.SwipeReadCommand;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvDataType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTagRef;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.PbocTransLog;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.module.common.emv.EmvPackager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * EMV模块规范实现类
 *
 */
public class EmvModuleBase extends AbstractEmvModule implements EmvModule {

	/**
	 * Timeout for the transaction, second issuance and tag-fetch commands; card swipes use a
	 * separate 15-second limit.
	 */
	private static final int DEFAULT_TIMEOUT_SECONDS = 60;
	/**
	 * A single packager shared by every instance; getSystemSupportTagRef looks tags up in its
	 * support mapping.
	 */
	private static final EmvPackager PACKAGER = ISOUtils.newEmvPackager();
	/**
	 * volatile so that a config stored by setOnlinePinConfig on one thread is visible to
	 * getOnlinePinConfig on another.
	 */
	private volatile OnlinePinConfig onlinePinConfig;
	/**
	 * Loop condition for fetchPbocLog: set to true at the start of each fetch and set to false by
	 * PbocLogListener's finish, fallback and error callbacks.
	 */
	Boolean pbocRunning = true;

	public EmvModuleBase(DeviceConnection deviceConnection) {
		super(deviceConnection);
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_EMV;
	}

	@Override
	public boolean clearCAPublicKeyByRid(byte[] rid) {
		// Any failure of the command is swallowed and becomes false; every boolean setter in this
		// class follows this pattern.
		try {
			run(CaPublicKeyCommand.clearByRid(rid));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean clearAllCAPublicKey() {
		try {
			// Same command as clearCAPublicKeyByRid; the null RID is what selects clearing all
			// keys here.
			run(CaPublicKeyCommand.clearByRid(null));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean deleteCAPublicKey(byte[] rid, int capki) {
		try {
			run(CaPublicKeyCommand.delete(rid, capki));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean addCAPublicKey(byte[] rid, CAPublicKey ca) {
		try {
			run(CaPublicKeyCommand.add(rid, ca));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean addCAPublicKeyWithDataSource(byte[] source) {
		try {
			run(CaPublicKeyCommand.addWithDataSource(source));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public CAPublicKey fetchSpecifiedCAPublicKey(byte[] rid, int capki) {
		CaPublicKeyCommand.CaPublicKeyResponse result;
		// Unlike the setters, a failed fetch throws to the caller instead of returning null.
		result = run(CaPublicKeyCommand.fetchSpecified(rid, capki));
		return result.getCAPublicKey();
	}

	@Override
	public List<CAPublicKey> fetchAllCAPublicKey() {
		CaPublicKeyCommand.CaPublicKeyResponse result;
		result = run(CaPublicKeyCommand.fetchAll());
		return result.getCAPublicKeys();
	}

	@Override
	public boolean clearAllAID() {
		try {
			run(AidCommand.clearAll());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean addAID(AIDConfig aidConfig) {
		try {
			run(AidCommand.add(aidConfig));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean addAIDWithDataSource(byte[] source) {
		try {
			run(AidCommand.addWithDataSource(source));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean deleteAID(byte[] aid) {
		try {
			run(AidCommand.delete(aid));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public AIDConfig fetchSpecifiedAID(byte[] aid) {
		AidCommand.AidResponse aidResult;
		aidResult = run(AidCommand.fetchSpecified(aid));
		return aidResult.getAid();
	}

	@Override
	public List<AIDConfig> fetchAllAID() {
		AidCommand.AidResponse aidResult;
		aidResult = run(AidCommand.fetchAll());
		return aidResult.getAids();
	}

	@Override
	public boolean setTrmnlParams(TerminalConfig trmnlParams) {
		try {
			run(new TerminalConfigCommand(trmnlParams));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public EmvTransController getEmvTransController(EmvControllerListener listener) {
		// Uses EmvStep.defaultSteps(), whereas createController and fetchPbocLog use
		// EmvStep.controllerSteps().
		return new EmvTransControllerImpl(getOwner(), listener, EmvStep.defaultSteps());
	}

	@Override
	public void setOnlinePinConfig(OnlinePinConfig config) {
		this.onlinePinConfig = config;
	}

	@Override
	OnlinePinConfig getOnlinePinConfig() {
		return onlinePinConfig;
	}

	EmvTransInfo startSecondIssuance(SecondIssuanceRequest secondIssuanceRequest, EmvTransInfo emvTransInfo) {
		// Blocks for up to 60 seconds, then copies the response into the caller's emvTransInfo
		// through fillTransInfo.
		SecondIssuanceCommand.SecondIssuanceResponse r = runWithTimeout(new SecondIssuanceCommand(secondIssuanceRequest), DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return r.fillTransInfo(emvTransInfo);

	}

	@Override
	public byte[] fetchLastTradeInfo(EmvDataType type) {
		LastTradeInfoCommand.LastTradeInfoResponse r = run(new LastTradeInfoCommand(type));
		return r.getTradeInfo();
	}

	EmvTransInfo startTransaction(EmvTransParams context, EmvTransInfo emvInfo) {
		StartTransactionCommand.StartTransactionResponse r = runWithTimeout(new StartTransactionCommand(context), DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		return r.fillTransInfo(emvInfo);
	}

	void setFlag(boolean flag) {
		// No explicit timeout and no result; errors surface only as exceptions from run.
		run(new FlagCommand(flag));
	}

	EmvTransInfo startTransWithTags(Set<Integer> tagList, EmvTransInfo emvInfo) {
		// Caller tags are merged with a fresh EmvTransInfo's relevant tags, and duplicates
		// collapse in the set: {A, B} plus {B, C} requests three tags.
		Set<Integer> contextTags = new HashSet<>();
		contextTags.addAll(tagList);
		contextTags.addAll(new EmvTransInfo().getRelativeTags());
		FetchTagsCommand.FetchTagsResponse r = runWithTimeout(new FetchTagsCommand(buildTagBytes(contextTags)), DEFAULT_TIMEOUT_SECONDS,
				TimeUnit.SECONDS);
		return r.fillTransInfo(emvInfo);
	}

	EmvCardInfo fetchCardInfo(Set<Integer> tagList) {
		Set<Integer> contextTags = new HashSet<>();
		contextTags.addAll(tagList);
		// Same merge, but with EmvCardInfo's relevant tags; the reply is read with getCardInfo
		// instead of filling an existing object.
		contextTags.addAll(EmvCardInfo.getRelativeTags(EmvCardInfo.class));
		FetchTagsCommand.FetchTagsResponse r = runWithTimeout(new FetchTagsCommand(buildTagBytes(contextTags)), DEFAULT_TIMEOUT_SECONDS,
				TimeUnit.SECONDS);
		return r.getCardInfo();
	}

	// concatenates the byte encoding of every tag
	static byte[] buildTagBytes(Set<Integer> contextTags) {
		// An empty set yields an empty array. The byte order follows the set's iteration order, so
		// callers must not rely on a particular tag sequence.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (Integer t : contextTags) {
			byte[] b = ISOUtils.intToBytes(t, true);
			try {
				// write(byte[]) is inherited from OutputStream and declares IOException, so the
				// catch is needed to compile; it rethrows as DeviceRTException with code -100.
				baos.write(b);
			} catch (IOException e) {
				throw new DeviceRTException(-100, "init trans context required tag failed!");
			}
		}
		return baos.toByteArray();
	}

	@Override
	protected EmvTransController createController(EmvControllerListener listener) {
		// Controllers built here use EmvStep.controllerSteps(), which is also the step list
		// fetchPbocLog runs.
		return new EmvTransControllerImpl(getOwner(), listener, EmvStep.controllerSteps());
	}

	/**
	 * Package-private so that PbocLogListener can log through owner.logger.
	 */
	DeviceLogger logger = DeviceLoggerFactory.getLogger(EmvModuleBase.class);
	@Override
	public List<PbocTransLog> fetchPbocLog(EmvControllerListener listener) {

		// Reset before startEmv, because a callback that fires during startEmv sets the flag to
		// false and must not be overwritten afterwards.
		pbocRunning = true;
		PbocLogListener pbocListener = new PbocLogListener(this);
		EmvTransControllerImpl trans = new EmvTransControllerImpl(getOwner(), pbocListener, EmvStep.controllerSteps());
		// Fixed arguments with zero amounts; the collected logs arrive only through pbocListener's
		// callbacks.
		trans.startEmv(0, 0x0a, new BigDecimal(0), new BigDecimal(0), false);

		// the listener clears pbocRunning once the transaction finishes or fails
		boolean interrupted = false;
		// Each pass waits at most 60 ms, so a notify that fires between checks is not lost. An
		// interrupt is only recorded and does not end the wait.
		while (pbocRunning) {
			try {
				pbocListener.waitForResult();
			} catch (InterruptedException e1) {
				interrupted = true;
			} catch (Exception e1) {
				logger.error("MEEmvModule fetchPbocLog 线程等待异常："+e1);
			}
		}
		if (interrupted) {
			// Restores the interrupt status that was swallowed inside the loop, so the calling
			// thread still sees it.
			Thread.currentThread().interrupt();
		}
		// finished holds onEmvFinished's success flag, so a run that completes without success
		// falls through and returns null, just as fallback and error do.
		if (pbocListener.finished)
			return pbocListener.logs;
		if (pbocListener.error != null) {
			logger.error("MEEmvModule fetchPbocLog fetchPbloLogListener抛异常："+pbocListener.error);
		}

		return null;
	}

	@Override
	public SwipResult readEncryptResult(SwiperReadModel[] swipModel, WorkingKey key, MSDAlgorithm alog) {
		SwipeReadCommand.SwipeReadResponse r;
		SwipResult result;
		// A 15-second limit, shorter than the 60 seconds used for EMV commands.
		r = runWithTimeout(new SwipeReadCommand(swipModel, key, alog),15,TimeUnit.SECONDS);
		if(r != null ) {
			// Only SUCCESS carries data: the three tracks and the KSN, with every other SwipResult
			// field null. Any other result type is returned without data.
			if(r.getResultType() == SwipResultType.SUCCESS) {
				result = new SwipResult(r.getFirstTrack(),r.getSecondTrack(),r.getThirdTrack(),null,null,null,null,null,r.getKsn(),null);
			}else {
				result = new SwipResult(r.getResultType());
			}
		}else {
			// A null response is reported as SWIP_FAILED, so this method never returns null.
			result = new SwipResult(SwipResultType.SWIP_FAILED);
		}
		return result;
	}

	@Override
	public byte[] getEmvData(int tag) {
		// Always throws; setEmvData below does the same.
		throw new UnsupportedOperationException("not support this method!");
	}

	@Override
	public boolean setEmvData(int tag, byte[] value) {
		throw new UnsupportedOperationException("not support this method!");
	}

	@Override
	public void setWorkingMode(EmvWorkingMode emvWorkingMode) {
		this.workingMode = emvWorkingMode;
	}

	@Override
	public EmvTagRef getSystemSupportTagRef(int tag) {
		// Looks the tag up in the shared packager's mapping and casts the entry to EmvTagRef.
		return (EmvTagRef) PACKAGER.getSupportTagMapping().get(tag);
	}

	@Override
	public String getExModuleType() {
		// Standard module with no extended type name, so this returns null.
		return null;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}
}
