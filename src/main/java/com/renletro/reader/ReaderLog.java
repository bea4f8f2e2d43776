/*
 * Writes timestamped log lines through LogWriter when logging is enabled and external storage is
 * mounted. Each record carries the tag, the device model, the time and the message, under the
 * record name btreader_log.
 */
package com.renletro.reader;

import android.os.Build;
import android.os.Environment;

import com.renletro.logging.LogRecord;
import com.renletro.logging.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 读卡日志
 * 
 *
 */
public class ReaderLog
{
    /**
     * Reused for every record: log refills all four slots in place before each write.
     */
    static String[] logFields = new String[4];
    static LogWriter logWriter;
    static String logTag; //日志标识
    static String logPath;
    /**
     * Starts false, so log writes nothing until this is set to true.
     */
    static boolean logEnabled;
	
	static{
		logWriter = new LogWriter();
		logPath = null;
		logTag = null;
		logEnabled = false;
	}
	
	/**
	 * 设置日志标识
	 * 
	 * @param logTag 日志标识
	 */
	public static void setLogTag(String logTag){		
		ReaderLog.logTag = logTag;
		LogWriter.flush();
    }
	
    /**
     * 向日志文件中写入日志内容
     * 
     * @param log,写入日志文件里面的日志内容
     */
    public static void log(String log)
    {
    	try {
			if (logEnabled && getStorageDir() != null) {
				// 设置时间格式
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				// HH is a 24-hour clock, so 14:05 is logged as 14:05.
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
				String timestamp = formatter.format(curDate);
				String manufacturer = Build.MODEL;
				logFields[0] = logTag;
				logFields[1] = manufacturer;
				logFields[2] = timestamp;
				logFields[3] = log;
				LogRecord record = new LogRecord("btreader_log", logFields);

				LogWriter.write(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

	public static String getStorageDir()
	{
		// Returns null unless the state is MEDIA_MOUNTED, which log treats as no storage and so
		// skips writing.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return null;
		}
		else
		{
			return Environment.getExternalStorageDirectory().toString();
		}
	}
}
