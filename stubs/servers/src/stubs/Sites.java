/*
 * Stands for: three novel web sites that the search engines link to and the book sources read,
 * each on its own host name and loopback address, served as text/html from the book data:
 *   www.yuedu1.example  search /search?q=; book page /book/ID/ holding the whole chapter list;
 *                       chapters /book/ID/N.html (chapter 1 over two pages: 1.html, 1_2.html)
 *   www.yuedu2.example  search /s.php?keyword=; book page /info/ID.html with a 查看目录 link;
 *                       catalog pages /list/ID/index.html, index_2.html (4 chapters a page);
 *                       chapters /read/ID/N.html (chapter 1 over two pages)
 *   www.yuedu3.example  GBK pages; search /modules/search.php?searchkey=; book page /b/ID.html
 *                       with a 章节目录 link; catalog /b/ID/; chapters /b/ID/cN.html
 * Book pages carry the og:title / og:novel:* meta tags that novelfetcher reads.
 * The extraChapters setting (read per request) adds chapters after each book's own ("第N章 新章1"...).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves one of three novel sites, picked by the site index 0 to 2, as HTML built from Data. route
 * matches the request path against that site's patterns and returns a page string, or null, which
 * handle sends as a 404. Site 2 pages are declared and encoded as GBK, the others as UTF-8. Book
 * and catalog pages reuse meta and info, and chapterList links chapter numbers through a per-site
 * URL format. chapter serves one chapter's text with previous, catalog and next links, splitting
 * chapter 1 over two pages on sites 0 and 1, while site 1 lists its catalog four chapters a page.
 */
final class Sites implements HttpHandler {

    static final List<String> HOSTS = List.of("www.yuedu1.example", "www.yuedu2.example", "www.yuedu3.example");
    static final List<String> NAMES = List.of("悦读书屋", "书香阁", "墨斋");
    private static final int PER_PAGE = 4;

    private final Data data;
    private final int site;

    Sites(Data data, int site) {
        this.data = data;
        this.site = site;
    }

    /** The book page URL of a book on site i. */
    static String bookUrl(int i, Data.Book b) {
        String host = "http://" + HOSTS.get(i);
        return i == 0 ? host + "/book/" + b.id + "/" : i == 1 ? host + "/info/" + b.id + ".html" : host + "/b/" + b.id + ".html";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String page = route(path, ex);
        String type = site == 2 ? "text/html; charset=gbk" : "text/html; charset=utf-8";
        if (page == null) {
            StubServers.send(ex, 404, type, html("404", "", "<p>页面不存在</p>"));
        } else {
            StubServers.send(ex, 200, type, page);
        }
    }

    private String route(String path, HttpExchange ex) {
        if (path.equals("/")) {
            StringBuilder sb = new StringBuilder("<ul class=\"books\">\n");
            for (Data.Book b : data.books) {
                sb.append("<li><a href=\"").append(bookUrl(site, b)).append("\">").append(b.name).append("</a></li>\n");
            }
            return html(NAMES.get(site), "", sb.append("</ul>").toString());
        }
        String[] searchPaths = {"/search", "/s.php", "/modules/search.php"};
        String[] searchKeys = {"q", "keyword", "searchkey"};
        if (path.equals(searchPaths[site])) {
            return search(keyword(ex, searchKeys[site]));
        }
        Matcher m;
        if (site == 0) {
            if ((m = match("/book/(\\d+)/", path)) != null) {
                Data.Book b = book(m);
                return b == null ? null : bookPage(b, chapterList(b, 1, b.count(), "/book/" + b.id + "/%d.html"));
            }
            if ((m = match("/book/(\\d+)/(\\d+)(_2)?\\.html", path)) != null) {
                return chapter(book(m), m, "/book/%d/%s.html", "/book/%d/");
            }
        } else if (site == 1) {
            if ((m = match("/info/(\\d+)\\.html", path)) != null) {
                Data.Book b = book(m);
                return b == null ? null : bookPage(b, "<p class=\"links\">\n<a href=\"/list/" + b.id
                        + "/index.html\">查看目录</a>\n</p>\n<p class=\"links\">\n<a href=\"/read/" + b.id + "/1.html\">开始阅读</a>\n</p>");
            }
            if ((m = match("/list/(\\d+)/index(_(\\d+))?\\.html", path)) != null) {
                Data.Book b = book(m);
                int page = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
                int pages = (b == null ? 0 : b.count() + PER_PAGE - 1) / PER_PAGE;
                if (b == null || page < 1 || page > pages) {
                    return null;
                }
                StringBuilder nav = new StringBuilder("<div class=\"pages\">\n");
                if (page > 1) {
                    nav.append("<a href=\"/list/").append(b.id).append(page == 2 ? "/index.html" : "/index_" + (page - 1) + ".html")
                            .append("\">上一页</a>\n");
                }
                if (page < pages) {
                    nav.append("<a href=\"/list/").append(b.id).append("/index_").append(page + 1).append(".html\">下一页</a>\n");
                }
                nav.append("</div>");
                int from = (page - 1) * PER_PAGE + 1;
                return catalogPage(b, chapterList(b, from, Math.min(b.count(), from + PER_PAGE - 1),
                        "/read/" + b.id + "/%d.html") + nav, "/info/" + b.id + ".html");
            }
            if ((m = match("/read/(\\d+)/(\\d+)(_2)?\\.html", path)) != null) {
                return chapter(book(m), m, "/read/%d/%s.html", "/list/%d/index.html");
            }
        } else {
            if ((m = match("/b/(\\d+)\\.html", path)) != null) {
                Data.Book b = book(m);
                return b == null ? null : bookPage(b, "<div class=\"links\">\n<a href=\"/b/" + b.id + "/\">章节目录</a>\n</div>");
            }
            if ((m = match("/b/(\\d+)/", path)) != null) {
                Data.Book b = book(m);
                return b == null ? null : catalogPage(b, chapterList(b, 1, b.count(), "/b/" + b.id + "/c%d.html"),
                        "/b/" + b.id + ".html");
            }
            if ((m = match("/b/(\\d+)/c(\\d+)\\.html", path)) != null) {
                return chapter(book(m), m, "/b/%d/c%s.html", "/b/%d/");
            }
        }
        return null;
    }

    /** The keyword in UTF-8, or in GBK when that is what the client sent (site 3's own charset). */
    private static String keyword(HttpExchange ex, String key) {
        String raw = ex.getRequestURI().getRawQuery();
        String kw = StubServers.query(ex).getOrDefault(key, "");
        if (kw.contains("\uFFFD") && raw != null) {
            Matcher m = Pattern.compile("(?:^|&)" + key + "=([^&]*)").matcher(raw);
            if (m.find()) {
                kw = java.net.URLDecoder.decode(m.group(1), Charset.forName("GBK"));
            }
        }
        return kw;
    }

    private String search(String kw) {
        StringBuilder sb = new StringBuilder();
        List<Data.Book> found = data.search(kw);
        sb.append(site == 0 ? "<ul class=\"result\">\n" : site == 1 ? "<div id=\"results\">\n" : "<table id=\"result\">\n");
        for (Data.Book b : found) {
            String url = bookUrl(site, b).replaceFirst("^http://[^/]+", "");
            if (site == 0) {
                sb.append("<li><a class=\"name\" href=\"").append(url).append("\">").append(b.name)
                        .append("</a> <span class=\"author\">").append(b.author).append("</span> <img src=\"").append(b.cover())
                        .append("\"/> <p class=\"intro\">").append(b.intro).append("</p></li>\n");
            } else if (site == 1) {
                sb.append("<div class=\"item\"><h3><a href=\"").append(url).append("\">").append(b.name)
                        .append("</a></h3><p class=\"author\">作者：").append(b.author).append("</p><p class=\"intro\">")
                        .append(b.intro).append("</p><img src=\"").append(b.cover()).append("\"/></div>\n");
            } else {
                sb.append("<tr><td class=\"n\"><a href=\"").append(url).append("\">").append(b.name)
                        .append("</a></td><td class=\"a\">").append(b.author).append("</td><td class=\"l\">")
                        .append(b.chapterTitle(b.count())).append("</td></tr>\n");
            }
        }
        sb.append(site == 0 ? "</ul>" : site == 1 ? "</div>" : "</table>");
        if (found.isEmpty()) {
            sb.append("\n<p class=\"empty\">没有找到相关书籍</p>");
        }
        return html("搜索 " + StubServers.html(kw) + " - " + NAMES.get(site), "", sb.toString());
    }

    private String meta(Data.Book b) {
        return "<meta property=\"og:title\" content=\"" + b.name + "\"/>\n"
                + "<meta property=\"og:novel:book_name\" content=\"" + b.name + "\"/>\n"
                + "<meta property=\"og:novel:author\" content=\"" + b.author + "\"/>\n"
                + "<meta property=\"og:image\" content=\"" + b.cover() + "\"/>\n"
                + "<meta name=\"description\" content=\"" + b.intro + "\"/>\n"
                + "<meta property=\"og:novel:latest_chapter_name\" content=\"" + b.chapterTitle(b.count()) + "\"/>\n";
    }

    private String info(Data.Book b) {
        return "<div id=\"info\">\n<h1>" + b.name + "</h1>\n<p class=\"author\">作者：" + b.author + "</p>\n"
                + "<p class=\"last\">最新章节：" + b.chapterTitle(b.count()) + "</p>\n"
                + "<p class=\"kind\">" + kinds(b) + "</p>\n"
                + "<img id=\"cover\" src=\"" + b.cover() + "\"/>\n</div>\n<div id=\"intro\">" + b.intro + "</div>\n";
    }

    /** The book's tag names, comma separated (its kinds). */
    private String kinds(Data.Book b) {
        StringBuilder sb = new StringBuilder();
        for (Data.Tag t : data.tags) {
            if (b.hasTag(t.id)) {
                sb.append(sb.length() > 0 ? "," : "").append(t.name);
            }
        }
        return sb.toString();
    }

    private String bookPage(Data.Book b, String rest) {
        return html(b.name + "_" + b.author + "_" + NAMES.get(site), meta(b), info(b) + rest);
    }

    private String catalogPage(Data.Book b, String list, String back) {
        return html(b.name + "章节列表_" + NAMES.get(site), meta(b),
                "<h1>" + b.name + "</h1>\n<p class=\"author\">作者：" + b.author + "</p>\n" + list
                        + "\n<p><a href=\"" + back + "\">返回书页</a></p>");
    }

    private static String chapterList(Data.Book b, int from, int to, String urlFormat) {
        StringBuilder sb = new StringBuilder("<dl id=\"list\">\n");
        for (int n = from; n <= to; n++) {
            sb.append("<dd><a href=\"").append(String.format(urlFormat, n)).append("\">").append(b.chapterTitle(n))
                    .append("</a></dd>\n");
        }
        return sb.append("</dl>").toString();
    }

    /** Chapter N; on sites 1 and 2 chapter 1 is cut in two pages, N.html and N_2.html. */
    private String chapter(Data.Book b, Matcher m, String urlFormat, String catalogFormat) {
        if (b == null) {
            return null;
        }
        int n = Integer.parseInt(m.group(2));
        if (n < 1 || n > b.count()) {
            return null;
        }
        boolean split = site < 2 && n == 1;
        boolean second = m.groupCount() >= 3 && m.group(3) != null;
        if (second && !split) {
            return null;
        }
        List<String> text = data.chapterText(b, n);
        if (split) {
            int half = text.size() / 2;
            text = second ? text.subList(half, text.size()) : text.subList(0, half);
        }
        StringBuilder sb = new StringBuilder("<h1>").append(b.chapterTitle(n)).append(second ? "（2/2）" : split ? "（1/2）" : "")
                .append("</h1>\n<div id=\"content\">\n&nbsp;&nbsp;&nbsp;&nbsp;")
                .append(String.join("<br/><br/>\n&nbsp;&nbsp;&nbsp;&nbsp;", text)).append("\n</div>\n<div class=\"bottem\">\n");
        if (n > 1) {
            sb.append("<a href=\"").append(String.format(urlFormat, b.id, String.valueOf(n - 1))).append("\">上一章</a>\n");
        }
        sb.append("<a href=\"").append(String.format(catalogFormat, b.id)).append("\">目录</a>\n");
        if (split && !second) {
            sb.append("<a href=\"").append(String.format(urlFormat, b.id, n + "_2")).append("\">下一页</a>\n");
        } else if (n < b.count()) {
            sb.append("<a href=\"").append(String.format(urlFormat, b.id, String.valueOf(n + 1))).append("\">下一章</a>\n");
        }
        sb.append("</div>");
        return html(b.chapterTitle(n) + "_" + b.name + "_" + NAMES.get(site), "", sb.toString());
    }

    private Data.Book book(Matcher m) {
        return data.book(Integer.parseInt(m.group(1)));
    }

    static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private String html(String title, String head, String body) {
        String cs = site == 2 ? "gbk" : "utf-8";
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + cs + "\"/>\n"
                + "<title>" + title + "</title>\n" + head + "</head>\n<body>\n<div class=\"header\">" + NAMES.get(site)
                + "</div>\n" + body + "\n</body>\n</html>\n";
    }
}
