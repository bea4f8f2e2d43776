/*
 * Drives a CPU card found by a vendor card search and exposes SIM and mobile-card reads and
 * writes. searchCard logs into DeviceService and starts an asynchronous CardSearcher search; when
 * it finishes, the card is cast to CpuCard, given fixed slot and card modes, and
 * registerListener.ready() is signalled. The read/write methods then build a SimCardManager around
 * this object, which calls back transmitCard for each command. cpuCard is set only by the search,
 * so every card method needs searchCard to have finished first. Results are returned as int or
 * string codes, with "-2" usually meaning power-on failed.
 */
package sunrise.liandipos;

import android.content.Context;

import com.landicorp.android.eptapi.DeviceService;
import com.renletro.card.Card;
import com.renletro.card.CpuCard;
import com.renletro.search.CardSearcher;
import com.renletro.search.SearchListener;
import com.renletro.exception.LoginException;
import com.renletro.exception.ProcessException;
import com.renletro.exception.RequestException;
import com.renletro.carderror.ServiceException;
import com.renletro.data.BytesHolder;
import com.renletro.data.PowerOnInfo;
import com.renletro.nfcreader.CardEventListener;
import com.renletro.nfcreader.SimCardManager;
import com.renletro.icardreader.model.IDReadCardInfo;

import sunrise.wangpos.IRegisterICCardLister;

/**
 * CardEventListener over one CPU card. Most operations power the card on, run one SimCardManager call, then
 * power it off.
 */
public class LianDiPosCardReader implements CardEventListener {

	/**
	 * Applied to every card the search finds.
	 */
	private static int cpuSlotMode = 6;
	private static int cpuCardMode = 2;
	/**
	 * Null until a search finishes; every card method dereferences it.
	 */
	private CpuCard cpuCard;

	/**
	 * Must be set before the search finishes, since onFinished calls ready() without a null check.
	 */
	IRegisterICCardLister registerListener;

	public void setRegisterICCardLister(IRegisterICCardLister registerListener) {
		this.registerListener = registerListener;
	}


	/**
	 * Asynchronous: the search listener's onFinished sets cpuCard and calls
	 * registerListener.ready(). Only a RequestException stops the search; other failures are just
	 * logged.
	 */
	public void searchCard(Context activity) {
		SearchListener searchResult = new SearchListener() {
			@Override
			public void onStatus(int status) {

			}

			@Override
			public void onCanceled() {

			}

			// A RequestException stops the search and skips ready().
			@Override
			public void onFinished() {
				try {
					executeAsCpuCard(getClient().getCard("CPU"));
					registerListener.ready();
				} catch (RequestException e) {
					e.printStackTrace();
					stopSearch();
				}

			}
		};
		try {
			// Login has to succeed before the search starts; its exceptions skip the search.
			DeviceService.login(activity);
			CardSearcher.getInstance().searchCard(searchResult);
		} catch (RequestException e) {
			e.printStackTrace();
			stopSearch();
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (LoginException e) {
			e.printStackTrace();
		} catch (ProcessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The card passed in must be a CpuCard, or the cast throws.
	 */
	final void executeAsCpuCard(Card card) throws RequestException {
		cpuCard = new CpuCard();
		cpuCard = (CpuCard) card;
		cpuCard.setSlotMode(cpuSlotMode);
		cpuCard.setCardMode(cpuCardMode);
	}

	/**
	 * The power-on data in btr and si is dropped; only success or failure is reported.
	 */
	public boolean cardPowerOn() {

		BytesHolder btr = new BytesHolder();
		PowerOnInfo si = new PowerOnInfo();
		try {
			cpuCard.powerOn(btr, si);
		} catch (RequestException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public byte[] transmitCard(byte[] sendByte) {
		byte[] response = null;
		try {
			BytesHolder btr = new BytesHolder();
			cpuCard.transmit(sendByte, btr);
			response = btr.getBytes();
		} catch (RequestException e) {
			stopSearch();
		}
		return response;
	}

	@Override
	public void cardPowerOff() {
		try {
			cpuCard.powerOff();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called after search and transmit failures; its own RequestException is only printed.
	 */
	public void stopSearch() {
		try {
			CardSearcher.getInstance().stopSearch();
		} catch (RequestException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Copies the ICCID bytes into oICCID from index 0 and returns 1 for CARDTYPE "1", 0 for "0",
	 * else -1; a buffer that is too short throws, which is caught and gives -1.
	 */
	public int readSimICCID(byte[] oICCID) {
		try {
			IDReadCardInfo cardInfo = readCardInfo();
			if (!cardInfo.retCode.equals("0")) {
				return -1;
			}
			if (cardInfo.CARDTYPE.equals("1")) {
				byte[] iccidByte = cardInfo.ICCID.getBytes();
				System.arraycopy(iccidByte, 0, oICCID, 0, iccidByte.length);
				return 1;
			} else if (cardInfo.CARDTYPE.equals("0")) {
				byte[] iccidByte = cardInfo.ICCID.getBytes();
				System.arraycopy(iccidByte, 0, oICCID, 0, iccidByte.length);
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * CARDTYPE is "1" when queryImsi returns "-1", otherwise "0". retCode follows the ICCID query.
	 * The finally block powers the card off on every path, even after the "-2" return.
	 */
	public IDReadCardInfo readCardInfo() {

		IDReadCardInfo idInfo = new IDReadCardInfo();
		try {
			if (!cardPowerOn()) {
				idInfo.retCode = "-2";
				return idInfo;
			}
			SimCardManager mobileCard = new SimCardManager(LianDiPosCardReader.this);
			String imsi=mobileCard.queryImsi();
			String iccid=mobileCard.queryUsimNo();
			if ("-1".equalsIgnoreCase(imsi)) {
				idInfo.CARDTYPE = "1";
			} else {
				idInfo.CARDTYPE = "0";
			}
			if ("-1".equalsIgnoreCase(iccid)) {
				idInfo.retCode = IDReadCardInfo.RES_CARD_FAILED;
				idInfo.ICCID = "";
			} else {
				idInfo.retCode = IDReadCardInfo.RES_CARD_SUCCESS;
				idInfo.ICCID = iccid;
			}
			return idInfo;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cardPowerOff();
		}
		// Reached only when an exception was caught.
		idInfo.retCode = IDReadCardInfo.RES_CARD_FAILED;
		return idInfo;
	}

	/**
	 * Writes the IMSI first, then the SMS number with type 0; only two results of 1 give true.
	 */
	public boolean writeSimCard(String IMSI, String MSGNumber) {
		String writeLog = "写入IMSI:" + IMSI + ",smsNo:" + MSGNumber;
		System.out.println(writeLog);
		int imsiResult = writeIMSItoUnicom(IMSI);
		if (imsiResult != 1) {
			cardPowerOff();
			return false;
		}
		int msgNoResult = writeMSGNumber(MSGNumber, (byte) 0);
		if (msgNoResult != 1) {
			return false;
		}
		return true;
	}

	/**
	 * 写联通IMSI
	 * 
	 * @param IMSI
	 *            联通IMSI
	 * @return 1，成功 0，失败 -2，上电失败
	 */
	private int writeIMSItoUnicom(String IMSI) {
		// The card stays powered here; writeSimCard powers it off, through writeMSGNumber or directly on failure.
		try {
			if (!cardPowerOn()) {
				return Integer.parseInt("-2");
			}
			return new SimCardManager(LianDiPosCardReader.this)
					.writeImsi(IMSI);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Returns the SimCardManager result, -2 when power-on fails and 0 on an exception; the finally
	 * block powers off in all three cases.
	 */
	public int writeMSGNumber(final String MSGNumber, final byte MSGType) {
		try {
			if (!cardPowerOn()) {
				return Integer.parseInt("-2");
			}
			return new SimCardManager(LianDiPosCardReader.this)
					.writeMsgNumberDefault(MSGNumber, MSGType);
		} catch (final Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			cardPowerOff();
		}
	}

	/**
	 * Returns "0" as is; otherwise the text after the first "||", e.g. "1||9000" gives "9000". A
	 * result without "||" throws and becomes "-3", the same code as power-on failure.
	 */
	public String writeScaleCard(String accountID, String AFCZ, String MAC1, String transNo) {
		try {
			if (!cardPowerOn()) {
				return "-3";
			}
			String result = new SimCardManager(LianDiPosCardReader.this).insertCard(accountID,
					AFCZ, MAC1, transNo);
			if ("0".equals(result)) {
				return "0";
			} else {
				return result.split("\\|\\|")[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "-3";
		} finally {

			cardPowerOff();
		}
	}

	/**
	 * Unlike the try/finally methods, this powers off only on normal return.
	 */
	public String readMobileICCardSN() {
		String retSn="-1";
		if (!cardPowerOn()) {
			return "-2";
		}
		SimCardManager mobileCard = new SimCardManager(LianDiPosCardReader.this);
		retSn = mobileCard.readMobileCardSM();
		cardPowerOff();
		// On "-1" the card is powered off and on again so the second read starts from a fresh
		// power-on.
		if(retSn.equals("-1")){

			if (!cardPowerOn()) {
				return "-2";
			}
			retSn=mobileCard.readMobileCardSMHb();
			cardPowerOff();
		}

		return retSn;
	}

	public String readMobileCardInfo() {
		String retString="";
		if (!cardPowerOn()) {
			return "-2";
		}
		SimCardManager mobileCard = new SimCardManager(LianDiPosCardReader.this);
		retString = mobileCard.readMobileCardInfo();

		cardPowerOff();
		return retString;
	}

	public String writeMobileCard(String mobileNo) {
		String retString="";
		if (!cardPowerOn()) {
			return "-2";
		}
		retString = new SimCardManager(LianDiPosCardReader.this).writeMobileCard(mobileNo);
		cardPowerOff();
		return retString;
	}

	/**
	 * A power-on failure returns RES_CARD_FAILED here instead of "-2".
	 */
	public String readBankCardNum() {

		if (!cardPowerOn()) {
			return IDReadCardInfo.RES_CARD_FAILED;
		}
		SimCardManager mobileCard = new SimCardManager(LianDiPosCardReader.this);
		String bankcardnum = mobileCard.readBankCardNum();

		cardPowerOff();

		return bankcardnum;
	}

	public String readMobileCardAllInfo() {
		String retSN="";
		if (!cardPowerOn()) {
			return "-2";
		}
		SimCardManager mobileCard = new SimCardManager(LianDiPosCardReader.this);
		retSN = mobileCard.readMobileCardAllInfo();

		// Falls back to the second read without power-cycling the card, unlike readMobileICCardSN.
		if(retSN.equals("-1")){
			retSN=mobileCard.readMobileCardAllInfoXinjiang();
		}
		cardPowerOff();
		return retSN;
	}

	/**
	 * Returns "-2" when power-on fails and "-1" on an exception; the card is powered off on every
	 * path.
	 */
	public String readCardIMSI() {
		try {
			if (!cardPowerOn()) {
				return "-2";
			}
			return new SimCardManager(LianDiPosCardReader.this).readCardImsi();
		} catch (Exception e) {
			e.printStackTrace();

			return "-1";
		} finally {
			cardPowerOff();
		}
	}

	public String readCardMSGNumber() {
		try {
			if (!cardPowerOn()) {
				return "-2";
			}
			return new SimCardManager(LianDiPosCardReader.this).readCardMsgNumber();
		} catch (Exception e) {
			e.printStackTrace();
			return "-1";
		} finally {
			cardPowerOff();
		}
	}

	/**
	 * Makes the same SimCardManager.writeMobileCard call as writeMobileCard, passing lkdb.
	 */
	public String writeMobileCardSicuan(String lkdb) {
		String retString="";
		if (!cardPowerOn()) {
			return "-2";
		}
		retString = new SimCardManager(LianDiPosCardReader.this).writeMobileCard(lkdb);
		cardPowerOff();
		return retString;
	}

}
