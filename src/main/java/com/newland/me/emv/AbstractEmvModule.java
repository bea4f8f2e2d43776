/*
 * Base EMV module that holds the shared tag packager and the online PIN config, and turns the
 * asynchronous controller flow into a blocking account-info lookup. getAccountInfo starts a
 * zero-amount transaction on a controller the subclass creates, with SyncCardInfoListener
 * attached, and waits for its outcome.
 */
package com.newland.me.emv;

import android.content.Context;

import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTagRef;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.EmvWorkingMode;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;
import com.newland.mtypex.module.common.emv.EmvPackager;

import java.io.InputStream;
import java.math.BigDecimal;

public abstract class AbstractEmvModule extends AbstractDeviceModule implements EmvModule {
	
	/**
	 * Longest wait in getAccountInfo: 48 seconds.
	 */
	protected static final int TIMEOUT_MILLIS = 48 * 1000;
	protected EmvWorkingMode emvWorkingMode = EmvWorkingMode.GENERAL;
	protected EmvWorkingMode workingMode = EmvWorkingMode.GENERAL;
	/**
	 * Volatile so a value set on one thread is seen when a controller copies it at the start of a
	 * transaction.
	 */
	private volatile OnlinePinConfig onlinePinConfig;
	
	static final EmvPackager PACKAGER = ISOUtils.newEmvPackager();
	public AbstractEmvModule(DeviceConnection connection) {
		super(connection);
	}
    @Override
    public EmvTagRef getSystemSupportTagRef(int tag) {
        return (EmvTagRef) PACKAGER.getSupportTagMapping().get(tag);
    }

	@Override
	public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
		this.onlinePinConfig = onlinePinConfig;
	}
	OnlinePinConfig getOnlinePinConfig(){
		return this.onlinePinConfig;
	}
	
	@Override
	public void initEmvModule(Context context) {
		
	}
	@Override
	public void initEmvModule(Context context, InputStream configFile) {
				
	}
	/**
	 * Returns card info only when the transaction finished with success. A recorded error is
	 * rethrown, wrapped unless it is already an EmvTransferException. A timeout, or a finish
	 * without success and with no error, gives null. An interrupt restores the interrupt flag and
	 * falls through to these checks.
	 */
	@Override
	public EmvCardInfo getAccountInfo(EmvControllerListener listener) {
		SyncCardInfoListener cardInfoListener = new SyncCardInfoListener(this);
		EmvTransController controller = createController(cardInfoListener);
		controller.startEmv(new BigDecimal("0.00"), null, false);
		try {
			cardInfoListener.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if(cardInfoListener.finished){
			return cardInfoListener.cardInfo;
		}
		else{
			if(cardInfoListener.error != null){
				if(cardInfoListener.error instanceof EmvTransferException){
					throw (EmvTransferException)cardInfoListener.error;
				}
				throw new EmvTransferException("failed to get acct info!", cardInfoListener.error);
			}
			else{
				return null;
			}
		}
	}
	
	protected abstract EmvTransController createController(EmvControllerListener listener);
	
}
