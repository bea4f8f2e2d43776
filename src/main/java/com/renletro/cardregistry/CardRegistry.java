/*
 * Singleton cache mapping card-type names to CardInterface objects, so one object is reused for
 * each type and owner. The constructor preloads the default map with USERCARD-owned cards.
 * findCard looks that map up by a key built from owner and type; on a miss it builds a new
 * owner-bound card by type name and caches it under that key. findCard is synchronized, so two
 * threads asking for the same known key get the same object.
 */
package com.renletro.cardregistry;

import com.renletro.card.At102Chip;
import com.renletro.card.At153Chip;
import com.renletro.card.At24cChip;
import com.renletro.card.CardInterface;
import com.renletro.card.ProCard;
import com.renletro.card.S50Card;
import com.renletro.card.Sim4428Card;
import com.renletro.card.Sim4442Card;
import com.renletro.card.UserCard;

import java.util.HashMap;

public class CardRegistry {
    private HashMap cards;
    private HashMap sessionCards;
    private static CardRegistry instance;

    static {
        instance = new CardRegistry();
    }

    protected CardRegistry() {
        this.cards = new HashMap();
        this.sessionCards = new HashMap();
        loadDefaultCards();
        loadSessionCards();
    }

    private void loadSessionCards() {
        this.sessionCards.put("CPU", new ProCard("USERCARD"));
        this.sessionCards.put("PRO", new ProCard("USERCARD"));
        this.sessionCards.put("S50", new S50Card("USERCARD"));
        this.sessionCards.put("S70", new S50Card("USERCARD"));
    }

    private void loadDefaultCards() {
        this.cards.put("CPU", new UserCard());
        this.cards.put("AT102", new At102Chip(4));
        this.cards.put("SIM4442", new Sim4442Card());
        this.cards.put("SIM4428", new Sim4428Card());
        // The int argument rises from 0 to 6 with the size suffix, AT24C01 through AT24C64;
        // findCard repeats the same mapping for other owners.
        this.cards.put("AT24C01", new At24cChip(0));
        this.cards.put("AT24C02", new At24cChip(1));
        this.cards.put("AT24C04", new At24cChip(2));
        this.cards.put("AT24C08", new At24cChip(3));
        this.cards.put("AT24C16", new At24cChip(4));
        this.cards.put("AT24C32", new At24cChip(5));
        this.cards.put("AT24C64", new At24cChip(6));
        // AT1608 and AT153 both map to At153Chip, but each key holds its own instance.
        this.cards.put("AT1608", new At153Chip());
        this.cards.put("AT153", new At153Chip());
    }

    public static CardRegistry getInstance() {
        return instance;
    }

    /**
     * Example: owner USERCARD with id AT24C02 gives key AT24C02 and returns the preloaded entry;
     * owner X with id AT24C02 gives key X/AT24C02, misses, then builds At24cChip(1, X) and caches
     * it. A null owner throws NullPointerException, and so does a null id on a miss.
     */
    public synchronized CardInterface findCard(String owner, String id) {
        String key;
        // USERCARD keys are bare ids so they match the preloaded entries; other owners get a
        // prefixed key, so their cards never collide with the defaults.
        if (owner.equals("USERCARD"))
            key = id;
        else {
            key = owner + "/" + id;
        }
        CardInterface card = (CardInterface) this.cards.get(key);

        if (null != card)
            return card;

        if (id.equals("CPU"))
            card = new UserCard(owner);
        else if (id.equals("AT153"))
            card = new At153Chip(owner);
        else if (id.equals("AT1608"))
            card = new At153Chip(owner);
        else if (id.equals("AT102"))
            card = new At102Chip(4, owner);
        else if (id.equals("SIM4442"))
            card = new Sim4442Card(owner);
        else if (id.equals("SIM4428"))
            card = new Sim4428Card(owner);
        else if (id.equals("AT24C01"))
            card = new At24cChip(0, owner);
        else if (id.equals("AT24C02"))
            card = new At24cChip(1, owner);
        else if (id.equals("AT24C04"))
            card = new At24cChip(2, owner);
        else if (id.equals("AT24C08"))
            card = new At24cChip(3, owner);
        else if (id.equals("AT24C16"))
            card = new At24cChip(4, owner);
        else if (id.equals("AT24C32"))
            card = new At24cChip(5, owner);
        else if (id.equals("AT24C64"))
            card = new At24cChip(6, owner);
        else
            card = null;

        // Unknown ids are cached as null, so the next lookup misses again and also returns null.
        this.cards.put(key, card);
        return card;
    }
}
