/*
 * Reads an INI file by section and key. The key before any section is not returned for a sectioned
 * lookup, key names match across case and surrounding spaces, a value keeps every '=' after the
 * first one, and an absent section gives the default.
 */
package com.dralero.mid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigurationFileTest {

	@Test
	public void readsValueOfKeyInSection() throws Exception {
		File ini = File.createTempFile("device", ".ini");
		ini.deleteOnExit();
		Files.write(ini.toPath(), ("port=9\n[printer]\nPort = COM2\nkey=a=b\n[pinpad]\nport=COM7\n")
				.getBytes(StandardCharsets.UTF_8));
		String f = ini.getPath();
		assertEquals("COM2", ConfigurationFile.getProfileString(f, "printer", "port", "none"));
		assertEquals("a=b", ConfigurationFile.getProfileString(f, "printer", "key", "none"));
		assertEquals("COM7", ConfigurationFile.getProfileString(f, "pinpad", "port", "none"));
		assertEquals("none", ConfigurationFile.getProfileString(f, "modem", "port", "none"));
	}
}
