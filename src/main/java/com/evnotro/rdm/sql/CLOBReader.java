package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

/**
 * Reader implementation for reading a CLOB value from a rowset
 *
 */
public class CLOBReader extends Reader {

    /** Current row set */
    RSQLRowSet rowSet;

    /** Buffer for holding data read from row set */
    byte[] buffer;

    /** End of data found */
    boolean eof;

    /** Column number to read from */
    int colno;

    /** Offset into buffer to read data from */
    int offset;

    /** Number of bytes currently available in buffer */
    int avail;

    /** Max length to read */
    int max;

    /** Number of bytes read so far */
    int bytesRead;

    /**
     * Class constructor
     * 
     * @param rowSet
     * @param colno
     * @param max
     * @throws RDMException
     */
    public CLOBReader(RSQLRowSet rowSet, int colno, int max) throws RDMException {
        this.rowSet = rowSet;
        this.colno = colno;
        this.max = max;
        bytesRead = 0;
        eof = false;

        // The buffer holds raw bytes, and each byte is handed out as one char, so max and
        // bytesRead count bytes and chars alike.
        buffer = new byte[1024];
        readNextInternal();
    }

    /**
     * Internal implementation of reading next buffer
     * 
     * @throws RDMException
     */
    private void readNextInternal() throws RDMException {
        // A zero count from getData is taken as end of data, and no further getData calls are made
        // after it.
        if (!eof) {
            avail = rowSet.getData(colno, buffer);
            offset = 0;
            if (avail == 0)
                eof = true;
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
            buffer = null;
            rowSet = null;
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
        } else if ((max > 0) && (bytesRead == max)) {
            return -1;
        } else {
            bytesRead++;
            // Without its sign, so bytes 0x80 to 0xFF are the Latin-1 characters.
            return buffer[offset++] & 0xFF;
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
            if ((max > 0) && ((n = Math.min(n, max - bytesRead)) == 0)) {
                break;
            }
            for (int l = 0; l < n; l++) {
                // One buffered byte becomes one char, without its sign and with no multi-byte
                // decoding.
                dest[i + off + l] = (char) (buffer[offset++] & 0xFF);
            }
            bytesRead += n;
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
            ntmp = (int) Math.min(avail - offset, n - i);
            if (ntmp == 0) {
                break;
            }
            if ((max > 0) && ((ntmp = Math.min(ntmp, max - bytesRead)) == 0)) {
                break;
            }
            offset += ntmp;
            i += ntmp;
            bytesRead += ntmp;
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
