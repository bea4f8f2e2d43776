/*
 * Decodes a device information response and exposes it through a DeviceInfo view. The response
 * framework fills the annotated fields, and getDeviceInfo returns an anonymous DeviceInfo that
 * reads those fields through the outer reference rather than copying them. Key-loading state comes
 * from bits of personalizationState, hardware features come from bits of deviceState via
 * supportsFeature, and the product id comes from pid via DeviceTypeSerializer. Serial numbers are
 * returned either as hex strings or as the raw arrays.
 */
package com.newland.me.auth;

import com.newland.me.module.serializer.ByteCodec;
import com.newland.me.module.serializer.BytesCodec;
import com.newland.me.module.serializer.IntFieldCodec;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.InstructionResponse;

@InstructionResponse
public class DeviceInfoData extends AbstractResponse {


    //设备个人化状态，多状态按位来保存
    @InstructionField(description = "设备个人化状态", index = 0, fixedLen = 1, maxLen = 1, serializer = ByteCodec.class)
    byte personalizationState;
    @InstructionField(description = "", index = 1, fixedLen = 1, maxLen = 1, serializer = ByteCodec.class)
    byte appVersion;
    /**
     * Optional feature bitmap, read through IntFieldCodec into an Integer. It stays null until
     * filled, and while it is null supportsFeature throws.
     */
    @InstructionField(description = "",index = 2,fixedLen = 1,maxLen = 1,serializer = IntFieldCodec.class)
    private Integer deviceState;
    /**
     * csn and ksn have no fixed length and hold up to 24 and 40 bytes. pid below is exactly two
     * bytes and is matched whole by DeviceTypeSerializer.
     */
    @InstructionField(description = "", index = 3, maxLen = 24, serializer = BytesCodec.class)
    byte[] csn;
    @InstructionField(description = "", index = 4, maxLen = 40, serializer = BytesCodec.class)
    byte[] ksn;
    @InstructionField(description = "", index = 5, fixedLen = 2, maxLen = 2, serializer = BytesCodec.class)
    byte[] pid;
    @InstructionField(description = "", index = 6, maxLen = 40, serializer = BytesCodec.class)
    private byte[] extInfo;
    /**
     * The only user of this serializer in the code shown is getPID, which uses it to turn pid into
     * a DeviceType.
     */
    final DeviceTypeSerializer deviceTypeSerializer= new DeviceTypeSerializer();

    /**
     * Each call returns a new view that holds this object, so its getters see the fields as they
     * are when read. SN, UDID, firmware, VID and boot version are fixed empty strings, and custom
     * SN is null.
     */
    public DeviceInfo getDeviceInfo(){
        final DeviceInfoData outer = this;
        return new DeviceInfo() {
            public String getSN() {
                return "";
            }

            public boolean isFactoryModel() {
                // A state byte of 0xFF widens to the int -1, which equals 0xFFFFFFFF, so only an
                // all-ones byte means factory mode.
                return outer.personalizationState == 0xFFFFFFFF;
            }

            public boolean isMainkeyLoaded() {
                // Bit 0x01 marks the main key, and bits 0x02 and 0x04 below mark the working and
                // DUKPT keys. All three report false in factory mode, where 0xFF would otherwise
                // set them all. Example: 0x05 gives main key and DUKPT loaded, but no working key.
                return (outer.personalizationState & 0x01) != 0 && !isFactoryModel();
            }


            public boolean isWorkingkeyLoaded() {
                return (outer.personalizationState & 0x02)!=0 && !isFactoryModel();
            }


            public boolean isDUKPTkeyLoaded() {
                return (outer.personalizationState & 0x04)!=0 && !isFactoryModel();
            }

            public String getUdid() {
                return "";
            }

            public String getFirmwareVer() {
                return "";
            }


            public String getAppVer() {
                return String.format("", outer.appVersion);
            }

            public String getCSN() {
                // A null array stays null instead of becoming an empty string; getKSN below does
                // the same.
                return null==outer.csn?null:ISOUtils.hexString(outer.csn);
            }

            public String getKSN() {
                return null==outer.ksn?null:ISOUtils.hexString(outer.ksn);
            }

            public DeviceType getPID() {
                if(outer.pid==null){
                    return DeviceType.UNKNOWN;
                }
                try{
                    // Any decoding failure falls back to UNKNOWN instead of reaching the caller,
                    // as a null pid does above.
                    return (DeviceType) outer.deviceTypeSerializer.deserialize(outer.pid,0, 2);
                }catch (Exception e){
                    return DeviceType.UNKNOWN;
                }
            }

            public String getVID() {
                return "";
            }


            @Override
            public String toString() {
                // This calls every feature check, so it throws UnsupportedOperationException when
                // deviceState is null.
                StringBuilder sb = new StringBuilder();
                sb.append("deviceInfo:[");
                sb.append(""+getSN()+",");
                sb.append("isFactoryModel:"+isFactoryModel()+",");
                sb.append("isMainkeyLoaded:"+isMainkeyLoaded()+",");
                sb.append("isWorkingkeyLoaded:"+isWorkingkeyLoaded()+",");
                sb.append("isDUKPTkeyLoaded"+isDUKPTkeyLoaded()+",");
                sb.append("udid:"+getUdid()+",");
                sb.append(""+getAppVer()+",");
                sb.append(""+getCSN()+",");
                sb.append(""+getKSN()+",");
                sb.append("pid:"+getPID()+",");
                sb.append(""+getVID()+",");
                sb.append("customSN:"+getCustomSN()+",");
                sb.append("isSupportAudio:"+isSupportAudio()+",");
                sb.append("isSupportBlueTooth:"+isSupportBlueTooth()+",");
                sb.append("isSupportUSB:"+isSupportUSB()+",");
                sb.append("isSupportMagCard:"+isSupportMagCard()+",");
                sb.append("isSupportICCard:"+isSupportICCard()+",");
                sb.append("isSupportQuickPass:"+isSupportQuickPass()+",");
                sb.append("isSupportPrint:"+isSupportPrint()+",");
                sb.append(""+isSupportLCD()+",");
                sb.append("firmwareVer:"+getFirmwareVer()+"]");
                return sb.toString();
            }

            public boolean isSupportAudio() {
                // Feature indexes count deviceState bits from the top: index 1 is bit 7 (0x80) and
                // index 8 is bit 0 (0x01). Index 3, offline support, is read further below.
                return outer.supportsFeature(0x01);
            }

            public boolean isSupportBlueTooth() {
                return outer.supportsFeature(0x02);
            }

            public boolean isSupportUSB() {
                // Reported as supported whatever deviceState holds.
                return true;
            }

            public boolean isSupportMagCard() {
                return outer.supportsFeature(0x04);
            }

            public boolean isSupportICCard() {
                return outer.supportsFeature(0x05);
            }

            public boolean isSupportQuickPass() {
                return outer.supportsFeature(0x06);
            }

            public boolean isSupportPrint() {
                return outer.supportsFeature(0x07);
            }

            public boolean isSupportLCD() {
                return outer.supportsFeature(0x08);
            }


            // Returns the pid array itself, not a copy; getCSNData and getKSNData do the same.
            public byte[] getPIDNums() {
                return outer.pid;
            }

            @Override
            public String getCustomSN() {
              return null;
            }

            public String getBootVersion() {
                return "";
            }

            public boolean isSupportOffLine() {
                return outer.supportsFeature(0x03);
            }

            @Override
            public byte[] getCSNData() {
                return outer.csn;
            }

            @Override
            public byte[] getKSNData() {
                return outer.ksn;
            }
        };
    }
    /**
     * Tests one bit of deviceState. Because >> binds before &, the value is shifted right by 8
     * minus featureIndex and its low bit is taken. Example: 0x90 (1001 0000) gives true for index
     * 1 (shift 7) and index 4 (shift 4), and false for every other index.
     */
    final boolean supportsFeature(int featureIndex){
        if(null == deviceState){
            throw new UnsupportedOperationException("hardware not support this method yet!");
        }
        if((deviceState>>(8-featureIndex)&0x01)==0x01){
            return true;
        }
        return false;
    }
}
