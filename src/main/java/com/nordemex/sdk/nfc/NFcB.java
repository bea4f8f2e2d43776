/*
 * Wraps a detected identity card so callers can exchange raw byte commands with it; transceive
 * returns the card's reply, or null when there is no card or the transmit throws, and isconnect
 * always reports true.
 */
package com.nordemex.sdk.nfc;

import com.pos.device.SDKException;
import com.pos.device.picc.IdentityCard;

public class NFcB {
    private IdentityCard card;
    NFcB(IdentityCard card){
        this.card= card;
    }
    public byte[] transceive(byte[] data ){
        byte[] bytes = null;
        if(card!=null){
            try {
                bytes = card.transmit(data);
            } catch (SDKException e) {
                bytes =null;
                CardManager.getInstance().closePiccReader();
            }
        }

        return bytes;
    }
    public void connect(){
    }
    public void close(){

        CardManager.getInstance().closePiccReader();
    }
    public boolean isconnect(){
        return true;

    }
}
