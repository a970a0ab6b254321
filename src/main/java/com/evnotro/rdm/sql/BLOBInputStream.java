package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream for reading a BLOB value from a row set
 *
 */
public class BLOBInputStream extends InputStream {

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
    public BLOBInputStream(RSQLRowSet rowSet, int colno, int max) throws RDMException {
        // The first chunk is fetched here, so a getData failure surfaces from the constructor as
        // RDMException. An empty value is already at end of data before the first read.
        this.rowSet = rowSet;
        this.colno = colno;
        this.max = max;
        bytesRead = 0;
        eof = false;

        // This one 1024-byte array is reused by every getData call, so bytes not yet read are
        // overwritten by the next refill.
        buffer = new byte[1024];
        readNextInternal();
    }

    /**
     * Internal implementation to read next buffer of data
     * 
     * @throws RDMException
     */
    private void readNextInternal() throws RDMException {
        if (!eof) {
            // A zero count is taken as end of data, and from then on no further getData calls are
            // made.
            avail = rowSet.getData(colno, buffer);
            offset = 0;
            if (avail == 0)
                eof = true;
        }
    }

    /**
     * Read next buffer of data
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
     * @see java.io.InputStream#available()
     */
    public int available() throws IOException {
        validateOpen();

        // offset equal to avail means the current chunk is used up, so it is refilled before the
        // remaining count is taken.
        if (offset == avail) {
            readNext();
        }

        if (eof) {
            return 0;
        } else {
            int ret = avail - offset;
            // A max of zero or less means no limit. With max 100, bytesRead 90 and 1024 bytes
            // buffered, this returns 10.
            if ((max > 0)) {
                ret = Math.min(ret, (max - bytesRead));
            }
            return ret;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#close()
     */
    public void close() throws IOException {
        // Only references are dropped. A second close does nothing, and any later read, skip or
        // available throws IOException from validateOpen.
        if (this.rowSet != null) {
            buffer = null;
            rowSet = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#mark(int)
     */
    public void mark(int readlimit) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#markSupported()
     */
    public boolean markSupported() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#read()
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
            // The mask returns byte 0xFF as 255 rather than -1, which callers would take as end of
            // stream.
            return buffer[offset++] & 0xFF;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#read(byte[])
     */
    public int read(byte[] dest) throws IOException {
        return read(dest, 0, dest.length);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] dest, int off, int len) throws IOException {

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
            if (n == 0) { // unless len == 0
                break;
            }
            // Clamps the chunk to what the limit still allows; zero means max bytes have already
            // been returned.
            if ((max > 0) && ((n = Math.min(n, max - bytesRead)) == 0)) {
                break;
            }
            System.arraycopy(buffer, offset, dest, off + i, n);
            offset += n;
            i += n;
            bytesRead += n;
        }

        // Returns -1 only when nothing was copied; a partial count is returned as is.
        return (i == 0) ? -1 : i;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#reset()
     */
    public void reset() throws IOException {
        throw new IOException("reset() not supported");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.InputStream#skip(long)
     */
    public long skip(long n) throws IOException {
        validateOpen();

        // Returns before touching the row set, so a negative or zero skip never triggers a refill.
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
            if (ntmp == 0) { // unless n == 0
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
     * Validate the input stream is open, throws exception if not
     * 
     * @throws IOException
     */
    private void validateOpen() throws IOException {
        if (rowSet == null) {
            throw new IOException("InputStream is closed");
        }
    }
}
