package com.renletro.search;

/**
 * Receives the end of a card search. When onFinished is called, getClient() hands out the card
 * that was found.
 */
public abstract class SearchListener {
	private CardSearcher client;

	public abstract void onStatus(int status);

	public abstract void onCanceled();

	public abstract void onFinished();

	/** The searcher that found the card. */
	public CardSearcher getClient() {
		return client;
	}

	void setClient(CardSearcher client) {
		this.client = client;
	}
}
