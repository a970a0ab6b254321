/*
 * Raised for an unusable parameter type. createSQLException wraps it in a plain SQLException that
 * keeps it as the cause.
 */
package com.evnotro.rdm.util;

import java.sql.SQLException;

public class RDMInvalidParameterTypeException extends RDMException {

    private static final long serialVersionUID = 1L;

    public RDMInvalidParameterTypeException() {
        super("invalid parameter type");
    }

    @Override
    public SQLException createSQLException() {
        return new SQLException("Invalid parameter type", this);
    }
}
