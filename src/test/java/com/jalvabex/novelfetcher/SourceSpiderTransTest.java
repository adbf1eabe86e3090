/*
 * Feeds SourceSpiderTrans result-page HTML for two engine hosts and checks which result cards
 * become SearchSpiderData entries, and with which URL and source name.
 */
package com.jalvabex.novelfetcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvabex.novelfetcher.search.sourcespridertrans.SourceSpiderTrans;
import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.SearchSpiderData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J36: SourceSpiderTrans takes the result cards of the Shenma and 360 mobile pages by their built-in rules. */
@RunWith(RobolectricTestRunner.class)
public class SourceSpiderTransTest {

    @Test
    public void extractsCardUrlsPerEngineHost() {
        SourceSpiderTrans t = SourceSpiderTrans.ins();
        // The display name maps to the host key that trans takes.
        assertEquals("m.sm.cn", t.getRulerKey("神马"));
        // There are three cards: a novel card with an http href, a result card whose URL sits in
        // escaped JSON text, and an info card linking an ftp address.
        String sm = "<div id=\"sc_structure_web_novel\"><a class=\"c-header-inner c-flex-1\" href=\"http://127.0.0.2/book/1/\">星河</a><i class=\"c-e-source--v1_0_0 c-e-source\"></i></div>"
                + "<div class=\"result c-container\" data=\"{&quot;a&quot;:1}\">{\"u\":\"http:\\/\\/127.0.0.3\\/b\\/2\\/\"}<i class=\"c-e-source--v1_0_0 c-e-source\"></i></div>"
                + "<div id=\"sc_structure_web_info\"><a href=\"ftp://127.0.0.4/\">x</a><i class=\"c-e-source--v1_0_0 c-e-source\"></i></div>";
        List<SearchSpiderData> cards = t.trans("m.sm.cn", sm);
        // The ftp card yields no entry, leaving two, and the JSON card's escaped slashes come back
        // unescaped.
        assertEquals(2, cards.size());
        assertEquals("http://127.0.0.2/book/1/", cards.get(0).url);
        assertEquals("http://127.0.0.3/b/2/", cards.get(1).url);
        assertEquals("神马", cards.get(1).from);

        String so = "<div class=\"g-card res-list\"><a data-pcurl=\"http://127.0.0.5/c/3/\">星河</a></div> </div>";
        List<SearchSpiderData> soCards = t.trans("m.so.com", so);
        assertEquals(1, soCards.size());
        assertEquals("http://127.0.0.5/c/3/", soCards.get(0).url);
        // A host without built-in rules gives null, not an empty list.
        assertNull(t.trans("www.example.com", so));
    }
}
