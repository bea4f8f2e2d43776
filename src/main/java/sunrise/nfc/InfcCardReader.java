/*
 * Declares an NFC identity-card reader: it switches system NFC reader callbacks on and off, checks
 * tags, reads cards asynchronously or synchronously with or without decryption, and sets server
 * addresses and an identity.
 */
package sunrise.nfc;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.renletro.icardreader.model.IdentityCardZ;

public interface InfcCardReader {

    public boolean EnableSystemNFCMessage(NfcAdapter.ReaderCallback callback);

    public void DisableSystemNFCMessage();

    public boolean isNFC(Tag tag);

    public void readIDCard();

    public void readCardWithIntentWithoutDecrypt();

    public IdentityCardZ readCardSync();

    public IdentityCardZ readCardSyncWithoutDecrypt();

    public void setTheServer(String serverAddress,int serverPort,String siServerAddress,int siServerPort);

    public String getServerAddress();

    public int getServerPort();

    public void setIdentity(String identity);
}
