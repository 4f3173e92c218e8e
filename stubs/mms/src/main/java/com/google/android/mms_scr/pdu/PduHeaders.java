/*
 * Stand-in for the MMS PDU library the app ships under this package (a copy of the platform's
 * MMS code), which can't be had here. Written from the app's calls and the MMS encapsulation
 * format: it reads the header fields of a WAP-push MMS PDU and no message body.
 */
package com.google.android.mms_scr.pdu;

import java.util.HashMap;
import java.util.Map;

/**
 * The header fields of one PDU, by field code, as raw value bytes.
 */
public class PduHeaders {
    public static final int FROM = 0x89;
    public static final int MESSAGE_TYPE = 0x8C;
    public static final int SUBJECT = 0x96;
    public static final int TRANSACTION_ID = 0x98;

    private final Map<Integer, byte[]> values = new HashMap<>();

    void put(int field, byte[] value) {
        values.put(field, value);
    }

    byte[] get(int field) {
        return values.get(field);
    }

    /**
     * A Text-string field's text, without its quote and end marker; null when absent.
     */
    public byte[] getTextString(int field) {
        byte[] value = values.get(field);
        return value == null ? null : PduParser.text(value, 0);
    }

    /**
     * An Encoded-string-value field (text, or length + charset + text); null when absent.
     */
    public EncodedStringValue getEncodedStringValue(int field) {
        byte[] value = values.get(field);
        return value == null ? null : EncodedStringValue.decode(value, 0);
    }
}
