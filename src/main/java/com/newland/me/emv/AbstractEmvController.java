/*
 * Drives an EMV card transaction as a step machine on top of device commands that subclasses
 * supply. startEmv picks the card medium, builds EmvTransParams and starts processing on a new
 * thread. processStep then moves currentStep through the supported step list, sends each device
 * step with its PBOC code through runTransaction and hands the result to a per-step callback. From
 * PROCESSING the flow either finishes or requests online authorisation, and a later secondIssuance
 * call resumes it. finishEmv, fallback and handleError all go through finishStep, which sends
 * finishTransaction only the first time, and listener notices run on fresh threads through the
 * task classes.
 */
package com.newland.me.emv;

import com.newland.me.c.cardreader.CardReaderBase;
import com.newland.me.module.emv.impl.ContactlessEmvController;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.ProcessEmvStepException;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.rfcard.RFCardModule;
import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtype.module.common.rfcard.RFResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class AbstractEmvController implements EmvTransController {
    static DeviceLogger logger = DeviceLoggerFactory.getLogger(AbstractEmvController.class);

    /**
     * Execute results checked in processSecondIssuance: only APPROVED finishes with success;
     * DECLINED, OK, FALLBACK and TIMEOUT finish without it, and any other value is treated as an
     * error.
     */
    public static final int RESULT_OK = 0;
	public static final int RESULT_APPROVED = 1;
	public static final int RESULT_DECLINED = 2;
	public static final int RESULT_CONFIRMED = 3;

	public static final int RESULT_FALLBACK = 4;
	public static final int RESULT_TIMEOUT = 0xff;
	public static final int RESULT_CARD_REMOVED = 0xfe;
	public static final int RESULT_UNKNOWN_ERROR = -2105;
	public static final int RESULT_ABORTED = 247;

    /**
     * PBOC step codes written into transParams; processStep uses only those mapped in
     * stepToPbocCode.
     */
    public static final int PBOC_STEP_0 = 0;
    public static final int PBOC_STEP_1 = 1;
    public static final int PBOC_STEP_2 = 2;
    public static final int PBOC_STEP_3 = 3;
    public static final int PBOC_STEP_4 = 4;
    public static final int PBOC_STEP_5 = 5;
    public static final int PBOC_STEP_6 = 6;
    public static final int PBOC_STEP_7 = 7;
    public static final int PBOC_STEP_8 = 8;
    
	/**
	 * Order in which processStep walks the steps; it is IDLE, START, CARD_INFO, PROCESSING unless
	 * a constructor replaces it.
	 */
	private List supportedSteps = EmvStep.defaultSteps();//part of pboc steps
	/**
	 * Volatile so getCurrentStep sees changes made on the processing and listener threads; starts
	 * at IDLE, and FINISHED stops finishStep and processStep from doing further work.
	 */
	volatile EmvStep currentStep = EmvStep.IDLE;
	

	/**
	 * Only these five steps reach the device; ONLINE, SECOND_ISSUANCE and FINISHED are handled
	 * without a device step, and any other step makes processStep throw.
	 */
	private static Map stepToPbocCode = new HashMap();
	
	static{
		stepToPbocCode.put(EmvStep.START, PBOC_STEP_0);
		stepToPbocCode.put(EmvStep.CARD_INFO, PBOC_STEP_1);
		stepToPbocCode.put(EmvStep.SELECT_APP, PBOC_STEP_4);
		stepToPbocCode.put(EmvStep.PROCESSING, PBOC_STEP_6);
		stepToPbocCode.put(EmvStep.FALLBACK, PBOC_STEP_8);
	}
	
	/**
	 * Decides what follows PROCESSING: true leads to an online request, false goes straight to a
	 * successful finish.
	 */
	boolean confirmed = false;
	EmvTransInfo transInfo;
	private EmvTransParams transParams;
	private SecondIssuanceRequest secondIssuanceRequest;
	EmvControllerListener listener;
	private Device device;
	private CardReader cardReader;
	private OnlinePinConfig onlinePinConfig;
	/**
	 * Result callbacks per step; a step without an entry gets a fresh ResultHandler on each
	 * processStep call.
	 */
	private final Map stepHandlers = new HashMap();
	
	
	/**
	 * Each listener notice gets its own thread, so these notices do not run on the thread that is
	 * advancing the steps.
	 */
	void runInThread(Runnable runnable){
		new Thread(runnable).start();
	}
	
	/**
	 * Uses the given step list as it is.
	 */
	protected AbstractEmvController(Device device, EmvControllerListener listener, List supportedSteps){
		this.listener = listener;
		this.device = device;
		this.cardReader = (CardReaderBase) device.getStandardModule(ModuleType.COMMON_CARDREADER);
		this.supportedSteps = supportedSteps;
		registerStepHandlers();
	}
	/**
	 * Keeps the default steps unless the card reader last reported the RF reader; rfSteps then
	 * applies, which skips CARD_INFO.
	 */
	protected AbstractEmvController(Device device, EmvControllerListener listener){
		this.listener = listener;
		this.device = device;
		this.cardReader = (CardReaderBase) device.getStandardModule(ModuleType.COMMON_CARDREADER);
		if(this.supportsReader(ModuleType.COMMON_RFCARDREADER)){
			this.supportedSteps = EmvStep.rfSteps();
		}
		registerStepHandlers();
	}
	/**
	 * CARD_INFO and FALLBACK share the card-information handler type; both handlers are built once
	 * per controller.
	 */
	private void registerStepHandlers(){
		this.stepHandlers.put(EmvStep.CARD_INFO, new CardInfoHandler(this));
		this.stepHandlers.put(EmvStep.FALLBACK, new CardInfoHandler(this));
	}
	/**
	 * Compares against the reader types the card reader last reported; a null list matches
	 * nothing.
	 */
	protected boolean supportsReader(ModuleType type){
		ModuleType[] types = this.cardReader.getLastReaderTypes();
		if(types == null)
			return false;
		for(ModuleType rt : types){
			if(type == rt)
				return true;
		}
		return false;
	}
	/**
	 * Builds fresh params for each start. The medium is 0 when an IC reader is listed, even if RF
	 * is listed too, 1 for RF alone, otherwise defaultMediaType, which throws unless a subclass
	 * overrides it. Amounts are optional. The online PIN config is copied from the module now, so
	 * later setOnlinePinConfig calls apply from the next transaction.
	 */
	private void prepareTransaction(int moneyType, int emvTransType, BigDecimal amount, BigDecimal otherAmount, boolean unionpay){
		this.transParams = new EmvTransParams();
		if(supportsReader(ModuleType.COMMON_ICCARDREADER)){
			transParams.setMediaType(0);
		}
		else if(supportsReader(ModuleType.COMMON_RFCARDREADER)){
			transParams.setMediaType(1);
		}
		else{
			transParams.setMediaType(defaultMediaType());
		}
		transParams.setMoneyType(moneyType);
		transParams.setEmvTransType(emvTransType);
		if(amount != null){
			transParams.setAmount(formatAmount(amount));
		}
		if(otherAmount != null){
			transParams.setOtherAmount(formatAmount(otherAmount));
		}
		transParams.setUnionpay(unionpay);
		this.onlinePinConfig = this.getModule().getOnlinePinConfig();
		startTransaction(transParams);
	}
	protected abstract void startTransaction(EmvTransParams transParams);
	protected int defaultMediaType(){
		throw new EmvTransferException("cannot start emv transfer without a expected mediatype!");
	}
	/**
	 * Converts an amount into whole minor units as a decimal string, e.g. 12.345 rounds half-up to
	 * 12.35, times 100 gives 1235.00 and the result is "1235". Anything above 999999999999 units
	 * (9999999999.99) is rejected.
	 */
	private String formatAmount(BigDecimal amount){
		BigDecimal transAmount = amount.setScale(2, RoundingMode.HALF_UP);
		BigDecimal intAmt = transAmount.multiply(new BigDecimal("100"));
		long l = intAmt.toBigInteger().longValue();
		if(l > 999999999999l){
			throw new IllegalArgumentException("amt out of range:" + l);
		}
		String amountStr = Long.toString(l);
		return amountStr;
	}
	/**
	 * Advances one step. PROCESSING and ONLINE have fixed successors; other steps follow
	 * supportedSteps, and running off the end of the list finishes with success. ONLINE,
	 * SECOND_ISSUANCE and FINISHED go to methods that set currentStep themselves. Any other step
	 * becomes current, is sent with its PBOC code, and its handler decides what happens next. With
	 * the default list, IDLE goes to START (PBOC 0), START to CARD_INFO (PBOC 1) and CARD_INFO to
	 * PROCESSING (PBOC 6). Any exception ends the transaction through handleError.
	 */
	protected void processStep(){
		try{
			if(currentStep == null){
				throw new EmvTransferException("current step should not be null!");
			}
			EmvStep nextStep = null;
			synchronized(currentStep){
				if(currentStep == EmvStep.PROCESSING){
					if(confirmed){
						nextStep = EmvStep.ONLINE;
					}
					else{
						nextStep = EmvStep.FINISHED;
					}
				}
				else if(currentStep == EmvStep.ONLINE){
					nextStep = EmvStep.SECOND_ISSUANCE;
				}
				else{
					nextStep = currentStep.nextStep(supportedSteps);
				}
			}
			if(nextStep == null){
				finishEmv(true);
				return;
			}
			if(nextStep == EmvStep.SECOND_ISSUANCE){
				processSecondIssuance();
			}
			else if(nextStep == EmvStep.ONLINE){
				requestOnline(this.transInfo);
			}
			else if(nextStep == EmvStep.FINISHED){
				finishEmv(true);
			}
			else{
				// Checks FINISHED again under the lock, so a cancel made while the next step was
				// being chosen is not overwritten.
				synchronized(currentStep){
					if(currentStep == EmvStep.FINISHED){
						return;
					}
					currentStep = nextStep;
				}
				Integer pbocStep = (Integer) stepToPbocCode.get(currentStep);
				if(pbocStep == null){
					throw new EmvTransferException("unknown step translate to pboc step:" + nextStep);
				}
				transParams.setPbocStep(pbocStep);
				// The first device step creates transInfo and tags it with the first reader type
				// last reported.
				if(transInfo == null){
					transInfo = new EmvTransInfo();
					transInfo.setOpenCardType(this.cardReader.getLastReaderTypes()[0]);
				}
				transInfo = runTransaction(transParams, transInfo);
				ResultCallback handler = (ResultCallback) stepHandlers.get(currentStep);
				if(handler == null){
					handler = new ResultHandler(this);
				}
				handler.handle();
			}
		}
		catch(Exception e){
			handleError(e);
		}
	}
	/**
	 * Accepted only right after ONLINE and needs the request stored by secondIssuance, otherwise
	 * it throws to the caller. The execute result picks the outcome: 1 finishes with success; 0,
	 * 2, 4 and 0xff finish without it. Null or any other code raises ProcessEmvStepException,
	 * which handleError turns into an unsuccessful finish plus an error notice.
	 */
	private void processSecondIssuance(){
		if(currentStep == null){
			throw new EmvTransferException("not accepted step:" + currentStep);
		}
		synchronized(currentStep){
			if(currentStep == EmvStep.ONLINE){
				currentStep = EmvStep.SECOND_ISSUANCE;
			}
			else{
				throw new EmvTransferException("not accepted step:" + currentStep);
			}
		}
		if(this.secondIssuanceRequest != null){
			try{
				transInfo = runSecondIssuance(transParams, this.secondIssuanceRequest, transInfo);
				Integer processCode = transInfo.getExecuteRslt();
				System.out.println("unknown processingCode:" + processCode + ",currentStep:" + currentStep);
				if(processCode == null){
				    throw new ProcessEmvStepException(-1, "processing meet unknown rslt: processCode == null");
				}
				switch(processCode){
				case RESULT_APPROVED:
					finishEmv(true);
					return;
				case RESULT_DECLINED:
				case RESULT_OK:
				case RESULT_FALLBACK:
					finishEmv(false);
					return;
				case RESULT_TIMEOUT:
					finishEmv(false);
					return;
				default: 
				    throw new ProcessEmvStepException(processCode, "unknown processingCode:" + processCode + ",currentStep:" + currentStep);
				}// end switch
			}
			catch(Exception e){
				handleError(e);
			}
		}
		else{
			throw new EmvTransferException("second issuance request should not be null!");
		}
	}
	/**
	 * Moves to FINISHED and sends finishTransaction only on the first call, so a cancel after
	 * completion or repeated errors send no second finish command.
	 */
	private void finishStep(boolean success){
		synchronized(currentStep){
			if(currentStep == EmvStep.FINISHED){
				return;
			}
			currentStep = EmvStep.FINISHED;
		}
		finishTransaction(this.transParams, success);
	}
	/**
	 * Finishes unsuccessfully and, through finally, always posts the error notice, even when the
	 * finish command itself fails; that failure is only logged.
	 */
	protected void handleError(Exception exception) {
		try{
			finishStep(false);
		}
		catch(Exception e){
			logger.error("invoke emv finish command failed!", e);
			return;
		}
		finally{
			notifyError(exception);
		}
	}
	/**
	 * Ends unsuccessfully and posts the fallback notice in finally; if finishing throws,
	 * handleError also posts an error notice.
	 */
	protected void fallback(){
		try{
			finishStep(false);
		}
		catch(Exception e){
			handleError(e);
			return;
		}
		finally{
			notifyFallback(this.transInfo);
		}
	}
	/**
	 * Posts onEmvFinished through finally in every case; a failing finish adds an error notice as
	 * well.
	 */
	protected void finishEmv(boolean success){
		try{
			finishStep(success);
		}
		catch(Exception e){
			handleError(e);
			return;
		}
		finally{
			notifyFinished(success, transInfo);
		}
	}
	private void notifyFallback(EmvTransInfo transInfo){
		runInThread(new FallbackTask(this, transInfo));
	}
	private void notifyError(Exception e) {
		runInThread(new ErrorTask(this, e));
		
	}
	private void notifyOnline(EmvTransInfo transInfo){
		runInThread(new OnlineTask(this, transInfo));
	}
	
	private void notifyFinished(boolean success, EmvTransInfo transInfo){
		runInThread(new FinishTask(this, success, transInfo));
	}
	/**
	 * Allowed only from PROCESSING; moves to ONLINE and asks the listener for online
	 * authorisation, after which the flow waits for secondIssuance.
	 */
	private void requestOnline(EmvTransInfo transInfo) throws Exception{
		synchronized(currentStep){
			if(currentStep == EmvStep.PROCESSING){
				currentStep = EmvStep.ONLINE;
				
			}
			else{
				throw new EmvTransferException("not accepted step:" + currentStep);
			}
		}
		notifyOnline(transInfo);
	}
	
	
	/**
	 * An emvTransType of -1 means it is derived from moneyType. The params are prepared on the
	 * caller's thread, then ProcessTask runs on its own thread.
	 */
	protected void initTransaction(int moneyType, int emvTransType, BigDecimal amount, BigDecimal otherAmount, boolean unionpay){
		if(emvTransType == -1){
			emvTransType = TransTypeResolver.resolve(moneyType);
		}
		prepareTransaction(moneyType, emvTransType, amount, otherAmount, unionpay);
		new Thread(new ProcessTask(this)).start();
	}
	public abstract EmvTransInfo runTransaction(EmvTransParams params, EmvTransInfo info);
	protected abstract EmvTransInfo runSecondIssuance(EmvTransParams params, SecondIssuanceRequest request, EmvTransInfo info);
	protected abstract void finishTransaction(EmvTransParams params, boolean success);
	
	
	/**
	 * Tells the subclass whether amount entry is needed (true when the RF reader was last
	 * reported). For contactless controllers it tries a 3-second power-on for type A or B cards,
	 * where a failure only gets a debug log, then starts the transaction.
	 */
	@Override
	public void startEmv(int moneyType, int emvTransType, BigDecimal amount, BigDecimal otherAmount, boolean unionpay) {
		boolean inputAmount = supportsReader(ModuleType.COMMON_RFCARDREADER);
		onReaderReady(inputAmount);
		if(this instanceof ContactlessEmvController){
			if(supportsReader(ModuleType.COMMON_RFCARDREADER)){
				RFCardModule rfmod = (RFCardModule) this.device.getStandardModule(ModuleType.COMMON_RFCARDREADER);
				try{
					RFResult rfResult = rfmod.powerOn(new RFCardType[]{RFCardType.ACARD, RFCardType.BCARD}, 3, TimeUnit.SECONDS);
					if(logger.isDebugEnabled()){
						if(rfResult != null){
							logger.debug("rfcard powerup:" + rfResult.getQpCardType());
						}
					}
				}
				catch(Exception e){
					logger.debug("powerOn failed:" + e.getMessage());
				}
			}
		}
		initTransaction(moneyType, emvTransType, amount, otherAmount, unionpay);
	}
	protected abstract void onReaderReady(boolean needAmount);
	/**
	 * Same setup as the other startEmv, with money type 0 and transaction type 1; cashback becomes
	 * the other amount only when above 0.00, so zero or negative cashback is dropped.
	 */
	@Override
	public void startEmv(BigDecimal amount, BigDecimal cashbackAmount, boolean unionpay) {
		boolean inputAmount = supportsReader(ModuleType.COMMON_RFCARDREADER);
		onReaderReady(inputAmount);
		if(this instanceof ContactlessEmvController){
			if(supportsReader(ModuleType.COMMON_RFCARDREADER)){
				RFCardModule rfmod = (RFCardModule) this.device.getStandardModule(ModuleType.COMMON_RFCARDREADER);
				try{
					RFResult rfResult = rfmod.powerOn(new RFCardType[]{RFCardType.ACARD, RFCardType.BCARD}, 3, TimeUnit.SECONDS);
					if(logger.isDebugEnabled()){
						if(rfResult != null){
							logger.debug("rfcard powerup:" + rfResult.getQpCardType());
						}
					}
				}
				catch(Exception e){
					logger.debug("powerOn failed:" + e.getMessage());
				}
			}
		}
		
		if(cashbackAmount != null && cashbackAmount.compareTo(new BigDecimal("0.00")) > 0){
			initTransaction(0, 1, amount, cashbackAmount, unionpay);
		}
		else{
			initTransaction(0, 1, amount, null, unionpay);
		}
	}
	@Override
	public void selectApplication(byte[] selectedApp) {
		
	}
	@Override
	public void sendPinInputResult(byte[] pinBlock) {
		
	}
	@Override
	public void sendAmtInputResult(BigDecimal otherAmount) {
		
	}
	/**
	 * Accepting continues to the next step on the caller's thread; declining finishes
	 * unsuccessfully.
	 */
	@Override
	public void transferConfirm(boolean accept) {
		if(accept){
			processStep();
		}
		else{
			finishEmv(false);
		}
		
	}
	
	
	
	/**
	 * Stores the issuer response and resumes from ONLINE into processSecondIssuance.
	 */
	@Override
	public void secondIssuance(SecondIssuanceRequest request) {
		this.secondIssuanceRequest = request;
		processStep();
		
	}
	/**
	 * Cancelling is an unsuccessful finish; once the transaction has finished it only posts
	 * another onEmvFinished notice.
	 */
	@Override
	public void cancelEmv() {
		this.doEmvFinish(false);
		
	}
	@Override
	public void doEmvFinish(boolean success) {
		finishEmv(success);
	}
	@Override
	public List getPbocLog() {
	    throw new UnsupportedOperationException("not support this method!");
	}
	public List getSupportedSteps() {
		return supportedSteps;
	}
	public EmvStep getCurrentStep() {
		return currentStep;
	}
	public boolean isConfirmed() {
		return confirmed;
	}
	public EmvTransInfo getTransInfo() {
		return transInfo;
	}
	public EmvTransParams getTransParams() {
		return transParams;
	}
	public SecondIssuanceRequest getSecondIssuanceRequest() {
		return secondIssuanceRequest;
	}
	public EmvControllerListener getListener() {
		return listener;
	}
	public Device getDevice() {
		return device;
	}
	/**
	 * Supplies the module whose online PIN config prepareTransaction copies.
	 */
	protected abstract AbstractEmvModule getModule();
	protected OnlinePinConfig getOnlinePinConfig(){
		return this.onlinePinConfig;
	}
	
	
}
