/*
 * A runtime exception that logs itself as soon as it is constructed. Each constructor calls
 * writeLog, which turns the exception's stack trace and each cause in turn into text and saves it
 * as a new file under the log directory from StorageHelper.
 */
package com.renletro.crashlog;

import com.renletro.emv2.StorageHelper;
import com.renletro.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionLogger extends RuntimeException{
	
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private File logDir = StorageHelper.getLogDirectory();

	
	public ExceptionLogger()
	{
		super();
		// Field initializers run right after super(), so dateFormat and logDir are already set
		// when writeLog runs here.
		writeLog( this );
	}
	
	public ExceptionLogger( String str )
	{
		super( str );
		writeLog( this );
	}
	 
	private String writeLog( RuntimeException thr )
	{
		StringBuffer str = new StringBuffer();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		thr.printStackTrace(pw);
		
		Throwable tmp = thr.getCause();
		while( tmp != null )
		{
			tmp.printStackTrace(pw);
			tmp = tmp.getCause();
		}
		
		pw.close();
		str.append( sw.toString() );
		
		
		long now = System.currentTimeMillis();
		String logTimespan = dateFormat.format( new Date() );
		
		// The epoch milliseconds after the second-resolution timestamp keep apart logs written
		// within the same second.
		String path = "bw-exception-" + logTimespan + "-" + now + ".log";
		
		try
		{
			File log = new File( logDir.getAbsoluteFile() + File.separator + path);
			if(!log.exists())
			{
				log.createNewFile();
			}
			if( logDir != null )
			{
				FileOutputStream fos = new FileOutputStream( log );
				try
				{
					fos.write( str.toString().getBytes() );
				}
				finally
				{
					fos.close();
				}
			}
		}
		catch( Exception e )
		{
			Logger.logException(getClass(), e);
			// Any failure goes to Logger, and the method then returns null instead of the file
			// name.
			path = null;
		}
		
		return path;
	
	}
}
