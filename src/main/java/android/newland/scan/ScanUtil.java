/*
 * Declares a camera-based scanning API. The constructors take a Context and, optionally, a
 * SurfaceView, scan mode, preview flag and focus mode. The init overloads, the scan-region setter,
 * setModeContinuous and the light methods configure it, and doScan, stopScan and release drive and
 * end it. Every constructor and method body throws a RuntimeException, so the constants and
 * comments are all that describe its values.
 */
package android.newland.scan;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceView;

import java.io.InputStream;

public class ScanUtil
{
    public ScanUtil(Context context, SurfaceView surfaceView, int scanMode, boolean isPreviewing, int focusMode) { throw new RuntimeException("Stub!"); }
    
    public ScanUtil(Context mContext) { throw new RuntimeException("Stub!"); }
    
    public int init(int screenWidth, int screenHeight, int scanMode, boolean isPreviewing) { throw new RuntimeException("Stub!"); }
    
    public int init() { throw new RuntimeException("Stub!"); }
    
    /**
     * 设置扫描区域，如果不设置，默认为预览区域
     */
    public void setDecodeScreenResolution(Rect rect) { throw new RuntimeException("Stub!"); }
    
    /**
     * 设置此后的解码成功结束后延迟多少毫秒再进行扫描，0表示立即扫描。
     *
     * 缺省 MODE_ONCE
     *
     */
    public int setModeContinuous(int mode, int gaptime) { throw new RuntimeException("Stub!"); }

    /**
     * 打开灯光。
     */
    public void openLight() { throw new RuntimeException("Stub!"); }

    /**
     *关闭灯光。
     */
    public void closeLight() { throw new RuntimeException("Stub!"); }
    
    /**
     * doScan is synchronized, so calls on the same ScanUtil from two threads run one at a time. It
     * returns Object, unlike the static overload, which reads an InputStream and returns a String.
     */
    public synchronized Object doScan() { throw new RuntimeException("Stub!"); }
    
    public static String doScan(InputStream istr) { throw new RuntimeException("Stub!"); }
    
    /**
     * 停止扫描。
     */
    public void stopScan() { throw new RuntimeException("Stub!"); }
    
    public void relese() { throw new RuntimeException("Stub!"); }
    
    /**
     * 释放底层对照头资源。
     */
    public void release() { throw new RuntimeException("Stub!"); }
    
    /**
     * 3 * 1000 evaluates to 3000.
     */
    public static final int DEFAULT_SCAN_TIME = 3 * 1000;
    
    /**
     * ScanUtil.doScan相关常数
     */
    public static final int SUCCESS = 1;
    
    /**
     * FAULT (0) and SUCCESS (1) are the result codes the comment above ties to doScan.
     */
    public static final int FAULT = 0;
    
    /**
     *ScanUtil.init相关常数,聚焦模式
     */
    public static final int FOCUS_OFF = 0;
    
    /**
     * FOCUS_OFF, FOCUS_READING and FOCUS_ON span 0 to 2 and fit the int focusMode taken by the
     * five-argument constructor.
     */
    public static final int FOCUS_READING = 1;
    
    public static final int FOCUS_ON = 2;
    
    /**
     *缺省工作模式
     */
    public static final int MODE_MANUALLY = 0;
    
    /**
     * MODE_ONCE is the documented default for setModeContinuous. The three modes reuse the values
     * 0 to 2 of the focus constants, so only the parameter they are passed to tells them apart.
     */
    public static final int MODE_ONCE = 1;
    
    public static final int MODE_CONTINUALLY = 2;
    
    public static final int CONTINUOUS_GAP_TIME = 1000;
    
    public static final int CONTINUOUS_COUNT = 10;

    /**
     * 实现PreviewCallback接口
     * 
     */
    public class MyPreviewCallback implements PreviewCallback
    {
        /**
         * MyPreviewCallback is a non-static inner class, so it can only be created through an
         * existing ScanUtil instance.
         */
        public MyPreviewCallback(boolean isPreviewing) { throw new RuntimeException("Stub!"); }
        
        @Override
        public void onPreviewFrame(byte[] mData, Camera mCamera) { throw new RuntimeException("Stub!"); }
    }
}
