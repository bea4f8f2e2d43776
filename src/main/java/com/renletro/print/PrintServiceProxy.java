/*
 * Builds each print-service call as a parcel. data() starts the parcel with the interface token,
 * each method appends its arguments, and transact sends it under a fixed code from 1 to 20, then
 * checks the reply for a remote exception. Methods without a result release the reply at once
 * through call, and the four that return a value read it from the reply before recycling it. Each
 * parcel is obtained and recycled within one call, so calls share no state beyond the binder.
 */
package com.renletro.print;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the print service: writes each call's arguments in the order PrintServiceStub
 * reads them and sends them under the same code; every call waits for the reply.
 */
class PrintServiceProxy implements PrintService
{
    /**
     * Binder of the remote print service; asBinder returns it unchanged.
     */
    private IBinder binder;

    PrintServiceProxy(IBinder binder)
    {
        this.binder = binder;
    }

    public IBinder asBinder()
    {
        return binder;
    }

    /**
     * Every request parcel starts with this interface token, before any argument.
     */
    private static Parcel data()
    {
        Parcel _data = Parcel.obtain();
        _data.writeInterfaceToken("cn.weipass.service.print.IPrintService");
        return _data;
    }

    /**
     * Sends the call and returns the reply past its exception header; the caller reads the result
     * and recycles it.
     */
    private Parcel transact(int code, Parcel _data) throws RemoteException
    {
        Parcel _reply = Parcel.obtain();
        // On success only _data is recycled here, and ownership of _reply passes to the caller. On
        // failure both are recycled before the exception propagates.
        try {
            binder.transact(code, _data, _reply, 0);
            // Throws the exception the service wrote, if any, and leaves the parcel positioned at
            // the result.
            _reply.readException();
            return _reply;
        } catch (RemoteException | RuntimeException e) {
            _reply.recycle();
            throw e;
        } finally {
            _data.recycle();
        }
    }

    private void call(int code, Parcel _data) throws RemoteException
    {
        // For void calls the reply holds nothing after its header, so it is recycled unread.
        transact(code, _data).recycle();
    }

    @Override public void registerCallback(EventCallback cb) throws RemoteException
    {
        Parcel _data = data();
        // A null callback is sent as a null binder instead of failing on asBinder.
        _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
        call(1, _data);
    }

    @Override public void printText(String text, int flag, int alignment, int offset, int space) throws RemoteException
    {
        Parcel _data = data();
        // The receiving side fixes the argument order: text, flag, alignment, offset, space.
        _data.writeString(text);
        _data.writeInt(flag);
        _data.writeInt(alignment);
        _data.writeInt(offset);
        _data.writeInt(space);
        call(2, _data);
    }

    @Override public void cutPaper() throws RemoteException
    {
        call(3, data());
    }

    @Override public void printBarcode(String barcode, int barcodeType, int width) throws RemoteException
    {
        Parcel _data = data();
        _data.writeString(barcode);
        _data.writeInt(barcodeType);
        _data.writeInt(width);
        call(4, _data);
    }

    @Override public void beginPage() throws RemoteException
    {
        call(5, data());
    }

    @Override public void setAlignment(int alignment) throws RemoteException
    {
        Parcel _data = data();
        _data.writeInt(alignment);
        call(6, _data);
    }

    @Override public void writeRaw(byte[] b, int off) throws RemoteException
    {
        Parcel _data = data();
        // writeByteArray writes the length and then the bytes, so the whole array travels and off
        // is passed separately as an int.
        _data.writeByteArray(b);
        _data.writeInt(off);
        call(7, _data);
    }

    @Override public void printLine(String text) throws RemoteException
    {
        Parcel _data = data();
        _data.writeString(text);
        call(8, _data);
    }

    @Override public void printImage(String filePath) throws RemoteException
    {
        Parcel _data = data();
        _data.writeString(filePath);
        call(9, _data);
    }

    @Override public void finishPage() throws RemoteException
    {
        call(10, data());
    }

    @Override public void writeBitmap(byte[] b, int len) throws RemoteException
    {
        Parcel _data = data();
        _data.writeByteArray(b);
        _data.writeInt(len);
        call(11, _data);
    }

    @Override public int writeRawWithStatus(byte[] b, int len) throws RemoteException
    {
        Parcel _data = data();
        _data.writeByteArray(b);
        _data.writeInt(len);
        // After transact the reply is owned here, so it is recycled in finally even if readInt
        // fails.
        Parcel _reply = transact(12, _data);
        try {
            return _reply.readInt();
        } finally {
            _reply.recycle();
        }
    }

    @Override public void reset() throws RemoteException
    {
        call(13, data());
    }

    @Override public void setScale(double scale) throws RemoteException
    {
        Parcel _data = data();
        _data.writeDouble(scale);
        call(14, _data);
    }

    @Override public int[] measureText(String text, int x, int y, int w) throws RemoteException
    {
        Parcel _data = data();
        _data.writeString(text);
        _data.writeInt(x);
        _data.writeInt(y);
        _data.writeInt(w);
        Parcel _reply = transact(15, _data);
        try {
            // createIntArray yields null when the service wrote a null array.
            return _reply.createIntArray();
        } finally {
            _reply.recycle();
        }
    }

    @Override public void flush() throws RemoteException
    {
        call(16, data());
    }

    @Override public boolean isSupported(String info) throws RemoteException
    {
        Parcel _data = data();
        _data.writeString(info);
        Parcel _reply = transact(17, _data);
        try {
            // The service sends the boolean as an int, and any nonzero value counts as true.
            return _reply.readInt() != 0;
        } finally {
            _reply.recycle();
        }
    }

    @Override public int getStringWidth(String s) throws RemoteException
    {
        Parcel _data = data();
        _data.writeString(s);
        Parcel _reply = transact(18, _data);
        try {
            return _reply.readInt();
        } finally {
            _reply.recycle();
        }
    }

    @Override public void printQrCode(String data, int x, int y, int module_size) throws RemoteException
    {
        Parcel _data = data();
        _data.writeString(data);
        _data.writeInt(x);
        _data.writeInt(y);
        _data.writeInt(module_size);
        call(19, _data);
    }

    @Override public void setMargins(float left, float right) throws RemoteException
    {
        Parcel _data = data();
        // The floats are written left first, then right, to match the receiving side.
        _data.writeFloat(left);
        _data.writeFloat(right);
        call(20, _data);
    }
}
