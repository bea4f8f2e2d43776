/*
 * Maps enum constants to wire codes: a constant with a table entry uses that entry, and any other
 * constant is written as its ordinal in big-endian bytes.
 */
package com.newland.mtypex.serializer;

import java.util.Arrays;

/**
 * 枚举字段：codes[i] 为第 i 个枚举值的编码。表中没有编码的枚举值以其序号编码，高位在前
 */
public class EnumSerializer implements FieldSerializer {
	private final Enum[] constants;
	private final byte[][] codes;

	public EnumSerializer(Class enumType, byte[][] codes) {
		this.constants = (Enum[]) enumType.getEnumConstants();
		this.codes = codes;
	}

	@Override
	public byte[] serialize(Object obj) throws Exception {
		int ordinal = ((Enum) obj).ordinal();
		// Returns a copy, so a caller that writes into the result cannot change the table.
		return ordinal < codes.length ? codes[ordinal].clone() : encodeOrdinal(ordinal);
	}

	private byte[] encodeOrdinal(int ordinal) {
		// Width starts at the table's code width and grows until the ordinal fits, up to four
		// bytes: with one-byte codes, ordinal 300 gives 0x01 0x2C.
		int width = codes.length > 0 ? codes[0].length : 1;
		while (width < 4 && (ordinal >>> (8 * width)) != 0) {
			width++;
		}
		byte[] out = new byte[width];
		for (int i = width - 1; i >= 0; i--) {
			out[i] = (byte) ordinal;
			ordinal >>>= 8;
		}
		return out;
	}

	@Override
	public Object deserialize(byte[] data, int offset, int length) throws Exception {
		byte[] code = Arrays.copyOfRange(data, offset, offset + length);
		int ordinal = 0;
		for (int i = 0; i < constants.length; i++) {
			if (i < codes.length && Arrays.equals(codes[i], code)) {
				return constants[i];
			}
		}
		for (byte b : code) {
			ordinal = (ordinal << 8) | (b & 0xff);
		}
		// An ordinal covered by the table must arrive as its table code, so a raw number below
		// codes.length is refused, as is one past the last constant.
		if (ordinal < codes.length || ordinal >= constants.length) {
			throw new IllegalArgumentException("unknown code " + Arrays.toString(code) + " of "
					+ constants[0].getDeclaringClass().getSimpleName());
		}
		return constants[ordinal];
	}
}
