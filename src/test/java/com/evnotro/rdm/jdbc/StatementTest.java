/*
 * Tests the plain Statement over in-process connections: the results and counts of execute,
 * executeUpdate and executeQuery, the row and field limits, timeout and close; batches and the
 * entry that fails; and JDBC escapes, both as nativeSQL rewrites them and as the engine then runs
 * them.
 */
package com.evnotro.rdm.jdbc;

import static org.junit.Assert.*;

import com.evnotro.rdm.StandIn;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import org.junit.Test;

/** Statements. */
public class StatementTest {

    @Test
    public void executeQueryUpdateAndTheirCounts() throws SQLException {
        try (Connection con = StandIn.fresh(StandIn.local("", ""), "STMTDB");
                Statement s = con.createStatement()) {
            assertFalse(s.execute("CREATE TABLE t (id INTEGER PRIMARY KEY, name VARCHAR(20))"));
            assertEquals(2, s.executeUpdate("INSERT INTO t VALUES (1, 'one'), (2, 'two')"));
            assertEquals(2, s.getUpdateCount());
            // After an update no result set is current.
            assertNull(s.getResultSet());
            assertTrue(s.execute("SELECT name FROM t ORDER BY id"));
            // While a result set is current the update count is -1.
            assertEquals(-1, s.getUpdateCount());
            ResultSet rs = s.getResultSet();
            assertTrue(rs.next());
            assertEquals("one", rs.getString(1));
            assertEquals(1, s.executeUpdate("UPDATE t SET name = 'uno' WHERE id = 1"));
            assertEquals(1, s.getUpdateCount());
            try {
                // An update through executeQuery is refused with this message; id 99 matches no
                // row in any case.
                s.executeQuery("DELETE FROM t WHERE id = 99");
                fail("an update ran as a query");
            } catch (SQLException e) {
                assertEquals("Statement does not return a ResultSet", e.getMessage());
            }
            // One of the two rows comes back; setMaxRows(0) below lifts the limit again.
            s.setMaxRows(1);
            rs = s.executeQuery("SELECT id FROM t");
            assertTrue(rs.next());
            assertFalse(rs.next());
            s.setMaxRows(0);
            // A field size of 2 cuts "two" to "tw".
            s.setMaxFieldSize(2);
            rs = s.executeQuery("SELECT name FROM t WHERE id = 2");
            assertTrue(rs.next());
            assertEquals("tw", rs.getString(1));
            s.setQueryTimeout(5);
            assertEquals(5, s.getQueryTimeout());
            // isClosed must be true after close; the try block closes s once more at its end.
            s.close();
            assertTrue(s.isClosed());
        }
    }

    @Test
    public void batchRunsEachEntryOnceAndReportsTheFailingOne() throws SQLException {
        try (Connection con = StandIn.fresh(StandIn.local("", ""), "BATCHDB");
                Statement s = con.createStatement()) {
            s.execute("CREATE TABLE t (id INTEGER PRIMARY KEY)");
            s.addBatch("INSERT INTO t VALUES 1");
            s.addBatch("INSERT INTO t VALUES 2");
            assertArrayEquals(new int[] { 1, 1 }, s.executeBatch());
            // The batch is empty once it has run.
            assertArrayEquals(new int[0], s.executeBatch());
            s.addBatch("INSERT INTO t VALUES 3");
            s.addBatch("INSERT INTO t VALUES 1");
            try {
                s.executeBatch();
                fail("a duplicate key passed");
            } catch (BatchUpdateException e) {
                // Entry 1 (id 3) counts one row; entry 2 repeats id 1 and fails.
                assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED }, e.getUpdateCounts());
            }
        }
    }

    @Test
    public void jdbcEscapesAreTranslated() throws SQLException {
        try (Connection con = StandIn.fresh(StandIn.local("", ""), "ESCDB");
                Statement s = con.createStatement()) {
            // Date, time and timestamp escapes become @'value' forms and {fn ABS(x)} becomes
            // "ABS(x)" in double quotes.
            assertEquals("SELECT @'2024-01-02', @'12:00:00', @'2024-01-02 12:00:00', \"ABS(x)\"",
                    con.nativeSQL("SELECT {d '2024-01-02'}, {t '12:00:00'}, {ts '2024-01-02 12:00:00'}, {fn ABS(x)}"));
            // An escape inside a double-quoted identifier stays as written.
            assertEquals("SELECT \"{d x}\"", con.nativeSQL("SELECT \"{d x}\""));
            // The return-value form of a call reaches the engine, which decides on it.
            assertEquals("? = call f(?)", con.nativeSQL("{? = call f(?)}"));
            // The engine takes those forms; quoted text stays as it is.
            s.execute("CREATE TABLE e (d DATE, t TIME, ts TIMESTAMP, v VARCHAR(9))");
            // In '@''x''  ' each doubled quote is one quote, so the text is @'x' and two spaces;
            // RTRIM drops the spaces, and the @'x' read back below shows text shaped like an
            // engine form stays text.
            s.executeUpdate("INSERT INTO e VALUES ({d '2024-01-02'}, {t '12:00:00'}, {ts '2024-01-02 12:00:00.25'},"
                    + " {fn RTRIM('@''x''  ')})");
            // The literal '"f(x)"' is shaped like a quoted call but must stay a string for the
            // comparison.
            ResultSet rs = s.executeQuery("SELECT d, t, ts, v FROM e WHERE t < {t '12:00:01'} AND v <> '\"f(x)\"'");
            assertTrue(rs.next());
            assertEquals(Date.valueOf("2024-01-02"), rs.getDate(1));
            assertEquals(Time.valueOf("12:00:00"), rs.getTime(2));
            assertEquals(Timestamp.valueOf("2024-01-02 12:00:00.25"), rs.getTimestamp(3));
            assertEquals("@'x'", rs.getString(4));
            s.execute("CREATE TABLE a (id INTEGER)");
            s.execute("CREATE TABLE b (id INTEGER, v VARCHAR(5))");
            s.executeUpdate("INSERT INTO a VALUES 1");
            // a has id 1 and b has no rows, so the outer join gives b.v NULL.
            rs = s.executeQuery("SELECT a.id, b.v FROM {oj a LEFT OUTER JOIN b ON a.id = b.id}");
            assertTrue(rs.next());
            assertNull(rs.getString(2));
            assertTrue(rs.wasNull());
            s.execute("CREATE PROCEDURE p() MODIFIES SQL DATA INSERT INTO a VALUES 2");
            s.execute("{call p()}");
            rs = s.executeQuery("SELECT COUNT(*) FROM a");
            assertTrue(rs.next());
            // Procedure p inserted 2, so a holds rows 1 and 2.
            assertEquals(2, rs.getInt(1));
        }
    }
}
