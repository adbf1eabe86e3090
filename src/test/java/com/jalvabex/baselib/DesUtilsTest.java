/*
 * Round-trips text through DesUtils and compares it with an encoding built by hand from Des, using
 * JSON rules and a chapter title that are not ASCII.
 */
package com.jalvabex.baselib;

import static org.junit.Assert.assertEquals;

import com.jalvabex.baselib.utils.DesUtils;
import com.jalvabex.trans.utils.Des;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J36: DesUtils decodes what Des encoded with its key, padding and shifted first character. */
@RunWith(RobolectricTestRunner.class)
public class DesUtilsTest {

    @Test
    public void decodesAStringEncodedWithDes() {
        String rules = "{\"sources\":[{\"name\":\"星河书屋\"}]}";
        String pad = "adfaefdfefeifaxweo";
        String enc = Des.encode(DesUtils.SKEY, pad + rules + pad);
        // Raising the first character by one produces the exact string that customencrypt must
        // return and customdecrypt must accept.
        enc = (char) (enc.charAt(0) + 1) + enc.substring(1);
        assertEquals(rules, DesUtils.customdecrypt(enc));
        assertEquals(enc, DesUtils.customencrypt(rules));
        assertEquals("第一章", DesUtils.customdecrypt(DesUtils.customencrypt("第一章")));
    }
}
