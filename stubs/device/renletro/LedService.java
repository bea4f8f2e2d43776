/*
 * Stands in for the terminal's LED service ("service_leds"): keeps each LED's state as set and
 * answers whether an LED is in the state asked about (1 on, 0 off).
 */
package renletro;

import android.os.IBinder;

import com.renletro.ledlight.LedlightServiceStub;

import java.util.HashMap;
import java.util.Map;

public class LedService extends LedlightServiceStub {

    public final Map<Integer, Boolean> leds = new HashMap<>();

    @Override
    public void setLedState(int position, boolean state) {
        leds.put(position, state);
    }

    @Override
    public boolean queryLedState(int info, int state, int position) {
        return leds.getOrDefault(position, false) == (state != 0);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
