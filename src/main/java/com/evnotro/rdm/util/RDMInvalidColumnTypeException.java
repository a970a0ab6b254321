/*
 * Raised for an unusable column type. createSQLException wraps it in a plain SQLException that
 * keeps it as the cause.
 */
package com.evnotro.rdm.util;

import java.sql.SQLException;

public class RDMInvalidColumnTypeException extends RDMException {

    private static final long serialVersionUID = 1L;

    public RDMInvalidColumnTypeException() {
        super("invalid column type");
    }

    @Override
    public SQLException createSQLException() {
        return new SQLException("Invalid column type", this);
    }
}
