/*
 * Writes bytes into a clob as characters, starting at a given offset, one char per byte. pos is
 * the clob index of the next write and advances by the number of characters sent to the
 * ClobHandler. close drops the handler, after which write calls throw IOException; flush does
 * nothing.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.ClobHandler;

class RDMClobOutputStream extends java.io.OutputStream {
    ClobHandler clobhandler;
    long pos;

    RDMClobOutputStream(ClobHandler clob, long off) {
        pos = off;
        clobhandler = clob;
    }


    // Next 5 methods override java.io.OutputStream
    public void close() {
        clobhandler = null;
    }

    public void flush() {
    }

    @Override
    public void write(byte[] b) throws java.io.IOException {
        // A null array still goes to the three-argument write, which throws NullPointerException
        // for it.
        int len = (b == null) ? 0 : b.length;
        write(b, 0, len);
    }

    @Override
    public void write(byte[] b, int off, int len) throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException();
        }

        if (b == null) {
            throw new NullPointerException();
        }

        if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        }

        // Each byte becomes one char, without its sign, so pos advances by exactly len.
        char buf[] = new char[len];

        for (int i = 0; i < len; i++)
            buf[i] = (char) (b[off + i] & 0xFF);

        clobhandler.write(pos, buf);
        pos += len;
    }

    @Override
    public void write(int b) throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException();
        }

        char buf[] = new char[1];
        // The int is cast straight to char, keeping its low 16 bits.
        buf[0] = (char) b;

        clobhandler.write(pos, buf);
        pos += 1;
    }
}
