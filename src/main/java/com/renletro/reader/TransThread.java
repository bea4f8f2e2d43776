/*
 * Runs one identity-card read on a daemon thread, relaying frames between the card reader and a
 * remote server. It first opens the card, either with a direct 0x90 frame through the
 * BluetoothReader or, when handler.isAlive is set, through mReaderManager, making up to three
 * attempts. It then connects the server session through ServerConnector and loops: each frame goes
 * to the server, and each reply goes back to the reader, until a result command, an error or a
 * stop request. The outcome is left in status for getStatus, and every exit wakes threads waiting
 * on handler.threadLock.
 */
package com.renletro.reader;

import com.renletro.bluetooth.BytePayload;
import com.renletro.az.Frame;
import com.renletro.ba.HexUtil2;

class TransThread extends Thread {
    private BluetoothReader driver;
    /**
     * Stays -7 when the thread starts with stopManagerService already set, or when an exception
     * escapes before any other status is set.
     */
    int status = -7;
    private ServerConnector config;
    /**
     * -1 marks "not known": computedPriority is filled lazily by getAdjustedPriority, and
     * basePriority comes from the server info.
     */
    private long computedPriority = -1, basePriority = -1;
    final IdCardReaderDriver handler;

    public TransThread(IdCardReaderDriver handler, BluetoothReader reader, ServerConnector serverConnector) {
        super();
        this.handler = handler;
        setName("Reader-Trans");
        basePriority = serverConnector.getServerInfo().priority();
        setDaemon(true);
        this.driver = reader;
        this.config = serverConnector;
    }

    int getStatus() {
        return this.status;
    }

    /**
     * Caches basePriority + 150 on first use, for example 20 gives 170. When basePriority is -1
     * the result stays -1 and is recomputed on each call.
     */
    final long getAdjustedPriority() {
        if (computedPriority == -1) {
            if (basePriority == -1) {
                computedPriority = -1;
            } else {
                computedPriority = basePriority + 150;
            }
        }
        return computedPriority;
    }

    @Override
    public void run() {
        try {
            if (!handler.stopManagerService) {
                Frame response = null;
                // The reader probe runs only for this one access account. For other accounts
                // isAlive keeps whatever value it already had.
                if (handler.mManagerInfo.accessAccount() != null && handler.mManagerInfo.accessAccount().equals("china_telecom")) {
                    // The probe result decides which path every later step uses: false sends
                    // frames straight through driver, true goes through mReaderManager.
                    handler.isAlive = handler.probeReader();
                    AppLog.infoTagged("BTReaderDriver", handler.isAlive + "");
                }

                handler.stateListener.stateChanged(10);
                int count = 0;
                // Each failed open attempt increments count, and the third failure sets -8 and
                // leaves; continue re-enters this always-true loop.
                do {

                    // 发送打开身份证命令
                    if (!handler.isAlive) {
                        response = driver.sendAndWait(new Frame().setCmd((byte) 0x90).setFlag((byte) 0x0));

                    } else {

                        // On the probed path, the open reply is parsed into a BytePayload; any
                        // Throwable turns it into null, which counts as a failed attempt.
                        response = new BytePayload();
                        try {
                            response.parse(handler.mReaderManager.read_cmcc0(driver));
                        } catch (Throwable r_thr) {
                            response = null;
                        }
                    }
                    // An open reply is rejected when it is null, has a nonzero checksum, or has a
                    // body that is empty or exactly two bytes long; anything else ends the loop as
                    // a success.
                    if (response == null || response.getChecksum() != 0
                            || response.getBody() == null || response.getBody().length == 0 ||
                            response.getBody().length == 2) {
                        if (response != null && response.toBytes().length > 0) {
                            AppLog.errorTagged("BTReaderDriver", HexUtil2.bytesToHex(response.toBytes(), 0, 0, response.toBytes().length));
                            ReaderLog.log(HexUtil2.bytesToHex(response.toBytes(), 0, 0, response.toBytes().length));
                        } else {
                            AppLog.errorTagged("BTReaderDriver", "OPENID REUTN NULL");
                            ReaderLog.log("OPENID REUTN NULL");
                        }
                        count++;
                        if (count == 3) {
                            status = -8;
                            AppLog.errorTagged("BTReaderDriver", "打开身份证: 失败");
                            ReaderLog.log("打开身份证: 失败");
                            break;
                        }
                        continue;
                    }
                    ReaderLog.log("打开身份证: 成功");
                    AppLog.infoTagged("BTReaderDriver", "打开身份证: 成功");
                    break;
                } while (true);

                if (status != -8) {
                    // A positive result ends with -11 and a negative one with -9 plus a server
                    // error report; only 0 continues to the relay.
                    int result = config.connect(this.handler.mManagerInfo);
                    ReaderLog.log("connect sam result: " + result);
                    AppLog.infoTagged("BTReaderDriver", "connect sam result: " + result);
                    if (result > 0) {
                        status = -11;
                        return;
                    }
                    if (result < 0) {
                        status = -9;
                        this.handler.mManagerService.serverError(this.config.getServerInfo(), 0);
                        return;
                    }

                    if (handler.isAlive) {
                        AppLog.debugTagged("BTReaderDriver", "reader-" + handler.mManagerInfo.getChannel());

                        handler.mReaderManager.setProtocol(handler.mManagerInfo.getChannel());
                        // response is non-null here because status is not -8, so the open loop
                        // ended on an accepted reply. Its body is read before response is replaced
                        // with an empty Frame.
                        byte[] respBody = response.getBody();
                        response = new Frame();
                        byte[] r_data = null;
                        AppLog.debugTagged("BTReaderDriver", "read_cmccid start");
                        AppLog.debugTagged("BTReaderDriver", HexUtil2.bytesToHex(respBody,0,0,respBody.length));
                        // A five-byte open body selects read_cmcc1; any other length is passed to
                        // read_cmccid. Either way the result is parsed into the Frame that goes to
                        // the server first. Without isAlive, the raw open reply is sent instead.
                        if(respBody.length == 5){
                            r_data = handler.mReaderManager.read_cmcc1(driver);
                            AppLog.debugTagged("BTReaderDriver", "read_cmcc1:"+HexUtil2.bytesToHex(r_data,0,0,r_data.length));

                        }else{
                            r_data = handler.mReaderManager.read_cmccid(driver,respBody);
                            AppLog.debugTagged("BTReaderDriver", "read_cmccid:"+HexUtil2.bytesToHex(r_data,0,0,r_data.length));
                        }
                        AppLog.debugTagged("BTReaderDriver", "read_cmccid over");
                        response.parse(r_data);

                    }
                    while (!handler.stopManagerService) {
                        AppLog.infoTagged("BTReaderDriver", "STS");
                        // Each pass sends the current frame to the server and replaces response
                        // with the server's reply.
                        response = config.transmit(response);
                        AppLog.infoTagged("BTReaderDriver", "RFS");
                        byte cmd = response.getCmd();
                        AppLog.infoTagged("BTReaderDriver", "CMD:" + Integer.toHexString(cmd & 0xFF) + "," +
                                "SAM resStatus:" + response.getChecksum());

                        // SAM 返回错误；状态为 -95 (0xA1) 时关闭
                        if (response != null && response.getChecksum() != 0) {
                            if (response.getChecksum() == -95) // 0xA1
                                handler.stopManagerService = true;
                            this.status = -5;
                            return;
                        } else if (response.getCmd() == -14) // 0xF2
                        {
                            // The card-result commands below each report state 16 before acting on
                            // the reply, which by this point always has checksum 0.
                            handler.stateListener.stateChanged(16);
                            if (response.getChecksum() == 0) {
                                ReaderLog.log("身份证识别成功");
                                handler.parseIdCardResponse(response);
                                status = 0;
                                return;
                            } else {
                                ReaderLog.log("身份证识别失败:SAM处理失败");
                                status = -5;
                                return;
                            }

                        } else if (response.getCmd() == -13) // 0xF3
                        {
                            handler.stateListener.stateChanged(16);
                            if (response.getChecksum() == 0) {
                                ReaderLog.log("识别成功");
                                // An 0xF3 result is kept as UTF-8 text in handler.info rather than
                                // parsed as card data.
                                handler.info = new String(response.getBody(), "UTF-8");
                                status = 0;

                                // The extra fixed five-byte command is sent only on the probed
                                // path, when the serial number is non-empty and is not "X-SR" in
                                // any letter case.
                                if (handler.isAlive && !handler.serialnumber.equals("") &&
                                        !handler.serialnumber.equalsIgnoreCase("X-SR"))
                                    driver.send_cmd_to_reader(new byte[]{11, 0, 0x00, 0x05, 0x00});

                                return;
                            } else {
                                ReaderLog.log("识别失败:SAM处理失败");
                                status = -5;
                                return;
                            }

                        } else if (response.getCmd() == -12) // 0xF4
                        {
                            handler.stateListener.stateChanged(16);
                            if (response.getChecksum() == 0) {
                                ReaderLog.log("识别成功");
                                handler.parseIdCardResponse(response);
                                status = 0;
                                return;
                            } else {
                                ReaderLog.log("识别失败:SAM处理失败");
                                status = -5;
                                return;
                            }
                        }

                        // On the direct path, every other server frame is forwarded to the reader,
                        // and the reader's reply becomes the next frame for the server. A missing
                        // reply or a nonzero checksum ends the read with -6.
                        if (!handler.isAlive) {
                            response = this.driver.sendAndWait(response);
                            if (response == null || response.getChecksum() != 0) {
                                this.status = -6;
                                ReaderLog.log("错误:-6");
                                if(response != null)
                                    ReaderLog.log(HexUtil2.bytesToHex(response.toBytes(),0,0,response.toBytes().length));
                                return;
                            }
                        }
                        // 按配置的延时等待
                        if (response.getCmd() == -92) // 0xA4
                        {
                            // On the probed path, the 0xA4 frame is exchanged with the reader
                            // through read_cmcc2 and re-parsed in place. The pause of lastDelay ms
                            // runs only when it is positive.
                            if (handler.isAlive) {
                                byte[] resp = handler.mReaderManager.read_cmcc2(driver, response.toBytes());
                                response.parse(resp);
                            }

                            if (handler.lastDelay > 0) {
                                Thread.sleep(handler.lastDelay);
                            }
                        }

                        // This test sees the frame after any 0xA4 re-parse above. The 0xA5
                        // handling mirrors it with read_cmcc3 and a lastCommTime pause.
                        if (response.getCmd() == -91) // 0xA5
                        {
                            if (handler.isAlive) {
                                response.parse(handler.mReaderManager.read_cmcc3(driver, response.toBytes()));
                            }
                            if (handler.lastCommTime > 0) {
                                Thread.sleep(handler.lastCommTime);
                            }
                        }

                    }
                }

            }

        } catch (Exception ex) {
            // An exception, including an interrupt during the pauses, is only printed; status
            // keeps whatever value was last set.
            ex.printStackTrace();
        } finally {
            // Runs on every exit, including the early returns, so a thread waiting on threadLock
            // is woken once this read has finished.
            synchronized (handler.threadLock) {
                handler.threadLock.notifyAll();
            }
        }
    }

}
