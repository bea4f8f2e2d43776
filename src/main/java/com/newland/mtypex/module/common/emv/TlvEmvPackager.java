/*
 * The constructor collects each EmvTagRef from five package classes into a tag map, which
 * getSupportTagMapping returns. pack walks an object's fields, its own first and then its
 * superclasses', and writes a TLV for each annotated field that is not null. unpack parses the TLV
 * into a tag map, fills annotated fields by removing their tags, and passes any remaining tags to
 * setExternal. unpackList splits a buffer into count length-prefixed items and unpacks each into a
 * new instance.
 */
package com.newland.mtypex.module.common.emv;

import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvCardInfo;
import com.newland.mtype.module.common.emv.EmvTagRef;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.emv.TerminalConfig;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packs the EmvTagRef fields of an EMV package as BER-TLV (tags in one to four bytes, lengths in
 * the short or 0x81/0x82 forms) and unpacks TLV back; tags with no field are kept as the
 * package's externals. A list is its items one after another, each with its length in two bytes.
 */
public class TlvEmvPackager implements EmvPackager {
	/**
	 * Only the fields these classes declare themselves are scanned; tags declared in their
	 * superclasses are not in the mapping.
	 */
	private static final Class[] PACKAGES = {EmvCardInfo.class, AIDConfig.class,
			CAPublicKey.class, TerminalConfig.class, SecondIssuanceRequest.class};
	private final Map<Integer, EmvTagRef> supported = new HashMap<Integer, EmvTagRef>();

	public TlvEmvPackager() {
		for (Class c : PACKAGES) {
			for (Field f : c.getDeclaredFields()) {
				EmvTagRef ref = f.getAnnotation(EmvTagRef.class);
				if (ref != null) {
					// A tag that appears in more than one class keeps the annotation found last in
					// this order.
					supported.put(ref.tag(), ref);
				}
			}
		}
	}

	@Override
	public List unpackList(byte[] bytes, Class clazz, int count) {
		List list = new ArrayList();
		for (int i = 0, pos = 0; i < count; i++) {
			// Each item starts with a big-endian two-byte length: 00 05 is followed by five bytes,
			// then pos moves on by 7. If the buffer holds fewer than count items, reading runs
			// past its end and throws.
			int len = ((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff);
			byte[] item = new byte[len];
			System.arraycopy(bytes, pos + 2, item, 0, len);
			list.add(unpack(item, clazz, null));
			pos += 2 + len;
		}
		return list;
	}

	@Override
	public byte[] pack(AbstractEmvPackage obj) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (Field f : fields(obj.getClass())) {
				EmvTagRef ref = f.getAnnotation(EmvTagRef.class);
				f.setAccessible(true);
				// Unannotated fields and null values write nothing, so unset fields are absent
				// from the output.
				Object value = ref == null ? null : f.get(obj);
				if (value != null) {
					writeTlv(out, ref.tag(), encode(ref, value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Writes one TLV. */
	public static void writeTlv(ByteArrayOutputStream out, int tag, byte[] value) {
		// Writes the tag's bytes from the first nonzero high byte down: 0x9F1A gives 9F then 1A,
		// and 0x8A gives just 8A.
		for (int shift = 24; shift > 0; shift -= 8) {
			if ((tag >> shift) != 0) {
				out.write(tag >> shift);
			}
		}
		out.write(tag);
		// Over 255 writes 82 and two bytes (300 gives 82 01 2C), 128 to 255 writes 81 and one byte
		// (200 gives 81 C8), and below 128 writes one byte. out.write keeps only the low eight
		// bits.
		if (value.length > 0xff) {
			out.write(0x82);
			out.write(value.length >> 8);
		} else if (value.length > 0x7f) {
			out.write(0x81);
		}
		out.write(value.length);
		out.write(value, 0, value.length);
	}

	/** Reads TLVs into a map of tag to value. */
	public static Map<Integer, byte[]> parseTlv(byte[] bytes) {
		Map<Integer, byte[]> tlv = new HashMap<Integer, byte[]>();
		int pos = 0;
		while (pos < bytes.length) {
			int tag = bytes[pos++] & 0xff;
			// When the low five bits are all set, more tag bytes follow, each added while its top
			// bit is set, so 9F 1A reads as 0x9F1A.
			if ((tag & 0x1f) == 0x1f) {
				do {
					tag = (tag << 8) | (bytes[pos] & 0xff);
				} while ((bytes[pos++] & 0x80) != 0);
			}
			int len = bytes[pos++] & 0xff;
			if (len > 0x80) {
				// The low bits give how many length bytes follow, so 81 C8 reads as 200 and 82 01
				// 2C as 300.
				int n = len & 0x7f;
				for (len = 0; n > 0; n--) {
					len = (len << 8) | (bytes[pos++] & 0xff);
				}
			}
			byte[] value = new byte[len];
			System.arraycopy(bytes, pos, value, 0, len);
			// A repeated tag keeps its last value.
			tlv.put(tag, value);
			pos += len;
		}
		return tlv;
	}

	@Override
	public AbstractEmvPackage unpack(byte[] bytes, Class clazz, AbstractEmvPackage obj) {
		try {
			// Without a target object, a new instance is made through the no-argument constructor,
			// even a private one.
			if (obj == null) {
				Constructor c = clazz.getDeclaredConstructor();
				c.setAccessible(true);
				obj = (AbstractEmvPackage) c.newInstance();
			}
			Map<Integer, byte[]> tlv = parseTlv(bytes);
			for (Field f : fields(clazz)) {
				EmvTagRef ref = f.getAnnotation(EmvTagRef.class);
				// Removing matched tags leaves only unknown ones for setExternal below. Here the
				// whole class hierarchy is scanned, unlike in the constructor.
				byte[] value = ref == null ? null : tlv.remove(ref.tag());
				if (value != null) {
					f.setAccessible(true);
					f.set(obj, decode(ref, f.getType(), value));
				}
			}
			for (Map.Entry<Integer, byte[]> e : tlv.entrySet()) {
				obj.setExternal(e.getKey(), e.getValue());
			}
			return obj;
		} catch (Exception e) {
			// Any parse, reflection or decode error, a truncated buffer included, comes back as
			// IllegalArgumentException naming the class.
			throw new IllegalArgumentException("failed to unpack " + clazz.getSimpleName(), e);
		}
	}

	@Override
	public Map getSupportTagMapping() {
		// Returns this packager's own map, so changes made by a caller change its mapping.
		return supported;
	}

	private static List<Field> fields(Class clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Own fields come first, then each superclass up to Object, so pack writes subclass tags
		// before inherited ones.
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		return fields;
	}

	private static byte[] encode(EmvTagRef ref, Object value) {
		if (value instanceof Integer) {
			byte[] b = ISOUtils.intToBytes((Integer) value, true);
			// With a length set, only the low bytes are kept: 3 with length 1 gives 03, and 0x0102
			// with length 2 gives 01 02. Otherwise all four bytes are kept.
			return ref.length() > 0 ? Arrays.copyOfRange(b, b.length - ref.length(), b.length) : b;
		}
		if (value instanceof String) {
			// For BCD the length counts bytes, two digits each: "156" with length 2 pads to "0156"
			// and packs as 01 56. An odd digit count gets a trailing F, so "123" with length 1
			// becomes 12 3F. Other strings are padded to length characters and encoded with
			// getBytes.
			String s = ISOUtils.padleft((String) value, ref.bcd() ? ref.length() * 2 : ref.length(), '0');
			return ref.bcd() ? ISOUtils.str2bcd(s.length() % 2 == 0 ? s : s + "F", false) : s.getBytes();
		}
		// Any other value must already be a byte array; other types fail the cast.
		return (byte[]) value;
	}

	private static Object decode(EmvTagRef ref, Class type, byte[] value) {
		if (type == Integer.class) {
			// Big-endian: 01 02 gives 258. With more than four bytes only the last four remain.
			int v = 0;
			for (byte b : value) {
				v = (v << 8) | (b & 0xff);
			}
			return v;
		}
		if (type == String.class) {
			if (!ref.bcd()) {
				return new String(value);
			}
			String digits = ISOUtils.hexString(value);
			// Undoes the F padding, so 12 3F decodes to "123". Leading zero padding stays, so 01
			// 56 decodes to "0156".
			return digits.endsWith("F") ? digits.substring(0, digits.length() - 1) : digits;
		}
		return value;
	}
}
