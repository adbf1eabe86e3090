/*
 * Sends one UDP datagram to a host and port and waits for a single reply, returning that reply as
 * a string. The request and the result are both logged, and a missing reply surfaces as an
 * IOException once the socket timeout expires.
 */
package com.zalrelin.fantasyudp;

import androidx.annotation.NonNull;

import com.zalrelin.fantasyhttp.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP请求工具
 */
public class UdpUtils {

    /**
     * 网络连接超时时间
     */
    public static final int CONNECTION_TIMEOUT = 3000;


    public static final String TAG = "UdpUtils";

    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     *
     * @param ip ip
     * @param port 端口
     * @param data 数据
     */
    @NonNull
    public static String handleConnection(String ip, int port, String data) throws IOException {
        LogUtils.i(TAG, "host:" + ip + ":" + port + " param=" + data);
        String result;
        // The try-with-resources block closes the socket even when sending or receiving throws.
        try (DatagramSocket datagramSocket = new DatagramSocket()) {
            // This timeout bounds only the blocking receive below; a reply that does not arrive
            // within 3000 ms throws SocketTimeoutException.
            datagramSocket.setSoTimeout(CONNECTION_TIMEOUT);
            // 解析目标地址
            InetAddress inetAddress = InetAddress.getByName(ip);
            // 请求数据
            byte[] sendBuffer = (data == null ? "" : data).getBytes(DEFAULT_CHARSET);
            // 构建请求数据包并发送
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, inetAddress, port);
            datagramSocket.send(sendPacket);

            // The buffer is larger than any UDP payload, so a single reply is never truncated.
            byte[] receiveBuffer = new byte[512000];
            DatagramPacket receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            datagramSocket.receive(receivePacket);
            // Only getLength() bytes are decoded; the rest of the buffer is unused capacity, not
            // data.
            result = new String(receivePacket.getData(), 0, receivePacket.getLength());
        }
        LogUtils.i(TAG, "Result=" + result);
        return result;
    }
}
