/*
 * Checks that both query-string parsers, run on the same query, percent-decode each value and keep
 * '=' characters that end a value.
 */
package com.callalin.core_ktx.core.utils;

import com.callalin.core.util.NXStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Query strings of the web screens' callbacks, as the sign-in providers read them. */
@RunWith(RobolectricTestRunner.class)
public class NXPStringUtilTest {

    @Test
    public void aValueEndingInBase64PaddingKeepsItsPadding() {
        // %2B and %2F decode to '+' and '/', and the trailing == must survive even though '=' also
        // separates key from value.
        String query = "token=YWJjZA%2B%2F==&state=1";
        for (Map<String, String> parsed : new Map[] {
                NXPStringUtil.INSTANCE.parseQueryString(query), NXStringUtil.parseQueryString(query)}) {
            assertEquals("YWJjZA+/==", parsed.get("token"));
            assertEquals("1", parsed.get("state"));
        }
    }
}
