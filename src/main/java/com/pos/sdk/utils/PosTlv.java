package com.pos.sdk.utils;

/**
 * This class simply realizes the function of tlv (Tag, Length, Value) data parsing.
 *
 */
public class PosTlv
{
    private static final String TAG = "PosTlv";

    /**
     * Not copied, so later changes to the caller's array show through the parser.
     */
    private byte[] mRecord;

    // Current TLV object area in mRecord.
    private int mTlvOffset;
    private int mTlvLength;

    // Current TLV object.
    private int mCurOffset;
    private int mCurDataOffset;
    private int mCurDataLength;
    /**
     * Once this is false, getters return 0 or null and nextObject cannot move on again.
     */
    private boolean mHasValidTlvObject;

    /**
     * Construct TLV parsing object using the data and its length.
     * @param record -- the TLV data buffer;
     */
    public PosTlv(byte[] record)
    {
        mRecord = record;

        mTlvOffset = 0;
        mTlvLength = record.length;

        mCurOffset = 0;

        // The first object is parsed immediately, so isValidObject is meaningful right after
        // construction.
        mHasValidTlvObject = parseCurrentTlvObject();
    }

    /**
     * Construct TLV parsing object using the data and its length.
     * @param record -- the TLV data buffer;
     * @param offset -- the TLV data offset in buffer;
     * @param length -- the TLV data length in buffer;
     */
    public PosTlv(byte[] record, int offset, int length)
    {
        mRecord = record;

        mTlvOffset = offset;
        mTlvLength = length;

        mCurOffset = offset;

        // offset and length bound the parse: an object whose value would run past offset + length
        // is rejected.
        mHasValidTlvObject = parseCurrentTlvObject();
    }

    /**
     * Move to next TLV object.
     */
    public boolean nextObject()
    {
        if (!mHasValidTlvObject)
        {
            return false;
        }

        // Move to next TLV object.
        mCurOffset = mCurDataOffset + mCurDataLength;
        mHasValidTlvObject = parseCurrentTlvObject();

        return mHasValidTlvObject;
    }

    /**
     * Test current TLV object is valid or not.
     */
    public boolean isValidObject()
    {
        return mHasValidTlvObject;
    }

    /**
     * Get current TLV object's tag.
     */
    public int getTag()
    {
        if (!mHasValidTlvObject)
        {
            return 0;
        }

        // Only single-byte tags are handled, and the tag is returned unsigned.
        return (mRecord[mCurOffset] & 0xFF);
    }

    /**
     * Get current TLV object's data.
     */
    public byte[] getData()
    {
        if (!mHasValidTlvObject)
        {
            return null;
        }

        // Returns a fresh copy on each call. A zero-length value gives an empty array, not null.
        byte[] data = new byte[mCurDataLength];

        System.arraycopy(mRecord, mCurDataOffset, data, 0, mCurDataLength);

        return data;
    }

    private boolean parseCurrentTlvObject()
    {
        try
        {
            // Check tag byte.
            if (mRecord[mCurOffset] == 0 || (mRecord[mCurOffset] & 0xFF) == 0xFF)
            {
                return false;
            }

            // Length encoding rules. Below 0x80, the byte itself is the length. 0x81 takes one
            // more byte, for up to 255. 0x82 takes two more, big-endian, for up to 65535. Any
            // other form is rejected.
            if ((mRecord[mCurOffset + 1] & 0xFF) < 0x80) // one byte length field.
            {
                mCurDataLength = (mRecord[mCurOffset + 1] & 0xFF);
                mCurDataOffset = mCurOffset + 2;
            }
            else if ((mRecord[mCurOffset + 1] & 0xFF) == 0x81)// two byte length field.
            {
                mCurDataLength = (mRecord[mCurOffset + 2] & 0xFF);
                mCurDataOffset = mCurOffset + 3;
            }
            else if ((mRecord[mCurOffset + 1] & 0xFF) == 0x82)// three byte length field.
            {
                // For example, 0x82 0x01 0x2C gives a 300-byte value with data at offset 4.
                mCurDataLength = ((mRecord[mCurOffset + 2] & 0xFF) << 8) | (mRecord[mCurOffset + 3] & 0xFF);
                mCurDataOffset = mCurOffset + 4;
            }
            else
            {
                return false;
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return false;
        }

        // Check length field.
        if ((mCurDataOffset + mCurDataLength) > (mTlvOffset + mTlvLength))
        {
            return false;
        }

        return true;
    }

    /**
     * Use specified tag and data to construct TLV data.
     * @param tag -- the tag of the TLV data to be constructed;
     * @param data -- the data of the TLV data to be constructed;
     * @param dataOffset -- the data offset in data of the TLV data to be constructed;
     * @param dataLen -- the data length in data of the TLV data to be constructed;
     */
    public static byte[] constructTlvObject(int tag, byte[] data, int dataOffset, int dataLen)
    {
        byte[] tlvObj = null;

        // Null data or a range outside the array returns null.
        if (data == null || dataLen < 0 || dataLen > data.length || dataOffset < 0 || dataOffset > data.length - dataLen)
        {
            return tlvObj;
        }

        byte[] lengthBytes = new byte[3];
        if (lengthBytes == null)
        {
            return tlvObj;
        }

        int lenBytesNum = 0;
        // The shortest length form is chosen, using the same forms the parser accepts. For
        // example, 200 bytes encodes as 0x81 0xC8.
        if (dataLen < 0x80)
        {
            lenBytesNum = 1;
            lengthBytes[0] = (byte)(dataLen & 0xFF);
        }
        else if (dataLen >= 0x80 && dataLen <= 0xFF)
        {
            lenBytesNum = 2;
            lengthBytes[0] = (byte)0x81;
            lengthBytes[1] = (byte)(dataLen & 0xFF);
        }
        else if (dataLen > 0xFF && dataLen <= 0xFFFF)
        {
            lenBytesNum = 3;
            lengthBytes[0] = (byte)0x82;
            lengthBytes[1] = (byte)((dataLen >> 8) & 0xFF);
            lengthBytes[2] = (byte)(dataLen & 0xFF);
        }
        else
        {
            // Values over 65535 bytes cannot be encoded, so null is returned.
            return tlvObj;
        }

        // Layout is the tag byte, then the length bytes, then the value.
        tlvObj = new byte[1 + lenBytesNum + dataLen];
        if (tlvObj != null)
        {
            int index = 0;
            // Only the low 8 bits of tag are written, so tags above 0xFF are truncated.
            tlvObj[index++] = (byte)(tag & 0xFF);
            System.arraycopy(lengthBytes, 0, tlvObj, index, lenBytesNum);

            System.arraycopy(data, dataOffset, tlvObj, index + lenBytesNum, dataLen);
        }

        return tlvObj;
    }

    /**
     * Use specified tag and data to construct TLV data.
     * @param tag -- the tag of the TLV data to be constructed;
     * @param data -- the data of the TLV data to be constructed;
     */
    public static byte[] constructTlvObject(int tag, byte[] data)
    {
        // The whole array becomes the value.
        return constructTlvObject(tag, data, 0, data.length);
    }

    /**
     * Use specified tag and data to construct TLV data.
     * @param tag -- the tag of the TLV data to be constructed;
     * @param data -- the data of the TLV data to be constructed;
     */
    public static byte[] constructTlvObject(int tag, byte data)
    {
        byte[] dataByte = new byte[1];
        dataByte[0] = data;

        return constructTlvObject(tag, dataByte, 0, 1);
    }

    /**
     * Use specified tag and data to construct TLV data.
     * @param tag -- the tag of the TLV data to be constructed;
     * @param data -- the data of the TLV data to be constructed;
     */
    public static byte[] constructTlvObject(int tag, short data)
    {
        return constructTlvObject(tag, PosUtils.shortToBytesBe(data));
    }

    /**
     * Use specified tag and data to construct TLV data.
     * @param tag -- the tag of the TLV data to be constructed;
     * @param data -- the data of the TLV data to be constructed;
     */
    public static byte[] constructTlvObject(int tag, int data)
    {
        return constructTlvObject(tag, PosUtils.intToBytesBe(data));
    }
}
