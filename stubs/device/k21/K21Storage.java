/*
 * Part of the K21 processor stand-in (see K21Device): its storage. It keeps record stores of
 * fixed-length records, laid out by the record layout command with two search fields (offset and
 * length each), and files of bytes, all in memory. Records are found by number (from 1) or, for
 * number 0, by the text of the search fields.
 */
package k21;

import k21.K21Device.Failure;
import k21.K21Device.Reply;
import k21.K21Device.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class K21Storage {
    public static final int NO_SUCH_STORE = 0x0301;
    private static final int OK = 0, FAILED = 1;
    /** Result codes of the file commands, in the order the app lists them. */
    private static final int WRITE_OFFSET_EXCEED = 2, WRITE_NAME_EXCEED = 4;
    private static final int READ_NOT_EXIST = 1, READ_NAME_EXCEED = 2, READ_OFFSET_EXCEED = 3;

    private static class Store {
        int length;
        int[] fields;
        final List<byte[]> records = new ArrayList<>();
    }

    private final Map<String, Store> stores = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    K21Storage(K21Device device) {
        device.on(0xC101, in -> {
            Store s = new Store();
            String name = in.str();
            s.length = in.u16();
            s.fields = new int[]{in.u16(), in.u16(), in.u16(), in.u16()};
            stores.put(name, s);
            return new byte[0];
        });
        device.on(0xC102, in -> new Reply().u32(store(in).records.size()).bytes());
        device.on(0xC103, in -> {
            Store s = store(in);
            byte[] record = in.var();
            if (record.length != s.length) {
                return new Reply().u8(FAILED).bytes();
            }
            s.records.add(record);
            return new Reply().u8(OK).bytes();
        });
        device.on(0xC104, in -> {
            Store s = store(in);
            int i = find(s, in);
            byte[] record = in.var();
            if (i < 0 || record.length != s.length) {
                return new Reply().u8(FAILED).bytes();
            }
            s.records.set(i, record);
            return new Reply().u8(OK).bytes();
        });
        device.on(0xC105, in -> {
            Store s = store(in);
            int i = find(s, in);
            return new Reply().var(i < 0 ? new byte[0] : s.records.get(i)).bytes();
        });
        device.on(0xC106, in -> {
            String path = in.str();
            int pos = in.u32();
            byte[] data = in.var();
            byte[] file = files.getOrDefault(path, new byte[0]);
            if (path.getBytes(K21Device.GBK).length > 12) {
                return new Reply().u16(WRITE_NAME_EXCEED).bytes();
            }
            if (pos > file.length) {
                return new Reply().u16(WRITE_OFFSET_EXCEED).bytes();
            }
            file = Arrays.copyOf(file, Math.max(file.length, pos + data.length));
            System.arraycopy(data, 0, file, pos, data.length);
            files.put(path, file);
            return new Reply().u16(OK).bytes();
        });
        device.on(0xC107, in -> {
            String path = in.str();
            int pos = in.u32();
            int len = in.u32();
            byte[] file = files.get(path);
            int code = path.getBytes(K21Device.GBK).length > 12 ? READ_NAME_EXCEED
                    : file == null ? READ_NOT_EXIST : pos > file.length ? READ_OFFSET_EXCEED : OK;
            if (code != OK) {
                return new Reply().u16(code).bytes();
            }
            return new Reply().u16(OK).u32(file.length)
                    .var(Arrays.copyOfRange(file, pos, Math.min(file.length, pos + len))).bytes();
        });
    }

    private Store store(Request in) {
        Store s = stores.get(in.str());
        if (s == null) {
            throw new Failure(NO_SUCH_STORE);
        }
        return s;
    }

    /** Reads the record number and the two search texts; gives the record's index or -1. */
    private static int find(Store s, Request in) {
        int no = in.u32();
        String[] keys = {in.str(), in.str()};
        if (no > 0) {
            return no <= s.records.size() ? no - 1 : -1;
        }
        for (int i = 0; i < s.records.size(); i++) {
            boolean match = true;
            for (int k = 0; k < 2; k++) {
                String field = new String(s.records.get(i), s.fields[2 * k], s.fields[2 * k + 1], K21Device.GBK);
                match &= keys[k].isEmpty() || field.equals(keys[k]);
            }
            if (match) {
                return i;
            }
        }
        return -1;
    }
}
