/*
 * Holds four public static String constants. The constructor throws a RuntimeException, so the
 * class is used through its constants and never instantiated.
 */
package android.newland.content;

public abstract class NlContext
{
    public NlContext() { throw new RuntimeException("Stub!"); }
    
    public static final String K21_SERVICE = "k21_service";
    
    public static final String SETTINGS_MANAGER_SERVICE = "settingsManagerService";
    
    public static final String UART3_SERVICE = "uart3_service";
    
    public static final String ANALOG_SERIAL_SERVICE = "AnalogSerial_service";
}
