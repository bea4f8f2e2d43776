/*
 * Drives a Bluetooth identity-card reader and pairs it with remote decoding servers to turn a card
 * read into an IdentityCardZ delivered through CardInfoListener. readWithTimeout starts a worker
 * thread that may first exchange a session key (for the "china_telecom" account) and then calls
 * readIdCardFromServer. That method authenticates, then rotates through the configured servers and
 * calls queryServer for each attempt; queryServer hands the reader and a ServerConnector to a
 * TransThread and blocks on threadLock. Decoded frames arrive in parseIdCardResponse, which
 * decrypts, parses and fires the callbacks. The flag stopManagerService is shared: reads clear it,
 * disconnect sets it, and the retry loop stops once it is set.
 */
package com.renletro.reader;

import android.util.Base64;

import com.renletro.util.ByteUtils;
import com.renletro.nfcreader.ByteTextConverter;
import com.renletro.az.Frame;
import com.renletro.ba.ByteCipher;
import com.renletro.ba.HexUtil2;
import com.renletro.ba.IdCardParser;
import com.renletro.frame.FrameCodec;
import com.renletro.bluetooth.Reader;
import com.renletro.icardreader.model.IdentityCardMSG;
import com.renletro.icardreader.model.IdentityCardZ;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads identity cards through a reader connected over Bluetooth (SPP).
 */

public class IdCardReaderDriver {
    static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Public and starts at 3; checkConnected compares the reader's own getState() against the same
     * value 3, not against this field.
     */
    public int connectedState = 3;
    /**
     * Current Bluetooth link, replaced on every connect; null until the first connect, and most
     * reader commands go through it.
     */
    private BluetoothReader mConnectedReader = null;
    ReaderStateListener stateListener;
    CardInfoListener idCallback;
    private RetryPolicy retryPolicy;
    ReaderManagerService mManagerService;
    ManagerInfo mManagerInfo;
    /**
     * Monitor that queryServer waits on while a TransThread runs; it is package-visible so other
     * classes in the package can notify it.
     */
    Object threadLock = new Object();
    /**
     * Guards the wait in readIdCardFromServer for a manager service that is still null.
     */
    private Object managerLock = new Object();
    /**
     * Set to -1 when a read starts, then overwritten after each server attempt by the
     * TransThread's getAdjustedPriority value, and reported through onNetDelayChange.
     */
    long netDelay = 0;
    /**
     * Cleared at the start of each read and set by disconnect; the server retry loop stops once it
     * is set, and disconnect skips its final reader command while it is set.
     */
    boolean stopManagerService;
    /**
     * Decryption key bytes; parseIdCardResponse rebuilds them from the hex key before each
     * decrypt.
     */
    private byte[] key1;
    private String deviceId = "";
    public String info = "";
    /**
     * Last status returned by queryServer; readIdCardFromServer returns it, and the starting value
     * -7 matches the default that readWithTimeout reports when nothing finishes in time.
     */
    private int status = -7;
    /**
     * Set by probeReader; decides which command disconnect sends before it closes the link.
     */
    boolean isAlive = false;
    Reader mReaderManager = new Reader();
    private IDecodeIDServerListener idDecodeServerListener;
    /**
     * Holds the 4 serial bytes from requestReaderCode, turned into a String with the platform
     * charset.
     */
    String serialnumber = "";
    private String[] READER_INIT_CMD = {"0100000500", "0200000500", "0300000500", "0400000500", "0500000500"};
    /**
     * Cached reply to the probe command. probeReader and requestReaderCode reuse it instead of
     * asking the reader again, and connect clears it so each new link probes afresh.
     */
    public byte[] retCMD;
    /**
     * Number of consecutive attempts each server gets in readIdCardFromServer before the loop
     * moves on; the log messages there say "2" no matter what this holds.
     */
    public int PReadCount = 2;
    /**
     * Signed message built by the last parseIdCardResponse that had a getMashanggouSign value; it
     * stays as it was when a later parse skips the signing step.
     */
    private IdentityCardMSG lastIdentityMsg;
    public long lastDelay = 0;
    public long lastCommTime = 0;

    /**
     * Stores the collaborators, reports the listener's startup states through initReaderManager,
     * and only after that converts the manager's hex key into key1.
     */
    public IdCardReaderDriver(String deviceId, CardInfoListener idInfoCallback, ReaderStateListener stateListener, RetryPolicy retryPolicy, ManagerInfo managerInfo) {
        this.deviceId = deviceId;
        this.idCallback = idInfoCallback;
        this.stateListener = stateListener;
        this.retryPolicy = retryPolicy;
        this.mManagerInfo = managerInfo;
        initReaderManager();
        key1 = HexUtil2.hexToBytes(managerInfo.key());
    }

    private void initReaderManager() {
        // Fetches the shared ReaderManagerService and gives it this driver's ManagerInfo; the
        // result becomes mManagerService, which readIdCardFromServer needs to be non-null.
        mManagerService = ReaderManagerService.getManager().setManagerInfo(mManagerInfo);
        if (stateListener != null) {
            // Two state changes are sent in a row, 0 then 4, and only when a listener was given.
            stateListener.stateChanged(0);
            stateListener.stateChanged(4);
        }
    }

    /**
     * Always builds a fresh BluetoothReader. Any previous one is disconnected first, and an
     * exception from that is printed so the new connection still goes ahead. The return value is
     * whatever BluetoothReader.connect reports.
     */
    public int connect(String macAddress) {
        if (null == mConnectedReader) {
            mConnectedReader = new BluetoothReader(stateListener);
        } else {
            try {
                mConnectedReader.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mConnectedReader = new BluetoothReader(stateListener);
        }
        // Clearing the cached probe reply makes probeReader and requestReaderCode query the newly
        // connected reader again.
        retCMD = null;
        int connect = mConnectedReader.connect(macAddress);

        return connect;
    }


    /**
     * Sends at most one parting command per read cycle. While stopManagerService is false it sends
     * a reset-style command if the reader answered the probe, or a status query if it did not, and
     * then closes the link. Setting stopManagerService afterwards makes repeated calls skip the
     * command and also ends the server retry loop. All exceptions are printed and swallowed.
     */
    public void disconnect() {
        try {
            if (mConnectedReader != null) {
                if (!stopManagerService) {
                    if (isAlive) {
                        byte[] resetCMD = new byte[]{0x0A, 0x00, 0x00, 0x05, 0x00};
                        mConnectedReader.send_cmd_to_reader(resetCMD);
                    } else {
                        mConnectedReader.sendStatusQuery();
                    }
                    AppLog.debugTagged("BTReaderDriver", "关闭蓝牙设备连接");
                }
                mConnectedReader.disconnect();
            }
            stopManagerService = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one full read on a worker thread and waits at most timeout ms. It returns the worker's
     * status, or -7 when the worker has not stored a result (a timeout, or an exception such as a
     * failed key exchange). The manager is marked busy for the whole call.
     */
    public int readWithTimeout(long timeout) throws IOException {
        info = "";
        stopManagerService = false;
        ReaderManagerService.getManager().setIsBusy(true);
        // The caller keeps this monitor while it starts the worker. The worker's synchronized
        // block cannot run until monitor.wait releases the lock, so its notify cannot come before
        // the wait.
        Object monitor = new Object();
        // A one-element array stands in for a mutable local because the anonymous thread cannot
        // assign to the caller's variables.
        int[] temRet = new int[]{-7, 0};
        synchronized (monitor) {
            netDelay = -1;
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (null != mManagerInfo.accessAccount() && mManagerInfo.accessAccount().equals("china_telecom")) {
                            // For the "china_telecom" account, the reader's 0x0B request frame is
                            // sent to the first configured server and the reply becomes the
                            // session key. If the reader gives no request, the exchange is
                            // skipped; if the server gives no reply, an IOException aborts this
                            // read.
                            byte[] encryKey = requestReaderCode();
                            // 电信读卡器、中心通讯需要进行密钥交换
                            if (encryKey != null && encryKey.length > 0) {
                                ReaderServerInfo server = mManagerInfo.theSetServer().get(0);
                                byte[] netKey = exchangeWithServer(encryKey, server.host(), server.port());
                                if (netKey == null) {
                                    throw new IOException("密钥交换失败");
                                }
                                setSessionKey(netKey);
                            }
                        }
                        temRet[0] = readIdCardFromServer();

                        AppLog.infoTagged("BTReaderDriver", temRet[0] + "");
                        idCallback.onNetDelayChange(netDelay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Disconnecting here sets stopManagerService before the caller is woken;
                        // the caller's finally then calls disconnect again, which just closes the
                        // link.
                        synchronized (monitor) {
                            disconnect();
                            monitor.notify();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            try {
                monitor.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Also runs on timeout, so a worker still retrying sees stopManagerService set and
                // leaves its loop after its current attempt.
                disconnect();
            }
        }

        ReaderManagerService.getManager().setIsBusy(false);
        return temRet[0];
    }

    /**
     * Returns a server decode status. 0 means success, and the index of the server that succeeded
     * is saved. -1 means the reader check or unicom preparation failed, -5 means the wait was
     * interrupted, -10 means there is no manager or no server list, and -11 means authentication
     * failed; any other value is the last attempt's status. Each call makes a new random sign id
     * and sets connect method 1 before it contacts any server.
     */
    final int readIdCardFromServer() {
        boolean flag = false;
        boolean first = true;
        GuidUtils.getInstance().newRandom();
        String v = GuidUtils.getInstance().getCurrentId();
        mManagerInfo.setSignRandom(v);
        mManagerInfo.setConnectMethod(1);
        try {
            // For a null reader this throws IOException; a reader in any other state only gets its
            // state logged, and the read goes on.
            checkConnected();
            if ("unicom_china".equals(mManagerInfo.accessAccount())) {
                prepareAuthParams();
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            AppLog.errorTagged("BTReaderDriver", e.getMessage());
            ReaderLog.log(e.getMessage());
            return -1;
        }
        ServerConnector ioThread = new ServerConnector(stateListener);

        try {
            // If the manager service is still null, the thread waits on managerLock until it is
            // notified. After waking, the null check below turns a still-missing service into -10.
            synchronized (managerLock) {
                if (null == mManagerService) {
                    managerLock.wait();
                }
            }

            if (mManagerService == null)
                return -10;
            else {
                int flow = AuthClient.INSTANCE.authenticate(mManagerInfo);
                if (flow != 0) {
                    AppLog.errorTagged("BTReaderDriver", "reqAuth : " + flow);
                    return -11;
                }
                int errorCount = 0;
                int idx = 0;
                List<ReaderServerInfo> servers = mManagerInfo.theSetServer();
                if (servers == null || servers.size() == 0)
                    return -10;
                else {
                    int failCount = 0;
                    // The search starts at the server that last succeeded and ends at the one just
                    // before it, wrapping around. Example with 3 servers and a saved index of 1:
                    // endIndex is 0, so the order is servers 1, 2, 0, each tried PReadCount times,
                    // and the loop breaks once server 0 has used its attempts.
                    int startIndex = mManagerService.getServerIndex();
                    int endIndex = 0;
                    if (startIndex > 0)
                        endIndex = startIndex - 1;
                    else
                        endIndex = servers.size() - 1;

                    stopManagerService = false;
                    do {
                        // The first attempt selects the start server; later attempts keep the same
                        // server until failCount reaches PReadCount, then move to the next index
                        // with wrap-around and reset the count.
                        if (idx == 0) {
                            ioThread.setServerInfo(servers.get(startIndex % servers.size()));
                        } else if (failCount >= PReadCount) {
                            if (endIndex == startIndex) //已经是本次的最后一个服务器
                                break;

                            startIndex++;
                            if (startIndex >= servers.size()) {
                                startIndex = 0;
                            }
                            ReaderLog.log("服务器 [" + ioThread.getServerInfo() + "] 已经连续 2 次失败，切换到下一个服务器");
                            AppLog.debugTagged("BTReaderDriver", "服务器 [" + ioThread.getServerInfo() + "] 已经连续 2 次失败，切换到下一个服务器");
                            ioThread.setServerInfo(servers.get(startIndex % servers.size()));
                            failCount = 0;
                        }
                        boolean enterSleep = true;
                        if (enterSleep) {
                            try {
                                // A 50 ms pause before each attempt, including the first; an
                                // interrupt during it is ignored.
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                            }
                        }
                        ReaderLog.log("使用服务器 [" + ioThread.getServerInfo() + "]进行解析");
                        ReaderLog.log("正在读取:" + (idx + 1) + "次");
                        if (idDecodeServerListener != null)
                            idDecodeServerListener.getThisServer(ioThread.getServerInfo().host(), ioThread.getServerInfo().port(), failCount + 1);
                        status = queryServer(ioThread);
                        idx++;
                        failCount++;
                        AppLog.debugTagged("BTReaderDriver", "tryCountPServ:" + failCount);
                        // Statuses that end the loop at once: -8 on the very first attempt only,
                        // -10, -11, any positive value, and 0. Any other status, including -8 on a
                        // later attempt, leads to another try if the retry policy allows.
                        if (first && status == -8) {
                            flag = true;
                        }
                        if (status == -10) {
                            flag = true;
                        }
                        if (status == -11) {
                            flag = true;
                        }
                        if (status > 0) {
                            flag = true;
                        }
                        if (status == 0) {
                            // Saving the successful index makes the next read start with this same
                            // server.
                            mManagerService.saveServerIndex(startIndex);
                            flag = true;
                        }
                        first = false;

                        if (flag) {
                            return status;
                        } else if (retryPolicy == null || !retryPolicy.tryAgain(idx + 1)) {
                            break;
                        }
                        if (stopManagerService) {
                            break;
                        }
                    } while (true);

                    // Fallback once the rotation gives up, for accounts other than "china_telecom"
                    // and only when the manager info has a non-empty host. Each preferred server
                    // gets one attempt, in list order, stopping at the first status 0; that
                    // server's index is not saved.
                    if (!"china_telecom".equals(mManagerInfo.accessAccount())) {
                        ReaderServerInfo backServInfo = null;

                        if (mManagerService.getManagerInfo().host() != null && !mManagerService.getManagerInfo().host().equals("")) {
                            List<ReaderServerInfo> tempPreferserver = new ArrayList<ReaderServerInfo>();
                            // Copied into a local list before it is iterated.
                            tempPreferserver.addAll(mManagerService.getManagerInfo().preferServers());
                            //使用配置好的备用服务器解析
                            for (int i = 0; i < tempPreferserver.size(); i++) {
                                backServInfo = tempPreferserver.get(i);
                                ioThread.setServerInfo(backServInfo);
                                status = queryServer(ioThread);
                                if (0 == status)
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            AppLog.errorTagged("BTReaderDriver", e.getMessage());
            ReaderLog.log(e.getMessage());
            return -5;
        } finally {
            // Both links are closed on every exit, success included, so each call needs a new
            // connect before the next read.
            disconnect();
            ioThread.disconnect();
            ioThread = null;
        }
        return status;
    }

    /**
     * Sends reader command 0x28 and returns the first 10 body bytes as hex, placed at offset 6 of
     * a 16-byte buffer so the first six bytes are always zero. Returns null when the reader gives
     * no response; a body shorter than 10 bytes makes arraycopy throw.
     */
    public String getReaderSerialHex() throws IOException {
        checkConnected();
        byte command = (byte) 0x28;
        Frame resp = mConnectedReader.sendAndWait(new Frame()
                .setCmd(command).setFlag((byte) 0).setChecksum(command));

        if (resp == null) {
            return null;
        } else {
            byte[] Serial_buff = resp.getBody();
            byte[] Serial_buff1 = new byte[16];
            System.arraycopy(Serial_buff, 0, Serial_buff1, 6, 10);

            return HexUtil2.bytesToHex(Serial_buff1, 0, 0, 16);
        }
    }

    /**
     * Same 0x28 command as getReaderSerialHex, but the body is read as text and rebuilt in
     * decimal. Example with body "A0FFB31E2": "A", hex "0FF" becomes 255, "B", hex "3" becomes 3,
     * and hex "1E2" becomes 482, padded to "00482", giving "SRA255B300482". Returns null when
     * there is no response and "" when any part fails to parse.
     */
    public String getReaderSerial() throws IOException {
        checkConnected();
        byte command = (byte) 0x28;
        String Serial = "";
        Frame resp = mConnectedReader.sendAndWait(new Frame()
                .setCmd(command).setFlag((byte) 0).setChecksum(command));
        if (resp == null) {
            return null;
        } else {
            byte[] tem = resp.getBody();
            String Serial_buff = new String(tem);
            StringBuffer Ser = new StringBuffer("");
            String Serial_temp;
            try {
                Ser.append(Serial_buff.charAt(0));
                Ser.append(String.valueOf(Integer.parseInt(Serial_buff.substring(1, 4), 16)));
                Ser.append(String.valueOf(Serial_buff.charAt(4)));
                Ser.append(String.valueOf(Integer.parseInt(String.valueOf(Serial_buff.charAt(5)), 16)));
                Serial_temp = String.valueOf(Integer.parseInt(Serial_buff.substring(6, Serial_buff.length()), 16));
                // Pads the trailing number with leading zeros to at least 5 digits; longer values
                // are kept whole.
                while (Serial_temp.length() < 5) {
                    Serial_temp = "0" + Serial_temp;
                }
                Ser.append(Serial_temp);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            Serial = "SR" + Ser.toString();

        }
        return Serial;

    }

    /**
     * Sends command 0x26 and returns the body as platform-charset text: null when there is no
     * response, and "" when the response has no body.
     */
    public String getReaderInfo() throws IOException {
        checkConnected();
        byte command = (byte) 0x26;
        String readerinfo;
        Frame resp = mConnectedReader.sendAndWait(new Frame()
                .setCmd(command).setFlag((byte) 0).setChecksum(command));
        if (resp == null) {
            return null;
        } else {
            byte[] body = resp.getBody();
            readerinfo = "";
            if (body != null) {
                readerinfo = new String(body);
            }

        }
        return readerinfo;
    }

    /**
     * Runs one decode attempt. The TransThread gets this driver, the reader link and the server
     * connector, and this thread blocks on threadLock until that monitor is notified. Starting the
     * thread while holding the lock means a notify that also needs the lock cannot come before the
     * wait. The thread is then interrupted, and its delay and status are read. Because the return
     * is in finally, the status is returned even after an interruption. Returns -1 when there is
     * no reader.
     */
    private int queryServer(ServerConnector serviceThread) {
        if (mConnectedReader == null)
            return -1;
        TransThread thread = new TransThread(this, mConnectedReader, serviceThread);
        try {
            synchronized (threadLock) {
                thread.start();
                threadLock.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            thread.interrupt();
            netDelay = thread.getAdjustedPriority();
            return thread.getStatus();
        }
    }

    /**
     * Turns a decoded card frame into an IdentityCardZ and hands it to idCallback. Frames with cmd
     * 0xF4 are always decrypted with the manager key. Other frames are decrypted only when
     * authorise() is set and the key is non-empty; otherwise the body is used as it is. With no
     * key at all, only the undecoded raw body is passed to idInfo.
     */
    void parseIdCardResponse(Frame response) {
        byte[] data;
        if (response.getCmd() == ((byte) 0xF4)) {
            key1 = HexUtil2.hexToBytes(mManagerInfo.key());
            ByteCipher cipher = new ByteCipher();
            data = cipher.decrypt(response.getBody(), key1);
        } else if (mManagerInfo.authorise() && (null != mManagerInfo.key()) && (!mManagerInfo.key().equals(""))) {
            key1 = HexUtil2.hexToBytes(mManagerInfo.key());
            ByteCipher cipher = new ByteCipher();
            data = cipher.decrypt(response.getBody(), key1);
        } else {
            data = response.getBody();
        }

        IdentityCardZ idCard = new IdentityCardZ();
        if (null == mManagerInfo.key() || (mManagerInfo.key().equals(""))) {

            idCard.originalStringNotDecode = new String(response.getBody());
            idCard.originalBytesNotDecode = response.getBody();
            if (idCallback != null) {
                idCallback.idInfo(idCard);
            }

        } else {
            // For "china_mobile" the whole payload is one UTF-8 JSON object. The 256 bytes from
            // offset 3 are still copied out as originalBytes, so the payload must be at least 259
            // bytes or arraycopy throws.
            if ("china_mobile".equals(mManagerInfo.accessAccount())) {
                byte[] idinfoJSON = new byte[256];
                System.arraycopy(data, 3, idinfoJSON, 0, 256);
                String jstring = null;
                try {
                    jstring = new String(data, "UTF-8");
                    System.out.println(jstring);
                    JSONObject idJSON = new JSONObject(jstring);
                    idCard.originalString = ByteTextConverter.convert(data);
                    idCard.originalBytes = idinfoJSON;
                    idCard.name = idJSON.getString("name");
                    idCard.address = idJSON.getString("address");
                    idCard.authority = idJSON.getString("authority");
                    idCard.birth = idJSON.getString("birth");
                    idCard.birthPrim = idCard.formatBirth(idJSON.getString("birth"));
                    idCard.cardNo = idJSON.getString("cardNo");
                    idCard.ethnicity = idJSON.getString("ethnicity");
                    idCard.period = idJSON.getString("period");
                    // The period is expected as two parts split by "-", such as
                    // "20200101-20300101", which gives start "20200101" and end "20300101".
                    // Without a "-", tempvalue[1] throws.
                    String[] tempvalue = idCard.period.split("-");
                    idCard.periodStart = tempvalue[0];
                    idCard.periodEnd = tempvalue[1];
                    idCard.periodPrim = idCard.formatPeriod(idCard.periodStart, idCard.periodEnd);

                    idCard.sex = idJSON.getString("sex");
                    // The raw period and birth strings are replaced by their formatted forms after
                    // the formatted forms have been computed.
                    idCard.period = idCard.periodPrim;
                    idCard.birth = idCard.birthPrim;
                    // Only the code "1" maps to male; every other value, including an empty one,
                    // maps to female.
                    if (idCard.sex.equals("1"))
                        idCard.sex = "男";
                    else
                        idCard.sex = "女";

                    idCard.avatar = Base64.decode(idJSON.getString("picture"), Base64.DEFAULT);
                    idCard.dn = idJSON.getString("dn");
                    idCard.UUID = idJSON.getString("UUID");
                    idCard.nfcSignature = idJSON.getString("nfcSignature");
                    idCard.timeTag = idJSON.getString("timeTag");

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Bad JSON is rethrown unchecked, so the callbacks below do not run for it.
                    throw new RuntimeException(e);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

            } else {
                // Binary layout: the 256-byte text block sits at offsets 3..258, the little-endian
                // photo length at 260..261, and the photo from 262. After the photo, 3 bytes are
                // skipped and then 16 bytes of dn follow. Payloads shorter than 262 bytes are
                // logged and dropped with no callback.
                byte[] idinfo = new byte[256];
                byte[] idImage;

                if (data == null || data.length < 262) {
                    AppLog.errorTagged("BTReaderDriver", "身份证数据长度不足");
                    ReaderLog.log("身份证数据长度不足");
                    return;
                }
                System.arraycopy(data, 3, idinfo, 0, 256);


                // The card type is read from offset 248 of the text block: "I" and "J" get their
                // own parsers, and anything else is parsed as the default card layout.
                String idType = IdentityCardZ.extract(idinfo, 248, 2);
                if (idType != null && idType.equals("I")) {
                    Map<String, String> idCardInfo
                            = IdentityCardZ.extractFPRIDInfo(idinfo, null);
                    idCard.originalString = ByteTextConverter.convert(data);
                    idCard.originalBytes = idinfo;

                    idCard.idType = "I";
                    idCard.chineseName = idCardInfo.get("ID_CHINESE_NAME");
                    idCard.englishName = idCardInfo.get("ID_NAME");
                    idCard.authorityCode = idCardInfo.get("ID_ASSIGN_ORG");
                    idCard.birth = idCardInfo.get("ID_BIRTHDAY");
                    idCard.birthPrim = idCard.formatBirth(idCardInfo.get("ID_BIRTHDAY"));
                    idCard.cardNo = idCardInfo.get("ID_NUMBER");

                    idCard.nationality = idCardInfo.get("ID_NATION_NAME");
                    idCard.sex = idCardInfo.get("ID_GENDER_NAME");
                    idCard.issuanceDate = idCardInfo.get("ID_VALID_FROM");
                    idCard.expiryDate = idCardInfo.get("ID_VALID_TO");
                } else if (idType != null && idType.equals("J")) {
                    //港澳台通行证
                    Map<String, String> idCardInfo
                            = IdentityCardZ.extractGATIDInfo(idinfo, null);
                    idCard.originalString = ByteTextConverter.convert(data);
                    idCard.originalBytes = idinfo;
                    idCard.idType = "J";
                    idCard.CertType = "J";
                    idCard.name = idCardInfo.get("ID_NAME");
                    idCard.address = idCardInfo.get("ID_ADDRESS");
                    idCard.authority = idCardInfo.get("ID_ASSIGN_ORG");
                    idCard.birth = idCardInfo.get("ID_BIRTHDAY");
                    idCard.birthPrim = idCard.formatBirth(idCardInfo.get("ID_BIRTHDAY"));
                    idCard.cardNo = idCardInfo.get("ID_NUMBER");
                    idCard.PassCardNo = idCardInfo.get("ID_ACESSNUM");
                    idCard.PassNu = idCardInfo.get("ID_SIGNNUM");
                    idCard.period = idCardInfo.get("ID_VALID_FROM") + "-" + idCardInfo.get("ID_VALID_TO");
                    ReaderLog.log(idCard.period);
                    idCard.periodPrim = idCard.formatPeriod(idCardInfo.get("ID_VALID_FROM"), idCardInfo.get("ID_VALID_TO"));
                    idCard.sex = idCardInfo.get("ID_GENDER_NAME");
                    idCard.periodStart = idCardInfo.get("ID_VALID_FROM");
                    idCard.periodEnd = idCardInfo.get("ID_VALID_TO");
                    // This card type has no UUID or time tag in its data, so the reader serial and
                    // the current time are used instead.
                    idCard.UUID = mManagerInfo.getSerialNumber();
                    idCard.timeTag = ReaderUtil.INSTANCE.getCurrentTimestamp();
                } else {
                    //大陆身份证
                    Map<String, String> idCardInfo = null;

                    idCardInfo = IdCardParser.parseIdCard(idinfo, null);
                    idCard.originalString = ByteTextConverter.convert(data);
                    idCard.originalBytes = idinfo;
                    idCard.name = idCardInfo.get("ID_NAME");
                    idCard.address = idCardInfo.get("ID_ADDRESS");
                    idCard.authority = idCardInfo.get("ID_ASSIGN_ORG");
                    idCard.birth = idCardInfo.get("ID_BIRTHDAY");
                    idCard.birthPrim = idCard.formatBirth(idCardInfo.get("ID_BIRTHDAY"));
                    idCard.cardNo = idCardInfo.get("ID_NUMBER");

                    idCard.ethnicity = idCardInfo.get("ID_NATION_NAME");
                    idCard.period = idCardInfo.get("ID_VALID_FROM") + "-" + idCardInfo.get("ID_VALID_TO");
                    ReaderLog.log(idCard.period);
                    idCard.periodPrim = idCard.formatPeriod(idCardInfo.get("ID_VALID_FROM"), idCardInfo.get("ID_VALID_TO"));
                    idCard.sex = idCardInfo.get("ID_GENDER_NAME");
                    idCard.periodStart = idCardInfo.get("ID_VALID_FROM");
                    idCard.periodEnd = idCardInfo.get("ID_VALID_TO");

                }
                // Example: data[260]=0x00 and data[261]=0x04 give 0 + (4 << 8) = 1024, so the
                // photo spans offsets 262..1285 and the payload needs at least 1286 bytes. If the
                // length runs past the payload, the card is dropped with no callback.
                int imageLen = (0xff & data[260]) + ((0xff & data[261]) << 8);
                AppLog.debugTagged("BTReaderDriver", "len: " + imageLen);
                if (imageLen > data.length - 262) {
                    AppLog.errorTagged("BTReaderDriver", "照片数据长度不足: " + imageLen);
                    ReaderLog.log("照片数据长度不足: " + imageLen);
                    return;
                }
                idImage = new byte[imageLen];
                System.arraycopy(data, 262, idImage, 0, idImage.length);
                idCard.avatar = idImage;
                // The dn is taken only when the payload reaches past the photo by 3 + 16 bytes;
                // with a 1024-byte photo that means at least 1305 bytes, with the dn at offsets
                // 1289..1304. Otherwise dn stays unset.
                if (data.length >= 262 + imageLen + 3 + 16) {

                    byte[] dunamisIdentityInfo = new byte[16];
                    System.arraycopy(data, 262 + imageLen + 3, dunamisIdentityInfo, 0, dunamisIdentityInfo.length);
                    idCard.dn = HexUtil2.bytesToHex(dunamisIdentityInfo, 0, 0, dunamisIdentityInfo.length);
                    AppLog.debug(HexUtil2.bytesToHex(dunamisIdentityInfo, 0, 0, dunamisIdentityInfo.length));
                }
                // Only when a getMashanggouSign token is set: builds lastIdentityMsg with the
                // fields for the card type, signs its parameters, attaches the photo as a base64
                // BMP data URI, and signs the photo with md5 over appKey + appToken + that URI.
                // The callbacks below run whether or not this block runs.
                if (mManagerInfo.getMashanggouSign() != null && !mManagerInfo.getMashanggouSign().equals("")) {
                    lastIdentityMsg = new IdentityCardMSG();
                    lastIdentityMsg.appToken = mManagerInfo.getMashanggouSign();
                    lastIdentityMsg.appKey = "sunrise";
                    if (idCard.idType != null && idCard.idType.equals("I")) {
                        lastIdentityMsg.englishName = idCard.englishName;
                        lastIdentityMsg.nationality = idCard.nationality;
                        lastIdentityMsg.idType = "I";
                        lastIdentityMsg.chineseName = idCard.chineseName;
                        lastIdentityMsg.idCardVersion = idCard.idCardVersion;
                        lastIdentityMsg.authorityCode = idCard.authorityCode;
                        lastIdentityMsg.birth = idCard.birth;
                        lastIdentityMsg.dn = idCard.dn;
                        lastIdentityMsg.cardNo = idCard.cardNo;
                        lastIdentityMsg.nationality = idCard.nationality;
                        lastIdentityMsg.issuanceDate = idCard.issuanceDate;
                        lastIdentityMsg.expiryDate = idCard.expiryDate;
                        lastIdentityMsg.reservedTerm = idCard.reservedTerm;

                    } else if (idCard.idType != null && idCard.idType.equals("J")) {
                        lastIdentityMsg.Name = idCard.name;
                        lastIdentityMsg.Address = idCard.address;
                        lastIdentityMsg.IssuedAt = idCard.authority;
                        lastIdentityMsg.Born = idCard.birth;
                        lastIdentityMsg.CardNo = idCard.cardNo;
                        lastIdentityMsg.PassCardNo = idCard.PassCardNo;
                        lastIdentityMsg.PassNu = idCard.PassNu;
                        lastIdentityMsg.CertType = idCard.CertType;
                        lastIdentityMsg.EffectedDate = idCard.periodStart;
                        lastIdentityMsg.ExpiredDate = idCard.periodEnd;
                        lastIdentityMsg.Sex = idCard.sex;
                        lastIdentityMsg.Dn = idCard.dn;

                    } else {
                        lastIdentityMsg.Name = idCard.name;
                        lastIdentityMsg.Address = idCard.address;
                        lastIdentityMsg.IssuedAt = idCard.authority;
                        lastIdentityMsg.Born = idCard.birth;
                        lastIdentityMsg.CardNo = idCard.cardNo;
                        lastIdentityMsg.Nation = idCard.ethnicity;
                        lastIdentityMsg.EffectedDate = idCard.periodStart;
                        lastIdentityMsg.ExpiredDate = idCard.periodEnd;
                        lastIdentityMsg.Sex = idCard.sex;
                        lastIdentityMsg.Dn = idCard.dn;

                    }
                    Map<String, String> mapParams = (Map<String, String>) ReaderUtil.INSTANCE.buildCardParams(lastIdentityMsg);
                    String masanggousign = ReaderUtil.INSTANCE.signParams(mapParams);
                    lastIdentityMsg.contentSign = masanggousign;
                    AppLog.debugTagged("BTReaderDriver", "sign:" + masanggousign);
                    // NO_WRAP already leaves out line breaks, so the replace on the next line
                    // finds nothing to change.
                    String imgdatainfo = Base64.encodeToString(idCard.avatar, Base64.NO_WRAP);
                    String imgdata = "data:image/bmp;base64," + imgdatainfo.replace("\n", "");
                    AppLog.debugTagged("BTReaderDriver", "imgdata:" + imgdata);
                    lastIdentityMsg.avatar = imgdata;
                    String photoSign = ReaderUtil.INSTANCE.md5(lastIdentityMsg.appKey + lastIdentityMsg.appToken + imgdata);
                    lastIdentityMsg.photoSign = photoSign;
                    AppLog.debugTagged("BTReaderDriver", "imgsign:" + photoSign);
                }
            }
            // Callback order is raw text bytes, then photo bytes, then the full card object.
            if (idCallback != null) {
                idCallback.idInfoText(idCard.originalBytes);
                idCallback.idImage(idCard.avatar);
                ReaderLog.log("idImageLen:" + idCard.avatar.length);
                idCallback.idInfo(idCard);
            }
        }

    }

    /**
     * Sends command 0x11 to power the card. The response's checksum byte works as a status, and
     * only 0x00 counts as success and returns the body. Any other value, or no response, is logged
     * as a hex dump and reported as an IOException.
     */
    public byte[] cardPowerOn() throws IOException {
        checkConnected();
        Frame resp = mConnectedReader.sendAndWait(new Frame()
                .setCmd((byte) 0x11).setFlag((byte) 0).setChecksum((byte) 0x11));
        if (resp != null && resp.getChecksum() == 0x00) {
            return resp.getBody();
        } else {
            if (resp != null) {
                AppLog.debugTagged("BTReaderDriver", "上电返回: " + HexUtil2.bytesToHex(resp.toBytes(), 0, 0, resp.toBytes().length));
                ReaderLog.log("上电返回: " + HexUtil2.bytesToHex(resp.toBytes(), 0, 0, resp.toBytes().length));
            } else {
                AppLog.debugTagged("BTReaderDriver", "上电返回为空 ");
                ReaderLog.log("上电返回为空 ");
            }
            throw new IOException("SIM卡上电失败");
        }
    }

    /**
     * Sends command 0x13. The response is not checked, so only checkConnected's IOException can
     * reach the caller.
     */
    public void cardPowerOff() throws IOException {
        checkConnected();
        Frame resp = mConnectedReader.sendAndWait(new Frame()
                .setCmd((byte) 0x13).setFlag((byte) 0).setChecksum((byte) 0x13));
    }

    /**
     * Wraps the APDU as the body of command 0x12; success is again a response checksum of 0x00,
     * and the response body is returned as the card's reply.
     */
    public byte[] transmitApdu(byte[] apdu) throws IOException {
        checkConnected();
        Frame resp = mConnectedReader.sendAndWait(new Frame()
                .setCmd((byte) 0x12).setFlag((byte) 0).setBody(apdu));
        if (resp != null && resp.getChecksum() == 0x00) {
            return resp.getBody();
        } else {
            throw new IOException("TransmitCard失败");
        }
    }

    /**
     * Throws only when no reader exists; a reader whose state is not 3 is just logged and the
     * caller carries on.
     */
    private void checkConnected() throws IOException {
        if (mConnectedReader == null || mConnectedReader.getState() != 3) {
            if (mConnectedReader == null) {
                ReaderLog.log("reader null");
                throw new IOException("阅读器未连接，请先连接阅读器再执行cardPowerOn");
            } else {
                ReaderLog.log("reader state: " + mConnectedReader.getState());
            }
        }
    }

    /**
     * Writes the auth fields into FrameCodec's static state, step by step, for the "unicom_china"
     * account, so those values are shared by every user of FrameCodec. It needs a live reader for
     * the serial number. Any failure, including a null serial, is rethrown as
     * IllegalStateException, which readIdCardFromServer turns into -1.
     */
    private void prepareAuthParams() {
        try {

            FrameCodec.writeLengthMark((byte) 0x01);
            FrameCodec.writeTrailerByte((byte) 0x01);
            FrameCodec.writeSeqByte((byte) 0x00);
            FrameCodec.writeCmdByte((byte) 0x01);
            FrameCodec.writeStartByte((byte) 0x06);
            String sNumber = getReaderSerialHex();
            if (sNumber == null) {
                throw new IOException("阅读器序列号为空");
            }
            FrameCodec.writePayloadBytes(HexUtil2.hexToBytes(sNumber));
            String deviceId = this.deviceId;
            // The device id is padded with "0" to an even length so it converts to whole bytes;
            // for example "ABC" becomes "ABC0".
            if (deviceId.length() % 2 != 0) {
                deviceId += "0";
            }
            FrameCodec.writeHeaderBytes(HexUtil2.hexToBytes(deviceId));
            // The checksum input is the hex text "06", then the reader serial, then the digit-only
            // timestamp, all converted to bytes.
            String stxTxt = "06" + sNumber + currentTimestamp();
            FrameCodec.writeChecksum(HexUtil2.hexToBytes(stxTxt));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new IllegalStateException(throwable);
        }
    }

    /**
     * Formats the current time in the default locale with the pattern shown; the output is all
     * digits.
     */
    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssMM", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Sends command 0xF4, reads a little-endian float from the body, and maps the range 3.4 to 4.7
     * onto 0 to 1. Example: 4.05 gives (4.05 - 3.4) / 1.3 = 0.5. Values outside that range give
     * results below 0 or above 1, because nothing clamps them.
     */
    public double getBatteryLevel() throws IOException {
        checkConnected();
        Frame resp = mConnectedReader.sendAndWait(new Frame()
                .setCmd((byte) 0xf4).setChecksum((byte) 0xf4));
        if (resp != null && resp.getChecksum() == 0x00) {
            double level = ReaderUtil.readFloatLe(resp.getBody(), 0);
            double percentage = (level - 3.4) / (4.7 - 3.4);
            return percentage;
        } else {
            if (resp != null) {
                AppLog.debugTagged("BTReaderDriver", "电量返回: " + HexUtil2.bytesToHex(resp.toBytes(), 0, 0, resp.toBytes().length));
                ReaderLog.log("电量返回: " + HexUtil2.bytesToHex(resp.toBytes(), 0, 0, resp.toBytes().length));
            } else {
                AppLog.debugTagged("BTReaderDriver", "电量返回为空 ");
                ReaderLog.log("电量返回为空 ");
            }
            throw new IOException("获取电量失败");
        }
    }

    /**
     * A reply longer than 2 bytes counts as alive and is cached in retCMD, so later probes on the
     * same connection return true without talking to the reader. A missing or short reply marks
     * the reader as not alive.
     */
    public boolean probeReader() {
        byte[] resetCMD = null;
        byte[] ret = null;

        if (retCMD != null) {
            ret = retCMD;
        } else {
            resetCMD = new byte[]{0x01, 0x00, 0x00, 0x05, 0x00};
            // mConnectedReader must already exist, so connect has to be called first.
            ret = mConnectedReader.send_cmd_to_reader(resetCMD);
        }

        if (ret == null || ret.length <= 2) {
            ReaderLog.log("O");
            isAlive = false;
            return false;
        } else {
            ReaderLog.log("N");
            isAlive = true;
            retCMD = ret;
            return true;
        }
    }

    /**
     * Builds the key-exchange request used by readWithTimeout: bytes 4..7 of the probe reply,
     * wrapped as the body of a frame with command 0x0B and checksum 0x00. The reply must be at
     * least 8 bytes or arraycopy throws. Returns null when the reader gives no usable reply.
     */
    public byte[] requestReaderCode() {
        byte[] resetCMD = null;
        byte[] ret = null;
        if (retCMD != null) {
            ret = retCMD;
        } else {
            resetCMD = new byte[]{0x01, 0x00, 0x00, 0x05, 0x00};
            ret = mConnectedReader.send_cmd_to_reader(resetCMD);
        }

        if (ret == null || ret.length <= 2) {
            return null;
        }
        byte[] serialnumber = new byte[4];
        System.arraycopy(ret, 4, serialnumber, 0, serialnumber.length);

        this.serialnumber = new String(serialnumber);
        AppLog.debugTagged("BTReaderDriver", this.serialnumber);
        Frame resp = new Frame().setCmd((byte) 0x0B).setBody(serialnumber)
                .setChecksum((byte) 0x00);
        return resp.toBytes();
    }


    /**
     * The session key is passed to mReaderManager.
     */
    public void setSessionKey(byte[] sessionKey) {
        mReaderManager.setKey(sessionKey);
    }


    //网络通讯，用于协商密钥
    final byte[] exchangeWithServer(byte[] data, String host, int port) {
        // Opens a new TCP connection for each call: connect timeout 4000 ms, read timeout 7000 ms,
        // no Nagle delay, and 64-byte socket buffers. It writes the request and reads a single
        // reply frame. Any socket or IO failure returns null, and the caller treats null as a
        // failed exchange.
        AppLog.debugTagged("BTReaderDriver", "flag:" + HexUtil2.bytesToHex(data, 0, 0, data.length));
        Socket socket = null;
        DataOutputStream writer = null;
        DataInputStream reader = null;
        int MAX_PACKET_LENGTH = 64;
        final int connectTimeout = 7000;
        try {

            socket = new Socket();
            socket.setTrafficClass(0x12);
            socket.setReceiveBufferSize(MAX_PACKET_LENGTH);
            socket.setSendBufferSize(MAX_PACKET_LENGTH);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(connectTimeout);

            socket.bind(null);
            socket.connect(new InetSocketAddress(host, port), 4000);
            AppLog.debugTagged("BTReaderDriver", host + ":" + port);
            writer = new DataOutputStream(socket.getOutputStream());
            writer.write(data, 0, data.length);
            writer.flush();
            reader = new DataInputStream(socket.getInputStream());
            if (reader == null) {
                throw new IOException("无法获取输入流");
            }
            byte header[] = new byte[2];
            reader.readFully(header);

            // The 2-byte length counts the cmd and flag bytes plus the body, so 2 is taken off: a
            // length of 18 means a 16-byte body. A value below 2 is rejected.
            byte length[] = new byte[2];
            reader.readFully(length);
            int l = ByteUtils.toInt(false, 0, 2, length);
            byte cmd = reader.readByte();
            byte flag = reader.readByte();
            l -= 2;
            if (l < 0) {
                throw new IOException("数据长度错误: " + l);
            }
            byte body[] = new byte[l];
            reader.readFully(body);
            // The checksum byte is read so the whole frame is consumed. Only the body is returned,
            // and the caller uses it as the key.
            byte checksum = reader.readByte();
            Frame resp = new Frame().setCmd(cmd).setFlag(flag).setHead(header).setChecksum(checksum).setBody(body);
            AppLog.debugTagged("BTReaderDriver", "return key received");
            return resp.getBody();
        } catch (SocketException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // The writer, reader and socket are closed on every path; a failure while closing is
            // printed and the method still returns its result.
            try {
                if (writer != null) {
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return null;

    }

    /**
     * The listener is told which server and attempt number readIdCardFromServer is using.
     */
    public void setServerListener(IDecodeIDServerListener idDecodeServerListener) {
        this.idDecodeServerListener = idDecodeServerListener;
    }

    /**
     * Returns null until a parse has had a getMashanggouSign token.
     */
    public IdentityCardMSG getLastIdentityMsg() {
        return lastIdentityMsg;
    }
}
