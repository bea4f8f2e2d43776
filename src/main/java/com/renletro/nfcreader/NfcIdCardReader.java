/*
 * Runs one remote read of an identity card: the device relays frames between a card, reached
 * through the callback, and a remote server. startRead does the work on a new thread. It
 * authenticates, then walks managerInfo's server list from the saved index, calling readFromServer
 * up to retryCount times per server within a 14-second budget, and falls back to preferServers
 * when that fails. readFromServer opens with the card's OpenID frame, then loops. The command of
 * each server reply decides whether the decrypted payload goes to the card as an AuthID or
 * ReadInfo request, or whether the body is the card data that ends the session. failCode is shared
 * state: readFromServer and connectSam set it, and the loops in startRead read it to choose
 * whether to retry, switch server or stop. The outcome reaches callback.readIDSuccess through
 * parseCardData, or callback.handlerError; after that the result is uploaded and waiters on lock
 * are woken.
 */
package com.renletro.nfcreader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Base64;

import com.renletro.az.Frame;
import com.renletro.ba.ByteCipher;
import com.renletro.ba.HexUtil2;
import com.renletro.ba.IdCardParser;
import com.renletro.log.Logger;
import com.renletro.bg.Base64Decoder;
import com.renletro.bg.BlockCipher;
import com.renletro.icardreader.model.IdentityCardMSG;
import com.renletro.icardreader.model.IdentityCardZ;
import com.renletro.reader.AuthClient;
import com.renletro.reader.GuidUtils;
import com.renletro.reader.IDecodeIDServerListener;
import com.renletro.reader.ManagerInfo;
import com.renletro.reader.ReaderLog;
import com.renletro.reader.AppLog;
import com.renletro.reader.ReaderManagerService;
import com.renletro.reader.ReaderServerInfo;
import com.renletro.reader.ReaderStateListener;
import com.renletro.reader.ReaderUtil;
import com.renletro.reader.ServerConnector;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-read state lives in plain fields written by the worker thread that startRead creates; a
 * caller needing the outcome can wait on lock, which is notified at the end of each read.
 */
public class NfcIdCardReader implements ReaderStateListener {
    /**
     * notifyAll is called on this monitor in the finally block of startRead after every read,
     * whether it succeeded, failed or threw; it wakes only threads already waiting.
     */
    public Object lock = new Object();
    String tag = "NfcIDCardReader";
    ManagerInfo managerInfo;
    ReaderCallback callback;

    /**
     * Highest progress state reported in the current read; startRead resets it to 0 so that
     * stateChanged reports forward steps again.
     */
    int reportedState;
    // last failure code of a read attempt, 0 on success
    int failCode = -7;

    private Context context;
    /**
     * Bytes of the hex string in managerInfo.key(), set in the constructor and derived again right
     * before each decrypt in readFromServer, so a key changed on managerInfo later is still used.
     */
    private byte[] aesKey;
    private String keyData = "AAAAQQCHZ9nr+pCUNCYoTo7YCYBEJo9bR3jdgOlMZXF3wB5ksTquOYZfF8hpFqJcodFRv1tTDTBgckIeppv8i99OVA6NAAAABQ8fHxEj";
    private static final Map packageKeys = new HashMap();

    static {
        packageKeys.put("com.renletro.readerdemo", "JLjOZ9iMK3MnaXyeLIL1n8oNjmpiQPGh81BcMzslIhyanZyzs+rCt4wwkMTCN4bguOOhdqpSquPclYov/lHo6BkPXXhQRouD3CZ+Iksp3XQnvP7JNRPK5hYeyONI0y+p26e0mKNeS+MoMhZPVxBk2Y4L76fSdabycuaxEK+AGbkR7Otiajc69TN/vZ98JBJCDfrKV1IwNMdinYvqAWMJp7ruAaW/xtJYOzU1UkYWx3k8nBim1ivLcxQiaoo18SgL");
        packageKeys.put("com.ailk.wocf", "HLbnDQlWtbrjkrPAgptG+jvPv3O7ydXBf2/hb9RsukJQLU/3r6DtS+UbMr1YjO1VejveZzfx945iZKNv0Ay/sDAaHh2HL4Wh/iARdFwFbjUHaussqLWJkwBbbhodKCyInuRv3oNtYrGv9v07ulMl2WRC3friwAdP5OeyDSx1QR6GOVi5AGR28AoJBIbKgJrJMWcigKr9+W9W9gSCX0vO0D7DayCKCFn5zkR/rLc3p71B+6ffnWWwuwQJOHCtn5KH");
        packageKeys.put("com.asiainfo.cm10085", "eyKLGDw4Tz7s6nS9xO3JhppqXi27ib+DI1ZYhCAlyyCXGP/XV9siv6/51PL1q2yFetlR3KPXnUMdwyFQDEAI5R/Z2Mwu9rLzpCm40f48KFUq7YtPNcS8pHA1CceY1senXJcT3vJGypi1+G+Zv+lAwMYk2jK4u7lLuNscWAxlk+FPhqYKJ/n5xLUOmTjaFq0IRXA83qMQx0Lc/xEtRQ6aVOsxEgSoQIsTPP4Yu2nQecwpm+RZiYKH3++kRSmO+wAT");
        packageKeys.put("com.renletro.esaleb.facerec", "d3E2HtUDS5QgqIepaSx5T9gwGIqyEVFmnDKUkAZ00+peE8E+GsPWEA1vmjeCjVYqXcmq6Vp0jjLea9NXHZjg8AMCcuq0hB0etHhbSbpiW4GBUgdJS8BD5o1Ba60ukaAqFuMxj9bY0W/59lWUfoj5c+yTMi+S5XN3WD0N1tWfxgUdgo8yU4czQq1+T9pHKdkSbUXU1UeqH/4kKh3sMZx4YQZ/j+PAlh8yxOMcdxBzgVrPbQR4yV3G6IdBinUuamhx");
    }

    /**
     * Optional; when set, it receives host, port and the 1-based attempt number before each
     * readFromServer call in the retry loop.
     */
    IDecodeIDServerListener listener;
    /**
     * Number of readFromServer calls per pass of the server loop; a failCode of -8 ends the pass
     * early.
     */
    public int retryCount = 2;
    /**
     * Cleared together with managerInfo's identity when connecting returns 6, 7 or 8.
     */
    private String identity = "";
    private int maxLength = 512;
    /**
     * Shared manager from ReaderManagerService.getManager() with managerInfo set on it; it keeps
     * the index of the last server that worked and is told of server errors.
     */
    ReaderManagerService managerService;


    /**
     * Takes managerInfo and context from the callback and converts managerInfo.key() from hex at
     * once. It sets the app id to this package name and the terminal serial to Build.SERIAL, then
     * binds the auth service and initialises the logger with the same managerInfo.
     */
    public NfcIdCardReader(ReaderCallback callback) {
        this.callback = callback;
        managerInfo = callback.getManagerInfo();
        context = callback.getmContext();
        aesKey = com.renletro.ba.HexUtil2.hexToBytes(managerInfo.key());
        managerInfo.appid(getAppPackage());
        managerInfo.setTerminalSn(Build.SERIAL);
        managerService = ReaderManagerService.getManager().setManagerInfo(managerInfo);
        ReaderUtil.INSTANCE.bindAuthService(context);
        Logger.INSTANCSE.init(context, managerInfo);
    }


    /**
     * Returns at once; the result arrives later as callback.readIDSuccess (through parseCardData)
     * or callback.handlerError, both on the worker thread.
     */
    public void startRead() {
        new Thread() {
            public void run() {
                GuidUtils.getInstance().clearUUID();
                try {
                    // Reset so that stateChanged reports progress from 10 upward again for this
                    // read.
                    reportedState = 0;
                    managerInfo.setConnectMethod(0);
                    final String sn = getDeviceSn();
                    managerInfo.deviceSn(sn);
                    managerInfo.setReaderSN(sn);

                    // A non-zero result stops the read with failCode -11, and the finally block
                    // then skips the upload.
                    int reqAuth = AuthClient.INSTANCE.authenticate(managerInfo);
                    if (reqAuth != 0) {
                        AppLog.infoTagged(tag, "reqAuth : " + reqAuth);
                        failCode = -11;

                        callback.handlerError(failCode);
                        return;
                    }
                    List serverList = managerInfo.theSetServer();
                    boolean read = false;
                    // attempts made on the current server since the last switch
                    int rightTryCount = 0;
                    // Starts at the index saved by the last successful read.
                    int currServerIndex = managerService.getServerIndex();
                    // index after which the server rotation stops
                    int server;
                    // server is the index just before the start, wrapping to the last entry, so
                    // the rotation meets each server once. With 3 servers and a saved index of 1,
                    // the passes use 1, 2 and then 0. An empty list makes the modulo below throw,
                    // which the outer catch reports as -8.
                    if (currServerIndex > 0) {
                        server = currServerIndex - 1;
                    } else {
                        server = serverList.size() - 1;
                    }

                    int count = 0;
                    ReaderServerInfo serverInfo = new ReaderServerInfo();
                    // Start of the 14-second budget. It is checked only at the top of each pass,
                    // so a pass already running can exceed it; a timeout also skips the
                    // preferServers fallback.
                    long before = System.currentTimeMillis();
                    boolean isTimeout = false;
                    for (; ; ) {
                        if (System.currentTimeMillis() - before > 14000L) {
                            isTimeout = true;
                            break;
                        }

                        // The first pass uses the saved server. rightTryCount is 1 after every
                        // pass, so each later pass moves to the next server until the one at index
                        // server has been tried.
                        if (count == 0) {
                            serverInfo = (ReaderServerInfo) serverList.get(currServerIndex % serverList.size());
                        } else if (rightTryCount >= 1) {
                            if (currServerIndex != server) {
                                currServerIndex++;
                                if (currServerIndex >= serverList.size()) {
                                    currServerIndex = 0;
                                }
                                ReaderLog.log("服务器 [" + serverInfo.host() + ":" + serverInfo.port() + "] 已经失败，切换到下一个服务器");
                                AppLog.debugTagged(tag, "服务器 [" + serverInfo.host() + "] 已经失败，切换到下一个服务器");
                                serverInfo = (ReaderServerInfo) serverList.get(currServerIndex % serverList.size());
                                rightTryCount = 0;
                            } else {

                                break;
                            }
                        }
                        try {
                            // Short pause before each pass; an interrupt is ignored and the pass
                            // goes on.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                        ReaderLog.log("使用服务器 [" + serverInfo.host() + ":" + serverInfo.port() + "]进行解析");
                        ReaderLog.log("正在读取:" + (count + 1) + "次");

                        for (int i = 0; i < retryCount; i++) {
                            AppLog.infoTagged(tag, "nfcSend");
                            if (listener != null) {
                                listener.getThisServer(serverInfo.host(), serverInfo.port(), i + 1);
                            }
                            byte[] cardData = readFromServer(serverInfo);
                            // Data shorter than 1024 bytes counts as a failed attempt, and
                            // failCode keeps whatever readFromServer set.
                            if (cardData != null && cardData.length >= 1024) {
                                parseCardData(cardData);
                                failCode = 0;
                                read = true;
                                // Saving the index makes the next read start on this server.
                                managerService.saveServerIndex(currServerIndex);
                                break;
                            } else if (-8 == failCode) {
                                break;
                            }


                        }
                        count++;
                        rightTryCount++;
                        // -11 comes from failed authentication or from a positive connect result;
                        // these codes and -10 end the rotation at once.
                        if (failCode == -8 || failCode == -10 || failCode == -11) {
                            break;
                        }
                        // failCode 0 means success; a positive code, for example one from
                        // callback.getFailCode(), also stops. count caps the rotation at three
                        // passes, so with five servers at most three are tried.
                        if (failCode > 0 || failCode == 0 || count >= 3) {
                            break;
                        }
                    }
                    // The fallback runs only when the service's managerInfo has a non-empty host
                    // and the budget has not run out. It makes one attempt per preferred server,
                    // and on success it saves currServerIndex, which still points at the last
                    // server of the rotation.
                    if (!read) {
                        List superHosts;
                        if ((managerService.getManagerInfo().host() != null && !"".equals(managerService.getManagerInfo().host()))) {
                            superHosts = new ArrayList(managerService.getManagerInfo().preferServers());
                            for (int k = 0; k < superHosts.size(); k++) {
                                AppLog.debug("预设地址");
                                if (isTimeout) {

                                    break;
                                }
                                byte[] cardData = readFromServer((ReaderServerInfo) superHosts.get(k));
                                if (cardData != null && cardData.length > 1024) {
                                    parseCardData(cardData);
                                    failCode = 0;
                                    read = true;
                                    managerService.saveServerIndex(currServerIndex);
                                    break;

                                }

                            }
                        }
                    }
                    // read is still false here only when every attempt failed; failCode holds the
                    // cause from the last one.
                    if (!read) {


                        callback.handlerError(failCode);

                    }
                } catch (Exception e) {
                    // Any exception that escapes, including one from parseCardData or from
                    // callback.readIDSuccess, is reported as -8.
                    ReaderLog.log(e.getMessage());
                    e.printStackTrace();
                    failCode = -8;
                    callback.handlerError(failCode);

                } finally {
                    // Every outcome except failed authentication is uploaded, including success
                    // with 0.
                    if (failCode != -11) {
                        ReaderUtil.uploadResult(failCode, managerInfo);
                    }

                    try {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Runs one session with one server and returns the card data, or null. failCode starts at -5
     * and is left describing the last failure, and the connector is disconnected in finally on
     * every path, including the early returns after a failed connect.
     */
    private byte[] readFromServer(ReaderServerInfo serverInfo) {
        // -5 is the default. callback.getFailCode() replaces it only after a card exchange fails
        // and only while it is still -5, so an earlier, more specific code stays.
        failCode = -5;
        ServerConnector serverConnector = null;
        byte[] cardData = null;
        serverConnector = new ServerConnector(null);
        try {
            stateChanged(10);
            ReaderLog.log("Reader OpenID");
            Frame frame = fetchOpenId();
            // A null frame or one with a non-zero checksum ends the session with -8 before any
            // connection is made.
            if (frame != null && frame.getChecksum() == 0) {
                serverConnector.setServerInfo(serverInfo);
                int result = connectSam(serverConnector);
                // connectSam has already stored a code, but here a positive result becomes -11 and
                // a negative one becomes -9, with serverError recorded; so the -3 kept by
                // connectSam is replaced.
                if (result > 0) {
                    failCode = -11;
                    return null;
                } else if (result < 0) {
                    failCode = -9;
                    managerService.serverError(serverConnector.getServerInfo(), 0);
                    return null;
                } else {
                    ReaderLog.log(serverInfo.host() + " " + serverInfo.port());
                    for (; ; ) {
                        stateChanged(11);
                        ReaderLog.log("Sent to Server:" + HexUtil2.bytesToHex(frame.toBytes(), 0, 0, frame.toBytes().length));
                        AppLog.debug("Sent to Server:" + HexUtil2.bytesToHex(frame.toBytes(), 0, 0, frame.toBytes().length));
                        AppLog.infoTagged(tag, "Sent to Server");
                        Frame transmit = serverConnector.transmit(frame);
                        AppLog.infoTagged(tag, "Recive from Server");
                        // A null reply or one with a non-zero checksum ends the loop with -5 after
                        // the SAM ERROR log.
                        if (transmit != null && transmit.getChecksum() == 0) {
                            ReaderLog.log("Recive from Server:" + HexUtil2.bytesToHex(transmit.toBytes(), 0, 0, transmit.toBytes().length));
                            AppLog.debug("Recive from Server:" + HexUtil2.bytesToHex(transmit.toBytes(), 0, 0, transmit.toBytes().length));
                            byte cmd = transmit.getCmd();
                            // Final frame carrying card data: the body is decrypted with
                            // ByteCipher only when managerInfo.authorise() is true and the key is
                            // non-empty; otherwise the raw body is taken.
                            if (cmd == -14) {
                                stateChanged(16);
                                if(!managerInfo.authorise()||managerInfo.key()==null||"".equals(managerInfo.key())){
                                    cardData = transmit.getBody();
                                }else{
                                    aesKey = com.renletro.ba.HexUtil2.hexToBytes(managerInfo.key());
                                    cardData = new ByteCipher().decrypt(transmit.getBody(), aesKey);
                                }
                                break;

                            }
                            // This final command always decrypts with the current key, without the
                            // authorise check, and logs the result as UTF-8 text.
                            if (cmd == -12) {
                                stateChanged(16);
                                aesKey = com.renletro.ba.HexUtil2.hexToBytes(managerInfo.key());
                                cardData = new ByteCipher().decrypt(transmit.getBody(), aesKey);
                                AppLog.debug(new String(cardData, "UTF-8"));
                                break;

                            }
                            // Any other command carries an encrypted request for the card. The
                            // bytes from offset 6 up to the last byte (length minus 7) are copied,
                            // and only their whole 16-byte blocks are processed in place with
                            // frameKey. A 57-byte frame gives 50 bytes, of which 48 are processed.
                            // The flag here is 0, while the helpers that handle card replies pass
                            // 1.
                            byte[] decrypted = new byte[transmit.toBytes().length - 7];
                            System.arraycopy(transmit.toBytes(), 6, decrypted, 0, decrypted.length);
                            new BlockCipher().process(decrypted, decrypted.length / 16 * 16,
                                    frameKey, decrypted, 0);
                            // 4 more trailing bytes are dropped, so a 57-byte frame yields a
                            // 46-byte payload for the card.
                            byte[] payload = new byte[transmit.toBytes().length - 7 - 4];
                            System.arraycopy(decrypted, 0, payload, 0, payload.length);
                            // -92 is 0xA4 as an unsigned byte, the step logged as A4. The payload
                            // goes to the card as AuthID, and a card answer with a zero checksum
                            // becomes the next frame sent to the server.
                            if (cmd == -92) {
                                stateChanged(13);
                                ReaderLog.log("Reader AuthID");
                                frame = exchangeAuthId(payload);
                                if (frame != null) {
                                    if (frame.getChecksum() == 0) continue;
                                }
                                AppLog.error("Reader A4 ERROR");
                                ReaderLog.log("Reader A4 ERROR");
                                if (failCode == -5) {
                                    failCode = callback.getFailCode();
                                }
                                // cardData is still null here, so startRead sees a failed attempt.
                                return cardData;
                            } else if (cmd == -91) {
                                // -91 is 0xA5 as an unsigned byte: the ReadInfo step, handled the
                                // same way as the AuthID one.
                                stateChanged(15);
                                ReaderLog.log("Reader ReadInfo");
                                frame = exchangeReadInfo(payload);
                                if (frame != null) {
                                    if (frame.getChecksum() == 0)
                                        continue;
                                }
                                AppLog.error("Reader A5 ERROR:" + (frame != null ? Integer.toHexString(frame.getChecksum()) : ""));
                                ReaderLog.log("Reader A5 ERROR");
                                if (failCode == -5) {
                                    failCode = callback.getFailCode();
                                }
                                return cardData;
                            }

                            // other commands: send the current frame again
                            continue;

                        }
                        AppLog.errorTagged(tag, "SAM ERROR:" + (transmit != null ? Integer.toHexString(transmit.getChecksum()) : ""));
                        ReaderLog.log("SAM ERROR:" + (transmit != null ? Integer.toHexString(transmit.getChecksum()) : ""));
                        // A missing or bad server reply gives -5 and a null result.
                        failCode = -5;
                        break;
                    }
                    // Holds the decrypted card data after a final frame; otherwise null.
                    return cardData;
                }
            } else {
                AppLog.errorTagged(tag, "OpenID error");
                // -8 stops both retry loops in startRead.
                failCode = -8;
            }
            if (frame != null) {
                // Logged only for a frame that parsed but failed its checksum.
                AppLog.errorTagged(tag, "Reader OpenID ERROR:" + frame.getChecksum());
                ReaderLog.log("Reader OpenID ERROR:" + frame.getChecksum());
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, for example from transmit or a decrypt, becomes -6 with a null
            // result; -6 does not stop the rotation.
            failCode = -6;
            ReaderLog.log(e.getMessage());
            return null;
        } finally {
            serverConnector.disconnect();
        }

    }

    /**
     * Connects to the server set on the connector and returns the raw result, where 0 means
     * connected. failCode mirrors it: positive codes as they are, -3 as -3, and any other negative
     * value as -9.
     */
    private int connectSam(ServerConnector serverConnector) {
        int result = serverConnector.connect(managerInfo);
        AppLog.infoTagged(tag, "connect sam:" + serverConnector.getServerInfo().host() + ",result: " + result);
        ReaderLog.log("connect sam result: " + result);
        // Results 6, 7 and 8 clear the identity both here and on managerInfo before the positive
        // code is returned.
        if (result == 6 || result == 7 || result == 8) {
            identity = "";
            managerInfo.identity(null);
        }
        if (result > 0) {
            failCode = result;
            return result;
        } else if (result < 0) {
            if (result == -3) {
                failCode = result;
            } else {
                failCode = -9;
            }
            return result;
        }
        return result;
    }

    /**
     * Asks the card, through callback.openId(), for the frame that opens a session, and returns it
     * parsed, or null when the card gives nothing. The whole 16-byte blocks from offset 6 are
     * processed with frameKey and written back before parsing. Java integer division truncates, so
     * a 40-byte reply processes (40-7)/16*16 = 32 bytes at offsets 6 to 37, and replies under 23
     * bytes process none.
     */
    private Frame fetchOpenId() throws Exception {
        Frame frame = null;
        AppLog.infoTagged(tag, "openid");
        byte[] response = callback.openId();
        AppLog.infoTagged(tag, "openid end");
        if (response == null) {
            return null;
        }
        AppLog.debug(HexUtil2.bytesToHex(response, 0, 0, response.length));
        BlockCipher cipher = new BlockCipher();
        byte[] block = new byte[((response.length - 7) / 16) * 16];
        System.arraycopy(response, 6, block, 0, block.length);
        cipher.process(block, block.length, frameKey, block, 1);
        System.arraycopy(block, 0, response, 6, block.length);
        frame = new Frame();
        frame.parse(response);
        return frame;
    }

    // key of the frame cipher
    byte[] frameKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00};

    List items = new ArrayList();

    /**
     * Same decrypt-and-parse steps as fetchOpenId, applied to the card's answer to an AuthID
     * request built from the server payload; returns null when the card gives nothing.
     */
    private Frame exchangeAuthId(byte[] request) throws Exception {
        Frame frame = null;
        AppLog.infoTagged(tag, "authid");
        byte[] response = callback.authId(request);
        AppLog.infoTagged(tag, "authid end");
        if (response == null) {
            return null;
        }
        AppLog.debug(HexUtil2.bytesToHex(response, 0, 0, response.length));
        BlockCipher cipher = new BlockCipher();
        byte[] block = new byte[((response.length - 7) / 16) * 16];
        System.arraycopy(response, 6, block, 0, block.length);
        cipher.process(block, block.length, frameKey, block, 1);
        System.arraycopy(block, 0, response, 6, block.length);
        frame = new Frame();
        frame.parse(response);
        return frame;
    }

    /**
     * Same decrypt-and-parse steps as fetchOpenId, applied to the card's answer to a ReadInfo
     * request; its frame is sent to the server on the next loop of readFromServer.
     */
    private Frame exchangeReadInfo(byte[] request) throws Exception {
        Frame frame = null;
        AppLog.infoTagged(tag, "readinfo");
        byte[] response = callback.readInfo(request);
        AppLog.infoTagged(tag, "readinfo end");
        if (response == null) {
            return null;
        }
        AppLog.debug(HexUtil2.bytesToHex(response, 0, 0, response.length));
        BlockCipher cipher = new BlockCipher();
        byte[] block = new byte[((response.length - 7) / 16) * 16];
        System.arraycopy(response, 6, block, 0, block.length);
        cipher.process(block, block.length, frameKey, block, 1);
        System.arraycopy(block, 0, response, 6, block.length);
        frame = new Frame();
        frame.parse(response);
        return frame;
    }

    /**
     * Assigned only by parseCardData when managerInfo holds a non-empty sign; otherwise it keeps
     * the message from an earlier read, or null.
     */
    private IdentityCardMSG identityMsg;

    /**
     * Turns card data into an IdentityCardZ and always ends by passing it to
     * callback.readIDSuccess. Without a key only the raw data is stored. With a key, a 256-byte
     * text block at offset 3 is parsed, either as JSON for one access account or by card type, and
     * the non-JSON path then cuts the photo and dn from fixed offsets and may build a signed
     * IdentityCardMSG.
     */
    public void parseCardData(byte[] cardData) {
        IdentityCardZ identityCard = new IdentityCardZ();
        if (managerInfo.key() == null || "".equals(managerInfo.key())) {
            // Without a key no field is parsed; the string uses the platform default charset.
            identityCard.originalStringNotDecode = new String(cardData);
            identityCard.originalBytesNotDecode = cardData;
        } else {
            byte textInfo[] = new byte[256];
            // The non-JSON path reads fixed offsets up to 261, so it needs at least 262 bytes;
            // startRead passes only data of 1024 bytes or more.
            System.arraycopy(cardData, 3, textInfo, 0, 256);
            // For this access account the whole data is read as one JSON object. A missing key
            // throws JSONException, rethrown as RuntimeException, which startRead reports as -8.
            // Photo and dn come from the JSON here, and no IdentityCardMSG is built.
            if ("china_mobile".equals(managerInfo.accessAccount())) {
                try {
                    byte[] bytes = null;
                    try {
                        JSONObject jsonObject = null;
                        String txt = new String(cardData, "UTF-8");
                        jsonObject = new JSONObject(txt);
                        identityCard.originalString = ByteTextConverter.convert(cardData);
                        identityCard.originalBytes = textInfo;
                        identityCard.name = jsonObject.getString("name");
                        identityCard.address = jsonObject.getString("address");
                        identityCard.authority = jsonObject.getString("authority");
                        identityCard.birth = jsonObject.getString("birth");
                        identityCard.birthPrim = identityCard.formatBirth(jsonObject.getString("birth"));
                        identityCard.cardNo = jsonObject.getString("cardNo");
                        identityCard.ethnicity = jsonObject.getString("ethnicity");
                        identityCard.period = jsonObject.getString("period");
                        identityCard.periodPrim = jsonObject.getString("period");
                        identityCard.sex = jsonObject.getString("sex");
                        identityCard.avatar = Base64Decoder.decode(jsonObject.getString("picture"));
                        identityCard.dn = jsonObject.getString("dn");
                        identityCard.UUID = jsonObject.getString("UUID");
                        identityCard.nfcSignature = jsonObject.getString("nfcSignature");
                        identityCard.timeTag = jsonObject.getString("timeTag");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                String typeFlag = IdentityCardZ.extract(textInfo, 1 + 247, 2);
                if (typeFlag != null && typeFlag.equals("I")) {
                    Map<String, String> resultMap = IdentityCardZ.extractFPRIDInfo(textInfo, null);
                    identityCard.originalString = ByteTextConverter.convert(cardData);
                    identityCard.originalBytes = textInfo;
                    identityCard.idType = "I";
                    identityCard.chineseName = resultMap.get("ID_CHINESE_NAME");
                    identityCard.englishName = resultMap.get("ID_NAME");
                    identityCard.authorityCode = resultMap.get("ID_ASSIGN_ORG");
                    identityCard.birth = resultMap.get("ID_BIRTHDAY");
                    identityCard.birthPrim = identityCard.formatBirth(resultMap.get("ID_BIRTHDAY"));
                    identityCard.cardNo = resultMap.get("ID_NUMBER");
                    identityCard.nationality = resultMap.get("ID_NATION_NAME");
                    identityCard.sex = resultMap.get("ID_GENDER_NAME");
                    identityCard.issuanceDate = resultMap.get("ID_VALID_FROM");
                    identityCard.expiryDate = resultMap.get("ID_VALID_TO");
                } else if (typeFlag != null && typeFlag.equals("J")) {
                    Map<String, String> resultMap = IdentityCardZ.extractGATIDInfo(textInfo, null);
                    identityCard.originalString = ByteTextConverter.convert(cardData);
                    identityCard.originalBytes = textInfo;
                    identityCard.idType = "J";
                    identityCard.CertType = "J";
                    identityCard.name = resultMap.get("ID_NAME");
                    identityCard.address = resultMap.get("ID_ADDRESS");
                    identityCard.authority = resultMap.get("ID_ASSIGN_ORG");
                    identityCard.birth = resultMap.get("ID_BIRTHDAY");
                    identityCard.birthPrim = identityCard.formatBirth(resultMap.get("ID_BIRTHDAY"));
                    identityCard.cardNo = resultMap.get("ID_NUMBER");
                    identityCard.PassCardNo = resultMap.get("ID_ACESSNUM");
                    identityCard.PassNu = resultMap.get("ID_SIGNNUM");
                    identityCard.period = resultMap.get("ID_VALID_FROM") + "-" + resultMap.get("ID_VALID_TO");
                    ReaderLog.log(identityCard.period);
                    identityCard.periodPrim = identityCard.formatPeriod(resultMap.get("ID_VALID_FROM"), resultMap.get("ID_VALID_TO"));
                    identityCard.sex = resultMap.get("ID_GENDER_NAME");
                    identityCard.periodStart = resultMap.get("ID_VALID_FROM");
                    identityCard.periodEnd = resultMap.get("ID_VALID_TO");
                    // Unlike the other fields, UUID and timeTag come from managerInfo and the
                    // current time, not from the card.
                    identityCard.UUID = managerInfo.getSerialNumber();
                    identityCard.timeTag = ReaderUtil.INSTANCE.getCurrentTimestamp();

                } else {
                    Map<String, String> resultMap = IdCardParser.parseIdCard(textInfo, null);
                    identityCard.originalString = ByteTextConverter.convert(textInfo);
                    identityCard.originalBytes = textInfo;
                    identityCard.name = resultMap.get("ID_NAME");
                    identityCard.address = resultMap.get("ID_ADDRESS");
                    identityCard.authority = resultMap.get("ID_ASSIGN_ORG");
                    identityCard.birth = resultMap.get("ID_BIRTHDAY");
                    identityCard.birthPrim = identityCard.formatBirth(resultMap.get("ID_BIRTHDAY"));
                    identityCard.cardNo = resultMap.get("ID_NUMBER");
                    identityCard.ethnicity = resultMap.get("ID_NATION_NAME");
                    identityCard.period = resultMap.get("ID_VALID_FROM") + "-" + resultMap.get("ID_VALID_TO");
                    identityCard.periodPrim = identityCard.formatPeriod(resultMap.get("ID_VALID_FROM"), resultMap.get("ID_VALID_TO"));
                    identityCard.sex = resultMap.get("ID_GENDER_NAME");
                    identityCard.periodStart = resultMap.get("ID_VALID_FROM");
                    identityCard.periodEnd = resultMap.get("ID_VALID_TO");
                }
                // photo length, little endian
                int len = (cardData[260] & 0XFF) + ((cardData[261] & 0XFF) << 8);
                AppLog.infoTagged(tag, "len: " + len);
                // Clamped to the bytes after offset 262, so an oversized length field cannot run
                // past the data; 1024 bytes of data with a field of 1024 give 762.
                len = Math.max(0, Math.min(len, cardData.length - 262));
                byte[] bPhoto = new byte[len];
                System.arraycopy(cardData, 262, bPhoto, 0, bPhoto.length);
                identityCard.avatar = bPhoto;
                // The dn is 16 bytes taken as hex, starting 3 bytes after the photo's end; with a
                // 1024-byte photo it starts at offset 1289, and it is read only when the data runs
                // past that offset.
                if (cardData.length > 262 + len + 3) {

                    byte[] bDn = new byte[16];
                    System.arraycopy(cardData, 262 + len + 3, bDn, 0, bDn.length);
                    String dn = HexUtil2.bytesToHex(bDn, 0, 0, 16);
                    identityCard.dn = dn;
                    AppLog.debug(dn);

                }
                // Built only when managerInfo holds a non-empty sign; the fields copied depend on
                // idType, and the resident ID layout, which sets no idType, uses the last branch.
                if (managerInfo.getMashanggouSign() != null && !"".equals(managerInfo.getMashanggouSign())) {
                    identityMsg = new IdentityCardMSG();
                    identityMsg.appToken = managerInfo.getMashanggouSign();
                    identityMsg.appKey = "sunrise";
                    if (identityCard.idType != null && identityCard.idType.equals("I")) {
                        identityMsg.englishName = identityCard.englishName;
                        identityMsg.nationality = identityCard.nationality;
                        identityMsg.idType = "I";
                        identityMsg.chineseName = identityCard.chineseName;
                        identityMsg.idCardVersion = identityCard.idCardVersion;
                        identityMsg.authorityCode = identityCard.authorityCode;
                        identityMsg.birth = identityCard.birth;
                        identityMsg.dn = identityCard.dn;
                        identityMsg.cardNo = identityCard.cardNo;
                        identityMsg.nationality = identityCard.nationality;
                        identityMsg.issuanceDate = identityCard.issuanceDate;
                        identityMsg.expiryDate = identityCard.expiryDate;
                        identityMsg.reservedTerm = identityCard.reservedTerm;

                    } else if (identityCard.idType != null && identityCard.idType.equals("J")) {
                        identityMsg.Name = identityCard.name;                      //姓名
                        identityMsg.Address = identityCard.address;                   //地址
                        identityMsg.IssuedAt = identityCard.authority;                   //签发机关
                        identityMsg.Born = identityCard.birth;
                        identityMsg.CardNo = identityCard.cardNo;
                        identityMsg.PassCardNo = identityCard.PassCardNo;
                        identityMsg.PassNu = identityCard.PassNu;
                        identityMsg.CertType = identityCard.CertType;
                        identityMsg.EffectedDate = identityCard.periodStart;
                        identityMsg.ExpiredDate = identityCard.periodEnd;
                        identityMsg.Sex = identityCard.sex;
                        identityMsg.Dn = identityCard.dn;
                    } else {
                        identityMsg.Name = identityCard.name;                      //姓名
                        identityMsg.Address = identityCard.address;                   //地址
                        identityMsg.IssuedAt = identityCard.authority;                   //签发机关
                        identityMsg.Born = identityCard.birth;
                        identityMsg.CardNo = identityCard.cardNo;
                        identityMsg.Nation = identityCard.ethnicity;
                        identityMsg.EffectedDate = identityCard.periodStart;
                        identityMsg.ExpiredDate = identityCard.periodEnd;
                        identityMsg.Sex = identityCard.sex;
                        identityMsg.Dn = identityCard.dn;
                    }
                    // contentSign is computed before avatar and photoSign are set on identityMsg.
                    Map params = ReaderUtil.INSTANCE.buildCardParams(identityMsg);
                    String sign = ReaderUtil.INSTANCE.signParams(params);
                    identityMsg.contentSign = sign;
                    AppLog.debug("sign:" + sign);
                    // The photo is sent as a BMP data URI, and photoSign is the md5 of appKey,
                    // appToken and that URI joined in that order.
                    String base64Img = Base64.encodeToString(identityCard.avatar, Base64.NO_WRAP);
                    String imgdata = "data:image/bmp;base64," + base64Img.replace("\n", "");
                    AppLog.debug("imgdata:"+imgdata);
                    identityMsg.avatar = imgdata;
                    String imgSign = ReaderUtil.INSTANCE.md5(identityMsg.appKey + identityMsg.appToken + imgdata);
                    identityMsg.photoSign = imgSign;
                    AppLog.debug("imgsign:"+imgSign);
                }
            }

        }
        callback.readIDSuccess(identityCard);
    }


    /**
     * Looks up this app's own package through PackageManager and returns null only when the lookup
     * throws NameNotFoundException; the constructor stores the result as the app id.
     */
    public String getAppPackage() {
        String pck = null;
        String packageName = context.getPackageName();
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
            pck = info.packageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return pck;
    }

    /**
     * startRead stores this value as both deviceSn and readerSN.
     */
    public String getDeviceSn() {
        return ReaderUtil.getDeviceSerial(context);
    }



    public void setDeviceSn(String deviceSn) {
    }

    /**
     * Maps a progress state to a percentage sent as message 20000002: 10→10, 11→30, 12→40, 13→50,
     * 14→60, 15 and above→80, and 16→95. A state not above reportedState is dropped, so the 11
     * sent on every loop of readFromServer is reported once per read, and a later server attempt
     * reports nothing until it passes the highest step reached.
     */
    @Override
    public void stateChanged(int state) {
        if (state <= this.reportedState) return;
        this.reportedState = state;
        if (state == 16) {
            callback.handlerMessage(20000002, 95);
        } else if (state >= 15) {
            callback.handlerMessage(20000002, 80);
        } else if (state >= 14) {
            callback.handlerMessage(20000002, 60);
        } else if (state >= 13) {
            callback.handlerMessage(20000002, 50);
        } else if (state >= 12) {
            callback.handlerMessage(20000002, 40);
        } else if (state >= 11) {
            callback.handlerMessage(20000002, 30);
        } else if (state >= 10) {
            callback.handlerMessage(20000002, 10);
        }
    }

    /**
     * May be null; the retry loop checks it before each use.
     */
    public void setListener(IDecodeIDServerListener listener) {
        this.listener = listener;
    }

    public void setServerConfig(String host, String keyData, int length) {
        this.keyData = keyData;
        this.maxLength = length;
    }
    /**
     * Filled after readIDSuccess only when a sign was set; otherwise null or the message from a
     * previous read.
     */
    public  IdentityCardMSG getIdentityMsg() {
        return identityMsg;
    }



}
