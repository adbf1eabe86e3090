/*
 * Checks, under Robolectric, the baselib helpers the app uses: MD5 hex of a known input, Unicode
 * escape decoding, and host and domain extraction from URLs.
 */
package com.jalvabex.baselib;

import static org.junit.Assert.assertEquals;

import com.jalvabex.baselib.utils.Md5Utils;
import com.jalvabex.baselib.utils.UnicodeUtils;
import com.jalvabex.baselib.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J36: the other baselib utils the app calls. */
@RunWith(RobolectricTestRunner.class)
public class BaselibUtilsTest {

    @Test
    public void md5UnicodeAndUrlHelpers() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.hash("abc"));
        assertEquals("星河 ok", UnicodeUtils.decodeUnicode("\\u661f\\u6cb3 ok"));
        assertEquals("m.xinghe.example", UrlUtils.getHost("https://m.xinghe.example/book/1/"));
        assertEquals("xinghe.example", UrlUtils.getDomain("https://m.xinghe.example/book/1/"));
        // No label is dropped here: a host that starts with the same letters as the subdomain case
        // still comes back whole.
        assertEquals("xinghem.example", UrlUtils.getDomain("https://xinghem.example/book/1/"));
        // Input that does not parse as a URL gives an empty string, not null.
        assertEquals("", UrlUtils.getHost("not a url"));
    }
}
