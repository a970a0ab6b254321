/*
 * JUnit tests that drive the driver through DriverManager against the StandIn engine. They check
 * the output of the SQL05 sample, in-process and TCP connections, failover to the next listed
 * host, and the SQLState, code and text of engine errors. Each test creates the database it needs
 * with StandIn.fresh before it connects by name.
 */
package com.evnotro.rdm;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.Test;

/** SQL05, in-process and TCP connections, engine errors. */
public class EngineTest {

    /**
     * Calls SQL05.main reflectively with no arguments and captures what it prints as UTF-8;
     * System.out is restored in finally even if main throws.
     */
    private static String runSQL05() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            // The cast to Object passes the empty array as the single argument instead of
            // spreading it as varargs.
            Class.forName("SQL05").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        } finally {
            System.setOut(old);
        }
        return buf.toString("UTF-8");
    }

    @Test
    public void sql05PrintsTheNineJoinedLinesOnEveryRun() throws Exception {
        // The expected output is one header plus 3 × 3 joined lines, for example "main1 2 -- main2
        // 3".
        StringBuilder expected = new StringBuilder("From MainTab1 to MainTab2\n");
        for (int i = 1; i < 4; ++i)
            for (int j = 1; j < 4; ++j)
                expected.append("main1 " + i + " -- main2 " + j + "\n");
        // Carriage returns are stripped so the comparison does not depend on line endings. The
        // second run checks that output is identical when earlier state is left behind.
        assertEquals(expected.toString(), runSQL05().replace("\r", ""));
        assertEquals(expected.toString(), runSQL05().replace("\r", ""));
    }

    @Test
    public void inProcessConnectionUsesTheDocumentRootAndDatabases() throws SQLException {
        StandIn.fresh(StandIn.local("", ""), "DOCDB").close();
        assertTrue(new File(StandIn.DOCROOT, "rdmstub.script").exists()
                || new File(StandIn.DOCROOT, "rdmstub.log").exists());
        // The URL names the database in lower case although fresh created DOCDB, so the test
        // expects the name to match either way.
        try (Connection con = DriverManager.getConnection(StandIn.local("docdb", ""));
                Statement s = con.createStatement()) {
            s.execute("CREATE TABLE here (a INTEGER)");
            s.executeUpdate("INSERT INTO here VALUES 1");
            ResultSet rs = s.executeQuery("SELECT a FROM docdb.here");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
        try {
            DriverManager.getConnection(StandIn.local("nosuchdb", ""));
            fail("a missing database was opened");
        } catch (SQLException e) {
            assertEquals("42000", e.getSQLState());
            assertEquals(23, e.getErrorCode());
        }
    }

    @Test
    public void tcpConnectionRunsTheStatementsOnTheFirstHostThatAnswers() throws Exception {
        StandIn.fresh(StandIn.remote(""), "TCPDB").close();
        int dead;
        // The port is bound and then released at once, so nothing listens on it.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // Gives "//localhost:<dead>,localhost:<port>/tcpdb", so the driver must skip the first
        // host and use the second.
        String url = StandIn.remote("tcpdb").replace("//", "//localhost:" + dead + ",");
        try (Connection con = DriverManager.getConnection(url); Statement s = con.createStatement()) {
            s.execute("CREATE TABLE MainTab1 (id INTEGER PRIMARY KEY, str CHAR(30))");
            for (int i = 1; i < 4; ++i)
                s.executeUpdate("INSERT INTO MainTab1 VALUES " + i + ", 'main1 " + i + "'");
            ResultSet rs = s.executeQuery("SELECT id, str FROM MainTab1 ORDER BY id");
            for (int i = 1; i < 4; ++i) {
                assertTrue(rs.next());
                assertEquals(i, rs.getInt(1));
                assertEquals("main1 " + i, rs.getString(2));
            }
            assertFalse(rs.next());
        }
        try {
            // With only the dead host listed, connecting must fail with SQLState 08001.
            DriverManager.getConnection("jdbc:evnotro:rdm://localhost:" + dead);
            fail("connected to a port where nothing answers");
        } catch (SQLException e) {
            assertEquals("08001", e.getSQLState());
        }
    }

    @Test
    public void engineErrorsCarryTheirSQLStateTextAndCode() throws SQLException {
        try (Connection con = StandIn.fresh(StandIn.local("", ""), "ERRDB");
                Statement s = con.createStatement()) {
            s.execute("CREATE TABLE t (id INTEGER PRIMARY KEY)");
            s.executeUpdate("INSERT INTO t VALUES 1");
            try {
                s.executeUpdate("INSERT INTO t VALUES 1");
                fail("duplicate key accepted");
            } catch (SQLException e) {
                assertEquals("42000", e.getSQLState());
                assertEquals(90, e.getErrorCode());
                assertTrue(e.getMessage(), e.getMessage().contains("unique constraint"));
            }
            try {
                s.execute("SELEC 1");
                fail("syntax error accepted");
            } catch (SQLException e) {
                assertEquals("42000", e.getSQLState());
                assertEquals(3, e.getErrorCode());
                assertTrue(e.getMessage(), e.getMessage().contains("unexpected token: SELEC"));
            }
        }
    }
}
