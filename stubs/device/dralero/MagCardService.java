/*
 * Stands in for the terminal's magnetic card reader service (binder "dralero_device_magcard").
 * A card is swiped with swipeCard(track1, track2, track3); the reader answers a pending or the
 * next swipe request with the tracks laid out as MagCardTrackData reads them (a length byte
 * before each track; track one only in MODE_NONE_ENCRYPT_ALL). A request that no card answers
 * within timeoutMs fails with DeviceErrorHandler.ERROR_TIMEOUT; cancel ends it with
 * MagCardException.EXP_MAGCARD_CANCELED.
 */
package dralero;

import android.os.IInterface;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;
import com.dralero.dev.error.MagCardException;
import com.dralero.dev.magcard.IMagCard$Stub;
import com.dralero.dev.magcard.IOnSwipedListener;
import com.dralero.dev.magcard.MagCardCmd;
import com.dralero.dev.magcard.MagCardTrackData;

import java.io.ByteArrayOutputStream;

import host.ServiceRegistry;

public class MagCardService extends IMagCard$Stub {

    public static final String NAME = "dralero_device_magcard";

    public volatile long timeoutMs = 5000;
    public volatile boolean promptTone;
    public volatile int speed = 1;
    public volatile MagCardCmd lastCmd;

    private String[] card;
    private IOnSwipedListener waiting;
    private byte waitingMode;
    private long generation;
    private boolean canceled;

    public static MagCardService register() {
        return ServiceRegistry.register(NAME, new MagCardService());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** Swipes a card; a null track is one the card lacks. */
    public void swipeCard(String track1, String track2, String track3) throws RemoteException {
        IOnSwipedListener l;
        MagCardTrackData data;
        synchronized (this) {
            card = new String[] { track1, track2, track3 };
            notifyAll();
            if (waiting == null) {
                return;
            }
            l = waiting;
            waiting = null;
            data = take(waitingMode);
        }
        l.onSwipeSuccess(data);
    }

    @Override
    public void swipe(MagCardCmd cmd, IOnSwipedListener l) throws RemoteException {
        MagCardTrackData data;
        final long gen;
        synchronized (this) {
            lastCmd = cmd;
            if (card == null) {
                waiting = l;
                waitingMode = cmd.getMode();
                gen = ++generation;
                new Thread(() -> timeOut(l, gen)).start();
                return;
            }
            data = take(cmd.getMode());
        }
        l.onSwipeSuccess(data);
    }

    private void timeOut(IOnSwipedListener l, long gen) {
        try {
            Thread.sleep(timeoutMs);
            synchronized (this) {
                if (waiting != l || generation != gen) {
                    return;
                }
                waiting = null;
            }
            l.onSwipeFailed(DeviceErrorHandler.ERROR_TIMEOUT, "swipe timed out");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized BinderRet swipeSync(MagCardCmd cmd) {
        lastCmd = cmd;
        canceled = false;
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (card == null && !canceled && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (card == null) {
            return new BinderRet(canceled
                    ? new MagCardException(MagCardException.EXP_MAGCARD_CANCELED).getErrorCode()
                    : DeviceErrorHandler.ERROR_TIMEOUT);
        }
        return new BinderRet(0, take(cmd.getMode()));
    }

    @Override
    public boolean cancel() throws RemoteException {
        IOnSwipedListener l;
        synchronized (this) {
            canceled = true;
            notifyAll();
            l = waiting;
            waiting = null;
        }
        if (l != null) {
            l.onSwipeCanceled();
        }
        return true;
    }

    @Override
    public boolean setPromptTone(boolean promptFlg) {
        promptTone = promptFlg;
        return true;
    }

    @Override
    public int getSwipeCardSpeed() {
        return speed;
    }

    private MagCardTrackData take(byte mode) {
        boolean all = mode == MagCardCmd.MODE_NONE_ENCRYPT_ALL;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = all ? 0 : 1; i < 3; i++) {
            byte[] t = card[i] == null ? new byte[0] : card[i].getBytes();
            out.write(t.length);
            out.write(t, 0, t.length);
        }
        boolean first = all && card[0] != null;
        card = null;
        return new MagCardTrackData(mode, first, out.toByteArray());
    }
}
