/*
 * Holds a character large object as fixed pages of 4096 chars inside a ClobCache, addressing char
 * n as page n / 4096, slot n % 4096, and tracks its logical length in clobSize apart from whatever
 * the pages hold. The constructors fill pages from an array or a Reader. The read methods copy out
 * of the pages and stop at clobSize. The write and truncate methods copy into the pages, pad any
 * gap past the end with spaces through extend, and then raise or set clobSize. After close the
 * cache is null, and the methods that check it throw IOException.
 */
package com.evnotro.rdm.util;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

public class ClobHandler {

    /**
     * Initialised before either constructor body runs; PAGESIZE is a compile-time constant, so
     * using it ahead of its declaration is legal.
     */
    private ClobCache cache = new ClobCache(PAGESIZE);
    private static final int PAGESIZE = 4096;
    /**
     * Chars at or beyond this position in the pages are never returned by the read methods.
     */
    private long clobSize; // current size of clob

    public ClobHandler() {
        clobSize = 0;
    }

    /**
     * Copies the array page by page: 10000 chars fill pages 0, 1 and 2 with 4096, 4096 and 1808
     * chars and leave clobSize at 10000, while an empty array leaves the size at 0.
     */
    public ClobHandler(char[] charbuff) throws IOException {
        int tot = 0;
        for (int i = 0; i < charbuff.length; i += PAGESIZE) {
            char[] pg = cache.readPage(i / (long) PAGESIZE);
            int num = ((charbuff.length - i) < PAGESIZE ? (charbuff.length - i) : PAGESIZE);
            System.arraycopy(charbuff, i, pg, 0, num);
            tot += num;
        }
        clobSize = tot;
    }

    /**
     * Each read() call fills at most the rest of one page, from where the last one ended, and the
     * loop stops when read() returns -1 or 0.
     */
    public ClobHandler(Reader rdr) throws IOException {
        long pgnum = 0;
        clobSize = 0;
        int n;

        // read() returns -1 at end of stream
        while ((n = rdr.read(cache.readPage(pgnum), (int) (clobSize % PAGESIZE),
                PAGESIZE - (int) (clobSize % PAGESIZE))) > 0) {
            clobSize += n;
            // When a page fills, clobSize % PAGESIZE drops to 0 and pgnum moves on, so the next
            // read() starts at slot 0 of the next page; a partial read keeps the same page and
            // resumes after the chars already stored.
            pgnum = clobSize / PAGESIZE;
        }
    }

    /**
     * Afterwards size, truncate and the read and write overloads that check the cache throw
     * IOException.
     */
    public void close() {
        // empty out cache
        cache.close();

        // kill cache
        cache = null;
    }

    /**
     * Returns the char at offset widened to int, so it is never negative, or -1 once offset
     * reaches clobSize.
     */
    public int read(long offset) throws IOException {
        if (offset < 0 || cache == null) {
            throw new IOException();
        }

        if (offset >= clobSize) {
            return -1;
        }

        return cache.readPage(offset / PAGESIZE)[(int) (offset % PAGESIZE)];
    }

    /**
     * Clamps the request to the chars left before clobSize and returns that count, or -1 when
     * offset is at or past the end; e.g. offset 4000, bsize 200 and clobSize 10000 copy 96 chars
     * from page 0 at slot 4000, then 104 from page 1 at slot 0, and return 200. A bsize of 0 below
     * the end returns 0.
     */
    private int _read(long offset, char[] charbuff, int boff, int bsize)
            throws IOException {
        if (offset >= clobSize) {
            return -1;
        }

        if ((offset + bsize) > clobSize) {
            bsize = (int) (clobSize - offset);
        }

        // extra counts the chars already copied, so boff + extra is the next destination slot.
        int extra = 0;
        long pgnum = offset / PAGESIZE;
        int pgoff = (int) (offset % PAGESIZE);

        long tot = offset;
        long limit = offset + bsize;

        while (tot < limit) {
            int num = ((bsize - extra) < (PAGESIZE - pgoff) ? (bsize - extra)
                    : (PAGESIZE - pgoff));

            System.arraycopy(cache.readPage(pgnum), pgoff, charbuff, boff + extra, num);

            tot += num;
            extra += num;
            pgnum++;
            // Only the first page is entered mid-page; every later page is read from slot 0.
            pgoff = 0;
        }

        return bsize;
    }

    public int read(long offset, char[] charbuff) throws IOException {
        if (charbuff == null) {
            throw new NullPointerException();
        }

        return _read(offset, charbuff, 0, charbuff.length);
    }

    /**
     * Rejects a negative offset or length and a range that runs past charbuff; the sum check also
     * catches an int overflow of boff + bsize.
     */
    public int read(long offset, char[] charbuff, int boff, int bsize)
            throws IOException {
        if (charbuff == null) {
            throw new NullPointerException();
        } else if ((offset < 0) || (bsize < 0) || ((boff + bsize) < 0)
                || ((boff + bsize) > charbuff.length) || (cache == null)) {
            throw new IOException();
        }

        return _read(offset, charbuff, boff, bsize);
    }

    public long size() throws IOException {
        if (cache == null) {
            throw new IOException();
        }

        return clobSize;
    }

    // Fills the pages from the current end up to tlenChars with spaces
    private void extend(long tlenChars) throws IOException {
        int pgoff;
        char[] spcs;
        int num;
        long pgnum;

        // clobSize is left unchanged here, and each caller sets the new size itself; e.g. clobSize
        // 4090 and tlenChars 4100 put 6 spaces at slots 4090..4095 of page 0 and 4 at slots 0..3
        // of page 1.
        pgnum = clobSize / PAGESIZE;
        pgoff = (int) (clobSize % PAGESIZE);

        spcs = new char[PAGESIZE];
        Arrays.fill(spcs, ' ');

        long size = clobSize;
        while (size < tlenChars) {
            num = ((tlenChars - size) < (PAGESIZE - pgoff) ? (int) (tlenChars - size)
                    : (PAGESIZE - pgoff));

            System.arraycopy(spcs, 0, cache.readPage(pgnum), pgoff, num);

            size += num;
            pgoff = 0;
            pgnum++;
        }
    }

    /**
     * Shrinking only lowers clobSize and leaves the old chars in the pages; growing pads with
     * spaces first, so chars left behind by an earlier shrink read back as spaces rather than
     * stale data.
     */
    public void truncate(long tlenChars) throws IOException {
        if ((tlenChars < 0) || (cache == null)) {
            throw new IOException();
        }

        if (tlenChars > clobSize) {
            extend(tlenChars);
        }

        clobSize = tlenChars;
    }

    /**
     * A write past the end first pads the gap from clobSize up to offset with spaces, so writing
     * at offset 10 into an empty clob leaves chars 0..9 as spaces and a size of 11.
     */
    public void write(long offset, char value) throws IOException {
        if (offset < 0 || cache == null) {
            throw new IOException();
        }

        if (clobSize < offset) {
            extend(offset);
        }

        long pgnum = offset / PAGESIZE;

        cache.readPage(pgnum)[(int) (offset % PAGESIZE)] = value;

        if ((offset + 1) > clobSize) {
            clobSize = offset + 1;
        }
    }

    /**
     * Pads any gap before offset, then copies bsize chars across page boundaries the same way
     * _read does; clobSize is only raised, so overwriting inside the clob keeps its length.
     */
    private void _write(long offset, char[] charbuff, int boff, int bsize)
            throws IOException {
        if (clobSize < offset) {
            extend(offset);
        }

        int extra;
        int pgoff;
        long pgnum;

        extra = 0;
        pgnum = offset / PAGESIZE;
        pgoff = (int) (offset % PAGESIZE);

        long tot = offset;
        long limit = offset + bsize;

        while (tot < limit) {
            // bsize - (tot - offset) is the count still to copy, capped by the room left in the
            // current page.
            int num = ((bsize - (tot - offset)) < (PAGESIZE - pgoff) ? (int) (bsize - (tot - offset))
                    : (PAGESIZE - pgoff));

            char[] pginfo = cache.readPage(pgnum);
            System.arraycopy(charbuff, boff + extra, pginfo, pgoff, num);

            tot += num;
            extra += num;
            pgnum++;
            pgoff = 0;
        }

        if ((offset + bsize) > clobSize) {
            clobSize = offset + bsize;
        }
    }

    public void write(long offset, char[] charbuff) throws IOException {
        if (charbuff == null) {
            throw new NullPointerException();
        }

        _write(offset, charbuff, 0, charbuff.length);
    }

    /**
     * Unlike the two-argument form, checks offset, boff, bsize and the closed state before
     * writing.
     */
    public void write(long offset, char[] charbuff, int boff, int bsize) throws IOException {
        if (charbuff == null) {
            throw new NullPointerException();
        } else if (offset < 0 || boff < 0 || bsize < 0
                || ((boff + bsize) < 0) || (boff + bsize) > charbuff.length
                || cache == null) {
            throw new IOException();
        }

        _write(offset, charbuff, boff, bsize);
    }

}
