/*
 * Writes BLOB, CLOB and NCLOB values through the routes JDBC offers and checks that they come back
 * unchanged. roundTrip stores each value three ways (as Lob objects, as length-limited streams and
 * as unlimited streams) at sizes 5000 and 70000, then reads them back whole and through streams
 * and readers of several buffer sizes, over both local and remote URLs. blobMethods and
 * clobMethods test the Lob objects on their own: position, partial streams, skip, truncate, ascii
 * streams, values built from streams that read short, and spilling to a file. The helpers build
 * predictable data, so a mismatch can be traced back to an offset.
 */
package com.evnotro.rdm.jdbc;

import static org.junit.Assert.*;

import com.evnotro.rdm.StandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.Test;

/** Large objects. */
public class LobTest {

    /** Every byte 0x00 to 0xFF, over and over. */
    private static byte[] bytes(int n) {
        // The narrowing cast keeps i modulo 256; for n = 300, b[256] is 0 and b[299] is 43.
        byte[] b = new byte[n];
        for (int i = 0; i < n; ++i)
            b[i] = (byte) i;
        return b;
    }

    /**
     * Repeats unit until there are at least n chars, then cuts to exactly n, which can split a
     * unit: unit ab with n = 3 gives aba.
     */
    private static String text(String unit, int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n)
            sb.append(unit);
        return sb.substring(0, n);
    }

    private static String latin(int n) {
        // The six-char unit (x, four accented letters, a space) keeps every char below 0x100, so
        // it fits ISO-8859-1.
        return text("x\u00e9\u00fc\u00ff\u00c0 ", n);
    }

    /** Includes a character outside the BMP (a surrogate pair), never split at the end. */
    private static String unicode(int n) {
        // The unit is six chars, two of them a surrogate pair; n - n % 6 rounds down to whole
        // units, so n = 5000 gives 4998 chars and the result can be shorter than n.
        return text("a\u00e9\u4e2d\ud83d\ude00z", n - n % 6);
    }

    private static String read(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[777];
        // Appends only the n chars that each read filled and stops at -1.
        for (int n; (n = r.read(buf, 0, buf.length)) != -1;)
            sb.append(buf, 0, n);
        return sb.toString();
    }

    /** Reads through a CharBuffer of the given size, as a Scanner does, up to the end (-1). */
    private static String read(Reader r, int size) throws IOException {
        StringBuilder sb = new StringBuilder();
        CharBuffer cb = CharBuffer.allocate(size);
        // Each turn reads into cb, flips it to expose the chars read, appends them and clears it;
        // a read returning 0 would loop forever, so every read must be positive.
        for (int n; (n = r.read(cb)) != -1; cb.clear()) {
            assertTrue("no end of stream", n > 0);
            sb.append(cb.flip());
        }
        return sb.toString();
    }

    /** The files, named prefix*, that this process still holds open after deleting them. */
    private static int deletedButOpen(String prefix) throws IOException {
        int n = 0;
        // Relies on Linux's /proc/self/fd, where the link target of an unlinked file that is still
        // open ends with (deleted).
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                if (target.contains(File.separator + prefix) && target.endsWith("(deleted)"))
                    ++n;
            } catch (IOException closedMeanwhile) {
            }
        }
        return n;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[777];
        for (int n; (n = in.read(buf, 0, buf.length)) != -1;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void roundTrip(String url, String db) throws Exception {
        try (Connection con = StandIn.fresh(url, db); Statement s = con.createStatement()) {
            s.execute("CREATE TABLE t (id INTEGER PRIMARY KEY, b BLOB, c CLOB, n NCLOB)");
            PreparedStatement ps = con.prepareStatement("INSERT INTO t VALUES (?, ?, ?, ?)");
            // 70000 is the size that blobMethods and clobMethods use for values large enough to
            // spill to a file.
            for (int size : new int[] { 5000, 70000 }) {
                byte[] b = bytes(size);
                String c = latin(size), n = unicode(size);
                Blob blob = con.createBlob();
                blob.setBytes(1, b);
                Clob clob = con.createClob();
                clob.setString(1, c);
                NClob nclob = con.createNClob();
                nclob.setString(1, n);
                // Each size uses ids size+1 to size+3 for its three bindings; the query id > size
                // then picks only this size's rows, since the 5000 rows are all below 70000.
                ps.setInt(1, size + 1);
                ps.setBlob(2, blob);
                ps.setClob(3, clob);
                ps.setNClob(4, nclob);
                ps.executeUpdate();
                // With a length, only that much is taken from a longer stream.
                ps.setInt(1, size + 2);
                // bytes(size + 10) begins with bytes(size), and c and n begin the longer strings,
                // so cutting at the given length gives exactly b, c and n.
                ps.setBinaryStream(2, new ByteArrayInputStream(bytes(size + 10)), size);
                ps.setCharacterStream(3, new StringReader(c + "more"), size);
                // The length is n.length() rather than size, because unicode(size) is shorter than
                // size whenever size is not a multiple of 6.
                ps.setNCharacterStream(4, new StringReader(n + "more"), n.length());
                ps.executeUpdate();
                ps.setInt(1, size + 3);
                // The third row binds streams with no length, so they must be read to their end.
                ps.setBlob(2, new ByteArrayInputStream(b));
                ps.setClob(3, new StringReader(c));
                ps.setNClob(4, new StringReader(n));
                ps.executeUpdate();

                // The rows come back in id order (objects, limited streams, unlimited streams),
                // and each must equal the originals.
                ResultSet rs = s.executeQuery("SELECT b, c, n FROM t WHERE id > " + size + " ORDER BY id");
                for (int row = 1; row <= 3; ++row) {
                    assertTrue(rs.next());
                    Blob rb = rs.getBlob(1);
                    // The message size/row names the size and the binding that failed.
                    assertArrayEquals(size + "/" + row, b, rb.getBytes(1, (int) rb.length()));
                    Clob rc = rs.getClob(2);
                    assertEquals(size + "/" + row, c, rc.getSubString(1, (int) rc.length()));
                    NClob rn = rs.getNClob(3);
                    assertEquals(size + "/" + row, n, rn.getSubString(1, (int) rn.length()));
                }
                // Each stream getter is called on a query run anew against the row with id size+3.
                rs = s.executeQuery("SELECT b, c, n FROM t WHERE id = " + (size + 3));
                assertTrue(rs.next());
                assertArrayEquals(b, read(rs.getBinaryStream(1)));
                rs = s.executeQuery("SELECT b, c, n FROM t WHERE id = " + (size + 3));
                assertTrue(rs.next());
                assertEquals(c, read(rs.getCharacterStream(2)));
                rs = s.executeQuery("SELECT b, c, n FROM t WHERE id = " + (size + 3));
                assertTrue(rs.next());
                assertEquals(n, read(rs.getNCharacterStream(3)));
                rs = s.executeQuery("SELECT b, c, n FROM t WHERE id = " + (size + 3));
                assertTrue(rs.next());
                // Reading the BLOB column as characters gives text whose form is not checked here,
                // only that the CharBuffer reader below yields the same text.
                String hex = read(rs.getCharacterStream(1));
                rs = s.executeQuery("SELECT b, c, n FROM t WHERE id = " + (size + 3));
                assertTrue(rs.next());
                // read(r, 777) goes through Reader.read(CharBuffer), a different path from
                // read(char[], int, int), and must give the same strings.
                assertEquals(hex, read(rs.getCharacterStream(1), 777));
                assertEquals(c, read(rs.getCharacterStream(2), 777));
                assertEquals(n, read(rs.getNCharacterStream(3), 777));
            }
        }
    }

    @Test
    public void roundTripInProcess() throws Exception {
        roundTrip(StandIn.local("", ""), "LOBJNI");
    }

    @Test
    public void roundTripOverTcp() throws Exception {
        roundTrip(StandIn.remote(""), "LOBTCP");
    }

    @Test
    public void blobMethods() throws Exception {
        try (Connection con = java.sql.DriverManager.getConnection(StandIn.local("", ""))) {
            Blob blob = con.createBlob();
            blob.setBytes(1, new byte[] { 1, 2, (byte) 0xFF, 4, 5, (byte) 0xFF });
            assertEquals(6, blob.length());
            // Positions are 1-based: FF 4 first occurs at 3, and a search for FF starting at 4
            // passes the one at 3 and finds the one at 6.
            assertEquals(3, blob.position(new byte[] { (byte) 0xFF, 4 }, 1));
            assertEquals(6, blob.position(new byte[] { (byte) 0xFF }, 4));
            InputStream in = blob.getBinaryStream();
            assertEquals(1, in.read());
            assertEquals(2, in.read());
            assertEquals(0xFF, in.read());
            // After three reads, three bytes remain, and available reports them.
            assertEquals(3, in.available());
            byte[] buf = new byte[6];
            // The call asks for 4 bytes at offset 2 but gets only the 3 left (4, 5, FF), so
            // buf[0], buf[1] and buf[5] stay 0.
            assertEquals(3, in.read(buf, 2, 4));
            assertArrayEquals(new byte[] { 0, 0, 4, 5, (byte) 0xFF, 0 }, buf);
            assertEquals(-1, in.read());
            // getBinaryStream(2, 3) covers positions 2 to 4: 2, FF, 4.
            assertArrayEquals(new byte[] { 2, (byte) 0xFF, 4 }, read(blob.getBinaryStream(2, 3)));
            in = blob.getBinaryStream(2, 3);
            // skip(2) passes 2 and FF, read gives 4, and then nothing is left, so skip(5) returns
            // 0 and read returns -1.
            assertEquals(2, in.skip(2));
            assertEquals(4, in.read());
            assertEquals(0, in.skip(5));
            assertEquals(-1, in.read());
            blob.truncate(2);
            assertArrayEquals(new byte[] { 1, 2 }, blob.getBytes(1, 2));
            // A stream may hand out less than asked before its end.
            byte[] half = bytes(5000);
            // A single read from SequenceInputStream takes bytes only from its current stream, so
            // reading the 10000 bytes needs more than one read; both halves must match, from
            // positions 1 and 5001.
            Blob fromShortReads = new RDMBlob(
                    new SequenceInputStream(new ByteArrayInputStream(half), new ByteArrayInputStream(half)));
            assertArrayEquals(half, fromShortReads.getBytes(1, 5000));
            assertArrayEquals(half, fromShortReads.getBytes(5001, 5000));
            // A Blob beyond its cache spills to a file, which free closes and deletes.
            Blob big = con.createBlob();
            big.setBytes(1, bytes(70000));
            big.free();
            // deletedButOpen counts files whose path contains bstp; 0 means free left no deleted
            // file held open.
            assertEquals(0, deletedButOpen("bstp"));
        }
    }

    @Test
    public void clobMethods() throws Exception {
        try (Connection con = java.sql.DriverManager.getConnection(StandIn.local("", ""))) {
            Clob clob = con.createClob();
            clob.setString(1, "hello world");
            // world starts at 1-based position 7.
            assertEquals(7, clob.position("world", 1));
            Reader r = clob.getCharacterStream();
            char[] buf = new char[16];
            // Reading up to 11 chars at offset 5 gets the whole value in one call; the next read
            // returns -1.
            assertEquals(11, r.read(buf, 5, 11));
            assertEquals("hello world", new String(buf, 5, 11));
            assertEquals(-1, r.read(buf, 0, 4));
            assertEquals(-1, r.read());
            // Chars 2 to 4 of hello world are ell.
            assertEquals("ell", read(clob.getCharacterStream(2, 3)));
            r = clob.getCharacterStream(2, 3);
            // skip(2) passes e and the first l, read gives the second l, and then the stream is at
            // its end.
            assertEquals(2, r.skip(2));
            assertEquals('l', r.read());
            assertEquals(-1, r.read());
            // With a 4-char buffer, the 11 chars take three reads of 4, 4 and 3.
            assertEquals("hello world", read(clob.getCharacterStream(), 4));
            clob.truncate(5);
            assertEquals("hello", clob.getSubString(1, 5));
            // Ascii streams carry bytes 0x80 to 0xFF as the Latin-1 characters.
            try (OutputStream out = clob.setAsciiStream(1)) {
                // The single byte 0xE9 written at position 1 replaces h, which gives éello.
                out.write(new byte[] { (byte) 0xE9 });
            }
            assertEquals("\u00e9ello", clob.getSubString(1, 5));
            InputStream ascii = clob.getAsciiStream();
            // The first byte reads back as 0xE9, and the four chars of ello remain.
            assertEquals(0xE9, ascii.read());
            assertEquals(4, ascii.available());
            // A Clob read from a Reader spans several pages and spills to its file.
            String big = latin(70000);
            Clob fromReader = con.createClob();
            try (java.io.Writer w = fromReader.setCharacterStream(1)) {
                w.write(big);
            }
            // The writer has been closed by the try block before the content is read back.
            assertEquals(big, read(fromReader.getCharacterStream()));
            // InputStreamReader hands out a short read where one stream of the sequence ends.
            byte[] half = latin(5000).getBytes(StandardCharsets.ISO_8859_1);
            Clob fromShortReads = new RDMClob(new InputStreamReader(
                    new SequenceInputStream(new ByteArrayInputStream(half), new ByteArrayInputStream(half)),
                    StandardCharsets.ISO_8859_1));
            assertEquals(latin(5000) + latin(5000), fromShortReads.getSubString(1, 10000));
        }
    }
}
