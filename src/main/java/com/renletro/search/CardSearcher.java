package com.renletro.search;

import com.landicorp.android.eptapi.DeviceService;
import com.renletro.card.Card;
import com.renletro.card.CpuCard;
import com.renletro.exception.RequestException;

/**
 * Waits on a thread of its own for a card in the terminal's contact reader, then calls the
 * listener's onFinished; stopSearch ends a running search with onCanceled. Needs a logged-in
 * DeviceService session.
 */
public class CardSearcher {
	/** onStatus: the search is waiting for a card */
	public static final int STATUS_WAITING = 1;
	private static final long POLL_INTERVAL = 100;
	private static final CardSearcher instance = new CardSearcher();

	private volatile Thread search;

	public static CardSearcher getInstance() {
		return instance;
	}

	public synchronized void searchCard(final SearchListener listener) throws RequestException {
		final DeviceService.Reader reader = DeviceService.getReader();
		stopSearch();
		listener.setClient(this);
		search = new Thread("CardSearcher") {
			public void run() {
				listener.onStatus(STATUS_WAITING);
				while (search == this) {
					if (reader.cardPresent()) {
						synchronized (CardSearcher.this) {
							if (search != this)
								break;
							search = null;
						}
						listener.onFinished();
						return;
					}
					try {
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						break;
					}
				}
				listener.onCanceled();
			}
		};
		search.start();
	}

	public synchronized void stopSearch() throws RequestException {
		Thread running = search;
		search = null;
		if (running != null)
			running.interrupt();
	}

	/**
	 * The card found by the search, as the given kind: "CPU" gives a CpuCard; other kinds are not
	 * read by the contact reader.
	 */
	public Card getCard(String kind) {
		if ("CPU".equals(kind))
			return new CpuCard();
		return null;
	}
}
