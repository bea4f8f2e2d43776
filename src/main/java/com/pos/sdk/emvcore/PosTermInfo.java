/*
 * Carries one set of EMV terminal settings and transaction values as public fields and moves them
 * between processes as an Android Parcelable. Callers fill the fields directly or through one of
 * the two constructors. writeToParcel flattens them, and then either CREATOR.createFromParcel
 * builds a new object or readFromParcel refills an existing one from the same stream. All three
 * serialization methods share one fixed field order with no tags or version marker. Any field
 * added, removed or reordered must therefore change in all three, or every later field is read
 * from the wrong bytes.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

/**
 * 终端信息
 */
public class PosTermInfo implements Parcelable{

	//POS默认支持语言
	public byte bLanguage;
	//批数据采集标志
	public byte bBatchCapture;
	//是否显示随机数
	public byte bShowRandNum;
	//POS终端输入方式
	public byte POSEntryMode;
	//金额参数
	public byte[] AmtNet;		//净金额
	public byte[] AmtAuthBin;	//授权金额（二进制）
	public byte[] AmtTrans;  //交易总金额
	//批上送交易笔数
	public int BatchTransNum;
	//交易序列计数器
	public int TransSeqCount;
	public byte[] AuthorCode; //授权码
	public byte[] AuthRespCode;//授权响应码
	//终端应用选择指示器
	public byte bAppSelFlag;
	//卡片参考标志
	public byte bCardRefer;
	//强制联机标志
	public byte bForcedOnline;
	//旁路PIN标志
	public byte bBypassPIN;	
	//终端是否有PINPAD
	public byte bEquippedPINPAD;
	//终端是否有与pinpad相同的输入数字键盘
	public byte bEnterAmtSamePAD;		
	//持卡人确认标志
	public byte bHolderConfirm;
	//发卡行参考标志
	public byte bIssuerRefer;
	//支持通知标志
	public byte bSurportAdvices;
	//支持TAC
	public byte bSurportTAC;	
	//例外文件支持/匹配检查标志
	public byte bExceptionFile;
	//是否用缺省的TDOL
	public byte bDefaultTDOL;
	//是否用缺省的DDOL
	public byte bDefaultDDOL;
	//磁条失败转IC标志
	public byte MagFailtoIC;
	//需执行动作标志
	public byte bActionRequired;
	//交易类型
	public byte bTransType;
	//取得PIN尝试次数标志
	public byte bGetDataPIN;
	//终端支持PSE方法
	public byte bSurportPSESel;
	//金额限制检查是否检查所有金额
	public byte bLimitCheckAmtAll;
	//终端是否支持电子现金
	public byte bTermEcSpt;
	//保留字节
	public byte RFU;

	/**
	 * Builds an all-zero instance. Every flag and counter is 0, and the arrays are allocated
	 * rather than null: six bytes for each amount and for the authorization code, and two bytes
	 * for the response code. This gives toString and writeToParcel real arrays to work on.
	 */
	public PosTermInfo() {
		this.bLanguage                  = 0x00;
		this.bBatchCapture              = 0x00;
		this.bShowRandNum               = 0x00;
		this.POSEntryMode               = 0x00;
		this.AmtNet 		            = new byte[6];
		this.AmtAuthBin 		        = new byte[6];
		this.AmtTrans                   = new byte[6];
		this.BatchTransNum              = 0x00;
		this.TransSeqCount              = 0x00;
		this.AuthorCode  		        = new byte[6];
		this.AuthRespCode  		        = new byte[2];
		this.bAppSelFlag                = 0x00;
		this.bCardRefer                 = 0x00;
		this.bForcedOnline              = 0x00;
		this.bBypassPIN                 = 0x00;
		this.bEquippedPINPAD            = 0x00;
		this.bEnterAmtSamePAD           = 0x00;
		this.bHolderConfirm             = 0x00;
		this.bIssuerRefer               = 0x00;
		this.bSurportAdvices            = 0x00;
		this.bSurportTAC                = 0x00;
		this.bExceptionFile             = 0x00;
		this.bDefaultTDOL               = 0x00;
		this.bDefaultDDOL               = 0x00;
		this.MagFailtoIC                = 0x00;
		this.bActionRequired            = 0x00;
		this.bTransType                 = 0x00;
		this.bGetDataPIN                = 0x00;
		this.bSurportPSESel             = 0x00;
		this.bLimitCheckAmtAll          = 0x00;
		this.bTermEcSpt                 = 0x00;
		this.RFU                        = 0x00;
	}

	/**
	 * Stores each argument as given, and nothing checks array lengths or nulls. The five arrays
	 * are kept by reference, not copied, so a caller that later changes one of them changes this
	 * object too. The parameter order matches the parcel order, which lets createFromParcel pass
	 * its locals straight through.
	 */
	public PosTermInfo(byte bLanguage,byte bBatchCapture,byte bShowRandNum,byte POSEntryMode,
						byte[] AmtNet,byte[] AmtAuthBin,byte[] AmtTrans,int BatchTransNum,
						int TransSeqCount,byte[] AuthorCode,byte[] AuthRespCode,byte bAppSelFlag,
						byte bCardRefer,byte bForcedOnline,byte bBypassPIN,byte bEquippedPINPAD,
						byte bEnterAmtSamePAD,byte bHolderConfirm,byte bIssuerRefer,byte bSurportAdvices,
						byte bSurportTAC,byte bExceptionFile,byte bDefaultTDOL,byte bDefaultDDOL,byte MagFailtoIC,
						byte bActionRequired,byte bTransType,byte bGetDataPIN,byte bSurportPSESel,byte bLimitCheckAmtAll,
						byte bTermEcSpt,byte RFU) {
		
		this.bLanguage=bLanguage;
		this.bBatchCapture=bBatchCapture;
		this.bShowRandNum=bShowRandNum;
		this.POSEntryMode=POSEntryMode;
		this.AmtNet=AmtNet;
		this.AmtAuthBin=AmtAuthBin;
		this.AmtTrans=AmtTrans;
		this.BatchTransNum=BatchTransNum;
		
		this.TransSeqCount=TransSeqCount;
		this.AuthorCode=AuthorCode;
		this.AuthRespCode=AuthRespCode;
		this.bAppSelFlag=bAppSelFlag;
		
		this.bCardRefer=bCardRefer;
		this.bForcedOnline=bForcedOnline;
		this.bBypassPIN=bBypassPIN;
		this.bEquippedPINPAD=bEquippedPINPAD;
		this.bEnterAmtSamePAD=bEnterAmtSamePAD;
		this.bHolderConfirm=bHolderConfirm;
		this.bIssuerRefer=bIssuerRefer;
		this.bSurportAdvices=bSurportAdvices;
		this.bSurportTAC=bSurportTAC;
	
		this.bExceptionFile=bExceptionFile;
		this.bDefaultTDOL=bDefaultTDOL;
		this.bDefaultDDOL=bDefaultDDOL;
		this.MagFailtoIC=MagFailtoIC;
		this.bActionRequired=bActionRequired;
		this.bTransType=bTransType;
		this.bGetDataPIN=bGetDataPIN;
		this.bSurportPSESel=bSurportPSESel;
		this.bLimitCheckAmtAll=bLimitCheckAmtAll;
		this.bTermEcSpt=bTermEcSpt;
		this.RFU=RFU;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * Writes the fields in fixed order: four flag bytes, the three amount arrays, the two int
	 * counters, the two authorization arrays, then twenty-one flag bytes. Each array goes out as
	 * its length followed by its bytes, so any length round-trips, not only the sizes the default
	 * constructor allocates. A null array is written as length -1.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(this.bLanguage);
		dest.writeByte(this.bBatchCapture);
		dest.writeByte(this.bShowRandNum);
		dest.writeByte(this.POSEntryMode);
		dest.writeByteArray(this.AmtNet);
		dest.writeByteArray(this.AmtAuthBin);
		dest.writeByteArray(this.AmtTrans);
		// Each int takes four bytes in the parcel, so the full int range, negatives included,
		// round-trips unchanged.
		dest.writeInt(this.BatchTransNum);
		dest.writeInt(this.TransSeqCount);
		dest.writeByteArray(this.AuthorCode);
		dest.writeByteArray(this.AuthRespCode);

		dest.writeByte(this.bAppSelFlag);

		dest.writeByte(this.bCardRefer);
		dest.writeByte(this.bForcedOnline);
		dest.writeByte(this.bBypassPIN);
		dest.writeByte(this.bEquippedPINPAD);

		dest.writeByte(this.bEnterAmtSamePAD);
		dest.writeByte(this.bHolderConfirm);
		dest.writeByte(this.bIssuerRefer);
		dest.writeByte(this.bSurportAdvices);

		dest.writeByte(this.bSurportTAC);
		dest.writeByte(this.bExceptionFile);
		dest.writeByte(this.bDefaultTDOL);
		dest.writeByte(this.bDefaultDDOL);

		dest.writeByte(this.MagFailtoIC);
		dest.writeByte(this.bActionRequired);
		dest.writeByte(this.bTransType);
		dest.writeByte(this.bGetDataPIN);

		dest.writeByte(this.bSurportPSESel);
		dest.writeByte(this.bLimitCheckAmtAll);
		dest.writeByte(this.bTermEcSpt);
		// RFU is the last value written. Anything appended after it must also be read last in both
		// readFromParcel and createFromParcel.
		dest.writeByte(this.RFU);
	}

	/**
	 * Refills this existing object in place rather than returning a new one, reading in exactly
	 * the order writeToParcel writes. The arrays are replaced with freshly created ones, so any
	 * references a caller held to the old arrays no longer reflect this object.
	 */
	public void readFromParcel(Parcel src){
		this.bLanguage=src.readByte();
		this.bBatchCapture=src.readByte();
		this.bShowRandNum=src.readByte();
		this.POSEntryMode=src.readByte();
		// createByteArray first reads the length written before the data. A stored length of -1
		// yields null here, a state the default constructor never leaves.
		this.AmtNet=src.createByteArray();
		this.AmtAuthBin=src.createByteArray();
		this.AmtTrans=src.createByteArray();
		this.BatchTransNum=src.readInt();
		this.TransSeqCount=src.readInt();
		this.AuthorCode=src.createByteArray();
		this.AuthRespCode=src.createByteArray();
		this.bAppSelFlag=src.readByte();
		this.bCardRefer=src.readByte();
		this.bForcedOnline=src.readByte();
		this.bBypassPIN=src.readByte();
		this.bEquippedPINPAD=src.readByte();
		this.bEnterAmtSamePAD=src.readByte();
		this.bHolderConfirm=src.readByte();
		this.bIssuerRefer=src.readByte();
		this.bSurportAdvices=src.readByte();
		this.bSurportTAC=src.readByte();
		this.bExceptionFile=src.readByte();
		this.bDefaultTDOL=src.readByte();
		this.bDefaultDDOL=src.readByte();
		this.MagFailtoIC=src.readByte();
		this.bActionRequired=src.readByte();
		this.bTransType=src.readByte();
		this.bGetDataPIN=src.readByte();
		this.bSurportPSESel=src.readByte();
		this.bLimitCheckAmtAll=src.readByte();
		this.bTermEcSpt=src.readByte();
		this.RFU=src.readByte();
	}

	/**
	 * Factory the Parcelable framework uses to rebuild instances written by writeToParcel.
	 */
	public static final Creator<PosTermInfo> CREATOR = new Creator<PosTermInfo>() {
		// Reads every value into a local strictly in stream order, then passes all of them to the
		// full constructor. Each read consumes the next bytes, so the sequence of reads, not the
		// names, decides which value lands in which field.
		public PosTermInfo createFromParcel(Parcel source) {
			byte bLanguage=source.readByte();
			byte bBatchCapture=source.readByte();
			byte bShowRandNum=source.readByte();
			byte POSEntryMode=source.readByte();
			byte[] AmtNet=source.createByteArray();;
			byte[] AmtAuthBin=source.createByteArray();;
			byte[] AmtTrans=source.createByteArray();;
			int BatchTransNum=source.readInt();
			int TransSeqCount=source.readInt();
			byte[] AuthorCode=source.createByteArray();;
			byte[] AuthRespCode=source.createByteArray();;
			byte bAppSelFlag=source.readByte();
			byte bCardRefer=source.readByte();
			byte bForcedOnline=source.readByte();
			byte bBypassPIN=source.readByte();
			byte bEquippedPINPAD=source.readByte();
			byte bEnterAmtSamePAD=source.readByte();
			byte bHolderConfirm=source.readByte();
			byte bIssuerRefer=source.readByte();
			byte bSurportAdvices=source.readByte();
			byte bSurportTAC=source.readByte();
			byte bExceptionFile=source.readByte();
			byte bDefaultTDOL=source.readByte();
			byte bDefaultDDOL=source.readByte();
			byte MagFailtoIC=source.readByte();
			byte bActionRequired=source.readByte();
			byte bTransType=source.readByte();
			byte bGetDataPIN=source.readByte();
			byte bSurportPSESel=source.readByte();
			byte bLimitCheckAmtAll=source.readByte();
			byte bTermEcSpt=source.readByte();
			byte RFU=source.readByte();
			// Passes the 32 locals positionally. Because most of them are bytes of the same type,
			// a swapped pair here would still compile and silently put a flag into the wrong
			// field.
			return new PosTermInfo(bLanguage,bBatchCapture,bShowRandNum,POSEntryMode,
									AmtNet,AmtAuthBin,AmtTrans,BatchTransNum,
									TransSeqCount,AuthorCode,AuthRespCode,bAppSelFlag,
									bCardRefer,bForcedOnline,bBypassPIN,bEquippedPINPAD,
									bEnterAmtSamePAD,bHolderConfirm,bIssuerRefer,bSurportAdvices,
									bSurportTAC,bExceptionFile,bDefaultTDOL,bDefaultDDOL,MagFailtoIC,
									bActionRequired,bTransType,bGetDataPIN,bSurportPSESel,bLimitCheckAmtAll,
									bTermEcSpt,RFU);
		}
	
		// Returns an array of the requested size whose elements are all null.
		public PosTermInfo[] newArray(int size) {
			return new PosTermInfo[size];
		}
	};
	
	@Override
	public String toString() {
		// Builds a one-line dump. Byte and int fields print in signed decimal, so a flag holding
		// 0x80 appears as -128. Arrays are converted with PosUtils.bytesToHexString. Entries are
		// separated by a comma and a space, with no trailing separator after RFU.
		StringBuilder sb = new StringBuilder();
		sb.append("PosTermInfo:");
		sb.append("bLanguage= "+this.bLanguage+", ");
		sb.append("bBatchCapture= "+this.bBatchCapture+", ");
		sb.append("bShowRandNum= "+this.bShowRandNum+", ");
		sb.append("POSEntryMode= "+this.POSEntryMode+", ");
		sb.append("AmtNet= "+PosUtils.bytesToHexString(this.AmtNet)+", ");
		sb.append("AmtAuthBin= "+PosUtils.bytesToHexString(this.AmtAuthBin)+", ");
		sb.append("AmtTrans= "+PosUtils.bytesToHexString(this.AmtTrans)+", ");
		sb.append("BatchTransNum= "+this.BatchTransNum+", ");
		sb.append("TransSeqCount= "+this.TransSeqCount+", ");
		sb.append("AuthorCode= "+PosUtils.bytesToHexString(this.AuthorCode)+", ");
		sb.append("AuthRespCode= "+PosUtils.bytesToHexString(this.AuthRespCode)+", ");
		sb.append("bAppSelFlag= "+this.bAppSelFlag+", ");
		sb.append("bCardRefer= "+this.bCardRefer+", ");
		sb.append("bForcedOnline= "+this.bForcedOnline+", ");
		sb.append("bBypassPIN= "+this.bBypassPIN+", ");
		sb.append("bEquippedPINPAD= "+this.bEquippedPINPAD+", ");
		sb.append("bEnterAmtSamePAD= "+this.bEnterAmtSamePAD+", ");
		sb.append("bHolderConfirm= "+this.bHolderConfirm+", ");
		sb.append("bIssuerRefer= "+this.bIssuerRefer+", ");
		sb.append("bSurportAdvices= "+this.bSurportAdvices+", ");
		sb.append("bSurportTAC= "+this.bSurportTAC+", ");
		sb.append("bExceptionFile= "+this.bExceptionFile+", ");
		sb.append("bDefaultTDOL= "+this.bDefaultTDOL+", ");
		sb.append("bDefaultDDOL= "+this.bDefaultDDOL+", ");
		sb.append("MagFailtoIC= "+this.MagFailtoIC+", ");
		sb.append("bActionRequired= "+this.bActionRequired+", ");
		sb.append("bTransType= "+this.bTransType+", ");
		sb.append("bGetDataPIN= "+this.bGetDataPIN+", ");
		sb.append("bSurportPSESel= "+this.bSurportPSESel+", ");
		sb.append("bLimitCheckAmtAll= "+this.bLimitCheckAmtAll+", ");
		sb.append("bTermEcSpt= "+this.bTermEcSpt+", ");
		sb.append("RFU= "+this.RFU);
		return sb.toString();
	}
}
