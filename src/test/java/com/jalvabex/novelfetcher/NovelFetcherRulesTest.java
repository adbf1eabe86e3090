/*
 * Pins down the rules that the parsers and the search engine apply. These cover which group of
 * links counts as a catalog, which link is the next page of a list or of a chapter, and how a book
 * id is cut from a URL. They also cover how many links make a book page, how metas and plain text
 * give book info, the shape of the user agent, and that a stopped search stops paging. Each parser
 * gets its base URL through setSourceUrl, which turns relative hrefs into absolute ones.
 */
package com.jalvabex.novelfetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvabex.novelfetcher.bookinfo.parser.BookInfoJsoupParser;
import com.jalvabex.novelfetcher.bookinfo.parser.BookInfoRegularJudgement;
import com.jalvabex.novelfetcher.catalog.parser.CatalogJsoupParser;
import com.jalvabex.novelfetcher.fetcher.htmlfetcher.HtmlJsoupFetcher;
import com.jalvabex.novelfetcher.info.PageInfo;
import com.jalvabex.novelfetcher.parser.BaseContentParser;
import com.jalvabex.novelfetcher.parser.NextChapterContentPageUrlJsoupParser;
import com.jalvabex.novelfetcher.parser.NextPageUrlJsoupParser;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;
import com.jalvabex.novelfetcher.search.BaseSearchEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the catalog, content and search jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NovelFetcherRulesTest {
    static final String BOOK = "http://127.0.0.2/book/12345/";

    static JSONObject parse(BaseContentParser p, String url, String html) {
        p.setSourceUrl(url);
        return p.parse(html);
    }

    /**
     * String.format receives 1000+i as the first argument and i as the second. So
     * links("/book/12345/%d.html", 3, "第%2$d章") gives 1001.html titled 第1章 through 1003.html
     * titled 第3章, and a plain %d text gives the bare number 1000+i.
     */
    static String links(String pathFormat, int n, String textFormat) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= n; i++) b.append(String.format("<a href=\"" + pathFormat + "\">" + textFormat + "</a>\n", 1000 + i, i));
        return b.toString();
    }

    @Test
    public void chapterGroupingKeepsTheLargestGroup() throws Exception {
        // The input holds three links in the chapter shape, two review links in a second shape,
        // one off-path link and a repeat of 1002. Only the chapter group is kept.
        String html = links("/book/12345/%d.html", 3, "第%2$d章")
                + "<a href=\"/book/12345/review_1.html\">书评</a><a href=\"/book/12345/review_2.html\">书评二</a>\n"
                + "<a href=\"/other/x.html\">第四章 外传</a><a href=\"/book/12345/1002.html\">第2章</a>\n";
        JSONArray data = parse(new CatalogJsoupParser(), BOOK, html).getJSONArray("data");
        assertEquals(3, data.length());
        // a repeated link is kept once, at its last place
        assertEquals("第3章", data.getJSONObject(1).getString("title"));
        // Removing duplicates turns 1001, 1002, 1003, 1002 into 1001, 1003, 1002, which puts 1002
        // last.
        assertEquals("http://127.0.0.2/book/12345/1002.html", data.getJSONObject(2).getString("url"));
        // a paging link in the chapters' own URL shape drops that group
        CatalogJsoupParser paged = new CatalogJsoupParser();
        assertFalse(parse(paged, BOOK, links("/book/12345/%d.html", 3, "第%2$d章") + "<a href=\"/book/12345/1004.html\">下一页</a>").has("data"));
        assertFalse(paged.isSuccess());
    }

    @Test
    public void nextPageRules() throws Exception {
        String chapter = "http://127.0.0.2/b/1/1001.html";
        // Of 上一页, 下页 and 下一页, the expected result is the 下页 link, resolved against the directory
        // of index.html.
        assertEquals("http://127.0.0.2/b/1/index_2.html", parse(new NextPageUrlJsoupParser(), "http://127.0.0.2/b/1/index.html",
                "<a href=\"#\">上一页</a><a href=\"index_2.html\">下页</a><a href=\"index_3.html\">下一页</a>").getString("url"));
        assertFalse(parse(new NextPageUrlJsoupParser(), chapter, "<a href=\"1002.html\">下一章</a>").has("url"));
        assertEquals("http://127.0.0.2/b/1/1001_2.html", parse(new NextChapterContentPageUrlJsoupParser(), chapter, "<a href=\"1001_2.html\">下一页</a>").getString("url"));
        // the next page of a chapter stays in its directory and carries "_" in its name
        assertFalse(parse(new NextChapterContentPageUrlJsoupParser(), chapter, "<a href=\"../2/1001_2.html\">下一页</a>").has("url"));
        // 1002.html sits in the same directory but has no "_", so the text 下一页 alone is not
        // enough.
        assertFalse(parse(new NextChapterContentPageUrlJsoupParser(), chapter, "<a href=\"1002.html\">下一页</a>").has("url"));
    }

    @Test
    public void bookIdAndCatalogThreshold() throws Exception {
        // The expected ids show which digits are taken: from 12_3456 the run 3456, from /a12/b345/
        // the last segment's 345. A path without digits, or a null URL, gives null.
        assertEquals("12345", BookInfoJsoupParser.parseBookid(BOOK));
        assertEquals("3456", BookInfoJsoupParser.parseBookid("http://h/book/12_3456-ch.html"));
        assertEquals("345", BookInfoJsoupParser.parseBookid("http://h/a12/b345/"));
        assertNull(BookInfoJsoupParser.parseBookid("http://h/about/"));
        assertNull(BookInfoJsoupParser.parseBookid(null));
        // 16 links with name and author metas; 4 once the page has 第1章 and 第2章; 50 for a 小说 page
        String meta = "<meta property=\"og:title\" content=\"星河\"/><meta property=\"og:novel:author\" content=\"林一\"/>\n";
        String[][] cases = {{meta, "%d", "16"}, {meta, "第%2$d章", "4"}, {"<title>小说</title>\n", "%d", "50"}};
        for (String[] c : cases) {
            int threshold = Integer.parseInt(c[2]);
            // Exactly threshold links make isBook true, and one fewer makes it false. With the
            // metas and 第i章 titles, for example, 4 links pass and 3 fail.
            assertTrue(parse(new BookInfoRegularJudgement(), BOOK, c[0] + links("/book/12345/%d.html", threshold, c[1])).getBoolean("isBook"));
            assertFalse(parse(new BookInfoRegularJudgement(), BOOK, c[0] + links("/book/12345/%d.html", threshold - 1, c[1])).getBoolean("isBook"));
        }
    }

    @Test
    public void ogMetaRules() throws Exception {
        String metas = "<meta property=\"og:novel:book_name\" content=\"星河旅人\"/>\n<meta property=\"og:title\" content=\"星河旅人_最新章节\"/>\n"
                + "<meta property=\"og:description\" content=\"一段旅程\"/>\n<meta name=\"description\" content=\"站点简介\"/>\n"
                + "<meta property=\"og:image\" content=\"/cover/1.jpg\"/>\n<meta property=\"og:novel:latest_chapter_name\" content=\"第6章 归来\"/>\n";
        // Both parsers must agree. og:novel:book_name wins over og:title, og:description wins over
        // the description meta, and the cover path resolves against BOOK's host.
        for (BaseContentParser p : new BaseContentParser[]{new BookInfoRegularJudgement(), new BookInfoJsoupParser()}) {
            JSONObject info = parse(p, BOOK, metas + "<p>作者：林一</p>");
            assertEquals("星河旅人", info.getString("name"));
            assertEquals("一段旅程", info.getString("desc"));
            assertEquals("http://127.0.0.2/cover/1.jpg", info.getString("cover"));
            assertEquals("第6章 归来", info.getString("latest_chapter_name"));
        }
        // without metas: author after 作者; name: the longest title prefix seen 3+ times, shorter than the title word by 2
        JSONObject info = parse(new BookInfoRegularJudgement(), BOOK, "<title>《星河旅人》全文阅读_最新章节</title><meta name=\"description\" content=\"站点简介\"/>"
                + "<p>作者：林一</p><h1>星河旅人</h1><p>星河旅人 第1章</p><p>星河旅人 第2章</p>");
        assertEquals("林一", info.getString("author"));
        assertEquals("星河旅人", info.getString("name"));
        assertEquals("站点简介", info.getString("desc"));
    }

    @Test
    public void userAgentHasAValidBuildNumber() {
        // Accepts either a Chrome 100.0.4896 build numbered 100 to 199 or the Safari 15.3 string.
        assertTrue(HtmlJsoupFetcher.getUserAgent().matches("Mozilla/5\\.0 \\(.*\\) AppleWebKit/[0-9.]+ \\(KHTML, like Gecko\\) (Chrome/100\\.0\\.4896\\.1[0-9][0-9] Safari/537\\.36|Version/15\\.3 Safari/605\\.1\\.15)"));
    }

    @Test
    public void stoppedEngineFetchesNoMorePages() throws Throwable {
        try (PageServer s = new PageServer()) {
            // /s1 to /s3 each link 下一页 to the next path, so an engine that kept paging would also
            // request /s2.
            for (int i = 1; i <= 3; i++) s.pages.put("/s" + i, "<a href=\"/s" + (i + 1) + "\">下一页</a>");
            List<Integer> parsed = new ArrayList<>();
            BaseSearchEngine engine = new BaseSearchEngine(new SearchParseRuleInfo()) {
                public String getName() { return "test"; }
                public String getSearchUrlWith(String name, String author) { return s.url("/s1"); }
                public void updateSourceUrl(String url) { }
                // stop is called from inside parse of the first page, which must keep /s1's next
                // link from being followed.
                public void parse(PageInfo page) { parsed.add(page.getPageNum()); stop(); }
            };
            engine.startSearchWith("星河旅人", "林一");
            assertEquals(List.of(0), parsed);
            assertEquals(List.of("/s1"), s.requested);
        }
    }
}
