/*
 * Sends a single UDP datagram from a fresh socket and closes the socket afterwards; errors,
 * including an unresolvable host, are only logged.
 */
package com.renletro.reader;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class FunctionUtils {
    /**
     * 发送一个 UDP 包, 失败只记日志
     */
    public static void sendUdp(byte[] data, String host, int port) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
        } catch (Exception e) {
            AppLog.errorTagged("FunctionUtils", "udp " + host + ":" + port + " " + e.getMessage());
        } finally {
            // The socket is null only when creating it failed.
            if (socket != null) {
                socket.close();
            }
        }
    }
}
