/*
 * Stands for: the whole network the app talks to. Starts every stand-in server of stubs/servers
 * (backend, UDP host config, search engines, novel sites, IP geolocation, network time) on the
 * loopback addresses the generated hosts file (-Djdk.net.hosts.file) gives their host names,
 * HTTP on :80 and HTTPS on :443 (key store -Dstubs.keystore, made by the build with keytool).
 * Use: StubServers.start() / StubServers.stop() from tests, or main() from the start command.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts and stops the HTTP, HTTPS, UDP and time servers the app reaches, and holds the small HTTP
 * helpers they share. start maps each host name to a handler, looks up its IP in the file named by
 * jdk.net.hosts.file and groups the names by IP. Each IP gets a port-80 server, or a time server
 * when all its names are time hosts, plus a port-443 server when any name is in HTTPS_HOSTS; each
 * HTTP server picks its handler from the Host header. A failure partway calls stop and rethrows,
 * and the stubs.running property makes later start calls return early until stop clears it.
 */
public final class StubServers {

    /** Host names served over HTTPS (the rest over HTTP). */
    static final Set<String> HTTPS_HOSTS = Set.of("www.sogou.com", "m.sogou.com", "m.sm.cn", "m.so.com",
            "www.baidu.com", "cn.bing.com", "www.ip.cn");
    /** Set while running, across class loaders (Robolectric sandboxes load this class again). */
    private static final String RUNNING = "stubs.running";

    private static final List<HttpServer> servers = new ArrayList<>();
    private static final List<GeoTime.TimeServer> timeServers = new ArrayList<>();
    private static UdpHost udp;
    private static ExecutorService pool;
    private static Properties settings;

    private StubServers() {
    }

    /** Starts every stand-in once per JVM; later calls (also from other class loaders) do nothing. */
    public static synchronized void start() throws IOException {
        OldReaderApp.installWhenSet();
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        Map<String, String> hosts = readHostsFile();
        Map<String, HttpHandler> handlers = new LinkedHashMap<>();
        Data data = Data.load();
        Backend backend = new Backend(data);
        for (String h : List.of("api.reader.example", "report.reader.example", "api.adservice.example", "up.qiniup.com")) {
            handlers.put(h, backend);
        }
        Engines engines = new Engines(data);
        for (String h : List.of("www.sogou.com", "m.sogou.com", "m.sm.cn", "m.so.com", "www.baidu.com", "cn.bing.com")) {
            handlers.put(h, engines);
        }
        handlers.put("www.ntsc.ac.cn", engines);
        for (int i = 0; i < Sites.HOSTS.size(); i++) {
            handlers.put(Sites.HOSTS.get(i), new Sites(data, i));
        }
        handlers.put(AudioSite.HOST, new AudioSite(data));
        GeoTime geo = new GeoTime();
        for (String h : GeoTime.HOSTS) {
            handlers.put(h, geo);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        SSLContext ssl = null;
        try {
            Map<String, Set<String>> byIp = new LinkedHashMap<>();
            for (String host : handlers.keySet()) {
                String ip = hosts.get(host);
                if (ip == null) {
                    throw new IOException("host " + host + " is not in the hosts file");
                }
                byIp.computeIfAbsent(ip, k -> new LinkedHashSet<>()).add(host);
            }
            for (Map.Entry<String, Set<String>> e : byIp.entrySet()) {
                String ip = e.getKey();
                HttpHandler dispatch = ex -> dispatch(handlers, ex);
                if (e.getValue().stream().anyMatch(GeoTime.TIME_HOSTS::contains)) {
                    if (!GeoTime.TIME_HOSTS.containsAll(e.getValue())) {
                        throw new IOException("time hosts share " + ip + " with others: " + e.getValue());
                    }
                    timeServers.add(new GeoTime.TimeServer(ip));
                } else {
                    add(HttpServer.create(new InetSocketAddress(ip, 80), 50), dispatch);
                }
                if (e.getValue().stream().anyMatch(HTTPS_HOSTS::contains)) {
                    if (ssl == null) {
                        ssl = sslContext();
                    }
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    add(https, dispatch);
                }
            }
            udp = new UdpHost(hosts.get("udp.reader.example"), 5222);
            udp.start();
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        System.setProperty(RUNNING, "true");
    }

    private static void add(HttpServer server, HttpHandler handler) {
        server.createContext("/", handler);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
    }

    /** Stops what start() started in this class loader. */
    public static synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
        for (GeoTime.TimeServer t : timeServers) {
            try {
                t.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        timeServers.clear();
        if (udp != null) {
            udp.close();
            udp = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        System.clearProperty(RUNNING);
    }

    /** Start command: starts all and runs until a "stop" line, Ctrl-C or SIGTERM (end of input just waits). */
    public static void main(String[] args) throws Exception {
        start();
        Thread hook = new Thread(StubServers::stop);
        Runtime.getRuntime().addShutdownHook(hook);
        System.out.println("stand-in servers running: " + readHostsFile().size() + " host names of "
                + System.getProperty("jdk.net.hosts.file") + "; type stop (or Ctrl-C) to stop them");
        java.io.BufferedReader in = new java.io.BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().equals("stop")) {
                Runtime.getRuntime().removeShutdownHook(hook);
                stop();
                System.out.println("stand-in servers stopped");
                return;
            }
        }
        Thread.currentThread().join();
    }

    private static void dispatch(Map<String, HttpHandler> handlers, HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            HttpHandler h = handlers.get(host);
            if (h == null) {
                send(ex, 404, "text/plain; charset=utf-8", "unknown host " + host);
            } else {
                h.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---- settings, hosts, TLS

    /** A setting: JVM property stubs.KEY, else data/settings.properties. */
    static synchronized String setting(String key) {
        String v = System.getProperty("stubs." + key);
        if (v != null) {
            return v;
        }
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = StubServers.class.getResourceAsStream("/stubs/data/settings.properties")) {
                settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return settings.getProperty(key, "");
    }

    /** host name -> IP from the hosts file named by jdk.net.hosts.file. */
    static Map<String, String> readHostsFile() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            throw new IOException("-Djdk.net.hosts.file is not set (README: stand-in servers)");
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < f.length; i++) {
                map.put(f[i].toLowerCase(), f[0]);
            }
        }
        return map;
    }

    private static SSLContext sslContext() throws IOException {
        String file = System.getProperty("stubs.keystore");
        if (file == null) {
            Path p = Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("stubs-tls.p12");
            file = p.toString();
        }
        try (InputStream in = new FileInputStream(file)) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IOException("TLS key store " + file + ": " + e, e);
        }
    }

    // ---- small HTTP helpers shared by the servers

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        Charset cs = StandardCharsets.UTF_8;
        int i = type.indexOf("charset=");
        if (i >= 0) {
            cs = Charset.forName(type.substring(i + 8));
        }
        send(ex, code, type, body.getBytes(cs));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    /** Query parameters (UTF-8, '+' = space); the first value of each name. */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return map;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = decode(i < 0 ? kv : kv.substring(0, i));
            String v = i < 0 ? "" : decode(kv.substring(i + 1));
            map.putIfAbsent(k, v);
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String encode(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The app's own DES codec: className.customencrypt(text) (com.jalvabex.baselib.utils.DesUtils for
     * rule files, com.zalrelin.fantasyhttpwrap.utils.des.DesUtils for the UDP answer), called by name
     * so the servers build while those classes are still out of the app's build.
     */
    static String appEncrypt(String className, String text) {
        try {
            return (String) Class.forName(className).getMethod("customencrypt", String.class).invoke(null, text);
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException(className + ".customencrypt is not usable (not in the app's build yet?): " + e, e);
        }
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
