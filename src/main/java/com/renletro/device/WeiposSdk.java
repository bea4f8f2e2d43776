/*
 * Holds the process-wide connection to the device's WeiposService and hands out device wrappers.
 * startReader first looks the service up directly through ServiceManager. If that fails it binds
 * to the service app, and ServiceWaitThread polls the bound binder before connectService accepts
 * it. state moves through 0 (idle), 1 (binding) and 2 (connected). onError and onReady reach the
 * ReaderContext through the main-thread handler as messages 0 and 1. DeathWatcher and
 * ServiceConnectionListener clear the state through resetConnection.
 */
package com.renletro.device;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.renletro.b.CardInfo;
import com.renletro.b.CardReader2;
import com.renletro.b.PrinterApi;
import com.renletro.b.ReaderContext;
import com.renletro.carderror.CardException;
import com.renletro.bizservice.WeiposService;
import com.renletro.bizservice.WeiposServiceStub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WeiposSdk implements Handler.Callback, CardReader2{

    /**
     * Lazily created by getInstance; the device classes cast it back from CardReader2.
     */
    private static WeiposSdk instance = null;

    private String packageName;
    Context context;
    WeiposService service;
    ReaderContext listener;

    private Handler handler = null;
    /**
     * volatile because ServiceWaitThread and binder callbacks write it while the main thread reads
     * it; 0 is idle, 1 a pending bindService, 2 connected.
     */
    volatile int state = 0;
    /**
     * True only when the direct ServiceManager lookup found nothing; bindWuiService does nothing
     * while it is false.
     */
    private boolean bound = false;
    private int retryCount = 0;
    /**
     * Posted by scheduleRetry to try bindService again later.
     */
    private Runnable retryTask = new Runnable(){

        public void run() {
            bindWuiService();
        }
    };

    private static String tag = "WPOS-3";
    private static String propertyKey = "ro.product.name";
    private static Method reflectMethod = null;

    private WeiposSdk(){
        handler = new Handler(Looper.getMainLooper(),this);
    }

    public static final CardReader2 getInstance(){
        if (instance == null) {
            instance = new WeiposSdk();
        }
        return instance;
    }

    @Override
    public void startReader(Context context, ReaderContext listener) {
        Log.d("Weipos_SDK", "init:" + context);
        // The listener is stored even when context is null, so the error below still reaches it.
        this.listener = listener;
        if (context == null) {
            showError("Context 不能为空，请传入正确的参数！");
            return;
        }
        this.context = context.getApplicationContext();

        Log.d("Weipos_SDK", "current state:" + state);
        // Calls made while connected or while a bind is pending return without doing anything, so
        // repeated startReader calls have no effect.
        if (state == 2) {
            Log.w("Weipos_SDK", "旺UI服务已经启动！");
            return;
        }

        if (this.state == 1) {
            Log.w("Weipos_SDK", "正在连接旺UI服务，请等待！");
            return;
        }
        this.packageName = this.context.getPackageName();
        IBinder serviceBinder = lookupService("WeiposService");
        Log.d("Weipos_SDK", "find WUI service:" + serviceBinder);
        // Records which path was taken: only the bind path below leaves this true.
        bound = serviceBinder == null;
        if (serviceBinder != null) {
            // A directly found binder is used at once, skipping ServiceWaitThread.
            connectService(serviceBinder);
        } else {
            bindWuiService();
        }
    }

    /**
     * Synchronized together with the state check, so a second caller returns early instead of
     * linking and storing the service again.
     */
    synchronized void connectService(IBinder binder) {
        Log.d("Weipos_SDK", "connectedWeiposService:" + state);
        if (state == 2) {
            return;
        }

        try {
            // Registers DeathWatcher, so a dying service triggers resetConnection and a fresh
            // startReader; a failed link is only printed.
            binder.linkToDeath(deathRecipient, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.service = WeiposServiceStub.asInterface(binder);

        synchronized (this) {
            state = (this.service == null ? 0 : 2);
        }
        // Message 1 makes handleMessage call onReady on the main thread, even when state became 0
        // because the proxy was null.
        handler.sendEmptyMessage(1);
    }

    @SuppressWarnings("rawtypes")
    private IBinder lookupService(String name) {
        IBinder serviceBinder = null;
        try {
            // android.os.ServiceManager is a hidden platform class, so it is reached through
            // reflection. Any reflection failure leaves the result null and sends startReader down
            // the bind path.
            Class clazz = Class.forName("android.os.ServiceManager");
            Method m = clazz.getMethod("getService", new Class[]{String.class});
            serviceBinder = (IBinder) m.invoke(null, new Object[]{name});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return serviceBinder;
    }

    private void bindWuiService() {
        try {
            // Binds only after a failed direct lookup and only from the idle state, so a pending
            // or finished connection is not bound twice.
            if (this.bound && this.state == 0) {
                Intent intent = new Intent("cn.weipass.action.bizservice");
                intent.setPackage("cn.weipass.service");
                // The binder arrives later in ServiceConnectionListener.onServiceConnected, which
                // hands it to ServiceWaitThread.
                boolean willBind = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
                Log.d("Weipos_SDK", "willBind:"+willBind);
                if (willBind) {
                    synchronized (this) {
                        state = 1;
                    }
                } else {
                    scheduleRetry();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            showError(e.getMessage());
        }
    }

    private void scheduleRetry() {
        if (retryCount < 5) {
            retryCount++;
            // Delays grow linearly: retries 1 to 5 wait 30, 60, 90, 120 and 150 seconds, and a
            // sixth failure shows the error instead.
            handler.postDelayed(retryTask, 30000 * retryCount);
        } else {
            showError("连接旺UI服务失败，请重启设备后重试，如果还不行则请联系技术支持！");
        }
    }

    /**
     * Routed through the main-thread handler as message 0, so onError runs on the UI thread
     * whichever thread reports the error.
     */
    void showError(String msg) {
        handler.sendMessage(handler.obtainMessage(0, msg));
    }

    private ServiceConnection connection = new ServiceConnectionListener(this);

    private IBinder.DeathRecipient deathRecipient = new DeathWatcher(this);

    /**
     * Also releases and drops the ReaderContext, so no onReady or onError reaches it until
     * startReader is given a listener again.
     */
    final void resetConnection() {
        this.service = null;

        if(this.listener != null){
            this.listener.release();
        }

        this.listener = null;
        synchronized (this) {
            state = 0;
        }
    }

    public WeiposService getServiceProxy(){
        return this.service;
    }

    /**
     * Requires a proxy whose binder is both alive and answers a ping.
     */
    public boolean isServiceAlive(){
        return (this.service != null) && (this.service.asBinder() != null) && (this.service.asBinder().isBinderAlive()) && (this.service.asBinder().pingBinder());
    }


    /**
     * Returns false at once while a bind is pending. Otherwise it resets to idle and reruns
     * startReader with the stored context and listener. Only the direct lookup path can make the
     * service live before the check that follows, so a reconnect through bindService reports an
     * error here and completes later.
     */
    public boolean ensureConnected() {
        if(!isServiceAlive()){
            if(state == 1) {
                Log.d("Weipos_SDK", "SDK CONNECTTING");
                return false;
            }

            synchronized (this) {
                state = 0;
            }

            startReader(this.context, this.listener);

            boolean ret = isServiceAlive();
            if(!ret){
                Log.e("Weipos_SDK", "can not found wui service!");
                showError("旺UI服务未完成初始化，请稍后重试！");
            }
            return ret;
        }
        return true;
    }

    public String getPackageName(){
        return packageName;
    }


     /*(non-Javadoc)
      * @see com.renletro.b.CardReader2#getStatus()
      */
    @Override
    public PrinterApi getStatus() throws CardException{
        return (PrinterApi) getService(PrinterApi.class);
    }


    /*(non-Javadoc)
     * @see com.renletro.b.CardReader2#getVersion()
     */
    @Override
    public String getVersion() throws CardException{
        // Returns null without a remote call when no proxy is set; remote failures become a
        // CardException.
        String version = null;
        if (service != null) {
            try {
                version = service.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new CardException(e.getMessage());
            }
        }
        return version;
    }

    /**
     * Messages are dropped when there is no listener; what 0 carries an error text and what 1
     * signals readiness.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (listener != null) {
            switch (msg.what) {
                case 0:
                    listener.onError((String) msg.obj);
                    break;
                case 1:
                    listener.onReady();
            }
        }
        return false;
    }

    void startWaitThread(final IBinder binder) {
        ServiceWaitThread th = new ServiceWaitThread(this, binder);
        th.start();
    }

    /* (non-Javadoc)
    * @see com.renletro.b.CardReader2#readCard()
    */
    @Override
    public CardInfo readCard() throws CardException{
        return  (CardInfo)getService(CardInfo.class);
    }

    /**
     * getStatus and readCard both resolve through ServiceLocator by interface class, and each
     * caller's cast relies on the locator returning a matching object.
     */
    public Object getService(Class clazz){
        return ServiceLocator.getInstance().get(clazz);
    }

    void logMissingService(String name){
        Log.e("Weipos_SDK", String.format("can not found %s Service!", name));
    }

}
