/*
 * Singleton front end for listening to USERCARD events and getting card objects. register gives a
 * CardListener a handle from ListenerRegistry, adds it to the observer, sends command -1, then
 * sends transaction 769 with the encoded card type; the reply to that call is dispatched to the
 * listener. unregister and the listener's own reply handling both go through detach, which drops
 * the handle and the observer entry. unregister then also sends transaction 770. One listener is
 * held at a time, tracked by cardHandle.
 */
package com.renletro.usercard;

import android.os.Parcel;

import com.renletro.callback.EventCallback;
import com.renletro.card.CardInterface;
import com.renletro.carderror.CardException;
import com.renletro.cardregistry.CardRegistry;
import com.renletro.ipc.ListenerRegistry;
import com.renletro.ipc.MasterControllerClient;
import com.renletro.util.ByteEncoder;

/**
 * 卡片用户客户端，可控制用户卡片
 */
public class UserCardClient{
    private MasterControllerClient masterClient;
    
    /**
     * Handle from ListenerRegistry for the current listener. It is 0 before the first register and
     * stays stale after detach, but a stale handle resolves to null.
     */
    private int cardHandle;
    private String cardType;

    private static UserCardClient instance;
    
    static {
        instance = new UserCardClient();
    }
    
    /**
     * 获取实例
     * @return 实例
     */
    public static UserCardClient getInstance() {
        return instance;
    }
    
    /**
     * 私有构造方法：获取用户卡片
     */
    private UserCardClient() {
        this("USERCARD");
    }

    /**
     * 私有构造方法：获取指定类型卡片
     * @param cardType 卡片类型
     */
    private UserCardClient(String cardType) {
        this.cardHandle = 0;
        this.masterClient = MasterControllerClient.getInstance();
        this.cardType = cardType;
    }
    
    /**
     * 侦听卡片事件
     * @param listener 事件回调对象
     * @throws CardException
     */
    public synchronized void register(CardListener listener) throws CardException {
        if (null == listener)
            return;
        
        // Registers only when no listener is live under the current handle; a call while one is
        // active does nothing.
        if (null == ListenerRegistry.getListener(cardHandle)) {
            synchronized(listener) {
                // A listener still connected to another client is rejected; the check and setup
                // run under the listener's lock, which its other state changes also take.
                if (listener.isConnected() && listener.getClient() != this)
                    throw new IllegalArgumentException("one listener cannot be used to listen two devices!");
                
                listener.setClient(this);
                listener.setConnected(true);
                listener.setCardId(cardType);
            }
            this.cardHandle = ListenerRegistry.register(listener);
                        
            Parcel _parcel = Parcel.obtain();            
            _parcel.writeByteArray(ByteEncoder.encode(cardType));
            try {
                masterClient.addListener(listener);
                masterClient.sendCommand(-1);
                // Passing the listener makes transact copy the service's reply to it, so the first
                // status can come from this call itself.
                masterClient.transact(769, _parcel, null, listener);
            } finally {
                _parcel.recycle();
            }
        }
    }
    
    /**
     * 取消侦听卡片事件
     * @throws CardException
     */
    public synchronized void unregister() throws CardException {
        // Transaction 770 is sent only when a listener was actually removed, so a second call
        // sends nothing.
        if (detach()) {
            Parcel _parcel = Parcel.obtain();
            try {
                _parcel.writeByteArray(ByteEncoder.encode(cardType));
                masterClient.transact(770, _parcel);
            } finally {
                _parcel.recycle();
            }
        }
    }

    /**
     * 获取多类型卡操作实例，用于操作多种类型卡片
     * @param cardType 卡片类型
     * @return CardInterface类型的实例
     */
    public CardInterface getCard(String cardType) {
        // Lookups are keyed by this client's type, so USERCARD clients get the registry's
        // preloaded card objects.
        return CardRegistry.getInstance().findCard(
                this.cardType, cardType);
    }
    
    /**
     * Package-private so CardListener can call it when a reply arrives; returns false when no
     * listener is held.
     */
    final synchronized boolean detach() {
        EventCallback l = ListenerRegistry.removeListener(cardHandle);
        if (null == l)
            return false;
        
        masterClient.removeListener(l);
        return true;
    }
}
