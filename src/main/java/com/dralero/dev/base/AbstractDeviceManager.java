/*
 * Base for device managers that reach a system device service over Binder. The constructor takes
 * the binder and service names from the subclass's DeviceName annotation. It looks up the binder
 * by name in ServiceManager, and if the binder is missing or dead it starts the service by intent
 * and polls until the binder appears. The binder then goes to the subclass's onServiceStart, and a
 * DeviceDeathNote is registered that repeats this start-up when the binder dies. bName is
 * package-visible so the death note can log it.
 */
package com.dralero.dev.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.util.List;

public abstract class AbstractDeviceManager{

    private Context mContext;
    String bName;
    private String sName;
    public AbstractDeviceManager(Context con) throws Exception {
        mContext = con.getApplicationContext();
        // bName and sName are still null at this point, so the names always come from the
        // annotation, and a missing or empty annotation value throws IllegalArgumentException.
        getDeviceName();
        IBinder iBinder = makeSureServiceStarted();
        this.onServiceStart(iBinder);
        try {
            iBinder.linkToDeath(new DeviceDeathNote(this), 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public AbstractDeviceManager(Context con, String bName) throws Exception {
        mContext = con.getApplicationContext();
        getDeviceName();
        // The given binder name replaces the annotation's, while sName still comes from the
        // annotation and is used if the service has to be started.
        this.bName = bName;
        IBinder iBinder = makeSureServiceStarted();
        this.onServiceStart(iBinder);
        try {
            iBinder.linkToDeath(new DeviceDeathNote(this), 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**设置服务的真正端(proxy)调用
     * @param iBinder
     */
    protected abstract  void onServiceStart(IBinder iBinder); 
    /**
     * @param bName binderName
     * @param sName servicName
     */
    public void setDeviceName(String bName, String sName) {
        this.bName = bName;
        this.sName = sName;
    }
    /**
     * 获取service和binder名
     */
    private void getDeviceName() {
        if (bName != null && sName != null ) {
            return;
        }
        DeviceName pn = this.getClass().getAnnotation(DeviceName.class);
        String binderName = null;
        String serviceName = null;
        if (pn instanceof DeviceName) {
            binderName = pn.bName();
            serviceName = pn.sName();
        }
        if (!TextUtils.isEmpty(binderName) && !TextUtils.isEmpty(serviceName)) {
            bName = binderName;
            sName = serviceName;
        } else {
            throw new IllegalArgumentException("unknown DeviceName");
        }
    }
    /**确保服务存在和拿到binder
     * @return
     * @throws Exception
     */
    final IBinder makeSureServiceStarted() throws Exception {
        IBinder iBinder = ServiceManager.getService(bName);
        if (iBinder != null && iBinder.isBinderAlive()) {
            return iBinder;
        }
        // The fast path failed, so a start is requested and the lookup is polled every 50 ms with
        // no time limit; a service that never registers blocks the caller for good.
        pullDeviceServiceUp();
        while (true) {
            iBinder = ServiceManager.getService(bName);
            Thread.sleep(50);
            if (iBinder != null && iBinder.isBinderAlive()) {
                return iBinder;
            }
        }
    }
    
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        // only a single matching service can be made explicit
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }

        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);

        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }
    /**
     * 启动设备服务
     */
    final void pullDeviceServiceUp() throws Exception{
    	Intent intent = null;
            intent = new Intent(sName);
        // From Lollipop on, services must be started with explicit intents, so the action name is
        // resolved to exactly one component, and zero or several matches throw.
        if (mContext.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
        	intent = createExplicitFromImplicitIntent(mContext, intent);
        	if (intent == null)
        	throw new Exception("Device Service Doesn't exsist");
        }
    	
        // startService returns null when no matching service is found.
        if (mContext.startService(intent) == null) {
            throw new Exception("Device Service Doesn't exsist");
        }
    }
}
