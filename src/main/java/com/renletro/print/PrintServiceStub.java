/*
 * Server side of the printer service: asInterface returns a local PrintService when the binder
 * holds one and otherwise wraps it in PrintServiceProxy, and onTransact decodes codes 1 to 20 and
 * calls the matching abstract method. Each numbered case first checks the descriptor with
 * enforceInterface, then reads the arguments in the order the caller wrote them, calls the method,
 * and writes the exception header, followed by a result for the codes that return one. Codes do
 * not follow the interface's declaration order, so the switch, not the interface, defines the wire
 * mapping.
 */
package com.renletro.print;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PrintServiceStub extends Binder implements PrintService
{
    public static PrintService asInterface(IBinder obj)
    {
        if ((obj==null)) return null;
        IInterface iin = obj.queryLocalInterface("cn.weipass.service.print.IPrintService");
        if (((iin!=null)&&(iin instanceof PrintService)))
        {
            return ((PrintService)iin);
        }
        // No local object is registered under the descriptor, so callers get a proxy that
        // transacts with this binder.
        return new PrintServiceProxy(obj);
    }
    
    @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                reply.writeString("cn.weipass.service.print.IPrintService");
                // Answers the interface descriptor query with the same string that the numbered
                // cases enforce.
                return true;
            }
            case 1:
            {
                // enforceInterface rejects a parcel whose leading token is not this descriptor, so
                // a mismatched caller fails here before any argument is read.
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                IBinder _arg0_obj;
                // The callback arrives as a binder and is wrapped by
                // EventCallbackStub.asInterface, which yields a local object or an
                // EventCallbackProxy for one-way event calls.
                _arg0_obj = data.readStrongBinder();
                EventCallback _arg0_cb;
                _arg0_cb = EventCallbackStub.asInterface(_arg0_obj);
                this.registerCallback(_arg0_cb);
                reply.writeNoException();
                return true;
            }
            case 2:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                String _arg0;
                // The arguments are text, flag, alignment, offset and space, read in the same
                // order they are passed to printText.
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();
                int _arg4;
                _arg4 = data.readInt();
                this.printText(_arg0, _arg1, _arg2, _arg3, _arg4);
                reply.writeNoException();
                return true;
            }
            case 3:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                // Cutting paper carries no arguments beyond the descriptor.
                this.cutPaper();
                reply.writeNoException();
                return true;
            }
            case 4:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                String _arg0;
                // The barcode string comes first, then its type, then the width.
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                int _arg2;
                _arg2 = data.readInt();
                this.printBarcode(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            
            case 5:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                // beginPage is code 5 and finishPage is code 10; both carry no data.
                this.beginPage();
                reply.writeNoException();
                return true;
            }
            
            case 6:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                int _arg0;
                _arg0 = data.readInt();
                this.setAlignment(_arg0);
                reply.writeNoException();
                return true;
            }
            case 7:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                byte[] _arg0;
                // The array comes first with its own length prefix, then the int; reading them in
                // another order would misread both.
                _arg0 = data.createByteArray();
                int _arg1;
                _arg1 = data.readInt();
                this.writeRaw(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case 8:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                String _arg0;
                // printLine here and printImage under code 9 each read one string.
                _arg0 = data.readString();
                this.printLine(_arg0);
                reply.writeNoException();
                return true;
            }
            case 9:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                String _arg0;
                _arg0 = data.readString();
                this.printImage(_arg0);
                reply.writeNoException();
                return true;
            }
            
            case 10:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                this.finishPage();
                reply.writeNoException();
                return true;
            }
            
            case 11:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                byte[] _arg0;
                // Same array-then-int layout as code 7, but forwarded to writeBitmap.
                _arg0 = data.createByteArray();
                int _arg1;
                _arg1 = data.readInt();
                this.writeBitmap(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            
            case 12:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                byte[] _arg0;
                _arg0 = data.createByteArray();
                int _arg1;
                _arg1 = data.readInt();
                // The status int is written only after writeNoException, matching a reader that
                // checks for an exception first.
                int _result = this.writeRawWithStatus(_arg0, _arg1);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            
            case 13:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                // reset is code 13 and carries only the descriptor.
                this.reset();
                reply.writeNoException();
                return true;
            }
            
            case 14:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                double _arg0;
                // The scale is sent as a double, so the caller must use writeDouble for the reads
                // to line up.
                _arg0 = data.readDouble();
                this.setScale(_arg0);
                reply.writeNoException();
                return true;
            }
            
            case 15:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                String _arg0;
                _arg0 = data.readString();
                int _arg1;
                _arg1 = data.readInt();
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();
                // Text comes first, then x, y and w; the returned int array is written with its
                // length so the caller can rebuild it.
                int[] _result = this.measureText(_arg0,_arg1,_arg2,_arg3);
                reply.writeNoException();
                reply.writeIntArray(_result);
                return true;
            }
            case 16:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                this.flush();
                reply.writeNoException();
                return true;
            }
            
            case 17:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                String _arg0;
                _arg0 = data.readString();
                boolean _result = this.isSupported(_arg0);
                reply.writeNoException();
                // The boolean result is encoded as 1 or 0 after the exception header.
                reply.writeInt(((_result)?(1):(0)));
                return true;
            }
            case 18:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                String _arg0;
                _arg0 = data.readString();
                // The width of one string is returned as an int after the header.
                int _result = this.getStringWidth(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case 19:
            {
                data.enforceInterface("cn.weipass.service.print.IPrintService");
                String _arg0;
                _arg0 = data.readString();
                // The data string comes first, then x, y and module size, passed in that order to
                // printQrCode.
                int _arg1;
                _arg1 = data.readInt();
                int _arg2;
                _arg2 = data.readInt();
                int _arg3;
                _arg3 = data.readInt();
                this.printQrCode(_arg0,_arg1,_arg2,_arg3);
                reply.writeNoException();
                return true;
            }
            case 20:
            {
            	data.enforceInterface("cn.weipass.service.print.IPrintService");
            	float _arg0;
            	// The left margin comes first, then the right, both as floats.
            	_arg0 = data.readFloat();
            	float _arg1;
            	_arg1 = data.readFloat();
            	this.setMargins(_arg0, _arg1);
            	reply.writeNoException();
            	return true;
            }
        }
        // Unknown codes, including any above 20, fall through to Binder's own handling.
        return super.onTransact(code, data, reply, flags);
    }
}
