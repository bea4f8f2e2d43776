/*
 * Checks that once InitTask has run for HuazhirongPosReader, findIDCard returns false because the
 * reader's date check refuses the search.
 */
package com.renletro.reader.pos;

import static org.junit.Assert.assertFalse;

import android.nfc.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HuazhirongPosReaderTest {
    /** The reader's date check (network time before its expiry date) refuses the search. */
    @Test
    public void searchEndsAtTheDateCheck() {
        List<Tag> tags = new ArrayList<Tag>();
        HuazhirongPosReader reader = new HuazhirongPosReader(RuntimeEnvironment.getApplication());
        // InitTask runs on the test thread here, so it finishes before the search starts.
        new InitTask(reader).run();

        assertFalse(reader.findIDCard(tags::add));
    }
}
