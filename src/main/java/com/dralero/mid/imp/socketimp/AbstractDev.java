/*
 * Base for socket-backed devices: checkResponse turns a failed device reply into an exception, and
 * both constructors do nothing.
 */
package com.dralero.mid.imp.socketimp;

import com.dralero.mid.exception.DraleroApiException$IndicationException;
import com.dralero.mid.exception.DraleroApiException$SocketReadTimeoutException;

class AbstractDev {

    public AbstractDev(String sockeName) throws Exception {
    }

    private static boolean DEBUG = false;

    public AbstractDev() throws Exception {
    }

    /**
     * 检查应答：首字节为0表示成功，否则第2、3字节为设备号和错误号
     */
    public void checkResponse(byte[] resp) throws Exception {
        if (resp == null || resp.length == 0 || resp[0] != 0x00) {
            if (resp != null && resp.length >= 3) {
                int devId = resp[1];
                int eventId = resp[2];
                // resp[2] is a sign-extended byte, so 0x82 reads as -126 until masking restores
                // 130. A reply {1, 3, 0x82} thus gives a read timeout, while {1, 3, 5} gives an
                // indication error for device 3, event 5.
                if ((eventId & 0xff) == 0x82) {
                    throw new DraleroApiException$SocketReadTimeoutException();
                }
                throw new DraleroApiException$IndicationException(devId, eventId);
            } else {
                throw new DraleroApiException$IndicationException();
            }

        }
    }

}
