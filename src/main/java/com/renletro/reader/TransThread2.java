/*
 * Runs one identity-card read on a daemon thread, passing frames back and forth between the USB
 * reader and the back-end server until the server sends a final answer. It opens the card,
 * connects the ServerConnector, then loops. Each server reply is either a terminal command that
 * ends the read or a command handed to the reader, and the reader's reply goes back to the server
 * on the next turn. The outcome is left in driver.lastStatus and progress codes go to the driver's
 * state listener. The finally block notifies driver.threadLock so a thread waiting on it can pick
 * up the result.
 */
package com.renletro.reader;

import com.renletro.ba.HexUtil2;
import com.renletro.az.Frame;

import java.io.IOException;

class TransThread2 extends Thread {

    private UsbCardReader usbReader;
    private ServerConnector server;

    /**
     * getDeadline reads baseTime and deadline; deadline is also overwritten by setDeadline with
     * the time the server took before an 0xA4 step.
     */
    private long baseTime;
    private long deadline;

    /**
     * Shared driver state: listener, modes, timing settings, lock and result fields are all read
     * or written through it.
     */
    final OtgCardReader driver;

    public TransThread2(OtgCardReader driver, UsbCardReader usbReader, ServerConnector server) {
        super();
        this.driver = driver;
        this.setName("Reader-Trans");
        this.setDaemon(true);
        this.usbReader = usbReader;
        this.server = server;
    }

    /**
     * Computes the deadline lazily: only while deadline is -1 and baseTime is not -1 does it
     * become baseTime plus 150, so a baseTime of 1000 gives 1150; otherwise the stored value is
     * returned as is.
     */
    final long getDeadline() {
        if (deadline == -1) {
            if (baseTime != -1) {
                deadline = baseTime + 150;
            } else {
                deadline = -1;
            }
        }
        return deadline;
    }

    private void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Reads the status the run loop writes into the driver, which is final once threadLock has
     * been notified.
     */
    int getStatus() {
        return driver.lastStatus;
    }

    @Override
    public void run() {
        try {

            driver.stateListener.stateChanged(10);

            Frame openidResp = null;
            // Outside secure mode the open command 0x90 is sent to the reader as a frame; in
            // secure mode the bluetooth reader helper returns raw open-response bytes, which are
            // parsed into a frame.
            if (!driver.secureMode) {
                Frame openidReq = new Frame().setCmd((byte) 0x90)
                        .setFlag((byte) 0x00);
                openidResp = usbReader.sendApdu(openidReq);
            } else {
                openidResp = new Frame();
                byte[] request = driver.bluetoothReader.read_cmcc0(usbReader);
                openidResp.parse(request);
            }

            // The open counts as successful only with checksum 0 and a body whose length is
            // neither 0 nor 2; anything else, including a null response, sets status -8 and logs a
            // hex dump when there are bytes.
            if (openidResp != null && openidResp.getChecksum() == 0x00
                    && openidResp.getBody() != null
                    && (openidResp.getBody().length != 0 && openidResp
                    .getBody().length != 2)) {
                System.out.println("打开身份证: 成功");
                ReaderLog.log("打开身份证: 成功");
                int val = server.connect(driver.managerInfo);
                ReaderLog.log("connect sam result: " + val);
                // A positive connect result sets status -11; a negative one sets -9 and reports
                // the server info to the manager service; only 0 goes on to the exchange loop.
                if (val > 0) {
                    driver.lastStatus = -11;
                    return;
                }
                if (val < 0) {
                    driver.lastStatus = -9;
                    driver.managerService.serverError(server.getServerInfo(), 0);
                    return;
                }
                // At most 21 round trips, i from 0 to 20; if none of them brings a terminal
                // command or an error, the loop ends without setting lastStatus.
                for (int i = 0; i <= 20; i++) {
                    driver.stateListener.stateChanged(11);

                    long processDelay = System.currentTimeMillis();
                    // The open response itself is the first frame sent to the server; after that,
                    // each reader reply is sent back in its place.
                    openidResp = server.transmit(openidResp);
                    if (openidResp == null) {
                        driver.lastStatus = -3;
                        ReaderLog.log("服务器处理失败：ERR_NET_ERROR");
                        break; //跳出循环，转为错误处理
                    }
                    ReaderLog.log(
                            "CMD:"
                                    + Integer.toHexString(openidResp.getCmd()
                                    & 0xFF)
                                    + ","
                                    + "SAM resStatus:"
                                    + (openidResp != null ? openidResp
                                    .getChecksum() : null));

                    AppLog.infoTagged(
                            "OTGReaderDrvier",
                            "CMD:"
                                    + Integer.toHexString(openidResp.getCmd()
                                    & 0xFF)
                                    + ","
                                    + "SAM resStatus:"
                                    + openidResp.getChecksum() + ",pkgLen:"
                                    + openidResp.getBodyLength());
                    // The server signals failure either with a non-zero checksum or with command
                    // 0xFF; both set status -5 and end the loop.
                    if (openidResp.getChecksum() != 0) {
                        //不为0说明服务器出错
                        driver.lastStatus = -5;
                        ReaderLog.log("服务器处理失败：ERR_SAM_ERROR");
                        break;
                    }
                    if (openidResp.getCmd() == (byte) 0xFF) {
                        driver.lastStatus = -5;
                        break;
                    }
                    if (openidResp.getCmd() == (byte) 0xA4) {
                        driver.stateListener.stateChanged(12);
                        ReaderLog.log("服务器处理：STATE_AUTH_ID");
                    }
                    if (openidResp.getCmd() == (byte) 0xA5) {
                        driver.stateListener.stateChanged(14);
                        ReaderLog.log("服务器处理：STATE_READ_INFO");
                    }

                    // 0xF2, 0xF3 and 0xF4 are terminal replies and each ends the loop; 0xF2 and
                    // 0xF4 hand the frame to driver.parseIdCard, while 0xF3 stores its body as the
                    // reader serial.
                    if (openidResp.getCmd() == (byte) 0xF2) {
                        ReaderLog.log("身份证识别成功");
                        driver.stateListener.stateChanged(16);
                        if (openidResp.getChecksum() == 0) {
                            driver.parseIdCard(openidResp);
                            driver.lastStatus = 0;
                        } else {
                            driver.lastStatus = -5;
                        }
                        break;
                    } else if (openidResp.getCmd() == (byte) 0xF3) {
                        driver.stateListener.stateChanged(16);
                        if (openidResp.getChecksum() == 0) {
                            ReaderLog.log("身份证识别成功");
                            // The reply body is decoded as UTF-8 text.
                            driver.readerSn = new String(openidResp.getBody(), "UTF-8");
                            driver.lastStatus = 0;
                            if (driver.secureMode) {
                                // In secure mode, and only when devCode is neither empty nor X-SR
                                // in any case, a fixed five-byte command is sent straight to the
                                // reader after the serial is stored; status stays 0 whatever the
                                // reader answers.
                                if (!driver.devCode.equals("") && !driver.devCode.equalsIgnoreCase("X-SR")) {
                                    byte[] tempCmd = new byte[5];
                                    tempCmd[0] = (byte) 0x0b;
                                    tempCmd[1] = (byte) 0x00;
                                    tempCmd[2] = (byte) 0x00;
                                    tempCmd[3] = (byte) 0x05;
                                    tempCmd[4] = (byte) 0x00;
                                    usbReader.send_cmd_to_reader(tempCmd);
                                }
                            }
                        } else {
                            ReaderLog.log("身份证识别失败:SAM处理失败");
                            driver.lastStatus = -5;
                        }
                        break;
                    } else if (openidResp.getCmd() == (byte) 0xF4) {
                        driver.stateListener.stateChanged(16);
                        if (openidResp.getChecksum() == 0) {
                            ReaderLog.log("身份证识别成功");
                            driver.parseIdCard(openidResp);
                            driver.lastStatus = 0;
                        } else {
                            ReaderLog.log("身份证识别失败:SAM处理失败");
                            driver.lastStatus = -5;
                        }
                        break;
                    } else {
                        // Any other command goes to the reader outside secure mode; a null reply
                        // or a non-zero checksum sets status -6 and ends the loop.
                        if (!driver.secureMode) {
                            openidResp = usbReader.sendApdu(openidResp);
                            if (openidResp == null) {
                                driver.lastStatus = -6;
                                ReaderLog.log("其他阅读器错误");
                                break;
                            }

                            ReaderLog.log("CMD:"
                                    + Integer.toHexString(openidResp.getCmd() & 0xFF)
                                    + ","
                                    + "Reader resStatus:"
                                    + (openidResp != null ? openidResp
                                    .getChecksum() : null));

                            AppLog.infoTagged(
                                    "OTGReaderDrvier",
                                    "CMD:"
                                            + Integer.toHexString(openidResp.getCmd()
                                            & 0xFF)
                                            + ","
                                            + "Reader resStatus:"
                                            + openidResp.getChecksum()
                                            + ",pkgLen:"
                                            + openidResp.getBodyLength());
                            if (openidResp == null || openidResp.getChecksum() != 0) {
                                driver.lastStatus = -6;
                                ReaderLog.log("其他阅读器错误");
                                break;
                            }
                        }
                        // In secure mode the 0xA4 and 0xA5 frames go through the bluetooth reader
                        // helper instead, and the frame is replaced by the parsed response before
                        // the next server round trip.
                        if (openidResp.getCmd() == (byte) 0xA4) {
                            if (driver.secureMode) {
                                byte[] request = driver.bluetoothReader.read_cmcc2(
                                        usbReader, openidResp.toBytes());
                                openidResp.parse(request);
                            }
                            // Stores the milliseconds since processDelay, the time just before
                            // this round trip's server call, as the deadline.
                            setDeadline(System.currentTimeMillis() - processDelay);
                            ReaderLog.log("服务器处理：STATE_AUTH_ID_SAM");
                            driver.stateListener.stateChanged(13);
                            // A positive driver.startTime pauses the thread for that many
                            // milliseconds after the 0xA4 step, as driver.elapsed does after 0xA5.
                            if (driver.startTime > 0) {
                                Thread.sleep(driver.startTime);
                            }
                        }
                        if (openidResp.getCmd() == (byte) 0xA5) { //读文本信息
                            if (driver.secureMode) {
                                byte[] request = driver.bluetoothReader.read_cmcc3(
                                        usbReader, openidResp.toBytes());
                                openidResp.parse(request);
                            }
                            ReaderLog.log("服务器处理：STATE_READ_INFO_SAM");
                            driver.stateListener.stateChanged(15);
                            if (driver.elapsed > 0) {
                                Thread.sleep(driver.elapsed);
                            }
                        }

                    }
                }
            } else {
                driver.lastStatus = -8;
                System.out.println("打开身份证: 失败");
                ReaderLog.log("打开身份证: 失败");
                if (openidResp != null && openidResp.toBytes().length > 0) {
                    AppLog.errorTagged("OTGReaderDrvier",
                            HexUtil2.bytesToHex(openidResp.toBytes(), 0, 0,
                                    openidResp.toBytes().length));
                    ReaderLog.log(new String(openidResp.toBytes()));
                } else {
                    AppLog.errorTagged("OTGReaderDrvier", "OPENID REUTN NULL");
                    ReaderLog.log("OPENID REUTN NULL");
                }
            }
        } catch (IOException ache) {
            ache.printStackTrace();
            driver.lastStatus = -6;
        } catch (Exception e) {
            e.printStackTrace();
            driver.lastStatus = -6;
        } finally {
            // Runs on every exit, early returns included, so a caller waiting on threadLock is
            // always woken.
            synchronized (driver.threadLock) { //完成处理，释放锁定
                driver.threadLock.notifyAll();
            }
        }
    }
}
