/*
 * Base checked exception of the package; each concrete subclass must say through
 * createSQLException how it is reported as a SQLException.
 */
package com.evnotro.rdm.util;

import java.sql.SQLException;

public abstract class RDMException extends Exception {

    public RDMException() {
        super();
    }

    public RDMException(String strMessage) {
        super(strMessage);
    }

    public RDMException(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract SQLException createSQLException();
}
