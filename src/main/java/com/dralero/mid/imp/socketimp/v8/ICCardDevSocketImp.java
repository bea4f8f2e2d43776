/*
 * IC card reader that forwards reset, APDU exchange, status and halt to an ICCardManager fetched
 * from the Android Context at construction. It returns the manager's replies unchanged, with no
 * status byte to strip.
 */
package com.dralero.mid.imp.socketimp.v8;

import android.content.Context;

import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.iccard.ICCardManager;
import com.dralero.mid.exception.DraleroApiException$IndicationException;
import com.dralero.mid.inf.ICCardDevInf;

public class ICCardDevSocketImp implements ICCardDevInf {


    private ICCardManager icCardManager = null;


    public ICCardDevSocketImp(Context context) throws Exception {
        super();
        icCardManager = ICCardManager.getManager(context);
    }


    @Override
    public void setTimeout(int mills) {

    }

    @Override
    public void open() throws Exception {
    }


    @Override
    public byte[] cardReset() throws Exception {

        byte[] resp = icCardManager.reset();
        if (resp != null) {
            return resp;
        }
        return null;
    }

    @Override
    public byte[] send(byte[] apdu) throws Exception {

        byte[] resp =  icCardManager.apdu(apdu);
        if (resp != null) {
            return resp;
        }
        return null;
    }

    @Override
    public void close() throws Exception {

    }

    @Override
    public byte status() throws Exception {
        // The cast keeps only the low 8 bits of the manager's state value.
        return (byte) icCardManager.state();
    }


    @Override
    public void halt() throws Exception {

        try {
            icCardManager.halt();
        } catch (DeviceBaseException e) {
            // Manager failures surface as the common indication exception for device 3, with the
            // error id masked to 0..255.
            throw new DraleroApiException$IndicationException(3, e.getErrorId());
        }
    }

}
