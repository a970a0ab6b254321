/*
 * Checked exception for an unexpected failure, optionally wrapping the underlying cause, and
 * reported as a SQLException prefixed "Unexpected error: " with this exception as its cause.
 */
package com.evnotro.rdm.util;

import java.sql.SQLException;

public class RDMUnexpectedException extends RDMException {

    private static final long serialVersionUID = 1L;

    public RDMUnexpectedException(String strMessage) {
        super(strMessage);
    }

    public RDMUnexpectedException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public SQLException createSQLException() {
        return new SQLException("Unexpected error: " + getMessage(), this);
    }
}
