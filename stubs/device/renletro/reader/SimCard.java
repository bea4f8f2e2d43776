/*
 * Stands in for a SIM/USIM card (a white card as an operator personalises it) in any reader's
 * contact slot: apply() answers one command APDU from the files it holds. GSM class A0 gets GSM
 * status words (SELECT answers 9Fxx, then GET RESPONSE), class 00 ISO ones. It answers SELECT (by
 * file id, and by name for the applications it holds), GET RESPONSE, READ BINARY, READ RECORD
 * (current EF, or an application's records by SFI), UPDATE BINARY, UPDATE RECORD, VERIFY CHV, the
 * white card's IMSI write A0F4 (18 bytes: the copies in DF 7F20 and DF 7FF0), and the toolkit
 * commands: TERMINAL PROFILE, TERMINAL RESPONSE and ENVELOPE go to the toolkit applet the card was
 * given, whose proactive command is announced with 91xx and read with FETCH.
 */
package renletro.reader;

import com.dralero.dev.util.HexUtil;
import com.newland.mtype.util.ISOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public class SimCard implements UnaryOperator<byte[]> {
    public byte[] atr = {0x3B, (byte) 0x9F, (byte) 0x95, (byte) 0x80, 0x1F};
    /** transparent EFs by path ("3F00/7F20/6F07") */
    private final Map<String, byte[]> binaries = new HashMap<String, byte[]>();
    /** linear fixed EFs by path */
    private final Map<String, List<byte[]>> records = new HashMap<String, List<byte[]>>();
    /** applications by AID (hex): their records by SFI */
    private final Map<String, Map<Integer, List<byte[]>>> apps = new HashMap<String, Map<Integer, List<byte[]>>>();
    /** CHV1 */
    public String pin = "1234";
    /** The toolkit applet: given a TERMINAL PROFILE, TERMINAL RESPONSE or ENVELOPE, the proactive command it raises, or null. */
    public UnaryOperator<byte[]> toolkit;
    private String df = "3F00";
    private String ef;
    private String app;
    private byte[] response;
    private byte[] proactive;

    /** A blank white card: the ICCID (20 digits), blank IMSI copies, one blank MSISDN (28 bytes) and SMSP (40 bytes) record. */
    public static SimCard blank(String iccid) {
        return new SimCard().file("3F00/2FE2", swap(iccid)).file("3F00/7F20/6F07", "FFFFFFFFFFFFFFFFFF")
                .file("3F00/7FF0/6F07", "FFFFFFFFFFFFFFFFFF").records("3F00/7F10/6F40", 1, 28).records("3F00/7F10/6F42", 1, 40);
    }

    public SimCard file(String path, String hex) {
        binaries.put(path, HexUtil.hexStringToByte(hex));
        return this;
    }

    public SimCard records(String path, int count, int size) {
        List<byte[]> list = new ArrayList<byte[]>();
        for (int i = 0; i < count; i++) {
            byte[] record = new byte[size];
            Arrays.fill(record, (byte) 0xFF);
            list.add(record);
        }
        records.put(path, list);
        return this;
    }

    public SimCard app(String aid, int sfi, String... recordHex) {
        Map<Integer, List<byte[]>> files = apps.get(aid);
        if (files == null)
            apps.put(aid, files = new HashMap<Integer, List<byte[]>>());
        List<byte[]> list = new ArrayList<byte[]>();
        for (String hex : recordHex)
            list.add(HexUtil.hexStringToByte(hex));
        files.put(sfi, list);
        return this;
    }

    /** Swaps the digits of each pair, as the card keeps BCD numbers. */
    public static String swap(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < digits.length(); i += 2)
            sb.append(digits.charAt(i + 1)).append(digits.charAt(i));
        return sb.toString();
    }

    @Override
    public synchronized byte[] apply(byte[] apdu) {
        boolean gsm = apdu[0] == (byte) 0xA0;
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        int p3 = apdu.length > 4 ? apdu[4] & 0xFF : 0;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, apdu.length) : new byte[0];
        switch (ins) {
            case 0xA4:
                return p1 == 0x04 ? selectApp(ISOUtils.hexString(data)) : select(ISOUtils.hexString(data), gsm, p2);
            case 0xC0:
                return response == null ? sw("6F00") : answer(response);
            case 0xB0:
            case 0xD6:
                return binary(ins == 0xD6, (p1 << 8) | p2, p3, data, gsm);
            case 0xB2:
            case 0xDC:
                return record(ins == 0xDC, p1, p2, p3, data, gsm);
            case 0x20:
                return Arrays.equals(data, pinBlock()) ? sw("9000") : sw(gsm ? "9804" : "63C2");
            case 0xF4:
                if (data.length != 18 || !binaries.containsKey("3F00/7F20/6F07") || !binaries.containsKey("3F00/7FF0/6F07"))
                    return sw("6700");
                binaries.put("3F00/7F20/6F07", Arrays.copyOfRange(data, 0, 9));
                binaries.put("3F00/7FF0/6F07", Arrays.copyOfRange(data, 9, 18));
                return sw("9000");
            case 0x10:
            case 0x14:
            case 0xC2:
                proactive = toolkit == null ? null : toolkit.apply(apdu);
                return proactive == null ? sw("9000") : new byte[] {(byte) 0x91, (byte) proactive.length};
            case 0x12:
                if (proactive == null)
                    return sw("6F00");
                byte[] command = proactive;
                proactive = null;
                return answer(command);
            default:
                return sw(gsm ? "6E00" : "6D00");
        }
    }

    private byte[] select(String fid, boolean gsm, int p2) {
        String path = null;
        if (fid.equals("3F00")) {
            path = "3F00";
        } else {
            String parent = df.contains("/") ? df.substring(0, df.lastIndexOf('/')) : df;
            for (String dir : new String[] {df, parent, "3F00"}) {
                if (exists(dir + "/" + fid)) {
                    path = dir + "/" + fid;
                    break;
                }
            }
        }
        if (path == null)
            return sw(gsm ? "9404" : "6A82");
        boolean isEf = binaries.containsKey(path) || records.containsKey(path);
        if (isEf) {
            ef = path;
        } else {
            df = path;
            ef = null;
        }
        app = null;
        int size = binaries.containsKey(path) ? binaries.get(path).length
                : isEf ? records.get(path).size() * records.get(path).get(0).length : 0;
        byte[] fci = new byte[isEf ? 15 : 22];
        fci[2] = (byte) (size >> 8);
        fci[3] = (byte) size;
        fci[4] = (byte) Integer.parseInt(fid.substring(0, 2), 16);
        fci[5] = (byte) Integer.parseInt(fid.substring(2), 16);
        fci[6] = (byte) (isEf ? 4 : path.equals("3F00") ? 1 : 2);
        if (isEf && records.containsKey(path)) {
            fci[13] = 1;
            fci[14] = (byte) records.get(path).get(0).length;
        }
        response = fci;
        if (gsm)
            return new byte[] {(byte) 0x9F, (byte) fci.length};
        return p2 == 0x0C ? sw("9000") : answer(new byte[] {0x62, 0x04, (byte) 0x83, 0x02, fci[4], fci[5]});
    }

    private boolean exists(String path) {
        if (binaries.containsKey(path) || records.containsKey(path))
            return true;
        for (String file : binaries.keySet())
            if (file.startsWith(path + "/"))
                return true;
        for (String file : records.keySet())
            if (file.startsWith(path + "/"))
                return true;
        return false;
    }

    private byte[] selectApp(String aid) {
        if (!apps.containsKey(aid))
            return sw("6A82");
        app = aid;
        ef = null;
        byte[] name = HexUtil.hexStringToByte(aid);
        byte[] fci = new byte[name.length + 4];
        fci[0] = 0x6F;
        fci[1] = (byte) (name.length + 2);
        fci[2] = (byte) 0x84;
        fci[3] = (byte) name.length;
        System.arraycopy(name, 0, fci, 4, name.length);
        return answer(fci);
    }

    private byte[] binary(boolean update, int offset, int len, byte[] data, boolean gsm) {
        if (ef == null)
            return sw(gsm ? "9400" : "6986");
        byte[] content = binaries.get(ef);
        if (content == null)
            return sw(gsm ? "9408" : "6981");
        if (len == 0)
            len = content.length - offset;
        if (offset + len > content.length || (update && data.length != len))
            return sw("6B00");
        if (!update)
            return answer(Arrays.copyOfRange(content, offset, offset + len));
        System.arraycopy(data, 0, content, offset, len);
        return sw("9000");
    }

    private byte[] record(boolean update, int number, int p2, int len, byte[] data, boolean gsm) {
        int sfi = p2 >> 3;
        List<byte[]> list;
        if (sfi != 0)
            list = app == null ? null : apps.get(app).get(sfi);
        else if (ef == null)
            return sw(gsm ? "9400" : "6986");
        else
            list = records.get(ef);
        if (list == null)
            return sw(gsm ? "9408" : "6A82");
        if (number < 1 || number > list.size())
            return sw(gsm ? "9402" : "6A83");
        byte[] record = list.get(number - 1);
        if (len != 0 && len != record.length || (update && data.length != record.length))
            return sw((gsm ? "67" : "6C") + String.format("%02X", record.length));
        if (!update)
            return answer(record);
        System.arraycopy(data, 0, record, 0, record.length);
        return sw("9000");
    }

    private byte[] pinBlock() {
        byte[] block = new byte[8];
        Arrays.fill(block, (byte) 0xFF);
        System.arraycopy(pin.getBytes(), 0, block, 0, pin.length());
        return block;
    }

    private static byte[] answer(byte[] data) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) 0x90;
        return out;
    }

    private static byte[] sw(String hex) {
        return HexUtil.hexStringToByte(hex);
    }
}
