/*
 * Common base for printers that talk to a remote print service whose name each subclass supplies
 * through getServiceName. The constructor and ensureConnected both obtain the service from the
 * shared WeiposSdk proxy. ensureConnected runs again before each use and rebuilds the proxy when
 * its binder has died. printImage turns encoded image data into a grayscale PNG no wider than 384
 * pixels and sends it to the service. Local failures are posted through sendError to the
 * main-thread handler and reach the PrintListener in handleMessage.
 */
package com.renletro.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.renletro.b.PrintFormat;
import com.renletro.b.PrintListener;
import com.renletro.b.PrinterCallback;
import com.renletro.carderror.CardException;
import com.renletro.print.PrintServiceStub;
import com.renletro.bizservice.WeiposService;

import java.io.ByteArrayOutputStream;

abstract class PrinterBase implements Handler.Callback,PrinterCallback{

    private PrintCallback stub = new PrintCallback(this);
    com.renletro.print.PrintService printerService;
    private PrintListener listener;
    WeiposSdk sdk;
    private Handler handler = null;
    /**
     * 为打印机设置回调。
     * @param listener 要设置的回调。
     */
    @Override
    public void setListener(PrintListener listener){
        this.listener = listener;
        ensureConnected();
        if(printerService != null){
            try {
                // The callback is registered only here, after ensureConnected, so each setListener
                // call registers stub again on the current proxy.
                printerService.registerCallback(stub);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 确保打印服务连接可用。内部使用，开发人员不需主动调用。
     */
     void ensureConnected(){
        // Gives up at once when the SDK itself has no live service, leaving printerService as it
        // was.
        if(!sdk.ensureConnected()) return;
        if(printerService != null){
            IBinder binder = printerService.asBinder();
            // A proxy whose binder is still alive and answers a ping is reused; anything else is
            // discarded and looked up again.
            if(binder.isBinderAlive() && binder.pingBinder())
                return;
        }
        printerService = null;
        connect();
        if(printerService == null){
            // Only logged; callers check printerService for null themselves and skip the remote
            // call.
            sdk.logMissingService(this.getClass().getName());
        }
    }

    @Override
    public void printImage(byte[] data, PrintFormat printFormat){
        if(data == null){
            // Null data is reported as failure code 0 without touching the service.
            sendError(0, "打印内容为空！ ");
            return;
        }

        ensureConnected();
        if(printerService != null){
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 has no alpha channel and uses two bytes per pixel, half the memory of
                // ARGB_8888.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inPurgeable = true;
                opt.inInputShareable = true;
                // decodeByteArray returns null for data it cannot decode; the null bitmap then
                // throws on getWidth and ends in the generic catch below.
                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opt);

                if(bm.getWidth() > 384){
                    // Keeps the aspect ratio at a width of 384 pixels, and integer division
                    // truncates. Example: 1000x750 gives 384 * 750 / 1000 = 288 rows.
                    int targetHeight = 384 * bm.getHeight() / bm.getWidth();
                    Bitmap tmp = scaleBitmap(bm, 384, targetHeight);
                    bm.recycle();
                    bm = tmp;
                }

                // The source bitmap is recycled as soon as the gray copy is drawn, since only the
                // copy is sent.
                Bitmap gray = toGrayscale(bm);
                bm.recycle();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                gray.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] output = baos.toByteArray();
                baos.close();
                // The format travels as its enum ordinal, so reordering the PrintFormat constants
                // changes what the service receives.
                printerService.writeRaw(output, printFormat.ordinal());
            } catch (DeadObjectException e) {
                e.printStackTrace();
                sendError( 0, "服务异常，请稍后调用！ " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                sendError(0, "调用函数printImage异常！ " + e.getMessage());
            }
        }
    }

    /**
     * 缩放位图
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int w, int h){
        // Scales by independent x and y factors, so the caller's height decides the aspect ratio;
        // the true flag asks createBitmap for filtered sampling.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = w;
        int newHeight = h;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap image = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return image;
    }

    /**
     * 将彩色图转换为灰度图片
     */
    private static Bitmap toGrayscale(Bitmap img)
    {
        int height = img.getHeight(); //获取位图的高
        Bitmap bitmap = Bitmap.createBitmap(img.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Zero saturation makes the filter map each pixel to its luminance-weighted gray.
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Fills with white first, so transparent source pixels end up white in the opaque RGB_565
        // result.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(img, 0, 0, paint);
        return bitmap;
    }

    protected PrinterBase() throws CardException{
        sdk = (WeiposSdk)WeiposSdk.getInstance();
        // Connects only when the SDK already has a live service; otherwise printerService stays
        // null until a later ensureConnected succeeds.
        if(sdk.ensureConnected()){
            connect();
        }
    }

    /**
     * Subclasses return the name under which WeiposService hands out their print service.
     */
    abstract String getServiceName();

    private void connect(){
        WeiposService service = sdk.getServiceProxy();
        IBinder binder = null;
        try {
            binder = service.getService(getServiceName());
            if (binder != null) {
                printerService = PrintServiceStub.asInterface(binder);
                if(printerService != null){
                    printerService.printLine(sdk.getPackageName());
                }
                handler = null;
                // Created only when a binder was found; without it sendError posts nothing and
                // errors never reach the listener.
                handler = new Handler(Looper.getMainLooper(),this);
            }else {
                sdk.showError(String.format("不支持 %s能力！", "Printer"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            sdk.showError(e.getMessage());
        }
    }

    /**
     * Messages here come from sendError, with arg1 as the result code and obj as the text.
     */
    @Override
    public boolean handleMessage(Message msg){
        if(listener != null){
            listener.onPrintResult(msg.arg1, (String)msg.obj);
        }
        return false;
    }

    void sendError(int result, String msg){
        if(handler != null){
            Message msg2 = handler.obtainMessage();
            msg2.arg1 = result;
            msg2.obj  = msg;
            handler.sendMessage(msg2);
        }
    }
}
