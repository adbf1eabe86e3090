package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvabex.novelfetcher.search.BaseSearchEngine;
import com.jalvabex.novelfetcher.search.BookSearchScheduler;
import com.jalvabex.novelfetcher.search.SearchEngineType;
import com.jalvabex.novelfetcher.search.SearchEnginListener;
import com.jalvabex.novelfetcher.search.SearchError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** novelfetcher's whole-web search over the stand-in engines (https) finds the book on every stand-in site. */
@RunWith(RobolectricTestRunner.class)
public class EngineSearchTest {
    static final String SKIP = "\"skipList\": [\"baidu.com\", \"qq.com\", \"sogou.com\"]";
    static final String SOUGOU = "\"sougou\": {\"parse\": {\"target\": {\"type\": 2, \"value\": \"vrwrap\"}, \"bookInfo\": {\"bookName\": "
            + "{\"type\": 2, \"value\": \"vr-title\", \"content\": \"html\"}, \"url\": {\"type\": 1, \"value\": \"a\", \"content\": \"href\"}}}}";
    static final String BING = "\"bing\": {\"parse\": {\"target\": {\"type\": 2, \"value\": \"b_algo\"}, \"bookInfo\": {\"bookName\": "
            + "{\"type\": 2, \"value\": \"b_title\", \"content\": \"html\"}, \"url\": {\"type\": 1, \"value\": \"a\", \"content\": \"href\"}}}}";

    /** Runs the scheduler with the app's rule for one engine (the other one's target class never matches) and returns what it reports. */
    static List<JSONObject> search(String engine, String name, String author) throws Exception {
        StubServers.start();
        List<JSONObject> found = new ArrayList<>();
        SearchError[] error = new SearchError[1];
        CountDownLatch done = new CountDownLatch(1);
        BookSearchScheduler s = new BookSearchScheduler("{\"engine\": {" + engine + "}, " + SKIP + "}", new SearchEnginListener() {
            public void didStartSearch() {
            }

            public void didReceivedResultWith(JSONObject info) {
                synchronized (found) {
                    found.add(info);
                }
            }

            public void didFinish(SearchError e) {
                error[0] = e;
                done.countDown();
            }
        });
        s.startSearchWith(name, author);
        assertTrue("search finished", done.await(60, TimeUnit.SECONDS));
        assertNull(error[0]);
        return found;
    }

    static TreeSet<String> urls(List<JSONObject> found) throws Exception {
        TreeSet<String> urls = new TreeSet<>();
        for (JSONObject o : found) {
            urls.add(o.getString("url"));
            assertEquals("星河剑主", o.getString("name"));
            assertEquals("秋水寒", o.getString("author"));
        }
        return urls;
    }

    @Test
    public void bingAndSougouFindTheBookOnEachSite() throws Exception {
        TreeSet<String> expected = new TreeSet<>(List.of("http://www.yuedu1.example/book/1001/",
                "http://www.yuedu2.example/info/1001.html", "http://www.yuedu3.example/b/1001.html"));
        assertEquals(expected, urls(search(BING + ", " + SOUGOU.replace("vrwrap", "none"), "星河剑主", "秋水寒")));
        assertEquals(expected, urls(search(SOUGOU + ", " + BING.replace("b_algo", "none"), "星河剑主", "秋水寒")));
    }

    @Test
    public void aSuspendedSearchStoppedWithBooksQueuedFinishes() throws Exception {
        SearchError[] error = new SearchError[1];
        CountDownLatch done = new CountDownLatch(1);
        BookSearchScheduler s = new BookSearchScheduler(new SearchEnginListener() {
            public void didStartSearch() { }
            public void didReceivedResultWith(JSONObject info) { }
            public void didFinish(SearchError e) { error[0] = e; done.countDown(); }
        });
        s.suspend();
        String page = "<div class=\"g-card res-list\"><a data-pcurl=\"http://www.yuedu1.example/book/1001/\">星河剑主</a></div> </div>";
        s.startSearchWith(BaseSearchEngine.getEngine(SearchEngineType.SEARCH_ENGINE_TYPE_QI_HOO), "https://m.so.com/s?q=x", page, "星河剑主", "");
        long end = System.currentTimeMillis() + 30_000;
        while (s.getCatalogTestQueue().isEmpty()) {
            assertTrue("book queued", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        s.stop();
        assertTrue("search finished", done.await(30, TimeUnit.SECONDS));
        assertEquals(SearchError.SEARCH_ERROR_USER_CALL_STOP, error[0]);
    }
}
