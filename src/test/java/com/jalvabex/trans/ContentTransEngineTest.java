/*
 * Loads Rule.DEFAULT_RULE into ContentTransEngine and checks how trans turns raw HTML into chapter
 * text. Scripts, menus and a short notice are dropped, paragraphs are joined with newline and tab,
 * and a page with no long run of text is still accepted.
 */
package com.jalvabex.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvabex.novelfetcher.content.Rule;
import com.jalvabex.trans.contenttrans.ContentTransEngine;
import com.jalvabex.trans.contenttrans.ContentTransResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J36: ContentTransEngine cleans a chapter page with the default rules. */
@RunWith(RobolectricTestRunner.class)
public class ContentTransEngineTest {

    @Test
    public void cleansAChapterPage() {
        ContentTransEngine engine = new ContentTransEngine();
        assertTrue(engine.loadRules(Rule.DEFAULT_RULE));
        String text = "他抬头望向星河，久久不语。".repeat(17);
        ContentTransResult r = engine.trans("<html><script>track();</script><div class=\"menu\">书架 | 排行</div>\n"
                + "<p>&nbsp;&nbsp;" + text + "</p><p>本书情节跌宕，记得收藏本站</p><p>" + text + "</p></html>");
        assertTrue(r.isTransSuc);
        assertTrue(r.transText.contains("\n\t" + text + "\n\t"));
        // With all whitespace removed only the two long paragraphs remain, so the menu, the script
        // and the notice paragraph are gone.
        assertEquals(text + text, r.transText.replaceAll("\\s", ""));
    }

    @Test
    public void keepsTheCleanedPageWithoutALongRunAndNeedsRules() {
        ContentTransEngine engine = new ContentTransEngine();
        // Before any rules are loaded, trans fails, and loadRules refuses an empty rule string.
        assertFalse(engine.trans("<p>短</p>").isTransSuc);
        assertFalse(engine.loadRules(""));
        engine.loadRules(Rule.DEFAULT_RULE);
        ContentTransResult r = engine.trans("<style>b{}</style><p>短</p>");
        assertTrue(r.isTransSuc);
        // The style is dropped, and the single short paragraph is wrapped as newline, tab, text,
        // newline, tab.
        assertEquals("\n\t短\n\t", r.transText);
    }
}
