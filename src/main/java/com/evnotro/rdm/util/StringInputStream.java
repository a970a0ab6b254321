/*
 * Serves the bytes of an ASCII-only string as an in-memory InputStream with mark and reset. The
 * constructor rejects a string holding any non-ASCII char with RDMConversionException, then stores
 * one byte per char. Reads advance offset through that array, and close drops the array, after
 * which the reading, skipping, available and reset methods throw IOException.
 */
package com.evnotro.rdm.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class StringInputStream extends InputStream {

    byte data[];
    int offset;
    /**
     * The position that reset returns to; it starts at 0, so reset without mark rewinds to the
     * beginning.
     */
    int mark = 0;

    // Use a US-ASCII encoder to test that the String contains only ASCII characters; an encoder
    // keeps state, so each thread has its own
    private static ThreadLocal<CharsetEncoder> asciiEncoder =
            ThreadLocal.withInitial(() -> Charset.forName("US-ASCII").newEncoder());

    private static boolean isPureAscii(String v) {
        return asciiEncoder.get().canEncode(v);
    }

    public StringInputStream(String s) throws RDMException {
        if (!isPureAscii(s)) {
            throw new RDMConversionException("Unable to convert data into ASCII stream");
        }

        char c[] = s.toCharArray();

        data = new byte[c.length];

        for (int i = 0; i < c.length; i++) {
            // The ASCII check guarantees each char fits in 7 bits, so the cast loses nothing.
            data[i] = (byte) c[i];
        }

        offset = 0;
        mark = 0;
    }

    @Override
    public int available() throws IOException {
        if (data == null) {
            throw new IOException("Stream is closed");
        }

        return (data.length - offset);
    }

    @Override
    public void close() throws IOException {
        if (data != null) {
            data = null;
        }
    }

    /**
     * readlimit is ignored because all the data stays in memory and any marked position can be
     * restored.
     */
    @Override
    public void mark(int readlimit) {
        mark = offset;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public int read() throws IOException {
        if (data == null) {
            throw new IOException("Stream is closed");
        }

        if (offset < data.length) {
            // The stored bytes are all 0..127, so widening one to int never yields a negative
            // value that could be mistaken for end of stream.
            return data[offset++];
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte b[]) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        if (data == null) {
            throw new IOException("Stream is closed");
        } else if (b == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (len < 0) || (len > (b.length - off))) {
            throw new IndexOutOfBoundsException();
        } else if (offset >= data.length) {
            return -1;
        }

        // Copies at most what remains; e.g. 10 bytes left and a len of 64 copy 10 and return 10.
        int n = Math.min(len, data.length - offset);
        System.arraycopy(data, offset, b, off, n);
        offset += n;

        return n;
    }

    @Override
    public void reset() throws IOException {
        if (data == null) {
            throw new IOException("Stream is closed");
        }

        offset = mark;
    }

    @Override
    public long skip(long n) throws IOException {
        if (data == null) {
            throw new IOException("Stream is closed");
        } else if (n <= 0) {
            return 0;
        }

        // Never moves past the end of the data.
        long skipped = Math.min(n, data.length - offset);

        offset += skipped;

        return skipped;
    }
}
