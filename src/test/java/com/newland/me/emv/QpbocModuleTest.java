/*
 * Runs QPBOC transactions over the K21 connection against a card holding only a card number and
 * the tag 9F5D value. A first call with the short overload must be approved and report the card
 * number, the funds from 9F5D and the tag 9F34 bytes. A second call uses the longer overload with
 * a trailing true and must end as confirmed, with other 9F34 bytes.
 */
package com.newland.me.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.newland.me.K21TestBase;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.util.ISOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QpbocModuleTest extends K21TestBase {

    @Test
    public void qpbocApprovesWithinTheOfflineFundsAndReportsTheCvm() {
        Map<Integer, byte[]> card = new HashMap<>();
        card.put(0x5A, ISOUtils.str2bcd("6222020200112345", false));
        card.put(0x9F5D, ISOUtils.str2bcd("000000005000", false));
        // No reader is opened here; startQPBOC runs against the card data alone, with its own
        // five-second limit.
        k21.emv.card(card);
        QPBOCModule qpboc = module(ModuleType.COMMON_QPBOC);

        EmvTransInfo plain = qpboc.startQPBOC(new BigDecimal("20.00"), 5, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(AbstractEmvController.RESULT_APPROVED), plain.getExecuteRslt());
        assertEquals("6222020200112345", plain.getCardNo());
        // Funds come back exactly as the card's 9F5D value.
        assertEquals("000000005000", plain.getQpbocCardFunds());
        assertArrayEquals(new byte[]{0x1F, 0x00, 0x02}, plain.getExternal(0x9F34));

        // The longer overload changes both the result code and the 9F34 bytes reported.
        EmvTransInfo withCvm = qpboc.startQPBOC(0, 0x00, new BigDecimal("80.00"), 5, TimeUnit.SECONDS, true);
        assertEquals(Integer.valueOf(AbstractEmvController.RESULT_CONFIRMED), withCvm.getExecuteRslt());
        assertArrayEquals(new byte[]{0x02, 0x00, 0x00}, withCvm.getExternal(0x9F34));
    }
}
