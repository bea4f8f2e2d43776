/*
 * Holds build-information constants: UNKNOWN, and six String fields in the nested VERSION class.
 * Both constructors throw a RuntimeException.
 */
package android.newland.os;

/**
 * Information about the current build.
 */
public class NlBuild
{
    public NlBuild() { throw new RuntimeException("Stub!"); }
    
    public static final String UNKNOWN = "unknown";

    public static class VERSION
    {
        public VERSION() { throw new RuntimeException("Stub!"); }
        
        /**
         * All six of these fields are initialised to null, so callers reading them must handle
         * null rather than a string such as UNKNOWN.
         */
        public static final String NL_FIRMWARE = null;
        public static final String PROCESSOR_INFO = null;
        public static final String BOOTLOADER_VERSION = null;
        public static final String NL_HARDWARE_ID = null;
        public static final String NL_HARDWARE_CONFIG = null;
        public static final String MODEL = null;
    }
}
