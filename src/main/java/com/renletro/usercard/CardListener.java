/*
 * Listener for card events of type 1025 that tracks which UserCardClient and card id it serves.
 * handleReply reads a status int and ignores replies tagged with another card id. Otherwise it
 * marks itself disconnected, detaches from its client, and calls onFinished for status 0 or
 * onStatus for anything else.
 */
package com.renletro.usercard;

import android.os.Parcel;

import com.renletro.callback.EventCallback;

public abstract class CardListener extends EventCallback {
    private UserCardClient client;
    private boolean connected;
    private String cardId;

    @Override
    protected final void handleReply(Parcel _rval) {
        int ret = _rval.readInt();
        // An id is compared only when bytes remain after the status, so an untagged reply counts
        // as meant for this listener.
        if (_rval.dataAvail() > 0) {
            String cardId = _rval.readString();
            if (!cardId.equals(this.cardId))
                return;
        }

        UserCardClient client = this.client;
        synchronized(this) {
            setConnected(false);
        }
        // detach removes this listener's handle and observer entry, so later events are no longer
        // routed to it.
        client.detach();

        if (ret == 0) {
            onFinished();
        } else {
            onStatus(ret);
        }
    }

    public abstract void onStatus(int status);

    public abstract void onFinished();

    void setClient(UserCardClient client) {
        this.client = client;
    }

    public UserCardClient getClient() {
        return this.client;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    boolean isConnected() {
        return this.connected;
    }

    @Override
    public int getType() {
        return 1025;
    }

    @Override
    public void disconnect() {
        synchronized(this) {
            setConnected(false);
        }
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
