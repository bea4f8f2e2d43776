/*
 * Exchanges length-prefixed frames with a card reader over a pair of data streams instead of a
 * socket. open builds a session from the streams. send writes a payload and remembers it. receive
 * reads one frame, but first checks whether the last frame sent was a reset command that may get
 * no answer. receiveFrame exposes receive to Transport. disconnect can send a closing frame, then
 * closes and drops both streams, after which receive throws.
 */
package com.renletro.bluetooth;

import com.renletro.ba.HexUtil2;
import com.renletro.az.Frame;
import com.renletro.reader.AppLog;
import com.renletro.transport.LinkOptions;
import com.renletro.transport.ReaderCallback;
import com.renletro.transport.Transport;
import com.renletro.util.ByteUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class ReaderSession extends Transport {
    private DataInputStream input;
    private DataOutputStream output;
    /**
     * Holds the bytes last written by send; receive compares its start with the reset command. It
     * stays null until the first send, and a null never matches.
     */
    private byte[] lastSent = null;
    private String tag = this.getClass().getName();

    protected ReaderSession(Socket socket, LinkOptions linkOptions, ReaderCallback callback) {
        super(socket, linkOptions, callback);
    }

    private ReaderSession() {
        this((Socket)null, (LinkOptions)null, (ReaderCallback)null);
    }

    /**
     * Goes through the private constructor, which passes a null socket, options and callback to
     * Transport, so all I/O uses the given streams.
     */
    public static ReaderSession open(DataInputStream input, DataOutputStream output) {
        ReaderSession readerSession = new ReaderSession();
        readerSession.input = input;
        readerSession.output = output;
        return readerSession;
    }

    public BytePayload receive() throws IOException {
        if(input == null)
            throw new IOException("无法获取输入流");
        byte[] cfm_reset_cmd = new byte[]{1, 0, 0, 5, 0};
        // after a reset command the reader may not answer at all
        if (matchPrefix(lastSent, cfm_reset_cmd, cfm_reset_cmd.length)) {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // disconnect sets input to null, so this covers a disconnect that happened during the
            // wait.
            if(input == null)
                return null;
            // With nothing buffered after the wait, the call returns null instead of blocking in
            // readFully.
            if(this.input.available() == 0)
                return null;
        }
        byte[] head = new byte[2];
        this.input.readFully(head);
        byte[] lenBuf = new byte[2];
        this.input.readFully(lenBuf);
        // The two length bytes give the total frame length, header included. For example, a value
        // of 10 means 6 more bytes follow the 4 already read.
        int len = ByteUtils.bytesToInt(true, 0, 2, lenBuf);
        // A length under 4 cannot cover the header and is rejected, which also keeps len - 4 from
        // going negative.
        if (len < head.length + lenBuf.length) {
            throw new IOException("数据格式不正确");
        }
        byte[] all = new byte[len];
        byte[] data = new byte[len - 4];
        this.input.readFully(data);
        // Puts head, length and body back together, so the returned payload holds the whole frame
        // as received.
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(lenBuf, 0, all, head.length, lenBuf.length);
        System.arraycopy(data, 0, all, head.length + lenBuf.length, data.length);
        AppLog.debugTagged(this.tag,"receive from reader:" + HexUtil2.bytesToHex(all, 0, 0, all.length));
        return (new BytePayload() ).setData(all);
    }

    public void send(BytePayload payload) throws IOException {
        AppLog.debugTagged(this.tag,"sent to reader:" + HexUtil2.bytesToHex(payload.toBytes(), 0, 0, payload.toBytes().length));
        byte[] data = payload.toBytes();
        this.lastSent = data;
        this.output.write(data, 0, data.length);
        this.output.flush();
    }

    @Override
    public void disconnect(boolean notifyReader) {
        try {
            if (notifyReader) {
                // Sends a frame with command byte -1 through Transport's sendFrame before the
                // streams are closed.
                this.sendFrame(new Frame().setCmd((byte) -1));
            }

            // Returning here still runs finally, so both streams close whether or not the notify
            // frame went out; an IOException from sending is dropped.
            return;
        } catch (IOException e) {
        } finally {
            try {
                if (this.input != null) {
                    this.input.close();
                }

                if (this.output != null) {
                    this.output.close();
                }
            } catch (IOException ie) {
                System.out.println("socke已关闭");
            }

            // Nulling both makes later receive calls throw instead of reading a closed stream.
            this.input = null;
            this.output = null;
        }

    }

    /**
     * Gives true when both arrays are null, when they are the same array, or when every position
     * below length that exists in both matches; one null gives false. Only the shorter array's
     * bytes are compared, so {1, 0} matches the five-byte reset command.
     */
    public static boolean matchPrefix(byte[] byte1, byte[] byte2, int length) {
        if (byte1 == null && byte2 == null) {
            return true;
        } else if (byte1 != null && byte2 != null) {
            if (byte1 == byte2) {
                return true;
            } else {
                boolean flag = true;

                for(int i = 0; i < byte1.length && i < byte2.length && i < length; ++i) {
                    if (byte1[i] != byte2[i]) {
                        flag = false;
                        break;
                    }
                }

                return flag;
            }
        } else {
            return false;
        }
    }

    @Override
    public Frame receiveFrame() throws IOException {
        return this.receive();
    }
}
