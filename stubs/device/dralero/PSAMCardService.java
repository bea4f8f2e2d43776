/*
 * Stands in for a terminal PSAM slot service, bound by intent action (slot 1:
 * "dralero.device.base_service", slot 2: "dralero.device.psamcard_service") through Robolectric's
 * service binding. It holds the card in the slot, its ATR and APDU answers (6D00 to any other),
 * and the ETU and clock it was set to. Without a card, reset and APDU fail with the slot's
 * PSAMCardException code.
 */
package dralero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IInterface;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.PSAMCard1Exception;
import com.dralero.dev.error.PSAMCard2Exception;
import com.dralero.dev.psamcard.IPSAMCard;
import com.newland.mtype.util.ISOUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class PSAMCardService extends IPSAMCard.Stub {

    public static final String SLOT1_ACTION = "dralero.device.base_service";
    public static final String SLOT2_ACTION = "dralero.device.psamcard_service";
    public static final short NO_CARD = 0x81;

    public final int slot;
    public byte[] atr;
    public final Map<String, byte[]> answers = new HashMap<>();
    public byte etu;
    public byte clk;

    private PSAMCardService(int slot) {
        this.slot = slot;
    }

    /** Installs the slot's service so that binding its action reaches this stand-in. */
    public static PSAMCardService register(int slot) throws Exception {
        PSAMCardService service = new PSAMCardService(slot);
        String action = slot == 1 ? SLOT1_ACTION : SLOT2_ACTION;
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName("dralero.device", "dralero.device.PSAM" + slot);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(cn), cn, service);
        return service;
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public int setCLK(byte clkVal) {
        clk = clkVal;
        return 0;
    }

    @Override
    public BinderRet sendApdu(byte[] apdu) {
        if (atr == null) {
            return new BinderRet(noCard());
        }
        byte[] answer = answers.get(ISOUtils.hexString(apdu));
        return new BinderRet(0, answer != null ? answer : new byte[] { 0x6D, 0x00 }, null);
    }

    @Override
    public int setETU(byte etuVal) {
        etu = etuVal;
        return 0;
    }

    @Override
    public BinderRet reset() {
        return atr == null ? new BinderRet(noCard()) : new BinderRet(0, atr, null);
    }

    private int noCard() {
        return slot == 1 ? new PSAMCard1Exception(NO_CARD).getErrorCode() : new PSAMCard2Exception(NO_CARD).getErrorCode();
    }
}
