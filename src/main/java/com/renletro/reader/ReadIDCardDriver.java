/*
 * Reads an identity card through a serial-port module and a decoding server. readCard runs
 * readWithServers on its own thread and waits up to the timeout. That thread takes a new serial
 * number and gets authorisation, then tries the decode servers in turn. Each attempt is one
 * runSession, in which a CardTransactionThread relays data and notifies on connection when it is
 * done. The finished flag lets the waiting side stop the reader thread from starting further
 * attempts after a timeout. The last three methods drive a SIM card on the same reader and act
 * only while the reader is open.
 */
package com.renletro.reader;

import com.renletro.az.Frame;
import com.renletro.reader.serialport.SerialPortReader;

import java.util.List;

/**
 * 内置串口身份证模块的读卡驱动: 打开串口阅读器(SerialPortReader), 授权通过后由 CardTransactionThread
 * 在模块与解析服务器之间转发数据, 结果交给 CardInfoListener; 另有 SIM 卡上电、APDU、下电。
 */
public class ReadIDCardDriver {
    private static final String TAG = "SerialReaderDriver";
    ReaderStateListener stateListener;
    ManagerInfo managerInfo;
    ReaderManagerService serverListener;
    /**
     * Cleared when a read starts and set once readCard stops waiting. readWithServers checks it
     * before each attempt, so a read that has timed out starts no new session.
     */
    volatile boolean finished;
    /** 服务器以 0xF3 返回的文本结果 */
    public String dianxinData = "";
    /**
     * Monitor that runSession waits on until the transaction thread finishes.
     */
    final Object connection = new Object();
    /**
     * Attempts per server before moving on; with two servers the main loop makes at most four
     * attempts.
     */
    public int maxRetries = 2;
    private final RetryPolicy retryPolicy;
    /** 解析身份证数据、回调结果 (与蓝牙驱动同一套) */
    private final IdCardReaderDriver parser;
    private SerialPortReader reader;
    /**
     * Time reported by the last finished session, or -1 when none finished during the current
     * read.
     */
    private long netDelay = -1;
    /** 上一次 readCard 启动的读卡线程 */
    private Thread readThread;

    public ReadIDCardDriver(CardInfoListener listener, ReaderStateListener stateListener,
                            RetryPolicy retryPolicy, ManagerInfo managerInfo) {
        this.stateListener = stateListener;
        this.retryPolicy = retryPolicy;
        this.managerInfo = managerInfo;
        // Decoding and result callbacks go through one IdCardReaderDriver. Its service object also
        // serves as serverListener for the busy state and the saved server index.
        parser = new IdCardReaderDriver("", listener, stateListener, retryPolicy, managerInfo);
        serverListener = parser.mManagerService;
    }

    /**
     * 打开串口阅读器
     *
     * @return 0 成功, -1 串口无法打开
     */
    public int open() {
        // Closing first means a second open does not leave the earlier reader's port open.
        close();
        reader = new SerialPortReader();
        reader.setStateAdapter(stateListener);
        return reader.open();
    }

    public void close() {
        if (reader != null)
            reader.close();
    }

    private boolean isOpen() {
        // Only state 3 counts as open; readCard and the SIM methods refuse any other state.
        return reader != null && reader.state() == 3;
    }

    /**
     * 读卡, 等待结果或超时
     *
     * @return 0 成功, -2 阅读器未打开, -7 超时, 其余见 ReaderUtil.errorMessages
     */
    public int readCard(long timeout) {
        if (!isOpen())
            return -2;
        // A read left running by an earlier timeout is joined first, so a new read does not
        // overlap it.
        Thread previous = readThread;
        if (previous != null) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt while waiting is kept on the thread and reported as a timeout.
                return -7;
            }
        }
        finished = false;
        dianxinData = "";
        netDelay = -1;
        serverListener.setIsBusy(true);
        // The holder array lets the thread write its result; it stays -7 if the thread has not
        // finished when the wait ends.
        final int[] result = {-7};
        Thread read = new Thread() {
            public void run() {
                result[0] = readWithServers();
            }
        };
        readThread = read;
        read.start();
        try {
            // A timeout of 0 waits until the thread ends, as Thread.join(0) does.
            read.join(timeout);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Tells a still-running thread to start no further attempts. An attempt already in
        // progress runs on, and its result is not returned here.
        finished = true;
        serverListener.setIsBusy(false);
        // The listener receives -1 when no session finished in time.
        if (parser.idCallback != null)
            parser.idCallback.onNetDelayChange(netDelay);
        return result[0];
    }

    /**
     * 授权后按服务器列表读卡: 每个服务器连续失败 maxRetries 次换下一个, 轮完一遍后再试预设服务器
     */
    final int readWithServers() {
        // Each read gets a fresh serial number, which is sent with the authorisation request.
        GuidUtils.getInstance().newRandom();
        managerInfo.setSignRandom(GuidUtils.getInstance().getCurrentId());
        // 3 is the serial-port connection method.
        managerInfo.setConnectMethod(3);
        int ret = AuthClient.INSTANCE.authenticate(managerInfo);
        if (ret != 0) {
            AppLog.errorTagged(TAG, "reqAuth : " + ret);
            // Any refusal or communication failure from authorisation is reported as -11.
            return -11;
        }
        List<ReaderServerInfo> servers = managerInfo.theSetServer();
        if (servers == null || servers.isEmpty())
            return -10;
        ServerConnector connector = new ServerConnector(stateListener);
        int status = -6;
        try {
            // Starts at the server that last succeeded, as saved by saveServerIndex.
            int first = serverListener.getServerIndex();
            for (int i = 0; i < servers.size() * maxRetries && !finished; i++) {
                // Before each attempt after the first, the retry policy must agree; it is given
                // that attempt's number counted from 1. Without a policy only one attempt is made.
                if (i > 0 && (retryPolicy == null || !retryPolicy.tryAgain(i + 1)))
                    break;
                // Each server gets maxRetries consecutive attempts, wrapping round the list. With
                // first 1, three servers and maxRetries 2, i from 0 to 5 gives indexes 1, 1, 2, 2,
                // 0, 0.
                int index = (first + i / maxRetries) % servers.size();
                connector.setServerInfo(servers.get(index));
                ReaderLog.log("使用服务器 [" + connector.getServerInfo() + "]进行解析");
                status = runSession(connector);
                if (status == 0)
                    serverListener.saveServerIndex(index);
                // Success, any non-negative status, -10 and -11 end the read at once, and so does
                // -8 on the very first attempt. Any other negative status goes on to the next
                // attempt.
                if (status >= 0 || status == -10 || status == -11 || (i == 0 && status == -8))
                    return status;
            }
            // Preferred servers are tried only when the main loop ends without returning and the
            // access account differs from the value compared here. The first success stops this
            // loop.
            if (!"china_telecom".equals(managerInfo.accessAccount())) {
                for (ReaderServerInfo prefer : managerInfo.preferServers()) {
                    connector.setServerInfo(prefer);
                    status = runSession(connector);
                    if (status == 0)
                        break;
                }
            }
        } finally {
            // Runs on every exit, including the early returns inside the loop.
            connector.disconnect();
        }
        return status;
    }

    /** 由 CardTransactionThread 读一次卡, 线程结束时在 connection 上通知 */
    private int runSession(ServerConnector connector) {
        CardTransactionThread thread = new CardTransactionThread(this, reader, connector);
        // The thread starts while this lock is held, and notify on connection needs the same lock,
        // so its notification cannot arrive before wait releases the lock.
        synchronized (connection) {
            thread.start();
            try {
                connection.wait();
            } catch (InterruptedException e) {
                // The interrupt is passed on to the transaction thread, and its status is still
                // read below.
                thread.interrupt();
            }
        }
        connector.disconnect();
        // Recorded after each session, so readCard reports the last one.
        netDelay = thread.getTimeoutMillis();
        return thread.getStatus();
    }

    /** 服务器返回的身份证数据 (0xF2/0xF4) */
    void idReturned(Frame frame) {
        // Parsing and result delivery are left to the shared IdCardReaderDriver.
        parser.parseIdCardResponse(frame);
    }

    /**
     * SIM 卡上电
     *
     * @return ATR, 失败为 null
     */
    public byte[] cardPowerOn() {
        Frame resp = isOpen() ? reader.cardPowerOn() : null;
        // Null when the reader is not open or gives no response.
        return resp == null ? null : resp.getBody();
    }

    /**
     * 发送 APDU
     *
     * @return 卡片应答, 失败为 null
     */
    public byte[] transmitApdu(byte[] apdu) {
        // The APDU is sent as the body of command 0x12 with flag 0.
        Frame resp = isOpen() ? reader.transmitAPDU(new Frame().setCmd((byte) 0x12).setFlag((byte) 0).setBody(apdu)) : null;
        // A nonzero checksum in the reply counts as failure and yields null, just like a missing
        // reply.
        return resp == null || resp.getChecksum() != 0 ? null : resp.getBody();
    }

    public void cardPowerOff() {
        // Does nothing unless the reader is open.
        if (isOpen())
            reader.cardPowerOff();
    }
}
