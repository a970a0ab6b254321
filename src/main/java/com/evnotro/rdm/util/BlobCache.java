/*
 * Keeps up to maxentries pages of pagesize bytes in memory, keyed by page number, with linkedlist
 * ordering them from most to least recently used. Once the limit is reached, a temporary file is
 * tried a single time; after that, each new page pushes the least recently used one out to the
 * file at page number times pagesize, and a later miss reads it back from there. If the file
 * cannot be made, linkedlist is dropped and pages simply stay in memory with no limit.
 */
package com.evnotro.rdm.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Page cache for BLOB data; pages that do not fit are written to a
 * temporary file.
 */
class BlobCache {
    int pagesize;
    int maxentries;
    Hashtable<Long, byte[]> hashtable;
    /**
     * Page numbers, most recently used first; null once the file could not be opened or after
     * close, which turns off both eviction and touch.
     */
    LinkedList<Long> linkedlist;
    File tmpfile;
    RandomAccessFile rfile;
    /**
     * Set after the first attempt at the temporary file, so a failure is not retried on every
     * later page.
     */
    boolean triedfile;

    public BlobCache(int pagesize) {
        triedfile = false;

        this.pagesize = pagesize;
        maxentries = 16;

        hashtable = new Hashtable<Long, byte[]>();
        linkedlist = new LinkedList<Long>();
    }

    public BlobCache(int pagesize, int maxentries) {
        triedfile = false;

        this.pagesize = pagesize;
        this.maxentries = maxentries;

        hashtable = new Hashtable<Long, byte[]>();
        linkedlist = new LinkedList<Long>();
    }

    private void cacheResult(long n, byte[] p) throws IOException {
        if (linkedlist != null && hashtable.size() == maxentries) {
            if (!triedfile) {
                try {
                    tmpfile = File.createTempFile("bstp", null);
                    tmpfile.deleteOnExit();
                    rfile = new RandomAccessFile(tmpfile, "rw");
                } catch (SecurityException x) {
                    tmpfile = null;
                    rfile = null;
                    linkedlist = null;
                } catch (IOException x) {
                    tmpfile = null;
                    rfile = null;
                    linkedlist = null;
                }
                triedfile = true;
            }
            if (linkedlist != null) {
                // Evict the least recently used page to the temporary file
                Long on = linkedlist.removeLast();
                byte[] op = hashtable.remove(on);
                rfile.seek(on * pagesize);
                rfile.write(op);
            }
        }

        if (linkedlist != null)
            linkedlist.addFirst(n);

        hashtable.put(n, p);
    }

    public void close() {
        // The file is closed before it is deleted.
        try {
            if (rfile != null)
                rfile.close();
        } catch (IOException x) {
            // deleted below all the same
        }
        rfile = null;
        linkedlist = null;
        hashtable = null;
        if (tmpfile != null && !tmpfile.delete()) {
            System.err.println("Failed to delete temporary file: " + tmpfile.getName());
        }
        tmpfile = null;
    }

    private void touch(long n) {
        if (linkedlist != null) {
            linkedlist.remove(n);
            linkedlist.addFirst(n);
        }
    }

    public byte[] readPage(long n) throws IOException {
        byte[] p;

        if ((p = hashtable.get(n)) != null) {
            touch(n);
            return p;
        }

        int l;
        p = new byte[pagesize];
        if (rfile != null) {
            rfile.seek(pagesize * n);
            // A read past the end of the file returns -1 and leaves the page zeroed, as for a page
            // never written; only a partial page counts as an error.
            if ((l = rfile.read(p)) > 0 && l < pagesize)
                throw new IOException();
        }

        cacheResult(n, p);

        return p;
    }

    public void writePage(long n, byte[] p) throws IOException {
        if (hashtable.get(n) != null) {
            touch(n);
            hashtable.put(n, p);
        } else {
            cacheResult(n, p);
        }
    }
}
