package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralero.dev.printer.PrinterManager;
import com.dralero.mid.exception.DraleroApiException$PrinterException;
import com.dralero.mid.inf.PrinterDevInf;

/**
 * Printing through PrinterManager: data and commands go as they are (the caller packs them, the
 * charset and bookmark arguments are not sent), bitmaps go to the service whole, so the line
 * distance and position arguments are not used. getPrintState throws PrinterException with the
 * printer's state when it is not 0. Large bitmaps and barcodes built from their parameters have no
 * counterpart in PrinterManager.
 */
public class PrinterDevSocketImp implements PrinterDevInf {

    private PrinterManager printerManager = null;

    public PrinterDevSocketImp(Context context) throws Exception {
        super();
        printerManager = PrinterManager.getManager(context);
    }

    @Override
    public void open() throws Exception {
    }

    @Override
    public void print(byte[] data) throws Exception {
        printerManager.printSync(data);
    }

    @Override
    public void print(byte[] data, byte[] charSet) throws Exception {
        printerManager.printSync(data);
    }

    @Override
    public void printExtend(byte[] data, byte[] bookMark) throws Exception {
        printerManager.printSync(data);
    }

    @Override
    public void printExtend(byte[] data) throws Exception {
        printerManager.printSync(data);
    }

    @Override
    public void sendCmd(byte[] cmd) throws Exception {
        printerManager.printSync(cmd);
    }

    @Override
    public void getPrintState() throws Exception {
        int state = printerManager.getState();
        if (state != 0) {
            throw new DraleroApiException$PrinterException(state);
        }
    }

    @Override
    public void printBMP(Bitmap bitmap) throws Exception {
        printerManager.printBMPSync(bitmap);
    }

    @Override
    public void printBMP(Bitmap bitmap, int lineDistance) throws Exception {
        printerManager.printBMPSync(bitmap);
    }

    @Override
    public void printLargeBMP(Bitmap bm, boolean flag) throws Exception {
        throw new Exception("未实现大图片打印");
    }

    @Override
    public void printBMP(int x, int y, int mode, Bitmap bitmap) throws Exception {
        printerManager.printBMPSync(bitmap, mode);
    }

    @Override
    public void printBarCode(int barType, int width, int height, int hriPosition, String barCodeData) throws Exception {
        throw new Exception("未实现条码打印");
    }

    @Override
    public void printBarCode(byte[] barCodeData) throws Exception {
        printerManager.printSync(barCodeData);
    }

    @Override
    public void printBMPFast(Bitmap bitmap, int lineDistance) throws Exception {
        printerManager.printBMPFastSync(bitmap);
    }

    @Override
    public void close() throws Exception {
    }

    @Override
    public void setWaitingTimeout(int timeout) throws Exception {
        printerManager.setWaitingTimeout(timeout);
    }
}
