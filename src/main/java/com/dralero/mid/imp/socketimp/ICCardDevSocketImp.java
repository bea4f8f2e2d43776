/*
 * Contact IC card reader over the native ICCardNative layer. Reset and send pass the native reply
 * through checkResponse, which throws unless the first byte is 0, then return the reply without
 * that status byte. Open and close throw on any non-zero native result.
 */
package com.dralero.mid.imp.socketimp;

import com.dralero.dev_manager.ICCardNative;
import com.dralero.mid.exception.DraleroApiException$IndicationException;
import com.dralero.mid.inf.ICCardDevInf;

class ICCardDevSocketImp extends AbstractDev implements ICCardDevInf {

    private ICCardNative inative = new ICCardNative();

    public ICCardDevSocketImp() throws Exception {
        super();
    }


    @Override
    public void setTimeout(int mills) {

    }

    @Override
    public void open() throws Exception {

        int result = inative.devOpen();
        if (result != 0) {// 0 成功，其它失败
            throw new DraleroApiException$IndicationException();
        }
    }


    @Override
    public byte[] cardReset() throws Exception {

        byte[] be = inative.resetCard();
        checkResponse(be);
        if (be == null || be[0] != 0) {
            return null;
        }
        // Strips the status byte: {0x00, 0x3B, 0x65} returns {0x3B, 0x65}, and {0x00} alone
        // returns an empty array.
        byte[] ret = new byte[be.length - 1];

        System.arraycopy(be, 1, ret, 0, ret.length);
        return ret;
    }

    @Override
    public byte[] send(byte[] apdu) throws Exception {

        byte[] be = inative.operateCard(apdu);
        checkResponse(be);
        if (be == null || be[0] != 0) {
            return null;
        }

        byte[] ret = new byte[be.length - 1];

        System.arraycopy(be, 1, ret, 0, ret.length);
        return ret;
    }

    @Override
    public void close() throws Exception {

        int result = inative.devClose();

        if (result != 0) {
            throw new DraleroApiException$IndicationException();
        }

    }

    @Override
    public byte status() throws Exception {

        int result = inative.checkCard();
        // The cast keeps only the low 8 bits of the native card-check result.
        return (byte) result;

    }


    @Override
    public void halt() throws Exception {
        // 9: IC卡下电命令
        byte[] be = ICCardNative.doCmdSync(9,null);
        // Command 9 goes through the static doCmdSync rather than the instance. Any non-null reply
        // counts as failure and is reported as device 3, with its first byte as the event.
        if (be != null) {
            throw new DraleroApiException$IndicationException(3,be[0]);
        }


    }

}
