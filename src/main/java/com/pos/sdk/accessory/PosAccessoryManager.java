/*
 * A process-wide singleton that wraps the accessory system service. Each device method looks up
 * the binder by name, forwards its arguments unchanged, and on RemoteException prints the stack
 * trace and returns null or -1 (void methods return nothing). Events from the service arrive on
 * the AccessoryListener binder stub, which turns them into Messages for EventHandler. The handler,
 * running on the looper chosen at construction, passes each event to a snapshot of mListeners. The
 * service-side registration is made when the local list goes from empty to one entry and is
 * dropped when it becomes empty again, so registerListener and unregisterListener calls must be
 * paired.
 */
package com.pos.sdk.accessory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.PosLog;
import com.pos.sdk.servicemanager.PosServiceManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosUtils;

import java.util.ArrayList;

/**
 * 辅助设备管理管理类.
 * </p> 管理键盘, led灯, RF等.
 * </p> 通过{@link #getDefault()}获取本类实例对象, 并确保在调用{@link #unregisterListener(EventListener listener)}
 * 反注册监听器. 为了保证服务能正常工作,最好将调用{@link #registerListener(EventListener listener)} 与
 * {@link #unregisterListener(EventListener listener)}
 * 放在onResume和onPause中进行配对使用, 如果同时存在多处注册监听器,最好根据列表{@link ArrayList #contains(Object o)}判断再进行注册和反注册.
 * </p> 本类中在EventHandler处理事件时下发给应用注册的监听器都统一进行try-catch包裹，避免应用层抛出异常影响Service的正常运行.
 */
public class PosAccessoryManager {
    private static final String TAG = "PosAccessoryManager";
    static final boolean DEBUG = PosConstants.DEBUG;

    /**
     * Created eagerly when the class loads, so the constructor runs on whichever thread first
     * touches the class, and that thread's looper decides where callbacks are delivered.
     */
    private static PosAccessoryManager mInstance = new PosAccessoryManager();

    // 事件处理类
    EventHandler mEventHandler;
    /**
     * Used as Message.what values. AccessoryListener sets them and EventHandler switches on them,
     * so both sides must use the same three codes.
     */
    private static final int ACCESSORY_MSG_ONINFO = 1;
    private static final int ACCESSORY_MSG_ONERROR = 2;
    private static final int ACCESSORY_MSG_ONTRANSMIT_RAW_CMD_RET = 3;

    // 反馈监听器针对进程管理
    private AccessoryListener mAccessoryListener;
    /**
     * Raw list of EventListener objects. It is also the lock object: registration, unregistration
     * and every dispatch in EventHandler synchronize on it.
     */
    ArrayList mListeners = new ArrayList();

    /**
     * 设置LED常量 LED Blue
     */
    public static final int LED_BLUE = 0x10;

    /**
     * 设置LED常量 LED Green
     */
    public static final int LED_GREEN = 0x20;

    /**
     * 设置LED常量 LED Yellow
     */
    public static final int LED_YELLOW = 0x40;

    /**
     * 设置LED常量 LED Red
     */
    public static final int LED_RED = 0x80;

    /**
     * SP版本类型
     */
    public static final int VERSION_TYPE_SP = 0x01;
    /**
     * MP版本类型
     */
    public static final int VERSION_TYPE_MP = 0x02;
    /**
     * AP版本类型
     */
    public static final int VERSION_TYPE_AP = 0x03;
    /**
     * 硬件版本类型
     */
    public static final int VERSION_TYPE_HW = 0x04;
    /**
     * SDK版本类型
     */
    public static final int VERSION_TYPE_SDK = 0x05;
    /**
     * PSN版本类型
     */
    public static final int VERSION_TYPE_PSN = 0x06;
    /**
     * DSN版本类型
     */
    public static final int VERSION_TYPE_DSN = 0x07;
    /**
     * DSN2版本类型
     */
    public static final int VERSION_TYPE_DSN2 = 0x08;
    /**
     * Kernel版本类型
     */
    public static final int VERSION_TYPE_KERNEL = 0x09;
    /**
     * Flash ID版本类型
     */
    public static final int VERSION_TYPE_FLASHID = 0x10;
    /**
     * 客户名称版本类型
     */
    public static final int VERSION_TYPE_CUSTOMER_NAME = 0x11;
    /**
     * 客户子名称版本类型(例如：款号)
     */
    public static final int VERSION_TYPE_CUSTOMER_SUBNAME = 0x12;

    /**
     * A类卡
     */
    public static final int RF_REGISTER_TYPE_A = 0x3D;
    /**
     * B类卡
     */
    public static final int RF_REGISTER_TYPE_B = 0x3E;
    /**
     * RF有关的设置寄存器地址
     */
    public static final int RF_REGISTER_ADDR = 0x27;

    private PosAccessoryManager() {
        Looper looper;

        // If the creating thread has a looper, events are handled on that thread. Otherwise they
        // fall back to the main looper. If neither exists, mEventHandler stays null and
        // AccessoryListener silently drops every service event.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, this, looper);
        } else {
            mEventHandler = null;
        }

        // 反馈
        mAccessoryListener = new AccessoryListener(this);

        PosUtils.checkVersion(TAG);
    }

    /**
     * 获取Service的Handler对象，用于DeviceManager和Service的交互
     *
     * @return PosAccessoryManager对象
     */
    public static PosAccessoryManager getDefault() {
        return mInstance;
    }

    /**
     * Nothing is cached: every call resolves the binder registered under this name at that moment.
     */
    private IPosAccessoryService getService() {
        return IPosAccessoryService.Stub.asInterface(
                ServiceManager.getService("com.pos.service.accessory"));
    }

    /**
     * 设置pos终端的系统时间
     *
     * @param time    系统时间，需要满足完整性，也就是byte[]中包含年、月、日、时、分、秒6个参数的值
     */
    public void setDateTime(byte[] time) {
        // A remote failure is only printed, so the caller gets no signal that the time was not
        // set.
        try {
            getService().setDateTime(time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取pos终端的系统时间
     *
     * @return byte[]： 系统时间，其中包含年、月、日、时、分、秒6个参数的值<br>
     * null： 获取时间失败
     */
    public byte[] getDateTime() {
        // Returns null only when the remote call throws. Otherwise the service's array is handed
        // back as is.
        try {
            return getService().getDateTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取MP_SP的版本号
     *
     * @return String：按照ATP要求的16字节编码<br>
     *          null： 获取版本号失败
     */
    public String getSpVersion() {
        try {
            return getService().getSpVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取AP的版本号
     *
     * @return String：按照ATP要求的16字节编码<br>
     *         null： 获取版本号失败
     */
    public String getApVersion() {
        try {
            return getService().getApVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取SDK的版本号
     *
     * @return String：按照ATP要求的16字节编码<br>
     *         null： 获取版本号失败
     */
    public String getSdkVersion() {
        try {
            return getService().getSdkVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前终端的版本号
     *
     * @param versionType 版本类型<br>
     *        {@link #VERSION_TYPE_SP}：获取MP_SP的版本<br>
     *        {@link #VERSION_TYPE_MP}：获取MP_SP的版本<br>
     *        {@link #VERSION_TYPE_AP}：获取AP的版本<br>
     *        {@link #VERSION_TYPE_HW}：获取硬件的版本<br>
     *        {@link #VERSION_TYPE_SDK}：获取SDK的版本<br>
     *        {@link #VERSION_TYPE_PSN}：获取PSN的版本<br>
     *        {@link #VERSION_TYPE_DSN}：获取DSN的版本<br>
     * @return String： 对应类型的版本号<br>
     *          null： 获取版本号失败
     */
    public String getVersion(int versionType) {
        try {
            // versionType goes to the service unchanged. No check is made here that it matches one
            // of the VERSION_TYPE_* constants.
            return getService().getVersion(versionType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 点亮或关闭LED灯
     * @param color LED灯的颜色
     *        {@link #LED_BLUE},{@link #LED_GREEN},{@link #LED_YELLOW},{@link #LED_RED}
     * @param onOff <br>
     *        true：点亮<br>
     *        false： 关闭
     */
    public void setLed(int color, boolean onOff) {
        try {
            // color is passed through as given, so it is up to the service how it treats a value
            // outside the four LED_* constants.
            getService().setLed(color, onOff);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置LED灯的闪烁速度
     * @param color LED灯颜色
     * {@link #LED_BLUE},{@link #LED_GREEN},{@link #LED_YELLOW},{@link #LED_RED}
     * @param onTime 亮灯时间，单位ms
     * @param offTime 灭灯时间, 单位ms
     */
    public void setLedFlash(int color, int onTime, int offTime) {
        try {
            getService().setLedFlash(color, onTime, offTime);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 蜂鸣器接口
     *
     * @param isFreq  是否指定频率
     * @param freHz   蜂鸣器频率, 单位Hz
     * @param duratMs 蜂鸣器时间, 单位ms
     */
    public void setBeep(boolean isFreq, int freHz, int duratMs) {
        try {
            getService().setBeep(isFreq, freHz, duratMs);
        } catch (RemoteException e) {
            e.printStackTrace();

        }
    }

    /**
     * 设置RF的寄存器
     *
     * @param type    A类卡:{@link #RF_REGISTER_TYPE_A},
     *                B类卡:{@link #RF_REGISTER_TYPE_B}
     * @param regAddr RF的寄存器地址
     * @param value   RF寄存器的值
     */
    public void setRFRegister(int type, int regAddr, int value) {
        try {
            getService().setRFRegister(type, regAddr, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取RF的寄存器
     *
     * @param addr   RF的寄存器地址
     * @param retBuf 接收RF寄存器的值的缓冲区
     * @return 0/非0 成功/错误码
     */
    public int getRFRegister(byte[] addr, PosByteArray retBuf) {
        try {
            // The service fills retBuf. A local -1 is returned only when the remote call throws.
            return getService().getRFRegister(addr, retBuf);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取被攻击的次数
     *
     * @param input  输入
     * @param output 接受被攻击的次数
     * @return 0/非0 成功/错误码
     */
    public int getAttackedLogs(byte[] input, PosByteArray output) {
        try {
            return getService().getAttackedLogs(input, output);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Forwards psamId to the service, which writes its result into switchStatus. Returns the
     * service's code, or -1 if the binder call throws.
     */
    public int switchI2CInteractive(byte[] psamId, PosByteArray switchStatus) {
        try {
            return getService().switchI2CInteractive(psamId, switchStatus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 透传操作
     * <p>
     * 通过透传命令直接对单片机进行操作
     * @note 请注意，此命令必须严格按照Bp终端和单片机的通信机制发送， 否则可能导致通信故障， 导致Bp终端重启！！！
     * @param isSync  是否异步透传<br>
     *                true：异步， 下发命令后不等待Mp返回的结果  <br>
     *                false： 同步， 收到Mp返回结果后再退出
     * @param rawCmd  透传的命令
     * @param rspBuf  收到透传的命令返回值， 当isSync==true时，该参数无效, 请填null， rspBuf有数据时，回调
     *                {@link EventListener #onTransmitRawCmdRet(PosAccessoryManager pm, byte[] rsp)}
     * @return 0/非0 成功/错误码
     */
    public int transmitRawCmd(boolean isSync, byte[] rawCmd, PosByteArray rspBuf) {
        try {
            // The response comes back either in rspBuf or later as an onTransmitRawCmdRet event,
            // which is routed through AccessoryListener and EventHandler to the registered
            // listeners.
            return getService().transmitRawCmd(isSync, rawCmd, rspBuf);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取单片机RF寄存器的值
     *
     * @param cmmand Rf card type code which is 62 which means card B, 61 which means
     *               card A. PLZ use the defined variable RF_REGISTER_TYPE_A,RF_REGISTER_TYPE_B.
     * @param addr   Rf register address
     * @return positive/ 0, the value of the register   </br>
     * -1, operation failed
     */
    public int getRFRegisterValue(int cmmand, int addr) {
        try {
            return getService().getRFRegisterValue(cmmand, addr);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 注册监听器用于接收设备状态返回消息
     *
     * @param listener 监听器的实现函数, null表示什么都不做
     */
    public void registerListener(EventListener listener) {
        // The whole check-add-register sequence holds the list lock, so it cannot interleave with
        // unregisterListener or with a dispatch in progress.
        synchronized (mListeners) {
            if (DEBUG) {
                PosLog.d(TAG, "registerListener listener= " + listener);
            }

            if (listener == null) {
                return;
            }

            // A listener that is already registered is ignored, so registering the same object
            // twice needs only one unregister.
            if (!mListeners.contains(listener)) {

                // 多进程同时存在不支持, 则清除,否则是阻塞式的,基于同一个句柄
                if (!PosServiceManager.getDefault().isSupportMultiUsersCallback()) {
                    mListeners.clear();
                }

                // 加入集合
                mListeners.add(listener);

                // 若不存在,这进行注册操作
                if (mListeners.size() == 1) {
                    try {
                        getService().registerListener(mAccessoryListener);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // Rolling back the add keeps the list empty after a failed registration,
                        // so the next registerListener call tries the service again.
                        mListeners.remove(listener);
                    }
                }
            }
        }
    }

    /**
     * 反注册监听器
     *
     * @param listener 监听器的实现函数, null表示什么都不做
     */
    public void unregisterListener(EventListener listener) {
        if (DEBUG) {
            PosLog.d(TAG, "unregisterListener listener= " + listener);
        }

        synchronized (mListeners) {

            // 清除
            mListeners.remove(listener);

            // This runs whenever the list ends up empty, including when the listener passed in was
            // null or never added. A second unregister therefore repeats the service unregister
            // call.
            if (mListeners.size() == 0) {
                try {
                    getService().unregisterListener(mAccessoryListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 辅助设备反馈回来的消息监听通知接口
     */
    public interface EventListener {
        /**
         * 收到辅助设备的基本非错误消息
         *
         * @param pm    返回的事件所属的类的实例
         * @param msg   消息ID
         * @param extra 消息附加参数
         */
        void onInfo(PosAccessoryManager pm, int msg, int extra);

        /**
         * 收到辅助设备的错误消息
         *
         * @param pm    返回的事件所属的类的实例
         * @param msg   消息ID
         * @param extra 消息附加参数
         */
        void onError(PosAccessoryManager pm, int msg, int extra);

        /**
         * 收到透传命令的返回值
         *
         * @param pm    返回的事件所属的类的实例
         * @param rsp   透传命令的返回值
         */
        void onTransmitRawCmdRet(PosAccessoryManager pm, byte[] rsp);
    }

    /**
     * Binder callback object handed to the service. It only packages each call into a Message for
     * EventHandler, so listener code never runs on the binder thread that delivered the event.
     */
    static class AccessoryListener extends IPosAccessoryListener$Stub {
        final PosAccessoryManager manager;

        AccessoryListener(PosAccessoryManager accessory) {
            manager = accessory;

        }

        @Override
        public void onInfo(int msg, int extra) {
            if (manager.mEventHandler != null) {
                // The service's msg and extra travel as Message.arg1 and arg2, which EventHandler
                // passes back out in the same order.
                Message message = manager.mEventHandler.obtainMessage(ACCESSORY_MSG_ONINFO, msg,
                        extra);
                manager.mEventHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(int msg, int extra) {
            if (manager.mEventHandler != null) {
                Message m = manager.mEventHandler.obtainMessage(ACCESSORY_MSG_ONERROR, msg, extra);
                manager.mEventHandler.sendMessage(m);
            }

        }

        @Override
        public void onTransmitRawCmdRet(byte[] returnData) {
            if (manager.mEventHandler != null) {
                // The byte array goes in Message.obj without copying, so every listener receives
                // the same array object.
                Message m = manager.mEventHandler.obtainMessage(ACCESSORY_MSG_ONTRANSMIT_RAW_CMD_RET, returnData);
                manager.mEventHandler.sendMessage(m);
            }
        }

    }

    /**
     * Runs on the looper chosen by the outer constructor. It is built there with the same instance
     * for both manager and device, so the list that is locked and the object passed to listeners
     * are one and the same.
     */
    static class EventHandler extends Handler {
        final PosAccessoryManager manager;
        private PosAccessoryManager mAccessoryManager;

        public EventHandler(PosAccessoryManager manager, PosAccessoryManager device, Looper looper) {
            super(looper);
            this.manager = manager;
            mAccessoryManager = device;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACCESSORY_MSG_ONINFO:
                    synchronized (manager.mListeners) {
                        // Iterating over a copy lets a listener register or unregister from inside
                        // its callback. The monitor is reentrant on this thread, and changing
                        // mListeners does not disturb the loop.
                        for (Object obj : new ArrayList(manager.mListeners)) {
                            EventListener listener = (EventListener) obj;
                            try {
                                if (DEBUG) {
                                    PosLog.d(TAG, "onInfo listener= " + listener + ", msg.arg1= "
                                            + msg.arg1 + ", msg.arg2=" + msg.arg2);
                                }
                                listener.onInfo(mAccessoryManager, msg.arg1, msg.arg2);
                            } catch (Exception e) {
                                PosLog.e(TAG, "Listener for onInfo failed", e);
                            }
                        }
                        // Leaving the synchronized block through this break releases the list lock
                        // before the switch ends.
                        break;
                    }

                case ACCESSORY_MSG_ONERROR:
                    synchronized (manager.mListeners) {
                        for (Object obj : new ArrayList(manager.mListeners)) {
                            EventListener listener = (EventListener) obj;
                            try {
                                if (DEBUG) {
                                    PosLog.d(TAG, "onError listener= " + listener + ", msg.arg1= "
                                            + msg.arg1 + ", msg.arg2=" + msg.arg2);
                                }
                                listener.onError(mAccessoryManager, msg.arg1, msg.arg2);
                            } catch (Exception e) {
                                PosLog.e(TAG, "Listener for onError failed", e);
                            }
                        }
                        break;
                    }

                case ACCESSORY_MSG_ONTRANSMIT_RAW_CMD_RET:
                    synchronized (manager.mListeners) {
                        for (Object obj : new ArrayList(manager.mListeners)) {
                            EventListener listener = (EventListener) obj;
                            try {
                                if (DEBUG) {
                                    PosLog.d(TAG, "onTransmitRawCmdRet listener= " + listener);
                                }
                                listener.onTransmitRawCmdRet(mAccessoryManager, (byte[]) msg.obj);
                            } catch (Exception e) {
                                PosLog.e(TAG, "Listener for onTransmitRawCmdRet failed", e);
                            }
                        }
                        break;
                    }

                // Unknown what values are ignored.
                default:
                    break;
            }
        }
    }
}
