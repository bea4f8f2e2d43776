/*
 * Creates hardware device driver objects by class name through reflection, choosing between two
 * sets of implementations according to the version that choseVersion reads from VersionHelper. For
 * version 1 the class under com.dralero.mid.imp.socketimp is built through its no-argument
 * constructor. For version 2 the class under the v8 subpackage is built through a constructor
 * taking Context, and it receives the static ctx, which setCtx must fill beforehand. Lookups with
 * no version 2 implementation either throw a plain Exception or return null, and any other version
 * value yields null. Failures are reported per method either by throwing
 * UnsupportInterfaceException or by printing a stack trace and returning null.
 */
package com.dralero.mid.imp.socketimp;

import android.content.Context;

import com.dralero.mid.inf.AutoCheckInf;
import com.dralero.mid.inf.CashierSysInf;
import com.dralero.mid.inf.EnMagCardDevInf;
import com.dralero.mid.inf.ExternalPINPadInf;
import com.dralero.mid.inf.FelicaDevInf;
import com.dralero.mid.inf.HsM1CardInf;
import com.dralero.mid.inf.HsmDevInf;
import com.dralero.mid.inf.ICCard2DevInf;
import com.dralero.mid.inf.ICCardDevInf;
import com.dralero.mid.inf.ICCardFinancialAppCmdInf;
import com.dralero.mid.inf.ICCardFinancialKernelCmdInf;
import com.dralero.mid.inf.ICCardLoadToKernelRequstCmdInf;
import com.dralero.mid.inf.IdCardReader;
import com.dralero.mid.inf.KeyEventInf;
import com.dralero.mid.inf.LcdManager;
import com.dralero.mid.inf.MEM1608CardDevInf;
import com.dralero.mid.inf.MEMAT24C02CardDevInf;
import com.dralero.mid.inf.MEMCard2DevInf;
import com.dralero.mid.inf.MEMCardDevInf;
import com.dralero.mid.inf.MagCardDevInf;
import com.dralero.mid.inf.MifareDevInf;
import com.dralero.mid.inf.ModemInf;
import com.dralero.mid.inf.OledDevInf;
import com.dralero.mid.inf.OneCardSolutionInf;
import com.dralero.mid.inf.PINPadDevInf;
import com.dralero.mid.inf.PINPadGlobalNorKeyUtilInf;
import com.dralero.mid.inf.PINPadNorKeyDevInf;
import com.dralero.mid.inf.PSAMDevinf;
import com.dralero.mid.inf.PrinterDevInf;
import com.dralero.mid.inf.RFIDDevInf;
import com.dralero.mid.inf.ScreenTouchListener;
import com.dralero.mid.inf.SerialPort7Inf;
import com.dralero.mid.inf.SerialPortInf;
import com.dralero.mid.inf.ShellMoniter;
import com.dralero.mid.inf.SystemDevInf;
import com.dralero.mid.inf.SystemUtilInf;
import com.dralero.mid.inf.TextToSpeechInf;
import com.dralero.mid.inf.UpdateM3Inf;
import com.dralero.mid.inf.UpdateUtil;
import com.dralero.mid.inf.UsbSerialPortInf;
import com.dralero.mid.inf.VFDCustomDisplayDevInf;
import com.dralero.mid.inf.XZF10PINPadInf;
import com.dralero.mid.util.VersionHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Every member is static and the class holds no device state. Each getter that goes through
 * newInstance therefore constructs a fresh driver object on every call, and callers that need one
 * shared device must keep the returned reference themselves.
 */
public class DeviceFactory {
    /**
     * Shared by every version 2 lookup as the constructor argument. It stays null until setCtx
     * runs, and a version 2 getter called before that passes null into the implementation's
     * constructor.
     */
    private static Context ctx;

    /**
     * Both branches sit inside one try, so a missing class, a missing constructor, an exception
     * from the constructor or a failed cast all reach the caller as an UnsupportInterfaceException
     * with no message. The caught exception is dropped and is not attached as a cause.
     */
    public static MagCardDevInf getMagCardDev() throws Exception {
        String magCardDevString;

        try {
            switch (choseVersion()) {
                case 1:
                    magCardDevString = "com.dralero.mid.imp.socketimp.MagCardDevSocketImp";
                    Class magCardDevClass = Class.forName(magCardDevString);
                    // Class.newInstance needs an accessible no-argument constructor, so the
                    // version 1 implementation must provide one.
                    MagCardDevInf magCardDevInf = (MagCardDevInf) magCardDevClass.newInstance();
                    return magCardDevInf;
                case 2:
                    magCardDevString = "com.dralero.mid.imp.socketimp.v8.MagCardDevSocketImp";
                    Class magCardDevClass1 = Class.forName(magCardDevString);
                    // getConstructor(Context.class) matches only a public constructor whose single
                    // parameter is exactly Context. The shared ctx is passed as it stands, so this
                    // returns a device built with null if setCtx has not run yet.
                    MagCardDevInf magCardDevInf1 = (MagCardDevInf) magCardDevClass1.getConstructor(Context.class).newInstance(ctx);
                    return magCardDevInf1;
                default:
                    // A version value other than 1 or 2 returns null instead of throwing, so
                    // callers must null-check the result even when no exception occurs.
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Only version 1 has an implementation here. The try wraps just that branch, so the version 2
     * throw below reaches the caller as a plain Exception, and a catch written only for
     * UnsupportInterfaceException will not stop it.
     */
    public static EnMagCardDevInf getEnMagCardDev() throws Exception {
        String EnMagCardDevString;
        switch (choseVersion()) {
            case 1:
                EnMagCardDevString = "com.dralero.mid.imp.socketimp.EnMagCardDevSocketImp";
                try {
                    Class enMagCardDevClass = Class.forName(EnMagCardDevString);
                    EnMagCardDevInf enMagCardDevInf = (EnMagCardDevInf) (enMagCardDevClass.newInstance());
                    return enMagCardDevInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现EnMagCardDev设备");
            default:
                return null;
        }
    }

    /**
     * Unlike the magnetic card lookup, this one prints the caught exception before replacing it.
     * The root cause of a failed version 1 or version 2 lookup therefore still reaches the log,
     * even though the caller only receives an UnsupportInterfaceException.
     */
    public static ICCardDevInf getICCardDev() throws Exception {

        try {
            switch (choseVersion()) {
                case 1:
                    String ICCardDevString = "com.dralero.mid.imp.socketimp.ICCardDevSocketImp";
                    Class ICCardDevClass = Class.forName(ICCardDevString);

                    //返回
                    ICCardDevInf iCCardDevInf = (ICCardDevInf) ICCardDevClass.newInstance();
                    return iCCardDevInf;
                case 2:
                    String ICCardDevString1 = "com.dralero.mid.imp.socketimp.v8.ICCardDevSocketImp";
                    Class ICCardDevClass1 = Class.forName(ICCardDevString1);
                    ICCardDevInf iCCardDevInf1 = (ICCardDevInf) ICCardDevClass1.getConstructor(Context.class).newInstance(ctx);
                    return iCCardDevInf1;
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Same shape as getEnMagCardDev: reflective failures in the version 1 branch become
     * UnsupportInterfaceException, while version 2 throws a plain Exception from outside the try.
     */
    public static ICCard2DevInf getICCard2Dev() throws Exception {
        String ICCard2DevString;
        switch (choseVersion()) {
            case 1:
                ICCard2DevString = "com.dralero.mid.imp.socketimp.ICCard2DevSocketImp";
                try {
                    Class ICCard2DevClass = Class.forName(ICCard2DevString);
                    ICCard2DevInf iCCard2DevInf = (ICCard2DevInf) (ICCard2DevClass.newInstance());
                    return iCCard2DevInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("无立式IC卡设备");
            default:
                return null;
        }
    }

    /**
     * PSAMDevID is forwarded unchanged to the implementation's constructor, and this factory does
     * not check its value. The switch has no default case, so an unknown version drops out of the
     * try to the final return.
     */
    public static PSAMDevinf getPSAMCardDev(byte PSAMDevID) throws Exception {
        PSAMDevinf psamDevinf;
        String PSAMDevSocketImpString;

        try {
            switch (choseVersion()) {
                case 1:
                    PSAMDevSocketImpString = "com.dralero.mid.imp.socketimp.PSAMDevSocketImp";
                    Class PSAMDevSocketImpClass = Class.forName(PSAMDevSocketImpString);
                    // getConstructor(byte.class) matches only a primitive byte parameter, not
                    // Byte. newInstance receives PSAMDevID autoboxed and unboxes it for that
                    // parameter.
                    Constructor<?> constructor = PSAMDevSocketImpClass.getConstructor(byte.class);
                    //返回
                    psamDevinf = (PSAMDevinf) constructor.newInstance(PSAMDevID);
                    return psamDevinf;
                case 2:
                    PSAMDevSocketImpString = "com.dralero.mid.imp.socketimp.v8.PSAMDevSocketImp";
                    Class PSAMDevSocketImpClass1 = Class.forName(PSAMDevSocketImpString);
                    // The version 2 constructor takes Context first and the byte id second, and
                    // the arguments below must keep that order.
                    Constructor<?> constructor1 = PSAMDevSocketImpClass1.getConstructor(Context.class, byte.class);
                    //返回
                    psamDevinf = (PSAMDevinf) constructor1.newInstance(ctx, PSAMDevID);
                    return psamDevinf;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnsupportInterfaceException();
        }
        // Reached only when choseVersion reports neither 1 nor 2, because both cases above return
        // or throw.
        return null;
    }

    /**
     * Version 1 and version 2 follow the same pattern as the magnetic card lookup. Any failure,
     * including one in the extra class load below, becomes an UnsupportInterfaceException.
     */
    public static PINPadDevInf getPINPadDev() throws Exception {
        String pinPadDevString;
        PINPadDevInf pinPadDevInf;
        try {
            switch (choseVersion()) {
                case 1:
                    pinPadDevString = "com.dralero.mid.imp.socketimp.PinPadDevSocketImp";
                    // Class.forName loads and initializes SystemDevSocketImp before the PIN pad
                    // object exists, so its static initialization runs first. If that class cannot
                    // be found, this branch fails even when the PIN pad class itself is present.
                    String systemDevStr = "com.dralero.mid.imp.socketimp.SystemDevSocketImp";
                    Class systemDevClass = Class.forName(systemDevStr);
                    Class pinPadClass = Class.forName(pinPadDevString);
                    pinPadDevInf = (PINPadDevInf) pinPadClass.newInstance();
                    return pinPadDevInf;
                case 2:
                    pinPadDevString = "com.dralero.mid.imp.socketimp.v8.PinPadDevSocketImp";
                    Class pinPadClass1 = Class.forName(pinPadDevString);
                    pinPadDevInf = (PINPadDevInf) pinPadClass1.getConstructor(Context.class).newInstance(ctx);
                    return pinPadDevInf;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Only version 1 builds an object. Version 2 throws a plain Exception from outside the try, so
     * callers need a general Exception handler to cover both outcomes.
     */
    public static PINPadNorKeyDevInf getPINPadNorKeyDev() throws Exception {
        PINPadNorKeyDevInf pinPadNorkeyDevInf;
        String pinPadNorkeyDevString;
        switch (choseVersion()) {
            case 1:
                pinPadNorkeyDevString = "com.dralero.mid.imp.socketimp.PINPadNorKeyDevSocketImp";
                try {
                    Class pinPadNorkeyDevClass = Class.forName(pinPadNorkeyDevString);
                    pinPadNorkeyDevInf = (PINPadNorKeyDevInf) (pinPadNorkeyDevClass.newInstance());
                    //返回
                    return pinPadNorkeyDevInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现PINPadNorKeyDev设备");
            default:
                return null;
        }
    }


    /**
     * Version 1 only. Two other classes must load successfully before the pad itself is created,
     * and a failure in any of the three becomes an UnsupportInterfaceException.
     */
    public static ExternalPINPadInf getExternalPINPadDev() throws Exception {
        ExternalPINPadInf externalPINPadInf;
        String externalPINPadString;
        switch (choseVersion()) {
            case 1:
                externalPINPadString = "com.dralero.mid.imp.socketimp.ExternalPINPadDevSocketImp";
                try {
                    // The serial port native class and then SystemDevSocketImp are initialized, in
                    // that order, before the external pad class. Their static initialization
                    // therefore happens before the pad's constructor runs.
                    String serialPOrt7 = "com.dralero.dev_manager.SerialPort7Native";
                    Class serialPortNative7Class = Class.forName(serialPOrt7);
                    String systemDevStr = "com.dralero.mid.imp.socketimp.SystemDevSocketImp";
                    Class systemDevClass = Class.forName(systemDevStr);
                    Class externalPinPadNativeClass = Class.forName(externalPINPadString);
                    externalPINPadInf = (ExternalPINPadInf) externalPinPadNativeClass.newInstance();
                    return externalPINPadInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现外置密码键盘");
            default:
                return null;
        }
    }

    /**
     * Version 1 only, with no preloading. Reflective failures become UnsupportInterfaceException,
     * and version 2 throws a plain Exception.
     */
    public static XZF10PINPadInf getXZF10PINPadDev() throws Exception {
        String XZF10PINPadString;
        switch (choseVersion()) {
            case 1:
                XZF10PINPadString = "com.dralero.mid.imp.socketimp.XZF10PINPadDevSocketImp";
                try {
                    Class pinPadXZF10PINPadNativeClass = Class.forName(XZF10PINPadString);
                    XZF10PINPadInf XZF10PINPadInf = (XZF10PINPadInf) pinPadXZF10PINPadNativeClass.newInstance();
                    //返回
                    return XZF10PINPadInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现XZF10密码键盘");
            default:
                return null;
        }
    }

    /**
     * One try covers both versions. Version 1 also needs SystemDevSocketImp, and version 2
     * constructs the v8 printer with the shared ctx.
     */
    public static PrinterDevInf getPrinterDev() throws Exception {
        String printerDevString;
        PrinterDevInf printerDevInf;
        try {
            switch (choseVersion()) {
                case 1:
                    printerDevString = "com.dralero.mid.imp.socketimp.PrinterDevSocketImp";
                    // SystemDevSocketImp is initialized before the printer class. A missing system
                    // device class makes the printer lookup fail in the same way as a missing
                    // printer class.
                    String systemDevStr = "com.dralero.mid.imp.socketimp.SystemDevSocketImp";
                    Class systemDevClass = Class.forName(systemDevStr);
                    Class printerDevClass = Class.forName(printerDevString);
                    printerDevInf = (PrinterDevInf) printerDevClass.newInstance();
                    //返回
                    return printerDevInf;
                case 2:
                    printerDevString = "com.dralero.mid.imp.socketimp.v8.PrinterDevSocketImp";
                    Class printerDevClass1 = Class.forName(printerDevString);
                    printerDevInf = (PrinterDevInf) printerDevClass1.getConstructor(Context.class).newInstance(ctx);
                    return printerDevInf;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * A straightforward two-version lookup: the no-argument constructor for version 1, the Context
     * constructor for version 2, and UnsupportInterfaceException for any failure.
     */
    public static RFIDDevInf getRFIDDev() throws Exception {
        String RFIDDevString;
        RFIDDevInf rfIDDevInf;
        try {
            switch (choseVersion()) {
                case 1:
                    RFIDDevString = "com.dralero.mid.imp.socketimp.RFIDDevSocketImp";
                    Class RFIDDevStringClass = Class.forName(RFIDDevString);
                    rfIDDevInf = (RFIDDevInf) RFIDDevStringClass.newInstance();
                    //返回
                    return rfIDDevInf;
                case 2:
                    RFIDDevString = "com.dralero.mid.imp.socketimp.v8.RFIDDevSocketImp";
                    Class RFIDDevStringClass1 = Class.forName(RFIDDevString);
                    rfIDDevInf = (RFIDDevInf) RFIDDevStringClass1.getConstructor(Context.class).newInstance(ctx);
                    //返回
                    return rfIDDevInf;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * The version 1 branch initializes the RFID implementation class before the Mifare class. The
     * version 2 branch does no such preload and only needs the v8 Mifare class with a Context
     * constructor.
     */
    public static MifareDevInf getMifrareDev() throws Exception {
        String mifareDevString;
        MifareDevInf mifareDevInf;
        try {
            switch (choseVersion()) {
                case 1:
                    mifareDevString = "com.dralero.mid.imp.socketimp.MifareDevSocketImp";
                    // Only the loading and initialization side effect of this Class.forName
                    // matters. No RFID object is created here.
                    String RFIDDevString = "com.dralero.mid.imp.socketimp.RFIDDevSocketImp";
                    Class RFIDDevStringClass = Class.forName(RFIDDevString);
                    Class mifareDevClass = Class.forName(mifareDevString);
                    mifareDevInf = (MifareDevInf) mifareDevClass.newInstance();
                    //返回
                    return mifareDevInf;
                case 2:
                    mifareDevString = "com.dralero.mid.imp.socketimp.v8.MifareDevSocketImp";
                    Class mifareDevClass1 = Class.forName(mifareDevString);
                    mifareDevInf = (MifareDevInf) mifareDevClass1.getConstructor(Context.class).newInstance(ctx);
                    //返回
                    return mifareDevInf;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Each call returns a new system device instance, so state set on one returned object is not
     * visible through another call's result.
     */
    public static SystemDevInf getSystemDev() throws Exception {
        SystemDevInf systemDevInf;
        String systemString;
        try {
            switch (choseVersion()) {
                case 1:
                    systemString = "com.dralero.mid.imp.socketimp.SystemDevSocketImp";
                    Class systemStringClass = Class.forName(systemString);
                    systemDevInf = (SystemDevInf) systemStringClass.newInstance();
                    //返回
                    return systemDevInf;
                case 2:
                    systemString = "com.dralero.mid.imp.socketimp.v8.SystemDevSocketImp";
                    Class systemStringClass1 = Class.forName(systemString);
                    systemDevInf = (SystemDevInf) systemStringClass1.getConstructor(Context.class).newInstance(ctx);
                    //返回
                    return systemDevInf;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Version 1 only. Version 2 throws a plain Exception outside the try, and versions other than
     * 1 or 2 return null.
     */
    public static ShellMoniter getShellMoniter() throws Exception {
        String shellMoniterString;
        switch (choseVersion()) {
            case 1:
                shellMoniterString = "com.dralero.mid.imp.socketimp.ShellmoniterImp";
                try {
                    Class shellMoniterClass = Class.forName(shellMoniterString);
                    ShellMoniter shellMoniter = (ShellMoniter) (shellMoniterClass.newInstance());
                    return shellMoniter;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现shell模拟器");
            default:
                return null;
        }
    }


    /**
     * Version 1 only. The caught exception is replaced by an UnsupportInterfaceException with no
     * message, so the reason for a failed lookup is not passed on.
     */
    public static CashierSysInf getCashierSystem() throws Exception {
        String CashierSystemstring;
        switch (choseVersion()) {
            case 1:
                CashierSystemstring = "com.dralero.mid.imp.socketimp.CashierSysImp";
                try {
                    Class CashierSystemClass = Class.forName(CashierSystemstring);
                    CashierSysInf cashierSysInf = (CashierSysInf) (CashierSystemClass.newInstance());
                    return cashierSysInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现收银接口");
            default:
                return null;
        }
    }


    /**
     * Version 1 only. The serial port 2 native class must load and initialize before the display
     * class, otherwise the lookup throws UnsupportInterfaceException.
     */
    public static VFDCustomDisplayDevInf getCustomDisplayDev() throws Exception {
        String CustomDisplayString;
        switch (choseVersion()) {
            case 1:
                CustomDisplayString = "com.dralero.mid.imp.socketimp.VFDCustomDisplayImp";
                try {
                    String serialPort2 = "com.dralero.dev_manager.SerialPort2Native";
                    Class serialPortNative2Class = Class.forName(serialPort2);
                    Class CustomDisplayClass = Class.forName(CustomDisplayString);
                    VFDCustomDisplayDevInf vfdCustomDisplayImp = (VFDCustomDisplayDevInf) (CustomDisplayClass.newInstance());
                    return vfdCustomDisplayImp;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现客显接口");
            default:
                return null;
        }
    }


    /**
     * The try also covers the local declarations. Its catch converts every failure in either
     * branch, including a Context constructor that throws, into UnsupportInterfaceException.
     */
    public static KeyEventInf getKeyEventInf() throws Exception {
        try {
            KeyEventInf keyEventInf;
            String keyevnetstring;

            switch (choseVersion()) {
                case 1:
                    //V9接口
                    keyevnetstring = "com.dralero.mid.imp.socketimp.KeyEventSocketImp";
                    Class keyEventClass = Class.forName(keyevnetstring);
                    keyEventInf = (KeyEventInf) keyEventClass.newInstance();
                    //返回
                    return keyEventInf;
                case 2:
                    //V8接口
                    keyevnetstring = "com.dralero.mid.imp.socketimp.v8.KeyEventSocketImp";
                    Class keyEventClass1 = Class.forName(keyevnetstring);
                    keyEventInf = (KeyEventInf) keyEventClass1.getConstructor(Context.class).newInstance(ctx);
                    //返回
                    return keyEventInf;
                default:
                    return null;
            }

        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }


    /**
     * Same two-version pattern as getKeyEventInf. The version 2 listener receives the shared ctx,
     * which is null unless setCtx was called first.
     */
    public static ScreenTouchListener getScreenTouchListener() throws Exception {
        try {
            ScreenTouchListener screenTouchListener;
            String screenTouchListenerString;

            switch (choseVersion()) {
                case 1:
                    //V9接口
                    screenTouchListenerString = "com.dralero.mid.imp.socketimp.ScreenOnTouchListsnerSocketImp";
                    Class screenTouchListenerClss = Class.forName(screenTouchListenerString);
                    screenTouchListener = (ScreenTouchListener) screenTouchListenerClss.newInstance();
                    //返回
                    return screenTouchListener;
                case 2:
                    //V8接口
                    screenTouchListenerString = "com.dralero.mid.imp.socketimp.v8.ScreenOnTouchListsnerSocketImp";
                    Class screenTouchListenerClss1 = Class.forName(screenTouchListenerString);
                    screenTouchListener = (ScreenTouchListener) screenTouchListenerClss1.getConstructor(Context.class).newInstance(ctx);
                    //返回
                    return screenTouchListener;
                default:
                    return null;
            }

        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }



    /**
     * Version 1 only. The implementation class name below is used exactly as written, so renaming
     * that class also requires changing this string, because the compiler cannot catch the
     * mismatch.
     */
    public static SerialPort7Inf getSerialPort7Inf() throws Exception {
        String serialPort7String;

        switch (choseVersion()) {
            case 1:
                serialPort7String = "com.dralero.mid.imp.socketimp.SerialPoart7Imp";
                try {
                    Class serialPort7Class = Class.forName(serialPort7String);
                    SerialPort7Inf SerialPort7Inf = (SerialPort7Inf) serialPort7Class.newInstance();
                    return SerialPort7Inf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现串口7测试");
            default:
                return null;
        }
    }


    /**
     * Both versions sit under one try. The class names exist only as strings, so a rename of
     * either implementation is found only at run time, where it surfaces here as
     * UnsupportInterfaceException.
     */
    public static ICCardFinancialAppCmdInf getICCardFinancialAppDev() throws Exception {

        try {
            switch (choseVersion()) {
                case 1:
                    String ICCardFinancialAppCmdImpString = "com.dralero.mid.imp.socketimp.ICCardFinancialAppCmdImp";
                    Class ICCardFinancialAppCmdImpClass = Class.forName(ICCardFinancialAppCmdImpString);

                    //返回
                    ICCardFinancialAppCmdInf ICCardFinancialAppCmdImpInf = (ICCardFinancialAppCmdInf) ICCardFinancialAppCmdImpClass.newInstance();
                    return ICCardFinancialAppCmdImpInf;
                case 2:
                    String ICCardFinancialAppCmdImpString1 = "com.dralero.mid.imp.socketimp.v8.ICCardFinancialAppCmdImp";
                    Class ICCardFinancialAppCmdImpClass1 = Class.forName(ICCardFinancialAppCmdImpString1);

                    //返回
                    ICCardFinancialAppCmdInf ICCardFinancialAppCmdImpInf1 = (ICCardFinancialAppCmdInf) ICCardFinancialAppCmdImpClass1
                            .getConstructor(Context.class).newInstance(ctx);
                    return ICCardFinancialAppCmdImpInf1;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }

    /**
     * Mirrors getICCardFinancialAppDev: a no-argument constructor for version 1, a Context
     * constructor with the shared ctx for version 2, and null for any other version.
     */
    public static ICCardFinancialKernelCmdInf getICCardFinancialKernelDev() throws Exception {

        try {
            switch (choseVersion()) {
                case 1:
                    String ICCardFinancialKernelCmdImpString = "com.dralero.mid.imp.socketimp.ICCardFinancialKernelCmdImp";
                    Class ICCardFinancialKernelCmdImpClass = Class.forName(ICCardFinancialKernelCmdImpString);

                    //返回
                    ICCardFinancialKernelCmdInf ICCardFinancialKernelCmdImpInf = (ICCardFinancialKernelCmdInf) ICCardFinancialKernelCmdImpClass.newInstance();
                    return ICCardFinancialKernelCmdImpInf;
                case 2:
                    String ICCardFinancialKernelCmdImpString1 = "com.dralero.mid.imp.socketimp.v8.ICCardFinancialKernelCmdImp";
                    Class ICCardFinancialKernelCmdImpClass1 = Class.forName(ICCardFinancialKernelCmdImpString1);

                    //返回
                    ICCardFinancialKernelCmdInf ICCardFinancialKernelCmdImpInf1 = (ICCardFinancialKernelCmdInf) ICCardFinancialKernelCmdImpClass1
                            .getConstructor(Context.class).newInstance(ctx);
                    return ICCardFinancialKernelCmdImpInf1;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }


    /**
     * Mirrors the other financial command lookups. Exceptions thrown by either constructor are
     * caught and replaced with UnsupportInterfaceException.
     */
    public static ICCardLoadToKernelRequstCmdInf getICCardLoadToKernelRequstCmdInf() throws Exception {

        try {
            switch (choseVersion()) {
                case 1:
                    String ICCardLoadToKernelRequstCmdImpString = "com.dralero.mid.imp.socketimp.ICCardLoadToKernelRequstCmdImp";
                    Class ICCardLoadToKernelRequstCmdImpClass = Class.forName(ICCardLoadToKernelRequstCmdImpString);

                    //返回
                    ICCardLoadToKernelRequstCmdInf ICCardLoadToKernelRequstCmdImpInf = (ICCardLoadToKernelRequstCmdInf) ICCardLoadToKernelRequstCmdImpClass.newInstance();
                    return ICCardLoadToKernelRequstCmdImpInf;
                case 2:
                    String ICCardLoadToKernelRequstCmdImpString1 = "com.dralero.mid.imp.socketimp.v8.ICCardLoadToKernelRequstCmdImp";
                    Class ICCardLoadToKernelRequstCmdImpClass1 = Class.forName(ICCardLoadToKernelRequstCmdImpString1);

                    ICCardLoadToKernelRequstCmdInf ICCardLoadToKernelRequstCmdImpInf1 = (ICCardLoadToKernelRequstCmdInf) ICCardLoadToKernelRequstCmdImpClass1
                            .getConstructor(Context.class).newInstance(ctx);
                    //返回
                    return ICCardLoadToKernelRequstCmdImpInf1;
                default:
                    return null;
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
    }


    /**
     * Version 1 only. The version 2 throw sits outside the try, so it escapes as a plain Exception
     * with its own message.
     */
    public static SerialPortInf getSerialPortDev() throws Exception {

        String SerialPortDevImpString;
        switch (choseVersion()) {
            case 1:
                SerialPortDevImpString = "com.dralero.mid.imp.socketimp.SerialPortSocketImp";
                try {
                    Class SerialPortDevClass = Class.forName(SerialPortDevImpString);
                    SerialPortInf SerialPortDevInf = (SerialPortInf) (SerialPortDevClass.newInstance());
                    return SerialPortDevInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现串口接口");
            default:
                return null;
        }
    }


    /**
     * Declares no checked exceptions: every failure is printed and turned into null. The ctx
     * parameter shadows the static field, so this method ignores whatever setCtx stored and uses
     * only the caller's Context.
     */
    public static LcdManager getLcdManager(Context ctx) {
        String LcdManagerstring;
        switch (choseVersion()) {
            case 1:
                LcdManagerstring = "com.dralero.mid.imp.socketimp.LcdManagerImp";
                try {
                    String shellMoniterstring = "com.dralero.mid.imp.socketimp.ShellmoniterImp";
                    // Both Class.forName calls only load and initialize ShellmoniterImp and
                    // LcdManagerImp. The object returned comes from a direct compile-time call to
                    // LcdManagerImp.getInstance, not from reflection.
                    Class shellMoniterClass = Class.forName(shellMoniterstring);
                    Class LcdManagerClass = Class.forName(LcdManagerstring);
                    return LcdManagerImp.getInstance(ctx);
                } catch (Exception e) {
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }

    /**
     * Returns null on failure, on version 2 and on any other version, so a null result does not
     * tell the caller which of these occurred.
     */
    public static UpdateUtil getUpdateMid2Util() {
        String updateMid2UtilString;

        switch (choseVersion()) {
            case 1:
                updateMid2UtilString = "com.dralero.mid.imp.socketimp.UpdateUtilImp";
                try {
                    Class updateMid2UtilClass = Class.forName(updateMid2UtilString);
                    UpdateUtil updateUtil = (UpdateUtil) (updateMid2UtilClass.newInstance());
                    return updateUtil;
                } catch (Exception e) {
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }


    /**
     * Version 1 only. Reflective failures become UnsupportInterfaceException, and version 2 throws
     * a plain Exception from outside the try.
     */
    public static UpdateM3Inf getUpdateM3Inf() throws Exception {
        String UpdateM3Infstring;
        switch (choseVersion()) {
            case 1:
                UpdateM3Infstring = "com.dralero.mid.imp.socketimp.UpdateM3Imp";
                try {
                    Class UpdateM3InfClass = Class.forName(UpdateM3Infstring);
                    UpdateM3Inf UpdateM3Inf = (UpdateM3Inf) (UpdateM3InfClass.newInstance());
                    return UpdateM3Inf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现UpdateM3");
            default:
                return null;
        }
    }


    /**
     * Like the customer display lookup, this one initializes the serial port 2 native class first.
     * A missing native class therefore makes this lookup fail as well.
     */
    public static OneCardSolutionInf getOneCardSolutionDev() throws Exception {
        String OneCardSolutionInfstring;
        switch (choseVersion()) {
            case 1:
                OneCardSolutionInfstring = "com.dralero.mid.imp.socketimp.OneCardSolutionImp";
                try {
                    String serialPort2 = "com.dralero.dev_manager.SerialPort2Native";
                    Class serialPortNative2Class = Class.forName(serialPort2);
                    Class OneCardSolutionInfClass = Class.forName(OneCardSolutionInfstring);
                    OneCardSolutionInf OneCardSolutionInf = (OneCardSolutionInf) (OneCardSolutionInfClass.newInstance());
                    return OneCardSolutionInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现一卡通接口");
            default:
                return null;
        }
    }


    /**
     * Version 1 only. Each call builds a new object through the no-argument constructor, and
     * version 2 throws a plain Exception.
     */
    public static AutoCheckInf getAutoCheck() throws Exception {
        String AutoCheckInfstring;
        switch (choseVersion()) {
            case 1:
                AutoCheckInfstring = "com.dralero.mid.imp.socketimp.AutoCheckImp";
                try {
                    Class AutoCheckInfInfClass = Class.forName(AutoCheckInfstring);
                    AutoCheckInf AutoCheckInf = (AutoCheckInf) (AutoCheckInfInfClass.newInstance());
                    return AutoCheckInf;
                } catch (Exception e) {
                    throw new UnsupportInterfaceException();
                }
            case 2:
                throw new Exception("未实现自动检测");
            default:
                return null;
        }
    }


    /**
     * Never throws. A failed version 1 lookup prints only a fresh UnsupportInterfaceException
     * trace, so the underlying exception is not logged.
     */
    public static OledDevInf getOledDev() {
        String OledDevInfstring;
        switch (choseVersion()) {
            case 1:
                OledDevInfstring = "com.dralero.mid.imp.socketimp.OledDevImp";
                try {
                    Class EWatchDevInfstringClass = Class.forName(OledDevInfstring);
                    OledDevInf OledInf = (OledDevInf) (EWatchDevInfstringClass.newInstance());
                    return OledInf;
                } catch (Exception e) {
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }


    /**
     * Never throws. Version 2, unknown versions and a failed version 1 lookup all return null.
     */
    public static IdCardReader getIdCardDev() {
        String IdCardReaderString;
        switch (choseVersion()) {
            case 1:
                IdCardReaderString = "com.dralero.mid.imp.socketimp.IdCardReaderImp";
                try {
                    Class IdCardReaderClass = Class.forName(IdCardReaderString);
                    IdCardReader idCardReader = (IdCardReader) (IdCardReaderClass.newInstance());
                    return idCardReader;
                } catch (Exception e) {
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }


    /**
     * Never throws. On failure the caught exception is discarded and only a new exception's trace
     * is printed before null is returned.
     */
    public static ModemInf getModemDev() {
        String ModemInfstring;
        switch (choseVersion()) {
            case 1:
                ModemInfstring = "com.dralero.mid.imp.socketimp.ModemImp";
                try {
                    Class ModemClass = Class.forName(ModemInfstring);
                    ModemInf modemInf = (ModemInf) (ModemClass.newInstance());
                    return modemInf;
                } catch (Exception e) {
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }

    /**
     * Never throws. The result is a new instance on every successful call and null in every other
     * case.
     */
    public static SystemUtilInf getSystemUtil() {
        String SystemUtilInfstring;
        switch (choseVersion()) {
            case 1:
                SystemUtilInfstring = "com.dralero.mid.imp.socketimp.SystemUtilImp";
                try {
                    Class SystemUtilClass = Class.forName(SystemUtilInfstring);
                    SystemUtilInf systemUtilInf = (SystemUtilInf) (SystemUtilClass.newInstance());
                    return systemUtilInf;
                } catch (Exception e) {
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }


    /**
     * Uses reflection even to call a static factory: getMethod finds a public
     * getInstance(Context), and invoke with a null receiver calls it statically. The ctx parameter
     * shadows the static field, so the value stored by setCtx is not used.
     */
    public static TextToSpeechInf getTextToSppechDev(Context ctx) {
        String TextToSpeechInfstring;
        switch (choseVersion()) {
            case 1:
                TextToSpeechInfstring = "com.dralero.mid.imp.socketimp.TextToSpeachImp";
                try {
                    Class TextToSpeachClass = Class.forName(TextToSpeechInfstring);
                    Method getMethod = TextToSpeachClass.getMethod("getInstance", Context.class);
                    // Method.invoke wraps any exception thrown inside getInstance in an
                    // InvocationTargetException. That exception is caught below and printed, and
                    // the caller gets null.
                    TextToSpeechInf textToSpeechInf = (TextToSpeechInf) getMethod.invoke(null, ctx);
                    return textToSpeechInf;
                } catch (Exception e) {
                    e.printStackTrace();
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }


    /**
     * Never throws. It prints both the caught exception and a new UnsupportInterfaceException
     * before returning null.
     */
    public static HsM1CardInf getHsM1Card() {
        String HsM1CardInfstring;
        switch (choseVersion()) {
            case 1:
                HsM1CardInfstring = "com.dralero.mid.imp.socketimp.HsM1CardImp";
                try {
                    Class hsM1CardClass = Class.forName(HsM1CardInfstring);
                    HsM1CardInf hsM1CardInf = (HsM1CardInf) (hsM1CardClass.newInstance());
                    return hsM1CardInf;
                } catch (Exception e) {
                    e.printStackTrace();
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }


    /**
     * On failure only the caught exception is printed, with no UnsupportInterfaceException trace,
     * and null is returned. Version 2 and unknown versions also return null.
     */
    public static PINPadGlobalNorKeyUtilInf getPINPadGlobalNkeyUtil() {
        String PINPadGlobalNorKeyUtilInfstring;
        switch (choseVersion()) {
            case 1:
                PINPadGlobalNorKeyUtilInfstring = "com.dralero.mid.imp.socketimp.PINPadGlobalNorKeyUtil";
                try {
                    Class pINPadGlobalNorKeyUtilClass = Class.forName(PINPadGlobalNorKeyUtilInfstring);
                    PINPadGlobalNorKeyUtilInf pinPadGlobalNorkeyUtilInf = (PINPadGlobalNorKeyUtilInf) (pINPadGlobalNorKeyUtilClass.newInstance());
                    return pinPadGlobalNorkeyUtilInf;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }

    /**
     * Version 1 only. The loaded object is cast to the concrete FelicaDevSocketImp and returned
     * through the FelicaDevInf return type, which compiles because that class is declared to
     * implement the interface.
     */
    public static FelicaDevInf getFelicaDev() {
        String feliCaInfstring;
        switch (choseVersion()) {
            case 1:
                feliCaInfstring = "com.dralero.mid.imp.socketimp.FelicaDevSocketImp";
                try {
                    Class feliCaDevClass = Class.forName(feliCaInfstring);
                    FelicaDevSocketImp feliCaDevInf = (FelicaDevSocketImp) feliCaDevClass.newInstance();
                    return feliCaDevInf;
                } catch (Exception e) {
                    e.printStackTrace();
                    (new UnsupportInterfaceException()).printStackTrace();
                    return null;
                }
            case 2:
                return null;
            default:
                return null;
        }
    }

    /**
     * 获取加密机设别
     *
     * @return 获取成功/null 获取失败
     */
    public static HsmDevInf getHsmDev() {
        // Does not consult choseVersion. The same HsmDevImp class is loaded for every reported
        // version and built through its no-argument constructor, so it must be present whichever
        // hardware version is active.
        String hsmDevInfstring;
        try {
            hsmDevInfstring = "com.dralero.mid.imp.socketimp.HsmDevImp";
            Class feliCaDevClass = Class.forName(hsmDevInfstring);
            HsmDevImp hsmDemInf = (HsmDevImp) feliCaDevClass.newInstance();
            return hsmDemInf;
        } catch (Exception e) {
            e.printStackTrace();
            (new UnsupportInterfaceException()).printStackTrace();
            return null;
        }
    }

    /**
     * The only lookup whose implementation exists for version 2 alone. There is no try, so
     * ClassNotFoundException, NoSuchMethodException, InvocationTargetException and similar errors
     * reach the caller directly instead of being converted to UnsupportInterfaceException.
     */
    public static UsbSerialPortInf getUsbSerialPort(int commType) throws Exception {
        switch (choseVersion()) {
            case 1:
                throw new Exception("未实现usb设备");

            case 2:
                String UsbSerialPortImpString = "com.dralero.mid.imp.socketimp.v8.UsbSerialPortSocketImp";
                Class UsbSerialPortClass = Class.forName(UsbSerialPortImpString);
                // commType is autoboxed to Integer and unboxed again for the int parameter. It is
                // passed after ctx, in the order the constructor lookup specifies, and it is not
                // range-checked here.
                UsbSerialPortInf usbSerialPortInf = (UsbSerialPortInf) UsbSerialPortClass.getConstructor(Context.class, int.class).newInstance(ctx, commType);
                return usbSerialPortInf;
            default:
                return null;
        }
    }

    /**
     * 获取内存卡接口
     */
    public static MEMCardDevInf getMEMCardDev() throws Exception {
        // The default label has no statement, so an unknown version leaves the switch and the try
        // without returning and reaches the null return at the end.
        String memCardDevString;

        try {
            switch (choseVersion()) {
                case 1:
                    memCardDevString = "com.dralero.mid.imp.socketimp.MEMCardDevSocketImp";
                    Class memCardDevClass = Class.forName(memCardDevString);
                    MEMCardDevInf memCardDevInf = (MEMCardDevInf) memCardDevClass.newInstance();
                    return memCardDevInf;
                case 2:
                    memCardDevString = "com.dralero.mid.imp.socketimp.v8.MEMCardDevSocketImp";
                    Class memCardDevClass1 = Class.forName(memCardDevString);
                    MEMCardDevInf memCardDevInf1 = (MEMCardDevInf) memCardDevClass1.getConstructor(Context.class).newInstance(ctx);
                    return memCardDevInf1;
                default:
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return null;
    }

    /**
     * 获取内存卡2接口
     */
    public static MEMCard2DevInf getMEM2CardDev() throws Exception {
        // Same as getMEMCardDev, with the MEMCard2 implementations. Reflective failures become
        // UnsupportInterfaceException, and an unknown version returns null after the try.
        String memCard2DevString;

        try {
            switch (choseVersion()) {
                case 1:
                    memCard2DevString = "com.dralero.mid.imp.socketimp.MEMCard2DevSocketImp";
                    Class memCard2DevClass = Class.forName(memCard2DevString);
                    MEMCard2DevInf memCard2DevInf = (MEMCard2DevInf) memCard2DevClass.newInstance();
                    return memCard2DevInf;
               case 2:
                    memCard2DevString = "com.dralero.mid.imp.socketimp.v8.MEMCard2DevSocketImp";
                    Class memCard2DevClass1 = Class.forName(memCard2DevString);
                    MEMCard2DevInf memCard2DevInf1 = (MEMCard2DevInf) memCard2DevClass1.getConstructor(Context.class).newInstance(ctx);
                    return memCard2DevInf1;
                default:
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return null;
    }

    /**
     * 获取1608内存卡接口
     */
    public static MEM1608CardDevInf getMEM1608CardDev() throws Exception {
        // Same pattern for the 1608 memory card: the version 1 no-argument constructor, the
        // version 2 Context constructor, and null when the version is neither.
        String mem1608CardDevString;

        try {
            switch (choseVersion()) {
                case 1:
                    mem1608CardDevString = "com.dralero.mid.imp.socketimp.MEM1608CardDevSocketImp";
                    Class mem1608CardDevClass = Class.forName(mem1608CardDevString);
                    MEM1608CardDevInf mem1608CardDevInf = (MEM1608CardDevInf) mem1608CardDevClass.newInstance();
                    return mem1608CardDevInf;
                case 2:
                    mem1608CardDevString = "com.dralero.mid.imp.socketimp.v8.MEM1608CardDevSocketImp";
                    Class mem1608CardDevClass1 = Class.forName(mem1608CardDevString);
                    MEM1608CardDevInf mem1608CardDevInf1 = (MEM1608CardDevInf) mem1608CardDevClass1.getConstructor(Context.class).newInstance(ctx);
                    return mem1608CardDevInf1;
                default:
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return null;
    }

    /**
     * 获取AT24C02内存卡接口
     */
    public static MEMAT24C02CardDevInf getMEMAT24C02CardDev() throws Exception {
        // Same pattern for the AT24C02 memory card. The version 2 object receives the shared ctx,
        // so setCtx must run before this call for that object to get a real Context.
        String memat24c02CardDevString;

        try {
            switch (choseVersion()) {
                case 1:
                    memat24c02CardDevString = "com.dralero.mid.imp.socketimp.MEMAT24C02CardDevSocketImp";
                    Class memat24c02CardDevClass = Class.forName(memat24c02CardDevString);
                    MEMAT24C02CardDevInf memat24c02CardDevInf = (MEMAT24C02CardDevInf) memat24c02CardDevClass.newInstance();
                    return memat24c02CardDevInf;
                case 2:
                    memat24c02CardDevString = "com.dralero.mid.imp.socketimp.v8.MEMAT24C02CardDevSocketImp";
                    Class memat24c02CardDevClass1 = Class.forName(memat24c02CardDevString);
                    MEMAT24C02CardDevInf memat24c02CardDevInf1 = (MEMAT24C02CardDevInf) memat24c02CardDevClass1.getConstructor(Context.class).newInstance(ctx);
                    return memat24c02CardDevInf1;
                default:
            }
        } catch (Exception e) {
            throw new UnsupportInterfaceException();
        }
        return null;
    }

    /**
     * 选择硬件设备版本
     *
     * @return 1 V9版 ； 2 V8
     */
    private static int choseVersion() {
        // Called once per getter invocation. The factory stores no version itself, so each lookup
        // follows whatever VersionHelper reports at that moment.
        VersionHelper versionHelper = VersionHelper.getInstance();
        return versionHelper.getVersion();
    }

    /**
     * Must run before any version 2 lookup. Passing null throws NullPointerException from
     * getApplicationContext. Storing the application context keeps a short-lived component such as
     * an Activity from being held by this static field.
     */
    public static  void  setCtx(Context context){
        ctx = context.getApplicationContext();
    }

    /**
     * 设备接口不可用时抛出
     */
    public static class UnsupportInterfaceException extends Exception {
    }
}
