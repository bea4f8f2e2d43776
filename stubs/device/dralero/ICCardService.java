/*
 * Stands in for the terminal's contact IC card service (binder "dralero_device_iccard"). It holds
 * the card in the slot: its ATR and the answer to each APDU it knows (6D00 to any other). State is
 * 0 with no card, 1 with a card and 2 once the card is powered by reset. Without a card, or with
 * an unpowered one, reset and APDU fail with ICCardException codes; a code it is told to fail with
 * is answered to every call.
 */
package dralero;

import android.os.IInterface;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.ICCardException;
import com.dralero.dev.iccard.IICCard;
import com.newland.mtype.util.ISOUtils;

import java.util.HashMap;
import java.util.Map;

import host.ServiceRegistry;

public class ICCardService extends IICCard.Stub {

    public static final String NAME = "dralero_device_iccard";
    public static final short NO_CARD = 0x81;
    public static final short NOT_POWERED = 0x82;

    public byte[] atr;
    public final Map<String, byte[]> answers = new HashMap<>();
    public byte[] info;
    public int error;
    private boolean powered;

    public static ICCardService register() {
        return ServiceRegistry.register(NAME, new ICCardService());
    }

    /** Puts a card with this ATR in the slot; answers are added to {@link #answers} by hex command. */
    public void insert(byte[] atr) {
        this.atr = atr;
        powered = false;
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public int state() {
        return error != 0 ? error : atr == null ? 0 : powered ? 2 : 1;
    }

    @Override
    public BinderRet reset() {
        if (error != 0 || atr == null) {
            return new BinderRet(error != 0 ? error : code(NO_CARD));
        }
        powered = true;
        return new BinderRet(0, atr, null);
    }

    @Override
    public BinderRet sendApdu(byte[] apdu) {
        if (error != 0 || atr == null || !powered) {
            return new BinderRet(error != 0 ? error : code(atr == null ? NO_CARD : NOT_POWERED));
        }
        byte[] answer = answers.get(ISOUtils.hexString(apdu));
        return new BinderRet(0, answer != null ? answer : new byte[] { 0x6D, 0x00 }, null);
    }

    @Override
    public int setInfo(byte[] info) {
        this.info = info;
        return error;
    }

    @Override
    public int halt() {
        powered = false;
        return error;
    }

    private static int code(short errorId) {
        return new ICCardException(errorId).getErrorCode();
    }
}
