package com.renletro.card;

/**
 * A card found by com.renletro.search.CardSearcher in the terminal's reader.
 */
public abstract class Card {
}
