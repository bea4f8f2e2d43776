package com.newland.mtypex.transport;

import com.newland.mtype.DeviceException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.DeviceCommand;
import com.newland.mtypex.command.ResponseState;
import com.newland.mtypex.instruction.InstructionCommand;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.PacketField;
import com.newland.mtypex.serializer.FieldSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Packs commands into frames for the device and unpacks the device's frames into responses.
 * <p>
 * A frame is STX (0x02), the body length in two bytes (high byte first), the body, ETX (0x03) and
 * an LRC, the XOR of every byte from the length to ETX. A command body is the two-byte code of
 * the command class's annotation followed by its fields; a response body repeats the code, then
 * holds a two-byte status (0 for success, else the device's error code), then the fields of the
 * response class. Fields go in index order: a fixed-length field takes exactly its length, any
 * other field is its length in two bytes followed by at most maxLen bytes. A null field is sent
 * as zeros (fixed) or as length 0, and a field of length 0 is left unset when unpacked.
 * <p>
 * Commands and fields are declared with either the instruction annotations or the protocol ones.
 * While a command runs, the device may send event frames, whose status is EVENT_STATUS and whose
 * fields make the command's eventType (instruction annotation); its final frame follows them.
 */
public class DeviceTransport {
	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;
	/** STX and the two length bytes. */
	public static final int HEAD_LENGTH = 3;
	/** Status of an event frame sent before the command's response. */
	public static final int EVENT_STATUS = 0xFFFE;

	private static final Map<Class, List<FieldSpec>> FIELDS = new ConcurrentHashMap<Class, List<FieldSpec>>();
	private static final Map<Class, FieldSerializer> CODECS = new ConcurrentHashMap<Class, FieldSerializer>();

	public byte[] pack(DeviceCommand command) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(code(command));
		for (FieldSpec spec : fields(command.getClass())) {
			Object value = spec.field.get(command);
			byte[] data = value == null ? new byte[spec.fixedLen] : spec.codec.serialize(value);
			if (spec.fixedLen > 0 ? data.length != spec.fixedLen : data.length > spec.maxLen) {
				throw new DeviceRTException(-105, "field " + spec.field.getName() + " length " + data.length
						+ " not allowed!");
			}
			if (spec.fixedLen <= 0) {
				writeU16(body, data.length);
			}
			body.write(data);
		}
		byte[] b = body.toByteArray();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(STX);
		writeU16(frame, b.length);
		frame.write(b);
		frame.write(ETX);
		byte[] f = frame.toByteArray();
		frame.write(lrc(f, 1, f.length));
		return frame.toByteArray();
	}

	/**
	 * @param head the first HEAD_LENGTH bytes of a frame
	 * @return the length of the whole frame
	 */
	public int frameLength(byte[] head) throws IOException {
		if (head[0] != STX) {
			throw new IOException("frame does not start with STX: " + head[0]);
		}
		return HEAD_LENGTH + readU16(head, 1) + 2;
	}

	/** Whether the frame answers this command, and not an earlier one that was given up. */
	public boolean isReplyTo(DeviceCommand command, byte[] frame) {
		byte[] code = code(command);
		return frame[HEAD_LENGTH] == code[0] && frame[HEAD_LENGTH + 1] == code[1];
	}

	public boolean isEvent(byte[] frame) {
		return readU16(frame, HEAD_LENGTH + 2) == EVENT_STATUS;
	}

	public CommandResponse unpack(DeviceCommand command, byte[] frame) throws Exception {
		int end = frame.length - 2;
		if (frame[end] != ETX || frame[end + 1] != lrc(frame, 1, end + 1)) {
			throw new IOException("broken frame!");
		}
		if (!isReplyTo(command, frame)) {
			throw new IOException("response code not match the command: "
					+ Arrays.toString(Arrays.copyOfRange(frame, HEAD_LENGTH, HEAD_LENGTH + 2)));
		}
		int status = readU16(frame, HEAD_LENGTH + 2);
		Class type;
		if (status == EVENT_STATUS) {
			type = command.getClass().getAnnotation(InstructionCommand.class).eventType();
		} else if (status != 0) {
			return new CommandResponse(ResponseState.FAILED,
					new DeviceException(status, "device returned error " + status));
		} else {
			CommandEntity entity = command.getClass().getAnnotation(CommandEntity.class);
			type = entity != null ? entity.responseClass() : annotation(command).responseType();
		}
		Constructor c = type.getDeclaredConstructor();
		c.setAccessible(true);
		CommandResponse resp = (CommandResponse) c.newInstance();
		int pos = HEAD_LENGTH + 4;
		for (FieldSpec spec : fields(resp.getClass())) {
			if (pos >= end) {
				break;
			}
			int len = spec.fixedLen;
			if (len <= 0) {
				len = readU16(frame, pos);
				pos += 2;
			}
			if (len > 0) {
				spec.field.set(resp, spec.codec.deserialize(frame, pos, len));
			}
			pos += len;
		}
		return resp;
	}

	private static byte[] code(DeviceCommand command) {
		CommandEntity entity = command.getClass().getAnnotation(CommandEntity.class);
		return entity != null ? entity.code() : annotation(command).code();
	}

	private static InstructionCommand annotation(DeviceCommand command) {
		InstructionCommand a = command.getClass().getAnnotation(InstructionCommand.class);
		if (a == null) {
			throw new DeviceRTException(-100, "not a command: " + command.getClass().getName());
		}
		return a;
	}

	private static List<FieldSpec> fields(Class clazz) throws Exception {
		List<FieldSpec> specs = FIELDS.get(clazz);
		if (specs != null) {
			return specs;
		}
		specs = new ArrayList<FieldSpec>();
		for (Class c = clazz; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				InstructionField a = f.getAnnotation(InstructionField.class);
				PacketField p = f.getAnnotation(PacketField.class);
				com.newland.mtypex.protocol.InstructionField i = f.getAnnotation(
						com.newland.mtypex.protocol.InstructionField.class);
				if (a != null) {
					specs.add(new FieldSpec(f, a.index(), a.fixedLen(), a.maxLen(), codec(a.serializer())));
				} else if (p != null) {
					specs.add(new FieldSpec(f, p.index(), p.minLength() == p.maxLength() ? p.maxLength() : 0,
							p.maxLength(), codec(p.codec())));
				} else if (i != null) {
					specs.add(new FieldSpec(f, i.index(), i.fixedLength(), i.maxLength(), codec(i.codec())));
				} else {
					continue;
				}
				f.setAccessible(true);
			}
		}
		Collections.sort(specs, new Comparator<FieldSpec>() {
			@Override
			public int compare(FieldSpec a, FieldSpec b) {
				return a.index - b.index;
			}
		});
		FIELDS.put(clazz, specs);
		return specs;
	}

	private static FieldSerializer codec(Class clazz) throws Exception {
		FieldSerializer codec = CODECS.get(clazz);
		if (codec == null) {
			codec = (FieldSerializer) clazz.getDeclaredConstructor().newInstance();
			CODECS.put(clazz, codec);
		}
		return codec;
	}

	private static void writeU16(ByteArrayOutputStream out, int len) {
		out.write(len >> 8);
		out.write(len);
	}

	private static int readU16(byte[] b, int off) {
		return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
	}

	private static byte lrc(byte[] b, int from, int to) {
		byte lrc = 0;
		for (int i = from; i < to; i++) {
			lrc ^= b[i];
		}
		return lrc;
	}

	private static final class FieldSpec {
		final Field field;
		final int index;
		final int fixedLen;
		final int maxLen;
		final FieldSerializer codec;

		FieldSpec(Field field, int index, int fixedLen, int maxLen, FieldSerializer codec) {
			this.field = field;
			this.index = index;
			this.fixedLen = fixedLen;
			this.maxLen = maxLen;
			this.codec = codec;
		}
	}
}
