package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.ClobHandler;

/**
 * A Writer which can write to a Clob using standard Writer methods and parameters.
 */
class RDMClobWriter extends java.io.Writer {
    /**
     * pos is the next character index written to the clob. close never clears clobhandler, so
     * writes keep working after close.
     */
    ClobHandler clobhandler;
    long pos;

    /**
     Create a Writer from a ClobHandler object.

     @param clobHandler   the ClobHandler from which to create a writer.
     */
    RDMClobWriter(ClobHandler clobHandler, long off) {

        clobhandler = clobHandler;
        pos = off;
    }

    /**
     Appends the specified character to this Writer.
     */
    public java.io.Writer append(char c)
            throws java.io.IOException {
        // Writes one character at pos and moves one place forward.
        clobhandler.write(pos, c);
        pos++;
        return this;
    }

    // _apend( ) does most of the work involved with
    // append(CharSequence) and append(CharSequence, int, int)
    private java.io.Writer _append(CharSequence csq,
                                   int start,
                                   int end)
            throws java.io.IOException {
        // Copies the subsequence into a char array. pos then moves by end - start, which is the
        // number of chars written.
        char tempBuffer[] = csq.subSequence(start, end).toString().toCharArray();
        clobhandler.write(pos, tempBuffer);
        pos += (end - start);
        return this;
    }

    /**
     Appends the specified character sequence to this Writer..
     */
    public java.io.Writer append(CharSequence csq) throws java.io.IOException {
        if (csq == null) {
            throw new NullPointerException();
        }
        return _append(csq, 0, csq.length());
    }

    /**
     Appends a subsequence of the specified character sequence to this Writer.
     */
    public java.io.Writer append(CharSequence csq,
                                 int start,
                                 int end) throws java.io.IOException {
        if (csq == null) {
            throw new NullPointerException();
        }
        // Checks that start and end fall inside csq and that start <= end, matching the contract
        // for Writer.append.
        if (start < 0 || end < 0 || start > end || end > csq.length()) {
            throw new IndexOutOfBoundsException();
        }
        return _append(csq, start, end);
    }

    /**
     Closes the stream.    close is a NO-OP
     */
    public void close() throws java.io.IOException {
    }

    /**
     Flush the stream.   flush is a NO-OP
     */
    public void flush() throws java.io.IOException {
    }

    // _write() does most of the work involved with write()
    // functions.
    private void _write(char[] cbuf,
                        int off,
                        int len) throws java.io.IOException {
        // The handler takes the slice directly, with no copy. pos moves by len.
        clobhandler.write(pos, cbuf, off, len);
        pos += len;
    }

    /**
     * Write array of characters.
     */
    public void write(char[] cbuf) throws java.io.IOException {
        if (cbuf == null) {
            throw new NullPointerException();
        }
        _write(cbuf, 0, cbuf.length);
    }

    /**
     Write a portion of an array of characters.
     */
    public void write(char[] cbuf,
                      int off,
                      int len) throws java.io.IOException {
        if (cbuf == null) {
            throw new NullPointerException();
        }
        // Unlike the reader, off + len is not checked for a negative sum here.
        if (off < 0 || len < 0 || (off + len) > cbuf.length) {
            throw new IndexOutOfBoundsException();
        }
        _write(cbuf, off, len);
    }

    /**
     Write a single character.
     */
    public void write(int c) throws java.io.IOException {
        // Only the low 16 bits of c are kept by the (char) cast.
        clobhandler.write(pos, (char) c);
        pos++;
    }

    // _write() does most of the work involved with write()
    /// functions.
    private void _write(String str,
                        int off,
                        int len)
            throws java.io.IOException {

        // substring needs off + len <= str.length(), which both public callers ensure before
        // calling.
        char cbuf[] = str.substring(off, off + len).toCharArray();
        clobhandler.write(pos, cbuf);
        pos += len;
    }

    /**
     * Write a string.
     */
    public void write(String str) throws java.io.IOException {
        if (str == null) {
            throw new NullPointerException();
        }
        _write(str, 0, str.length());
    }


    /**
     Write a portion of a string.
     */
    public void write(String str,
                      int off,
                      int len) throws java.io.IOException {
        if (str == null) {
            throw new NullPointerException();
        }
        if (off < 0 || len < 0 || (off + len) > str.length()) {
            throw new IndexOutOfBoundsException();
        }
        _write(str, off, len);
    }

}
