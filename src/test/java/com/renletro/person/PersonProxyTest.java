/*
 * Checks that PersonStub.asInterface, given a PersonService object, returns a PersonProxy whose
 * getPages call hands back the map the service holds.
 */
package com.renletro.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import renletro.PersonService;

@RunWith(RobolectricTestRunner.class)
public class PersonProxyTest {

    @Test
    public void getPagesReturnsWhatTheServiceHolds() throws Exception {
        PersonService service = new PersonService();
        service.pages.put("auth", "https://auth.test/page");

        IPerson person = PersonStub.asInterface(service);
        // The call goes through the proxy to the service; the raw Map holds the service's single
        // entry.
        Map pages = person.getPages();

        assertTrue(person instanceof PersonProxy);
        assertEquals(1, pages.size());
        assertEquals("https://auth.test/page", pages.get("auth"));
    }
}
