/*
 * Raised for an unusable column. createSQLException wraps it in a plain SQLException that keeps it
 * as the cause.
 */
package com.evnotro.rdm.util;

import java.sql.SQLException;

public class RDMInvalidColumnException extends RDMException {

    private static final long serialVersionUID = 1L;

    public RDMInvalidColumnException() {
        super("invalid column");
    }

    @Override
    public SQLException createSQLException() {
        return new SQLException("Invalid column", this);
    }
}
