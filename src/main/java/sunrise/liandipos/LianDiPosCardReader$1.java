package sunrise.liandipos;

import com.renletro.search.SearchListener;
import com.renletro.exception.RequestException;

/**
 * When the search finishes, configures the "CPU" card and signals ready.
 */
class LianDiPosCardReader$1 extends SearchListener {
    final LianDiPosCardReader reader;

    LianDiPosCardReader$1(LianDiPosCardReader reader) {
        super();
        this.reader = reader;

    }

    @Override
    public void onStatus(int i) {

    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onFinished() {
        try {
            reader.executeAsCpuCard(getClient().getCard("CPU"));
            // registerListener must be set through setRegisterICCardLister before the search
            // finishes.
            reader.registerListener.ready();
        } catch (RequestException e) {
            e.printStackTrace();
            reader.stopSearch();
        }

    }
}
