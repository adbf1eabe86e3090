/*
 * Stands for: the web search engines the app and novelfetcher use (https): result pages built
 * from the book data by the keyword (" 小说" and "小说" dropped), each matching book listed on
 * each novel site (book-major order, so a book's first result per host comes first), five
 * results a page with a 下一页 link, in the HTML shape each novelfetcher parser reads:
 *   cn.bing.com/search?q=&first=     li.b_algo > h2.b_title > a[href=absolute site URL]
 *   www.sogou.com/web?query=&page=   div.vrwrap.vrResult > h3.vr-title.vr-tit > a[href=/link?url=]
 *                                    (/link answers window.location.replace("<site URL>"))
 *   m.sogou.com/web/searchList.jsp?keyword=  div.vrResult > .vr-tit > a[href=...&pcurl=]
 *   m.sm.cn/s?q=                     one-line cards div#sc_structure_web_novel ... c-e-source
 *   m.so.com/index.php?q=            one-line cards div.g-card.res-list[data-pcurl]
 *   www.baidu.com/s?wd=              plain result page (also the network-time host on http)
 * m.sm.cn/api/rest?method=Novelnew.home&gender=male|female is the Discover ranking page.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Engines implements HttpHandler {

    /**
     * Five hits a page, where the real engines each list about ten organic results a page, so the
     * paging links below step by five.
     */
    private static final int PER_PAGE = 5;

    private final Data data;

    Engines(Data data) {
        this.data = data;
    }

    /** One search result: a book on a site, or an encyclopaedia entry the scheduler skips. */
    private static final class Hit {
        final String title;
        final String url;
        final String text;
        final String site;

        Hit(String title, String url, String text, String site) {
            this.title = title;
            this.url = url;
            this.text = text;
            this.site = site;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StubServers.query(ex);
        String page = null;
        switch (host + path) {
            case "cn.bing.com/search":
                page = bing(q);
                break;
            case "www.sogou.com/web":
                page = sogou(q);
                break;
            case "www.sogou.com/link": {
                String url = q.get("url");
                if (url == null || !url.startsWith("http")) {
                    StubServers.send(ex, 400, "text/html; charset=utf-8", "<html><body>bad link</body></html>");
                    return;
                }
                page = "<html><head><script>window.location.replace(\"" + url + "\")</script></head><body></body></html>";
                break;
            }
            case "m.sogou.com/web/searchList.jsp":
                page = mSogou(q);
                break;
            case "m.sm.cn/s":
                page = shenma(q);
                break;
            case "m.sm.cn/api/rest":
                page = ranking(q);
                break;
            case "m.so.com/index.php":
                page = qihoo(q);
                break;
            case "www.baidu.com/":
            case "www.baidu.com/s":
                page = baidu(q);
                break;
            case "m.sogou.com/":
            case "www.sogou.com/":
            case "cn.bing.com/":
            case "m.sm.cn/":
            case "m.so.com/":
                page = wrap(host, "<form action=\"/\"><input name=\"q\"/></form>");
                break;
            default:
                break;
        }
        if (page == null) {
            StubServers.send(ex, 404, "text/html; charset=utf-8", wrap(host, "<p>404</p>"));
        } else {
            StubServers.send(ex, 200, "text/html; charset=utf-8", page);
        }
    }

    /**
     * Every engine gets the same hit list, built only from the local book data and the novel
     * sites' URLs rather than from any index of the web, so a keyword matching no stored book
     * gives an empty page on every host.
     */
    private List<Hit> hits(String query) {
        String kw = query == null ? "" : query;
        List<Hit> out = new ArrayList<>();
        List<Data.Book> books = data.search(kw);
        for (Data.Book b : books) {
            for (int i = 0; i < Sites.HOSTS.size(); i++) {
                out.add(new Hit(b.name + "最新章节_" + b.name + "全文阅读_" + b.author + "_" + Sites.NAMES.get(i),
                        Sites.bookUrl(i, b), b.author + "著。" + b.intro + " 最新章节：" + b.chapterTitle(b.count()),
                        Sites.NAMES.get(i)));
            }
            if (out.size() == Sites.HOSTS.size()) {
                out.add(new Hit(b.name + "_百度百科", "https://baike.baidu.com/item/" + StubServers.encode(b.name),
                        "《" + b.name + "》是" + b.author + "创作的网络小说。", "百度百科"));
            }
        }
        return out;
    }

    private static List<Hit> page(List<Hit> hits, int page) {
        int from = (page - 1) * PER_PAGE;
        if (page < 1 || from >= hits.size()) {
            return new ArrayList<>();
        }
        return hits.subList(from, Math.min(hits.size(), from + PER_PAGE));
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String next(List<Hit> all, int page, String href) {
        return page * PER_PAGE < all.size() ? "<div class=\"pager\"><a href=\"" + StubServers.html(href) + "\">下一页</a></div>\n" : "";
    }

    private String bing(Map<String, String> q) {
        String kw = q.getOrDefault("q", "");
        int first = Math.max(1, intOf(q.get("first"), 1));
        int page = (first - 1) / PER_PAGE + 1;
        List<Hit> all = hits(kw);
        StringBuilder sb = new StringBuilder("<ol id=\"b_results\">\n");
        for (Hit h : page(all, page)) {
            sb.append("<li class=\"b_algo\"><h2 class=\"b_title\"><a href=\"").append(h.url).append("\">").append(h.title)
                    .append("</a></h2><div class=\"b_caption\"><p>").append(h.text).append("</p><cite>").append(h.url)
                    .append("</cite></div></li>\n");
        }
        sb.append("</ol>\n");
        // The next-page link raises first by five, where Bing's own pages move it by ten.
        sb.append(next(all, page, "/search?q=" + StubServers.encode(kw) + "&first=" + (page * PER_PAGE + 1) + "&FORM=PERE"));
        return wrap(kw + " - 搜索", sb.toString());
    }

    private String sogou(Map<String, String> q) {
        String kw = q.getOrDefault("query", "");
        int page = Math.max(1, intOf(q.get("page"), 1));
        List<Hit> all = hits(kw);
        StringBuilder sb = new StringBuilder("<div class=\"results\">\n");
        for (Hit h : page(all, page)) {
            sb.append("<div class=\"vrwrap vrResult\"><h3 class=\"vr-title vr-tit\"><a href=\"/link?url=")
                    .append(StubServers.encode(h.url)).append("\">").append(h.title).append("</a></h3><p class=\"str-info\">")
                    .append(h.text).append("</p><cite>").append(h.site).append("</cite></div>\n");
        }
        sb.append("</div>\n");
        sb.append(next(all, page, "/web?query=" + StubServers.encode(kw) + "&page=" + (page + 1)));
        return wrap(kw + " - 搜狗搜索", sb.toString());
    }

    private String mSogou(Map<String, String> q) {
        String kw = q.getOrDefault("keyword", "");
        int page = Math.max(1, intOf(q.get("p"), 1));
        List<Hit> all = hits(kw);
        StringBuilder sb = new StringBuilder("<div class=\"results\">\n");
        for (Hit h : page(all, page)) {
            sb.append("<div class=\"vrResult\"><a href=\"/transcoding/sweb?pcurl=").append(StubServers.encode(h.url))
                    .append("\"><h3 class=\"vr-tit\">").append(h.title).append("</h3></a><div class=\"text\">").append(h.text)
                    .append("</div></div>\n");
        }
        sb.append("</div>\n");
        sb.append(next(all, page, "/web/searchList.jsp?keyword=" + StubServers.encode(kw) + "&p=" + (page + 1)));
        return wrap(kw + " - 搜狗搜索", sb.toString());
    }

    private String shenma(Map<String, String> q) {
        String kw = q.getOrDefault("q", "");
        int page = Math.max(1, intOf(q.get("page"), 1));
        List<Hit> all = hits(kw);
        StringBuilder sb = new StringBuilder("<div id=\"results\">\n");
        for (Hit h : page(all, page)) {
            sb.append("<div id=\"sc_structure_web_novel\" class=\"sc c-container\"><a class=\"c-header-inner c-flex-1\" href=\"")
                    .append(h.url).append("\"><div class=\"c-header-title\"><span c-bind=\"data.text\">").append(h.title)
                    .append("</span></div></a><div class=\"c-abstract\">").append(h.text)
                    .append("</div><div class=\"c-e-source--v1_0_0 c-e-source\">").append(h.site).append("</div></div>\n");
        }
        sb.append("</div>\n");
        sb.append(next(all, page, "/s?q=" + StubServers.encode(kw) + "&page=" + (page + 1)));
        return wrap(kw + " - 神马搜索", sb.toString());
    }

    private String qihoo(Map<String, String> q) {
        String kw = q.getOrDefault("q", "");
        int page = Math.max(1, intOf(q.get("pn"), 1));
        List<Hit> all = hits(kw);
        StringBuilder sb = new StringBuilder("<div class=\"r-results\">\n");
        for (Hit h : page(all, page)) {
            sb.append("<div class=\"g-card res-list\" data-pcurl=\"").append(h.url).append("\"><h3 class=\"res-title\">")
                    .append(h.title).append("</h3><div class=\"res-summary\">").append(h.text).append("</div> </div>\n");
        }
        sb.append("</div>\n");
        sb.append(next(all, page, "/index.php?q=" + StubServers.encode(kw) + "&pn=" + (page + 1)));
        return wrap(kw + " - 360搜索", sb.toString());
    }

    private String baidu(Map<String, String> q) {
        String kw = q.getOrDefault("wd", "");
        int pn = Math.max(0, intOf(q.get("pn"), 0));
        int page = pn / PER_PAGE + 1;
        List<Hit> all = hits(kw);
        StringBuilder sb = new StringBuilder("<div id=\"content_left\">\n");
        for (Hit h : page(all, page)) {
            sb.append("<div class=\"result c-container\"><h3 class=\"t\"><a href=\"").append(h.url).append("\">").append(h.title)
                    .append("</a></h3><div class=\"c-abstract\">").append(h.text).append("</div></div>\n");
        }
        sb.append("</div>\n");
        // The real Baidu's pn moves in steps of ten; here it moves in steps of PER_PAGE, and a pn
        // between two multiples of five falls into the lower page.
        sb.append(next(all, page, "/s?wd=" + StubServers.encode(kw) + "&pn=" + page * PER_PAGE));
        return wrap(kw + "_百度搜索", sb.toString());
    }

    /** Discover ranking: the books of a gender by size, each a row naming book, author, cover, intro. */
    private String ranking(Map<String, String> q) {
        // Any gender value other than female, or none, gives the male list, and every book of that
        // gender is listed with no cap on the count.
        int gender = "female".equals(q.get("gender")) ? 2 : 1;
        List<Data.Book> books = new ArrayList<>();
        for (Data.Book b : data.books) {
            if (b.gender == gender) {
                books.add(b);
            }
        }
        books.sort(Comparator.comparingInt((Data.Book b) -> -b.words));
        StringBuilder sb = new StringBuilder("<ol class=\"rank-list\">\n");
        int i = 1;
        for (Data.Book b : books) {
            sb.append("<li class=\"rank-item\" data-book-name=\"").append(b.name).append("\" data-book-author=\"").append(b.author)
                    .append("\" data-book-cover=\"").append(b.cover()).append("\" data-book-intro=\"").append(StubServers.html(b.intro))
                    .append("\"><span class=\"rank\">").append(i++).append("</span><img src=\"").append(b.cover())
                    .append("\"/><h3>").append(b.name).append("</h3><p class=\"author\">").append(b.author)
                    .append("</p><p class=\"intro\">").append(b.intro).append("</p></li>\n");
        }
        return wrap(gender == 1 ? "男频热榜" : "女频热榜", sb.append("</ol>").toString());
    }

    private static String wrap(String title, String body) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\"/>\n<title>" + StubServers.html(title)
                + "</title>\n</head>\n<body>\n" + body + "</body>\n</html>\n";
    }
}
