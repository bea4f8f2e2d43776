/*
 * Receives card-search events for one CardReader2 and ends that search. On detection or error it
 * writes the RF register values that the reader saved at construction back to the hardware. It
 * then unregisters the reader's listener, so later events no longer reach the callback, and
 * reports through the ResultCallback that openCardDetect stored. Info events are only logged.
 */
package com.renletro.config;

import com.pos.sdk.card.PosCardManager;
import com.renletro.language.LanguageHelper;
import com.renletro.logging.Logger;

class CardListener implements PosCardManager.EventListener {
    final CardReader2 outer;
    CardListener(CardReader2 outer) {
        this.outer = outer;
    }

    // 寻卡回调接口
    @Override
    public void onCardDetected(PosCardManager manager, int cardKind) {
        // 恢复寻卡设备寄存器值
        outer.setRfRegister(outer.rfRegisterA, outer.rfRegisterB);
        Logger.logInfo(getClass(),"onCardDetected =  "+cardKind);

        // Unregistering here makes each search deliver at most one result. A new openCardDetect
        // call registers the listener again.
        outer.cardManager.unregisterListener(outer.eventListener);

        Logger.logInfo(getClass(),"返回寻卡结果");
        // The callback receives the raw card kind reported by the card manager and no further
        // translation.
        outer.callback.onSuccess(cardKind);


    }

    // 异常事件回调接口
    @Override
    public void onError(PosCardManager manager, int errorCode, int errorSource) {
        // 恢复寻卡设备寄存器值
        outer.setRfRegister(outer.rfRegisterA, outer.rfRegisterB);
        Logger.logInfo(getClass(),"onError =  "+errorCode+" "+errorSource);

        outer.cardManager.unregisterListener(outer.eventListener);


        // Error code 1 gets the timeout message and any other code gets the generic search-error
        // message. LanguageHelper picks the Chinese or English text.
        if(errorCode == 1){
            outer.callback.onError(errorCode, LanguageHelper.getInstance().localize("寻卡超时","Find card timeout"));
        } else {
            outer.callback.onError(errorCode, LanguageHelper.getInstance().localize("寻卡出错","Find card error"));
        }
    }

    // 一些提示回调接口
    @Override
    public void onInfo(PosCardManager manager, int what, int extra) {
        Logger.logInfo(getClass(),"onInfo =  "+what+" "+extra);
    }
}
