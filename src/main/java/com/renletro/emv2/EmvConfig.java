/*
 * Holds one shared set of terminal state for the EMV code, reached through a lazily created
 * singleton. init builds the objects and must run before the flag methods, because they use the
 * preferences and editor it creates. Two persisted flags record whether AID and CAPK parameters
 * have been loaded, and EmvParamLoader sets them after each load. PosUtil's transaction calls read
 * and change serviceRefCount here.
 */
package com.renletro.emv2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renletro.intent.AidParam;
import com.renletro.intent.AppPrefs;
import com.renletro.intent.CardReaderDriver;
import com.renletro.intent.TransactionInfo;
import com.renletro.verify.VerifyData;

public class EmvConfig {
    private static EmvConfig instance = null;
    public long timeoutSeconds = 60L;
    public int pollSeconds = 60;
    public AppPrefs deviceInfo;
    public TransactionInfo terminalInfo;
    public CardReaderDriver cardReader;
    public String lastError = "";
    public boolean enabled = true;
    public AidParam[] aidList;
    public AidParam[] capkList;
    public int retryCount;
    public Context context;
    private SharedPreferences prefs;
    private Editor prefsEditor;
    public VerifyData listener = null;
    public boolean busy = false;
    public boolean ready = false;
    /**
     * Stays at 0 or 1 under PosUtil: startTransaction raises it only from 0, and endTransaction
     * lowers it only from 1.
     */
    public int serviceRefCount = 0;

    private EmvConfig() {
    }

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static EmvConfig getInstance() {
        if (instance == null) {
            instance = new EmvConfig();
        }
        return instance;
    }

    /**
     * Fills the shared state from the application: its preferences, a fresh transaction, the
     * message fields (numbered 0 to 64), the merchant name (the application's label) and the
     * verify record.
     */
    public void init(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("emv_config", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        deviceInfo = new AppPrefs(prefs);
        terminalInfo = new TransactionInfo();
        // Both arrays get 65 entries, and each entry is filled below, so no slot is null after
        // init.
        aidList = new AidParam[65];
        capkList = new AidParam[65];
        for (int i = 0; i < aidList.length; i++) {
            aidList[i] = new AidParam();
            capkList[i] = new AidParam();
        }
        cardReader = new CardReaderDriver(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        listener = new VerifyData();
    }

    /**
     * commit writes the flag synchronously before returning, so a read right after sees the new
     * value.
     */
    public void setAidInitialized(boolean flag) {
        prefsEditor.putBoolean("aid_init", flag);
        prefsEditor.commit();
    }

    public boolean isAidInitialized() {
        // Gives false until setAidInitialized has stored a value, for example on a first run.
        return prefs.getBoolean("aid_init", false);
    }

    public void setCapkInitialized(boolean flag) {
        prefsEditor.putBoolean("capk_init", flag);
        prefsEditor.commit();
    }

    public boolean isCapkInitialized() {
        return prefs.getBoolean("capk_init", false);
    }
}
