/*
 * Drives a USB-attached card reader: it connects to the device, reads identity cards by relaying
 * reader traffic through remote decoding servers, and turns the decoded bytes into an
 * identity-card object for listener callbacks. readCard starts a worker thread that prepares
 * account-specific keys or serial numbers. readWithServers then walks the server list with
 * retries, and each attempt goes through runSession, which starts a TransThread2 and blocks on
 * threadLock. parseIdCard turns a response frame into card fields and can build a signed message
 * that getIdentityInfo returns later. connect must succeed first, because every direct reader
 * command checks for connection state 3.
 */
package com.renletro.reader;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Base64;

import com.renletro.util.ByteUtils;
import com.renletro.az.Frame;
import com.renletro.ba.HexUtil2;
import com.renletro.ba.IdCardParser;
import com.renletro.ba.ByteCipher;
import com.renletro.bluetooth.Reader;
import com.renletro.frame.FrameCodec;
import com.renletro.icardreader.model.IdentityCardMSG;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.nfcreader.ByteTextConverter;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtgCardReader {
    /**
     * Decryption key for card responses, decoded once from the hex string in managerInfo at
     * construction; setKey does not change it.
     */
    private byte[] key;
    private Context context;
    /**
     * Cleared at the start of each readCard and not assigned anywhere else in this class.
     */
    public String readerSn = "";
    private UsbCardReader connection = null;
    /**
     * Status of the most recent server session; starts at -7 and is overwritten by each runSession
     * call in readWithServers.
     */
    int lastStatus = -7;
    /**
     * Chosen per read in readCard for one access account, and only there; runSession uses it to
     * pick between readCardData and an explicit 5-byte command when a session ends.
     */
    boolean secureMode = false;
    /**
     * Monitor that runSession holds while starting its TransThread2 and then waits on.
     */
    Object threadLock = new Object();
    CardInfoListener cardListener;
    ReaderStateListener stateListener;
    ReaderManagerService managerService;
    private RetryPolicy retryPolicy;
    /**
     * Receives the key fetched from a server through setKey.
     */
    Reader bluetoothReader = new Reader();
    private IDecodeIDServerListener serverListener;
    /**
     * Text form of the last device code read by readDeviceCode.
     */
    String devCode = "";
    private String[] defaultCodes = {"0100000500",
            "0200000500",
            "0300000500",
            "0400000500",
            "0500000500"
    };

    private Object stateLock = new Object();

    /**
     * Number of consecutive attempts against one server before readWithServers moves on to the
     * next one.
     */
    public int maxRetries = 2;

    public long startTime = 0;
    public long elapsed = 0;

    ManagerInfo managerInfo;

    /**
     * Delay reported by the last session's thread; reset to -1 at the start of each readCard and
     * passed to onNetDelayChange once the read ends.
     */
    long netDelay;


    /**
     * managerInfo is stored before initManager runs because initManager reads it, and the key is
     * then decoded from managerInfo.key() as hex.
     */
    public OtgCardReader(Context c, CardInfoListener listener, ReaderStateListener stateListener,
                  RetryPolicy policy, ManagerInfo managerInfo) {
        this.cardListener = listener;
        this.stateListener = stateListener;
        this.retryPolicy = policy;
        this.managerInfo = managerInfo;
        context = c;
        connection = new UsbCardReader(c);
        initManager();

        key = HexUtil2.hexToBytes(this.managerInfo.key());

    }


    /**
     * Binds the shared manager service to this reader's info and reports states 0 then 4 to the
     * state listener, if one was given.
     */
    private void initManager() {
        managerService = ReaderManagerService.getManager().setManagerInfo(managerInfo);
        if (stateListener != null) {
            stateListener.stateChanged(0);
            stateListener.stateChanged(4);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Unregisters the manager's receiver before releasing the USB connection.
        managerService.unRegisterReceiver();
        connection.release();
    }

    /**
     * 获取阅读器身份号码
     */
    public String readIdHex() throws IOException {
        checkConnected();
        Frame resp = connection.sendApdu(new Frame().setCmd((byte) 0x28).setFlag((byte) 0x00).setChecksum((byte)
                0x28));
        if (resp == null) {
            return null;
        } else {
            byte[] body = resp.getBody();
            // The reply body's first 10 bytes land at offset 6 of a 16-byte buffer, so the
            // 32-character hex result begins with twelve zeros; checkFirmwareYear strips that
            // prefix.
            byte[] idBuf = new byte[16];
            System.arraycopy(body, 0, idBuf, 6, 10);
            String strid = HexUtil2.bytesToHex(idBuf, 0, 0, 16);
            return strid;
        }
    }

    /**
     * 连接阅读器
     */
    public int connect() {
        // State 3 is the only state checkConnected accepts, so a successful connect is required
        // before any reader command; on failure the state drops to 0 and -1 is returned.
        if (connection.findDevice()) {
            connection.setState(3);
            return 0;
        } else {
            connection.setState(0);
            return -1;
        }

    }

    private void checkConnected() throws IOException {
        // Throws instead of returning a code, so each reader command fails at once when connect
        // has not succeeded or the state has changed since.
        if (connection == null || connection.getState() != 3) {
            if (connection != null)
                ReaderLog.log("reader state: " + connection.getState());
            else
                ReaderLog.log("reader null");
            throw new IOException("阅读器未连接");
        }
    }

    /**
     * 开启读取任务, 等待结果或超时
     */
    public int readCard(final long durationMillis) throws IOException {
        // Runs the whole read on a worker thread and waits at most durationMillis for it.
        // result[0] starts at -5, so a timeout returns -5 while the worker keeps running in the
        // background; an interrupt returns -7.
        readerSn = "";
        final Object readCardLock = new Object();
        final int[] result = {-5, 0};
        // The caller holds readCardLock from before start until wait releases it, so the worker's
        // notify cannot run before the caller is waiting, and it cannot be lost.
        synchronized (readCardLock) {
            netDelay = -1;
            Thread readThread = new Thread() {
                public void run() {
                    // For one access account the firmware year decides secure mode; in secure mode
                    // a device-code frame is sent to the first configured server and the returned
                    // body becomes the reader key.
                    if (managerInfo.accessAccount() != null && managerInfo.accessAccount().equals("china_telecom")) {
                        secureMode = checkFirmwareYear();
                        if (secureMode) {
                            ReaderLog.log("N");
                            byte[] flag = readDeviceCode();

                            if (flag != null && flag.length > 0) {
                                ReaderServerInfo info = managerInfo.theSetServer().get(0);
                                byte[] key = exchangeWithServer(flag, info.host(), info.port());
                                setKey(key);

                            }
                        } else {
                            //OTG 电信版
                            ReaderLog.log("O");
                        }
                    } else {
                        // Other accounts read the reader's serial number and store it in
                        // managerInfo twice; a failed read is only logged, and the card read still
                        // proceeds.
                        try {
                            String s = readSerialNumber();
                            managerInfo.setReaderSN(s);
                            managerInfo.deviceSn(s);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after the account-specific preparation; its status is what readCard
                    // returns if the worker finishes within the wait.
                    result[0] = readWithServers();
                    cardListener.onNetDelayChange(netDelay);
                    try {
                        synchronized (readCardLock) {
                            readCardLock.notify();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
            };
            readThread.start();
            try {
                // Notify and timeout leave through the same path; they differ only in whether
                // result[0] has been changed from -5.
                readCardLock.wait(durationMillis);
            } catch (InterruptedException e) {
                result[0] = -7;
                e.printStackTrace();
            }
        }
        return result[0];
    }

    /**
     * 返回解析结果,并回调
     */
    final int readWithServers() {
        // A new random serial number is generated and recorded in managerInfo for each read,
        // together with connect method 2.
        GuidUtils.getInstance().newRandom();
        String RandomNum = GuidUtils.getInstance().getCurrentId();
        ReaderLog.log("OTG正在读取," + "流水号:" + RandomNum);
        managerInfo.setSignRandom(RandomNum);
        managerInfo.setConnectMethod(2);

        // Only one access account needs the security fields prepared before authentication.
        if ("unicom_china".equals(managerInfo.accessAccount())) {
            initSecurity();
        }

        ServerConnector connector = new ServerConnector(stateListener);
        try {
            if (managerService == null) {
                return -10;
            }

            // An authentication failure ends the read with -11 before any server is contacted.
            int ret = AuthClient.INSTANCE.authenticate(managerInfo);
            if (ret != 0) {
                AppLog.errorTagged("OTGReaderDrvier", "reqAuth : " + ret);
                return -11;
            }
            List<ReaderServerInfo> servers = managerInfo.theSetServer();
            if (servers == null || servers.size() == 0) {
                return -10;
            } else {
                int serverTries = 0;
                int serverIndex2 = 0;

                // Starts at the manager's current server index and sets lastIndex to the one just
                // before it, wrapping to the end, so the rotation visits each server once. With 3
                // servers and index 1, lastIndex is 0 and servers are tried in the order 1, 2, 0,
                // each up to maxRetries times. The loop breaks once server 0 has used its tries.
                int serverIndex = managerService.getServerIndex();
                int lastIndex = 0;
                if (serverIndex > 0) {
                    lastIndex = serverIndex - 1;
                } else {
                    lastIndex = servers.size() - 1;
                }

                int readTime = 0;
                boolean first = true;
                do {
                    // The first attempt only selects the starting server; later attempts switch
                    // server once serverTries reaches maxRetries.
                    if (readTime == 0) {
                        connector.setServerInfo(servers.get(serverIndex));
                    } else if (serverTries >= maxRetries) {
                        if (serverIndex == lastIndex) {
                            break;
                        } else {
                            serverIndex++;
                            if (serverIndex >= servers.size()) {
                                serverIndex = 0;
                            }
                        }
                        ReaderLog.log("服务器 [" + connector.getServerInfo() + "] 已经连续 2" +
                                " 次失败，切换到下一个服务器");
                        AppLog.debugTagged("OTGReaderDrvier", "服务器 [" + connector.getServerInfo() + "] " +
                                "已经连续 2 次失败，切换到下一个服务器");
                        connector.setServerInfo(servers.get(serverIndex % servers.size()));
                        serverTries = 0;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e1) {
                    }
                    ReaderLog.log("使用服务器 [" + connector.getServerInfo() + "]进行解析");

                    ReaderLog.log("正在读取:" + (readTime + 1) + "次");

                    // The listener sees the host, the port and the 1-based attempt count on the
                    // current server.
                    if (serverListener != null) {
                        serverListener.getThisServer(connector.getServerInfo().host(), connector.getServerInfo()
                                .port(), serverTries + 1);
                    }


                    // The connector is disconnected after every session, so the next attempt,
                    // possibly on another server, starts with a new connection.
                    lastStatus = runSession(connector);
                    connector.disconnect();

                    readTime++;
                    serverTries++;

                    // -8 stops the loop only when it occurs on the very first attempt; on later
                    // attempts it is retried like other negative codes.
                    if ((first)) {
                        if (lastStatus == -8) {
                            return lastStatus;
                        }
                    }

                    // -10, -11, zero and any positive status end the read at once; other negative
                    // statuses fall through to another attempt if the retry policy allows it.
                    if (lastStatus == -10 || lastStatus == -11) {
                        return lastStatus;
                    }
                    if (lastStatus > 0) {
                        return lastStatus;
                    }
                    if (lastStatus == 0) {
                        return lastStatus;
                    }
                    // The do-while runs once when retryPolicy is null; otherwise tryAgain is asked
                    // with the number of the next attempt, for example 2 after the first failure.
                    first = false;
                } while (retryPolicy != null && retryPolicy.tryAgain(readTime + 1));
                //开启预设重连
                if (!"china_telecom".equals(managerInfo.accessAccount())) {
                    // After the rotation fails, accounts other than one get a second pass over the
                    // preferred servers when the manager has a non-empty host. Each preferred
                    // server is tried once, the pass stops at the first status 0, and the last
                    // status is returned either way.
                    if (managerService.getManagerInfo().host() != null && !managerService.getManagerInfo
                            ().host().equals("")) {
                        List<ReaderServerInfo> infos = new ArrayList(managerService.getManagerInfo()
                                .preferServers());
                        for (int j = 0; j < infos.size(); j++) {
                            connector.setServerInfo(infos.get(j));
                            lastStatus = runSession(connector);
                            if (lastStatus == 0) {
                                break;
                            }
                        }
                        return lastStatus;
                    }
                }

                return lastStatus;
            }
        } catch (Exception e) {
            AppLog.errorTagged("OTGReaderDrvier", e.getMessage());
            ReaderLog.log(e.getMessage());
        } finally {
            connector.disconnect();
            connector = null;
        }

        return -6;
    }

    /**
     * Returns -1 when there is no USB connection. Otherwise it starts TransThread2 while holding
     * threadLock and then waits, so a notify on threadLock from that thread cannot come before the
     * wait begins. Whether or not the wait was interrupted, the thread is then interrupted and the
     * reader is told to finish by the route that secureMode selects.
     */
    private int runSession(ServerConnector connector) {
        if (connection == null) {
            return -1;
        }
        TransThread2 thread = new TransThread2(this, connection, connector);

        try {
            // 等待解析线程通知完成
            synchronized (threadLock) {
                thread.start();
                threadLock.wait();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            thread.interrupt();
            if (!secureMode) {
                connection.readCardData();
            } else {
                byte[] finish = {0x0A, 0x00, 0x00, 0x05, 0x00};
                connection.send_cmd_to_reader(finish);
            }
        }
        // The thread's delay and status are read only after the wait has ended.
        netDelay = thread.getDeadline();

        return thread.getStatus();
    }

    /**
     * Frames with command 0xF4 are decrypted with key, and so are all other frames when
     * authorisation is on and a key is configured; any other frame is used as received.
     */
    void parseIdCard(Frame resp) {

        byte[] body = resp.getCmd() == (byte) 0xF4 ? (new ByteCipher().decrypt(resp.getBody(), key)) :
                (managerInfo.authorise() && managerInfo.key() != null && !managerInfo.key().equals("")) ? (new ByteCipher().decrypt(resp.getBody(), key)) :
                        resp.getBody();


        IdentityCardZ idcard = new IdentityCardZ();

        // With no configured key nothing is parsed: the raw body is passed on undecoded, and only
        // idInfo is called.
        if (managerInfo.key() != null && !managerInfo.key().equals("")) {

            // For one account the decrypted body is UTF-8 JSON rather than fixed fields, but bytes
            // 3 to 258 are still copied as the original bytes.
            if ("china_mobile".equals(managerInfo.accessAccount())) {
                byte[] originalBytes = new byte[256];
                System.arraycopy(body, 3, originalBytes, 0, 256);
                String jsonString = null;
                try {
                    jsonString = new String(body, "UTF-8");
                    System.out.println(jsonString);
                    JSONObject json = new JSONObject(jsonString);
                    idcard.originalString = ByteTextConverter.convert(body);
                    idcard.originalBytes = originalBytes;
                    idcard.name = json.getString("name");
                    idcard.address = json.getString("address");
                    idcard.authority = json.getString("authority");
                    idcard.birth = json.getString("birth");
                    idcard.birthPrim = idcard.formatBirth(json.getString("birth"));
                    idcard.cardNo = json.getString("cardNo");
                    idcard.ethnicity = json.getString("ethnicity");
                    idcard.period = json.getString("period");
                    // The period has the form start-end; after the split, period and birth are
                    // replaced by their formatted versions.
                    final String[] periodAry = idcard.period.split("-");
                    idcard.periodStart = periodAry[0];
                    idcard.periodEnd = periodAry[1];
                    idcard.periodPrim = idcard.formatPeriod(idcard.periodStart, idcard.periodEnd);
                    idcard.sex = json.getString("sex");
                    idcard.period = idcard.periodPrim;
                    idcard.birth = idcard.birthPrim;
                    // Sex code 1 maps to male, and every other value maps to female.
                    if (idcard.sex.equals("1")) {
                        idcard.sex = "男";
                    } else {
                        idcard.sex = "女";
                    }
                    idcard.avatar = Base64.decode(json.getString("picture"), Base64.DEFAULT);
                    idcard.dn = json.getString("dn");
                    idcard.UUID = json.getString("UUID");
                    idcard.nfcSignature = json.getString("nfcSignature");
                    idcard.timeTag = json.getString("timeTag");
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                byte[] originalBytes = new byte[256];//原始数据
                System.arraycopy(body, 3, originalBytes, 0, 256);
                String oddStr = IdentityCardZ.extract(originalBytes, 248, 2);


                if (oddStr != null && oddStr.equals("I")) {
                    //外国人永久居留证
                    Map<String, String> map = IdentityCardZ.extractFPRIDInfo(originalBytes, null);
                    idcard.originalString = ByteTextConverter.convert(body);
                    idcard.originalBytes = originalBytes;
                    idcard.idType = "I";
                    idcard.chineseName = map.get("ID_CHINESE_NAME");
                    idcard.englishName = map.get("ID_NAME");
                    idcard.authorityCode = map.get("ID_ASSIGN_ORG");
                    idcard.birth = map.get("ID_BIRTHDAY");
                    idcard.birthPrim = idcard.formatBirth(map.get("ID_BIRTHDAY"));
                    idcard.cardNo = map.get("ID_NUMBER");
                    idcard.nationality = map.get("ID_NATION_NAME");
                    idcard.sex = map.get("ID_GENDER_NAME");
                    idcard.issuanceDate = map.get("ID_VALID_FROM");
                    idcard.expiryDate = map.get("ID_VALID_TO");
                } else if (oddStr != null && oddStr.equals("J")) {
                    //港澳台居民居住证
                    Map<String, String> map = IdentityCardZ.extractGATIDInfo(originalBytes, null);
                    idcard.originalString = ByteTextConverter.convert(body);
                    idcard.originalBytes = originalBytes;
                    idcard.idType = "J";
                    idcard.CertType = "J";
                    idcard.name = map.get("ID_NAME");
                    idcard.address = map.get("ID_ADDRESS");
                    idcard.authority = map.get("ID_ASSIGN_ORG");
                    idcard.birth = map.get("ID_BIRTHDAY");
                    idcard.birthPrim = idcard.formatBirth(map.get("ID_BIRTHDAY"));
                    idcard.cardNo = map.get("ID_NUMBER");

                    idcard.PassCardNo = map.get("ID_ACESSNUM");
                    idcard.PassNu = map.get("ID_SIGNNUM");

                    idcard.period = map.get("ID_VALID_FROM") + "-" + map.get
                            ("ID_VALID_TO");
                    ReaderLog.log(idcard.period);
                    idcard.periodPrim = idcard.formatPeriod(map.get("ID_VALID_FROM"),
                            map.get("ID_VALID_TO"));
                    idcard.sex = map.get("ID_GENDER_NAME");
                    idcard.periodStart = map.get("ID_VALID_FROM");
                    idcard.periodEnd = map.get("ID_VALID_TO");
                    idcard.UUID = managerInfo.getSerialNumber();
                    idcard.timeTag = ReaderUtil.INSTANCE.getCurrentTimestamp();
                } else {
                    Map<String, String> map = IdCardParser.parseIdCard(originalBytes, null);
                    idcard.originalString = ByteTextConverter.convert(body);
                    idcard.originalBytes = originalBytes;
                    idcard.name = map.get("ID_NAME");
                    idcard.address = map.get("ID_ADDRESS");
                    idcard.authority = map.get("ID_ASSIGN_ORG");
                    idcard.birth = map.get("ID_BIRTHDAY");
                    idcard.birthPrim = idcard.formatBirth(map.get("ID_BIRTHDAY"));
                    idcard.cardNo = map.get("ID_NUMBER");
                    idcard.ethnicity = map.get("ID_NATION_NAME");
                    idcard.period = map.get("ID_VALID_FROM") + "-" + map.get
                            ("ID_VALID_TO");
                    ReaderLog.log(idcard.period);
                    idcard.periodPrim = idcard.formatPeriod(map.get("ID_VALID_FROM"), map.get
                            ("ID_VALID_TO"));
                    idcard.sex = map.get("ID_GENDER_NAME");
                    idcard.periodStart = map.get("ID_VALID_FROM");
                    idcard.periodEnd = map.get("ID_VALID_TO");
                }


                // The photo length is a little-endian 16-bit value at offsets 260 and 261, so
                // bytes 0x00 0x04 give 1024; the photo itself starts at offset 262.
                int len = (body[260 + 0] & 0xFF) + ((body[260 + 1] & 0xFF) << 8);
                AppLog.debugTagged("OTGReaderDrvier", "len: " + len);
                byte[] imgData = new byte[len];
                System.arraycopy(body, 262, imgData, 0, imgData.length);
                idcard.avatar = imgData;

                // A 16-byte dn follows the photo at offset len + 265 and is read only when the
                // body extends past that offset; with a 1024-byte photo it starts at 1289.
                if (body.length > imgData.length + 265) {
                    byte[] dn = new byte[16];
                    System.arraycopy(body, imgData.length + 265, dn, 0, dn.length);
                    String dnHex = HexUtil2.bytesToHex(dn, 0, 0, 16);
                    idcard.dn = dnHex;
                    System.out.println(dnHex);
                }

                // A signed message is built only when the sign value is non-empty; otherwise
                // lastMessage keeps whatever an earlier read stored.
                if (managerInfo.getMashanggouSign() != null && !managerInfo.getMashanggouSign().equals
                        ("")) {
                    lastMessage = new IdentityCardMSG();
                    lastMessage.appToken = managerInfo.getMashanggouSign();
                    lastMessage.appKey = "YOUR_APP_KEY";
                    // Which fields are copied depends on the card type chosen above.
                    if (idcard.idType != null && idcard.idType.equals("I")) {
                        lastMessage.englishName = idcard.englishName;
                        lastMessage.nationality = idcard.nationality;
                        lastMessage.idType = "I";
                        lastMessage.chineseName = idcard.chineseName;
                        lastMessage.idCardVersion = idcard.idCardVersion;
                        lastMessage.authorityCode = idcard.authorityCode;
                        lastMessage.birth = idcard.birth;
                        lastMessage.dn = idcard.dn;
                        lastMessage.cardNo = idcard.cardNo;
                        lastMessage.nationality = idcard.nationality;
                        lastMessage.issuanceDate = idcard.issuanceDate;
                        lastMessage.expiryDate = idcard.expiryDate;
                        lastMessage.reservedTerm = idcard.reservedTerm;
                    } else if (idcard.idType != null && idcard.idType.equals("J")) {
                        lastMessage.Name = idcard.name;
                        lastMessage.Address = idcard.address;
                        lastMessage.IssuedAt = idcard.authority;
                        lastMessage.Born = idcard.birth;
                        lastMessage.CardNo = idcard.cardNo;

                        lastMessage.PassCardNo = idcard.PassCardNo;
                        lastMessage.PassNu = idcard.PassNu;

                        lastMessage.CertType = idcard.CertType;
                        lastMessage.EffectedDate = idcard.periodStart;
                        lastMessage.ExpiredDate = idcard.periodEnd;
                        lastMessage.Sex = idcard.sex;
                        lastMessage.Dn = idcard.dn;
                    } else {
                        lastMessage.Name = idcard.name;
                        lastMessage.Address = idcard.address;
                        lastMessage.IssuedAt = idcard.authority;
                        lastMessage.Born = idcard.birth;
                        lastMessage.CardNo = idcard.cardNo;

                        lastMessage.Nation = idcard.ethnicity;
                        lastMessage.EffectedDate = idcard.periodStart;
                        lastMessage.ExpiredDate = idcard.periodEnd;
                        lastMessage.Sex = idcard.sex;
                        lastMessage.Dn = idcard.dn;
                    }


                    // The content signature covers the card fields placed in the parameter map;
                    // the photo is signed separately below.
                    Map<String, String> contetnMap = ReaderUtil.INSTANCE.buildCardParams(lastMessage);
                    String contentSign = ReaderUtil.INSTANCE.signParams(contetnMap);
                    lastMessage.contentSign = contentSign;

                    AppLog.debugTagged("OTGReaderDrvier", "sign:" + contentSign);

                    // The photo becomes a base64 data URI. Its MD5, taken with the app key and
                    // token prefixed, becomes photoSign.
                    String imgBase64 =
                            Base64.encodeToString(idcard.avatar,
                                    Base64.NO_WRAP);
                    imgBase64 = "data:image/bmp;base64," + imgBase64.replace("\n", "");
                    AppLog.debugTagged("OTGReaderDrvier", "imgdata:" + imgBase64);

                    lastMessage.avatar = imgBase64;
                    String imgSign = ReaderUtil.INSTANCE.md5(lastMessage.appKey + lastMessage
                            .appToken + imgBase64);
                    lastMessage.photoSign = imgSign;
                    AppLog.debugTagged("OTGReaderDrvier", "imgsign:" + imgSign);
                }
            }
            // Listeners receive the 256 original bytes, then the photo, then the full card object,
            // in that order.
            if (cardListener != null) {
                cardListener.idInfoText(idcard.originalBytes);
                cardListener.idImage(idcard.avatar);
                ReaderLog.log("idImageLen:" + idcard.avatar.length);
                cardListener.idInfo(idcard);
            }
        } else {
            idcard.originalStringNotDecode = new String(resp.getBody());
            idcard.originalBytesNotDecode = resp.getBody();
            if (cardListener != null) {
                cardListener.idInfo(idcard);
            }
        }
    }

    /**
     * 卡片上电
     */
    public byte[] powerOnSim() throws IOException {
        // A reply counts as success only when its checksum byte is 0; a failing reply is logged
        // before the exception is thrown.
        checkConnected();
        Frame resp = connection.sendApdu(new Frame().setCmd((byte) 0x11).setFlag((byte) 0x00).setChecksum((byte)
                0x11));
        if (resp == null || resp.getChecksum() != (byte) 0x00) {
            if (resp != null)
                ReaderLog.log("OTG上电返回: " + HexUtil2.bytesToHex(resp.toBytes(), 0, 0, resp.toBytes().length));
            throw new IOException("SIM卡上电失败");
        } else {
            return resp.getBody();
        }

    }

    /**
     * 发送APDU指令
     */
    public byte[] transmitApdu(byte[] apdu) throws IOException {
        checkConnected();

        // The APDU is sent as the body of command 0x12, and the reply body is returned only when
        // its checksum byte is 0.
        Frame resp = connection.sendApdu(new Frame().setCmd((byte) 0x12).setFlag((byte) 0x00).setBody(apdu));
        if (resp == null || resp.getChecksum() != (byte) 0x00) {
            throw new IOException("TransmitCard失败");
        } else {
            return resp.getBody();
        }

    }

    /**
     * 卡片下电
     */
    public void powerOffSim() throws IOException {
        checkConnected();
        // The reply to power-off is not checked.
        connection.sendApdu(new Frame().setCmd((byte) 0x13).setFlag((byte) 0x00).setChecksum((byte)
                0x13));
    }


    /**
     * Fills the static FrameCodec fields in a fixed sequence from the reader id, the device serial
     * and a timestamp; any failure, including a missing connection, is only logged, and the read
     * continues.
     */
    private void initSecurity() {
        //读取阅读器身份号码
        String idString = null;
        try {
            FrameCodec.writeLengthMark((byte) 0x01);
            FrameCodec.writeTrailerByte((byte) 0x01);
            FrameCodec.writeSeqByte((byte) 0x00);
            FrameCodec.writeCmdByte((byte) 0x03);
            FrameCodec.writeStartByte((byte) 0x06);
            idString = readIdHex();
            String telId = ReaderUtil.INSTANCE.getDeviceSerial(context);
            byte[] tid = HexUtil2.hexToBytes(idString);
            FrameCodec.writePayloadBytes(tid);
            byte[] ttid = null;
            // An odd-length serial gets a trailing 0 so that the hex decode sees whole bytes; for
            // example, 12345 becomes 123450.
            if (telId.length() % 2 != 0) {
                ttid = HexUtil2.hexToBytes(telId + "0");
            } else {
                ttid = HexUtil2.hexToBytes(telId);
            }
            FrameCodec.writeHeaderBytes(ttid);
            String timeString = formatTimestamp();
            // 06, the 32 hex characters of the reader id and the 16-digit timestamp together make
            // an even-length hex string.
            byte[] ttt = HexUtil2.hexToBytes(String.valueOf("06" + idString + timeString));
            FrameCodec.writeChecksum(ttt);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Produces a 16-digit local-time string with the pattern yyyyMMddHHmmssMM, using a new
     * SimpleDateFormat on each call.
     */
    public static String formatTimestamp() {

        SimpleDateFormat HNBDateFormat = new SimpleDateFormat("yyyyMMddHHmmssMM", Locale.getDefault
                ());

        Date d = new Date();

        return HNBDateFormat.format(d);

    }

    /**
     * Sends the same 0x28 command as readIdHex but reads the reply as text. Characters 0 and 4 are
     * kept as they are, while characters 1 to 3, character 5 and the remainder are hex numbers
     * written in decimal, the last padded to five digits. For example, X7E1Y3001F4 becomes
     * SRX2017Y300500.
     */
    public String readSerialNumber() throws IOException {
        checkConnected();
        Frame resp = connection.sendApdu(new Frame().setCmd((byte) 0x28).setFlag((byte) 0x00).setChecksum((byte)
                0x28));
        if (resp == null) {
            return null;
        } else {
            byte[] body = resp.getBody();
            String numbers = new String(body);
            StringBuffer sb = new StringBuffer("");
            sb.append(numbers.charAt(0));
            sb.append(String.valueOf(Integer.parseInt(numbers.substring(1, 4), 16)));
            sb.append(String.valueOf(numbers.charAt(4)));
            sb.append(String.valueOf(Integer.parseInt(String.valueOf(numbers.charAt(5)), 16)));
            String lastPart = String.valueOf(Integer.parseInt(numbers.substring(6, numbers
                    .length()), 16));
            while (lastPart.length() < 5) {
                lastPart = "0" + lastPart;
            }
            sb.append(lastPart);
            return "SR" + sb.toString();
        }
    }


    /**
     * Returns true, meaning secure mode, unless the first USB device reports one specific
     * manufacturer name; for that maker, the year in the reader id decides. The id's hex text
     * loses its zero prefix and is decoded to characters, and characters 1 to 3 are read as hex,
     * so 7E1 is 2017. A year below 2017, or a failed read that leaves 0, gives false.
     */
    public boolean checkFirmwareYear() {
        String osVersion = "";
        try {
            osVersion = getUsbManufacturer();
        } catch (Throwable t) {
            AppLog.errorTagged("OTGReaderDrvier", "unsupport downer than api 21");
            return true;
        }
        if (!osVersion.equals("SUNRISE")) {
            return true;
        }
        int year = 0;
        try {
            byte[] body = HexUtil2.hexToBytes(readIdHex().replace("000000000000", ""));
            String strid = new String(body);
            year = Integer.parseInt(strid.substring(1, 4), 16);
            AppLog.debugTagged("OTGReaderDrvier", strid + "\n" + year);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (year < 2017) {
            return false;
        }
        return true;
    }

    /**
     * Only the first device in the USB manager's list is examined, and any failure yields the
     * empty string.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getUsbManufacturer() {
        String devName = "";
        try {
            UsbManager _usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = _usbManager.getDeviceList();
            Iterator<UsbDevice> iterator = deviceList
                    .values().iterator();
            if (iterator.hasNext()) {
                UsbDevice device = iterator.next();
                devName = device.getManufacturerName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return devName;
    }


    /**
     * A reply of two bytes or fewer gives null. Otherwise four bytes from offset 4 become the
     * device code, which is kept as text in devCode and returned wrapped in a 0x0B frame with
     * checksum 0 for the server exchange.
     */
    public byte[] readDeviceCode() {
        byte[] command = {0x01, 0x00, 0x00, 0x05, 0x00};
        byte[] send_cmd_to_reader = connection.send_cmd_to_reader(command);
        if (send_cmd_to_reader == null || send_cmd_to_reader.length <= 2) {
            return null;
        }
        byte[] deviceCode = new byte[4];
        System.arraycopy(send_cmd_to_reader, 4, deviceCode, 0, deviceCode.length);
        devCode = new String(deviceCode);
        AppLog.debugTagged("OTGReaderDrvier", devCode);

        byte[] proveCmd = new Frame().setCmd((byte) 0x0B).setBody(deviceCode)
                .setChecksum((byte) 0).toBytes();
        return proveCmd;
    }


    /**
     * The key goes to bluetoothReader, not to the key field that parseIdCard uses.
     */
    public void setKey(byte[] key) {
        bluetoothReader.setKey(key);
    }


    /**
     * 交换发送并接收一条数据
     */
    final byte[] exchangeWithServer(byte[] transMitCardBody, String host, int port) {
        // Sends the frame once over a new TCP connection, with a 4-second connect timeout and a
        // 7-second read timeout, and returns the body of the single reply; any socket or I/O
        // failure returns null.
        AppLog.debugTagged("OTGReaderDrvier", "flag:" + HexUtil2.bytesToHex
                (transMitCardBody, 0, 0, transMitCardBody.length));
        Socket socket = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        try {
            socket = new Socket();

            socket.setTrafficClass(0x12); // IPTOS_LOWDELAY (0x10) | IPTOS_LOWCOST (0x02)
            socket.setReceiveBufferSize(64);
            socket.setSendBufferSize(64);
            socket.setTcpNoDelay(true);
            socket.setSoTimeout(7000);
            socket.bind(null);
            socket.connect(new InetSocketAddress(host, port), 4000);

            AppLog.infoTagged("OTGReaderDrvier", host + ":" + port);
            dos = new DataOutputStream(socket.getOutputStream());
            dos.write(transMitCardBody, 0, transMitCardBody.length);
            dos.flush();
            dis = new DataInputStream(socket.getInputStream());
            if (dis != null) {
                // The reply is read as 2 head bytes, a 2-byte length, command and flag bytes, len
                // - 2 body bytes and a checksum byte. len counts command, flag and body, so len 18
                // means a 16-byte body; a len below 2 is rejected.
                byte[] head = new byte[2];
                dis.readFully(head);
                byte[] l = new byte[2];
                dis.readFully(l);

                int len = ByteUtils.toInt(false, 0, 2, l);
                if (len < 2) {
                    throw new IOException("返回数据长度错误: " + len);
                }
                byte cmd = dis.readByte();
                byte flag = dis.readByte();
                byte[] body = new byte[len - 2];
                dis.readFully(body);

                byte checksumByte = dis.readByte();

                Frame resp = new Frame().setCmd(cmd).setFlag(flag).setHead(head)
                        .setChecksum(checksumByte).setBody(body);
                AppLog.debugTagged("OTGReaderDrvier", "return key:" + HexUtil2.bytesToHex
                        (resp.toBytes(), 0, 0, resp.toBytes().length));
                return resp.getBody();
            } else {
                throw new IOException("无法获取输入流");
            }
        } catch (SocketException sex) {
            sex.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } finally {
            // The streams and the socket are closed on every path, the error paths included.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (dis != null) {
                    dis.close();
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


    public void setServerListener(IDecodeIDServerListener serverListener) {
        this.serverListener = serverListener;
    }


    /**
     * Sends command 0xF4 and treats checksum 0 as success. The float read from the reply body is a
     * voltage mapped linearly from 3.4 to 4.7 onto 0 to 1, so 4.05 gives 0.5; voltages outside
     * that range give values outside 0 to 1.
     */
    public double readBatteryLevel() throws IOException {
        checkConnected();
        Frame resp = connection.sendApdu(new Frame().setCmd((byte) 0xF4).setChecksum((byte) 0xF4));
        if (resp == null || resp.getChecksum() != (byte) 0x00) {
            if (resp != null) {
                AppLog.debugTagged("OTGReaderDrvier", "电量返回: " + HexUtil2.bytesToHex(resp.toBytes(), 0, 0, resp
                        .toBytes().length));
                ReaderLog.log("电量返回: " + HexUtil2.bytesToHex(resp.toBytes(), 0, 0, resp.toBytes().length));
            } else {
                AppLog.debugTagged("OTGReaderDrvier", "电量返回为空 ");
                ReaderLog.log("电量返回为空 ");
            }
            throw new IOException("获取电量失败");
        } else {
            //根据电压值计算电量的百分比
            return (ReaderUtil.readFloatLe(resp.getBody(), 0) - 3.4) / (4.7 - 3.4);
        }
    }

    /**
     * Set only by parseIdCard when a sign value is configured; getIdentityInfo returns it, or null
     * before any such read.
     */
    private IdentityCardMSG lastMessage;

    public IdentityCardMSG getIdentityInfo() {
        return lastMessage;
    }


}
