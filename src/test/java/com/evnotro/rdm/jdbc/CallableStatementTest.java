/*
 * Exercises callable statements against the procedures that procedures() creates: put inserts a
 * row into log, two opens two cursors over its arguments, and rng returns the log rows in a range.
 * callsByNameAndNumber runs one sequence of checks over whatever URL it is given, and put must run
 * before rng because rng reads the rows put inserted. results() walks getResultSet, getMoreResults
 * and getUpdateCount the way a generic JDBC client does, so whole result sequences can be compared
 * as lists. The remaining tests check that this loop ends for plain statements and that unset and
 * output parameters are refused.
 */
package com.evnotro.rdm.jdbc;

import static org.junit.Assert.*;

import com.evnotro.rdm.StandIn;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Callable statements and the result sets a procedure returns. */
public class CallableStatementTest {

    /**
     * Creates table log and the three procedures on the connection from StandIn.fresh; the caller
     * owns the returned connection and closes it. In two, r1 is declared and opened before r2, so
     * its results come out as one column holding a, then two columns holding b and a.
     */
    private static Connection procedures(String url, String db) throws SQLException {
        Connection con = StandIn.fresh(url, db);
        try (Statement s = con.createStatement()) {
            s.execute("CREATE TABLE log (a INTEGER, b VARCHAR(10))");
            s.execute("CREATE PROCEDURE put(IN a INTEGER, IN b VARCHAR(10)) MODIFIES SQL DATA"
                    + " INSERT INTO log VALUES (a, b)");
            s.execute("CREATE PROCEDURE two(IN a INTEGER, IN b VARCHAR(10)) READS SQL DATA"
                    + " DYNAMIC RESULT SETS 2 BEGIN ATOMIC"
                    + " DECLARE r1 CURSOR WITH RETURN FOR SELECT a AS x FROM (VALUES(0)) t0;"
                    + " DECLARE r2 CURSOR WITH RETURN FOR SELECT b AS y, a AS z FROM (VALUES(0)) t1;"
                    + " OPEN r1; OPEN r2; END");
            s.execute("CREATE PROCEDURE rng(IN lo INTEGER, IN hi INTEGER) READS SQL DATA DYNAMIC RESULT SETS 1"
                    + " BEGIN ATOMIC DECLARE r1 CURSOR WITH RETURN FOR"
                    + " SELECT a FROM log WHERE a BETWEEN lo AND hi ORDER BY a; OPEN r1; END");
        }
        return con;
    }

    /** The usual loop over every result; it must end. */
    private static List<String> results(Statement s, boolean first) throws SQLException {
        // Records each result set as columnCount:firstValue, asserting that it has a row, so
        // "2:hi" means a two-column set whose first value is hi.
        List<String> seen = new ArrayList<>();
        // isRs starts as the boolean that execute returned, which says whether the first result is
        // a result set.
        boolean isRs = first;
        // The guard caps the walk at ten turns, so a getMoreResults that never reaches the end
        // fails the test instead of hanging it.
        for (int guard = 0; guard < 10; ++guard) {
            if (isRs) {
                ResultSet rs = s.getResultSet();
                assertTrue(rs.next());
                seen.add(rs.getMetaData().getColumnCount() + ":" + rs.getString(1));
            } else if (s.getUpdateCount() == -1) {
                return seen;
            }
            isRs = s.getMoreResults();
        }
        fail("getMoreResults never ended: " + seen);
        // Never reached, because fail throws; it is there only because the method must return a
        // value.
        return null;
    }

    private static void callsByNameAndNumber(String url, String db) throws SQLException {
        try (Connection con = procedures(url, db)) {
            // The same prepared call runs twice, first with its parameters set by name and then by
            // index; the names are written as A and B although the procedure declares a and b.
            CallableStatement cs = con.prepareCall("{call put(?, ?)}");
            cs.setInt("A", 1);
            cs.setString("B", "named");
            cs.execute();
            cs.setInt(1, 2);
            cs.setString(2, "numbered");
            cs.execute();
            // Ordering by a puts the named call (a = 1) before the numbered one (a = 2).
            ResultSet rs = con.createStatement().executeQuery("SELECT a, b FROM log ORDER BY a");
            assertTrue(rs.next());
            assertEquals("named", rs.getString(2));
            assertTrue(rs.next());
            assertEquals("numbered", rs.getString(2));

            // A CALL's first result set is current after execute, prepared or direct.
            cs = con.prepareCall("{call rng(?, ?)}");
            // With lo 2 and hi 9, only the row a = 2 matches, so exactly one row comes back.
            cs.setInt("LO", 2);
            cs.setInt("HI", 9);
            rs = cs.executeQuery();
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertFalse(rs.next());
            // A direct executeQuery on the call escape with range 1 to 1 returns the row a = 1.
            rs = con.createStatement().executeQuery("{call rng(1, 1)}");
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            Statement s = con.createStatement();
            // execute returns true because the call's first result is a result set; range 1 to 2
            // matches two rows, but results records only the first row of each set, which gives
            // the single entry 1:1.
            assertTrue(s.execute("{call rng(1, 2)}"));
            assertEquals(List.of("1:1"), results(s, true));

            cs = con.prepareCall("{call two(?, ?)}");
            cs.setInt(1, 5);
            cs.setString("B", "hi");
            // Parameter 1 is set by index and B by name on one call; r1 yields 1:5 and r2 yields
            // 2:hi, in that order.
            assertEquals(List.of("1:5", "2:hi"), results(cs, cs.execute()));
            // Once the walk has reached the end, no result set is current.
            assertNull(cs.getResultSet());
        }
    }

    @Test
    public void callsByNameAndNumberInProcess() throws SQLException {
        callsByNameAndNumber(StandIn.local("", ""), "CALLJNI");
    }

    @Test
    public void callsByNameAndNumberOverTcp() throws Exception {
        callsByNameAndNumber(StandIn.remote(""), "CALLTCP");
    }

    @Test
    public void moreResultsEndsForAQueryAndAnUpdate() throws SQLException {
        try (Connection con = procedures(StandIn.local("", ""), "CALLMORE"); Statement s = con.createStatement()) {
            // COUNT(*) yields one set of one column whose value, 0, shows that log is still empty;
            // the INSERT yields only an update count, which results passes over before the end.
            assertEquals(List.of("1:0"), results(s, s.execute("SELECT COUNT(*) FROM log")));
            assertEquals(List.of(), results(s, s.execute("INSERT INTO log VALUES (1, 'x')")));
        }
    }

    @Test
    public void unsetAndOutputParametersAreRefused() throws SQLException {
        try (Connection con = procedures(StandIn.local("", ""), "CALLERR")) {
            CallableStatement cs = con.prepareCall("{call put(?, ?)}");
            // Only parameter 1 is set, so execute must fail and name parameter 2.
            cs.setInt(1, 1);
            try {
                cs.execute();
                fail("ran with a parameter unset");
            } catch (SQLException e) {
                assertEquals("parameter 2 not set", e.getMessage());
            }
            try {
                // Only SQLFeatureNotSupportedException is caught here, so a plain SQLException
                // from registerOutParameter would fail the test.
                cs.registerOutParameter(1, Types.INTEGER);
                fail("an output parameter was accepted");
            } catch (SQLFeatureNotSupportedException e) {
                assertEquals("Output parameters not supported", e.getMessage());
            }
        }
    }
}
