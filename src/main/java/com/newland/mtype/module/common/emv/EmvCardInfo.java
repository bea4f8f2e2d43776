/*
 * Holds card account data as tag-mapped string fields.
 */
package com.newland.mtype.module.common.emv;

/**
 * 卡片账户信息
 */
public class EmvCardInfo extends AbstractEmvPackage {
	/**
	 * The number, sequence number, expiry date and both balances are bcd tags; the device serial
	 * number is not.
	 */
	@EmvTagRef(tag = 0x5A, bcd = true)
	private String cardNo;
	@EmvTagRef(tag = 0x9F1E)
	private String interface_device_serial_number;
	@EmvTagRef(tag = 0x5F34, bcd = true)
	private String cardSequenceNumber;
	@EmvTagRef(tag = 0x5F24, bcd = true)
	private String cardExpirationDate;
	@EmvTagRef(tag = 0x9F5D, bcd = true)
	private String qpbocCardFunds;
	@EmvTagRef(tag = 0x9F79, bcd = true)
	private String pbocCardFunds;

	/**
	 * Protected, so only subclasses and this package can build one with all fields null, as
	 * EmvTransInfo does through its implicit constructor.
	 */
	protected EmvCardInfo() {
	}

	/**
	 * No setters are declared, so this constructor is the only shown way to fill the fields.
	 */
	public EmvCardInfo(String cardNo, String interface_device_serial_number, String cardSequenceNumber,
			String cardExpirationDate, String qpbocCardFunds, String pbocCardFunds) {
		this.cardNo = cardNo;
		this.interface_device_serial_number = interface_device_serial_number;
		this.cardSequenceNumber = cardSequenceNumber;
		this.cardExpirationDate = cardExpirationDate;
		this.qpbocCardFunds = qpbocCardFunds;
		this.pbocCardFunds = pbocCardFunds;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getInterface_device_serial_number() {
		return interface_device_serial_number;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	public String getCardExpirationDate() {
		return cardExpirationDate;
	}

	public String getQpbocCardFunds() {
		return qpbocCardFunds;
	}

	public String getPbocCardFunds() {
		return pbocCardFunds;
	}
}
