/*
 * Stand-in for the MMS PDU library the app ships (see PduHeaders).
 */
package com.google.android.mms_scr.pdu;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Text with the character set (IANA MIBenum) it was sent in.
 */
public class EncodedStringValue {
    private final int charset;
    private final byte[] text;

    public EncodedStringValue(int charset, byte[] text) {
        this.charset = charset;
        this.text = text;
    }

    /**
     * Reads an Encoded-string-value at offset: a plain Text-string (UTF-8 taken), or Value-length,
     * charset (short or long integer), Text-string.
     */
    static EncodedStringValue decode(byte[] data, int offset) {
        if (offset >= data.length) {
            return null;
        }
        int first = data[offset] & 0xFF;
        if (first >= 32 && first < 128 || first == 0) {
            return new EncodedStringValue(106, PduParser.text(data, offset));
        }
        int position = PduParser.valueStart(data, offset);
        if (position >= data.length) {
            return null;
        }
        int charset;
        int head = data[position] & 0xFF;
        if (head >= 0x80) {
            charset = head & 0x7F;
            position++;
        } else {
            // Long-integer: length octet, then that many big-endian octets.
            charset = 0;
            for (int i = 1; i <= head && position + i < data.length; i++) {
                charset = (charset << 8) | (data[position + i] & 0xFF);
            }
            position += head + 1;
        }
        return new EncodedStringValue(charset, PduParser.text(data, position));
    }

    public String getString() {
        return new String(text, charsetOf(charset));
    }

    private static Charset charsetOf(int mib) {
        switch (mib) {
            case 3:
                return StandardCharsets.US_ASCII;
            case 4:
                return StandardCharsets.ISO_8859_1;
            case 1000:
            case 1015:
                return StandardCharsets.UTF_16;
            default:
                return StandardCharsets.UTF_8;
        }
    }
}
