/*
 * Stands for: the UDP host-config service on udp.reader.example:5222. A datagram
 * "getHost{<base params JSON>}" is answered with one datagram, the GetUrlConfigResult JSON
 * {"errCode":"000000","data":{"udpHostList":[...],"hostInfo":{"<module>":[{"host":"http://..."}]}}}
 * encrypted with the app's own com.zalrelin.fantasyhttpwrap.utils.des.DesUtils.customencrypt,
 * which UrlConfigManager decodes. Anything else gets an error result (errCode 400001).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

final class UdpHost {

    private final DatagramSocket socket;
    private final String address;

    UdpHost(String ip, int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ip), port));
        address = "udp.reader.example:" + port;
    }

    void start() {
        Thread t = new Thread(this::serve, "stub-udp");
        t.setDaemon(true);
        t.start();
    }

    void close() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[65507];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                String req = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                byte[] out = StubServers.appEncrypt("com.zalrelin.fantasyhttpwrap.utils.des.DesUtils", answer(req))
                        .getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (SocketException e) {
                return;
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private String answer(String req) {
        JsonObject result = new JsonObject();
        if (!req.startsWith("getHost{") || !req.endsWith("}")) {
            result.addProperty("errCode", Backend.BAD_INPUT);
            result.addProperty("msg", "expected getHost{<params>}");
            return result.toString();
        }
        try {
            // UrlConfigManager sends "getHost{" + params JSON + "}"; a bare key list is taken too
            String json = req.substring("getHost".length() + 1, req.length() - 1).trim();
            if (!json.isEmpty()) {
                JsonParser.parseString(json.startsWith("{") ? json : "{" + json + "}").getAsJsonObject();
            }
        } catch (RuntimeException e) {
            result.addProperty("errCode", Backend.BAD_INPUT);
            result.addProperty("msg", "params are not a JSON object");
            return result.toString();
        }
        JsonObject hostInfo = new JsonObject();
        hostInfo.add("jalvabex", hosts("http://api.reader.example"));
        hostInfo.add("fantuan", hosts("http://api.reader.example"));
        hostInfo.add("fantuanbbs", hosts("http://api.reader.example"));
        hostInfo.add("report", hosts("http://report.reader.example"));
        JsonArray udp = new JsonArray();
        udp.add(address);
        JsonObject data = new JsonObject();
        data.add("udpHostList", udp);
        data.add("hostInfo", hostInfo);
        result.addProperty("errCode", Backend.OK);
        result.addProperty("msg", "success");
        result.add("data", data);
        return result.toString();
    }

    private static JsonArray hosts(String host) {
        JsonObject o = new JsonObject();
        o.addProperty("host", host);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}
