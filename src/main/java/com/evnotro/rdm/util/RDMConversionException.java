/*
 * Checked exception for a failed data conversion, reported as a SQLException whose message is
 * prefixed "Data conversion error: " and whose cause is this exception.
 */
package com.evnotro.rdm.util;

import java.sql.SQLException;

public class RDMConversionException extends RDMException {

    private static final long serialVersionUID = 1L;

    public RDMConversionException(String strMessage) {
        super(strMessage);
    }

    @Override
    public SQLException createSQLException() {
        return new SQLException("Data conversion error: " + getMessage(),
                this);
    }
}
