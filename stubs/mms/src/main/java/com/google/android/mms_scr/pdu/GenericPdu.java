/*
 * Stand-in for the MMS PDU library the app ships (see PduHeaders).
 */
package com.google.android.mms_scr.pdu;

/**
 * A parsed PDU: its header fields.
 */
public class GenericPdu {
    private final PduHeaders headers;

    GenericPdu(PduHeaders headers) {
        this.headers = headers;
    }

    public PduHeaders getPduHeaders() {
        return headers;
    }

    /**
     * The sender's address; null when the PDU has none or asks the relay to insert it.
     */
    public EncodedStringValue getFrom() {
        byte[] value = headers.get(PduHeaders.FROM);
        // Value-length, then 0x80 (address present) + Encoded-string-value, or 0x81 (insert).
        if (value == null) {
            return null;
        }
        int start = PduParser.valueStart(value, 0);
        if (start >= value.length || (value[start] & 0xFF) != 0x80) {
            return null;
        }
        return EncodedStringValue.decode(value, start + 1);
    }
}
