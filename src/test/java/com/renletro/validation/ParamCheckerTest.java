/*
 * Checks ParamChecker's messages through an empty anonymous subclass. checkNotNull rejects null
 * with a message in the default locale's language. checkMinValue accepts a value equal to the
 * minimum and rejects one below it. The default locale is saved and restored after each test,
 * because the tests change it for the whole process.
 */
package com.renletro.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

public class ParamCheckerTest {
    private final Locale saved = Locale.getDefault();
    /**
     * Anonymous subclass with no body, used only to get an instance.
     */
    private final ParamChecker checker = new ParamChecker() {
    };

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /**
     * Returns the exception message that checkNotNull throws for a null value, and fails the test
     * if nothing is thrown.
     */
    private String rejection(String name) {
        try {
            checker.checkNotNull(null, name);
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("a null parameter was accepted");
        // Not reached, since fail throws first; it only satisfies the compiler.
        return null;
    }

    @Test
    public void emptyValueIsRejectedInTheDeviceLanguage() {
        Locale.setDefault(Locale.CHINA);
        assertEquals("参数amount不可为null", rejection("amount"));
        Locale.setDefault(Locale.US);
        assertEquals("parameter amount not null", rejection("amount"));
    }

    @Test
    public void minimumIsInclusive() throws Exception {
        Locale.setDefault(Locale.US);
        checker.checkMinValue(1, "timeout", 1);
        try {
            checker.checkMinValue(0, "timeout", 1);
            fail("a value below the minimum was accepted");
        } catch (Exception e) {
            // The message has no spaces around the name and the type.
            assertEquals("parametertimeout[int]greater than or equal to 1", e.getMessage());
        }
    }
}
