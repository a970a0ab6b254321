/*
 * Holds pages of pagesize chars in memory keyed by page number, with linkedlist listing them most
 * recently used first. When the table is full, a temporary file is tried once and, if it opens,
 * the least recently used page is written to it at two bytes per char. readPage later loads such a
 * page back, and a page never seen before starts as all spaces. Without the file, pages are never
 * evicted and the table keeps growing.
 */
package com.evnotro.rdm.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;

class ClobCache {
    int pagesize;
    int maxentries;
    Hashtable<Long, char[]> hashtable;
    LinkedList<Long> linkedlist;
    File tmpfile;
    RandomAccessFile rfile = null;
    boolean triedfile;

    public ClobCache(int pagesize) {
        triedfile = false;

        this.pagesize = pagesize;
        maxentries = 16;

        hashtable = new Hashtable<Long, char[]>();
        linkedlist = new LinkedList<Long>();
    }

    public ClobCache(int pagesize, int maxentries) {
        triedfile = false;

        this.pagesize = pagesize;
        this.maxentries = maxentries;

        hashtable = new Hashtable<Long, char[]>();
        linkedlist = new LinkedList<Long>();
    }
    
    /**
     * Byte offset of a page in the file, at two bytes per char: with pagesize 4096, page 3 starts
     * at 3 * 4096 * 2 = 24576.
     */
    private long offsetOfPage (long n) {
        return n * pagesize * 2;
    }
    
    private char[] createNewPage () {
        char[] p = new char[pagesize];
        // Text that was never written reads back as spaces rather than NUL chars.
        Arrays.fill (p, 0, p.length, ' ');
        return p;
    }
    
    private char[] readPageFromFile (long n) throws IOException {
    	// Throws unless the full 2 * pagesize bytes are present at the page's offset. Each char is
    	// its two bytes, as writePageToFile puts them.
    	byte [] buffer = new byte[pagesize * 2];
        char[] p = new char[pagesize];
        rfile.seek (offsetOfPage (n));
        if (rfile.read(buffer) != buffer.length) {
        	throw new IOException();
        }
        ByteBuffer.wrap(buffer).asCharBuffer().get(p);
        return p;
    }
    
    private void writePageToFile (long n, char [] p) throws IOException {
        rfile.seek (offsetOfPage (n));
        byte[] buffer = new byte[pagesize * 2];
        // ByteBuffer is big-endian by default, so each char goes out high byte first, the order
        // readPageFromFile decodes.
        ByteBuffer.wrap(buffer).asCharBuffer().put(p);
        rfile.write(buffer);
    }

    private void cacheResult(long n, char[] p) throws IOException {
        // When the file could not be opened, the table grows past maxentries and this test stays
        // true; triedfile keeps the file from being retried on every later call.
        if (hashtable.size () >= maxentries) {
            if (!triedfile) {
                try {
                    tmpfile = File.createTempFile ("rdm", null);
                    tmpfile.deleteOnExit ();
                    rfile = new RandomAccessFile (tmpfile, "rw");
                } catch (SecurityException x) {
                    tmpfile = null;
                    rfile = null;
                } catch (IOException x) {
                    tmpfile = null;
                    rfile = null;
                }
                triedfile = true;
            }
            if (rfile != null) {
                Long on = linkedlist.removeLast();  // The evicted page number is also
                                                    // its page index in the temporary file.
                char[] op = hashtable.remove (on);
                writePageToFile (on, op);
            }    
        }

        // The list is kept even without a file, so a hit still moves its page to the front.
        linkedlist.addFirst (n);
        hashtable.put (n, p);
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

    public char [] readPage(long n) throws IOException {
        if (linkedlist != null) {
            char[] p;

            if ((p = hashtable.get (n)) != null) {
                linkedlist.remove (n);
                linkedlist.addFirst (n);
                return p;
            }
            
            // Once the file exists, a miss reads from it the pages that were written there.
            if (rfile != null && offsetOfPage (n) < rfile.length()) {
                p = readPageFromFile (n);
            } else {
                p = createNewPage();
            }
    
            cacheResult(n, p);
    
            return p;
        }

        // close nulls linkedlist, so any read after close ends here.
        throw new IOException("ClobCache has been closed");        
    }
}
