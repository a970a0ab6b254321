package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.ClobHandler;

import java.io.IOException;

/**
 * A Reader over the characters of a Clob.
 */
class RDMClobReader extends java.io.Reader {
    /**
     * A null handler marks the reader closed. pos and markpos are character indexes into the clob,
     * and maxlen is the index where the reader ends.
     */
    ClobHandler clobhandler;

    long pos, markpos;
    long maxlen;

    /**
     Create a Reader from a ClobHandler object.

     @param clobHandler   the ClobHandler from which to create a reader.
     */
    public RDMClobReader(ClobHandler clobHandler)

            throws java.io.IOException {

        super();

        clobhandler = clobHandler;
        pos = 0;
        markpos = 0;

        maxlen = clobHandler.size();
    }

    /**
     Create a Reader from a ClobHandler object
     beginning at a specific offset.

     @param clobHandler   the ClobHandler from which to create a reader.
     @param off   specify the offset, starting at zero (0).
     @param maxlen   specify the maximum number of characters to read.
     */
    public RDMClobReader(ClobHandler clobHandler, long off, long maxlen)

            throws java.io.IOException {

        super();

        clobhandler = clobHandler;
        pos = off;
        markpos = off;

        this.maxlen = off + maxlen;
    }

    /**
     Closes the stream.
     */
    public void close() {
        clobhandler = null;
    }

    /**
     Sets a marker at the present position in the stream.
     */
    public void mark(int readAheadLimit) throws java.io.IOException {

        if (clobhandler == null) {
            throw new java.io.IOException();
        }

        markpos = pos;
    }

    /**
     Checks if mark is supported

     @return always returns true
     */
    public boolean markSupported() {
        return true;
    }

    /**
     Read a single character.
     */
    public int read() throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException();
        }

        int ret = pos < maxlen ? clobhandler.read(pos) : -1;

        if (ret != -1) {
            ++pos;
        }

        return ret;
    }

    /**
     Read characters into an array.

     @param cbuf the destination array.  Fewer characters than the array length may be
     read if eof occurs.
     */
    public int read(char[] cbuf) throws java.io.IOException {

        // A null array is passed with length 0, so the three-argument read still raises
        // NullPointerException.
        return read(cbuf, 0, (cbuf == null) ? 0 : cbuf.length);
    }

    /**
     Read characters into a portion of an array.

     @param cbuf the destination array.  Fewer characters than requested may be
     read if eof occurs.
     @param off   offset at which to start storing characters
     @param len   maximum number of characters to read
     */
    public int read(char[] cbuf,
                    int off,
                    int len) throws java.io.IOException {

        if (clobhandler == null) {
            throw new java.io.IOException();
        }
        if (cbuf == null) {
            throw new NullPointerException();
        }
        // off + len < 0 catches int overflow before the bounds test against cbuf.length.
        if (off < 0 || len < 0 || off + len < 0 || off + len > cbuf.length) {
            throw new IndexOutOfBoundsException();
        }

        int ret;

        // The handler fills cbuf directly at off, with no intermediate copy, up to maxlen.
        ret = pos < maxlen ? clobhandler.read(pos, cbuf, off, (int) Math.min(len, maxlen - pos)) : -1;
        if (ret != -1) {
            pos += ret;
        }

        return ret;
    }

    /**
     * Attempts to read characters into the specified character buffer. The buffer is used as a repository of
     * characters as-is: the only changes made are the results of a put operation. No flipping or rewinding of the
     * buffer is performed.
     *
     * @param target the target buffer
     * @return the number of characters read, or -1 if the reader has reached the end of the reader
     * @throws IOException          if some other I/O error occurs
     */
    public int read(java.nio.CharBuffer target) throws java.io.IOException {
        // At most 1024 characters move per call, and no more than the target has room for.
        char[] b = new char[Math.min(1024, target.remaining())];
        int ret = read(b);
        if (ret != -1) {
            target.put(b, 0, ret);
        }
        return ret;
    }

    /**
     * Tells whether this stream is ready to be read.
     */
    public boolean ready() throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException();
        }
        return true;
    }

    /**
     Resets the stream to the marker in the stream.
     */
    public void reset() throws java.io.IOException {
        // Restores the index saved by mark, or the starting offset if mark was never called.
        pos = markpos;
    }

    /**
     Move the position forward by n characters
     */
    public long skip(long n) throws java.io.IOException {
        if (clobhandler == null) {
            throw new java.io.IOException();
        }
        // Negative skips are rejected rather than moving pos backwards.
        if (n < 0) {
            throw new IllegalArgumentException();
        }
        // At or past maxlen nothing is skipped and 0 is returned.
        if (pos >= maxlen) {
            return 0;
        }

        // Clamps n to the characters left. For example, maxlen 100, pos 95 and n 20 skip 5.
        if (maxlen - pos < n) {
            n = maxlen - pos;
        }

        pos += n;

        return n;
    }
}
