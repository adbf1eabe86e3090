/*
 * Runs CatalogFetcher and ContentFetcher against a PageServer on the loopback address and checks
 * what their callbacks return. Pages are registered by path before each fetch, and didFinish
 * writes its result into a one-slot array. The asserts right after fetchCatalog and fetchContent
 * find that result already set, so the work and its callbacks finish before those calls return.
 * The server's requested list shows which pages were, or were not, asked for.
 */
package com.jalvabex.novelfetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvabex.novelfetcher.catalog.CatalogFetcheCallback;
import com.jalvabex.novelfetcher.catalog.CatalogFetcher;
import com.jalvabex.novelfetcher.constants.ErrorCode;
import com.jalvabex.novelfetcher.content.ContentFetcher;
import com.jalvabex.novelfetcher.content.ContentFetcherCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J36: a book's catalog and a chapter's text fetched from a novel site served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NovelFetcherJobsTest {
    /**
     * Open Graph book name and author metas, shared by the book page and by each catalog page
     * built below.
     */
    static final String META = "<meta property=\"og:novel:book_name\" content=\"星河旅人\"/>\n"
            + "<meta property=\"og:novel:author\" content=\"林一\"/>\n";

    /**
     * Lists chapters from through to, inclusive, each linking /book/12345/(1000+i).html with the
     * title 第i章 路i, then appends nav. For example, catalog(4, 6, ...) links 1004 to 1006.
     */
    static String catalog(int from, int to, String nav) {
        StringBuilder b = new StringBuilder("<html><head><title>星河旅人_星河旅人最新章节</title>\n" + META + "</head><body>\n");
        for (int i = from; i <= to; i++) b.append("<a href=\"/book/12345/").append(1000 + i).append(".html\">第").append(i).append("章 路").append(i).append("</a>\n");
        return b.append(nav).append("\n</body></html>").toString();
    }

    @Test
    public void catalogFetcherReadsBookInfoAndChaptersOverPages() throws Exception {
        try (PageServer s = new PageServer()) {
            // The book page lists no chapters and only links to index_1. The six chapters must
            // therefore come from following that link and then the 下一页 link on index_1.
            s.pages.put("/book/12345/", "<html><head><title>星河旅人</title>\n" + META + "</head><body>\n<a href=\"/book/12345/index_1.html\">查看目录</a>\n</body></html>");
            s.pages.put("/book/12345/index_1.html", catalog(1, 3, "<a href=\"/book/12345/index_2.html\">下一页</a>"));
            // index_2 links back to index_1 with 上一页, yet the result still holds six chapters, so
            // that link does not add index_1's chapters a second time.
            s.pages.put("/book/12345/index_2.html", catalog(4, 6, "<a href=\"/book/12345/index_1.html\">上一页</a>"));
            JSONObject[] done = new JSONObject[1];
            CatalogFetcher f = new CatalogFetcher();
            f.setCallback(new CatalogFetcheCallback() {
                public void didStart(String baseUrl) { }
                public void didParsePage(int page) { }
                public void didFinish(JSONObject result, ErrorCode error) { assertNull(error); done[0] = result; }
                public void startRequestPage(int page) { }
            });
            f.fetchCatalog(s.url("/book/12345/"));

            JSONObject book = done[0].getJSONObject("bookinfo");
            assertEquals("星河旅人", book.getString("name"));
            assertEquals("林一", book.getString("author"));
            assertTrue(book.getBoolean("isBook"));
            JSONArray chapters = done[0].getJSONObject("chapters").getJSONArray("data");
            assertEquals(6, chapters.length());
            for (int i = 0; i < 6; i++) {
                assertEquals("第" + (i + 1) + "章 路" + (i + 1), chapters.getJSONObject(i).getString("title"));
                // Chapter URLs come back absolute, on the server's host and port. Index i maps to
                // 1001+i, so index 5 maps to /book/12345/1006.html.
                assertEquals(s.url("/book/12345/" + (1001 + i) + ".html"), chapters.getJSONObject(i).getString("url"));
            }
        }
    }

    @Test
    public void aCatalogFetchSuspendedAfterAPageGoesOnWhenResumed() throws Exception {
        try (PageServer s = new PageServer()) {
            s.pages.put("/book/12345/index_1.html", catalog(1, 3, "<a href=\"/book/12345/index_2.html\">下一页</a>"));
            s.pages.put("/book/12345/index_2.html", catalog(4, 6, ""));
            JSONObject[] done = new JSONObject[1];
            CatalogFetcher f = new CatalogFetcher();
            f.setCallback(new CatalogFetcheCallback() {
                public void didStart(String baseUrl) { }
                // Suspending in the callback for page 0 stops the fetch after the first catalog
                // page, so fetchCatalog returns before didFinish is called.
                public void didParsePage(int page) { if (page == 0) f.suspendAndGetResult(); }
                public void didFinish(JSONObject result, ErrorCode error) { assertNull(error); done[0] = result; }
                public void startRequestPage(int page) { }
            });
            f.fetchCatalog(s.url("/book/12345/index_1.html"));
            assertNull(done[0]);
            f.fetchResume();
            assertTrue(s.requested.contains("/book/12345/index_2.html"));
            assertTrue(done[0] != null);
        }
    }

    @Test
    public void aCatalogFromGivenContentWithoutANextPageFinishesOnceWithoutARequest() throws Exception {
        try (PageServer s = new PageServer()) {
            int[] finished = new int[1];
            CatalogFetcher f = new CatalogFetcher();
            f.setCallback(new CatalogFetcheCallback() {
                public void didStart(String baseUrl) { }
                public void didParsePage(int page) { }
                public void didFinish(JSONObject result, ErrorCode error) { assertNull(error); finished[0]++; }
                public void startRequestPage(int page) { }
            });
            // When the page HTML is passed along with its URL, the page is parsed without a
            // request. With no next-page link, didFinish is called exactly once and requested
            // stays empty.
            f.fetchCatalog(s.url("/book/12345/index_1.html"), catalog(1, 3, ""));
            assertEquals(1, finished[0]);
            assertTrue(s.requested.isEmpty());
        }
    }

    /**
     * Wraps the text, twice and split by <br/>, in a #content div led by two &nbsp;. Around it sit
     * a script, a style and a nav link, followed by the given paging links.
     */
    static String chapterPage(String text, String links) {
        return "<html><head><script>var ad = 1;</script><style>p {}</style></head><body>\n<div class=\"nav\"><a href=\"/\">首页</a></div>\n"
                + "<div id=\"content\">&nbsp;&nbsp;" + text + "<br/>" + text + "</div>\n" + links + "\n</body></html>";
    }

    @Test
    public void contentFetcherJoinsAChapterSplitOverTwoPages() throws Exception {
        String one = "第一页的正文在这里。".repeat(12), two = "第二页的正文在这里。".repeat(12);
        try (PageServer s = new PageServer()) {
            s.pages.put("/book/12345/1001.html", chapterPage(one, "<a href=\"1001_2.html\">下一页</a> <a href=\"1002.html\">下一章</a>"));
            s.pages.put("/book/12345/1001_2.html", chapterPage(two, "<a href=\"1002.html\">下一章</a>"));
            JSONObject[] done = new JSONObject[1];
            ContentFetcher f = new ContentFetcher();
            f.setCallback(new ContentFetcherCallback() {
                public void didStart(String url) { }
                public void startRequestPage(int page) { }
                public void didParsePage(int page) { }
                public void didFinish(JSONObject result, ErrorCode error) { assertNull(error); done[0] = result; }
            });
            f.fetchContent(s.url("/book/12345/1001.html"));

            String content = done[0].getString("content");
            // Each <br/> becomes newline plus tab, the leading &nbsp; does not survive, and the
            // second page's text follows the first with no separator between them.
            assertEquals(one + "\n\t" + one + two + "\n\t" + two, content.trim());
            assertFalse(content.contains("首页") || content.contains("下一章") || content.contains("ad = 1"));
            // The 下一章 link is never followed, so a chapter's text stops at its own pages.
            assertFalse(s.requested.contains("/book/12345/1002.html"));
        }
    }
}
