package com.renletro.logging;

import com.renletro.emv2.StorageHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Appends records to "<name>.txt" in the log folder, one tab-separated line each. The files stay
 * open between records; flush() closes them.
 */
public class LogWriter {
	private static final Map<String, Writer> files = new HashMap<String, Writer>();

	public static synchronized void write(LogRecord record) throws IOException {
		Writer out = files.get(record.name);
		if (out == null) {
			out = new FileWriter(new File(StorageHelper.getLogDirectory(), record.name + ".txt"), true);
			files.put(record.name, out);
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < record.fields.length; i++) {
			if (i > 0)
				line.append('\t');
			line.append(record.fields[i]);
		}
		out.write(line.append('\n').toString());
		out.flush();
	}

	/** Closes the open files; the next record opens its file again. */
	public static synchronized void flush() {
		for (Writer out : files.values()) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		files.clear();
	}
}
