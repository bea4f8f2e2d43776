package com.renletro.logging;

/**
 * One line for the log file called name; its fields are written in order.
 */
public class LogRecord {
	final String name;
	final String[] fields;

	public LogRecord(String name, String[] fields) {
		this.name = name;
		this.fields = fields;
	}
}
