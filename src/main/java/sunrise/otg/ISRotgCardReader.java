/*
 * Declares an OTG card reader that combines identity-card reads, with or without decryption, and
 * server settings with raw card power-on, transmit and power-off calls plus SIM ICCID read and
 * write.
 */
package sunrise.otg;

import com.renletro.icardreader.model.IdentityCardZ;

public interface ISRotgCardReader {

    public boolean registerOTGCard();

    public void readCard();

    public void readCardWithoutDecrypt();

    public IdentityCardZ readCardSync();

    public IdentityCardZ readCardSyncWithoutDecrypt();

    public void  setTheServer(String serverAddress,int serverPort,String siServerAddress,int siServerPort);

    public String getServerAddress();

    public int getServerPort();

    public boolean cardPowerOn();

    public byte[] transmitCard(byte[] cmd);

    public void cardPowerOff();

    public int readSimICCID(byte[] iccid);

    public boolean writeSimCard(String imsi, String msgNo);

}
