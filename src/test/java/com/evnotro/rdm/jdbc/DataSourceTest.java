/*
 * Covers RDMDataSource, the pooled connections from RDMConnectionPoolDataSource, and the trace log
 * written through the com.evnotro.rdm.jdbc.API logger. overTcp points either kind of data source
 * at the port taken from the StandIn.remote URL. The tests check that settings changed on one
 * connection reach neither another connection nor the data source, that a pooled connection fires
 * close events to its listeners and then hands out a new logical connection, and that API calls
 * are traced at FINER.
 */
package com.evnotro.rdm.jdbc;

import static org.junit.Assert.*;

import com.evnotro.rdm.StandIn;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import org.junit.Test;

/** DataSource, connection pooling and the trace log. */
public class DataSourceTest {

    /**
     * Generic so that it returns the subclass it was given, which lets the pool test call
     * getPooledConnection on the result. The port is the text after the last colon of the remote
     * URL; a URL ending in :4000 gives 4000.
     */
    private static <T extends RDMDataSource> T overTcp(T ds) throws Exception {
        String url = StandIn.remote("");
        ds.setServerName("localhost");
        ds.setPortNumber(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        ds.setLocal(false);
        return ds;
    }

    @Test
    public void everyConnectionKeepsItsOwnSettings() throws Exception {
        RDMDataSource ds = overTcp(new RDMDataSource());
        assertFalse(ds.getLocal());
        ds.setDescription("test source");
        assertEquals("test source", ds.getDescription());
        // An isolation set on the data source reaches each connection it makes.
        ds.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        try (Connection a = ds.getConnection(); Connection b = ds.getConnection()) {
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, a.getTransactionIsolation());
            // Changes made on a leave b and ds alone: b stays in auto-commit with lock timeout 10,
            // and ds still reports auto-commit.
            a.setAutoCommit(false);
            a.setClientInfo("lock timeout", "5");
            assertTrue(b.getAutoCommit());
            assertEquals("10", b.getClientInfo("lock timeout"));
            assertTrue(ds.getAutoCommit());
            try {
                // b is still in auto-commit, so setSavepoint must throw.
                b.setSavepoint();
                fail("savepoint under auto-commit");
            } catch (SQLException expected) {
            }
        }
        ds.setLocal(true);
        // The connection made after these setters starts with auto-commit off.
        ds.setAutoCommit(false);
        try (Connection local = ds.getConnection()) {
            assertFalse(local.getAutoCommit());
        }
    }

    @Test
    public void pooledConnectionHandsOutLogicalConnections() throws Exception {
        PooledConnection pc = overTcp(new RDMConnectionPoolDataSource()).getPooledConnection();
        List<String> events = new ArrayList<>();
        // A pool often lets go of a connection from within the event.
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) {
                events.add("once");
                pc.removeConnectionEventListener(this);
            }

            public void connectionErrorOccurred(ConnectionEvent e) {
            }
        });
        pc.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent e) {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent e) {
                events.add("error");
            }
        });
        Connection first = pc.getConnection();
        assertTrue(first.createStatement().executeQuery("VALUES 1").next());
        first.close();
        // The listeners run in the order they were added, so once comes before closed.
        assertEquals(List.of("once", "closed"), events);
        // Closing the logical connection closes only that connection; pc still hands out a second
        // one that is open and works.
        assertTrue(first.isClosed());
        Connection second = pc.getConnection();
        assertFalse(second.isClosed());
        assertTrue(second.createStatement().executeQuery("VALUES 1").next());
        // Closing the pooled connection also closes the logical connection it handed out, and
        // getConnection then fails.
        pc.close();
        assertTrue(second.isClosed());
        try {
            pc.getConnection();
            fail("a closed pooled connection gave a connection");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void traceLogRecordsApiCallsAtFiner() throws Exception {
        Logger api = Logger.getLogger("com.evnotro.rdm.jdbc.API");
        // FINER on the API logger turns tracing on for one connect and close; setLevel(null) in
        // the finally block makes the logger take its level from its parent again.
        api.setLevel(Level.FINER);
        try {
            DriverManager.getConnection(StandIn.local("", "")).close();
            // The handlers are flushed so that the file holds the records before it is read.
            for (Handler h : api.getHandlers())
                h.flush();
        } finally {
            api.setLevel(null);
        }
        // The log is read from rdm.jdbc.log in java.io.tmpdir; it must hold a bracketed number,
        // spaces, then RDMDriver connect ENTRY, and a RETURN record for RDMConnection close.
        String log = new String(Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"),
                "rdm.jdbc.log").toPath()), "UTF-8");
        assertTrue(log, log.matches("(?s).*\\[\\d+\\] +RDMDriver connect ENTRY .*"));
        assertTrue(log, log.contains("RDMConnection close RETURN"));
    }
}
