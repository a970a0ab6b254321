package com.evnotro.rdm.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.logging.Logger;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A pooled connection uses an underlying physical connection which is reused
 * until it is closed.  Each logical connection that is built from
 * a pooled connection uses the same physical connection.
 */
public class RDMPooledConnection implements PooledConnection {
    /**
     * Currently registered connection event listeners.
     */
    private LinkedList<ConnectionEventListener> connListeners;
    /**
     * Currently registered statement event listeners.
     */
    private LinkedList<StatementEventListener> stmtListeners;
    /**
     * The underlying physical connection.
     */
    private Connection con;
    /**
     * The most recent logical connection built using this pooled connection.
     */
    private RDMLogicalConnection lcon;
    /**
     * Logger.
     */
    private Logger logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    /**
     * Indicates a closed connection.
     */
    public static final int CLOSED = 0;
    /**
     * An error has occurred for a given connection.
     */
    public static final int ERROR_OCCURRED = 1;
    private static final String className = "RDMPooledConnection";

    public RDMPooledConnection(Connection con) {
        // At most one logical connection is tracked; each call to getConnection replaces it.
        this.lcon = null;
        this.con = con;
        this.connListeners = new LinkedList<ConnectionEventListener>();
        this.stmtListeners = new LinkedList<StatementEventListener>();
    }

    public Connection getConnection() throws SQLException {
        String methodName = "getConnection";
        logger.entering(className, methodName);
        // After close() both con and connListeners are null, so connNotify returns at once and the
        // caller gets the exception.
        if (this.con == null) {
            SQLException e = new SQLException("invalid connection");
            this.connNotify(ERROR_OCCURRED, e);
            throw e;
        } else {
            try {
                // Handing out a new logical connection closes the previous one first. Both wrap
                // the same physical connection, so only the newest handle stays usable.
                if (lcon != null) {
                    lcon.close();
                    lcon = null;
                }
                lcon = new RDMLogicalConnection(this, this.con);
            } catch (SQLException ex) {
                // Failures are reported to listeners and thrown to the caller.
                this.connNotify(ERROR_OCCURRED, ex);
                throw ex;
            }
        }

        logger.exiting(className, methodName, this.lcon);
        return lcon;
    }

    public void close() throws SQLException {
        String methodName = "close";
        logger.entering(className, methodName);
        // The physical connection is closed first. Nulling the listener lists afterwards turns
        // later add/remove calls into no-ops and silences connNotify. A second close does nothing.
        if (this.con == null) {
            logger.exiting(className, methodName);
            return;
        }
        this.con.close();
        this.con = null;
        this.connListeners = null;
        this.stmtListeners = null;
        logger.exiting(className, methodName);
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        String methodName = "addConnectionEventListener";
        logger.entering(className, methodName, listener);
        // The list is null after close(), so registrations made then are silently dropped.
        if (this.connListeners != null) {
            synchronized (this.connListeners) {
                this.connListeners.add(listener);
            }
        }
        logger.exiting(className, methodName);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        String methodName = "removeConnectionEventListener";
        logger.entering(className, methodName, listener);
        if (this.connListeners != null) {
            synchronized (this.connListeners) {
                this.connListeners.remove(listener);
            }
        }
        logger.exiting(className, methodName);
    }

    public void addStatementEventListener(StatementEventListener listener) {
        String methodName = "addStatementEventListener";
        logger.entering(className, methodName, listener);
        if (this.stmtListeners != null) {
            synchronized (this.stmtListeners) {
                this.stmtListeners.add(listener);
            }
        }
        logger.exiting(className, methodName);
    }

    public void removeStatementEventListener(StatementEventListener listener) {
        String methodName = "removeStatementEventListener";
        logger.entering(className, methodName, listener);
        if (this.stmtListeners != null) {
            synchronized (this.stmtListeners) {
                this.stmtListeners.remove(listener);
            }
        }
        logger.exiting(className, methodName);
    }

    /**
     * Trigger connection event listeners.
     *
     * @param event the event to be triggered
     * @param ex a SQL exception associated with the event
     */
    protected void connNotify(int event, SQLException ex) {
        if (this.connListeners == null) {
            return;
        }
        // Holding the list's lock blocks other threads from registering during a notification. The
        // listeners are walked in a copy, so one may add or remove itself on this thread.
        synchronized (this.connListeners) {
            ListIterator<ConnectionEventListener> itor =
                    new LinkedList<ConnectionEventListener>(this.connListeners).listIterator(0);

            // One event object is shared by all listeners for this notification.
            ConnectionEvent cEvent = new ConnectionEvent(this, ex);
            while (itor.hasNext()) {
                ConnectionEventListener sink = itor.next();
                // Event codes other than CLOSED and ERROR_OCCURRED reach no listener method.
                if (event == CLOSED) {
                    sink.connectionClosed(cEvent);
                } else if (event == ERROR_OCCURRED) {
                    sink.connectionErrorOccurred(cEvent);
                }
            }
        }
    }
}
