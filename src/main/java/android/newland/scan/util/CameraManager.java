/*
 * Declares camera control for scanning. A CameraManager is built from a Context and a ScanUtil and
 * opened with a focus mode and a SurfaceHolder. It is then driven through preview start and stop,
 * light on and off, buffer adding, and resolution and rectangle setters, and finally released with
 * releaseCamera. All bodies throw a RuntimeException.
 */
package android.newland.scan.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.newland.scan.ScanUtil;
import android.view.SurfaceHolder;

public class CameraManager
{
    /**
     * Takes the ScanUtil it serves, which links the two classes.
     */
    public CameraManager(Context context, ScanUtil scanUtil) { throw new RuntimeException("Stub!"); }
    
    /**
     * 打开对照头函式
     * 
     * @param surfaceHolder
     */
    public int openCamera(int focusMode, SurfaceHolder surfaceHolder) { throw new RuntimeException("Stub!"); }
    
    /**
     * 开启灯光
     *
     */
    public void openLight() { throw new RuntimeException("Stub!"); }
    
    /**
     * 关闭灯光
     *
     */
    public void offLight() { throw new RuntimeException("Stub!"); }
    
    /**
     * 开启预览功能
     * 
     */
    public void startPreview() { throw new RuntimeException("Stub!"); }
    
    /**
     * 停止预览
     * 
     */
    public void stopPreview() { throw new RuntimeException("Stub!"); }
    
    /**
     * 释放相机资源
     * 
     */
    public void releaseCamera() { throw new RuntimeException("Stub!"); }
    
    /**
     * Bufferを追加。
     * 
     */
    public void addBuffer() { throw new RuntimeException("Stub!"); }
    
    /**
     * 设置预览区域长宽
     * 
     */
    public void setScreenResolution(int width, int height) { throw new RuntimeException("Stub!"); }
    
    /**
     * 设置显示区域
     */
    public void setScreenRect(Rect r) { throw new RuntimeException("Stub!"); }
    
    /**
     * 获得显示区域
     */
    public Rect getCameraRect() { throw new RuntimeException("Stub!"); }
    
    /**
     * Returns a Point, so the preview comes back as x and y, while getCameraRect returns a Rect.
     */
    public Point getCamerePreview() { throw new RuntimeException("Stub!"); }
}
