/*
 * Checks that JwtParser decodes the JSON of a token's header and payload, and returns null for a
 * string that is not a token. The test token is built here from URL-safe base64 segments.
 */
package com.taldevo.webphone.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.robolectric.RobolectricTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.log.AndroidLogger;
import app.log.Logger;

@RunWith(RobolectricTestRunner.class)
public class JwtParserTest {

    /**
     * Encodes as JWT segments are encoded: URL-safe alphabet, one line, no "=" padding.
     */
    private static String segment(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Test
    public void decodesHeaderAndPayloadAndRejectsAMalformedToken() throws Exception {
        // The logger is initialised first, so any logging during parsing has somewhere to go.
        Logger.init(new AndroidLogger(), Logger.LogLevel.Debug);
        // The signature segment is plain text, since only the first two segments are decoded.
        String jwt = segment("{\"alg\":\"RS256\"}") + "." + segment("{\"sub\":\"device-1\",\"exp\":99}") + ".sig";

        assertEquals("RS256", JwtParser.decodeHeader(jwt).getString("alg"));
        assertEquals("device-1", JwtParser.decodePayload(jwt).getString("sub"));
        // A string with no dots gives null rather than an exception.
        assertNull(JwtParser.decodePayload("only-one-segment"));
    }
}
