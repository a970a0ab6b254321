/*
 * Declares the operations on one SQL statement handle. Text can run at once through execDirect, or
 * be compiled with prepare and run with execute and an RSQLParam array. Results are fetched as
 * RSQLRowSet blocks, and columns and parameters can be described. It also exposes cursor naming,
 * data-at-exec input through putData, and error and warning queries.
 */
package com.evnotro.rdm.sql;

import com.evnotro.rdm.util.RDMException;

import java.sql.SQLWarning;

/**
 * This interface is the entry point to the execution of specific SQL statements.
 */
public interface RSQLStatement {

    public static final short SQL_CURSOR_STATIC = 3;
    
    /**
     * Interface fields are implicitly public, static and final, so these are visible outside the
     * package even without the public keyword.
     */
    static final int SQL_CLOSE = 0;
    static final int SQL_DROP = 1;
    
    public int getType();
    public int getNumParms();
    public int getNumCols();
    
    public long getNumRows();

    public void close() throws RDMException;
    public void free() throws RDMException;
    public void execDirect(String statement) throws RDMException;
    public void prepare(String statement) throws RDMException;
    public void execute(RSQLParam[] params) throws RDMException;
    public RSQLRowSet fetch() throws RDMException;

    public RSQLDesc describeCol(int col) throws RDMException;
    public RSQLParamDesc describeParam(int param) throws RDMException;

    public String errorInfo() throws RDMException;
    public String getCursorName() throws RDMException;
    public String getParamName(int param) throws RDMException;

    public boolean getMoreResults() throws RDMException;

    public void setCursorName(String cursorName) throws RDMException;    
    public void putData(short param, byte[] value) throws RDMException; // +[at exec]
    
    public void setMaxFieldSize(int max);
    public int getMaxFieldSize();
    public void clearWarnings();
    public SQLWarning getWarnings();
    public int getErrorInfo() throws RDMException;
    public String getErrorInfoMsg() throws RDMException;
    public RSQLError getErrorMsgEx(int err) throws RDMException;
    public int seqno() throws RDMException;
}
