/*
 * Stands in for the terminal's network view service, bound by the intent action
 * "com.dralero.frame.networkcontroller" through Robolectric's service binding. It keeps each view
 * setting it is given; restore() puts back the defaults. The watermark is on while it has a logo
 * or a description.
 */
package dralero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.IInterface;

import com.dralero.frame.aidl.INetWorkController;

import org.robolectric.RuntimeEnvironment;

public class NetworkViewService extends INetWorkController.Stub {

    public static final String ACTION = "com.dralero.frame.networkcontroller";

    public boolean networkView, signalView, clockView, date, ethView, wifiMobileCoexist, wifiView;
    public int viewColor, clockColor, x, y, waterMarkColor;
    public float waterMarkAlpha;
    public String dateFormat, timeFormat, logo, description;

    private NetworkViewService() {
        restore();
    }

    /** Installs the service so that binding its action reaches this stand-in. */
    public static NetworkViewService register() {
        NetworkViewService service = new NetworkViewService();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName("com.dralero.frame", "com.dralero.frame.NetworkView");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForService(cn, new IntentFilter(ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setComponent(cn), cn, service);
        return service;
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public synchronized void restore() {
        networkView = signalView = clockView = date = wifiView = true;
        ethView = wifiMobileCoexist = false;
        viewColor = clockColor = Color.WHITE;
        x = y = 0;
        waterMarkColor = Color.GRAY;
        waterMarkAlpha = 0.5f;
        dateFormat = "yyyy-MM-dd";
        timeFormat = "HH:mm";
        logo = description = null;
    }

    @Override
    public synchronized void setNetworkViewEnable(boolean enable) {
        networkView = enable;
    }

    @Override
    public synchronized boolean isNetworkViewEnable() {
        return networkView;
    }

    @Override
    public synchronized void setViewColor(int color) {
        viewColor = color;
    }

    @Override
    public synchronized void setDigitalClockColor(int color) {
        clockColor = color;
    }

    @Override
    public synchronized int getViewColor() {
        return viewColor;
    }

    @Override
    public synchronized void setSignalViewEnable(boolean enable) {
        signalView = enable;
    }

    @Override
    public synchronized boolean isSignalViewEnable() {
        return signalView;
    }

    @Override
    public synchronized void setClockViewEnable(boolean enable) {
        clockView = enable;
    }

    @Override
    public synchronized boolean isClockViewEnbale() {
        return clockView;
    }

    @Override
    public synchronized void setDateEnable(boolean enable) {
        date = enable;
    }

    @Override
    public synchronized boolean isDateEnabel() {
        return date;
    }

    @Override
    public synchronized void setEthViewEnable(boolean enable) {
        ethView = enable;
    }

    @Override
    public synchronized boolean isEthViewEnable() {
        return ethView;
    }

    @Override
    public synchronized void setWifiMobileCoexsit(boolean enable) {
        wifiMobileCoexist = enable;
    }

    @Override
    public synchronized boolean canWifiMobileCoexsit() {
        return wifiMobileCoexist;
    }

    @Override
    public synchronized void setWifiViewEnable(boolean enable) {
        wifiView = enable;
    }

    @Override
    public synchronized boolean isWifiViewEnable() {
        return wifiView;
    }

    @Override
    public synchronized void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public synchronized int getLocationX() {
        return x;
    }

    @Override
    public synchronized int getLocationY() {
        return y;
    }

    @Override
    public synchronized void setDateFormat(String format) {
        dateFormat = format;
    }

    @Override
    public synchronized String getDateFormat() {
        return dateFormat;
    }

    @Override
    public synchronized boolean isWaterMarkOn() {
        return logo != null || description != null;
    }

    @Override
    public synchronized int getWaterMarkColor() {
        return waterMarkColor;
    }

    @Override
    public synchronized void setWaterMarkColor(int color) {
        waterMarkColor = color;
    }

    @Override
    public synchronized float getWaterMarkAlpha() {
        return waterMarkAlpha;
    }

    @Override
    public synchronized void setWaterMarkAlpha(float alpha) {
        waterMarkAlpha = alpha;
    }

    @Override
    public synchronized String getWaterMarkLogoContent() {
        return logo;
    }

    @Override
    public synchronized void setWaterMarkLogoContent(String content) {
        logo = content;
    }

    @Override
    public synchronized String getWaterMarDescriptionContent() {
        return description;
    }

    @Override
    public synchronized void setWaterMarkDescriptionContent(String content) {
        description = content;
    }

    @Override
    public synchronized void setTimeFormat(String format) {
        timeFormat = format;
    }

    @Override
    public synchronized String getTimeFormat() {
        return timeFormat;
    }
}
