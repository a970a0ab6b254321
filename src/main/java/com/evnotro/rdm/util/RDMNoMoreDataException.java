/*
 * Marks the end of data, as when RSQLTCPStatement.fetch turns it into null, and converts to an
 * SQLException with this as its cause.
 */
package com.evnotro.rdm.util;

import java.sql.SQLException;

public class RDMNoMoreDataException extends RDMException {

    private static final long serialVersionUID = 1L;

    public RDMNoMoreDataException() {
        super("no more data");
    }

    @Override
    public SQLException createSQLException() {
        return new SQLException("No more data", this);
    }
}
