/*
 * Checks that EmvParamLoader pushes every built-in application and CA key record into the
 * registered EmvCoreService and sets both initialized flags in EmvConfig. It also checks that the
 * loader turns away records it cannot parse without adding anything. setUp registers the service
 * manager and EMV core services in ServiceRegistry before ServiceManager2 is initialised. The
 * tests then read what the loader sent through the emv instance's apps and capks lists.
 */
package com.renletro.emv2;

import static com.renletro.ba.HexUtil2.hexToBytes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pos.sdk.PosConstants;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.service.EmvCoreService;
import com.pos.service.ServiceManagerService;
import com.renletro.config.ServiceManager2;

import host.ServiceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Loading terminal applications and CA keys into the EMV core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmvParamLoaderTest {
    /**
     * The EMV core service registered in setUp; its apps and capks lists record what the loader
     * added, in the order it added them.
     */
    private EmvCoreService emv;

    @Before
    public void setUp() {
        ServiceRegistry.register(PosConstants.SERVICE_MANAGER, new ServiceManagerService());
        emv = ServiceRegistry.register(PosConstants.EMVCORE_SERVICE, new EmvCoreService());
        // Initialised only after both services are registered in ServiceRegistry.
        ServiceManager2.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsTheDefaultApplicationsAndKeys() {
        // The flag must be clear before loading, so the later assertTrue shows that
        // loadDefaultAids set it.
        assertFalse(EmvConfig.getInstance().isAidInitialized());
        EmvParamLoader.getInstance().loadDefaultAids();
        EmvParamLoader.getInstance().loadDefaultCapks();
        assertTrue(EmvConfig.getInstance().isAidInitialized());
        assertTrue(EmvConfig.getInstance().isCapkInitialized());

        // One entry in emv.apps for each hex record in EmvDataTable.aidHexList, so the loader
        // drops none of them.
        assertEquals(EmvDataTable.aidHexList.length, emv.apps.size());
        PosEmvAppList debit = emv.apps.get(0);
        // Only the first AidLen bytes of the AID buffer are meaningful, so the comparison trims it
        // to that length.
        assertArrayEquals(hexToBytes("A000000333010101"), Arrays.copyOf(debit.AID, debit.AidLen));
        // TACOnline is compared on its first five bytes only.
        assertArrayEquals(hexToBytes("0000008800"), Arrays.copyOf(debit.TACOnline, 5));
        assertEquals(50, debit.MaxTargetPer);
        assertEquals(100000, debit.ulECTTLVal);
        assertEquals(50000, debit.ContactlessOfflineTransMoneyLimit);
        assertEquals(30000, debit.TermDoCvmMoneyLimit);

        // Likewise one loaded key for each record in EmvDataTable.capkHexList; the key at index 1
        // is then checked field by field.
        assertEquals(EmvDataTable.capkHexList.length, emv.capks.size());
        PosEmvCapk key = emv.capks.get(1);
        assertArrayEquals(hexToBytes("A000000333"), key.RID);
        assertEquals(2, key.KeyID);
        assertEquals(96, key.ModulLen);
        assertArrayEquals(hexToBytes("301231"), key.ExpDate);
        assertEquals(1, key.ExponentLen);
    }

    @Test
    public void malformedRecordsAreRefused() {
        // A short record that both addAid and addCapk refuse with -1.
        byte[] cut = hexToBytes("9F0608A0000003");
        assertEquals(-1, EmvParamLoader.getInstance().addAid(cut, cut.length));
        assertEquals(-1, EmvParamLoader.getInstance().addCapk(cut, cut.length));
        // A CA key record made of a fixed header followed by 249 zero bytes; addCapk refuses it as
        // well.
        byte[] longModulus = hexToBytes("DF0281F9" + "00".repeat(249));
        assertEquals(-1, EmvParamLoader.getInstance().addCapk(longModulus, longModulus.length));
        // Refused records leave both lists empty, so nothing is added on the way to a -1.
        assertTrue(emv.apps.isEmpty() && emv.capks.isEmpty());
    }
}
