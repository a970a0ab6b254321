/*
 * Encodes a UTF-16 char array to UTF-8 one byte at a time. nextByte joins a surrogate pair into
 * one code point, returns the leading byte, and holds the remaining continuation bytes in tmp,
 * handing them out on later calls before it reads another char. more stays true until both the
 * chars and tmp are used up.
 */
package com.evnotro.rdm.util;

import java.io.IOException;

class UTF16State {

    /**
     * Pending continuation bytes, stored lowest bits first from index 0; left counts them, and
     * nextByte pops from the top, so they come out highest bits first.
     */
    byte[] tmp;
    int left;
    int current;
    char[] carr;

    UTF16State(char[] carray) {
        current = 0;
        left = 0;
        tmp = new byte[3];
        carr = carray;
    }

    UTF16State(char c) {
        current = 0;
        left = 0;
        tmp = new byte[3];
        carr = new char[1];
        carr[0] = c;
    }

    boolean more() {
        return (current < carr.length || left > 0);
    }

    private char nextChar() throws IOException {
        if (current < carr.length) {
            return carr[current++];
        } else {
            throw new IOException("invalid UTF16");
        }
    }

    private int nextUTF32Char() throws IOException {
        char c = nextChar();
        if (c < 0xD800 || c >= 0xE000) { // not a surrogate
            return c;
        }
        /* not allowing D800-DBFF without DC00-DFFF */
        if (c >= 0xDC00) { // 0xDC00 <= c < 0xE000
            throw new IOException("invalid surrogate pair value, first missing");
        }

        // The high surrogate carries the upper ten bits of the offset above 0x10000; e.g. 0xD83D
        // then 0xDE00 give 0x1F400 + 0x200 = 0x1F600.
        int hi = ((c & 0x03FF) << 10) + 0x10000;
        /* NOW we have to have low surrogate */
        c = nextChar();
        if (c < 0xDC00 || c >= 0xE000) { // unmatched
            throw new IOException("invalid surrogate pair value, second missing");
        }
        int lo = c & 0x03FF;
        return hi + lo;
    }

    /**
     * Stores shift continuation bytes of 6 bits each, taken from the low end of c, and returns the
     * bits left over for the leading byte.
     */
    private byte push(int shift, int c) {
        while (shift > 0) {
            tmp[left++] = (byte) (0x80 | (c & 0x3f));
            c >>= 6;
            --shift;
        }
        return (byte) c;
    }

    byte nextByte() throws IOException {
        if (left > 0) {
            return tmp[--left];
        }

        // utf16 to utf32
        int c = nextUTF32Char();

        // utf32 to utf8
        if (c < 0x80) { // 0xxxxxxx
            return (byte) c;
        } else if (c < 0x800) { // 110xxxxx 10xxxxxx
            return (byte) (0xC0 | push(1, c));
        } else if (c < 0x10000) { // 1110xxxx (10xxxxxx)2
            // E.g. U+20AC: push stores 0xAC and then 0x82 and returns 0x02, so the bytes come out
            // as 0xE2, 0x82, 0xAC.
            return (byte) (0xE0 | push(2, c));
        } else if (c < 0x110000) { // 11110xxx (10xxxxxx)3
            return (byte) (0xF0 | push(3, c));
        } else { // invalid character
            throw new IOException("invalid character");
        }
    }
}
