/*
 * Decodes a UTF-8 byte array to UTF-16 chars one at a time. nextChar reads a lead byte and
 * nByteChar gathers its continuation bytes. validate then checks the code point against the
 * sequence length before returning it. Above 0xFFFF it returns the high surrogate and keeps the
 * low one for the next call.
 */
package com.evnotro.rdm.util;

import java.io.IOException;

class UTF8State {

    int current;
    /**
     * Set while a low surrogate waits in second_surrogate; more stays true for it even after the
     * last byte.
     */
    boolean surrogate_pair;
    char second_surrogate;
    byte[] barr;

    UTF8State(byte[] barray) {
        current = 0;
        surrogate_pair = false;
        barr = barray;
    }

    boolean more() {
        return current < barr.length || surrogate_pair;
    }

    private int nextByte() throws IOException {
        if (current < barr.length) {
            return barr[current++] & 0xFF;
        } else {
            throw new IOException("invalid UTF8");
        }
    }

    /**
     * Requiring the shortest length rejects overlong forms, e.g. a 3-byte sequence for a value
     * under 0x800; surrogate values and values past 0x10FFFF are refused too.
     */
    private char validate(int NumChars, int c) throws IOException {
        if (c < 0x0800) { // 2 chars
            if (NumChars != 2) {
                throw new IOException("Invalid UTF8");
            }
        } else if (c < 0x010000) { // 3 chars
            // 0xD800 .. 0xDFFF are surrogates, 0xFFFE and 0xFFFF are not characters
            if ((c >= 0xD800 && c < 0xE000)
                    || c == 0xFFFE || c == 0xFFFF
                    || NumChars != 3) {
                throw new IOException("Invalid UTF8");
            }
        } else if (c < 0x110000) { // 4 chars
            if (NumChars != 4) {
                throw new IOException("Invalid UTF8");
            }
        } else { // out of range
            throw new IOException("Invalid UTF8");
        }

        if (c > 0xFFFF) { // 2 UTF16
            // E.g. 0x1F600: u is 0xF600, giving the high surrogate 0xD83D and the low surrogate
            // 0xDE00.
            final int u = c - 0x10000;
            surrogate_pair = true;
            second_surrogate = (char) (0xDC00 | (u & 0x3FF));
            return (char) (0xD800 | ((u >> 10) & 0x3FF));
        }

        return (char) c;
    }

    private char nByteChar(int NumChars, int Initial) throws IOException {
        int c = Initial;
        for (int i = 1; i < NumChars; i++) {
            int b = nextByte();
            // valid UTF8 should have 10xxxxxx for each following byte
            if (b < 0x80 || b > 0xBF) {
                throw new IOException("Invalid UTF8");
            }
            // E.g. 0xE2 0x82 0xAC: c starts at 0x02, becomes 0x82, then 0x20AC.
            c = c << 6 | (b & 0x3F);
        }
        return validate(NumChars, c);
    }

    char nextChar() throws IOException {
        if (surrogate_pair) {
            surrogate_pair = false;
            return second_surrogate;
        }

        int c = nextByte();
        if (c < 0x80) { // 0xxxxxxx is a single character
            return (char) c;
        }
        // 0x80..0xBF are continuation bytes, and 0xC0..0xC1 could only start an overlong 2-byte
        // form.
        if (c < 0xC2) { // invalid UTF8
            throw new IOException("Invalid UTF8");
        } else if (c < 0xE0) { // 110xxxxx
            return nByteChar(2, c & 0x1F);
        } else if (c < 0xF0) { // 1110xxxx
            return nByteChar(3, c & 0x0F);
        } else if (c < 0xF5) { // 11110xxx
            return nByteChar(4, c & 0x07);
        } else {
            throw new IOException("Invalid UTF8");
        }
    }
}
