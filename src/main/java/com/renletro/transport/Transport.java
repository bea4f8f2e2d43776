/*
 * Moves frames over a pair of data streams. send writes the whole Frame.toBytes output in one
 * write and flushes it. receive reads a fixed 4-byte head, takes the length from it, and reads the
 * rest before handing all of it to Frame.parse. One create factory takes the streams from a
 * socket; the other takes a stream pair and has no callback, so handshake passes at once.
 * Subclasses supply receiveFrame and disconnect.
 */
package com.renletro.transport;

import com.renletro.az.Frame;
import com.renletro.az.JsonFrame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 帧传输: 55 AA、2 字节小端长度(CMD+FLAG+数据)、CMD、FLAG、数据、校验
 */
public abstract class Transport {
    protected Socket socket;
    protected LinkOptions linkOptions;
    protected ReaderCallback callback;
    protected DataInputStream input;
    protected DataOutputStream output;

    protected Transport(Socket socket, LinkOptions linkOptions, ReaderCallback callback) {
        this.socket = socket;
        this.linkOptions = linkOptions;
        this.callback = callback;
    }

    public static Transport create(Socket socket, LinkOptions linkOptions, ReaderCallback callback) throws IOException {
        SocketTransport transport = new SocketTransport(socket, linkOptions, callback);
        transport.input = new DataInputStream(socket.getInputStream());
        transport.output = new DataOutputStream(socket.getOutputStream());
        return transport;
    }

    /**
     * A stream-pair transport has no socket, options or callback; its disconnect closes the
     * streams directly.
     */
    public static Transport create(DataInputStream input, DataOutputStream output) {
        SocketTransport transport = new SocketTransport(null, null, null);
        transport.input = input;
        transport.output = output;
        return transport;
    }

    /**
     * 连接后执行认证回调, 没有回调时直接通过
     */
    public int handshake(JsonFrame cmdFrame) {
        return callback == null ? 0 : callback.execute(this, cmdFrame);
    }

    public void send(Frame frame) throws IOException {
        sendFrame(frame);
    }

    public void sendFrame(Frame frame) throws IOException {
        // After disconnect, output is null, so sending fails here instead of writing.
        if (output == null) {
            throw new IOException("无法获取输出流");
        }
        byte[] data = frame.toBytes();
        output.write(data, 0, data.length);
        output.flush();
    }

    /**
     * 读取一帧并解析到 frame 中
     */
    public Frame receive(Frame frame) throws IOException {
        if (input == null) {
            throw new IOException("无法获取输入流");
        }
        byte[] head = new byte[4];
        input.readFully(head);
        // Bytes 2 and 3 hold the length, low byte first: 0x05 0x00 gives 5.
        int len = (head[2] & 0xFF) | ((head[3] & 0xFF) << 8);
        // The length must at least cover CMD and FLAG; anything smaller is refused before
        // allocating.
        if (len < 2) {
            throw new IOException("数据长度错误: " + len);
        }
        // The frame is the 4 head bytes, len bytes and one checksum byte, so len 5 gives a 10-byte
        // array. readFully fetches the len+1 bytes after the head and throws EOFException if the
        // stream ends first.
        byte[] data = new byte[len + 5];
        System.arraycopy(head, 0, data, 0, 4);
        input.readFully(data, 4, len + 1);
        frame.parse(data);
        return frame;
    }

    public void close(boolean notifyPeer) {
        disconnect(notifyPeer);
    }

    public DataInputStream getInput() {
        return input;
    }

    public DataOutputStream getOutput() {
        return output;
    }

    public abstract void disconnect(boolean notifyPeer);

    public abstract Frame receiveFrame() throws IOException;
}
