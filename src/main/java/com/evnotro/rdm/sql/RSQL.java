/*
 * Declares the operations an RDM SQL connection handle offers: creating statements, session
 * settings such as date format, lock timeout, auto-commit and read-only mode, transaction control
 * with commit, rollback and named savepoints, and access to the last error. Every method may throw
 * RDMException. RDMSQLException builds its message from getErrorInfo and getErrorInfoMsg on this
 * handle, and falls back to a not-connected error when either of them throws.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

import java.sql.SQLWarning;

public interface RSQL {

    public static final short sqlSELECT           = 4;
    public static final short sqlEXECUTE          = 15;

    public static final short RD_REPEATABILITY_ON = 1;
    public static final short RD_REPEATABILITY_OFF = 2;
    public static final short TX_ISOLATION_ON  = 3;
    public static final short TX_ISOLATION_OFF = 4;

    public static final int   sqlCOMMIT          = 9;
    public static final int   sqlSAVEPOINT       = 10;
    public static final int   sqlRELEASE         = 11;
    public static final int   sqlROLLBACK        = 12;

    public RSQLStatement createStatement() throws RDMException;

    public void setDateFormat(short format) throws RDMException;

    public void setDateSeparator(char sep) throws RDMException;

    public boolean transStatus() throws RDMException;

    public void free() throws RDMException;

    public void setLockTimeout(int seconds) throws RDMException;

    public void clearWarnings() throws RDMException;

    public void rollback() throws RDMException;

    public void setAutoCommit(boolean autoCommitMode) throws RDMException;

    public SQLWarning getWarnings() throws RDMException;

    public void createSavepoint(String name) throws RDMException;

    public void rollbackToSavepoint(String name) throws RDMException;

    public void releaseSavepoint(String name) throws RDMException;

    public void commit() throws RDMException;

    public void setReadOnlyTrmode(boolean enabled) throws RDMException;

    /**
     * Returns the engine's error code; RDMSQLException uses it both as the vendor code and to look
     * up the matching RSQLError.
     */
    public int getErrorInfo() throws RDMException;

    public String getErrorInfoMsg() throws RDMException;

    public RSQLError getErrorMsgEx(int code) throws RDMException;

}
