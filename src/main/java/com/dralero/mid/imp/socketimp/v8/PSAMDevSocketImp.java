package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;

import com.dralero.dev.psamcard.PSAMCardManager;
import com.dralero.mid.exception.DraleroApiException$IndicationException;
import com.dralero.mid.inf.PSAMDevinf;

/**
 * PSAM card access through PSAMCardManager for slot PSAMDevID; open and close do nothing. The slot
 * service binds asynchronously, so calls made before it connects return null.
 */
public class PSAMDevSocketImp implements PSAMDevinf {

    private PSAMCardManager psamCardManager = null;

    public PSAMDevSocketImp(Context context, byte PSAMDevID) throws Exception {
        super();
        psamCardManager = PSAMCardManager.getManager(context, PSAMDevID);
        if (psamCardManager == null) {
            throw new Exception("无PSAM卡座" + PSAMDevID);
        }
    }

    @Override
    public void open() throws Exception {
    }

    @Override
    public byte[] cardReset() throws Exception {
        return psamCardManager.reset();
    }

    @Override
    public byte[] send(byte[] cmd) throws Exception {
        return psamCardManager.apdu(cmd);
    }

    @Override
    public void close() throws Exception {
    }

    @Override
    public void setETU(byte etu) throws Exception {
        if (!psamCardManager.setETU(etu)) {
            throw new DraleroApiException$IndicationException();
        }
    }
}
