/*
 * A lazily created singleton that hands out one shared Beeper, PbocService and CardReader2, each
 * built with the context given to init. Each getter calls checkVersion and then requires init to
 * have run, throwing ServiceException otherwise. A service is created on the first successful call
 * and the cached instance is returned afterwards. Debug mode and card info are only stored by
 * their setters. log forwards a prefixed string to VerifyService.
 */
package com.renletro.config;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.renletro.carderror.ServiceException;
import com.renletro.emv2.EmvConfig;
import com.renletro.language.LanguageHelper;
import com.renletro.logging.Logger;
import com.renletro.validation.ParamChecker;
import com.renletro.verify.VerifyService;

public class ServiceManager2 extends ParamChecker {


    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ServiceManager2 instance = null;

	/**
	 * Each service field stays null until its getter first succeeds.
	 */
	private Beeper beeper = null;
    private LedControl ledControl = null;
    private PrinterHelper printerHelper = null;
    private PbocService pbocService = null;
    private CardHelper cardHelper = null;
    private DeviceHelper deviceHelper = null;
    private KeyHelper keyHelper = null;

    private CardReader2 cardReader =null;

    private CardHelperTwo cardHelperTwo = null;
    private NetHelper netHelper = null;

    /**
     * Set by init. Every getter refuses to build a service until it is true.
     */
    private boolean initialized = false;

    private boolean debugMode = false;
    private int logLevel = 0;

    private String cardInfo = null;

    private ServiceManager2() {
    }

    @JavascriptInterface
    public static ServiceManager2 getInstance() {
        if(instance == null) {
            instance = new ServiceManager2();
        }
        return instance;
    }

    /**
     * Called once from the Application: keeps its context and sets up the shared EMV state that
     * the getters' services read.
     */
    @JavascriptInterface
    public void init(Context context) {
        // The context is stored before EmvConfig is initialized. Services created later receive
        // it, but already cached services keep the context they were built with.
        this.context = context;
        EmvConfig.getInstance().init(context);
        initialized = true;
    }

    @JavascriptInterface
    public Beeper getBeeper() throws Exception {
        if(checkVersion() == false) {
            Logger.logError(ServiceManager2.class, "getBeeper 版本异常");
            throw new ServiceException(LanguageHelper.getInstance().localize("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version! "));
        }
        // Calling any getter before init throws a ServiceException with a localized message that
        // points to init.
        if(initialized == false) {
            Logger.logError(ServiceManager2.class, "ServiceManager未初始化!");
            throw new ServiceException(LanguageHelper.getInstance().localize("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
                    "ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
        }

        // Later calls return this same object, so its constructor runs only once.
        if(this.beeper != null) {
            return this.beeper;
        }

        this.beeper = new Beeper(context);
        return this.beeper;
    }

    @JavascriptInterface
    public PbocService getPboc() throws Exception {
        if(checkVersion() == false) {
            Logger.logInfo(ServiceManager2.class, "getPboc 版本异常");
            throw new ServiceException(LanguageHelper.getInstance().localize("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }
        if(initialized == false) {
            Logger.logError(ServiceManager2.class, "ServiceManager未初始化!");
            throw new ServiceException(LanguageHelper.getInstance().localize("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
					"ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
        }

        if(this.pbocService != null) {
            return this.pbocService;
        }

        // One PbocService is shared, so its appIndex and amountMissing fields carry over between
        // callers.
        this.pbocService = new PbocService(context);
        return this.pbocService;
    }

    @JavascriptInterface
    public CardReader2 getCard() throws Exception {
        if(checkVersion() == false) {
            Logger.logInfo(ServiceManager2.class, "getCard 版本异常");
            throw new ServiceException(LanguageHelper.getInstance().localize("service版本异常，请确认系统版本!", "Service version exception, please confirm the system version!"));
        }
        if(initialized == false) {
            Logger.logError(ServiceManager2.class, "ServiceManager未初始化!");
            throw new ServiceException(LanguageHelper.getInstance().localize("ServiceManager未初始化，请先在Application中调用ServiceManager.getInstence().init()!",
                    "ServiceManager uninitialized, please Application invokes the ServiceManager.getInstence().the init()!"));
        }

        if(this.cardReader != null) {
            return this.cardReader;
        }

        // The CardReader2 constructor reads the RF registers from the hardware, so that read
        // happens only on the first successful getCard.
        this.cardReader = new CardReader2(context);
        return this.cardReader;
    }

    /**
     * Returns true in every case, so the version branch in the getters does not throw.
     */
    private boolean checkVersion() throws Exception {
        return true;
    }
    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public void log(String buf) {
        // With logLevel at 0, its initial value and the only one this class assigns, "abc" is sent
        // as "0##abc". Other levels send nothing.
        if(logLevel == 0) {
            VerifyService.getInstance().verify(0 + "##" + buf);
            return;
        }
    }

    public String version = "";
}
