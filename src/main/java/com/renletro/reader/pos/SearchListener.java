/*
 * Stores each found card in the reader's nFcB field before calling onTagDiscovered, so the card is
 * already in place when the callback runs. The callback gets null as its argument, and nothing is
 * called when readerCallback is unset.
 */
package com.renletro.reader.pos;

import com.nordemex.sdk.nfc.ICallbackOnCard;
import com.nordemex.sdk.nfc.NFcB;

/**
 * HuazhirongPosReader 的寻卡回调: 记下找到的卡, 通知读卡回调
 */
class SearchListener implements ICallbackOnCard {
    private final HuazhirongPosReader reader;

    SearchListener(HuazhirongPosReader reader) {
        this.reader = reader;
    }

    @Override
    public void result(NFcB card) {
        reader.nFcB = card;
        if (reader.readerCallback != null) {
            reader.readerCallback.onTagDiscovered(null);
        }
    }
}
