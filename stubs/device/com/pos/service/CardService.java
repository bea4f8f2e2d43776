/*
 * Stands in for the terminal's card service "com.pos.service.card": a reader that holds at most
 * one card (see insert), answers commands from what that card holds, stores and returns its Mifare
 * blocks, keeps the reader parameters, and sends the detect and timeout events to its listeners.
 */
package com.pos.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.pos.sdk.card.IPosCardListener;
import com.pos.sdk.card.IPosCardService;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosTlv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardService extends IPosCardService.Stub {
    public static final int ERR_NOT_OPEN = -2;
    public static final int ERR_NO_CARD = -3;
    public static final int ERR_NO_ANSWER = -5;
    /** Tag of the TLV objects that carry an ID-card (SID) answer. */
    public static final int SID_TLV_TAG = 0x01;
    /** Status words of a command the card does not know: instruction not supported. */
    private static final byte[] SW_UNKNOWN = {0x6D, 0x00};

    /** A card the reader can hold. */
    public static class Card {
        final int category;
        final PosCardInfo info;
        final Map<String, byte[]> answers = new HashMap<String, byte[]>();
        final Map<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();

        /** category is one of PosCardManager.POSCARD_READER_CATEGORY_*. */
        public Card(int category, PosCardInfo info) {
            this.category = category;
            this.info = info;
        }

        /** The card answers cmd with rsp; an APDU answer ends in its two status words. */
        public Card answer(byte[] cmd, byte[] rsp) {
            answers.put(Arrays.toString(cmd), rsp);
            return this;
        }
    }

    private final List<IPosCardListener> listeners = new ArrayList<IPosCardListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        public void run() {
            detecting = false;
            for (IPosCardListener l : listeners) {
                try {
                    l.onError(PosCardManager.POSCARD_ERROR_DETECT_TIMEOUT, 0);
                } catch (RemoteException e) {
                    // a listener that has gone away misses the event
                }
            }
        }
    };
    private int opened;
    private Card card;
    private boolean detecting;
    private String params = "";

    /** Puts a card in the field; a pending detect finds it. */
    public void insert(Card c) {
        card = c;
        if (detecting) {
            handler.post(this::detected);
        }
    }

    private boolean found() {
        return card != null && (card.category & opened) != 0;
    }

    private void detected() {
        if (!detecting || !found()) {
            return;
        }
        detecting = false;
        handler.removeCallbacks(timeout);
        for (IPosCardListener l : listeners) {
            try {
                l.onCardDetected(card.category);
            } catch (RemoteException e) {
                // a listener that has gone away misses the event
            }
        }
    }

    @Override
    public void registerListener(IPosCardListener listener) {
        for (IPosCardListener l : listeners) {
            if (l.asBinder() == listener.asBinder()) {
                return;
            }
        }
        listeners.add(listener);
    }

    @Override
    public int open(int category, Bundle cfg, IBinder token) {
        opened |= category;
        return 0;
    }

    @Override
    public int close(IBinder token) {
        return closeEx(~0, token);
    }

    @Override
    public void setParameters(String p) {
        params = p;
    }

    @Override
    public String getParameters() {
        return params;
    }

    @Override
    public int getCardInfoList(List cards) {
        if (card != null) {
            cards.add(new PosCardInfo(card.info));
        }
        return 0;
    }

    @Override
    public int getCardInfo(int cardtype, PosCardInfo cardinfo) {
        if (card == null) {
            return ERR_NO_CARD;
        }
        cardinfo.copyFrom(card.info);
        return 0;
    }

    /** Looks for a card in the open readers: found, or a timeout error after timeout ms. */
    @Override
    public int detectCard(Bundle cfg, int timeout) {
        if (opened == 0) {
            return ERR_NOT_OPEN;
        }
        detecting = true;
        handler.removeCallbacks(this.timeout);
        handler.postDelayed(this.timeout, timeout);
        handler.post(this::detected);
        return 0;
    }

    @Override
    public int switchCard(int cardtype, Bundle cfg) {
        return card == null ? ERR_NO_CARD : 0;
    }

    @Override
    public int resetCard() {
        return card == null ? ERR_NO_CARD : 0;
    }

    /** The card leaves the field. */
    @Override
    public int removeCard(Bundle cfg) {
        card = null;
        return 0;
    }

    /** rapdu gets the answer's data, sw its two status words. */
    @Override
    public int transmitApduToCard(byte[] apdu, PosByteArray rapdu, PosByteArray sw) {
        if (card == null) {
            return ERR_NO_CARD;
        }
        byte[] rsp = card.answers.get(Arrays.toString(apdu));
        if (rsp == null) {
            rsp = SW_UNKNOWN;
        }
        fill(rapdu, Arrays.copyOf(rsp, rsp.length - 2));
        fill(sw, Arrays.copyOfRange(rsp, rsp.length - 2, rsp.length));
        return 0;
    }

    /** Any key opens the card's blocks. */
    @Override
    public int M1CardKeyAuth(int keytype, int blkno, byte[] keybuf, byte[] serial) {
        return card == null ? ERR_NO_CARD : 0;
    }

    /** A block never written reads as 16 zero bytes. */
    @Override
    public int M1CardReadBlock(int blkno, PosByteArray out) {
        if (card == null) {
            return ERR_NO_CARD;
        }
        byte[] b = card.blocks.get(blkno);
        fill(out, b != null ? b.clone() : new byte[16]);
        return 0;
    }

    @Override
    public int M1CardWriteBlock(int blkno, byte[] block) {
        if (card == null) {
            return ERR_NO_CARD;
        }
        card.blocks.put(blkno, Arrays.copyOf(block, 16));
        return 0;
    }

    /** The card keeps no value blocks: it does not answer. */
    @Override
    public int M1CardOperateBlock(int operationtype, int blkno, int value, int targetblkno) {
        return card == null ? ERR_NO_CARD : ERR_NO_ANSWER;
    }

    @Override
    public int SidCardGetSidInfo(PosByteArray info) {
        if (card == null) {
            return ERR_NO_CARD;
        }
        fill(info, card.info.mSerialNum);
        return 0;
    }

    /** The answer comes back wrapped in one TLV object, tag SID_TLV_TAG. */
    @Override
    public int SidCardTransmitCmd(byte[] cmd, PosByteArray info) {
        int ret = transmit(cmd, info);
        if (ret == 0) {
            fill(info, PosTlv.constructTlvObject(SID_TLV_TAG, info.buffer));
        }
        return ret;
    }

    @Override
    public int openEx(int category, String cfg, IBinder token) {
        return open(category, null, token);
    }

    @Override
    public int detectCardEx(String cfg, int timeout) {
        return detectCard(null, timeout);
    }

    @Override
    public int switchCardEx(int cardtype, String cfg) {
        return switchCard(cardtype, null);
    }

    @Override
    public int removeCardEx(String cfg) {
        return removeCard(null);
    }

    /** Closes the readers in category; a detect stops once none is open. */
    @Override
    public int closeEx(int category, IBinder token) {
        opened &= ~category;
        if (opened == 0) {
            detecting = false;
            handler.removeCallbacks(timeout);
        }
        return 0;
    }

    @Override
    public int ViccCardTransmitCmd(int mode, byte[] cmd, PosByteArray info) {
        return transmit(cmd, info);
    }

    @Override
    public int MemoryCardTransmitCmd(byte[] cmd, PosByteArray info) {
        return transmit(cmd, info);
    }

    @Override
    public int resetCardEx(String cfg) {
        return resetCard();
    }

    @Override
    public int PiccCardTransmitCmd(byte[] cmd, PosByteArray info) {
        return transmit(cmd, info);
    }

    @Override
    public int MifareCardTransmitCmd(byte[] cmd, PosByteArray info) {
        return transmit(cmd, info);
    }

    /** 1 while a detect is running, else 0. */
    @Override
    public int getCurrentOperation() {
        return detecting ? 1 : 0;
    }

    private int transmit(byte[] cmd, PosByteArray info) {
        if (card == null) {
            return ERR_NO_CARD;
        }
        byte[] rsp = card.answers.get(Arrays.toString(cmd));
        if (rsp == null) {
            return ERR_NO_ANSWER;
        }
        fill(info, rsp.clone());
        return 0;
    }

    static void fill(PosByteArray out, byte[] data) {
        if (out != null) {
            out.buffer = data;
            out.len = (data != null) ? data.length : 0;
        }
    }
}
