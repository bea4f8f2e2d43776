/*
 * Concrete Transport over a socket or a bare stream pair. Frames are read through the parser in
 * the base class, and disconnect tears down whichever of socket or streams it holds.
 */
package com.renletro.transport;

import com.renletro.az.Frame;

import java.io.IOException;
import java.net.Socket;

/**
 * 套接字(或一对流)上的帧传输
 */
class SocketTransport extends Transport {

    SocketTransport(Socket socket, LinkOptions linkOptions, ReaderCallback callback) {
        super(socket, linkOptions, callback);
    }

    @Override
    public Frame receiveFrame() throws IOException {
        // Each call parses into a fresh Frame, so a returned frame is not overwritten by the next
        // receive.
        return receive(new Frame());
    }

    /**
     * notifyPeer 时先发送结束帧(CMD 0xFF), 然后关闭流和套接字
     */
    @Override
    public void disconnect(boolean notifyPeer) {
        // A failed end frame is ignored, so the close below still runs.
        try {
            if (notifyPeer) {
                sendFrame(new Frame().setCmd((byte) -1));
            }
        } catch (IOException e) {
        } finally {
            try {
                // Closing a socket also closes its streams, so the streams are closed one by one
                // only for a stream-pair transport.
                if (socket != null) {
                    socket.close();
                } else {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                }
            } catch (IOException e) {
            }
            // With all three null, later sends and receives throw IOException and never reach
            // closed streams.
            input = null;
            output = null;
            socket = null;
        }
    }
}
