package com.evnotro.rdm.sql;

import com.evnotro.rdm.jdbc.RSQLErrorCode;
import com.evnotro.rdm.util.RDMException;
import com.evnotro.rdm.util.RDMNoMoreDataException;

import java.sql.SQLWarning;

/**
 * <code>RSQLJNIStatement</code> is the class that represents a SQL statement
 * and some of its current runtime state and it provides access to the
 * native RDM SQL library through the JNI interface.
 *
 * @see RSQLStatement
 */
public class RSQLJNIStatement implements RSQLStatement
{

    /**
     * The native methods return a status code, and 0 means success. Results other than the status
     * are read from fields that only the setters of this class change.
     */
    private native int rsqlAllocStmtEx(long hdbi, boolean prep);

    private native void rsqlCloseStmt(long hstmt);

    private native void rsqlFreeStmt(long hstmt);

    private native int rsqlGetErrorInfo(long hstmt);

    private native int rsqlGetParamDescr(long hstmt, short parmno);

    private native int rsqlGetParamName(long hstmt, short parmno);

    private native int rsqlGetRowCount(long hstmt);

    private native int rsqlMoreResults(long hstmt);

    private native int rsqlPrepare(long hstmt, String sql);

    private native int rsqlExecDirect(long hstmt, String sql);

    private native int rsqlExecute(long hstmt, RSQLParam[] parms);

    private native int rsqlParamData(long hstmt);

    private native int rsqlPutData(long hstmt, short parmNo, byte[] data);

    /**
     * A handle of -1 marks a freed statement. free sets it, and the operations that use the native
     * statement check it first and throw RDMSQLException.
     */
    private long handle;
    private short parm;
    /**
     * This is the one-based number of the parameter whose data is wanted at execution time.
     * execute indexes parms with next_parm - 1, so 1 selects parms[0].
     */
    private short next_parm;
    private int type;
    private int numparms;
    private int numcols;
    private long numrows;
    private SQLWarning warnings;
    /**
     * This is zero by default and is handed to every row set that fetch creates.
     */
    private int maxFieldSize;
    private RSQL rsql;
    private short paramType;
    private int paramLen;
    private boolean paramNullable;
    private String paramName;
    private String errorInfoMsg;

    /**
     * RSQLJNIStatement constructor requires an <code>RSQLJNI</code> object for
     * the RDM connection handle
     *
     * @param ejni the <code>RSQLJNI</code> instance supporting this statement
     * @exception RDMException
     * @see RSQLJNI
     */
    public RSQLJNIStatement(RSQLJNI ejni) throws RDMException
    {
        try
        {
            rsql = ejni;
            // The null check comes before the lock below, because synchronizing on null would fail
            // with NullPointerException.
            if (rsql == null) throw new RDMSQLException();
            int rc = 0;
            // Native calls from every statement sharing this RSQL object are serialized by locking
            // that object.
            synchronized (rsql)
            {
                rc = rsqlAllocStmtEx(ejni.getConnHandle(), true);
            }
            if (rc != 0)
            {
                throw new RDMSQLException(ejni, "rsqlAllocStmtEx()");
            }
            warnings = null;
            numparms = 0;
            numcols = 0;
            numrows = 0;
            maxFieldSize = 0;
        }
        catch (Error e)
        {
            // Errors from the native layer, such as UnsatisfiedLinkError, are printed and turned
            // into a checked RDMSQLException.
            throw handleJNIError(e);
        }
    }

    /**
     * Sets the statement handle for this <code>RSQLJNIStatement</code>
     *
     * @param hstmt the statement handle
     */
    protected void setStmtHandle(long hstmt)
    {
        handle = hstmt;
    }

    /**
     * Returns the <code>RSQLJNI</code> that is supporting this
     * <code>RSQLJNIStatement</code>
     *
     * @return the <code>RSQLJNI</code>
     * @see RSQLJNI
     */
    protected RSQL getRsql()
    {
        return rsql;
    }

    /**
     * Sets the type of SQL statement
     *
     * @param type the type of SQL statement
     */
    protected void setType(short type)
    {
        this.type = type;
    }

    /**
     * Sets the number of statement parameters
     *
     * @param n the number of statement parameters
     */
    protected void setNumParms(short n)
    {
        numparms = n;
    }

    /**
     * Sets the number of columns in the statement query
     *
     * @param n the number of columns in the statement query
     */
    protected void setNumCols(short n)
    {
        numcols = n;
    }

    /**
     * Sets the number of rows in the statement query
     *
     * @param n the number of rows in the statement query
     */
    protected void setNumRows(long n)
    {
        numrows = n;
    }

    /**
     * Sets the nextr statement parameter
     *
     * @param next_parm the next statement parameter
     */
    protected void setNextParam(short next_parm)
    {
        this.next_parm = next_parm;
    }

    /**
     * Gets the statement handle for this <code>RSQLJNIStatement</code>
     *
     * @return the statement handle for this <code>RSQLJNIStatement</code>
     */
    protected long getStmtHandle()
    {
        return handle;
    }

    /**
     * Gets the type of SQL statment
     *
     * @return the type of SQL statment
     */
    public int getType()
    {
        return type;
    }

    /**
     * Gets the number of statement parameters
     *
     * @return the number of statement parameters
     */
    public int getNumParms()
    {
        return numparms;
    }

    /**
     * Gets the number of columns in the statement query
     *
     * @return the number of columns in the statement query
     */
    public int getNumCols()
    {
        return numcols;
    }

    /**
     * Gets the number of rows in the statement query
     *
     * @return the number of rows in the statement query
     */
    public long getNumRows()
    {
        return numrows;
    }

    /**
     * Cleans up after a query completes, primarily the JNI
     *
     * @throws RDMException
     * @see RSQLStatement
     * @see #free
     * @see #finalize
     */
    public void close() throws RDMException
    {
        try
        {
            if (handle != -1)
            {
                synchronized (rsql)
                {
                    // close leaves the handle as it is, so later calls still pass the -1 checks.
                    // Only free releases the handle.
                    rsqlCloseStmt(handle);
                }
            }
        }
        catch (Error e)
        {
            throw handleJNIError(e);
        }
    }

    /**
     * Frees up any statement specific resources
     *
     * @see #close
     * @see #finalize
     */
    public void free()
    {
        try
        {
            if (handle != -1)
            {
                synchronized (rsql)
                {
                    rsqlFreeStmt(handle);
                }
                // The handle is reset so that a second free, or finalize after an explicit free,
                // does not release it twice.
                handle = -1;
            }
        }
        catch (Error e)
        {
            // Errors here are printed and swallowed, so free never throws. In that case the handle
            // keeps its value.
            handleJNIError(e);
            return;
        }
    }

    /**
     * Free up any statement specific resources. Overrides
     * <code>Object.finalize</code>
     *
     * @see #free
     * @see #close
     */
    protected void finalize()
    {
        // This runs free if the statement was not freed explicitly. free does nothing once the
        // handle is -1.
        free();
    }

    /**
     * Executes a statement.
     *
     * @param sql a SQL statement without parameters
     * @throws RDMException
     * @see RSQLStatement
     * @see #prepare
     * @see #execute
     */
    public void execDirect(String sql) throws RDMException
    {
        try
        {
            if (handle == -1) throw new RDMSQLException();
            int rc = 0;
            synchronized (rsql)
            {
                rc = rsqlExecDirect(handle, sql);
            }
            // Status 1 only records a truncation warning, and the row count is still requested
            // afterwards.
            if (rc == RSQLErrorCode.errTRUNCATE)
            {
                addWarning(new SQLWarning("truncation of a parameter"));
            }
            else if (rc != 0)
            {
                throw new RDMSQLException(this, "rsqlExecDirect(" + sql + ")");
            }
            synchronized (rsql)
            {
                // Only the status of this call is checked. A nonzero result throws even though the
                // statement itself already ran.
                rc = rsqlGetRowCount(handle);
            }
            if (rc != 0)
                throw new RDMSQLException(this, "rsqlGetRowCount()");
        }
        catch (Error e)
        {
            throw handleJNIError(e);
        }
    }

    /**
     * Prepares SQL statement for execution.
     *
     * @param sql a SQL statement with or without parameters
     * @throws RDMException
     * @see RSQLStatement
     * @see #execDirect
     * @see #execute
     */
    public void prepare(String sql) throws RDMException
    {
        try
        {
            if (handle == -1) throw new RDMSQLException();
            int rc = 0;
            synchronized (rsql)
            {
                rc = rsqlPrepare(handle, sql);
            }
            if (rc != 0)
                throw new RDMSQLException(this, "rsqlPrepare(" + sql + ")");
        }
        catch (Error e)
        {
            throw handleJNIError(e);
        }

    }

    /**
     * Sends the <code>byte[]</code> (parameter data) for a parameter
     * that is supplied at execution time.
     *
     * @param parmno the parameter for which new data is to be written.
     * @param data a <code>byte[]</code> with the parameter data
     * @throws RDMException
     * @see RSQLStatement
     */
    public void putData(short parmno, byte[] data) throws RDMException
    {
        try
        {
            if (handle == -1) throw new RDMSQLException();
            int rc = 0;
            synchronized (rsql)
            {
                rc = rsqlPutData(handle, parmno, data);
            }
            if (rc != 0)
                throw new RDMSQLException(this, "rsqlPutData()");
        }
        catch (Error e)
        {
            throw handleJNIError(e);
        }
    }

    /**
     * Executes SQL statement
     *
     * @param parms an array of <code>RSQLParam</code> instances for
     * substituting for parameter values in the SQL statement
     * @throws RDMException
     * @see RSQLStatement
     * @see #execDirect
     * @see #prepare
     */
    public void execute(RSQLParam[] parms) throws RDMException
    {
        try
        {
            if (handle == -1) throw new RDMSQLException();
            int rc = 0;
            synchronized (rsql)
            {
                rc = rsqlExecute(handle, parms);
            }
            // Status 1 adds a truncation warning, and -4 means parameter data is wanted at
            // execution time. Every other nonzero status throws here.
            if (rc == RSQLErrorCode.errTRUNCATE)
            {
                addWarning(new SQLWarning("truncation of a parameter"));
            }
            else if (rc != 0 && rc != RSQLErrorCode.errNEEDDATA)
            {
                throw new RDMSQLException(this, "rsqlExecute()");
            }
            // The lock is held for the whole exchange. putData, called from sendDataAtExec, locks
            // the same object again, which Java monitors allow on the same thread.
            synchronized (rsql)
            {
                while (rc == RSQLErrorCode.errNEEDDATA)
                {
                    // Each -4 asks for the data of the parameter numbered next_parm. The loop ends
                    // on the first other status, and anything but 0 throws below.
                    while ((rc = rsqlParamData(handle)) == RSQLErrorCode.errNEEDDATA)
                    {
                        parms[next_parm - 1].sendDataAtExec(this);
                    }
                }
            }
            if (rc != 0)
                throw new RDMSQLException(this, "rsqlParamData()");
            synchronized (rsql)
            {
                rc = rsqlGetRowCount(handle);
            }
            if (rc != 0)
                throw new RDMSQLException(this, "rsqlGetRowCount()");
        }
        catch (Error e)
        {
            throw handleJNIError(e);
        }
    }

    /**
     * After the SQL statement is executed, <code>fetch</code> returns the
     * RSQLRowSet resulting from the query execution
     *
     * @return the result of a SELECT statement as a <code>RSQLRowSet</code>,
     * or <code>null</code> if there is no more data
     * @throws RDMException
     * @see RSQLRowSet
     * @see RSQLStatement
     * @see RSQLJNIRowSet
     */
    public RSQLRowSet fetch() throws RDMException
    {
        RSQLJNIRowSet r = null;
        if (handle == -1)
            throw new RDMSQLException();
        // Warnings are cleared on every fetch, so getWarnings only reports what this fetch and
        // later calls add.
        warnings = null;
        try
        {
            // The row set constructor signals the end of data with RDMNoMoreDataException, which
            // is turned into a null return.
            r = new RSQLJNIRowSet(this, maxFieldSize);
        }
        catch (RDMNoMoreDataException e)
        {
            r = null;
        }
        return r;
    }

    /**
     * Prepares an <code>RSQLDesc</code> for a column, specified by number, in
     * the RSQLRowSet of the current SQL statement.
     *
     * @param c a number specifying a column
     * @return an <code>RSQLDesc</code> with infromation about the column
     * @throws RDMException
     * @see RSQLStatement
     * @see RSQLDesc
     */
    public RSQLDesc describeCol(int c) throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
        // No native call is made here, and the column number is passed on unchecked.
        return new RSQLJNIDesc(this, c);
    }

    public void setParamType(short v)
    {
        paramType = v;
    }

    public void setParamLen(int v)
    {
        paramLen = v;
    }

    public void setParamNullable(boolean v)
    {
        paramNullable = v;
    }

    /**
     * Gives an <code>RSQLParamDesc</code> object representing a statement
     * parameter in the SQL statement with the given number.
     *
     * @param p a number specifying the parameter
     * @return an <code>RSQLParamDesc</code> for the given statement parameter
     * @throws RDMException
     * @see RSQLStatement
     * @see RSQLParamDesc
     */
    public RSQLParamDesc describeParam(int p) throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
        int rc = 0;
        synchronized (rsql)
        {
            // The parameter number is cast to short, so values above 32767 wrap; for example,
            // 32768 becomes -32768.
            rc = rsqlGetParamDescr(handle, (short) p);
        }
        if (rc != 0)
            throw new RDMSQLException(this, "rsqlGetParamDescr()");
        // These three fields change only through their setters, never in this method, so the
        // result reflects whatever was stored last.
        return new RSQLParamDesc(paramType, paramLen, paramNullable);
    }

    public void setParamName(String v)
    {
        paramName = v;
    }

    /**
     * Gives the name of a statement parameter in the SQL statement with the
     * given number.
     *
     * @param p a number specifying the parameter
     * @return the name of the statement parameter
     * @see RSQLStatement
     * @see RSQLParamDesc
     * @throws RDMException
     */
    public String getParamName(int p) throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
        int rc = 0;
        synchronized (rsql)
        {
            rc = rsqlGetParamName(handle, (short) p);
        }
        if (rc != 0)
            throw new RDMSQLException(this, "rsqlGetParamName()");
        // This returns the field set through setParamName, which this method does not set itself.
        return paramName;
    }

    /**
     * Error strings are not provided by this implementation.
     *
     * @return always <code>null</code>
     * @see RSQLStatement
     * @throws RDMException
     */
    public String errorInfo() throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
        return null;
    }

    /**
     * Cursor names are not supported by this implementation.
     *
     * @return always <code>null</code>
     * @see RSQLStatement
     * @throws RDMException
     * @see #setCursorName
     */
    public String getCursorName() throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
        return null;
    }

    /**
     * Cursor names are not supported by this implementation; the given name
     * is ignored.
     *
     * @param cursorName a <code>String</code> containing the desired cursor name
     * @see RSQLStatement
     * @see #getCursorName
     * @throws RDMException
     */
    public void setCursorName(String cursorName) throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
    }

    /**
     * Checks to see if there are more results pending for the current SQL
     * statement
     *
     * @return <code>true</code> if more results are pending for the current SQL
     * statement; <code>false</code> otherwise
     * @see RSQLStatement
     */
    public boolean getMoreResults() throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
        int rc = 0;
        synchronized (rsql)
        {
            rc = rsqlMoreResults(handle);
        }
        // 0 means more results are pending and -1 means there are none. Any other status throws.
        if (rc == 0 || rc == RSQLErrorCode.errNOMOREDATA)
        {
            return (rc == 0);
        }
        throw new RDMSQLException(this, "rsqlMoreResults()");
    }

    /**
     * Sets the maximum number of bytes that can be returned for a column value.
     *
     * @param max the new max value
     * @see RSQLStatement
     * @see #getMaxFieldSize
     */
    public void setMaxFieldSize(int max)
    {
        maxFieldSize = max;
    }

    /**
     * Gets the maximum number of bytes that can be returned for a column value.
     *
     * @return the current max column size limit
     * @see RSQLStatement
     * @see #setMaxFieldSize
     */
    public int getMaxFieldSize()
    {
        return maxFieldSize;
    }

    /**
     * Add a warning to the current set of warnings.
     *
     * @param warnings the <code>SQLWarning</code> to add
     * @see RSQLStatement
     * @see #getWarnings
     * @see #clearWarnings
     */
    protected void addWarning(SQLWarning warnings)
    {
        // setNextWarning appends to the end of the existing chain, so the first warning stays at
        // the head.
        if (this.warnings == null)
            this.warnings = warnings;
        else
            this.warnings.setNextWarning(warnings);
    }

    /**
     * Clears any warnings that have been reported for this statement.
     *
     * @see RSQLStatement
     * @see #getWarnings
     * @see #addWarning
     */
    public void clearWarnings()
    {
        warnings = null;
    }

    /**
     * Gets the first warning reported by the current statement.
     *
     * @return <code>SQLWarning</code> object that holds the first SQL warnings
     * @see RSQLStatement
     * @see #addWarning
     * @see #clearWarnings
     */
    public SQLWarning getWarnings()
    {
        return this.warnings;
    }

    /**
     * Sequence numbers are not provided by this implementation.
     *
     * @return always 0
     * @throws RDMException
     */
    public int seqno() throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
        return 0;
    }

    /**
     * Returns the detailed information about the last error, if any, that
     * occured during SQL statement execution.
     *
     * @see RSQLStatement
     * @param errno an error number
     * @return an <code>RSQLError</code> instance containing the detailed error string
     * @throws RDMException
     */
    public RSQLError getErrorMsgEx(int errno) throws RDMException
    {
        // This delegates to the connection without checking the handle, so it also works after
        // free.
        return rsql.getErrorMsgEx(errno);
    }

    /**
     * Retrieves error information about the error cuased by the most recently
     * executed SQL statement
     *
     * @return an error number or 0 if the statement's last operation was
     * successful
     * @see RSQLStatement
     * @throws RDMException
     */
    public int getErrorInfo() throws RDMException
    {
        try
        {
            if (handle == -1)
                throw new RDMSQLException();
            int rc = 0;
            synchronized (rsql)
            {
                rc = rsqlGetErrorInfo(handle);
            }
            // The native status is returned as the error number instead of being checked.
            return rc;
        }
        catch (Error e)
        {
            throw handleJNIError(e);
        }
    }

    /**
     * Returns a detailed error message describing information about the error
     * cuased by the most recently executed SQL statement
     *
     * @return a detailed error message or <code>null</code> if the statement's
     * last operation was successful
     * @see RSQLStatement
     * @throws RDMException
     */
    public String getErrorInfoMsg() throws RDMException
    {
        if (handle == -1) throw new RDMSQLException();
        // This returns the message last stored through setErrorInfoMsg, or null if none was
        // stored.
        return errorInfoMsg;
    }

    protected void setErrorInfoMsg(String s)
    {
        errorInfoMsg = s;
    }

    private RDMException handleJNIError(Error e)
    {
        // The exception is returned rather than thrown so callers can write throw
        // handleJNIError(e). free discards the result.
        e.printStackTrace(System.err);
        return new RDMSQLException();
    }

}
