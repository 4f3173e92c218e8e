/*
 * Checks that the cookie store reads Set-Cookie headers, keeps the auth cookie, and drops cookies
 * that are already expired.
 */
package com.taldevo.webphone.invite.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RobolectricTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CookieStoreTest {

    @Test
    public void keepsTheAuthCookieFromSetCookieAndDropsExpiredOnes() {
        CookieStore store = new CookieStore();
        // "old" has Max-Age=0, so it is expired on arrival and only at_v2 counts as valid.
        store.storeCookies(Collections.singletonMap("Set-Cookie",
                Arrays.asList("at_v2=token1; Max-Age=3600", "old=x; Max-Age=0")));

        assertEquals("token1", store.getAuthCookie().getValue());
        assertEquals(1, store.getValidCookies().size());

        // A new at_v2 with Max-Age=0 takes the place of the stored token, so the auth cookie is
        // gone rather than kept with its old value.
        store.storeCookies(Collections.singletonMap("Set-Cookie", Collections.singletonList("at_v2=gone; Max-Age=0")));
        assertNull(store.getAuthCookie());
    }
}
