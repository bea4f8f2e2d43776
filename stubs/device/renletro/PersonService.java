/*
 * Stands in for the authentication app's person service (IPerson), which ReaderUtil binds:
 * getPages answers with the pages it was set to hold.
 */
package renletro;

import android.os.IBinder;

import com.renletro.person.PersonStub;

import java.util.HashMap;
import java.util.Map;

public class PersonService extends PersonStub {

    public final Map<String, String> pages = new HashMap<String, String>();

    @Override
    public Map getPages() {
        return pages;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
