/*
 * Holds connection settings and turns them into RDMConnection objects. Auto-commit, isolation and
 * the host list live in an RDMJDBCURL template that the setters change. Server name and port live
 * in a single RDMHostInfo, which joins the host list only when setLocal(false) finds that list
 * empty. makeConnection either looks up another DataSource by JNDI name, when one is set, or
 * builds a connection from a fresh copy of the template. Every public method logs its entry on the
 * shared logger, and its exit when it returns normally.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.util.RDMHostInfo;
import com.evnotro.rdm.util.RDMVersion;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * An implementation of the javax.sql.DataSource interface.
 */
public class RDMDataSource implements DataSource {
    /**
     * Only stored and returned by its getter; nothing in this class applies it.
     */
    private int loginTimeout;
    /**
     * When non-null, makeConnection treats it as a JNDI name and connects through the DataSource
     * bound there instead of the URL settings.
     */
    private String dataSourceName;
    private String description;
    private RDMHostInfo hostinfo;
    /**
     * Template for every non-JNDI connection; its host list, database list and properties are
     * copied for each connection.
     */
    private RDMJDBCURL url;

    /**
     * Logger.getLogger returns one instance per name, so this is the same logger that RDMDriver
     * attaches its file handler to.
     */
    protected Logger logger;
    private static final String className = "RDMDataSource";

    /**
     * Create an RDMDataSource object.
     */
    public RDMDataSource() throws SQLException {
        super();
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
        try {
            // Any failure building the default URL surfaces as an SQLException carrying only the
            // cause's toString.
            url = new RDMJDBCURL();
        } catch (Exception e) {
            throw new SQLException(e.toString());
        }
        dataSourceName = null;
        description = "RDM " + RDMVersion.getVersion() + " JDBC Data Source";
        loginTimeout = 0;
        // A fresh RDMHostInfo that is not in the URL's host list until setLocal(false) adds it.
        hostinfo = new RDMHostInfo();
    }

    /*
     * Create an RDMConnection
     */
    protected RDMConnection makeConnection(String methodName)
            throws SQLException {
        if (dataSourceName != null) {
            try {
                Context ctx = new InitialContext();
                // The bound object must be a DataSource whose connections are RDMConnection
                // instances; any other type fails the cast with ClassCastException, which the
                // NamingException handler does not catch.
                DataSource ds = (DataSource) ctx.lookup(dataSourceName);
                return (RDMConnection) ds.getConnection();
            } catch (NamingException e) {
                // Naming failures are logged and rethrown as SQLException through
                // createSQLException.
                throw createSQLException(methodName, e.toString());
            }
        }
        // Otherwise our own stuff
        try {
            // Without a JNDI name, the connection uses a copy of this object's URL with its
            // auto-commit, isolation and host list, so what one connection changes stays its own.
            RDMJDBCURL own = new RDMJDBCURL();
            // The lists are new, but the RDMHostInfo elements in them are the same objects the
            // template holds.
            own.setHostList(new LinkedList<RDMHostInfo>(url.getHostList()));
            own.setDbList(new LinkedList<String>(url.getDbList()));
            own.override(url.getProperties());
            return new RDMConnection(own);
        } catch (SQLException e) {
            // SQLExceptions pass through unchanged after logging; other exceptions are wrapped
            // below with their toString as the message.
            logger.throwing(className, methodName, e);
            throw e;
        } catch (Exception e) {
            throw createSQLException(methodName, e.toString());
        }
    }

    public Connection getConnection() throws SQLException {
        final String methodName = "getConnection";

        logger.entering(className, methodName);
        RDMConnection con = makeConnection(methodName);
        logger.exiting(className, methodName, con);
        return con;
    }

    public Connection getConnection(String user,
                                    String password)
            throws SQLException {
        final String methodName = "getConnection";

        // The password is masked so it never reaches the log
        logger.entering(className, methodName, new Object[]{user, "****"});
        RDMConnection con = makeConnection(methodName);
        logger.exiting(className, methodName, con);
        return con;
    }

    public int getLoginTimeout() throws SQLException {
        final String methodName = "getLoginTimeout";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, loginTimeout);
        return loginTimeout;
    }

    public java.io.PrintWriter getLogWriter() throws SQLException {
        final String methodName = "getLogWriter";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, null);
        return null;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        final String methodName = "isWrapperFor";
        logger.entering(className, methodName, iface);
        // True for any class or interface this object is an instance of, e.g. DataSource or
        // RDMDataSource; unwrap accepts exactly the same classes.
        boolean result = iface.isInstance(this);
        logger.exiting(className, methodName, result);
        return result;
    }

    public void setLoginTimeout(int loginTimeout) throws SQLException {
        final String methodName = "setLoginTimeout";

        logger.entering(className, methodName, loginTimeout);
        this.loginTimeout = loginTimeout;
        logger.exiting(className, methodName);
    }

    public Logger getParentLogger() {
        final String methodName = "getParentLogger";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, logger);
        return logger;
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        final String methodName = "setLogWriter";

        logger.entering(className, methodName, out);
        logger.exiting(className, methodName);
    }


    /*
     * Non-javax.sql.DataSource API methods
     */

    public boolean getAutoCommit() throws SQLException {
        final String methodName = "getAutoCommit";

        logger.entering(className, methodName);
        // Reads the template URL, so it reflects the last setAutoCommit or the URL's starting
        // value.
        boolean autoCommit = url.getAutoCommit();
        logger.exiting(className, methodName, autoCommit);
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        final String methodName = "setAutoCommit";

        logger.entering(className, methodName, autoCommit);
        // Changes the template only; connections already made were built from their own copy.
        url.setAutoCommit(autoCommit);
        logger.exiting(className, methodName);
    }

    public String getDataSourceName() throws SQLException {
        final String methodName = "getDataSourceName";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, dataSourceName);
        return dataSourceName;
    }

    public void setDataSourceName(String name) throws SQLException {
        final String methodName = "setDataSourceName";

        logger.entering(className, methodName, name);
        dataSourceName = name;
        logger.exiting(className, methodName);
    }

    public String getDescription() throws SQLException {
        final String methodName = "getDescription";

        logger.entering(className, methodName);
        logger.exiting(className, methodName, description);
        return description;
    }

    public void setDescription(String description) throws SQLException {
        final String methodName = "setDescription";

        logger.entering(className, methodName, description);
        this.description = description;
        logger.exiting(className, methodName);
    }

    public int getPortNumber() throws SQLException {
        final String methodName = "getPortNumber";

        logger.entering(className, methodName);
        // Reads the standalone RDMHostInfo, which reaches a connection only once it is in the host
        // list.
        int port = hostinfo.port;
        logger.exiting(className, methodName, port);
        return port;
    }

    public void setPortNumber(int port) throws SQLException {
        final String methodName = "setPortNumber";

        logger.entering(className, methodName, port);
        // After setLocal(false) the host list holds this same object, so a later port change also
        // shows up there and in lists copied from it.
        hostinfo.port = port;
        logger.exiting(className, methodName);
    }

    public String getServerName() throws SQLException {
        final String methodName = "getServerName";

        logger.entering(className, methodName);
        String serverName = hostinfo.host;
        logger.exiting(className, methodName, serverName);
        return serverName;
    }

    public void setServerName(String serverName) throws SQLException {
        final String methodName = "setServerName";

        logger.entering(className, methodName, serverName);
        // The same sharing as in setPortNumber applies to the host name.
        hostinfo.host = serverName;
        logger.exiting(className, methodName);
    }

    public boolean getLocal() throws SQLException {
        final String methodName = "getLocal";

        logger.entering(className, methodName);
        boolean local = false;
        // Local means no hosts at all; after setLocal(true) empties the list, this returns true.
        if (url.getHostList().size() == 0) {
            local = true;
        }
        logger.exiting(className, methodName, local);
        return local;
    }

    public void setLocal(boolean isLocal) throws SQLException {
        final String methodName = "setLocal";

        logger.entering(className, methodName, isLocal);
        LinkedList<RDMHostInfo> hostlist = url.getHostList();
        // true empties the host list; false adds the standalone hostinfo only when the list is
        // empty, so a non-empty list is left as it is.
        if (isLocal) {
            hostlist.clear();
        } else if (hostlist.size() == 0) {
            hostlist.add(hostinfo);
        }
        logger.exiting(className, methodName);
    }

    public int getTransactionIsolation() throws SQLException {
        final String methodName = "getTransactionIsolation";

        logger.entering(className, methodName);
        int transactionIsolation = url.getTransIsolation();
        logger.exiting(className, methodName, transactionIsolation);
        return transactionIsolation;
    }

    public void setTransactionIsolation(int transactionIsolation) throws SQLException {
        final String methodName = "setTransactionIsolation";

        logger.entering(className, methodName, transactionIsolation);
        // Stored on the template URL as given.
        url.setTransIsolation(transactionIsolation);
        logger.exiting(className, methodName);
    }


    /*
     * Wrapper interface methods
     */

    public <T> T unwrap(Class<T> iface) throws SQLException {
        final String methodName = "unwrap";
        logger.entering(className, methodName, iface);
        if (!iface.isInstance(this)) {
            // Any class that isWrapperFor would reject fails here with a logged SQLException,
            // before the exit record is written.
            throw createSQLException(methodName, "not an instance");
        }
        T retval = iface.cast(this);
        logger.exiting(className, methodName, retval);
        return retval;
    }

    /**
     * Builds and logs the exception but returns it; callers write throw createSQLException(...),
     * so the throw happens at the call site.
     */
    private SQLException createSQLException(String methodName, String excMsg) throws SQLException {
        SQLException sqlExc = new SQLException(excMsg);
        logger.throwing(className, methodName, sqlExc);
        return sqlExc;
    }
}
