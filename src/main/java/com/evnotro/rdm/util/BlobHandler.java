package com.evnotro.rdm.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A blob handler manages a BLOB field. The BLOB fields cannot be retrieved
 * into memory as a single value because of their potential size. This 
 * implementation of blob handler uses a page cache for read and write
 * operations. Pages that do not fit in the cache may be stored in a
 * temporary file.
 */
public class BlobHandler {
    /* Size of pages. */
    private static final int PAGESIZE = 1024 * 4;
    /* BLOB cache. */
    private BlobCache cache;
    /* BLOB size. */
    private long blobSize;

    /**
     * Constructs new blob handler. 
     *
     */
    public BlobHandler() {
        // Pages are 4096 bytes, with the cache's default of 16 pages held in memory.
        this.cache = new BlobCache(PAGESIZE);
    }

    /**
     * Constructs new blob handler. Blob is created from input byte array.
     * @param blob  The input BLOB
     * @exception IOException  Thrown if there is an error reading the BLOB 
     */
    public BlobHandler(byte[] blob) throws IOException {
        this.cache = new BlobCache(PAGESIZE);

        int totalBytesRead = 0;
        while (totalBytesRead < blob.length) {
            // readPage returns the cached page array, so copying into it stores the data. A
            // 10000-byte blob fills pages 0 and 1 and copies 1808 bytes into page 2.
            byte[] page = cache.readPage(totalBytesRead / PAGESIZE);
            System.arraycopy(blob, totalBytesRead, page, 0, Math.min(PAGESIZE, blob.length - totalBytesRead));
            // The total advances by whole pages; blobSize comes from blob.length, not from this
            // total.
            totalBytesRead += page.length;
        }

        this.blobSize = blob.length;
    }

    /**
     * Constructs new blob handler. Blob is created from input stream.
     * @param in  The input stream is a <code>java.io.InputStream</code> object
     * @exception IOException  Thrown if there is an error reading the BLOB
     */
    public BlobHandler(InputStream in) throws IOException {
        this.cache = new BlobCache(PAGESIZE);

        while (true) {
            byte[] b = new byte[PAGESIZE];
            int rsz;

            // Stops at end of stream, or when read returns 0.
            if ((rsz = in.read(b)) <= 0)
                break;

            // A short read is appended where the last one ended, not at a new page.
            _write(blobSize, b, 0, rsz);
        }
    }

    /**
     * Closes a BlobHandler by clearing internal caches. This method
     * also deletes any temporary files that were created to handle
     * large blob pages.
     */
    public void close() {
        cache.close();
        cache = null;
    }

    /**
     * Read byte from blob.
     * @param at  The byte position in the BLOB
     * @exception IOException  Thrown if there is an error reading the BLOB
     * @return  The value read
     */
    public int read(long at) throws IOException {
        // A closed handler has no cache and throws.
        if (at < 0 || cache == null)
            throw new IOException();
        else if (at >= blobSize)
            return -1;

        // 0 to 255, so that byte 0xFF is not taken for the end.
        return cache.readPage(at / PAGESIZE)[(int) (at % PAGESIZE)] & 0xFF;
    }

    /**
     * Read bytes from blob.
     * @param at  The start position in the BLOB
     * @param rb  The byte array
     * @param off Offset pointer in the array
     * @param len Number of bytes to read 
     * @exception IOException  Thrown if there is an error reading the BLOB 
     * @return  The number of bytes read
     */
    public int read(long at, byte[] rb, int off, int len) throws IOException {
        if (rb == null) {
            throw new NullPointerException();
        } else if (at < 0 || len < 0 || (off + len) < 0 || (off + len) > rb.length || cache == null) {
            throw new IOException();
        }

        // Reading at or past the end returns -1, and a read across the end is shortened. With
        // blobSize 5000, at 4000 and len 2000, 1000 bytes are returned.
        if (at >= blobSize)
            return -1;
        else if ((at + len) > blobSize)
            len = (int) (blobSize - at);

        int rc = len;
        int bo = 0;
        long p = at / PAGESIZE;
        int o = (int) (at % PAGESIZE);
        long endpos = at + len;

        // Only the first page is entered at offset o; later pages start at 0. For at 4000 and len
        // 1000, 96 bytes come from page 0, then 904 from page 1.
        for (long i = at; i < endpos; p++, o = 0) {
            int sz = Math.min(len - bo, PAGESIZE - o);

            byte[] b = cache.readPage(p);
            System.arraycopy(b, o, rb, off + bo, sz);

            i += sz;
            bo += sz;
        }

        return rc;
    }

    public long size() throws IOException {
        if (cache == null)
            throw new IOException();
        return blobSize;
    }

    private void extend(long offset) throws IOException {
        // Zero-fills from the current end up to offset. truncate only lowers blobSize and leaves
        // page bytes in place, so without this, old bytes would show up again when the blob grows.
        long bn = blobSize / PAGESIZE;
        int o = (int) (blobSize % PAGESIZE);

        byte[] b = new byte[PAGESIZE];
        for (long i = blobSize; i < offset; bn++, o = 0) {
            int sz = Math.min((int) (offset - i), PAGESIZE - o);

            System.arraycopy(b, 0, cache.readPage(bn), o, sz);

            i += sz;
        }
    }

    public void truncate(long len) throws IOException {
        if (len < 0 || cache == null)
            throw new IOException();
        else if (len > blobSize)
            extend(len);

        // Shrinking keeps the page contents; only the visible size changes.
        blobSize = len;
    }

    public void write(long at, byte b) throws IOException {
        if (at < 0 || cache == null)
            throw new IOException();

        // A write past the end first zero-fills the gap.
        if (blobSize < at)
            extend(at);

        long bn = at / PAGESIZE;
        cache.readPage(bn)[(int) (at % PAGESIZE)] = b;

        if (at + 1 > blobSize)
            blobSize = at + 1;
    }

    /**
     * Does no range checks of its own; the public write methods are its only callers.
     */
    private void _write(long at, byte[] b, int off, int len) throws IOException {
        if (blobSize < at)
            extend(at);

        long bn = at / PAGESIZE;
        int o = (int) (at % PAGESIZE);

        for (long i = at; i < at + len; bn++, o = 0) {
            int sz = Math.min((int) (at + len - i), PAGESIZE - o);

            // i - at is how far into the source has been copied so far.
            System.arraycopy(b, off + (int) (i - at), cache.readPage(bn), o, sz);

            i += sz;
        }

        if (at + len > blobSize) {
            blobSize = at + len;
        }
    }

    public void write(long at, byte[] b) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        }
        _write(at, b, 0, b.length);
    }

    public void write(long at, byte[] b, int ofs, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        } else if (at < 0 || ofs < 0 || len < 0 || (ofs + len) < 0 || (ofs + len) > b.length || cache == null) {
            throw new IOException();
        }
        _write(at, b, ofs, len);
    }
}
