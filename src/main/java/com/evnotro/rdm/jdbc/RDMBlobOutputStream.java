/*
 * Writes bytes into a BlobHandler from a zero-based start offset, advancing pos after each write
 * so that consecutive writes land back to back. close drops the handler, and later writes or
 * flushes throw IOException. flush only performs that check.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.BlobHandler;

import java.io.IOException;
import java.io.OutputStream;

class RDMBlobOutputStream extends OutputStream {
    long pos;
    BlobHandler blobhandler;

    public RDMBlobOutputStream(BlobHandler bh, long pos) {
        this.pos = pos;
        this.blobhandler = bh;
    }

    public void close() throws IOException {
        blobhandler = null;
    }

    public void flush() throws IOException {
        if (blobhandler == null) {
            throw new IOException();
        }
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b == null ? 0 : b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (blobhandler == null) {
            throw new IOException();
        } else if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || off + len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        } else {
            // pos advances by the requested len, not by any count from the handler.
            blobhandler.write(pos, b, off, len);
            pos += len;
        }
    }

    public void write(int b) throws IOException {
        if (blobhandler == null) {
            throw new IOException();
        } else {
            blobhandler.write(pos, (byte) b);
            pos++;
        }
    }

}
