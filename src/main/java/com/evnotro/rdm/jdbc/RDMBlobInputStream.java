/*
 * Reads a BlobHandler's bytes as an InputStream inside a window that runs from the zero-based
 * offset pos up to maxlen. Each read asks the handler for bytes at pos and advances pos by the
 * count returned. mark and reset save and restore pos. close drops the handler, after which read,
 * available, reset and skip throw IOException.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.BlobHandler;

import java.io.IOException;
import java.io.InputStream;

class RDMBlobInputStream extends InputStream {
    /**
     * Zero-based offset of the next byte to read.
     */
    long pos;
    /**
     * The offset where the stream ends: the Blob size, or the start plus the requested length.
     * Consulted by read, available and skip.
     */
    long maxlen;
    /**
     * Offset restored by reset; it starts at the window start, so reset without mark rewinds to
     * the beginning.
     */
    long markpos;
    BlobHandler blobhandler;

    public RDMBlobInputStream(BlobHandler bh) throws IOException {
        pos = 0;
        markpos = 0;
        blobhandler = bh;
        maxlen = bh.size();
    }

    /**
     * The third argument is a length and is stored as an end offset: pos 4 with length 10 gives
     * maxlen 14.
     */
    public RDMBlobInputStream(BlobHandler bh, long pos, long maxlen)
            throws IOException {
        this.pos = pos;
        this.markpos = pos;
        blobhandler = bh;
        this.maxlen = pos + maxlen;
    }

    public int available() throws IOException {
        if (blobhandler == null) {
            throw new IOException();
        } else {
            // What is left before maxlen, capped because available returns int; a 3 GiB Blob
            // reports 2147483647.
            return (int) (Math.min(maxlen - pos, Integer.MAX_VALUE));
        }
    }

    public void close() throws IOException {
        blobhandler = null;
    }

    public void mark(int limit) {
        markpos = pos;
    }

    public boolean markSupported() {
        return true;
    }

    public int read() throws IOException {
        if (blobhandler == null) {
            throw new IOException();
        } else {
            // At or past maxlen this returns -1 without asking the handler; pos moves only when a
            // byte comes back.
            int retVal = pos < maxlen ? blobhandler.read(pos) : -1;
            if (retVal != -1)
                pos++;
            return retVal;
        }
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b == null ? 0 : b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (blobhandler == null) {
            throw new IOException();
        } else if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || off + len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        } else {
            // The request is cut to what is left in the window: at pos 12 with maxlen 14, a
            // 100-byte read asks the handler for 2.
            int retVal = pos < maxlen ? blobhandler.read(pos, b, off, (int) Math.min(len, maxlen - pos)) : -1;
            if (retVal != -1)
                pos += retVal;
            return retVal;
        }
    }

    public void reset() throws IOException {
        if (blobhandler == null) {
            throw new IOException();
        } else {
            pos = markpos;
        }
    }

    public long skip(long n) throws IOException {
        if (blobhandler == null) {
            throw new IOException();
        } else {
            // Skipping stops at maxlen: with 2 bytes left, skip(50) moves pos by 2 and returns 2.
            long skipped = n < maxlen - pos ? n : maxlen - pos;
            pos += skipped;
            return skipped;
        }
    }
}
