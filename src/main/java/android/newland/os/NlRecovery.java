package android.newland.os;

import android.content.Context;

/**
 * Newland Reset from the powerful Module。
 */
public class NlRecovery
{
    /**
     * Get is have preins file
     */
    public boolean isHavePreinstall() { throw new RuntimeException("Stub!"); }

    /**
     * Reset system Setting RestoreFactory
     */
    public void resetFactory() { throw new RuntimeException("Stub!"); }

    /**
     * Needs a Context. This constructor and both methods above throw RuntimeException as written.
     */
    public NlRecovery(Context ctx) { throw new RuntimeException("Stub!"); }
}
