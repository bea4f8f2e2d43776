/*
 * Holds one read serial number. newRandom replaces it with a random UUID, getCurrentId creates one
 * when none exists, and every method locks the shared instance.
 */
package com.renletro.reader;

import java.util.UUID;

/**
 * 读卡流水号: 每次读卡一个 UUID
 */
public class GuidUtils {
    private static final GuidUtils instance = new GuidUtils();
    private String currentId;

    public static GuidUtils getInstance() {
        return instance;
    }

    public synchronized void newRandom() {
        currentId = UUID.randomUUID().toString();
    }

    public synchronized String getCurrentId() {
        if (currentId == null) {
            newRandom();
        }
        return currentId;
    }

    public synchronized void clearUUID() {
        currentId = null;
    }
}
