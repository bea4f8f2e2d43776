/*
 * Reads and rewrites small text files of key:value lines. readLines loads a file into a list, and
 * readIniMap splits each line at ':' into a map. updateRecord changes one key inside a chosen
 * [START] block by copying the file to a temporary file and moving it over the original.
 * appendLine and appendReverseRecord add one CRLF-terminated line. A missing file gives null or -1
 * rather than an exception.
 */
package com.renletro.emv2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.renletro.logging.Logger;

public class IniFile {
	private FileOutputStream outputStream = null;
	private static String iniTag = "RWIniFile";

	/**
	 * Returns null when the file cannot be opened. Other read errors are printed, and the lines
	 * read so far are returned.
	 */
	public ArrayList readLines(String filePath) {
		FileReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		String line = null;
		List<String> lineList = new ArrayList<String>();
		try {
			File file = new File(filePath);
			if(file != null){
				inputStreamReader = new FileReader(file);
				bufferedReader = new BufferedReader(inputStreamReader);
			}
			while ((line = bufferedReader.readLine()) != null) {
				lineList.add(line);
			}
			// The finally block closes the reader again; a second close on a BufferedReader has no
			// effect.
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			lineList = null;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(bufferedReader != null){
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return (ArrayList)lineList;
	}
	
	public static HashMap<String, String> readIniMap(String filePath){
		HashMap<String, String> map = new HashMap<String, String>();
		IniFile iniFile = new IniFile();
		
		ArrayList aList = iniFile.readLines(filePath);  //read ini file
		if(aList == null){
			return null;
		}
		String[] keyValue = new String[2];
		if(aList != null){  
			for (int i = 0; i < aList.size(); i++) {
				// split cuts at every colon, so "a:b:c" stores key "a" with value "b" and drops
				// "c". Lines with no value after a colon are skipped, and a repeated key keeps its
				// last value.
				keyValue = ((String)aList.get(i)).split(":");
				if(keyValue.length>=2)
					map.put(keyValue[0], keyValue[1]);
			}
		}
		map.remove("field64");
		return map;
	}
	
	public static int updateRecord(int lineNo, String filePath, String key, String value){
		Logger.logInfo(IniFile.class, "updateOfflineRecord ... ");
		// step counts [START] markers from -1, so the first block is 0 and lineNo 1 means the
		// second block. Only lines in that block starting with "key:" get the new value; every
		// other line is copied as is, each ending in CRLF.
		int step = -1;
		BufferedReader reader = null;
		String buf = null;
		FileWriter fWriter = null;
		try{
			File file = new File(filePath);
			fWriter = new FileWriter("/data/data/com.android.cuppos_aidl/" + "tempfile.dat", true);
			
			if(file != null){
				reader = new BufferedReader(new FileReader(file));
			}
			while (((buf = reader.readLine()) != null)) {
				if("[START]".equals(buf))
					step++;
				if(step == lineNo){
					if(buf.startsWith(key + ":")){
						fWriter.write(key + ":" + value);
						fWriter.write("\r\n");
					}else{
						fWriter.write(buf);
						fWriter.write("\r\n");
					}
				}else{
					fWriter.write(buf);
					fWriter.write("\r\n");
				}
			}
			reader.close();
			fWriter.close();
		}catch(FileNotFoundException e){
			return -1;
		}catch (IOException e) {
			e.printStackTrace();
			new File("/data/data/com.android.cuppos_aidl/" + "tempfile.dat").delete();
			return -1;
		}
		finally{
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fWriter != null){
				try {
					fWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The original is replaced only after the whole copy succeeded; every error path returns
		// earlier.
		new File(filePath).delete();
		new File("/data/data/com.android.cuppos_aidl/" + "tempfile.dat").renameTo(new File(filePath));
		return 0;
	}
	
	public static int appendReverseRecord(String key, String value){
		String writeBuf = key + ":" + value;
		// Each reversal entry goes to the end of the fixed reverse.dat file as key:value.
		return appendLine(writeBuf, "/data/data/com.android.cuppos_aidl/" + "reverse.dat");
	}
	
	public static int appendLine(String writeBuf, String filePath){
		FileWriter fWriter = null;
		try{
			// Append mode creates a missing file and writes at its end. -1 comes only from a
			// FileNotFoundException; other write errors are printed and still return 0.
			fWriter = new FileWriter(filePath, true);
			fWriter.write(writeBuf + "\r\n");
			
			fWriter.close();
		}catch(FileNotFoundException e){
			return -1;
		}catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if(fWriter != null){
				try {
					fWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
	
	
}
