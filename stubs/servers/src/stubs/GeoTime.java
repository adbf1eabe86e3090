/*
 * Stands for: the IP-geolocation services LocationIsolateApi asks (each in its own answer shape,
 * GBK where the real one is) and the network-time hosts of utils/DateUtils (their Date header).
 * The city comes from the setting "city" (-Dstubs.city=北京 makes the app region-isolated with
 * the default shield list); the Date header is now plus the setting "timeOffsetMinutes".
 * The time hosts (www.ntsc.ac.cn, www.baidu.com) share an address whose port 80 is the small
 * TimeServer below: com.sun.net.httpserver always writes its own Date header.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

final class GeoTime implements HttpHandler {

    static final List<String> HOSTS = List.of("www.svlik.com", "whois.pconline.com.cn", "ip.ws.126.net", "ip-api.com",
            "www.ip.cn", "pv.sohu.com");
    /** Hosts whose plain-HTTP answers carry the stand-in clock. */
    static final List<String> TIME_HOSTS = List.of("www.ntsc.ac.cn", "www.baidu.com");

    static String now() {
        long offset = Long.parseLong(StubServers.setting("timeOffsetMinutes").trim());
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusMinutes(offset));
    }

    /** HTTP/1.1 on port 80 of the time hosts' address: any request gets 200, a small page and the Date. */
    static final class TimeServer {
        private final ServerSocket socket;

        TimeServer(String ip) throws IOException {
            socket = new ServerSocket(80, 50, InetAddress.getByName(ip));
            Thread t = new Thread(this::serve, "stub-time");
            t.setDaemon(true);
            t.start();
        }

        void close() throws IOException {
            socket.close();
        }

        private void serve() {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    s.setSoTimeout(3000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    String line = in.readLine();
                    boolean head = line != null && line.startsWith("HEAD");
                    while (line != null && !line.isEmpty()) {
                        line = in.readLine();
                    }
                    byte[] body = "<html><head><title>time</title></head><body>ok</body></html>".getBytes(StandardCharsets.UTF_8);
                    String headers = "HTTP/1.1 200 OK\r\nDate: " + now() + "\r\nContent-Type: text/html; charset=utf-8\r\n"
                            + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
                    OutputStream out = s.getOutputStream();
                    out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
                    if (!head) {
                        out.write(body);
                    }
                    out.flush();
                } catch (IOException e) {
                    if (!socket.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
        String city = StubServers.setting("city");
        String ip = "203.0.113.7";
        String province = city.endsWith("市") ? city : city + "市";
        switch (host) {
            case "www.svlik.com":
                StubServers.send(ex, 200, "text/html; charset=utf-8", "IP: " + ip + " 来自：中国 " + province);
                break;
            case "whois.pconline.com.cn":
                StubServers.send(ex, 200, "text/html; charset=GBK", "if(window.IPCallBack) {IPCallBack({\"ip\":\"" + ip
                        + "\",\"pro\":\"\",\"city\":\"" + province + "\",\"addr\":\"" + province + " 电信\"});}");
                break;
            case "ip.ws.126.net":
                StubServers.send(ex, 200, "text/html; charset=GBK", "var lo=\"" + province + "\", lc=\"" + province
                        + "\";\nvar localAddress={city:\"" + province + "\", province:\"" + province + "\"}");
                break;
            case "ip-api.com":
                StubServers.send(ex, 200, "application/json; charset=utf-8", "{\"status\":\"success\",\"country\":\"中国\","
                        + "\"city\":\"" + city + "\",\"query\":\"" + ip + "\"}");
                break;
            case "www.ip.cn":
                StubServers.send(ex, 200, "application/json; charset=utf-8", "{\"rs\":1,\"code\":0,\"address\":\"中国 "
                        + province + "\",\"ip\":\"" + ip + "\",\"isDomain\":0}");
                break;
            case "pv.sohu.com":
                StubServers.send(ex, 200, "text/html; charset=utf-8", "var returnCitySN = {\"cip\": \"" + ip
                        + "\", \"cid\": \"000000\", \"cname\": \"" + province + "\"};");
                break;
            default:
                StubServers.send(ex, 200, "text/html; charset=utf-8", "<html><body>ok</body></html>");
                break;
        }
    }
}
