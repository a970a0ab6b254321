/*
 * Exposes a span of a clob's characters as a byte InputStream, one byte per character. A position
 * cursor starts at the given offset and advances by however many characters the ClobHandler
 * reports read. mark saves the cursor and reset restores it. close sets the handler to null, after
 * which read, reset, skip and available throw IOException.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.ClobHandler;

class RDMClobInputStream extends java.io.InputStream {
    ClobHandler clobhandler;
    /**
     * pos is the clob character index of the next read; markpos is where reset returns.
     */
    long pos, markpos;
    /**
     * available and skip compare this limit with pos as an absolute index.
     */
    long maxlen;


    public RDMClobInputStream(ClobHandler clob) throws java.io.IOException {
        super();
        pos = 0;
        markpos = 0;
        clobhandler = clob;
        // Whole-clob form: the stream ends at the clob's size as reported at construction.
        maxlen = clob.size();

    }

    public RDMClobInputStream(ClobHandler clob, long off, long maxlen) throws java.io.IOException {
        super();
        pos = off;
        markpos = off;
        clobhandler = clob;
        // maxlen is stored as passed, with no offset added, and available and skip compare it with
        // pos directly.
        this.maxlen = maxlen;
    }


    // Next 9 methods override java.io.InputStream
    @Override
    public int available() throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException("InputStream is closed");
        }
        // What is left before maxlen, capped at Integer.MAX_VALUE so the int cast cannot wrap.
        return (int) Math.min(maxlen - pos, Integer.MAX_VALUE);
    }

    @Override
    public void close() throws java.io.IOException {
        clobhandler = null;
    }

    @Override
    public void mark(int readlimit) {
        // readlimit is ignored; the mark stays valid however much is read after it.
        markpos = pos;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public int read() throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException("InputStream is closed");
        }
        // pos moves only when a character comes back, so -1 at the end leaves it in place.
        int ret = clobhandler.read(pos);
        if (ret != -1) {
            pos++;
        }
        return ret;
    }

    /**
     * Reads into a temporary char array sized len, then narrows each returned char to its low 8
     * bits, e.g. 'A' (65) becomes byte 65. ret is how many chars the handler filled, and pos
     * advances by that count.
     */
    private int _read(byte[] b, int offset, int len) throws java.io.IOException {
        char buf[] = new char[len];
        int ret;

        ret = clobhandler.read(pos, buf);

        if (ret != -1) {
            for (int i = 0; i < ret; i++)
                b[offset + i] = (byte) buf[i];
            pos += ret;
        }

        return ret;
    }

    @Override
    public int read(byte[] b) throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException("InputStream is closed");
        }

        if (b == null) {
            throw new NullPointerException();
        }

        return _read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException("InputStream is closed");
        }

        if (b == null) {
            throw new NullPointerException();
        }

        // off + len < 0 catches int overflow when both values are large.
        if (off < 0 || len < 0 || off + len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }

        return _read(b, off, len);
    }

    @Override
    public void reset() throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException("InputStream is closed");
        }
        pos = markpos;
    }

    @Override
    public long skip(long len) throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException("InputStream is closed");
        }
        // Clamped so skipping stops at maxlen: with pos 10 and maxlen 15, skip(100) moves to 15
        // and returns 5.
        len = Math.min(len, maxlen - pos);
        pos += len;
        return len;
    }
}
