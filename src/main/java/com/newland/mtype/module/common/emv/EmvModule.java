/*
 * Manages EMV settings on the device: CA public keys by RID and index, AIDs and terminal
 * parameters. It also runs contact transactions through a controller tied to a listener. Most
 * setting calls report success as a boolean.
 */
package com.newland.mtype.module.common.emv;

import android.content.Context;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.io.InputStream;
import java.util.List;

/**
 * EMV 模块：参数管理和接触式交易
 */
public interface EmvModule extends Module {

	EmvTagRef getSystemSupportTagRef(int tag);

	void setOnlinePinConfig(OnlinePinConfig config);

	void initEmvModule(Context context);

	void initEmvModule(Context context, InputStream configFile);

	EmvCardInfo getAccountInfo(EmvControllerListener listener);

	/**
	 * Deletes every key stored under the RID; clearAllCAPublicKey deletes all of them.
	 */
	boolean clearCAPublicKeyByRid(byte[] rid);

	boolean clearAllCAPublicKey();

	/**
	 * Removes one key, named by RID and index.
	 */
	boolean deleteCAPublicKey(byte[] rid, int capki);

	boolean addCAPublicKey(byte[] rid, CAPublicKey ca);

	/**
	 * Adds keys from raw source bytes instead of a CAPublicKey object; addAIDWithDataSource does
	 * the same for AIDs.
	 */
	boolean addCAPublicKeyWithDataSource(byte[] source);

	CAPublicKey fetchSpecifiedCAPublicKey(byte[] rid, int capki);

	List<CAPublicKey> fetchAllCAPublicKey();

	boolean clearAllAID();

	boolean addAID(AIDConfig aidConfig);

	boolean addAIDWithDataSource(byte[] source);

	boolean deleteAID(byte[] aid);

	AIDConfig fetchSpecifiedAID(byte[] aid);

	List<AIDConfig> fetchAllAID();

	boolean setTrmnlParams(TerminalConfig trmnlParams);

	/**
	 * Each controller reports its steps to the listener passed here.
	 */
	EmvTransController getEmvTransController(EmvControllerListener listener);

	byte[] fetchLastTradeInfo(EmvDataType type);

	List<PbocTransLog> fetchPbocLog(EmvControllerListener listener);

	SwipResult readEncryptResult(SwiperReadModel[] swipModel, WorkingKey key, MSDAlgorithm alog);

	/**
	 * Reads or writes one tag value directly.
	 */
	byte[] getEmvData(int tag);

	boolean setEmvData(int tag, byte[] value);

	void setWorkingMode(EmvWorkingMode emvWorkingMode);
}
