/*
 * Stands in for the terminal's PSAM service ("service_psam"): keeps the apps that opened the slot.
 */
package renletro;

import android.os.IBinder;

import com.renletro.sam.SamServiceStub;

import java.util.ArrayList;
import java.util.List;

public class PsamService extends SamServiceStub {

    public final List<String> opened = new ArrayList<>();

    @Override
    public void openSlot(String pkgname) {
        opened.add(pkgname);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
