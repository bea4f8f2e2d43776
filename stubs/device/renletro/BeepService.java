/*
 * Stands in for the terminal's beeper service ("service_beep"): counts the beeps asked for.
 */
package renletro;

import android.os.IBinder;

import com.renletro.beep.BeepServiceStub;

public class BeepService extends BeepServiceStub {

    public int beeps;

    @Override
    public void beep() {
        beeps++;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
