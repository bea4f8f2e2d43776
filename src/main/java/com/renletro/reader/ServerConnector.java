/*
 * Connects to a back-end server over TCP and relays frames between the card reader and it. connect
 * picks one of two session kinds from the manager's access account: a plain socket session for one
 * fixed account string, or else a Transport that must pass a handshake. transmit and disconnect
 * then use whichever session the stored accessAccount selects. Each state change goes to the
 * listener through setState. connect has to succeed before transmit or disconnect, since both use
 * the session that connect created.
 */
package com.renletro.reader;

import com.renletro.frame.FrameCodec;
import com.renletro.az.Frame;
import com.renletro.transport.Transport;
import com.renletro.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ServerConnector {
    private String logTag = "ReaderServer";
    private ReaderServerInfo serverInfo;
    /**
     * Link state code reported to the listener; it starts at 4, the same code that connect sets
     * after an exception and the socket path of disconnect sets on closing.
     */
    private int state = 4;
    private ReaderStateListener stateListener;

    private Transport serverSession;
    private BaseSocketSession socketLink;
    /**
     * Chooses the session kind for transmit and disconnect; it holds the account string only when
     * connect matched it, and is empty otherwise.
     */
    private String accessAccount = "";

    public ReaderServerInfo getServerInfo() {
        return serverInfo;
    }

    public ServerConnector setServerInfo(ReaderServerInfo val) {
        this.serverInfo = val;
        AppLog.debugTagged(this.logTag, "切换后台服务器：" + serverInfo);
        return this;
    }

    public ServerConnector(ReaderStateListener stateListener) {
        this.stateListener = stateListener;
    }

    protected void setState(int val) {
        this.state = val;
        if (this.stateListener != null) {
            this.stateListener.stateChanged(val);
        }
    }

    /**
     * Returns -2 when the manager info or the server info is missing, 0 once the plain socket path
     * is chosen, the handshake result on the Transport path, and -9 if anything throws. State
     * becomes 5 while connecting, 6 on success and 4 after an exception.
     */
    public int connect(ManagerInfo manageInfo) {
        if (null == manageInfo) return -2;
        if (null == serverInfo) return -2;

        AppLog.infoTagged(this.logTag, "正在连接后台...  " + serverInfo.host() + "  " + serverInfo.port());
        ReaderLog.log("正在连接后台...  " + serverInfo.host() + "  " + serverInfo.port());
        Socket client = null;
        try {
            setState(5);

            client = new Socket();
            client.setTcpNoDelay(true);
            // Each read waits at most 3 seconds and the connect waits up to 5 seconds, so an
            // unreachable server ends in an exception and the -9 return.
            client.setSoTimeout(3000);
            client.bind(null);
            client.connect(new InetSocketAddress(serverInfo.host(), serverInfo.port()), 5000);

            // 联通账号直接使用套接字会话
            if ("unicom_china".equals(manageInfo.accessAccount())) {
                accessAccount = manageInfo.accessAccount();
                socketLink = new BaseSocketSession(client);
                setState(6);
                return 0;
            } else {
                accessAccount = "";
            }
            serverSession = Transport.create(client, null,
                    new AuthorizedReaderCallback(manageInfo, serverInfo));
            int val = -1;
            // A non-zero handshake result closes the socket and is returned unchanged, leaving the
            // state at 5; TransThread2 treats positive and negative results differently.
            val = this.serverSession.handshake(null);
            if (val == 0) {
                setState(6);
            } else {
                client.close();
            }
            return val;
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (client != null) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            setState(4);
            return -9;
        }
    }

    /**
     * Sets checksum 0x10 on the outgoing frame, sends it and blocks for the reply on the active
     * session. An IOException gives null and state 4; otherwise the finally block reports state 6
     * after each exchange.
     */
    public Frame transmit(Frame pkg) {
        int linkState = 6;
        try {
            pkg.setChecksum((byte) 0x10);
            if (accessAccount.equals("unicom_china")) {
                socketLink.send(pkg);
                return socketLink.receive(pkg);
            } else {
                serverSession.send(pkg);
                return serverSession.receive(pkg);
            }
        } catch (IOException iex) {
            iex.printStackTrace();
            linkState = 4;
        } finally {
            setState(linkState);
        }
        return null;
    }

    //关闭与服务器的连接
    public void disconnect() {
        if(accessAccount.equals("unicom_china")){
            try {
                byte[] outBuffer = new byte[2000];
                short[] outBufferSize = new short[1];
                // On the plain socket path an empty frame is built by FrameCodec and written
                // directly to the socket stream before the link is closed.
                FrameCodec.buildFrameAlt(new byte[0], (short) 0, outBuffer, outBufferSize, 1);
                this.socketLink.output.write(outBuffer, 0, outBufferSize[0]);
                this.socketLink.output.flush();
                // 读取应答帧：帧头、2字节长度、数据、帧尾
                ByteArrayOutputStream bytesBlockOutStream = new ByteArrayOutputStream();
                byte[] head = new byte[1];
                socketLink.input.readFully(head);
                bytesBlockOutStream.write(head);

                byte[] len = new byte[2];
                socketLink.input.readFully(len);
                int bodyLen = ByteUtils.toInt(false, 0, 2, len);
                bytesBlockOutStream.write(len);

                byte[] data = new byte[bodyLen - 2];
                socketLink.input.readFully(data);
                bytesBlockOutStream.write(data);

                byte[] tail = new byte[1];
                socketLink.input.readFully(tail);
                bytesBlockOutStream.write(tail);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Whether or not the closing exchange succeeded, the socket session is closed,
                // dropped and the state set to 4.
                try {
                    if (this.socketLink != null) {
                        this.socketLink.close(false);
                        this.socketLink = null;
                    }
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
                setState(4);
            }
        } else{
            if (this.serverSession != null) {
                this.serverSession.close(true);
                this.serverSession = null;
            }
        }
    }
}
