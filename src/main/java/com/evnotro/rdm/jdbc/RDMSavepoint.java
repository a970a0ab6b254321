package com.evnotro.rdm.jdbc;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.logging.Logger;

/**
 * <p>
 * Implementation of the <code>Savepoint</code> interface.
 * <p>
 *
 */
public class RDMSavepoint implements Savepoint {

    /**
     * Savepoint id.
     */
    int id;
    /**
     * Savepoint name
     */
    String name;
    /**
     * Logger.
     */
    private Logger logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");
    /**
     * Class name.
     */
    private static final String className = "RDMSavepoint";

    /**
     * Constructor for unnamed savepoints.
     */
    protected RDMSavepoint(int savepoint_id) {
        this.id = savepoint_id;
        this.name = null;
    }

    /**
     * Constructor for named savepoints.
     */
    protected RDMSavepoint(String savepoint_name) {
        // The value -1 marks a named savepoint. getSavepointId refuses named savepoints, so it
        // never returns this value.
        this.id = -1;
        this.name = savepoint_name;
    }

    /**
     * Get the internal name of the savepoint (for internal use)
     */
    protected String getInternalName() {
        // Unnamed savepoints get a generated name built from the id, e.g. id 3 gives
        // "Savepoint.3".
        return (this.name == null ? "Savepoint." + this.id : this.name);
    }
    
    /**
     * See interface method description.
     * 
     * @throws SQLException if this is a named savepoint
     */
    @Override
    public int getSavepointId() throws SQLException {
        String methodName = "getSavepointId";

        logger.entering(className, methodName);
        // Named versus unnamed is decided only by whether name is null. A savepoint built with a
        // null name counts as unnamed and reports id -1, with internal name "Savepoint.-1".
        if (this.name != null) {
            throw createSQLException(methodName, "Accessing id of named savepoint");
        }

        logger.exiting(className, methodName, this.id);
        return this.id;
    }

    /**
     * See interface method description.
     *
     * @throws SQLException if this is an unnamed savepoint
     */
    @Override
    public String getSavepointName() throws SQLException {
        String methodName = "getSavepointName";

        logger.entering(className, methodName);
        if (this.name ==  null) {
            throw createSQLException(methodName, "Accessing name of un-named savepoint)");
        }

        logger.exiting(className, methodName, this.name);
        return this.name;
    }
    
    /**
     * Create a <code>SQLException</code> with the given message and log trace
     * message.
     * 
     * @param message the message string
     * @return an exception object
     * @throws SQLException if one cannot be created
     */
    private SQLException createSQLException(String methodName, String message)
            throws SQLException {
        // The exception is returned, not thrown, so callers write "throw createSQLException(...)".
        SQLException e = new SQLException(message);
        logger.throwing(className, methodName, e);
        return e;
    }
}
