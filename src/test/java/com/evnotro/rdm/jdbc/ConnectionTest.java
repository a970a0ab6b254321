/*
 * Checks connection-level behaviour: commit and rollback, changes of isolation, settings taken
 * from the URL and from Properties, savepoints, client info, DatabaseMetaData, closing twice and
 * the rendering of a URL. table() prepares a database holding a table t keyed by an integer, and
 * count() reads its row count, so most tests prove an effect by comparing counts after commit,
 * rollback or a savepoint. transactions runs over both a StandIn.local and a StandIn.remote URL;
 * the other tests use local URLs only.
 */
package com.evnotro.rdm.jdbc;

import static org.junit.Assert.*;

import com.evnotro.rdm.StandIn;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Properties;
import org.junit.Test;

/** Transactions, settings, savepoints, client info, database metadata. */
public class ConnectionTest {

    /**
     * Runs on the caller's statement, so under JDBC any result set still open on that statement is
     * closed.
     */
    private static int count(Statement s) throws SQLException {
        ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM t");
        assertTrue(rs.next());
        return rs.getInt(1);
    }

    /**
     * Returns the connection after creating t, and the caller closes it; because id is the primary
     * key, each test inserts distinct ids.
     */
    private static Connection table(String url, String db) throws SQLException {
        Connection con = StandIn.fresh(url, db);
        try (Statement s = con.createStatement()) {
            s.execute("CREATE TABLE t (id INTEGER PRIMARY KEY)");
        }
        return con;
    }

    private static void transactions(String url, String db) throws SQLException {
        try (Connection con = table(url, db); Statement s = con.createStatement()) {
            // Calling commit while auto-commit is on, before any work, is expected not to throw.
            con.commit();
            assertTrue(con.getAutoCommit());
            con.setAutoCommit(false);
            s.executeUpdate("INSERT INTO t VALUES 1");
            // The rollback discards the uncommitted insert of 1, so the count is 0.
            con.rollback();
            assertEquals(0, count(s));
            // Inserting 2 opens a transaction, and while it is open a change of isolation must be
            // refused with this message.
            s.executeUpdate("INSERT INTO t VALUES 2");
            try {
                con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                fail("isolation changed inside a transaction");
            } catch (SQLException e) {
                assertEquals("Invalid operation - a transaction is active", e.getMessage());
            }
            // After the commit, row 2 is the only row, and the isolation can now be changed and
            // read back.
            con.commit();
            assertEquals(1, count(s));
            con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, con.getTransactionIsolation());
        }
    }

    @Test
    public void transactionsInProcess() throws SQLException {
        transactions(StandIn.local("", ""), "TXJNI");
    }

    @Test
    public void transactionsOverTcp() throws Exception {
        transactions(StandIn.remote(""), "TXTCP");
    }

    @Test
    public void settingsFromTheUrlAndThePropertiesBothHold() throws SQLException {
        // The connection that creates t is closed at once; the later connections name the database
        // setdb.
        table(StandIn.local("", ""), "SETDB").close();
        Properties p = new Properties();
        p.setProperty("auto commit", "off");
        p.setProperty("lock timeout", "33");
        // auto commit and lock timeout come from Properties while date separator comes from the
        // URL, and all three must hold; getClientInfo returns the values as strings.
        try (Connection con = DriverManager.getConnection(StandIn.local("setdb", "date separator=/"), p)) {
            assertFalse(con.getAutoCommit());
            assertEquals("33", con.getClientInfo("lock timeout"));
            assertEquals("/", con.getClientInfo("date separator"));
        }
        // With open mode=r the connection reports read-only, a read still works with count 0, and
        // an insert fails; the test checks the vendor error code 99, not a message.
        try (Connection con = DriverManager.getConnection(StandIn.local("setdb", "open mode=r"));
                Statement s = con.createStatement()) {
            assertTrue(con.isReadOnly());
            assertEquals(0, count(s));
            try {
                s.executeUpdate("INSERT INTO t VALUES 1");
                fail("wrote in open mode r");
            } catch (SQLException e) {
                assertEquals(99, e.getErrorCode());
            }
        }
    }

    @Test
    public void savepointsNamedAndUnnamed() throws SQLException {
        try (Connection con = table(StandIn.local("", ""), "SPDB"); Statement s = con.createStatement()) {
            // The connection starts in auto-commit, so a savepoint must be refused.
            try {
                con.setSavepoint("early");
                fail("savepoint under auto-commit");
            } catch (SQLException e) {
                assertEquals("Cannot create Savepoint in auto-commit mode", e.getMessage());
            }
            con.setAutoCommit(false);
            s.executeUpdate("INSERT INTO t VALUES 1");
            // The first unnamed savepoint has id 0.
            Savepoint unnamed = con.setSavepoint();
            assertEquals(0, unnamed.getSavepointId());
            s.executeUpdate("INSERT INTO t VALUES 2");
            // Rolling back to the savepoint undoes insert 2 but keeps insert 1, which was made
            // before it, so the count is 1.
            con.rollback(unnamed);
            assertEquals(1, count(s));
            Savepoint named = con.setSavepoint("sp1");
            assertEquals("sp1", named.getSavepointName());
            s.executeUpdate("INSERT INTO t VALUES 3");
            // Releasing a savepoint keeps its changes, so the commit persists rows 1 and 3 and the
            // count is 2.
            con.releaseSavepoint(named);
            con.commit();
            assertEquals(2, count(s));
        }
    }

    @Test
    public void clientInfoAndDatabaseMetadata() throws Exception {
        // The URL is kept so that getURL can be compared with the exact string used to connect.
        String url = StandIn.local("", "");
        try (Connection con = DriverManager.getConnection(url)) {
            // A value set through setClientInfo shows up both by key and in the Properties form.
            con.setClientInfo("lock timeout", "12");
            assertEquals("12", con.getClientInfo("lock timeout"));
            assertEquals("12", con.getClientInfo().getProperty("lock timeout"));
            DatabaseMetaData md = con.getMetaData();
            assertEquals(url, md.getURL());
            assertSame(con, md.getConnection());
            // The name and version strings are compared literally, so changing them in the driver
            // breaks this test.
            assertEquals("RDM JDBC Driver", md.getDriverName());
            assertEquals("11.0.0.1000", md.getDriverVersion());
            assertEquals(11, md.getDatabaseMajorVersion());
            // Only forward-only cursors are reported as supported, in line with the refusal
            // checked in closingTwiceAndTheRemoteUrl.
            assertTrue(md.supportsResultSetType(ResultSet.TYPE_FORWARD_ONLY));
            assertFalse(md.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
            assertTrue(md.supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY));
            assertEquals(ResultSet.CLOSE_CURSORS_AT_COMMIT, md.getResultSetHoldability());
            assertTrue(md.supportsSavepoints() && md.supportsBatchUpdates() && md.supportsStoredProcedures()
                    && md.supportsNamedParameters() && md.supportsMultipleResultSets() && md.supportsOuterJoins());
            assertTrue(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ));
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, md.getDefaultTransactionIsolation());
            ResultSet rs = md.getClientInfoProperties();
            // Its metadata answers before the first row, with loadable class names.
            assertEquals("NAME", rs.getMetaData().getColumnName(1));
            // The class name in column 2 must load with Class.forName and be Integer.
            assertEquals(Integer.class, Class.forName(rs.getMetaData().getColumnClassName(2)));
            int rows = 0;
            while (rs.next())
                ++rows;
            // The client-info metadata must have exactly eight rows.
            assertEquals(8, rows);
            try {
                // getTables is expected to throw SQLFeatureNotSupportedException; the empty catch
                // is the passing case.
                md.getTables(null, null, "%", null);
                fail("catalog result set given");
            } catch (SQLFeatureNotSupportedException expected) {
            }
        }
    }

    @Test
    public void closingTwiceAndTheRemoteUrl() throws Exception {
        Connection con = DriverManager.getConnection(StandIn.local("", ""));
        con.close();
        // A second close must not throw, and the connection then reports itself closed.
        con.close();
        assertTrue(con.isClosed());
        // getCurrentURL fills in the defaults: h1 has no port and gains 21555, h2 keeps 3000, and
        // seven settings are appended, so this string also fixes their order.
        assertEquals("jdbc:evnotro:rdm://h1:21555,h2:3000/db?auto commit=on&read only transactions=off"
                + "&transaction isolation=serializable&open mode=s&date format=yyyymmdd&date separator=-"
                + "&lock timeout=10", new RDMJDBCURL("jdbc:evnotro:rdm://h1,h2:3000/db", null).getCurrentURL());
        try (Connection c = DriverManager.getConnection(StandIn.local("", ""))) {
            try {
                // An escape that opens with { and never closes is refused before it runs.
                c.createStatement().executeQuery("SELECT {d");
                fail("a bad escape was run");
            } catch (SQLException e) {
                assertEquals("invalid escape syntax", e.getMessage());
            }
            try {
                // A scroll-insensitive statement is refused when it is created, not when a query
                // runs.
                c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                fail("a scrollable result set was accepted");
            } catch (SQLFeatureNotSupportedException e) {
                assertEquals("database only supports forward only cursors", e.getMessage());
            }
        }
    }
}
