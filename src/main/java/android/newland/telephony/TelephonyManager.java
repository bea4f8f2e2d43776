package android.newland.telephony;

import android.content.Context;

/**
 * This class shares its simple name with android.telephony.TelephonyManager, so a file using both
 * must fully qualify one of them.
 */
public class TelephonyManager
{
    public TelephonyManager(Context context) { throw new RuntimeException("Stub!"); }
    
    /**
     * To change the telephony status
     *
     * @param enable:true/false
     *
     * */
    public void setMobileDataEnabled(boolean enable) { throw new RuntimeException("Stub!"); }
    
    /**
     * To check telephony status
     * 
     * @return true if the setting has been set.
     * 
     * */
    public boolean getMobileDataEnabled() { throw new RuntimeException("Stub!"); }
}
