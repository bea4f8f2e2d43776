/*
 * Detects a card through PosEmvCoreManager and turns the detection event into results sent through
 * ResultNotifier. getInstance must run first, because it sets the shared static EmvConfig that
 * startDetect, the listener and dealWithPiccEvent all read. startDetect releases any earlier
 * device, registers the static listener, builds a detection mask from the terminal options and
 * transaction type, and starts detection. The listener acts only on the first card event. For the
 * known event codes it unregisters itself, then reports chip-card data, hands contactless cards to
 * dealWithPiccEvent, or reads magnetic tracks into a CardDataIntent. Device errors become type 0
 * results.
 */
package com.renletro.emv;

import android.content.Intent;

import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.renletro.config.ServiceManager2;
import com.renletro.emv2.CardUtil;
import com.renletro.emv2.EmvConfig;
import com.renletro.emv2.HexUtil2;
import com.renletro.emv2.PosDevice;
import com.renletro.intent.CardDataIntent;
import com.renletro.intent.CardTypeIntent;
import com.renletro.intent.QpbocResultIntent;
import com.renletro.intent.ResultCodes;
import com.renletro.logging.Logger;

public class EmvCardReader {
	String text = "";
	private PosDevice detector = null;
	private static EmvCardReader instance = null;
	/**
	 * Shared by the static listener and startDetect; release nulls it, so the next startDetect
	 * fetches the default manager again.
	 */
	static PosEmvCoreManager emvManager = null;
	/**
	 * Assigned only in getInstance; the listener and dealWithPiccEvent dereference it, so it must
	 * be set before detection starts.
	 */
	static EmvConfig comService = null;
	static PbocTransaction handlerHolder = PbocTransaction.getInstance();
	private static QpbocTransaction cardFlow = QpbocTransaction.getInstance();
	/**
	 * Set on the first onCardDetected call and never reset in this class, so later detection
	 * events skip straight to the final log line.
	 */
	public static boolean cardDetected = false;

	/**
	 * Static, so one listener object is registered and unregistered across all startDetect calls.
	 */
	static PosEmvCoreManager.EventListener eventListener = new PosEmvCoreManager.EventListener() {
		@Override
		public void onCardDetected(PosEmvCoreManager emvMgr,
				int what) {
			Logger.logError(getClass(), "onCardDetected = "+what);
			if(!cardDetected){
				cardDetected = true;
				// Event codes 1, 2 and 4 select the chip, contactless and magnetic paths, judging
				// by the cardType each sets; any other code leaves the listener registered and
				// reports nothing.
				switch (what) {
				default:
					break;
				case 1:
					comService.retryCount = 259;
					EmvConfig.getInstance().listener.cardType = "icc";
					comService.terminalInfo.setCardCode(ResultCodes.ICC_CARD);
					Logger.logError(getClass(), "icc");
					// Unregistering before reporting stops further card events from reaching this
					// listener while the result is handled.
					PosEmvCoreManager.getDefault().unregisterListener(this);
					// Two notifications follow: type 1 carrying 259, then type 2. Each is
					// delivered on its own thread, so the receiver may see them in either order.
					// Message 1 is then posted to PbocTransaction's handler.
					ResultNotifier.getInstance().notifyResult(1,
							Integer.valueOf(259));
					ResultNotifier.getInstance().notifyResult(2);
					EmvCardReader.handlerHolder.getHandler().sendEmptyMessage(1);
					return;
				case 2:
					comService.retryCount = 260;
					EmvConfig.getInstance().listener.cardType = "picc";
					comService.terminalInfo.setCardCode(ResultCodes.PICC_CARD);
					Logger.logInfo(getClass(), "已检测到 PICC ");
					CardTypeIntent cardTypeIntent = new CardTypeIntent(new Intent());
					cardTypeIntent.setCardType(260);

					PosEmvCoreManager.getDefault().unregisterListener(this);
					// Type 1 carries 260 plus an intent holding the card type, sent before the
					// contactless flow begins.
					ResultNotifier.getInstance().notifyResult(1, Integer.valueOf(260), cardTypeIntent.getIntent());
					// Any exception from the contactless flow becomes a type 0 result with state
					// PBOC and code 65297 instead of escaping the listener.
					try {
						EmvCardReader.dealWithPiccEvent();
					} catch (Exception exp) {
						Logger.logInfo(getClass(), "dealWithPiccEvent检测到异常 ");
						Intent intent = new Intent();
						intent.putExtra("state", "PBOC");
						intent.putExtra("code", 65297);
						ResultNotifier.getInstance().notifyResult(0, intent);
					}
					break;
				case 4:
					Logger.logError(getClass(), "检测到磁条卡");
					
					comService.retryCount = 258;
					EmvConfig.getInstance().listener.cardType = "mag";
					// trackPresent and trackValues use indexes 0, 1 and 2 for tracks 1, 2 and 3; a
					// flag is true only when that track was read.
					boolean[] trackPresent = new boolean[3];
					Intent intent = new Intent();
					CardDataIntent cardData = new CardDataIntent(intent);
					String[] trackValues = new String[3];
					trackPresent[0] = false;
					trackPresent[1] = false;
					trackPresent[2] = false;
					Logger.logError(getClass(), "处理一磁道数据");
					// Track 1 is optional; when it is null its slot stays empty and its flag stays
					// false.
					byte[] track1 = emvManager.EmvReadMagData(1);
					if (track1 != null) {
						trackValues[0] = new String(track1);
						trackPresent[0] = true;
						int bufferLength = track1.length;

						Logger.logError(getClass(), "一磁道数据长度为："
								+ bufferLength);
					}
					Logger.logError(getClass(), "处理二磁道数据");
					byte[] track2 = emvManager.EmvReadMagData(2);
					// Track 2 is required. Without it the device is released and a type 1 result
					// with 258 is sent, carrying only all-false track flags and no PAN.
					if (track2 == null) {
						emvManager.EmvDevRelease();
						trackPresent[0] = false;
						trackPresent[1] = false;
						trackPresent[2] = false;
						cardData.setTrackFlags(trackPresent);
						PosEmvCoreManager.getDefault().unregisterListener(this);
						ResultNotifier.getInstance().notifyResult(1,
								Integer.valueOf(258), cardData.getIntent());
						break;
					}
					
					trackValues[1] = new String(track2);
					
					Logger.logError(getClass(), "获取的二磁道数据 磁道数据长度为:"+track2.length);
					
					// The track 2 text goes into the intent, followed by the service code and
					// expiry fields that CardUtil derives from the raw track 2 bytes.
					cardData.setTrack2WithHexString(new String(track2));
					
					cardData.setServiceCode(CardUtil.getExpiryYear(track2));
					cardData.setExpiredDate(CardUtil.getExpiryDigits(track2));	
					trackPresent[1] = true;
					
					Logger.logInfo(getClass(), "Comservice::track2value length = "
							+ track2.length);

					// Track 3, like track 1, is optional.
					byte[] track3 = emvManager.EmvReadMagData(3);
					if (track3 != null) {

						cardData.setTrack3WithHexString(new String(track3));
						trackPresent[2] = true;
						trackValues[2] = new String(track3);
					} else {
						trackPresent[2] = false;
					}
					// The PAN comes from the whole track 2 buffer. Only its masked form is logged,
					// while the full number goes into the intent, the terminal info and the
					// listener.
					String cardNo = CardUtil.extractCardNumber(track2, track2.length);
					cardData.setTrackFlags(trackPresent);
					Logger.logInfo(getClass(), "磁条卡cardno = " + CardUtil.maskCardNumber(cardNo, true));
					cardData.setPan(cardNo);
					Logger.logInfo(getClass(), "磁条卡maskcardno = "
							+ CardUtil.maskCardNumber(cardNo, true));
					cardData.setMaskedPan(CardUtil.maskCardNumber(
							cardNo, true));
					comService.terminalInfo.setPan(cardNo);
					cardData.setTrackFlags(trackPresent);
					cardData.setTrackValues(trackValues);
					PosEmvCoreManager.getDefault().unregisterListener(this);
					// The card number is stored on the listener before the report is logged and the
					// result is sent.
					EmvConfig.getInstance().listener.cardNo = cardData.getPan();
					ServiceManager2.getInstance().log(EmvConfig.getInstance().listener.toDelimitedString());
					ResultNotifier.getInstance().notifyResult(1,
							Integer.valueOf(258), cardData.getIntent());
				}
			}
			Logger.logInfo(getClass(), "unregisterListener");
			return;
		}

		@Override
		public void onError(PosEmvCoreManager emvMgr,
				int what, int extra) {
			Logger.logError(getClass(), "onError = "+what);
			Intent intent = new Intent();
			// Every branch unregisters, sets retryCount to 257 and sends a type 0 result with
			// state PBOC. Error 1 carries code -8 and every other value carries 170. cardDetected
			// is left unchanged.
			switch (what) {
			default:
				PosEmvCoreManager.getDefault().unregisterListener(this);
				comService.retryCount = 257;
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 170);
				Logger.logError(getClass(),  "PosEmvErrCode.EXCEPTION_ERR");
				ResultNotifier.getInstance().notifyResult(0, intent);
				break;
			case 1:
				PosEmvCoreManager.getDefault().unregisterListener(this);
				comService.retryCount = 257;
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", -8);
				Logger.logError(getClass(),  "PosEmvErrCode.EXCEPTION_ERR");
				ResultNotifier.getInstance().notifyResult(0, intent);
				break;
			case 2:
				PosEmvCoreManager.getDefault().unregisterListener(this);
				comService.retryCount = 257;
				intent.putExtra("state", "PBOC");
				intent.putExtra("code", 170);
				Logger.logError(getClass(),  "PosEmvErrCode.EXCEPTION_ERR");
				ResultNotifier.getInstance().notifyResult(0, intent);
			}
			Logger.logInfo(getClass(), "unregisterListener");
		}

		// Info events are only logged.
		@Override
		public void onInfo(PosEmvCoreManager emvMgr,
				int what, int extra) {
			Logger.logInfo(getClass(), "onInfo");
		}
	};

	/**
	 * Lazily creates the singleton. comService is assigned and passed to the QPBOC flow only on
	 * the first call, and every call returns the same instance.
	 */
	public static EmvCardReader getInstance() {
		if (instance == null) {
			Logger.logInfo(EmvCardReader.class, "实例化comService");
			comService = EmvConfig.getInstance();
			instance = new EmvCardReader();
			cardFlow.setContext(comService);
			Logger.logInfo(EmvCardReader.class, "获取comService");
		}
		Logger.logInfo(EmvCardReader.class, "初始化comService完成");
		return instance;
	}

	/**
	 * Returns the EmvDevDetect result. On 0 the listener stays registered to await card or error
	 * events; any other value unregisters it before returning.
	 */
	public int startDetect() {
		Logger.logInfo(getClass(), "SendMagCardInitCmd>>>");
		// Releasing first discards a device left from an earlier detection and nulls emvManager,
		// so it is fetched anew just below.
		release();
		if (emvManager == null) {
			emvManager = PosEmvCoreManager.getDefault();
		}
		Logger.logInfo(getClass(), "registerListener");
		PosEmvCoreManager.getDefault().registerListener(eventListener);
		Logger.logInfo(getClass(), "进入设备检测----寻卡");
		// Detection mode bits: 1 = IC card, 2 = magnetic stripe, 4 = contactless
		int DevMode = 0;
		if (comService.terminalInfo.getOptions().isMagneticEnabled()) {
			Logger.logInfo(getClass(), "isMagCardUsed");
			DevMode |= 2;
			Logger.logInfo(getClass(), "DevMode = " + DevMode);
		}
		if (comService.terminalInfo.getOptions().isIcEnabled()) {
			Logger.logInfo(getClass(), "isICCardUsed");
			DevMode |= 1;
			Logger.logInfo(getClass(), "DevMode = " + DevMode);
		}
		if (comService.terminalInfo.getOptions().isNfcEnabled()) {
			Logger.logInfo(getClass(), "isRFCardUsed");
			DevMode |= 4;
			Logger.logInfo(getClass(), "DevMode = " + DevMode);
		}
		Logger.logInfo(getClass(), "DevMode = " + DevMode);
		// With no reader enabled in the options, all three bits are set, giving 7.
		if (DevMode == 0) {
			DevMode = 7;
		}
		// Contactless detection is only kept for these transaction types
		if ((EmvConfig.getInstance().terminalInfo.getTransType() != 258)
				&& (EmvConfig.getInstance().terminalInfo.getTransType() != 259)
				&& (EmvConfig.getInstance().terminalInfo.getTransType() != 260)
				&& (EmvConfig.getInstance().terminalInfo.getTransType() != 278)
				&& (EmvConfig.getInstance().terminalInfo.getTransType() != 280)
				&& (EmvConfig.getInstance().terminalInfo.getTransType() != 281)
				&& (EmvConfig.getInstance().terminalInfo.getTransType() != 282)) {
			// Clears only bit 4. For example, mode 7 with transaction type 272 becomes 3, which
			// keeps IC and magnetic detection.
			DevMode &= 0xFFFFFFFB;
		}
		emvManager.EmvEnvInit();
		// Unless the terminal supplies custom attributes, the first two bytes of the qPBOC
		// transaction attributes are overwritten with 54 and -128 and written back; the returned
		// array must hold at least two bytes.
		if (!comService.terminalInfo.isCustomTransAttr()) {
			byte[] transAttr = emvManager.QPbocGetTerminalTransAttr();
			transAttr[0] = 54;
			transAttr[1] = -128;
			emvManager.QPbocSetTerminalTransAttr(transAttr);
		}
		Logger.logInfo(getClass(), "EmvGetTermInfo = "
				+ emvManager.EmvGetTermInfo().toString());

		Logger.logInfo(
				getClass(),
				"QPbocGetTerminalTransAttr = "
						+ HexUtil2.bytesToSpacedHex(
								emvManager.QPbocGetTerminalTransAttr(),
								emvManager.QPbocGetTerminalTransAttr().length));

		// The timeout passed to detection is pollSeconds times 1000; for example, 60 gives 60000.
		int j = EmvConfig.getInstance().pollSeconds * 1000;
		int i = emvManager.EmvDevDetect(DevMode, j);
		Logger.logInfo(getClass(), "EmvDevDetect() >>>> ret :" + i);
		if (i != 0) {
			PosEmvCoreManager.getDefault().unregisterListener(
					eventListener);
		}
		return i;
	}

	/**
	 * Does nothing when no manager is held; otherwise it releases the device and clears
	 * emvManager.
	 */
	public void release() {
		if (emvManager != null) {
			emvManager.EmvDevRelease();
			emvManager = null;
		}
	}

	/**
	 * In the listener's contactless branch, exceptions from here are reported as code 65297.
	 * Transaction types 259, 260, 282 and 272 take the short readCardInfo path. A result of 0
	 * reports type 5 with a freshly built QpbocResultIntent; any other result reports type 0 with
	 * state activate_rf_card, code 143 and the returned value as err_code.
	 */
	public static void dealWithPiccEvent() {
		Logger.logInfo(EmvCardReader.class, "dealWithPiccEvent");
		
		if ((comService.terminalInfo.getTransType() == 259)
				|| (comService.terminalInfo.getTransType() == 260)
				|| (comService.terminalInfo.getTransType() == 282)
				|| (comService.terminalInfo.getTransType() == 272)) {
			Logger.logInfo(EmvCardReader.class, "走简易流程");
			int simpleFlowResult = cardFlow.readCardInfo();

			if (simpleFlowResult == 0) {
				QpbocResultIntent resultIntent = new QpbocResultIntent(
						new Intent());
				ResultNotifier.getInstance()
						.notifyResult(5, resultIntent.getIntent());
			} else {
				Intent intent = new Intent();
				intent.putExtra("state", "activate_rf_card");
				intent.putExtra("code", 143);
				intent.putExtra("err_code", simpleFlowResult);
				ResultNotifier.getInstance()
						.notifyResult(0, intent);
			}
		} else {
			Logger.logInfo(EmvCardReader.class, "不走简易流程");
			// preProcess always receives a non-null amount, defaulting to "0".
			if (comService.terminalInfo.getAmount() == null) {
				comService.terminalInfo.setAmount("0");
			}
			// Every other transaction type runs the full qPBOC flow: preProcess with the amount,
			// then doQpbocFlow.
			cardFlow.preProcess(comService.terminalInfo.getAmount());
			cardFlow.doQpbocFlow();
		}
	}
}
