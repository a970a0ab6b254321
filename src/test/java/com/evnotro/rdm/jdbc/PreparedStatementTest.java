/*
 * Tests the driver's PreparedStatement: binding a value of every column type with typed setters
 * and with setObject, reading the rows back, batching, clearing parameters and describing markers.
 * Each test opens its connection through table, which creates table t with one column per type
 * under a database name of its own. setsEveryType holds the checks once and runs over the URL from
 * StandIn.local and the one from StandIn.remote, so both must give the same results.
 */
package com.evnotro.rdm.jdbc;

import static org.junit.Assert.*;

import com.evnotro.rdm.StandIn;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import org.junit.Test;

/** Prepared statements. */
public class PreparedStatementTest {

    /**
     * Fifteen markers, one per column of t in declared order, so marker n binds column n and the
     * getters below read it back at index n.
     */
    private static final String INSERT = "INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The Statement is closed here but the connection stays open with t created; each caller
     * closes it through try-with-resources.
     */
    private static Connection table(String url, String db) throws SQLException {
        Connection con = StandIn.fresh(url, db);
        try (Statement s = con.createStatement()) {
            s.execute("CREATE TABLE t (id INTEGER PRIMARY KEY, c CHAR(5), v VARCHAR(20), b BINARY(2),"
                    + " vb VARBINARY(10), bo BOOLEAN, ti TINYINT, si SMALLINT, bi BIGINT, r REAL, d DOUBLE,"
                    + " de DECIMAL(10,2), dt DATE, tm TIME, ts TIMESTAMP(6))");
        }
        return con;
    }

    /**
     * Row 1 is bound with the typed setters and row 2 with setObject, with and without a target
     * type, then chosen columns of both are read back through a second prepared query.
     */
    private static void setsEveryType(String url, String db) throws SQLException {
        try (Connection con = table(url, db); PreparedStatement ps = con.prepareStatement(INSERT)) {
            ps.setInt(1, 1);
            ps.setString(2, "ab");
            ps.setNString(3, "h\u00e9llo");
            ps.setBytes(4, new byte[] { 1, 2 });
            // 0xFF cast to byte is -1, the one byte stored in the VARBINARY(10) column.
            ps.setBytes(5, new byte[] { (byte) 0xFF });
            ps.setBoolean(6, true);
            ps.setByte(7, (byte) -5);
            ps.setShort(8, (short) 300);
            // 1L << 40 is 1099511627776, past the int range, so a BIGINT cut to 32 bits would fail
            // the getLong(9) check.
            ps.setLong(9, 1L << 40);
            ps.setFloat(10, 1.5f);
            ps.setDouble(11, 2.25);
            ps.setBigDecimal(12, new BigDecimal("12.34"));
            ps.setDate(13, Date.valueOf("2024-05-01"));
            ps.setTime(14, Time.valueOf("13:45:30"));
            ps.setTimestamp(15, Timestamp.valueOf("2024-05-01 13:45:30.5"));
            assertEquals(1, ps.executeUpdate());
            assertEquals(1, ps.getUpdateCount());
            // Row 2 sets all fifteen markers again; id must change to 2 to keep the primary key
            // unique.
            ps.setInt(1, 2);
            ps.setNull(2, Types.CHAR);
            ps.setObject(3, "obj");
            ps.setObject(4, new byte[] { 9, 9 });
            // The text "1" with VARBINARY is stored as its character bytes, so getBytes(5) below
            // expects "1".getBytes(), the byte 0x31, not 0x01.
            ps.setObject(5, "1", Types.VARBINARY);
            ps.setObject(6, "true", Types.BOOLEAN);
            ps.setObject(7, 7);
            ps.setObject(8, "8", Types.SMALLINT);
            ps.setObject(9, 9L);
            ps.setObject(10, 10.5f);
            ps.setObject(11, 11.5);
            ps.setBigDecimal(12, new BigDecimal("1.5"));
            ps.setObject(13, Date.valueOf("1999-12-31"));
            ps.setObject(14, "00:00:01", Types.TIME);
            ps.setObject(15, Timestamp.valueOf("2000-01-01 00:00:00"));
            // execute answers false for an update, so the count comes from getUpdateCount.
            assertFalse(ps.execute());
            assertEquals(1, ps.getUpdateCount());

            PreparedStatement q = con.prepareStatement("SELECT * FROM t WHERE id = ?");
            q.setInt(1, 1);
            ResultSet rs = q.executeQuery();
            assertTrue(rs.next());
            assertEquals("ab", rs.getString(2));
            assertEquals("h\u00e9llo", rs.getString(3));
            assertEquals(-5, rs.getByte(7));
            assertEquals(1L << 40, rs.getLong(9));
            assertEquals(new BigDecimal("12.34"), rs.getBigDecimal(12));
            assertEquals(Timestamp.valueOf("2024-05-01 13:45:30.5"), rs.getTimestamp(15));
            q.setInt(1, 2);
            // The marker is now 2; execute answers true and the rows come from getResultSet.
            assertTrue(q.execute());
            rs = q.getResultSet();
            assertTrue(rs.next());
            // setNull(2, Types.CHAR) stored SQL NULL, so getString gives null.
            assertNull(rs.getString(2));
            assertEquals("obj", rs.getString(3));
            assertArrayEquals("1".getBytes(), rs.getBytes(5));
            assertEquals(8, rs.getShort(8));
            assertEquals(Time.valueOf("00:00:01"), rs.getTime(14));
        }
    }

    @Test
    public void setsEveryTypeInProcess() throws SQLException {
        setsEveryType(StandIn.local("", ""), "PSJNI");
    }

    @Test
    public void setsEveryTypeOverTcp() throws Exception {
        setsEveryType(StandIn.remote(""), "PSTCP");
    }

    @Test
    public void batchesClearParametersAndTheUnsetParameter() throws SQLException {
        try (Connection con = table(StandIn.local("", ""), "PSBATCH");
                PreparedStatement ps = con.prepareStatement("INSERT INTO t (id, v) VALUES (?, ?)")) {
            for (int i = 1; i <= 2; ++i) {
                ps.setInt(1, i);
                ps.setString(2, "v" + i);
                ps.addBatch();
            }
            assertArrayEquals(new int[] { 1, 1 }, ps.executeBatch());
            // The batch is empty once it has run.
            assertArrayEquals(new int[0], ps.executeBatch());
            ps.setInt(1, 3);
            ps.setString(2, "v3");
            ps.addBatch();
            // id 1 was inserted by the first batch, so this second entry breaks the primary key.
            ps.setInt(1, 1);
            ps.setString(2, "again");
            ps.addBatch();
            try {
                ps.executeBatch();
                fail("a duplicate key passed");
            } catch (BatchUpdateException e) {
                // Entry 1 (id 3) counts one row and entry 2 is marked failed, each entry reported
                // at its own place.
                assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED }, e.getUpdateCounts());
            }
            ps.setInt(1, 4);
            ps.setString(2, "x");
            // Both values just set are dropped; only marker 1 is bound again, so marker 2 is unset
            // and the update must fail with that message.
            ps.clearParameters();
            ps.setInt(1, 4);
            try {
                ps.executeUpdate();
                fail("ran with a parameter unset");
            } catch (SQLException e) {
                assertEquals("parameter 2 not set", e.getMessage());
            }
        }
    }

    @Test
    public void parameterMetadataDescribesEachMarker() throws Exception {
        try (Connection con = table(StandIn.local("", ""), "PSMETA");
                PreparedStatement ps = con.prepareStatement(
                        "SELECT id FROM t WHERE id = ? AND v = ? AND de = ? AND vb = ?")) {
            // The metadata comes from the prepared text alone, before any execution.
            ParameterMetaData md = ps.getParameterMetaData();
            assertEquals(4, md.getParameterCount());
            // The class names must load with Class.forName: marker 3 over DECIMAL gives
            // java.math.BigDecimal, and marker 4 over VARBINARY must give "[B", the binary name of
            // byte[].
            assertEquals(java.math.BigDecimal.class, Class.forName(md.getParameterClassName(3)));
            assertEquals(byte[].class, Class.forName(md.getParameterClassName(4)));
            assertEquals(Types.INTEGER, md.getParameterType(1));
            assertEquals(Types.VARCHAR, md.getParameterType(2));
            // A VARCHAR(20) marker reports its declared length, 20, as precision.
            assertEquals(20, md.getPrecision(2));
            assertEquals(ParameterMetaData.parameterNullable, md.isNullable(2));
            assertEquals("java.lang.String", md.getParameterClassName(2));
        }
    }
}
