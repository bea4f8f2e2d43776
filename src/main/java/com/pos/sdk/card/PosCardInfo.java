/*
 * A Parcelable value object describing a detected card: its category, type, channel, serial number
 * and attribute bytes. The parcel layout is three ints followed by two byte arrays. writeToParcel,
 * readFromParcel and CREATOR must all keep that order. The copy constructor and copyFrom take
 * their own copies of the arrays, while the field constructor keeps the caller's arrays by
 * reference.
 */
package com.pos.sdk.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

import java.util.Arrays;

public class PosCardInfo implements Parcelable {
    /**
     * 卡大类别(0:非接 1: 接触式 2: 双区卡)
     */
    public int mCategory;
    /**
     * 卡类型(0：Mifare_One S50 1：Mifare_One S70  2：Mifare_Ultralight 3: MifarePro(X)<br>
     *       4: MIFARE_DESFIRE 5：ISO14443 4 TCL A CARD 6：ISO14443 4 TCL B CARD<br>
     *       7：X CARD(SRC_10693_X_03) 8：CPU 9：SIC44R</br>
     * 注意事项：mCardType小于6,mCategory==0;等于6 mCategory==1;等于8 mCategory==1;
     */
    public int mCardType;
    /**
     * 卡序列号通道(0:AB通道 1: A通道 2:B通道 3: 接触通道 4:双区域) <br>注意事项：mCategory==1,mCardChannel==3;mCategory==2,mCardChannel==4;
     */
    public int mCardChannel;
    /**
     * 卡序列号
     */
    public byte [] mSerialNum;
    /**
     * 卡属性<br>
     * 0：Atqa<br>
     * 1：Sak(if any)<br>
     * 2：Ats(if any)<br>
     * 3：ATR(if any)<br>
     * 4：Protocal(T=0/T=1)(if any)<br>
     */
    public byte [] mAttribute;

    /**
     * Every int field is 0 and both arrays are null. Use this as the empty target for
     * readFromParcel or copyFrom.
     */
    public PosCardInfo() {
        this.mCategory = 0;
        this.mCardType = 0;
        this.mCardChannel = 0;
        this.mSerialNum = null;
        this.mAttribute = null;

    }
    
    /**
     * The arrays are stored by reference, so later changes to the caller's arrays show up in this
     * object.
     */
    public PosCardInfo(int category, int cardType, int cardChannel, byte [] serialNum,byte [] attribute) {
        this.mCategory = category;
        this.mCardType = cardType;
        this.mCardChannel = cardChannel;
        this.mSerialNum = serialNum;
        this.mAttribute = attribute;
    }
    
    /**
     * The arrays are copied with Arrays.copyOf, so changing rhs later does not affect this object.
     * A null array in rhs stays null here.
     */
    public PosCardInfo(PosCardInfo rhs) {
        mCategory = rhs.mCategory;
        mCardType = rhs.mCardType;
        mCardChannel = rhs.mCardChannel;
        if(rhs.mSerialNum != null)
        {
        	mSerialNum = Arrays.copyOf(rhs.mSerialNum, rhs.mSerialNum.length);
        }
        if(rhs.mAttribute != null)
        {
        	mAttribute = Arrays.copyOf(rhs.mAttribute, rhs.mAttribute.length);
        }
    
    }
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCategory);
    	dest.writeInt(mCardType);
        dest.writeInt(mCardChannel);
        // Parcel's writeByteArray accepts null, and createByteArray returns null for it, so a
        // missing serial number or attribute survives the round trip as null.
        dest.writeByteArray(mSerialNum);
        dest.writeByteArray(mAttribute);
    }

    /**
     * Overwrites all five fields in place, reading in exactly the order writeToParcel wrote them.
     */
    public void readFromParcel(Parcel source) {
        mCategory = source.readInt();
    	mCardType = source.readInt();
        mCardChannel = source.readInt();
        mSerialNum = source.createByteArray();
        mAttribute = source.createByteArray();
    }

    public static final Parcelable.Creator<PosCardInfo> CREATOR = new Parcelable.Creator<PosCardInfo>() {
        public PosCardInfo createFromParcel(Parcel in) {
	  		// Same field order as writeToParcel. The values are read into locals first and then
	  		// passed to the field constructor, which keeps the freshly created arrays.
	  		int category = in.readInt();
            int cardType = in.readInt();
        	int cardChannel = in.readInt();
        	byte [] serialNum = in.createByteArray();
        	byte [] attribute = in.createByteArray();
            return new PosCardInfo(category, cardType, cardChannel, serialNum, attribute);
        }

        public PosCardInfo[] newArray(int size) {
            return new PosCardInfo[size];
        }
    };
    /**
     * Unlike the copy constructor, this leaves an existing array in place when rhs has null. For
     * example, if this object's serial is {1,2} and rhs's serial is null, the serial stays {1,2}.
     */
    public void copyFrom(PosCardInfo rhs) {
        mCategory = rhs.mCategory;
    	mCardType = rhs.mCardType;
        mCardChannel = rhs.mCardChannel;
        if(rhs.mSerialNum != null)
        {
        	mSerialNum = Arrays.copyOf(rhs.mSerialNum, rhs.mSerialNum.length);
        }
        if(rhs.mAttribute != null)
        {
        	mAttribute = Arrays.copyOf(rhs.mAttribute, rhs.mAttribute.length);
        }
    }
    

	@Override
    public String toString() {
    	StringBuilder sb = new StringBuilder("PosCardInfo:");
        sb.append("mCategory= " + mCategory + ", ");        
        sb.append("mCardType= " + mCardType + ", ");        
        sb.append("mCardChannel= " + mCardChannel + ", ");        
        sb.append("mSerialNum= " + PosUtils.bytesToHexString(mSerialNum) + ", ");        
        sb.append("mAttribute= " + PosUtils.bytesToHexString(mAttribute));
    
        return sb.toString();
    }
}
