/*
 * Hands out pooled connections by building an RDMConnection through the inherited makeConnection
 * and wrapping it in an RDMPooledConnection. The JNDI lookup, the URL copy and the error logging
 * all come from the parent class. Only the name used in log records belongs to this class.
 */
package com.evnotro.rdm.jdbc;

/**
 An implementation of the javax.sql.ConnectionPoolDataSource interface.
 */
public class RDMConnectionPoolDataSource extends RDMDataSource
        implements javax.sql.ConnectionPoolDataSource {

    /**
     * Kept separate from the parent's private name so that log records from these methods name
     * this class.
     */
    private static final String className = "RDMConnectionPoolDataSource";

    /**
     Create an RDMConnectionPoolDataSource object.
     */
    public RDMConnectionPoolDataSource() throws java.sql.SQLException {
    }


    // API methods
    // javax.sql.ConnectionPoolDataSource
    public javax.sql.PooledConnection getPooledConnection()
            throws java.sql.SQLException {
        final String methodName = "getPooledConnection";

        logger.entering(className, methodName);
        RDMPooledConnection pooledConnection = new RDMPooledConnection(makeConnection(methodName));
        logger.exiting(className, methodName, pooledConnection);
        return pooledConnection;
    }

    public javax.sql.PooledConnection getPooledConnection(String user,
                                                          String password)
            throws java.sql.SQLException {
        final String methodName = "getPooledConnection";

        // The password is masked so it never reaches the log
        logger.entering(className, methodName, new Object[]{user, "****"});
        // Same path as the no-argument overload: makeConnection chooses between the JNDI lookup
        // and the copied URL.
        RDMPooledConnection pooledConnection = new RDMPooledConnection(makeConnection(methodName));
        logger.exiting(className, methodName, pooledConnection);
        return pooledConnection;
    }
}
