/*
 * Implements java.sql.Statement on top of an engine statement (RSQLStatement) that the
 * connection's SQL handle creates, running SQL text directly and exposing query results as
 * RDMResultSet objects. Most public calls first run _validate, which fails once close has set stmt
 * to null. The three execution paths (do_execute, executeQuery and do_update) share one sequence:
 * close the previous result set, clear warnings, optionally rewrite escapes with
 * RDMDriver.nativeSQL, call execDirect, collect engine warnings, then use numCols to choose
 * between building a result set and recording an update count. The fields rs and numModified
 * together hold the current result, which getResultSet, getUpdateCount and getMoreResults read and
 * advance. Batches are plain SQL strings queued by addBatch and run one at a time through
 * executeUpdate.
 */
package com.evnotro.rdm.jdbc;

import com.evnotro.rdm.sql.RSQL;
import com.evnotro.rdm.sql.RSQLStatement;
import com.evnotro.rdm.util.RDMException;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.logging.Logger;

/**
 * Holds at most one open result set at a time in rs; each new execution or getMoreResults call
 * closes it before producing the next, and close releases the engine statement and detaches this
 * object from its connection.
 */
public class RDMStatement implements Statement {

    /**
     * Owning connection, cleared by close together with stmt; only stmt is tested to decide
     * whether the statement is closed.
     */
    protected RDMConnection conn;
    /**
     * Engine statement handle; null means closed, which _validate, getSQLStatement and isClosed
     * all test.
     */
    protected RSQLStatement stmt;
    protected long numModified;  // num records modified by the last statement without a result set
    /**
     * When true, SQL text goes through RDMDriver.nativeSQL before execution, and a null result
     * from it is reported as invalid escape syntax.
     */
    protected boolean escapeProcessing;
    /**
     * Fetch hint given to each new RDMResultSet; never below 1, because setFetchSize maps a
     * request of 0 to DEFAULT_FETCH_SIZE.
     */
    protected int fetchSize;
    /**
     * Row limit given to each new RDMResultSet; 0 is the default, and setFetchSize treats 0 as no
     * cap.
     */
    protected int maxRows;
    /**
     * Column count cached by the last numCols call; 0 for statement types other than SELECT and
     * EXECUTE.
     */
    protected int numcols;
    /**
     * Head of the warning chain built by addWarning; reset to null by clearWarnings, executeBatch
     * and close.
     */
    protected SQLWarning warning;
    /**
     * Current result set, or null when the current result is an update count; getUpdateCount
     * reports -1 while it is set.
     */
    protected RDMResultSet rs;
    protected Logger logger;
    /**
     * Last timeout in seconds sent to the engine by setQueryTimeout; starts at the Java default of
     * 0.
     */
    private int queryTimeout;

    /**
     * Queued batch SQL, created by the first addBatch call, so both null and empty mean there is
     * no batch to run.
     */
    private LinkedList<String> batchStrings;

    /**
     * Used both as the starting fetch size and as the value that a request of 0 is mapped to.
     */
    protected static final int DEFAULT_FETCH_SIZE      = 1;
    protected static final int DEFAULT_MAX_ROWS        = 0;

    /**
     * Constructor function.
     */
    protected RDMStatement(RDMConnection conn) throws SQLException
    {
        // Trace records go to this shared logger, tagged with className and the method name string
        // each method builds. A null connection is rejected before any engine statement is
        // created, and engine errors while creating the statement are turned into SQLException.
        logger = Logger.getLogger("com.evnotro.rdm.jdbc.API");

        if (conn == null) {
            throw new SQLException("Invalid Connection");
        }

        this.conn = conn;

        try {
            // Each JDBC statement owns its own engine statement from the connection's SQL handle.
            this.stmt = conn.getSQL().createStatement();
        }
        catch (RDMException rdme) {
            throw rdme.createSQLException();
        }

        // The statement starts with no row limit, a fetch size of 1 and escape processing on.
        fetchSize        = DEFAULT_FETCH_SIZE;
        maxRows          = DEFAULT_MAX_ROWS;
        escapeProcessing = true;
        batchStrings     = null;
        warning          = null;
    }

    /**
     * Hands the engine handle to other driver classes and fails the same way _validate does once
     * the statement is closed.
     */
    protected RSQLStatement getSQLStatement() throws SQLException {
        if(stmt == null) {
            throw new SQLException("Invalid Statement");
        }
        return stmt;
    }

    /**
     * Safe to call with no open result set, so every execution path calls it first to drop the
     * previous result.
     */
    protected void closeResultSet() throws SQLException {
        if (rs != null) {
            rs.close();
            rs = null;
        }
    }


    /**
     * Only queues the text; nothing is checked or sent to the engine until executeBatch runs it
     * through executeUpdate.
     */
    public void addBatch(String str) throws SQLException
    {
        String methodName = "addBatch";
        logger.entering(className, methodName, str);
        _validate(methodName);
        if (batchStrings == null) {
            batchStrings = new LinkedList<String>();
        }
        batchStrings.add(str);
        logger.exiting(className, methodName);
    }


    /**
     * Validates and then does nothing, so a statement that is running carries on.
     */
    public void cancel() throws SQLException
    {
        String methodName = "cancel";
        logger.entering(className, methodName);
        _validate(methodName);

        /*
         * don't have any way to cancel SQL execution
         */
        logger.exiting(className, methodName);
    }


    /**
     * With no batch created yet there is nothing to clear; otherwise the list object is kept and
     * reused.
     */
    public void clearBatch() throws SQLException
    {
        String methodName = "clearBatch";
        logger.entering(className, methodName);
        _validate(methodName);

        if (batchStrings != null) {
            batchStrings.clear();
        }
        logger.exiting(className, methodName);
    }


    /**
     * Clears both the warnings collected here and those held by the engine statement, so a
     * previous run's warnings are not reported again; every execution path calls this before it
     * runs.
     */
    public void clearWarnings() throws SQLException
    {
        String methodName = "clearWarnings";
        logger.entering(className, methodName);
        _validate(methodName);
        warning = null;
        stmt.clearWarnings();
        logger.exiting(className, methodName);
    }


    /**
     * Repeated calls are harmless, because once stmt is null the block is skipped. An engine error
     * from free is ignored, so the statement is still removed from the connection's list and
     * marked closed.
     */
    public void close() throws SQLException
    {
        String methodName = "close";
        logger.entering(className, methodName);
        if (conn != null && stmt != null) {
            closeResultSet();
            try {
                stmt.free();
            }
            catch (RDMException ignore) {}
            conn.removeFromList(this);
            stmt = null;
            conn = null;
            rs = null;
            warning = null;
        }
        logger.exiting(className, methodName);
    }

    /**
     * Shared body of the execute overloads. Returns true only when the SQL produced result
     * columns, because closeResultSet cleared rs at the start and rs is set again only in the
     * column branch. Example: an UPDATE for which the engine reports 3 rows returns false with
     * numModified 3, while a SELECT returns true with a new RDMResultSet.
     */
    private boolean do_execute(String methodName, String sql) throws SQLException
    {
        closeResultSet();
        clearWarnings();

        // Rewriting happens after the old result set is closed, so a bad escape still leaves the
        // statement with no current result.
        if (escapeProcessing) {
            sql = RDMDriver.nativeSQL(sql);
            if (sql == null) {
                throw createSQLException(methodName, invalidEscapeSyntax);
            }
        }

        try {
            stmt.execDirect(sql);
        }
        catch (RDMException rdme) {
            throw createSQLException(methodName, rdme);
        }

        // Engine warnings from this run are appended to the chain that clearWarnings just emptied.
        SQLWarning w = stmt.getWarnings();
        if (w != null) {
            addWarning(w);
        }
        int colCnt = numCols();
        // No columns means an update count; in auto-commit mode the connection is then asked to
        // close its result sets.
        if (colCnt == 0) {
            numModified = rowCount();
            if (conn.getAutoCommit()) {
                conn.closeResultSets();
            }
        }
        else {
            // Built with the maxRows and fetchSize in effect at execution time.
            rs = new RDMResultSet(this, maxRows);
            rs.setFetchSize(fetchSize);
        }

        return rs != null;

    }

    /**
     * This form of execute() accepts a String parameter specifying
     * the SQL statement to execute.
     * @return true if the sql contained a SELECT or other query statement
     */
    public boolean execute(String sql) throws SQLException
    {
        String methodName = "execute";
        logger.entering(className, methodName, sql);
        _validate(methodName);
        boolean ret = do_execute(methodName,sql);
        logger.exiting(className, methodName, ret);
        return ret;
    }

    /**
     * NOTE: the current implementation of the RDM JDBC driver
     * does not support returning result sets of generated keys.
     *
     * If autoGeneratedKeys is anything other than
     * Statement.NO_GENERATED_KEYS, a SQLFeatureNotSupportedException
     * (subclass of SQLException) is thrown.
     *
     * If autoGeneratedKeys is Statement.NO_GENERATED_KEYS, the
     * statement is executed as in execute(String).
     */
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        String methodName = "execute";
        logger.entering(className, methodName, new Object[] { sql, Integer.valueOf(autoGeneratedKeys)});
        _validate(methodName);
        // The check runs before do_execute, so a rejected flag leaves the current result set and
        // warnings untouched.
        if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS) {
            throw createSQLFeatureNotSupportedException(methodName, "returning generated keys not supported");
        }
        boolean ret = do_execute(methodName,sql);
        logger.exiting(className, methodName, ret);
        return ret;
    }

    /**
     * NOTE: the current implementation of the RDM JDBC driver
     * does not support returning result sets of generated keys.
     *
     * If columnIndexes is NOT null, a SQLFeatureNotSupportedException
     * (subclass of SQLException) is thrown.
     *
     * If columnIndexes is null, the statement is executed as in
     * execute(String).
     */
    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        String methodName = "execute";
        logger.entering(className, methodName, new Object[] { sql, columnIndexes } );
        _validate(methodName);
        // As with the flag form, rejection happens before anything is closed or executed.
        if (columnIndexes != null) {
            throw createSQLFeatureNotSupportedException(methodName, "returning generated keys not supported");
        }
        boolean ret = do_execute(methodName,sql);
        logger.exiting(className, methodName, ret);
        return ret;
    }

    /**
     * NOTE: the current implementation of the RDM JDBC driver
     * does not support returning result sets of generated keys.
     *
     * If columnNames is NOT null, a SQLFeatureNotSupportedException
     * (subclass of SQLException) is thrown.
     *
     * If columnNames is null, the statement is executed as in
     * execute(String).
     */
    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        String methodName = "execute";
        logger.entering(className, methodName, new Object[] { sql, columnNames });
        _validate(methodName);
        // Rejected before do_execute, leaving the current result in place.
        if (columnNames != null) {
            throw createSQLFeatureNotSupportedException(methodName, "returning generated keys not supported");
        }
        boolean ret = do_execute(methodName,sql);
        logger.exiting(className, methodName, ret);
        return ret;
    }


    /**
     * Runs each queued string through executeUpdate in order and carries on past failures. An
     * entry that fails, including one that returns a result set, is recorded as EXECUTE_FAILED,
     * and a BatchUpdateException carrying the whole count array is thrown at the end. Example: an
     * INSERT adding one row, then a SELECT, then a DELETE of 4 rows gives {1, EXECUTE_FAILED, 4}
     * and then the exception.
     */
    public int[] executeBatch() throws SQLException
    {
        int[] results;
        String methodName = "executeBatch";
        logger.entering(className, methodName);
        _validate(methodName);
        // Each executeUpdate clears and refills the warnings again, so afterwards only the last
        // entry's warnings remain.
        warning = null;
        boolean batchError = false;
        if(batchStrings != null) {
            results = new int[batchStrings.size()];
            for(int i = 0; i < batchStrings.size(); i++) {
                try {
                    // Every entry takes the full executeUpdate path, including escape processing
                    // and the auto-commit closing of connection result sets.
                    results[i] = executeUpdate(batchStrings.get(i));
                }
                catch(SQLException se) {
                    /*
                     * flag the error, but still attempt to execute the rest
                     */
                    batchError = true;
                    results[i] = EXECUTE_FAILED;
                }
            }
            // The batch is emptied once it has run.
            batchStrings.clear();
        }
        else {
            // If nothing was ever added, nothing runs and an empty array is returned.
            results = new int[0];
        }
        // The list has already been cleared at this point, so a retry needs the strings added
        // again.
        if(batchError) {
            BatchUpdateException bue = new BatchUpdateException(results);
            logger.throwing(className, methodName, bue);
            throw bue;
        }

        logger.exiting(className, methodName, results);
        return results;
    }


    /**
     * Like do_execute, but requires result columns. Escape rewriting happens before the previous
     * result set is closed, so an invalid escape leaves the old result set open. A statement with
     * no columns is rejected only after execDirect has run it.
     */
    public ResultSet executeQuery(String sql) throws SQLException
    {
        String methodName = "executeQuery";
        logger.entering(className, methodName, sql);

        _validate(methodName);

        if (escapeProcessing) {
            sql = RDMDriver.nativeSQL(sql);
            if (sql == null) {
                throw createSQLException(methodName, invalidEscapeSyntax);
            }
        }

        closeResultSet();
        clearWarnings();

        try {
            stmt.execDirect(sql);
        }
        catch (RDMException rdme) {
            throw createSQLException(methodName, rdme);
        }

        SQLWarning w = stmt.getWarnings();
        if (w != null) {
            addWarning(w);
        }

        // numCols is 0 for anything other than SELECT and EXECUTE, so for example an INSERT is
        // executed first and then rejected here.
        int colCnt = numCols();
        if (colCnt == 0) {
            throw createSQLException(methodName, "Statement does not return a ResultSet");
        }


        rs = new RDMResultSet(this, maxRows);
        rs.setFetchSize(fetchSize);
        logger.exiting(className, methodName, rs);

        return rs;

    }

    /**
     * Shared body of the executeUpdate overloads and of each executeBatch entry. Unlike
     * do_execute, it asks the connection to close its result sets before execution in auto-commit
     * mode. A statement that yields columns throws, even though execDirect has already run it.
     */
    private long do_update(String methodName, String sql) throws SQLException 	{

        closeResultSet();
        clearWarnings();

        if (conn.getAutoCommit()) {
            conn.closeResultSets();
        }

        if (escapeProcessing) {
            sql = RDMDriver.nativeSQL(sql);
            if (sql == null) {
                throw createSQLException(methodName, invalidEscapeSyntax);
            }
        }

        try {
            stmt.execDirect(sql);
        }
        catch (RDMException rdme) {
            throw createSQLException(methodName, rdme);
        }

        SQLWarning w = stmt.getWarnings();
        if (w != null) {
            addWarning(w);
        }


        int colCnt = numCols();
        if (colCnt != 0) {
            throw createSQLException(methodName, "Statement returns a ResultSet");
        }
        else {
            // This value is also what getUpdateCount reports until the next execution or
            // getMoreResults call.
            numModified = rowCount();
        }
        return numModified;
    }


    /**
     * The count is held as a long and narrowed to int to fit the JDBC signature.
     */
    public int executeUpdate(String sql) throws SQLException
    {
        String methodName = "executeUpdate";
        logger.entering(className, methodName, sql);
        _validate(methodName);
        long ret = do_update(methodName,sql);
        logger.exiting(className, methodName, ret);
        return (int)ret;
    }

    /**
     * NOTE: the RDM JDBC driver's implementation of executeUpdate() does not
     * support returning result sets of generated keys.
     *
     * If autoGeneratedKeys is anything other than
     * Statement.NO_GENERATED_KEYS, a SQLFeatureNotSupportedException
     * (subclass of SQLException) is thrown.
     *
     * If autoGeneratedKeys is Statement.NO_GENERATED_KEYS, the
     * statement is executed as in executeUpdate(String).
     */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        String methodName = "executeUpdate";
        logger.entering(className, methodName, new Object[] { sql, Integer.valueOf(autoGeneratedKeys) });
        _validate(methodName);
        // Checked before do_update, so a rejected flag executes nothing.
        if (autoGeneratedKeys != Statement.NO_GENERATED_KEYS) {
            throw createSQLFeatureNotSupportedException(methodName, "returning generated keys not supported");
        }
        long ret = do_update(methodName,sql);
        logger.exiting(className, methodName, ret);
        return (int)ret;
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        String methodName = "executeUpdate";
        logger.entering(className, methodName, new Object[] { sql, columnIndexes });
        _validate(methodName);
        if (columnIndexes != null) {
            throw createSQLFeatureNotSupportedException(methodName, "returning generated keys not supported");
        }
        long ret = do_update(methodName,sql);
        logger.exiting(className, methodName, ret);
        return (int)ret;
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        String methodName = "executeUdpate";
        logger.entering(className, methodName, new Object[] { sql, columnNames });
        _validate(methodName);
        if (columnNames != null) {
            throw createSQLFeatureNotSupportedException(methodName, "returning generated keys not supported");
        }
        long ret = do_update(methodName,sql);
        logger.exiting(className, methodName, ret);
        return (int)ret;
    }

    /**
     * The constructor rejects a null connection and _validate fails after close, so this returns
     * the owning connection whenever it returns.
     */
    public Connection getConnection() throws SQLException
    {
        String methodName = "getConnection";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, conn);
        return conn;
    }


    /**
     * Always FETCH_FORWARD, the only direction setFetchDirection accepts.
     */
    public int getFetchDirection() throws SQLException
    {
        String methodName = "getFetchDirection";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, ResultSet.FETCH_FORWARD);
        return ResultSet.FETCH_FORWARD;
    }


    public int getFetchSize() throws SQLException
    {
        String methodName = "getFetchSize";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, fetchSize);
        return fetchSize;
    }

    /**
     * The current JDBC driver implementation does not support retrieving
     * generated keys following an insert or update.
     *
     * @throws SQLFeatureNotSupportedException
     */
    public ResultSet getGeneratedKeys() throws SQLException
    {
        String methodName = "getGeneratedKeys";
        logger.entering(className, methodName);
        _validate(methodName);
        throw createSQLFeatureNotSupportedException(methodName, "returning generated keys not supported");
    }


    /**
     * The field size limit is kept on the engine statement, not in this object.
     */
    public int getMaxFieldSize() throws SQLException
    {
        String methodName = "getMaxFieldSize";
        logger.entering(className, methodName);
        _validate(methodName);
        int ret = stmt.getMaxFieldSize();
        logger.exiting(className, methodName, ret);
        return ret;
    }


    public int getMaxRows() throws SQLException
    {
        String methodName = "getMaxRows";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, maxRows);
        return maxRows;
    }

    /**
     * Defaults to closing the current result, the only mode getMoreResults(int) accepts.
     */
    public boolean getMoreResults() throws SQLException
    {
        return getMoreResults(Statement.CLOSE_CURRENT_RESULT);
    }

    /**
     * Advances to the engine's next result. On true a new result set is built with the current
     * maxRows and fetchSize. On false rs stays null and numModified becomes -1, so getUpdateCount
     * then reports -1 for no further results. KEEP_CURRENT_RESULT and CLOSE_ALL_RESULTS are
     * rejected as unsupported.
     */
    public boolean getMoreResults(int current) throws SQLException
    {
        String methodName = "getMoreResults";
        logger.entering(className, methodName);
        _validate(methodName);
        boolean ret = false;
        if (current != Statement.CLOSE_CURRENT_RESULT) {
            throw createSQLFeatureNotSupportedException(methodName, "invalid argument to getNextResultSet");
        }
        try {
            // The current result set is let go first; with no further result the update count
            // becomes -1.
            closeResultSet();
            ret = stmt.getMoreResults();
            if (ret) {
                rs = new RDMResultSet(this,maxRows);
                rs.setFetchSize(fetchSize);
            }
            else {
                numModified = -1;
            }
        }
        catch(RDMException rdme) {
            throw createSQLException(methodName, rdme);
        }
        logger.exiting(className, methodName, ret);
        return ret;
    }

    public int getQueryTimeout() throws SQLException
    {
        String methodName = "getQueryTimeout";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, queryTimeout);
        return queryTimeout;
    }



    /**
     * Null after an execution that produced an update count, or after getMoreResults returned
     * false.
     */
    public ResultSet getResultSet() throws SQLException
    {
        String methodName = "getResultSet";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, rs);
        return rs;
    }

    /**
     * Fixed values: result sets here are read-only, forward-only and closed at commit, and no
     * setter changes them.
     */
    public int getResultSetConcurrency() throws SQLException
    {
        String methodName = "getResultSetConcurrency";
        logger.entering(className, methodName);
        _validate(methodName);
        int ret = ResultSet.CONCUR_READ_ONLY;
        logger.exiting(className, methodName, ret);
        return ret;
    }

    public int getResultSetHoldability() throws SQLException
    {
        String methodName = "getResultSetHoldability";
        logger.entering(className, methodName);
        _validate(methodName);
        int ret = ResultSet.CLOSE_CURSORS_AT_COMMIT;
        logger.exiting(className, methodName, ret);
        return ret;
    }

    public int getResultSetType() throws SQLException
    {
        String methodName = "getResultSetType";
        logger.entering(className, methodName);
        _validate(methodName);
        int ret = ResultSet.TYPE_FORWARD_ONLY;
        logger.exiting(className, methodName, ret);
        return ret;
    }


    /*
        Return values: the current result as an update count;
        -1 if the current result is a ResultSet object
     */
    public int getUpdateCount() throws SQLException
    {
        String methodName = "getUpdateCount";
        logger.entering(className, methodName);
        _validate(methodName);
        // An open result set takes precedence over numModified. Example: after an UPDATE of 5 rows
        // this returns 5, after a SELECT it returns -1, and after getMoreResults returns false it
        // returns -1 through numModified.
        long ret = rs != null ? -1 : numModified;
        logger.exiting(className, methodName, ret);
        return (int)ret;
    }


    /**
     * Returns only the head; later warnings are reached through getNextWarning.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        String methodName = "getWarnings";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, warning);
        return warning;
    }


    /**
     * Reads the engine's cursor name and turns engine errors into SQLException.
     */
    protected String getCursorName() throws SQLException
    {
        String methodName = "getCursorName";
        logger.entering(className, methodName);
        _validate(methodName);
        String ret;
        try {
            ret = stmt.getCursorName();
        }
        catch (RDMException rdme) {
            throw createSQLException(methodName, rdme);
        }
        logger.exiting(className, methodName, ret);
        return ret;
    }


    /**
     * Skips _validate so it can still answer after close; closed means exactly that stmt is null.
     */
    public boolean isClosed() throws SQLException
    {
        String methodName = "isClosed";
        logger.entering(className, methodName);
        logger.exiting(className, methodName, stmt == null);
        return stmt == null;
    }


    /**
     * Always false, matching setPoolable, which refuses true.
     */
    public boolean isPoolable() throws SQLException
    {
        String methodName = "isPoolable";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, false);
        return false;
    }



    /**
     * This is just a stub. Our wrapper method just calls the standard Java methods.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        String methodName = "isWrapperFor";
        logger.entering(className, methodName, iface);
        boolean ret = iface.isInstance(this);
        logger.exiting(className, methodName, ret);
        return ret;
    }



    /**
     * A null name is refused here, before the engine is called.
     */
    public void setCursorName(String name) throws SQLException
    {
        String methodName = "setCursorName";
        logger.entering(className, methodName, name);
        _validate(methodName);
        if (name == null) {
            throw createSQLException(methodName, "java.sql.Statement.setCursorName cannot accept a NULL parameter");
        }
        try {
            stmt.setCursorName(name);
        }
        catch (RDMException rdme) {
            throw createSQLException(methodName, rdme);
        }
        logger.exiting(className, methodName);
    }


    /**
     * Affects only later executions.
     */
    public void setEscapeProcessing(boolean esc) throws SQLException
    {
        String methodName = "setEscapeProcessing";
        logger.entering(className, methodName, esc);
        _validate(methodName);
        escapeProcessing = esc;
        logger.exiting(className, methodName);
    }


    /**
     * Only FETCH_FORWARD passes; since that is already the fixed direction, nothing is stored.
     */
    public void setFetchDirection(int direction) throws SQLException
    {
        String methodName = "setFetchDirection";
        logger.entering(className, methodName, Integer.valueOf(direction));
        _validate(methodName);

        if (direction != ResultSet.FETCH_FORWARD) {
            throw createSQLFeatureNotSupportedException(methodName, "Unsupported fetch direction");
        }

        logger.exiting(className, methodName);
    }


    /**
     * Accepts any non-negative size, capped by maxRows when maxRows is positive. Example: with
     * maxRows 100, a size of 150 throws, 0 becomes 1 and 20 is stored; with maxRows 0, any
     * non-negative value is allowed. Only result sets created afterwards are built with the new
     * size.
     */
    public void setFetchSize(int n) throws SQLException
    {
        String methodName = "setFetchSize";
        logger.entering(className, methodName, Integer.valueOf(n));
        _validate(methodName);
        if (n < 0 || (maxRows > 0 && n > maxRows)) {
            throw createSQLException(methodName, "Invalid fetch size amount");
        }
        if (n == 0) {
            fetchSize = DEFAULT_FETCH_SIZE;
        }
        else {
            fetchSize = n;
        }
        logger.exiting(className, methodName);
    }


    /**
     * Negative sizes are refused here; the limit itself is stored on the engine statement.
     */
    public void setMaxFieldSize(int max) throws SQLException
    {
        String methodName = "setMaxFieldSize";
        logger.entering(className, methodName, Integer.valueOf(max));
        _validate(methodName);
        if (max < 0) {
            throw createSQLException(methodName, "Invalid maximum field size");
        }
        stmt.setMaxFieldSize(max);
        logger.exiting(className, methodName);
    }


    /**
     * Setting 0 removes the limit for later result sets; the stored fetch size is not checked
     * again against the new value.
     */
    public void setMaxRows(int n) throws SQLException
    {
        String methodName = "setMaxRows";
        logger.entering(className, methodName, Integer.valueOf(n));
        _validate(methodName);
        if (n < 0) {
            throw createSQLException(methodName, "Invalid max rows amount");
        }
        maxRows = n;
        logger.exiting(className, methodName);
    }


    /**
     * Always fails with SQLFeatureNotSupportedException, so isCloseOnCompletion stays false.
     */
    public void closeOnCompletion() throws SQLException
    {
        String methodName = "closeOnCompletion";
        logger.entering(className, methodName);
        _validate(methodName);
        throw createSQLFeatureNotSupportedException(methodName, "close on completion not supported");
    }


    public boolean isCloseOnCompletion() throws SQLException
    {
        String methodName = "isCloseOnCompletion";
        logger.entering(className, methodName);
        _validate(methodName);
        logger.exiting(className, methodName, false);
        return false;
    }


    public void setPoolable(boolean poolable) throws SQLException
    {
        String methodName = "setPoolable";
        logger.entering(className, methodName, poolable);
        _validate(methodName);
        if (poolable) {
            throw createSQLException(methodName, "Poolable statements not supported");
        }
        logger.exiting(className, methodName);
    }


    /**
     * Sends the timeout to the engine as SQL through execute, and only when the value changes.
     * Because it uses execute, it also closes any open result set and clears warnings; calling it
     * with 30 while a result set is open closes that result set.
     */
    public void setQueryTimeout(int second) throws SQLException
    {
        String methodName = "setQueryTimeout";
        logger.entering(className, methodName, second);
        _validate(methodName);

        if(second != queryTimeout) {
            queryTimeout = second;
            execute("set timeout to " + second);
        }

        logger.exiting(className, methodName);
    }



    /**
     * Returns this object cast to iface, or throws if it is not of that type; there is no
     * validation, so it also works after close.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        String methodName = "unwrap";
        logger.entering(className, methodName, iface);
        if (!iface.isInstance(this)) {
            throw createSQLException(methodName, "not an instance");
        }
        T ret = iface.cast(this);
        logger.exiting(className, methodName, ret);
        return ret;
    }


    /**
     * The first warning becomes the head and later ones go through setNextWarning, which in
     * java.sql appends to the end of the chain, so warnings keep their order of arrival.
     */
    public void addWarning(SQLWarning w)
    {
        if (warning == null) {
            warning = w;
        }
        else {
            warning.setNextWarning(w);
        }
    }

    /**
     * Also stores the count in numcols. Callers treat 0 as the update-count case, so an EXECUTE
     * for which the engine reports 0 columns is handled as an update.
     */
    protected int numCols() {
        int stmtType = stmt.getType();
        // only SELECT and EXECUTE statements produce result columns
        if (stmtType == RSQL.sqlSELECT ||
            stmtType == RSQL.sqlEXECUTE) {
            numcols = stmt.getNumCols();
        }
        else {
            numcols = 0;
        }
        return numcols;
    }

    /**
     * Gives 0 for SELECT without asking the engine; for every other type the engine's row count is
     * returned, and callers store it in numModified.
     */
    protected long rowCount() {
        int stmtType = stmt.getType();
        long rc;
        // A SELECT also yields result columns in numCols, so an update count is never read from the
        // engine for it.
        if (stmtType == RSQL.sqlSELECT) {
            rc = 0;
        }
        else {
            rc = stmt.getNumRows();
        }
        return rc;
    }

    /**
     * Called at the start of most public methods; the only closed-state test is stmt being null.
     */
    protected void _validate(String methodName) throws SQLException {
        if (stmt == null) {
            throw this.createSQLException(methodName, "Invalid Statement");
        }
    }

    /**
     * These three helpers log the exception as thrown under the given method name and return it
     * for the caller to throw.
     */
    protected SQLException createSQLFeatureNotSupportedException(String methodName, String reason) throws SQLException {
        SQLFeatureNotSupportedException sfnse = new SQLFeatureNotSupportedException(reason);
        logger.throwing(className, methodName, sfnse);
        return sfnse;
    }

    /**
     * Converts the engine error with its own createSQLException before logging it.
     */
    protected SQLException createSQLException(String methodName, RDMException rdme) throws SQLException {
        SQLException se = rdme.createSQLException();
        logger.throwing(className, methodName,se);
        return se;
    }

    protected SQLException createSQLException(String methodName, String reason) throws SQLException {
        SQLException se = new SQLException(reason);
        logger.throwing(className, methodName, se);
        return se;
    }


    /**
     * Source class name used in every entering, exiting and throwing record.
     */
    private static final String className = "RDMStatement";
    /**
     * Reason text shared by every path where nativeSQL returns null.
     */
    private static final String invalidEscapeSyntax = "invalid escape syntax";

}
