package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

import java.sql.SQLException;

/**
 * <p>
 * The <code>RDMSQLException</code> is thrown when JDBC-specific error
 * conditions occur in RDM Embedded SQL, for example if an attempt is made to
 * perform operations on an unconnected <code>Connection</code>.
 * </p>
 * 
 * @see SQLException
 */
public class RDMSQLException extends RDMException {

    /**
     * The SQLState used by createSQLException comes from error. The text is kept in message rather
     * than passed to the superclass.
     */
    private static final long serialVersionUID = 1L;
	private RSQLError     error;
    private String        message;
    private int           code;

    /**
     * Used when there is no connection to ask for error details. Gives the same result as the
     * fallback in the other constructors.
     */
    public RDMSQLException() {
        this.message = "not connected";
        this.error = RSQLErrors.getNotConnectedError();
    }

    public RDMSQLException(int errorCode) {
        this.code = errorCode;
        this.error = RSQLErrors.getError(errorCode);
        this.message = error.getErrString();
    }

    public RDMSQLException(RSQL rsql, String rmeMethodName) {
        super();
        // If the connection cannot report its own error, this falls back to the not-connected
        // error instead of failing while the exception is built.
        try {
            int rsqlErrorCode = rsql.getErrorInfo();
            String rsqlErrStr = rsql.getErrorInfoMsg();
            this.error = RSQLErrors.getError(rsql, rsqlErrorCode);
            this.code = rsqlErrorCode;
            // The message has the form "<method> returned <code>: <engine text>".
            this.message = rmeMethodName + " returned " + rsqlErrorCode
                    + ": " + rsqlErrStr;
        } catch (RDMException e) {
            this.message = "not connected";
            this.error = RSQLErrors.getNotConnectedError();
        }

    }

    public RDMSQLException(RSQLStatement rsqlStatement, String rmeMethodName) {
        super("");
        try {
            int rsqlErrorCode = rsqlStatement.getErrorInfo();
            String rsqlErrStr = rsqlStatement.getErrorInfoMsg();
            this.error = RSQLErrors.getError(rsqlStatement, rsqlErrorCode);
            this.code = rsqlErrorCode;
            this.message = rmeMethodName + " returned " + rsqlErrorCode
                    + ": " + rsqlErrStr;
        } catch (RDMException e) {
            this.message = "not connected";
            this.error = RSQLErrors.getNotConnectedError();
        }

    }

    /**
     * This exception becomes the cause, so it stays reachable from the JDBC SQLException. The
     * engine's code is the vendor code.
     */
    public SQLException createSQLException() {
        return new SQLException(this.message, this.error.getSQLState(), this.code, this);
    }

}
