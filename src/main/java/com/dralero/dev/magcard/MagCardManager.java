/*
 * Application-facing magnetic card API: a process-wide singleton that stores its remote IMagCard
 * once onServiceStart receives the service binder. Asynchronous swipes wrap the caller's listener
 * in a MagCardManager$SwipeListenerProxy, which reports back on the main thread through mHandler.
 * The other methods call the service directly and turn a RemoteException into a fallback return
 * value.
 */
package com.dralero.dev.magcard;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

@DeviceName(bName="dralero_device_magcard" , sName="DeviceMagCardService")
public class MagCardManager extends AbstractDeviceManager {
    /**
     * 第一磁道硬件故障错误码
     */
    public static final int MAGCARD_FIRST_TRACK_ERROR = 0x01;
    /**
     * 第二磁道硬件故障错误码
     */
    public static final int MAGCARD_SECOND_TRACK_ERROR = 0x02;
    /**
     * 第三磁道硬件故障错误码
     */
    public static final int MAGCARD_THIRD_TRACK_ERROR = 0x03;

    private static MagCardManager mInstance;

    /**
     * Returns null when construction throws, and a later call tries again because mInstance stays
     * null.
     */
    public static MagCardManager getManager(Context context) {
        if (mInstance == null) {
            try {
                mInstance = new MagCardManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    private IMagCard mService;
    /**
     * Bound to the main looper, so MagCardManager$SwipeListenerProxy delivers results on the main
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onServiceStart(IBinder binder) {
        mService = IMagCard$Stub.asInterface(binder);
    }

    private MagCardManager(Context ctx) throws Exception {
        super(ctx);
    }

    public void swipe(MagCardCmd cmd, MagCardManager$OnSwipedListener l) {
        try {
            // A new proxy is built for each swipe, holding this manager and the given listener. A
            // RemoteException is dropped, so the caller gets no callback in that case.
            mService.swipe(cmd, new MagCardManager$SwipeListenerProxy(this, l));
        } catch (RemoteException ex) {
        }
    }

    /**
     * 明文返回二、三磁道，调用此接口等价于 <br>
     * <code>swipe(MagcardCmdBuilder.buildDefaultCmd(), l);</code>
     */
    public void swipe(MagCardManager$OnSwipedListener l) {
        swipe(MagcardCmdBuilder.buildDefaultCmd(), l);
    }

    /**
     * 明文返回一、二、三磁道，调用此接口等价于<br>
     * <code>swipe(MagcardCmdBuilder.buildThreeTrackDataCmd(), l);</code>
     */
    public void swipe3(MagCardManager$OnSwipedListener l) {
        swipe(MagcardCmdBuilder.buildThreeTrackDataCmd(), l);
    }

    public MagCardTrackData swipeSync(MagCardCmd cmd) throws DeviceBaseException {
        try {
            BinderRet ret = mService.swipeSync(cmd);
            // Hands the service's return code to DeviceErrorHandler.throwException, which may
            // raise a DeviceBaseException before the payload is read.
            DeviceErrorHandler.throwException(ret.getRet());
            return (MagCardTrackData) ret.getObj();
        } catch (RemoteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 取消刷卡
     */
    public void cancel() {
        try {
            // Skips the call when onServiceStart has not yet supplied a service.
            if (mService != null) {
                mService.cancel();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置刷卡时提示音是否开启
     */
    public boolean setPromptTone(boolean promptFlg) {
        try {
            return mService.setPromptTone(promptFlg);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 返回刷卡速度
     */
    public int getSwipeCardSpeed() {
        try {
            return mService.getSwipeCardSpeed();
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        // A result of -1 signals that the remote call failed.
        return -1;
    }
}
