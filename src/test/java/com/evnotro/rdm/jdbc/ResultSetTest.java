/*
 * Tests reading result sets: typed getters by index and by label, SQL NULL and wasNull, character,
 * binary and ASCII streams, closing at commit, date and time values before 1970, Calendar getters
 * and column metadata. table creates t with row 1 holding a value in every column and row 2
 * holding only id, and each test reads it over a URL from StandIn.local or StandIn.remote.
 * readsEveryType holds the checks that run over both kinds of URL.
 */
package com.evnotro.rdm.jdbc;

import static org.junit.Assert.*;

import com.evnotro.rdm.StandIn;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;

/** Result sets and their metadata (the tests run outside UTC, see pom.xml). */
public class ResultSetTest {

    /**
     * Fifteen columns whose positions 1 to 15 are the indexes the getters use; the metadata test
     * shifts them by one.
     */
    private static final String COLUMNS = "id INTEGER PRIMARY KEY, c CHAR(5), v VARCHAR(20), b BINARY(2),"
            + " vb VARBINARY(10), bo BOOLEAN, ti TINYINT, si SMALLINT, bi BIGINT, r REAL, d DOUBLE,"
            + " de DECIMAL(10,2), dt DATE, tm TIME, ts TIMESTAMP(6)";

    private static Connection table(String url, String db) throws SQLException {
        Connection con = StandIn.fresh(url, db);
        try (Statement s = con.createStatement()) {
            s.execute("CREATE TABLE t (" + COLUMNS + ")");
            // 1099511627776 is 2^40, past the int range; X'FF00' comes back as the signed bytes -1
            // and 0.
            s.executeUpdate("INSERT INTO t VALUES (1, 'ab', 'h\u00e9llo', X'0102', X'FF00', TRUE, -5, 300,"
                    + " 1099511627776, 1.5, 2.25, 12.34, DATE '2024-05-01', TIME '13:45:30',"
                    + " TIMESTAMP '2024-05-01 13:45:30.5')");
            // Row 2 leaves every column but id NULL, which the null checks read.
            s.executeUpdate("INSERT INTO t (id) VALUES (2)");
        }
        return con;
    }

    private static void readsEveryType(String url, String db) throws Exception {
        try (Connection con = table(url, db); Statement s = con.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT * FROM t ORDER BY id");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            // Getters by label alternate with getters by index so both lookups are covered; the
            // labels are the upper-case column names.
            assertEquals("ab", rs.getString("C"));
            assertEquals("h\u00e9llo", rs.getString(3));
            assertArrayEquals(new byte[] { 1, 2 }, rs.getBytes("B"));
            assertArrayEquals(new byte[] { -1, 0 }, rs.getBytes(5));
            assertTrue(rs.getBoolean("BO"));
            assertEquals(-5, rs.getByte(7));
            assertEquals(300, rs.getShort("SI"));
            assertEquals(1099511627776L, rs.getLong(9));
            // A delta of 0 holds because 1.5 and 2.25 are exact in binary floating point.
            assertEquals(1.5f, rs.getFloat("R"), 0);
            assertEquals(2.25, rs.getDouble(11), 0);
            assertEquals(new BigDecimal("12.34"), rs.getBigDecimal("DE"));
            assertEquals(Date.valueOf("2024-05-01"), rs.getDate(13));
            assertEquals(Time.valueOf("13:45:30"), rs.getTime("TM"));
            assertEquals(Timestamp.valueOf("2024-05-01 13:45:30.5"), rs.getTimestamp(15));
            // wasNull speaks of the last getter, getTimestamp(15), whose value is present.
            assertFalse(rs.wasNull());
            assertEquals(Integer.valueOf(1), rs.getObject("ID"));
            assertTrue(rs.next());
            assertNull(rs.getString(2));
            assertTrue(rs.wasNull());
            // getInt on NULL gives 0; only wasNull tells it from a stored 0.
            assertEquals(0, rs.getInt("SI"));
            assertTrue(rs.wasNull());
            assertNull(rs.getTimestamp(15));
            assertFalse(rs.next());
        }
    }

    @Test
    public void readsEveryTypeOverTcp() throws Exception {
        readsEveryType(StandIn.remote(""), "RSTCP");
    }

    @Test
    public void readsEveryTypeInProcess() throws Exception {
        readsEveryType(StandIn.local("", ""), "RSJNI");
    }

    @Test
    public void streamsAndClosedAtCommit() throws Exception {
        try (Connection con = table(StandIn.remote(""), "RSSTREAM"); Statement s = con.createStatement()) {
            // With auto-commit off, the commit below ends the transaction in which rs was opened.
            con.setAutoCommit(false);
            ResultSet rs = s.executeQuery("SELECT v, vb, c FROM t WHERE id = 1");
            assertTrue(rs.next());
            Reader r = rs.getCharacterStream(1);
            StringBuilder sb = new StringBuilder();
            for (int ch; (ch = r.read()) != -1;)
                sb.append((char) ch);
            assertEquals("h\u00e9llo", sb.toString());
            InputStream in = rs.getBinaryStream(2);
            // InputStream.read answers 0 to 255, so the byte getBytes gives as -1 comes as 0xFF,
            // then 0, then -1 after the two bytes.
            assertEquals(0xFF, in.read());
            assertEquals(0, in.read());
            assertEquals(-1, in.read());
            InputStream ascii = rs.getAsciiStream(3);
            assertEquals('a', ascii.read());
            con.commit();
            assertTrue(rs.isClosed());
        }
    }

    /** The date and time values are stored as the local ones and read back as the same. */
    @Test
    public void datesAndTimesRoundTripOutsideUtcAndBefore1970() throws Exception {
        // Where the raw offset is 0, local and UTC conversions give the same values and a mix-up
        // would go unseen, so the test fails at once there.
        assertNotEquals(0, TimeZone.getDefault().getRawOffset());
        try (Connection con = table(StandIn.local("", ""), "RSDATES")) {
            PreparedStatement ps = con.prepareStatement("INSERT INTO t (id, dt, tm, ts) VALUES (?, ?, ?, ?)");
            ps.setInt(1, 3);
            // A leap day before the 1970 epoch, whose millisecond value is negative.
            ps.setDate(2, Date.valueOf("1960-02-29"));
            ps.setTime(3, Time.valueOf("00:00:01"));
            // A time just short of local midnight into 1970, with a quarter second that must
            // survive.
            ps.setTimestamp(4, Timestamp.valueOf("1969-12-31 23:59:59.25"));
            ps.executeUpdate();
            ps.setInt(1, 4);
            ps.setDate(2, Date.valueOf("2024-05-01"));
            ps.setTime(3, Time.valueOf("13:45:30"));
            ps.setTimestamp(4, Timestamp.valueOf("2024-05-01 13:45:30.5"));
            ps.executeUpdate();
            // The first three columns turn the stored values into text inside SQL, showing what
            // was stored whatever Java's zone; the last three go through the getters and must
            // equal the values bound.
            ResultSet rs = con.createStatement().executeQuery(
                    "SELECT CAST(dt AS VARCHAR(10)), TO_CHAR(tm, 'HH24:MI:SS'), CAST(ts AS VARCHAR(30)), dt, tm, ts"
                    + " FROM t WHERE id >= 3 ORDER BY id");
            assertTrue(rs.next());
            assertEquals("1960-02-29", rs.getString(1));
            assertEquals("00:00:01", rs.getString(2));
            // TIMESTAMP(6) as text has six fraction digits, so .25 shows as .250000.
            assertEquals("1969-12-31 23:59:59.250000", rs.getString(3));
            assertEquals(Date.valueOf("1960-02-29"), rs.getDate(4));
            assertEquals(Time.valueOf("00:00:01"), rs.getTime(5));
            assertEquals(Timestamp.valueOf("1969-12-31 23:59:59.25"), rs.getTimestamp(6));
            assertTrue(rs.next());
            assertEquals("2024-05-01 13:45:30.500000", rs.getString(3));
            assertEquals(Timestamp.valueOf("2024-05-01 13:45:30.5"), rs.getTimestamp(6));
        }
    }

    /** The instant of the same wall-clock time in the given zone instead of the default one. */
    private static long shift(long local, TimeZone zone) {
        // Both offsets are taken at local. With the default zone at UTC+1 then (3600000 ms) and
        // New York at UTC-4 (-14400000 ms), the result is local + 3600000 + 14400000, five hours
        // later: the same wall-clock reading in New York.
        return local + TimeZone.getDefault().getOffset(local) - zone.getOffset(local);
    }

    @Test
    public void calendarGettersReadTheValueInTheCalendarsZone() throws Exception {
        try (Connection con = table(StandIn.local("", ""), "RSCAL"); Statement s = con.createStatement()) {
            // The fourth column is a string literal, so getTimestamp(4) has to parse text.
            ResultSet rs = s.executeQuery("SELECT dt, tm, ts, '2024-05-01 10:00:00' FROM t WHERE id = 1");
            assertTrue(rs.next());
            TimeZone ny = TimeZone.getTimeZone("America/New_York");
            Calendar cal = Calendar.getInstance(ny);
            // With the calendar, the stored wall-clock values are read as New York times, so each
            // expected instant is the default-zone one moved by shift.
            assertEquals(shift(Date.valueOf("2024-05-01").getTime(), ny), rs.getDate(1, cal).getTime());
            assertEquals(shift(Time.valueOf("13:45:30").getTime(), ny), rs.getTime("TM", cal).getTime());
            assertEquals(shift(Timestamp.valueOf("2024-05-01 13:45:30.5").getTime(), ny),
                    rs.getTimestamp(3, cal).getTime());
            // A timestamp held as text is parsed, with or without a calendar.
            assertEquals(Timestamp.valueOf("2024-05-01 10:00:00"), rs.getTimestamp(4));
            // Text carries no zone, and the assertion wants the same instant with the calendar as
            // without it.
            assertEquals(Timestamp.valueOf("2024-05-01 10:00:00"), rs.getTimestamp(4, cal));
        }
    }

    @Test
    public void metadataDescribesTheColumns() throws Exception {
        try (Connection con = table(StandIn.remote(""), "RSMETA"); Statement s = con.createStatement()) {
            // KEY comes first and t.* follows, 16 columns in all, so column n of t sits at index
            // n+1: c at 3, v at 4, de at 13.
            ResultSet rs = s.executeQuery("SELECT id AS key, t.* FROM t WHERE id = 1");
            ResultSetMetaData md = rs.getMetaData();
            assertEquals(16, md.getColumnCount());
            assertEquals("KEY", md.getColumnLabel(1));
            assertEquals("C", md.getColumnName(3));
            assertEquals(Types.INTEGER, md.getColumnType(1));
            assertEquals(Types.VARCHAR, md.getColumnType(4));
            assertEquals("VARCHAR", md.getColumnTypeName(4));
            // VARCHAR(20) gives a display size of 20, and DECIMAL(10,2) below gives precision 10
            // and scale 2.
            assertEquals(20, md.getColumnDisplaySize(4));
            assertEquals(10, md.getPrecision(13));
            assertEquals(2, md.getScale(13));
            assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(1));
            assertEquals(ResultSetMetaData.columnNullable, md.isNullable(4));
            assertEquals("T", md.getTableName(2));
            // The schema name is the database name given to table.
            assertEquals("RSMETA", md.getSchemaName(2));
            assertTrue(rs.next());
            // Every column names the class of what getObject gives for it (DECIMAL aside, which
            // the engine hands over as text).
            for (int i = 1; i <= md.getColumnCount(); ++i) {
                // Row 1 has a value in every column, so o is never null here and getClass cannot
                // throw.
                Object o = rs.getObject(i);
                if (md.getColumnType(i) != Types.DECIMAL)
                    assertEquals(md.getColumnName(i), Class.forName(md.getColumnClassName(i)), o.getClass());
            }
        }
    }
}
