/*
 * Turns TLV-encoded parameter blobs into terminal application records and CA public key records,
 * then registers them with the POS SDK's EMV core. The shared instance fetches and initializes
 * that core once, on the first getInstance. addAid and addCapk walk their buffer header by header
 * with PosUtil.parseTlvHeader and copy each recognized tag's value into a record field. Unknown
 * tags are ignored, and the finished record goes to the core. The load methods decode built-in hex
 * strings from EmvDataTable and feed them through one by one. Each walk that completes sets the
 * matching flag in EmvConfig, which needs EmvConfig.init to have run first.
 */
package com.renletro.emv2;

import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.renletro.logging.Logger;

import java.math.BigInteger;

public class EmvParamLoader {
    private static EmvParamLoader instance = null;
    /**
     * Shared by every instance method; it is set once and then reused.
     */
    private static PosEmvCoreManager emvCoreManager = null;

    public static EmvParamLoader getInstance() {
        if (instance == null) {
            instance = new EmvParamLoader();
        }
        // EmvEnvInit runs only when the manager is first fetched, so repeated getInstance calls do
        // not reinitialize the core.
        if (emvCoreManager == null) {
            emvCoreManager = PosEmvCoreManager.getDefault();
            emvCoreManager.EmvEnvInit();
        }
        return instance;
    }

    /**
     * Returns -1 if a header cannot be read or its value runs past the end of the array, and
     * otherwise the core's result for adding the application. len bounds the walk, while the value
     * check is made against AID.length.
     */
    public int addAid(byte[] AID, int len) {
        Logger.logInfo(getClass(), "AID[" + len + "]" + HexUtil2.bytesToSpacedHex(AID, len));
        PosEmvAppList emvAppList = new PosEmvAppList();

        int i;
        for (i = 0; i < len; ) {
            Logger.logInfo(this.getClass(), "TLVParse start i=" + i);
            short[] tagInfo = PosUtil.parseTlvHeader(AID, i);
            // parseTlvHeader returns null when fewer than three bytes remain from i; the length
            // test keeps the arraycopy below inside the array.
            if (tagInfo == null || tagInfo.length != 3 || AID.length < tagInfo[1] + tagInfo[2]) {
                return -1;
            }
            Logger.logInfo(this.getClass(), "tagInfo.length=" + tagInfo.length);

            // i now points at the value; the bottom of the loop moves it past the value.
            i = tagInfo[1];
            short asciiLen = tagInfo[2];
            Logger.logInfo(this.getClass(), "TLVParse tagInfo[0]=" + HexUtil3.bytesToHex(PosUtil.shortToBytes(tagInfo[0]), false) + " tagInfo[1]=" + tagInfo[1] + " tagInfo[2]=" + tagInfo[2]);
            byte[] bData = new byte[asciiLen];
            System.arraycopy(AID, i, bData, 0, asciiLen);
            Logger.logInfo(this.getClass(), "TLVParse buffer[" + HexUtil3.bytesToSpacedHex(bData) + "]");
            // Tags come back as signed shorts, so two-byte tags with the high bit set appear as
            // the negative case labels; the logged labels such as 0x9F7B show the same values in
            // hex.
            switch (tagInfo[0]) {
                case -24826:
                    // The whole value is copied into a fixed-size field, so a value longer than
                    // that field makes arraycopy throw.
                    System.arraycopy(bData, 0, emvAppList.AID, 0, bData.length);
                    emvAppList.AidLen = (byte) bData.length;
                    break;
                case -24824:
                case -24823:
                    System.arraycopy(bData, 0, emvAppList.Version, 0, bData.length);
                    break;
                case -24805:
                    // The value is read as a signed big-endian binary number, e.g. 00 00 27 10
                    // gives 10000; intValue keeps only the low 32 bits.
                    emvAppList.FloorLimit = (new BigInteger(bData)).intValue();
                    break;
                case -24709:
                    // The BCD bytes are printed as hex digits and parsed as decimal, e.g. 00 00 00
                    // 01 00 00 becomes "000000010000" and then 10000. A nibble above 9 makes
                    // Long.parseLong throw NumberFormatException, which is not caught here.
                    String tmp = HexUtil2.bytesToHex(bData, 0, bData.length);
                    // These three flags are set to 1 whenever this tag appears, whatever its
                    // value.
                    emvAppList.ucECTSIFlg = 1;
                    emvAppList.ucECTSIVal = 1;
                    emvAppList.ucECTTLFlg = 1;
                    long tmpData = Long.parseLong(tmp, 10);
                    // Values above Integer.MAX_VALUE are clamped rather than wrapped.
                    if (tmpData > Integer.MAX_VALUE) {
                        emvAppList.ulECTTLVal = Integer.MAX_VALUE;
                    } else {
                        emvAppList.ulECTTLVal = (int) tmpData;
                    }

                    Logger.logInfo(this.getClass(), "[0x9F7B]" + emvAppList.ulECTTLVal);
                    break;
                case -8447:
                    // Only the first byte of the value is used.
                    emvAppList.SelFlag = bData[0];
                    break;
                case -8431:
                    System.arraycopy(bData, 0, emvAppList.TACDefault, 0, bData.length);
                    break;
                case -8430:
                    System.arraycopy(bData, 0, emvAppList.TACOnline, 0, bData.length);
                    break;
                case -8429:
                    System.arraycopy(bData, 0, emvAppList.TACDenial, 0, bData.length);
                    break;
                case -8428:
                    System.arraycopy(bData, 0, emvAppList.dDOL, 0, bData.length);
                    break;
                case -8427:
                    emvAppList.Threshold = (new BigInteger(bData)).intValue();
                    break;
                case -8426:
                    String str = HexUtil2.bytesToHex(bData, 0, bData.length);
                    // A single BCD byte such as 0x50 reads as "50" and becomes 50; digits over 127
                    // make Byte.parseByte throw.
                    emvAppList.MaxTargetPer = Byte.parseByte(str, 10);
                    break;
                case -8425:
                    String str1 = HexUtil2.bytesToHex(bData, 0, bData.length);
                    emvAppList.TargetPer = Byte.parseByte(str1, 10);
                    break;
                case -8424:
                    emvAppList.OnlinePinSpt = bData[0];
                    break;
                case -8423:
                    emvAppList.IfContactlessOfflineTransMoneyLimitExist = 1;
                    String str168 = HexUtil2.bytesToHex(bData, 0, bData.length);
                    long tmpData168 = Long.parseLong(str168, 10);
                    // Same BCD-as-decimal reading and clamp as for the earlier limit.
                    if (tmpData168 > Integer.MAX_VALUE) {
                        emvAppList.ContactlessOfflineTransMoneyLimit = Integer.MAX_VALUE;
                    } else {
                        emvAppList.ContactlessOfflineTransMoneyLimit = (int) tmpData168;
                    }

                    Logger.logInfo(getClass(), "[0xDF19]" + emvAppList.ContactlessOfflineTransMoneyLimit);
                    break;
                case -8416:
                    emvAppList.IfContactlessTransMoneyLimitExist = 1;
                    String str169 = HexUtil2.bytesToHex(bData, 0, bData.length);
                    long tmpData169 = Long.parseLong(str169, 10);
                    if (tmpData169 > Integer.MAX_VALUE) {
                        emvAppList.ContactlessTransMoneyLimit = Integer.MAX_VALUE;
                    } else {
                        emvAppList.ContactlessTransMoneyLimit = (int) tmpData169;
                    }

                    Logger.logInfo(getClass(), "[0xDF20]" + emvAppList.ContactlessTransMoneyLimit);
                    break;
                case -8415:
                    emvAppList.IfTermDoCvmMoneyLimitExist = 1;
                    // All digits of the BCD value are used, as for the other limits.
                    String str170 = HexUtil2.bytesToHex(bData, 0, bData.length);
                    long tmpData170 = Long.parseLong(str170, 10);
                    if (tmpData170 > Integer.MAX_VALUE) {
                        emvAppList.TermDoCvmMoneyLimit = Integer.MAX_VALUE;
                    } else {
                        emvAppList.TermDoCvmMoneyLimit = (int) tmpData170;
                    }

                    Logger.logInfo(getClass(), "[0xDF21]" + emvAppList.TermDoCvmMoneyLimit);
            }

            // Moves to the byte after this value; even a zero-length value advances past its
            // header, so the loop always moves forward.
            i = tagInfo[1] + tagInfo[2];
            Logger.logInfo(this.getClass(), "TLVParse end i=" + i);
        }

        Logger.logError(getClass(), "save aidParam");
        // These four fields are fixed after parsing, so the blob cannot override them.
        emvAppList.RandTransSel = 1;
        emvAppList.VelocityCheck = 1;
        emvAppList.FloorLimitCheck = 1;
        emvAppList.TermLeastTransLimit = 10000;
        // The flag is stored before the core call, so it is set whatever EmvAddTermSptApp returns.
        EmvConfig.getInstance().setAidInitialized(true);
        return emvCoreManager.EmvAddTermSptApp(emvAppList);
    }

    /**
     * Walks the buffer the same way as addAid but builds one CA public key record. It returns -1
     * on a bad header, on a value past the array or on a modulus over 248 bytes, and otherwise the
     * core's result.
     */
    public int addCapk(byte[] CAPK, int len) {
        Logger.logInfo(this.getClass(), "CAPK[" + len + "]" + HexUtil2.bytesToSpacedHex(CAPK, len));
        int i = 0;
        PosEmvCapk eCapkKey = new PosEmvCapk();

        for (new PosEmvCapk(); i < len; ) {
            short[] tagInfo = PosUtil.parseTlvHeader(CAPK, i);
            if (tagInfo == null || tagInfo.length != 3 || CAPK.length < tagInfo[1] + tagInfo[2]) {
                return -1;
            }
            Logger.logInfo(this.getClass(), "tagInfo.length=" + tagInfo.length);

            i = tagInfo[1];
            short asciiLen = tagInfo[2];
            Logger.logInfo(this.getClass(), "TLVParse tagInfo[0]=" + HexUtil3.bytesToHex(PosUtil.shortToBytes(tagInfo[0]), false) + " tagInfo[1]=" + tagInfo[1] + " tagInfo[2]=" + tagInfo[2]);
            byte[] bData = new byte[asciiLen];
            System.arraycopy(CAPK, i, bData, 0, asciiLen);
            Logger.logInfo(this.getClass(), "TLVParse buffer[" + HexUtil3.bytesToSpacedHex(bData) + "]");
            switch (tagInfo[0]) {
                case -24826:
                    System.arraycopy(bData, 0, eCapkKey.RID, 0, bData.length);
                    break;
                case -24798:
                    eCapkKey.KeyID = bData[0];
                    break;
                case -8446:
                    // Moduli longer than 248 bytes are rejected before copying.
                    if (bData.length > 248) {
                        return -1;
                    }

                    eCapkKey.ModulLen = bData.length;
                    System.arraycopy(bData, 0, eCapkKey.Modul, 0, bData.length);
                    break;
                case -8445:
                    System.arraycopy(bData, 0, eCapkKey.CheckSum, 0, bData.length);
                    break;
                case -8444:
                    eCapkKey.ExponentLen = bData.length;
                    System.arraycopy(bData, 0, eCapkKey.Exponent, 0, bData.length);
                    break;
                case -8443:
                    byte[] buffer = null;
                    // Only 8-byte and 4-byte dates are stored; any other length leaves ExpDate
                    // untouched.
                    if (tagInfo[2] == 8) {
                        // ASCII date: skip the first two bytes and pack the remaining six digits as BCD
                        buffer = new byte[6];
                        System.arraycopy(bData, 2, buffer, 0, 6);
                        byte[] bcd_buf = new byte[3];
                        // For example, ASCII "123456" packs to the three bytes 12 34 56.
                        byte[] bcd_buf1 = HexCodec.fromHexAsciiBytes(buffer, 0, 6, false);
                        System.arraycopy(bcd_buf1, 0, eCapkKey.ExpDate, 0, bcd_buf1.length);
                    } else if (tagInfo[2] == 4) {
                        buffer = new byte[3];
                        // A 4-byte value drops its first byte and copies the other three
                        // unchanged.
                        System.arraycopy(bData, 1, buffer, 0, 3);
                        System.arraycopy(buffer, 0, eCapkKey.ExpDate, 0, buffer.length);
                    }
                    break;
                case -8442:
                    eCapkKey.HashInd = bData[0];
                    break;
                case -8441:
                    eCapkKey.ArithInd = bData[0];
            }

            i = tagInfo[1] + tagInfo[2];
            Logger.logInfo(this.getClass(), "TLVParse end i=" + i);
        }

        // As in addAid, the flag is set before the core call.
        EmvConfig.getInstance().setCapkInitialized(true);
        return emvCoreManager.EmvAddCapk(eCapkKey);
    }

    /**
     * The results of addAid are not checked, so a failing entry does not stop the remaining ones.
     */
    public void loadDefaultAids() {
        Logger.logInfo(getClass(), "writeAid() >> ");
        EmvParamLoader emvDao = null;
        emvDao = getInstance();

        for (int i = 0; i < EmvDataTable.aidHexList.length; i++) {
            String temp = EmvDataTable.aidHexList[i];
            // Rounds up for odd hex lengths: 7 characters give 4 bytes, and the last byte has a
            // zero low nibble because fill is false.
            int aid_len = temp.length() / 2 + temp.length() % 2;
            byte[] aidTmp = new byte[aid_len];
            HexCodec.fromHexAscii(temp.getBytes(), 0, temp.length(), aidTmp, 0, false);
            Logger.logInfo(getClass(), "AID[" + i + "]" + HexCodec.toHexString(aidTmp, aidTmp.length));
            // Passing aid_len as len makes the walk cover the whole decoded buffer.
            emvDao.addAid(aidTmp, aid_len);
        }

        Logger.logInfo(getClass(), " END writeAid() %%%%%");
    }

    public void loadDefaultCapks() {
        Logger.logInfo(getClass(), "writeCapk() >> ");
        EmvParamLoader emvDao = null;
        emvDao = EmvParamLoader.getInstance();

        for (int i = 0; i < EmvDataTable.capkHexList.length; i++) {
            String temp = EmvDataTable.capkHexList[i];
            // Same sizing and decoding as for the AIDs; results of addCapk are likewise not
            // checked.
            int capkLen = temp.length() / 2 + temp.length() % 2;
            byte[] capkTmp = new byte[capkLen];
            HexCodec.fromHexAscii(temp.getBytes(), 0, temp.length(), capkTmp, 0, false);
            Logger.logInfo(getClass(), "CAPK[" + i + "]" + HexCodec.toHexString(capkTmp, capkTmp.length));
            emvDao.addCapk(capkTmp, capkLen);
        }

        Logger.logInfo(getClass(), " END writeCapk() %%%%%");
    }


}
