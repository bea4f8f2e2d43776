/*
 * Tests the K21Swiper module. A swipe of three track strings is staged on the fixture's reader,
 * and the module reads it back in one of two ways. It either returns plain text filtered by the
 * requested tracks, or encrypts it with the working key loaded at index 3. Expected ciphertexts
 * are computed locally with K21Security.tdes over the same key, and the parsed card fields are
 * checked against the track text.
 */
package com.newland.me.swiper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.newland.me.K21TestBase;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.K21Swiper;
import com.newland.mtype.module.common.swiper.MSDAlgorithm;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.util.ISOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import k21.K21Security;

@RunWith(RobolectricTestRunner.class)
public class K21SwiperModuleTest extends K21TestBase {
    /**
     * Track 1 fields are split by '^'; the cardholder name is the text between the two separators.
     */
    private static final String TRACK1 = "B6222020200112345^ZHANG/SAN^2512101";
    /**
     * The account is the part before '='; the next 4 digits, "2512", are expected as the valid
     * date and the 3 after them, "101", as the service code.
     */
    private static final String TRACK2 = "6222020200112345=25121010000000";
    private static final byte[] KEY = ISOUtils.str2bcd("0123456789ABCDEFFEDCBA9876543210", false);
    private K21Swiper swiper;

    @Before
    public void setUp() {
        swiper = module(ModuleType.COMMON_SWIPER);
        k21.security.loadKey(3, KEY);
    }

    @Test
    public void plainReadGivesTheAskedTracksAndCardData() {
        k21.reader.swipe(TRACK1, TRACK2, "996222020200112345");

        // Only track 2 is requested, so tracks 1 and 3 come back null, yet the account, date,
        // service code and the name from track 1 are still filled in.
        SwipResult r = swiper.readPlainResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK});

        assertEquals(SwipResultType.SUCCESS, r.getRsltType());
        assertNull(r.getFirstTrackData());
        assertEquals(TRACK2, r.getSecondTrackData());
        assertNull(r.getThirdTrackData());
        assertEquals("6222020200112345", r.getAccount());
        assertEquals("2512", r.getValidDate());
        assertEquals("101", r.getServiceCode());
        assertEquals("ZHANG/SAN", r.getCardHolderName());
    }

    @Test
    public void withoutACardTheReadFails() {
        // Nothing was swiped, so reading with every track model fails.
        assertEquals(SwipResultType.SWIP_FAILED, swiper.readPlainResult(SwiperReadModel.values()).getRsltType());
    }

    @Test
    public void encryptedReadEncryptsTrackAndDataWithTheWorkingKey() {
        k21.reader.swipe(null, TRACK2, null);

        // WorkingKey(3) matches the index the key was loaded at; the bytes {1, 2, 3} are encrypted
        // on their own, apart from the track.
        SwipResult r = swiper.readEncryptResult(SwiperReadModel.values(), new WorkingKey(3), new byte[]{1, 2, 3},
                MSDAlgorithm.CBC);

        // This CBC read is compared with tdes given true as its second argument, whereas the ECB
        // tests pass false.
        assertEquals(ISOUtils.hexString(K21Security.tdes(KEY, true, true, TRACK2.getBytes())), r.getEncryptedTrackData());
        assertArrayEquals(K21Security.tdes(KEY, true, true, new byte[]{1, 2, 3}), r.getEncryptedData());
        assertArrayEquals(k21.security.ksn, r.getKsn());
        // The encrypted result does not carry the plain track 2.
        assertNull(r.getSecondTrackData());
    }

    @Test
    public void trackDataIsComputedWithoutTheTrailingF() {
        // The trailing 'F' is expected to be dropped: the ciphertext equals that of TRACK2 without
        // it, and the account still parses.
        SwipResult r = swiper.calculateTrackData(TRACK2 + "F", null, new WorkingKey(3), MSDAlgorithm.ECB);

        assertEquals("6222020200112345", r.getAccount());
        assertEquals(ISOUtils.hexString(K21Security.tdes(KEY, false, true, TRACK2.getBytes())), r.getEncryptedTrackData());
        assertArrayEquals(k21.security.ksn, r.getKsn());
    }

    @Test
    public void emptyTrack2GivesAResult() {
        // An empty track 2 still gives SUCCESS, with a null account rather than a failure.
        SwipResult r = swiper.calculateTrackData("", null, new WorkingKey(3), MSDAlgorithm.ECB);

        assertEquals(SwipResultType.SUCCESS, r.getRsltType());
        assertNull(r.getAccount());
    }
}
