/*
 * Decodes the header or payload of a JWT into a JSONObject, without checking the signature. The
 * token is split on dots, the chosen segment is URL-safe Base64 decoded as UTF-8, and the result
 * is parsed as JSON. Any failure is logged and turned into null, and asking for the signature
 * segment always returns null.
 */
package com.taldevo.webphone.auth;

import android.util.Base64;

import app.log.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JwtParser {
    private static final String TAG = "l";

    private static JSONObject parseSegment(String jwt, JwtPart header) {
        try {
            if(header == JwtPart.Sig) {
                return null;
            }
            // A token with too few segments, such as "abc" when the payload (index 1) is
            // requested, throws an index exception that the last catch turns into null.
            String[] med = jwt.split("\\.");
            String json = base64Decode(med[header.getNumVal()]);
            return new JSONObject(json);
        }
        catch(JSONException ex) {
            Logger.errorWithException(TAG, "failed to parse json", ex);
        }
        catch (UnsupportedEncodingException ex) {
            Logger.errorWithException(TAG, "failed to decode", ex);
        }
        catch(IllegalArgumentException ex) {
            Logger.errorWithException(TAG, "failed to decode", ex);
        }
        catch(Exception ex) {
            Logger.errorWithException(TAG, "failed to decode", ex);
        }
        return null;
    }

    public static JSONObject decodeHeader(String jwt) {
        return parseSegment(jwt, JwtPart.Header);
    }

    public static JSONObject decodePayload(String jwt) {
        return parseSegment(jwt, JwtPart.Payload);
    }

    private static String base64Decode(String base64EncodedString) throws UnsupportedEncodingException, IllegalArgumentException {
        // The URL_SAFE flag accepts the '-' and '_' characters that JWT segments use.
        byte[] data = Base64.decode(base64EncodedString, Base64.URL_SAFE);
        String text = new String(data, "UTF-8");
        return text;
    }
}
