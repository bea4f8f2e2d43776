/*
 * Loads native libraries through one shared instance from a directory named by a system property.
 * It remembers, per package name, which libraries loaded, so a repeated request returns true
 * without loading again.
 */
package com.renletro.nativeloader;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LibraryLoader
{ 
	
	private static LibraryLoader instance = new LibraryLoader();
	
	private static File sdkDir = null;
	private static File libDir = null;
	private static File tmpDir = null;
	
	private HashMap cache = new HashMap();
	
	private final HashMap<String,HashSet<String>> loadedLibs = new HashMap<String,HashSet<String>>();
	
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    
    public final static synchronized LibraryLoader getInstance()
    {
    	return instance;
    }
    
    private LibraryLoader()
    {
    	
    }
    
    /**
     * Loads lib<libName>.so from <idcard.sdk.current.fullpath>/<packageName>/,
     * remembering per package which libraries were already loaded.
     */
    public final boolean loadLibrary(String packageName,String libName)
    {
    	if( loadedLibs.get(packageName) == null )
    	{
    		loadedLibs.put(packageName, new HashSet<String>());
    	}

        // Already loaded for this package.
        if (loadedLibs.get(packageName).contains(libName))
             return true;
    	try
    	{
    		String libFile = System.getProperty("idcard.sdk.current.fullpath");
    		// An empty property is treated like an absent one, so the method falls through to
    		// return false.
    		if (libFile != null && libFile.length() == 0)
    			libFile = null;
    		if( libFile != null )
    			libFile = libFile + "/" + packageName + "/lib" + libName + ".so";
    		// For example, property /opt/sdk, package a and library b give /opt/sdk/a/libb.so; if
    		// that file is missing, System.load is never called.
    		if( libFile != null && new File(libFile).exists() )
    		{
                 System.load(libFile);
                 // Recorded only after a successful load, so a failed attempt is tried again on
                 // the next call.
                 loadedLibs.get(packageName).add(libName);
                 return true;
    		}
    	}
    	catch( Exception e )
    	{
    		return false;
    	}
    	catch( UnsatisfiedLinkError e )
    	{
    		// UnsatisfiedLinkError is an Error, not an Exception, so the earlier catch does not
    		// cover it.
    		return false;
    	}
 
    	
    	return false;
    }
    

}
