package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMUnexpectedException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

/**
 * Reader implementation for reading an NCLOB value from a rowset
 *
 */
public class NCLOBReader extends Reader {

    /** Current row set */
    RSQLRowSet rowSet;

    /** Buffer for holding data read from row set */
    char[] chars;

    /** End of data found */
    boolean eof;

    /** Column number to read from */
    int colno;

    /** Offset into buffer to read data from */
    int offset;

    /** Number of chars currently available in buffer */
    int avail;

    /** Max length to read */
    int max;

    /** Number of chars read so far */
    int charsRead;

    /**
     * Class constructor
     * 
     * @param rowSet
     * @param colno
     * @param max
     * @throws RDMException
     */
    public NCLOBReader(RSQLRowSet rowSet, int colno, int max) throws RDMException {
        this.rowSet = rowSet;
        this.colno = colno;
        this.max = max;
        charsRead = 0;
        eof = false;

        // 1024 chars need 2048 bytes per getData call, which is what readNextInternal allocates.
        this.chars = new char[1024];
        readNextInternal();
    }

    /**
     * Internal implementation of reading next buffer
     * 
     * @throws RDMException
     */
    private void readNextInternal() throws RDMException {
        if (!eof) {
            // A fresh byte array is allocated on every refill; only the decoded chars are kept.
            byte[] bytes = new byte[chars.length * 2];
            avail = rowSet.getData(colno, bytes);
            offset = 0;
            if (avail == 0)
                eof = true;
            else {
                // Decode the bytes as two-byte big-endian chars
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    // readChar reads two bytes, high byte first, so 2048 bytes become 1024 chars.
                    for (int i = 0; i < avail / 2; i++) {
                        chars[i] = (dis.readChar());
                    }
                    // From here on avail, offset, max and charsRead all count chars, not bytes.
                    avail /= 2;
                } catch (EOFException e) {
                    // Decoding failures are raised as RDMUnexpectedException, which readNext turns
                    // into IOException for reader callers.
                    throw new RDMUnexpectedException(e.getMessage());
                } catch (IOException e) {
                    throw new RDMUnexpectedException(e.getMessage());
                }

            }
        }
    }

    /**
     * Read next buffer
     * 
     * @throws IOException
     */
    private void readNext() throws IOException {
        try {
            readNextInternal();
        } catch (RDMException e) {
            throw new IOException(e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#close()
     */
    public void close() throws IOException {
        // Only references are dropped. A second close does nothing, and any later call throws
        // IOException from validateOpen.
        if (this.rowSet != null) {
            chars = null;
            this.rowSet = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#mark(int)
     */
    public void mark(int readAheadLimit) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#markSupported()
     */
    public boolean markSupported() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#read()
     */
    public int read() throws IOException {
        validateOpen();

        if (offset == avail) {
            readNext();
        }

        if (eof) {
            return -1;
        } else if ((max > 0) && (charsRead == max)) {
            return -1;
        } else {
            charsRead++;
            // A char value lies between 0 and 65535, so a real char is never mistaken for the -1
            // end marker.
            return chars[offset++];
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#read(char[])
     */
    public int read(char[] cbuf) throws IOException {
        return read(cbuf, 0, cbuf.length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#read(char[], int, int)
     */
    public int read(char[] dest, int off, int len) throws IOException {
        validateOpen();
        if (dest == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (len < 0) || (len > dest.length - off)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

        int i = 0;
        int n;
        while (i < len) {
            if (offset == avail) {
                readNext();
            }
            n = Math.min(avail - offset, len - i);
            // Zero here, right after a refill, means end of data.
            if (n == 0) {
                break;
            }
            // Clamps to the remaining limit; zero means max chars have already been returned.
            if ((max > 0) && ((n = Math.min(n, max - charsRead)) == 0)) {
                break;
            }
            for (int l = 0; l < n; l++) {
                dest[i + off + l] = chars[offset++];
            }
            charsRead += n;
            i += n;
        }
        // Returns -1 only when no char was copied.
        return (i == 0) ? -1 : i;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#read(java.nio.CharBuffer)
     */
    public int read(CharBuffer target) throws IOException {
        int len = 0;
        validateOpen();
        if (target == null) {
            throw new NullPointerException();
        }

        int c;
        // Reads until end of data, the limit or a full target. At end of data this returns -1.
        while (target.hasRemaining() && (c = read()) != -1) {
            target.put((char) c);
            len++;
        }
        return len == 0 && target.hasRemaining() ? -1 : len;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#ready()
     */
    public boolean ready() throws IOException {
        validateOpen();
        // Always true while open, even after end of data has been reached.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#reset()
     */
    public void reset() throws IOException {
        throw new IOException("reset() not supported");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.Reader#skip(long)
     */
    public long skip(long n) throws IOException {
        validateOpen();
        // Returns before any refill, so a negative or zero skip leaves the row set untouched.
        if (n <= 0) {
            return 0;
        }

        long i = 0;
        int ntmp;
        while (i < n) {
            if (offset == avail) {
                readNext();
            }
            // n counts chars, so skipping 10 moves past 10 chars, which is 20 bytes of the stored
            // value.
            ntmp = (int) Math.min(avail - offset, n - i);
            if (ntmp == 0) {
                break;
            }
            if ((max > 0) && ((ntmp = Math.min(ntmp, max - charsRead)) == 0)) {
                break;
            }
            offset += ntmp;
            i += ntmp;
            charsRead += ntmp;
        }
        return i;
    }

    /**
     * Validate that the input stream is open, throws IOException if not
     * 
     * @throws IOException
     */
    private void validateOpen() throws IOException {
        if (rowSet == null) {
            throw new IOException("InputStream is closed");
        }
    }
}
