/*
 * Stands for: an audio-book site (www.tingshu.example, 听书苑) that the audio book source reads, serving the
 * "audio" books of books.json (on no other site):
 *   home / listing the albums; search /search?q=; album page /album/ID/ with the episode list; episode page /play/ID/N.html whose
 *   <audio id="player"> names the episode's sound file, /audio/ID/N.wav (a tone, pitched by N, made per request).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Matcher;

final class AudioSite implements HttpHandler {

    static final String HOST = "www.tingshu.example";
    private static final String NAME = "听书苑";
    private static final int RATE = 8000;

    private final Data data;

    AudioSite(Data data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher m = Sites.match("/audio/(\\d+)/(\\d+)\\.wav", path);
        if (m != null && episode(m) != null) {
            StubServers.send(ex, 200, "audio/wav", wav(Integer.parseInt(m.group(2))));
            return;
        }
        String page = route(path, ex);
        StubServers.send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                page == null ? html("404", "<p>页面不存在</p>") : page);
    }

    private String route(String path, HttpExchange ex) {
        Matcher m;
        if (path.equals("/")) {
            StringBuilder sb = new StringBuilder("<ul class=\"books\">\n");
            for (Data.Book b : data.audioBooks) {
                sb.append("<li><a href=\"/album/").append(b.id).append("/\">").append(b.name).append("</a></li>\n");
            }
            return html(NAME, sb.append("</ul>").toString());
        }
        if (path.equals("/search")) {
            String kw = StubServers.query(ex).getOrDefault("q", "");
            StringBuilder sb = new StringBuilder("<ul class=\"result\">\n");
            for (Data.Book b : data.search(kw, data.audioBooks)) {
                sb.append("<li><a class=\"name\" href=\"/album/").append(b.id).append("/\">").append(b.name)
                        .append("</a> <span class=\"author\">").append(b.author).append("</span> <p class=\"intro\">")
                        .append(b.intro).append("</p></li>\n");
            }
            return html("搜索 " + StubServers.html(kw), sb.append("</ul>").toString());
        }
        if ((m = Sites.match("/album/(\\d+)/", path)) != null) {
            Data.Book b = book(m);
            if (b == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder("<div id=\"info\">\n<h1>").append(b.name).append("</h1>\n<p class=\"author\">主播：")
                    .append(b.author).append("</p>\n<p class=\"last\">最新：").append(b.chapterTitle(b.count()))
                    .append("</p>\n</div>\n<div id=\"intro\">").append(b.intro).append("</div>\n<ul id=\"list\">\n");
            for (int n = 1; n <= b.count(); n++) {
                sb.append("<li><a href=\"/play/").append(b.id).append('/').append(n).append(".html\">").append(b.chapterTitle(n))
                        .append("</a></li>\n");
            }
            return html(b.name, sb.append("</ul>").toString());
        }
        if ((m = Sites.match("/play/(\\d+)/(\\d+)\\.html", path)) != null) {
            Data.Book b = episode(m);
            if (b == null) {
                return null;
            }
            String title = b.chapterTitle(Integer.parseInt(m.group(2)));
            return html(title, "<h1>" + title + "</h1>\n<audio id=\"player\" controls src=\"http://" + HOST + "/audio/" + b.id + "/"
                    + m.group(2) + ".wav\"></audio>");
        }
        return null;
    }

    private Data.Book book(Matcher m) {
        return data.book(Integer.parseInt(m.group(1)), data.audioBooks);
    }

    /** The book of an episode path (ID, N), when it has episode N. */
    private Data.Book episode(Matcher m) {
        Data.Book b = book(m);
        int n = Integer.parseInt(m.group(2));
        return b != null && n >= 1 && n <= b.count() ? b : null;
    }

    /** Two seconds of a sine tone (220 Hz times n, 8-bit mono PCM) as a WAV file. */
    static byte[] wav(int n) {
        int samples = RATE * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 220 * n * i / RATE)));
        }
        return b.array();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\"/>\n<title>" + title + "_" + NAME + "</title>\n</head>\n<body>\n"
                + "<div class=\"header\">" + NAME + "</div>\n" + body + "\n</body>\n</html>\n";
    }
}
