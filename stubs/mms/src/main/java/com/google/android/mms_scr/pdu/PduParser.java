/*
 * Stand-in for the MMS PDU library the app ships (see PduHeaders).
 */
package com.google.android.mms_scr.pdu;

import java.util.Arrays;

/**
 * Reads the header fields of an MMS PDU. Each field is a well-known code (high bit set) and a
 * value in one of the WSP forms, told apart by its first octet: 0-30 short length and data, 31
 * length quote + uintvar length and data, 32-127 text up to a 0 octet, 128-255 one short
 * integer. Parsing stops at the first field it can't read (the body follows the headers).
 */
public class PduParser {
    private final byte[] data;

    public PduParser(byte[] data) {
        this.data = data;
    }

    /**
     * The parsed PDU, or null when there is no data.
     */
    public GenericPdu parse() {
        if (data == null) {
            return null;
        }
        PduHeaders headers = new PduHeaders();
        int position = 0;
        while (position < data.length) {
            int field = data[position] & 0xFF;
            if (field < 0x80) {
                break;
            }
            int end = valueEnd(data, position + 1);
            if (end > data.length) {
                break;
            }
            headers.put(field, Arrays.copyOfRange(data, position + 1, end));
            position = end;
        }
        return new GenericPdu(headers);
    }

    /**
     * Where the value at offset ends.
     */
    static int valueEnd(byte[] data, int offset) {
        if (offset >= data.length) {
            return data.length + 1;
        }
        int first = data[offset] & 0xFF;
        if (first >= 128) {
            return offset + 1;
        }
        if (first >= 32 || first == 0) {
            int end = offset;
            while (end < data.length && data[end] != 0) {
                end++;
            }
            return end + 1;
        }
        int[] length = new int[1];
        int start = lengthAndStart(data, offset, length);
        return start + length[0];
    }

    /**
     * Skips a Value-length (short length or length quote + uintvar) at offset.
     */
    static int valueStart(byte[] data, int offset) {
        return lengthAndStart(data, offset, new int[1]);
    }

    private static int lengthAndStart(byte[] data, int offset, int[] length) {
        int first = data[offset] & 0xFF;
        if (first < 31) {
            length[0] = first;
            return offset + 1;
        }
        int position = offset + 1;
        int value = 0;
        while (position < data.length) {
            int octet = data[position++] & 0xFF;
            value = (value << 7) | (octet & 0x7F);
            if ((octet & 0x80) == 0) {
                break;
            }
        }
        length[0] = value;
        return position;
    }

    /**
     * The text of a Text-string at offset, without a leading quote (127) or the ending 0.
     */
    static byte[] text(byte[] data, int offset) {
        int start = offset < data.length && (data[offset] & 0xFF) == 127 ? offset + 1 : offset;
        int end = start;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return Arrays.copyOfRange(data, start, end);
    }
}
